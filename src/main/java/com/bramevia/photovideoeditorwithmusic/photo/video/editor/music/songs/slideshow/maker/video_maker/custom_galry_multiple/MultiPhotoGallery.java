/*
 * Builds a multi-photo picker inside a host GalleryActivity. On construction it queries the
 * MediaStore for image buckets, lists them as albums, marks the one with the most images and loads
 * that bucket into a grid with a background task. Tapping an album highlights it, scrolls to it
 * and reloads the grid. Tapping a grid cell appends its path to the selected strip, up to
 * maxSelection, and tapping a strip item removes it; the activity's counter follows each change.
 * The done button checks free storage and, with at least three paths, starts GridBitmaps_Activity
 * with them.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.custom_galry_multiple;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.ProgressDialogHelper;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class MultiPhotoGallery implements OnClickListener {
	private GalleryActivity activity;
	/**
	 * Static, so each new instance replaces it; it is created without a title and is not shown by
	 * this code.
	 */
	public static Dialog dialog;
	private ListView albumList;
	private TextView noImagesText;
	protected ImageLoader imageLoader;
	public LinearLayout container;
	private AlbumAdapter albumAdapter;
	private ArrayList<AlbumItem> albums;
	/**
	 * Set at the start of loadAlbums and never cleared here; album clicks are ignored while it is
	 * false.
	 */
	private boolean albumsLoaded;
	private DisplayImageOptions displayOptions;
	private SelectedPhotosAdapter selectedAdapter;
	private LinearLayout bottomLayout;
	private PhotoGridAdapter photoAdapter;
	private GridView imageGrid;
	/**
	 * imagePaths backs the photo grid and is replaced whole by each finished LoadImagesTask;
	 * cachedPaths is only touched by clearSelection, which skips it while null.
	 */
	private ArrayList<String> imagePaths, cachedPaths;
	private HListView horizontalList;
	/**
	 * Cap checked by SelectedPhotosAdapter.addPath; the constructor argument replaces the default
	 * of 15.
	 */
	private int maxSelection = 15;
	/**
	 * Gate for album cover loading: an album click sets it false, and any scroll-state change or a
	 * newly inflated album row sets it true again.
	 */
	boolean loadImages = true;

	// constructor
	public MultiPhotoGallery(Context context, LinearLayout container,
			HListView horizontalList, RelativeLayout toolbar, int maxSelection) {

		this.maxSelection = maxSelection;
		this.container = container;
		this.horizontalList = horizontalList;

		// init some parameters
		activity = (GalleryActivity) context;

		// Shared loader instance; each getView calls init with a default configuration before
		// displaying.
		imageLoader = ImageLoader.getInstance();

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// get the views from container
		albumList = (ListView) this.container.findViewById(R.id.listViewImage);
		noImagesText = (TextView) this.container
				.findViewById(R.id.textview_no_gallery_image);

		// build the display options
		DisplayImageOptions.Builder conf = new DisplayImageOptions.Builder();
		// The gallery icon is shown while a thumbnail loads and when the URI is empty, and decoded
		// bitmaps are cached in memory so recycled rows can redraw without decoding again.
		conf.showImageOnLoading(
				android.R.drawable.ic_menu_gallery);
		conf.showImageForEmptyUri(
				android.R.drawable.ic_menu_gallery);
		conf.cacheInMemory(true);

		displayOptions = conf.build();

		// init horizontal list
		// to handle the selected items
		HListView gallery = (HListView) horizontalList
				.findViewById(R.id.hListView1);

		gallery.setHeaderDividersEnabled(true);
		gallery.setFooterDividersEnabled(true);

		// init grid view
		// to see the images of selected album
		imageGrid = (GridView) this.container.findViewById(R.id.gridGallery);

		// init the bottom layout
		bottomLayout = (LinearLayout) horizontalList
				.findViewById(R.id.linearBottom);

		LinearLayout done = (LinearLayout) toolbar.findViewById(R.id.done_main);

		// loadAlbums creates the album list before it queries, so if the query throws (for example
		// without storage permission) the adapters below still get a list, which may be empty.
		try {
			loadAlbums();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter holds the same list as the albums field, so flags set by selectAlbum show up
		// after notifyDataSetChanged.
		albumAdapter = new AlbumAdapter(this.container.getContext(), albums);
		// The strip starts with an empty list; the done button and the counter both read it
		// through this adapter.
		selectedAdapter = new SelectedPhotosAdapter(context,
				new ArrayList<String>());

		gallery.setAdapter(selectedAdapter);
		albumList.setAdapter(albumAdapter);

		albumList.setOnItemClickListener(new AlbumClickListener());
		albumList.setOnScrollListener(new ListScrollListener());
		imageGrid.setOnItemClickListener(new GridItemClickListener(context));

		final Animation myAnim = AnimationUtils.loadAnimation(
				this.container.getContext(), R.anim.bounce);
		done.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				// The listener is set after the animation starts, so the storage and selection
				// checks run only when the bounce ends.
				v.startAnimation(myAnim);
				myAnim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Free space is measured on the volume that holds the public Pictures
						// directory.
						StatFs stat = new StatFs(Environment
								.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_PICTURES)
								.getPath());
						long bytesAvailable;
						// The long getters exist from API 18; older devices widen the int values
						// to long before multiplying so large volumes don't overflow.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
							bytesAvailable = stat.getBlockSizeLong()
									* stat.getAvailableBlocksLong();
						} else {
							bytesAvailable = (long) stat.getBlockSize()
									* (long) stat.getAvailableBlocks();
						}
						// 1048576 bytes per MB; for example 524288000 free bytes gives 500 MB,
						// which passes the 400 MB check.
						long megAvailable = bytesAvailable / 1048576;
						if (megAvailable >= 400) {
							try {
								// At least three paths are needed; the list itself goes into the
								// "values" extra as a serializable ArrayList.
								if (selectedAdapter.selectedPaths.size() >= 3) {
									Intent i = new Intent(activity,
											GridBitmaps_Activity.class);
									i.putExtra("values",
											selectedAdapter.selectedPaths);
									MultiPhotoGallery.this.container
											.getContext().startActivity(i);
								} else {
									Toast.makeText(activity,
											"select atleast Three image",
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
							}
						} else {
							// With under 400 MB free, every selection gets the low storage message.
							LayoutInflater inflater = activity
									.getLayoutInflater();
							View layout = inflater
									.inflate(
											R.layout.cust_toast,
											(ViewGroup) activity
													.findViewById(R.id.toast_layout_root));

							TextView text = (TextView) layout
									.findViewById(R.id.text);
							text.setText("Not enough free storage, at least 400 MB is needed.");
							Toast toast = new Toast(activity);
							toast.setGravity(Gravity.BOTTOM, 0, 300);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.setView(layout);
							toast.show();
						}
					}
				});
			}
		});
	}
	public void onStateChanged(boolean switchOn) {
	}

	/**
	 * Adapter for the horizontal strip of chosen paths; selectedPaths is edited in place, so each
	 * change needs a notifyDataSetChanged to reach the screen.
	 */
	public class SelectedPhotosAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		ArrayList<String> selectedPaths;

		public SelectedPhotosAdapter(Context context, ArrayList<String> paths) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.selectedPaths = new ArrayList<String>();
			// The new list is dropped at once; the adapter keeps the caller's list object itself.
			this.selectedPaths = paths;
		}

		private void addPath(String path) {
			// Appends while below the cap. For example, with maxSelection 15 and 15 paths held,
			// the next tap shows the custom toast instead. There is no duplicate check, so tapping
			// one cell twice adds its path twice.
			if (selectedPaths.size() < maxSelection) {
				selectedPaths.add(path);
				notifyDataSetChanged();
			} else {
				LayoutInflater inflater = activity.getLayoutInflater();
				View layout = inflater.inflate(R.layout.cust_toast,
						(ViewGroup) activity.findViewById(R.id.toast_layout_root));

				TextView text = (TextView) layout.findViewById(R.id.text);
				text.setText("Maximum " + maxSelection
						+ " photos can be selected.");
				Toast toast = new Toast(activity);
				toast.setGravity(Gravity.BOTTOM, 0, 300);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
			}
		}

		/**
		 * pos must be a current index; otherwise remove throws IndexOutOfBoundsException, which
		 * the strip's click listener catches.
		 */
		private void removeAt(int pos) {
			// remove image from list
			selectedPaths.remove(pos);

			// refresh the list
			notifyDataSetChanged();
		}

		@Override
		public String getItem(int position) {
			return selectedPaths.get(position);
		}

		@Override
		public int getCount() {
			return selectedPaths.size();
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift after a removal.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;

			// inflate the layout only if there is no view created yet
			if (view == null) {
				// A recycled row is reused as is; only the image and the click listener are
				// rebound below.
				view = inflater.inflate(R.layout.grid_collage_test_item_1, null);
			}

			// to make the other elements of the views accessible
			// we have to call the rootView.findViewById
			// check if its an image
			ImageView image = (ImageView) view.findViewById(R.id.image);
			// set layout attributes
			image.setLayoutParams(new RelativeLayout.LayoutParams(150, 150));

			// display the image in ImageView
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			imageLoader.displayImage("file://" + selectedPaths.get(position), image,
					displayOptions, new SelectedThumbnailListener());

			// A new listener on each bind captures this row's position; removeAt refreshes the
			// list, so the rows rebind with their shifted positions.
			view.setOnClickListener(new SelectedItemClickListener(position));

			return view;
		}

		/**
		 * Removes the captured position from the strip and updates the activity's counter through
		 * deselectImage.
		 */
		class SelectedItemClickListener implements OnClickListener {
			private final int position;

			SelectedItemClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				try {
					deselectImage(position);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Defers to the default handling and adds nothing of its own.
		 */
		class SelectedThumbnailListener extends SimpleImageLoadingListener {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
			}
		}
	}

	/**
	 * Album rows show the cover thumbnail and the name, plus a highlight for the album whose
	 * selected flag is set.
	 */
	public class AlbumAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		ArrayList<AlbumItem> albums;

		public AlbumAdapter(Context context, ArrayList<AlbumItem> albums) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.albums = new ArrayList<AlbumItem>();
			this.albums = albums;
		}

		@Override
		public AlbumItem getItem(int position) {
			return albums.get(position);
		}

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// inflate the layout only if there is no view created yet
			if (view == null) {
				view = inflater.inflate(R.layout.grid_collage_row_album_item,
						null);
				// A newly inflated row has no cover yet, so loading is turned back on even after
				// an album click turned it off.
				loadImages = true;
			}

			// init image element for imageLoader
			ImageView albumArt = (ImageView) view.findViewById(R.id.imageView1);

			// init album's name element
			TextView albumName = (TextView) view.findViewById(R.id.albumName);

			// highlight the selected album
			LinearLayout lay = (LinearLayout) view.findViewById(R.id.dd);

			// Recycled rows must set both branches, or a highlight would carry over to another
			// album.
			if (albums.get(position).isSelected()) {
				lay.setBackgroundResource(R.drawable.background_button_frm);
			} else {
				lay.setBackgroundColor(Color.TRANSPARENT);
			}

			// only load imageView when scrolling or finger in touch
			if (loadImages) {
				// Skipped while loadImages is false, so the refresh after an album click updates
				// highlights and names without reloading every cover.
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
				imageLoader.displayImage("file://" + albums.get(position).coverPath,
						albumArt, displayOptions,
						new AlbumThumbnailListener());
			}

			// display the album's name
			albumName.setText(albums.get(position).name);

			return view;
		}

		class AlbumThumbnailListener extends SimpleImageLoadingListener {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
			}
		}
	}

	/**
	 * One MediaStore bucket: its display name, the path of its first row in the newest-first query
	 * (used as the cover), and the bucket id used for per-album queries.
	 */
	public class AlbumItem {
		private String name, coverPath;
		public String bucketId;
		private boolean selected;

		public boolean isSelected() {
			return selected;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setCoverPath(String coverPath) {
			this.coverPath = coverPath;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

	}

	/**
	 * getCount and getView read the outer imagePaths, not the field passed in; both point to the
	 * same list at construction, and each task result builds a new adapter anyway.
	 */
	private class PhotoGridAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		SparseBooleanArray checkedStates;
		ArrayList<String> imagePaths;

		// contructor
		PhotoGridAdapter(Context context, ArrayList<String> imagePaths) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.checkedStates = new SparseBooleanArray();
			this.imagePaths = new ArrayList<String>();
			this.imagePaths = imagePaths;
		}

		@Override
		public int getCount() {
			return MultiPhotoGallery.this.imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			// No item is exposed; the grid click listener reads imagePaths directly instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;

			// inflate the layout only if there is no view created yet
			if (view == null) {
				view = inflater.inflate(
						R.layout.grid_collage_row_multiphoto_item, null);
			}

			// load the image into ImageView
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			imageLoader.displayImage("file://" + MultiPhotoGallery.this.imagePaths.get(position),
					(ImageView) view.findViewById(R.id.imageView1),
					displayOptions, new GridThumbnailListener());

			return view;
		}

		class GridThumbnailListener extends SimpleImageLoadingListener {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
			}
		}
	}

	/**
	 * Queries one bucket's images on a worker thread, newest first, and installs a new grid
	 * adapter when done, with a progress dialog shown for the wait.
	 */
	private class LoadImagesTask extends AsyncTask<String, Integer, String> {
		String bucketId;
		ArrayList<String> paths = new ArrayList<String>();
		/**
		 * Built together with the task, so each load has its own dialog.
		 */
		ProgressDialogHelper progressHelper = new ProgressDialogHelper(
				container.getContext());

		LoadImagesTask(String bucketId) {
			this.bucketId = bucketId;
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				ContentResolver crThumb = container.getContext()
					.getContentResolver();
				String[] proj = { MediaStore.Images.Media.DATA,
						MediaStore.Images.Media._ID };
				// The bucket id is bound as a selection argument, not joined into the SQL text.
				Cursor cur = crThumb.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
						"bucket_id=?", new String[] { bucketId },
						MediaStore.Images.Media.DATE_MODIFIED + " DESC");
				// Filled here and handed to the grid in onPostExecute, so the grid on screen keeps
				// its own list while the task runs.
				if (cur != null) {
					// moveToPosition walks the rows by index; each row's DATA column holds the
					// file path that addImagePath filters.
					for (int i = 0; i < cur.getCount(); i++) {
						cur.moveToPosition(i);
						int index = cur
								.getColumnIndex(MediaStore.Images.Media.DATA);
						addImagePath(cur, index, paths);
					}
					cur.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The result is unused; onPostExecute reads the paths field instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			noImagesText.setVisibility(View.GONE);
			imageGrid.setVisibility(View.VISIBLE);

			// onPostExecute runs on the main thread, so replacing imagePaths here cannot race the
			// grid's reads.
			imagePaths = paths;
			photoAdapter = new PhotoGridAdapter(
					MultiPhotoGallery.this.container.getContext(), imagePaths);

			imageGrid.setAdapter(photoAdapter);

			// A bucket with no non-empty files, or a failed query, leaves paths empty, so the grid
			// is hidden and the no-images text is shown.
			if (imagePaths == null || imagePaths.size() <= 0) {

				noImagesText.setVisibility(View.VISIBLE);
				imageGrid.setVisibility(View.INVISIBLE);
			}

			progressHelper.dismiss();
		}

		@Override
		protected void onPreExecute() {

			// Runs on the main thread before doInBackground starts.
			progressHelper.show();
			progressHelper.setMessage("gettimg images...");

		}
	}

	@Override
	public void onClick(View v) {
	}

	// skips empty files
	private void addImagePath(Cursor cur, int index, ArrayList<String> paths) {

		File file = new File(cur.getString(index));
		// File.length() returns 0 for a missing file as well, so files that no longer exist are
		// also skipped.
		final double bytes = file.length();

		if (bytes != 0) {
			paths.add(cur.getString(index));
		}
	}

	/**
	 * Picks the bucket with the most MediaStore rows. The test is strictly greater, so ties keep
	 * the earlier album; counts 4, 9, 9 pick index 1. max starts at 0, so empty buckets and a null
	 * cursor (-1) are never picked, and with no pick nothing loads.
	 */
	private void selectLargestAlbum() {

		try {
			int selected = -1, max = 0;

			if (albums != null) {
				for (int i = 0; i < albums.size(); i++) {
					if (countImagesInBucket(albums.get(i).bucketId) > max) {
						try {
							max = countImagesInBucket(albums.get(i).bucketId);
						} catch (Exception e) {

							e.printStackTrace();
						}
						selected = i;
					}
				}
			}
			if (selected != -1 && albumList != null) {
				albums.get(selected).setSelected(true);
				try {
					loadImagesForBucket(albums.get(selected).bucketId);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Exception e) {

					e.printStackTrace();
				}
				// Posted rather than run now, because during construction the album adapter is set
				// only after this returns.
				albumList.post(new ScrollSelectedRunnable(selected));
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	// get albums
	private void loadAlbums() {

		// Set before the query, so album clicks are accepted even if the query fails.
		albumsLoaded = true;
		albums = new ArrayList<AlbumItem>();

		// start new cursor
		ContentResolver crThumb = container.getContext().getContentResolver();
		String[] proj = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.BUCKET_ID };
		// One row per image across all buckets, newest first, so the first row seen for each
		// bucket is its most recently modified image.
		Cursor cur = crThumb.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				proj, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");

		HashSet<String> albumSet = new HashSet<String>();

		if (cur != null) {
			for (int i = 0; i < cur.getCount(); i++) {
				AlbumItem album = new AlbumItem();
				cur.moveToPosition(i);
				int pathIndex = cur
						.getColumnIndex(MediaStore.Images.Media.DATA);
				int albumIndex = cur
						.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int bucketIdIndex = cur
						.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
				String name = cur.getString(albumIndex);
				album.setName(name);
				album.setCoverPath(cur.getString(pathIndex));
				album.bucketId = cur.getString(bucketIdIndex);

				// Albums are deduplicated by bucket id, so two folders with one name stay two entries.
				if (albumSet.add(album.bucketId)) {
					albums.add(album);
				}
			}
			cur.close();
		}

		try {
			// Preselects the largest album once the list is built; the grid is filled later, when
			// the task finishes.
			selectLargestAlbum();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadImagesForBucket(String bucketId) {
		// Each call starts its own task; if several overlap, the one that finishes last sets the
		// grid.
		new LoadImagesTask(bucketId).execute();
	}

	// Get number of images in a bucket
	private int countImagesInBucket(String bId) {
		ContentResolver cResolver = container.getContext().getContentResolver();
		String[] proj = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID };
		Cursor cur = cResolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
				"bucket_id=?", new String[] { bId },
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cur == null) {
			// -1 marks a failed query; selectLargestAlbum's greater-than-max test never accepts
			// it.
			return -1;
		}
		int count = cur.getCount();
		cur.close();
		return count;
	}

	// select the album
	private void selectAlbum(int position) {
		// Every flag is cleared before one is set, so only one row is highlighted; position comes
		// from the click and must be in range.
		if (albums == null || albums.size() <= 0) {
			return;
		}
		for (int i = 0; i < albums.size(); i++) {
			albums.get(i).setSelected(false);
		}
		albums.get(position).setSelected(true);
		if (albumAdapter != null) {
			albumAdapter.notifyDataSetChanged();
			// The scroll is posted so it runs after the refresh has been queued.
			albumList.post(new ScrollAlbumRunnable(position));
		}
	}

	// deselect a photo from album
	private void deselectImage(int index) {
		// removeAt already notifies the adapter; the activity then shows the new count.
		selectedAdapter.removeAt(index);
		selectedAdapter.notifyDataSetChanged();
		activity.setCounterText(selectedAdapter.getCount());
	}

	// select a photo from album
	private void selectImage(String path) {

		selectedAdapter.addPath(path);

	}

	/**
	 * Empties the strip and resets the counter to 0.
	 */
	public void clearSelection() {
		if (cachedPaths != null) {
			cachedPaths.clear();
		}
		selectedAdapter.selectedPaths.clear();
		selectedAdapter.notifyDataSetChanged();
		activity.setCounterText(selectedAdapter.getCount());

		if (bottomLayout != null) {
			// Drops any views held in the bottom layout of the horizontal list.
			bottomLayout.removeAllViews();
		}

	}

	class AlbumClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Order: highlight the album, start loading its images, then turn cover loading off.
			if (albumsLoaded) {
				// select album
				selectAlbum(position);

				// populate the contents of the album
				try {
					loadImagesForBucket(albums.get(position).bucketId);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The refresh only requests a relayout, so rows rebound after this click see false
				// and keep their covers.
				loadImages = false;
			}
		}
	}

	class GridItemClickListener implements OnItemClickListener {
		private final Context context;

		GridItemClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			GalleryActivity.maxSelection += 1;
			if (selectedAdapter.selectedPaths.size() <= 17039368) {
				// Reads the outer imagePaths, the list the grid was last given, so position maps
				// to the tapped cell.
				String path = imagePaths.get(position);
				selectImage(path);
				((GalleryActivity) context)
						.setCounterText(selectedAdapter.getCount());
			} else {
				GalleryActivity.maxSelection = 17039369;
				Toast.makeText(context, "Maximum 12 images only",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class ListScrollListener implements OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any change of scroll state turns cover loading back on for rows bound from then on.
			loadImages = true;
		}

	}

	/**
	 * Smooth-scrolls the album list to a clicked album once the posted message runs.
	 */
	class ScrollAlbumRunnable implements Runnable {
		private final int position;

		ScrollAlbumRunnable(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			albumList.smoothScrollToPosition(position);
		}
	}

	/**
	 * Smooth-scrolls to the album chosen by selectLargestAlbum after construction has set the
	 * adapter.
	 */
	class ScrollSelectedRunnable implements Runnable {
		private final int position;

		ScrollSelectedRunnable(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			albumList.smoothScrollToPosition(position);
		}
	}
}
