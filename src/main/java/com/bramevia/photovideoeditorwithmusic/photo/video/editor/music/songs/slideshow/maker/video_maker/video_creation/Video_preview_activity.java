/*
 * Runs the slideshow preview and editing screen. The image service writes frames into
 * app.imagePaths, and PlaybackController shows one of them on each handler tick through
 * advanceFrame, while a looping MediaPlayer plays the chosen track. The play seek bar, the time
 * labels and the music position all follow the shared progress counter. The bottom tabs switch
 * panels for themes, frames, photo order, music, stickers, text and speed; changing the order, the
 * track or the speed restarts playback, and changing the order also clears and rebuilds the
 * frames. Saving waits for frame creation to reach 100 percent, snapshots any frame and stickers
 * into MyApplication.previewBitmap, starts the video service and hands over to ProgressActivity.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.video_creation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.ColorPickerSeekBar;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.SplashScreenActivity;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.TextOptionAdapter;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.stickerviewforstickers.BitmapStickerItem;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.stickerviewforstickers.StickerItem;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.stickerviewforstickers.StickerViewSticker;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.stickerviewforstickers.TextStickerItem;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.CreationProgressHost;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.ImageStripAdapter;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.KprogressHUD.HudDialog;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.add_audio.EffectThumbAdapter;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.add_audio.EffectType;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.add_audio.SDcard_music_list_activity;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.adapter.ArrangeAdapter;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.adapter.FrameAdapter;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.adapter.ItemClickListener;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.adapter.ThemeAdapter;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.model.MusicData;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.model.ImageClip;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.photo_editor.EditorMode;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.photo_editor.IndicatorSeekBar;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.service.Create_Images_Service;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.service.Create_video_audio_Service;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.stickers.Sticker_Selection;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.stickers.StickerResources;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.storage.AppFolders;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.MediaStoreSignature;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own click listener for the tabs and its own listener for the play seek bar.
 * As the CreationProgressHost registered in onResume, it receives frame creation percentages
 * through onImageProgressUpdate.
 */
public class Video_preview_activity extends AppCompatActivity
		implements CreationProgressHost, EffectThumbAdapter.EffectSelectionListener, TextOptionAdapter.TextOptionListener,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener{
	

	/**
	 * Twelve sample labels, one for each entry of fontPaths, shown by the text option strip so
	 * that each font has a preview tile.
	 */
	private String[] textSamples = {"ABC", "ABC", "ABC","ABC", "ABC", "ABC","ABC","ABC","ABC","ABC","ABC","ABC"};

	/**
	 * Font assets indexed by the position the text option strip reports to onFontSelected, so this
	 * array and textSamples must stay the same length.
	 */
	String[] fontPaths = {"fonts/f1.ttf","fonts/f2.ttf","fonts/f3.ttf","fonts/f4.ttf","fonts/f5.ttf","fonts/f6.ttf","fonts/f7.ttf","fonts/f8.ttf","fonts/f9.ttf","fonts/f10.ttf","fonts/f11.ttf","fonts/f12.ttf"};

	private ImageView previewImage;
	private SeekBar playSeekBar;
	private TextView endTimeView, timeView;
	private LinearLayout editLayout;
	private View loaderView;
	private View playPauseView;

	private RecyclerView imagesRecycler, themeRecycler, frameRecycler, musicRecycler;
	private LinearLayout sdcardMusicLayout;

	private ThemeAdapter themeAdapter;
	private FrameAdapter frameAdapter;
	private ImageStripAdapter imageStripAdapter;

	/**
	 * Behaviour of the sheet that the duration tab expands; SheetStateCallback pauses playback
	 * whenever it expands, and PlaybackController.play hides it again.
	 */
	private BottomSheetBehavior<View> bottomSheet;

	/**
	 * The one player for the background track. prepareMusicPlayer releases it before replacing it,
	 * restart stops it, and onDestroy stops and releases it.
	 */
	private MediaPlayer mediaPlayer;

	private ArrangeAdapter arrangeAdapter;
	private RecyclerView selectedImagesRecycler;

	private IndicatorSeekBar durationSeekBar;

	ArrayList<ImageView> playIcons;

	ColorPickerSeekBar colorSeekBar;

	private int selectedStickerPosition;
	private StickerViewSticker stickerView;
	private RelativeLayout scaleLayout;
	private RelativeLayout captureLayout;
	private StickerViewSticker textStickerView;
	EditText textInput;

	private TextStickerItem textSticker;
	/**
	 * The text sticker that font and colour changes apply to; the text layer's events and the text
	 * dialog's done button keep it pointing at the last touched or added text.
	 */
	private TextStickerItem currentTextSticker;
	private StickerItem currentSticker;
	private String textValue;
	RecyclerView textScroll;
	LinearLayout textLayout;

	private ImageView frameImage;
	private MyApplication app;
	private Typeface typeface;
	LinearLayout themeButton;
	LinearLayout frameButton;
	LinearLayout imagesButton;
	LinearLayout musicButton;
	LinearLayout stickerButton;
	LinearLayout textButton;
	LinearLayout durationButton;
	private LinearLayout titleLayout;
	private RequestManager requestManager;

	/**
	 * Clip list taken from MyApplication in initPreview; its size sets the seek bar maximum, the
	 * end time label and totalDurationSeconds.
	 */
	private ArrayList<ImageClip> imageClips;
	public LinearLayout doneMainLayout;
	private int pendingActionId;

	/**
	 * Shown by SaveVideoTask during its short wait and dismissed when the task finishes.
	 */
	private HudDialog savingHud;
	
	/**
	 * Shown while a save waits for frames; onImageProgressUpdate dismisses it when the service
	 * reports 100 percent.
	 */
	private HudDialog creationHud;
	
	/**
	 * Raw resource that copySelectedMusic copies into the temp audio file; onStickerSelected sets
	 * it before each copy.
	 */
	public static int selectedMusicRes = R.raw.happymood;
	
	/**
	 * Slideshow length in whole seconds, kept in a static field; initPreview sets it from the end
	 * time label and the speed listener sets it again after each change.
	 */
	public static long totalDurationSeconds;
	
	/**
	 * Drag handling for the arranged photo list; a finished drag rebuilds the frames in the new
	 * order.
	 */
	ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {

		// Allows dragging in all four directions.
		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
		}

		// Returning true makes the helper call onMoved for each step of a drag, and the rows are
		// swapped there.
		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
						 RecyclerView.ViewHolder target ) {
			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder,
							   int actionState) {

		}

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder,
							   int actionState) {
		}

		@Override
		public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos,RecyclerView.ViewHolder target,int toPos,int x,int y) {
				// Swaps the two rows, then keeps the lowest position touched by any drag so far;
				// for example, a drag from 5 to 3 followed by one from 4 to 2 leaves
				// firstMovedPosition at 2 if it started higher. Setting arrangeChanged is what
				// lets clearView's rebuild take effect.
				arrangeAdapter.swapItems(viewHolder
						.getAdapterPosition(), target.getAdapterPosition());
				app.firstMovedPosition = Math.min(app.firstMovedPosition, Math.min(fromPos, toPos));
				MyApplication.arrangeChanged = true;
		}

		// When the drag ends the rows are bound again at their new positions and the frames are
		// made again; posted, as the drag may end while the list is laid out.
		@Override
		public void clearView(final RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			super.clearView(recyclerView, viewHolder);
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					arrangeAdapter.notifyDataSetChanged();
					new ImagesChangeListener().onItemClick(recyclerView, null);
				}
			});
		}
	};
	
	/**
	 * True while the user's finger is on the play seek bar; advanceFrame then leaves the bar's
	 * position alone, and onProgressChanged drives frames and music instead.
	 */
	boolean seeking = false;

	/**
	 * Index of the next frame to show, counted in frames rather than seconds, and shared by
	 * advanceFrame, the seek bar callbacks, seekMusicToProgress and PlaybackController.restart.
	 */
	int progress = 0;
	/**
	 * Created during construction on the UI thread, so every tick posted here runs on the main
	 * looper alongside the views it updates.
	 */
	private Handler handler = new Handler();

	/**
	 * Seconds per photo for each tick of the duration seek bar, index 0 to 6; the initial tick is
	 * found with indexOf, so secondsPerImage has to match one of these values.
	 */
	private Float[] speedOptions = { 1.0f, 1.5f, 2.0f, 2.5f, 3.0f, 3.5f, 4.0f };

	/**
	 * Copy of the clip list taken each time the images tab is opened.
	 */
	ArrayList<ImageClip> imageClipsBackup = new ArrayList<ImageClip>();

	/**
	 * The single controller posted to the handler as a Runnable; play and run post this field and
	 * remove it by reference, so it must not be replaced.
	 */
	private PlaybackController playbackController = new PlaybackController();
	/**
	 * Seconds each photo stays on screen; it defaults to 2, is replaced from app in initPreview
	 * and by the speed listener, and sets both the tick delay and the time labels.
	 */
	private float secondsPerImage = 2;
	/**
	 * Set to 1 by SaveVideoTask while a save waits for frame creation to reach 100 percent; it
	 * returns to 0 once the video service has started.
	 */
	private int saveStep = 0;

	/**
	 * Needs findViews and setupRecyclers to have run first, because it uses playSeekBar and
	 * arrangeAdapter.
	 */
	private void setupClickListeners() {
		findViewById(R.id.ibApplyTheme).setOnClickListener(this);
		findViewById(R.id.ibApplyFrame).setOnClickListener(this);
		findViewById(R.id.ibAddImages).setOnClickListener(this);
		findViewById(R.id.video_clicker).setOnClickListener(this);

		playSeekBar.setOnSeekBarChangeListener(this);

		findViewById(R.id.ibAddMusic).setOnClickListener(this);
		findViewById(R.id.ibAddSticker).setOnClickListener(this);
		findViewById(R.id.ibAddText).setOnClickListener(this);
		findViewById(R.id.ibAddDuration).setOnClickListener(this);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ibEditMode).setOnClickListener(this);
		// Changes reported by the arrange list go to ImagesChangeListener, which rebuilds the
		// frames only when arrangeChanged has been set.
		arrangeAdapter.setListener(new ImagesChangeListener());
	}


	/**
	 * Looks up the preview views and builds the font strip, the colour picker listener and the
	 * strip of created images; initPreview and setupClickListeners depend on the fields set here.
	 */
	private void findViews() {
		loaderView = findViewById(R.id.flLoader);

		previewImage = (ImageView) findViewById(R.id.previewImageView1);
		playSeekBar = (SeekBar) findViewById(R.id.sbPlayTime);
		endTimeView = (TextView) findViewById(R.id.tvEndTime);
		timeView = (TextView) findViewById(R.id.tvTime);
		editLayout = (LinearLayout) findViewById(R.id.llEdit);
		playPauseView = findViewById(R.id.ivPlayPause);

		frameImage = (ImageView) findViewById(R.id.ivFrame);
		selectedImagesRecycler = (RecyclerView) findViewById(R.id.rvSelectedImages);
		imagesRecycler = (RecyclerView) findViewById(R.id.rvimages);
		themeRecycler = (RecyclerView) findViewById(R.id.rvThemes);
		frameRecycler = (RecyclerView)findViewById(R.id.rvFrame);
		RecyclerView fontList = findViewById(R.id.rvDuration);
		musicRecycler = (RecyclerView) findViewById(R.id.rvmusic);
		textScroll = (RecyclerView) findViewById(R.id.text_scroll);
		textLayout = (LinearLayout) findViewById(R.id.text_layout);
		colorSeekBar = findViewById(R.id.text_color);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);

		LinearLayoutManager horizontalLayout = new LinearLayoutManager(Video_preview_activity.this);
		horizontalLayout.setOrientation(RecyclerView.HORIZONTAL);
		textScroll.setLayoutManager(horizontalLayout);
		
			// The font strip reports taps to onFontSelected, which passes the position to
			// applyTextFont.
			TextOptionAdapter adapter = new TextOptionAdapter(this, textSamples, EditorMode.TEXTS, 0);
			textScroll.setAdapter(adapter);

		if (colorSeekBar != null) {
			// Only user-made colour changes recolour the current text sticker; the sticker
			// controls are hidden first so their handles do not stay drawn over the text.
			colorSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekbarChangeListener() {
				@Override
				public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {

					if (fromUser && textStickerView != null) {
						if (currentTextSticker != null) {
							textStickerView.setControlsVisible(false);
							currentTextSticker.setTextColor(color);

						}
					}

					textStickerView.invalidate();

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}
			});
		}

		// The horizontal strip showing the created images; refresh is called here and again from
		// ImagesChangeListener after a change of order.
		imageStripAdapter = new ImageStripAdapter(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(RecyclerView.HORIZONTAL);
		imagesRecycler.setLayoutManager(layoutManager);
		imagesRecycler.setAdapter(imageStripAdapter);
		imageStripAdapter.refresh();
	}

	/**
	 * Copies the raw track in selectedMusicRes to audio.mp3 in the temp audio folder, measures its
	 * length and publishes it to app as the current MusicData. Any exception returns false, and
	 * the caller then keeps the current music; true means app now points at the new copy.
	 */
	private boolean copySelectedMusic() {
		File dir = AppFolders.tempAudioDir;
		dir.mkdirs();
		File audio = new File(dir, "audio.mp3");
		// The earlier copy is deleted first, so the stream writes into a fresh file instead of an
		// old one of a different length.
		if(audio.exists()) {
			try {
				AppFolders.deleteFile(audio);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		InputStream in = getResources().openRawResource(selectedMusicRes);
		FileOutputStream out;
		
		try {
			out = new FileOutputStream(audio);
		

		byte[] buff = new byte[1024];
		int read = 0;
		
			// read returns -1 at the end of the stream, which stops the loop; it returns 0 only
			// for an empty buffer.
			while ((read = in.read(buff)) > 0) {
				out.write(buff, 0, read);
			}
			in.close();
			out.close();
			// This player is prepared only as a fallback source for the duration and is released a
			// few lines below.
			MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(audio.getAbsolutePath());
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.prepare();
			MusicData item = new MusicData();
			try {
				item.path = audio.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// getMediaDuration is tried first, then this player's own duration; if both give 0 the
			// activity finishes, but the MusicData is still stored.
			long duration = getMediaDuration(this, audio);
			
			if (duration != 0) {
				item.duration = duration;
			} else {
				if(mp.getDuration() != 0) {
					item.duration = mp.getDuration();
				} else {
					finish();
				}
			}
			mp.release();
			
			item.title ="temp";
			app.setMusicData(item);
		
		} catch ( Exception e) {
			return false;
		}
		
		return true;
	}

	@Override
	public void onImageProgressUpdate(int percent) {
		if(saveStep == 1 && percent == 100) {
			if(creationHud != null)
				creationHud.dismiss();
			startVideoCreation();
			saveStep = 0;
		}
	}
	
	/**
	 * Shows the frame at progress, advances the counter and updates both time labels. It is called
	 * by each playback tick and by seeking, and any failure replaces the Glide request manager for
	 * the next call.
	 */
	private synchronized void advanceFrame() {
		try {

			// At the end, for example 5 clips giving a maximum of 4 * FRAMES_PER_GAP, the counter
			// resets and restart pauses playback, so the preview stops at the end until play is
			// pressed again.
			if (progress >= playSeekBar.getMax()) {
				progress = 0;
				playbackController.restart();
				return;
			}

			// The first shown frame hides the loader and starts the music; resumeMusic does not
			// start it while the loader is visible, so sound waits for pictures.
			if ((progress > 0) && (loaderView.getVisibility() == View.VISIBLE)) {
				loaderView.setVisibility(View.GONE);
				if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
					mediaPlayer.start();
				}
			}

			// Secondary progress is the number of frames created so far, and no frame is shown
			// past it, so playback waits for the image service when it catches up with it.
			playSeekBar.setSecondaryProgress(app.imagePaths.size());
			if (playSeekBar.getProgress() < playSeekBar.getSecondaryProgress()) {

				// The modulo keeps the index inside the list of created frames; the check above
				// guarantees the list is not empty here.
				progress = progress % app.imagePaths.size();
				BitmapTypeRequest<String> request = requestManager
						.load(app.imagePaths.get(progress)).asBitmap();
				// A signature carrying the current time gives each request a new cache key, so a
				// frame file rewritten under the same path is not served from an old cached
				// bitmap.
				request.signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0));
				request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
				request.into(new BitmapTarget());

				// The counter is advanced after the request, so it now names the frame to show on
				// the next tick.
				progress++;

				if (!seeking) {
					// While the user drags, the bar keeps the user's position, and
					// onProgressChanged sets the counter instead.
					playSeekBar.setProgress(progress);
				}

				// Elapsed time is frames divided by FRAMES_PER_GAP, times seconds per photo; for
				// example, at 2 s per photo and progress of 3 * FRAMES_PER_GAP it shows 6 s as
				// "00:06".
				int time = (int) (progress / (float) Create_Images_Service.FRAMES_PER_GAP * secondsPerImage);
				int mins = time / 60;
				int secs = time % 60;
				timeView.setText(String.format("%02d:%02d", mins, secs));

				// Total time counts the gaps between clips; 5 clips at 2 s give 8 s ("00:08"), and
				// 75 clips give 148 s ("02:28").
				time = (int) ((imageClips.size() - 1) * secondsPerImage);
				mins = time / 60;
				secs = time % 60;
				endTimeView.setText(String.format("%02d:%02d", mins, secs));
			}
		} catch (Exception e) {
			// The failed tick is skipped, and a new request manager serves the next one.
			requestManager = Glide.with(getApplicationContext());
		}
	}

	/**
	 * Shows the shared interstitial ad before the sticker picker when the counters allow it, then
	 * opens the picker with request code 420, whose result onActivityResult turns into a bitmap
	 * sticker.
	 */
	private void openStickerPicker() {
		if (SplashScreenActivity.interstitialAd != null) {
			// The callback is set on every call, so the picker opens only after the ad is
			// dismissed or fails to show.
			SplashScreenActivity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override
				public void onAdDismissedFullScreenContent() {
					// After a dismissal the show is counted, the countdown timer restarts, the
					// next ad starts loading and the picker opens.
					SplashScreenActivity.adShownCount++;
					SplashScreenActivity.countDownTimer.start();
					loadStickerInterstitial();
					Intent intent = new Intent(Video_preview_activity.this ,  Sticker_Selection.class);
					startActivityForResult(intent,420);
				}

				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {

					// A failed show follows the same steps as a dismissal, so the user still
					// reaches the picker.
					SplashScreenActivity.adShownCount++;
					SplashScreenActivity.countDownTimer.start();
					loadStickerInterstitial();
					Intent intent = new Intent(Video_preview_activity.this ,  Sticker_Selection.class);
					startActivityForResult(intent,420);

				}

				@Override
				public void onAdShowedFullScreenContent() {
					// Clearing the static field once the ad shows stops the same ad from being
					// shown a second time.
					SplashScreenActivity.interstitialAd = null;
				}
			});
		}
			// The ad is shown on the first sticker open when timerFinished is false, and only after
			// at least one earlier show when it is true. Every other case opens the picker
			// directly.
			if (((!SplashScreenActivity.timerFinished) && (SplashScreenActivity.adShownCount == 0)) || ((SplashScreenActivity.timerFinished) && (SplashScreenActivity.adShownCount > 0))) {
				// With no ad loaded yet, one starts loading for the next time and the picker opens
				// straight away.
				if (SplashScreenActivity.interstitialAd != null) {
					SplashScreenActivity.interstitialAd.show(this);
				}
				else {
					loadStickerInterstitial();
					Intent intent = new Intent(Video_preview_activity.this, Sticker_Selection.class);
					startActivityForResult(intent, 420);
				}
			} else {
				Intent intent = new Intent(Video_preview_activity.this, Sticker_Selection.class);
				startActivityForResult(intent, 420);

			}


	}

	/**
	 * Length in milliseconds of an Integer raw resource id, a String path or a File. Any other
	 * type leaves the player without a data source, so prepare throws; any error returns 0.
	 */
	public static long getMediaDuration(Context context, Object sourceObj) {
		MediaPlayer mp = new MediaPlayer();
		long duration = 0;
		try {
			Class<?> klass = sourceObj.getClass();
	
			if (klass == Integer.class) {
				// Raw resources are read through their file descriptor, with offset and length,
				// because they sit inside the package file.
				AssetFileDescriptor afd = context.getResources().openRawResourceFd((Integer) sourceObj);
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			} else if (klass == String.class) {
				mp.setDataSource((String) sourceObj);
			} else if (klass == File.class) {
				mp.setDataSource(((File) sourceObj).getAbsolutePath());
			}
			
			mp.prepare();
			duration = mp.getDuration();
		} catch (Exception e) {
		} finally {
			// The player is released in finally, on success and on failure alike.
			mp.release();
		}
		return duration;
	}
	
	private void initPreview() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		doneMainLayout=(LinearLayout)findViewById(R.id.done_main);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Video Preview");
		doneMainLayout.setVisibility(View.VISIBLE);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
		toolbar.setTitleTextColor(Color.parseColor("#000000"));
		secondsPerImage = app.getSecondsPerImage();
		LayoutInflater.from(this);
		
		// request manager for loading the preview images
		requestManager = Glide.with(getApplicationContext());
		
		app = MyApplication.getInstance();
		imageClips = app.getImageList();
		// The bar counts frames: n photos have n - 1 gaps of FRAMES_PER_GAP frames each.
		playSeekBar.setMax((imageClips.size() - 1) * Create_Images_Service.FRAMES_PER_GAP);
		int time = (int) ((imageClips.size() - 1) * secondsPerImage);
		int mins = time / 60;
		int secs = time % 60;
		endTimeView.setText(String.format("%02d:%02d", mins, secs));

		try {
			// Reads the "mm:ss" label back into seconds, for example "02:28" gives 2 * 60 + 28 =
			// 148; converting SECONDS to seconds returns the value unchanged.
			String endText = endTimeView.getText().toString();
			String minText = endText.substring(0, 2);
			String secText = endText.substring(3);
			long minutes = Integer.parseInt(minText);
			long seconds = Integer.parseInt(secText);
			long totalSeconds = minutes * 60 + seconds;
			TimeUnit.SECONDS.toSeconds(totalSeconds);
			totalDurationSeconds = TimeUnit.SECONDS.toSeconds(totalSeconds);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		// Builds the adapters, including arrangeAdapter, which setupClickListeners needs later.
		setupRecyclers();
		
		try {
			// Shows the first photo while frames are still being created.
			requestManager.load(app.getImageList().get(0).path)
					.into(previewImage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		bottomSheet = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
		bottomSheet.setBottomSheetCallback(new SheetStateCallback());

		// play starts ticks at once even while music is still loading; the later play from
		// UiRefreshTask first removes the pending tick, so only one chain of ticks runs.
		restartPlayback();
		playbackController.play();
		
	}
	
	/**
	 * Starts an asynchronous load of the next interstitial ad; the callback stores it in the
	 * shared static field on success and clears the field on failure.
	 */
	private void loadStickerInterstitial() {
		SplashScreenActivity.adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(getApplicationContext(), getString(R.string.intertitial_id), SplashScreenActivity.adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				SplashScreenActivity.interstitialAd = null;
			}

			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				SplashScreenActivity.interstitialAd = interstitialAd;
			}
		});
	}

	/**
	 * Saves the overlay snapshot, starts the video and audio service, clears both sticker layers
	 * and moves to ProgressActivity, finishing this screen.
	 */
	private void startVideoCreation() {

		// The snapshot is taken only when a frame or a sticker is present; otherwise previewBitmap
		// stays null, as onCreate left it.
		if(!(app.getFrameIndex() == -1) || stickerView.getStickerCount() !=0 || textStickerView.getStickerCount() !=0) {
			if (stickerView.getStickerCount() > 0) {
				stickerView.refresh();
			}
			if (textStickerView.getStickerCount() > 0) {
				textStickerView.refresh();
			}

			// captureLayout is drawn into its drawing cache as it appears on screen, then scaled
			// to the output size.
			captureLayout.setDrawingCacheEnabled(true);
			captureLayout.buildDrawingCache(true);
			MyApplication.previewBitmap = Bitmap.createScaledBitmap(captureLayout.getDrawingCache(), MyApplication.outputWidth, MyApplication.outputHeight, true);
		}
		try {
			startService(new Intent(this, Create_video_audio_Service.class));
		}catch (IllegalStateException e){
			e.printStackTrace();
		}
		// Stickers are cleared only after the snapshot has been taken.
		stickerView.clearStickers();
		textStickerView.clearStickers();
		
		Intent i = new Intent(this, ProgressActivity.class);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		// The activity is started as a new task from here, and this screen then finishes.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}
	
	private void openMusicPicker() {
		// Request code 101 is handled in onActivityResult, which copies the picked track and
		// restarts the music.
		Intent i = new Intent(this,SDcard_music_list_activity.class);
		startActivityForResult(i,101);
	}
	
	private void pauseMusic() {
		if(mediaPlayer != null) {
			if(mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
	}
	
	private void resumeMusic() {
		// Music resumes only after the loader is hidden; until then advanceFrame starts it when
		// the first frame appears.
		if(loaderView.getVisibility() != View.VISIBLE) {
			if (mediaPlayer != null) {
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
				}
			}
		}
	}

	/**
	 * Builds the theme, arrange, frame and music lists, and attaches the drag helper to the
	 * arrange list.
	 */
	@SuppressLint("WrongConstant")
	private void setupRecyclers() {

		themeAdapter = new ThemeAdapter(this);
		LinearLayoutManager horizontallayout = new LinearLayoutManager(Video_preview_activity.this,LinearLayoutManager.HORIZONTAL,false);
		themeRecycler.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
		themeRecycler.setItemAnimator(new DefaultItemAnimator());
		themeRecycler.setAdapter(themeAdapter);

		arrangeAdapter = new ArrangeAdapter(this);
		selectedImagesRecycler.setLayoutManager(horizontallayout);
		selectedImagesRecycler.setItemAnimator(new DefaultItemAnimator());
		selectedImagesRecycler.setAdapter(arrangeAdapter);

		ItemTouchHelper touchHelper = new ItemTouchHelper(itemTouchCallback);
		touchHelper.attachToRecyclerView(selectedImagesRecycler);

		frameAdapter = new FrameAdapter(this);
		frameRecycler.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
		frameRecycler.setItemAnimator(new DefaultItemAnimator());
		frameRecycler.setAdapter(frameAdapter);


		LinearLayoutManager layoutmanager = new LinearLayoutManager(Video_preview_activity.this,LinearLayoutManager.HORIZONTAL,false);
		musicRecycler.setLayoutManager(layoutmanager);
		// The music panel's list is built from the sticker thumbnails and names with
		// EffectType.STICKERS; this activity is passed in, and onStickerSelected maps positions 0
		// to 5 to the built-in tracks.
		EffectThumbAdapter musicAdapter = new EffectThumbAdapter(this, StickerResources.thumbnails,
				StickerResources.names, EffectType.STICKERS, 0);
		musicRecycler.setAdapter(musicAdapter);
	}

	private void applyTextFont(int position) {
		// position must lie within fontPaths (0 to 11); the new typeface goes to the current text
		// sticker with its controls hidden.
		typeface = Typeface.createFromAsset(getAssets(),fontPaths[position]);
		if (textStickerView != null) {
			if (currentTextSticker != null) {
				textStickerView.setControlsVisible(false);
				currentTextSticker.setTypeface(typeface);

			}
		}
		textStickerView.invalidate();

	}

	public void showKeyboard() {
		// Forces the soft keyboard on for the text dialog; hideKeyboard closes it with the dialog
		// EditText's window token, so textInput must already be set.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
	}

	/**
	 * Crops away the fully transparent rows and columns around the image.
	 */
	Bitmap cropTransparentBorders(Bitmap bitmap) {
		// left and top start past the last pixel and right and bottom start at -1, so the first
		// pixel with nonzero alpha narrows all four bounds.
		int left = bitmap.getWidth();
		int top = bitmap.getHeight();
		int right = -1;
		int bottom = -1;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				// The top byte of the ARGB value is alpha; only fully transparent pixels are
				// skipped.
				if ((bitmap.getPixel(x, y) >> 24 & 0xff) > 0) {
					if (x < left) {
						left = x;
					}
					if (x > right) {
						right = x;
					}
					if (y < top) {
						top = y;
					}
					if (y > bottom) {
						bottom = y;
					}
				}
			}
		}
		// For example, a 100x100 bitmap whose visible pixels span x 10..19 and y 5..14 is cut to a
		// 10x10 bitmap at (10, 5); a fully transparent bitmap returns null.
		if (right >= left && bottom >= top) {
			return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
		}
		return null;
	}
	
	private void restartPlayback() {
		// With custom music, app already holds the track, so the player is prepared and playback
		// resumes at once; otherwise the default track is first copied on a background thread.
		if (app.customMusic) {
			prepareMusicPlayer();
			playbackController.play();
			return;
		}
		
		new AudioLoaderThread().start();
	}
	
	public int getSelectedFrame() {
		// -1 means no frame; startVideoCreation uses this value to decide whether it takes a
		// snapshot.
		return app.getFrameIndex();
	}
	
	public void setFrameResource(int resourceId ) {
			
		try {
			// -1 clears the overlay, and any other value is used as a drawable resource id; the
			// value is stored in app either way.
			if (resourceId == -1) {
				frameImage.setImageDrawable(null);
			} else {
				frameImage.setImageResource(resourceId);
			}
			
			app.setFrameIndex(resourceId);
			
		} catch (OutOfMemoryError oome) {
			oome.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Load audio file to be played with the slideshow.
	 * 
	 */
		class AudioLoaderThread extends Thread {
		@Override
		public void run() {
			try {
				File dir = AppFolders.tempAudioDir;
				dir.mkdirs();
				File audio = new File(dir, "audio.mp3");
				if(audio.exists()) {
					AppFolders.deleteFile(audio);
				}
				InputStream in = getResources().openRawResource(R.raw.happymood);
				FileOutputStream out = new FileOutputStream(audio);
				byte[] buff = new byte[1024];
				int read = 0;
				
				while ((read = in.read(buff)) > 0) {
					out.write(buff, 0, read);
				}
				in.close();
				out.close();
				MediaPlayer mp = new MediaPlayer();
				mp.setDataSource(audio.getAbsolutePath());
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mp.prepare();
				MusicData item = new MusicData();
				
				try {
					item.path = audio.getAbsolutePath();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				long duration = getMediaDuration(Video_preview_activity.this, audio);
				
				if (duration != 0) {
					item.duration = duration;
				} else {
					if (mp.getDuration() != 0) {
						item.duration = mp.getDuration();
					} else {
						finish();
					}
				}
				mp.release();
				item.title = "temp";
				app.setMusicData(item);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// UiRefreshTask is posted even after a failure, so playback still starts with whatever
			// music app holds.
			runOnUiThread(new UiRefreshTask());
		}
				
		/**
		 * Audio preparation and playback should run on the UI thread.
		 * 
		 */
		class UiRefreshTask implements Runnable {

			@Override
			public void run() {
				prepareMusicPlayer();
				playbackController.play();
			}	
		}
	}
	
	/**
	 * Rebuilds the player from app's MusicData; with no data the current player is kept.
	 * MediaPlayer.create returns null on failure, hence the null checks before each later use.
	 */
	private void prepareMusicPlayer() {
		MusicData item = app.getMusicData();

		if (item != null) {
			// The player being replaced is released first.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			try {
				mediaPlayer = MediaPlayer.create(this, Uri.parse(item.path));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (mediaPlayer != null) {
				// Looping lets a track shorter than the slideshow repeat under it.
				mediaPlayer.setLooping(true);
			}

			try {
				if (mediaPlayer != null) {
					mediaPlayer.prepare();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void seekMusicToProgress() {
		// Moves the music to match progress. For example, at 2 s per photo and progress of 10 *
		// FRAMES_PER_GAP the target is 20000 ms, which with a 15000 ms track becomes 5000 ms. A
		// duration of 0 makes the modulo throw ArithmeticException, which is caught, and the music
		// is then left where it was.
		if (mediaPlayer != null) {
			try {
				// Wrap the position around the audio length so a shorter track loops with the slideshow.
				int mediaPosition = (int) (progress / (float) Create_Images_Service.FRAMES_PER_GAP * secondsPerImage * 1000);
				int mediaMax = mediaPlayer.getDuration();
				int seekTime = mediaPosition % mediaMax;

				mediaPlayer.seekTo(seekTime);

			} catch (ArithmeticException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Resets the preview after the photo order changes. Clearing imagePaths drops the secondary
	 * progress to 0, so playback waits for new frames, and the pending tick is removed before
	 * restart pauses and re-prepares the music. Both image caches and the temp files are cleared,
	 * then the loader shows and playback restarts.
	 */
	public void reloadSlideshow() {

		MyApplication.selectingImages = false;
		app.imagePaths.clear();
		handler.removeCallbacks(playbackController);
		playbackController.restart();
		Glide.get(this).clearMemory();
		new CacheClearThread().start();
		AppFolders.clearTempFiles();
		requestManager = Glide.with(getApplicationContext());
		loaderView.setVisibility(View.VISIBLE);
		restartPlayback();
	}
	
	/**
	 * Clears the image loader cache on a background thread.
	 */
	class CacheClearThread extends Thread {
		@Override
		public void run() {
			// Glide requires clearDiskCache to run off the main thread, which is why it runs in
			// this thread.
			Glide.get(Video_preview_activity.this).clearDiskCache();
		}
	}
	
	/**
	 * Shows each loaded frame in the preview image view.
	 * 
	 */
	class BitmapTarget extends SimpleTarget<Bitmap> {

		@Override
		public void onResourceReady( Bitmap bitmap,  GlideAnimation<? super Bitmap> animation) {			
			// Loads finish asynchronously, so on fast ticks a later frame can arrive before an
			// earlier one.
			previewImage.setImageBitmap(bitmap);
		}

	}		

	@Override
	@SuppressLint("WrongConstant")
	public void onClick(View v) {

		// Each tab shows its own panel, hides the others, marks its button red and the rest black,
		// and hides the handles of both sticker layers.
		switch (v.getId()) {
			case R.id.ibApplyTheme:
				themeRecycler.setVisibility(View.VISIBLE);
				frameRecycler.setVisibility(View.GONE);
				musicRecycler.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				textLayout.setVisibility(View.GONE);
				sdcardMusicLayout.setVisibility(View.GONE);
				themeButton.setBackgroundResource(R.drawable.background_button_red);
				frameButton.setBackgroundResource(R.drawable.background_button_black1);
				imagesButton.setBackgroundResource(R.drawable.background_button_black1);
				musicButton.setBackgroundResource(R.drawable.background_button_black1);
				stickerButton.setBackgroundResource(R.drawable.background_button_black1);
				textButton.setBackgroundResource(R.drawable.background_button_black1);
				durationButton.setBackgroundResource(R.drawable.background_button_black1);
				if (stickerView != null) {
					stickerView.setControlsVisible(false);
					stickerView.refresh();
				}
				if (textStickerView != null) {
					textStickerView.setControlsVisible(false);
					textStickerView.refresh();
				}

				break;

			case R.id.ibApplyFrame:
				frameRecycler.setVisibility(View.VISIBLE);
				themeRecycler.setVisibility(View.GONE);
				musicRecycler.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				textLayout.setVisibility(View.GONE);
				sdcardMusicLayout.setVisibility(View.GONE);
				themeButton.setBackgroundResource(R.drawable.background_button_black1);
				frameButton.setBackgroundResource(R.drawable.background_button_red);
				imagesButton.setBackgroundResource(R.drawable.background_button_black1);
				musicButton.setBackgroundResource(R.drawable.background_button_black1);
				stickerButton.setBackgroundResource(R.drawable.background_button_black1);
				textButton.setBackgroundResource(R.drawable.background_button_black1);
				durationButton.setBackgroundResource(R.drawable.background_button_black1);
				if (stickerView != null) {
					stickerView.setControlsVisible(false);
					stickerView.refresh();
				}
				if (textStickerView != null) {
					textStickerView.setControlsVisible(false);
					textStickerView.refresh();
				}
				break;

			case R.id.ibAddImages:
				themeRecycler.setVisibility(View.GONE);
				frameRecycler.setVisibility(View.GONE);
				loaderView.setVisibility(View.GONE);
				musicRecycler.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				textLayout.setVisibility(View.GONE);
				themeButton.setBackgroundResource(R.drawable.background_button_black1);
				frameButton.setBackgroundResource(R.drawable.background_button_black1);
				imagesButton.setBackgroundResource(R.drawable.background_button_red);
				musicButton.setBackgroundResource(R.drawable.background_button_black1);
				stickerButton.setBackgroundResource(R.drawable.background_button_black1);
				textButton.setBackgroundResource(R.drawable.background_button_black1);
				durationButton.setBackgroundResource(R.drawable.background_button_black1);
				sdcardMusicLayout.setVisibility(View.GONE);
				// Opening the images tab marks selection and edit mode and backs up the current
				// clip list.
				MyApplication.selectingImages = true;
				app.editMode = true;
				imageClipsBackup.clear();
				imageClipsBackup.addAll(imageClips);
				if (stickerView != null) {
					stickerView.setControlsVisible(false);
					stickerView.refresh();
				}
				if (textStickerView != null) {
					textStickerView.setControlsVisible(false);
					textStickerView.refresh();
				}
				break;
			case R.id.ibEditMode:
				themeRecycler.setVisibility(View.GONE);
				frameRecycler.setVisibility(View.GONE);
				musicRecycler.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				loaderView.setVisibility(View.GONE);
				textLayout.setVisibility(View.GONE);
				sdcardMusicLayout.setVisibility(View.GONE);
				app.editMode = true;
				// Edit mode only hides the panels and pauses playback; it does not change the
				// button highlight.
				playbackController.pause();
				break;

			case R.id.ibAddMusic:
				themeButton.setBackgroundResource(R.drawable.background_button_black1);
				frameButton.setBackgroundResource(R.drawable.background_button_black1);
				imagesButton.setBackgroundResource(R.drawable.background_button_black1);
				musicButton.setBackgroundResource(R.drawable.background_button_red);
				stickerButton.setBackgroundResource(R.drawable.background_button_black1);
				textButton.setBackgroundResource(R.drawable.background_button_black1);
				durationButton.setBackgroundResource(R.drawable.background_button_black1);
				// The music tab shows both the built-in track list and the entry for picking a
				// file from storage.
				sdcardMusicLayout.setVisibility(View.VISIBLE);
				themeRecycler.setVisibility(View.GONE);
				frameRecycler.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				loaderView.setVisibility(View.GONE);
				textLayout.setVisibility(View.GONE);
				musicRecycler.setVisibility(View.VISIBLE);
				if (stickerView != null) {
					stickerView.setControlsVisible(false);
					stickerView.refresh();
				}
				if (textStickerView != null) {
					textStickerView.setControlsVisible(false);
					textStickerView.refresh();
				}
				break;

			case R.id.ibAddSticker:
				themeButton.setBackgroundResource(R.drawable.background_button_black1);
				frameButton.setBackgroundResource(R.drawable.background_button_black1);
				imagesButton.setBackgroundResource(R.drawable.background_button_black1);
				musicButton.setBackgroundResource(R.drawable.background_button_black1);
				stickerButton.setBackgroundResource(R.drawable.background_button_red);
				textButton.setBackgroundResource(R.drawable.background_button_black1);
				durationButton.setBackgroundResource(R.drawable.background_button_black1);
				themeRecycler.setVisibility(View.GONE);
				frameRecycler.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				musicRecycler.setVisibility(View.GONE);
				textLayout.setVisibility(View.GONE);
				sdcardMusicLayout.setVisibility(View.GONE);
				if (stickerView != null) {
					stickerView.setControlsVisible(false);
					stickerView.refresh();
				}
				if (textStickerView != null) {
					textStickerView.setControlsVisible(false);
					textStickerView.refresh();
				}
				
				// Opens the picker after the panels switch; the sticker arrives through
				// onActivityResult with request code 420.
				openStickerPicker();
				break;

			case R.id.ibAddText:
				themeButton.setBackgroundResource(R.drawable.background_button_black1);
				frameButton.setBackgroundResource(R.drawable.background_button_black1);
				imagesButton.setBackgroundResource(R.drawable.background_button_black1);
				musicButton.setBackgroundResource(R.drawable.background_button_black1);
				stickerButton.setBackgroundResource(R.drawable.background_button_black1);
				textButton.setBackgroundResource(R.drawable.background_button_red);
				durationButton.setBackgroundResource(R.drawable.background_button_black1);
				themeRecycler.setVisibility(View.GONE);
				frameRecycler.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				musicRecycler.setVisibility(View.GONE);
				sdcardMusicLayout.setVisibility(View.GONE);
				if (stickerView != null) {
					stickerView.setControlsVisible(false);
					stickerView.refresh();
				}
				if (textStickerView != null) {
					textStickerView.setControlsVisible(false);
					textStickerView.refresh();
				}
				// A full-screen, non-cancelable dialog with a transparent background asks for the
				// text; only its cancel and done buttons close it.
				final Dialog dialog = new Dialog(this);
				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
				dialog.setContentView(R.layout.custom_dialog_text);
				dialog.setCancelable(false);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				dialog.getWindow().setGravity(Gravity.CENTER);
				textInput = (EditText) dialog.findViewById(R.id.edittext_dialog);
				showKeyboard();
				dialog.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideKeyboard();
						dialog.dismiss();
					}
				});
				dialog.findViewById(R.id.donetext_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Empty text is rejected with a toast and the dialog stays open.
						if(textInput.getText().toString().equals("")){

							Toast.makeText(Video_preview_activity.this, "Fields are empty...", Toast.LENGTH_LONG).show();

						}
						else {
							hideKeyboard();
							dialog.dismiss();
							try {
								// This short sleep runs on the UI thread after the keyboard and
								// the dialog are asked to close.
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							textValue = textInput.getText().toString();

							// New text gets font f1, white colour and centred alignment; the user
							// can then change the font or colour through the text panel.
							textSticker = new TextStickerItem(Video_preview_activity.this);


							textSticker.setText(textValue);
							textSticker.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/f1.ttf"));
							textSticker.setTextColor(Color.WHITE);
							textSticker.setTextAlignment(Layout.Alignment.ALIGN_CENTER);
							textSticker.resizeText();

							textStickerView.setInteractive(true);
							textStickerView.addSticker(textSticker);

							// The newly added sticker becomes the target for later font and colour
							// changes.
							currentSticker = textStickerView.getCurrentSticker();
							if (currentSticker instanceof TextStickerItem) {
								currentTextSticker = (TextStickerItem) currentSticker;
							}

							textLayout.setVisibility(View.VISIBLE);
							textScroll.setVisibility(View.VISIBLE);

						}
					}
				});
				dialog.show();
				break;

			case R.id.ibAddDuration:
				themeButton.setBackgroundResource(R.drawable.background_button_black1);
				frameButton.setBackgroundResource(R.drawable.background_button_black1);
				imagesButton.setBackgroundResource(R.drawable.background_button_black1);
				musicButton.setBackgroundResource(R.drawable.background_button_black1);
				stickerButton.setBackgroundResource(R.drawable.background_button_black1);
				textButton.setBackgroundResource(R.drawable.background_button_black1);
				durationButton.setBackgroundResource(R.drawable.background_button_red);
				themeRecycler.setVisibility(View.GONE);
				frameRecycler.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);
				musicRecycler.setVisibility(View.GONE);
				textLayout.setVisibility(View.GONE);
				sdcardMusicLayout.setVisibility(View.GONE);

				// Expanding the sheet makes SheetStateCallback pause playback.
				bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
				if (stickerView != null) {
					stickerView.setControlsVisible(false);
					stickerView.refresh();
				}
				if (textStickerView != null) {
					textStickerView.setControlsVisible(false);
					textStickerView.refresh();
				}
				break;
			case R.id.ivBack:
				onBackPressed();
				break;
			case R.id.video_clicker:

				// A tap on the preview toggles between play and pause; either way the sticker
				// handles are hidden.
				if(playbackController.isPaused()) {
					playbackController.play();
					if (stickerView != null) {
						stickerView.setControlsVisible(false);
						stickerView.refresh();
					}
					if (textStickerView != null) {
						textStickerView.setControlsVisible(false);
						textStickerView.refresh();
					}
				}
				else {
					playbackController.pause();
					if (stickerView != null) {
						stickerView.setControlsVisible(false);
						stickerView.refresh();
					}
					if (textStickerView != null) {
						textStickerView.setControlsVisible(false);
						textStickerView.refresh();
					}
				}
				break;
		}
	}

	/**
	 * Drives the slideshow preview on the UI handler and toggles the play/pause overlay.
	 */
	 class PlaybackController implements Runnable {
		/**
		 * Read by run to decide whether to post the next tick; pause does not remove a tick
		 * already posted, so that tick still shows one more frame before the chain stops.
		 */
		boolean paused;
		
		PlaybackController() {
			paused = false;
		}
		
		public boolean isPaused() {
			return paused;
		}
		
		public void pause() {
			
			paused = true;
			pauseMusic();
			
			// The play/pause overlay fades in over 500 ms and stays visible because fill-after
			// keeps the end state.
			Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(500);
			fadeIn.setFillAfter(true);
			
			playPauseView.startAnimation(fadeIn);
			fadeIn.setAnimationListener(new FadeInListener());
		}

		@SuppressLint("WrongConstant")
		public void play() {
		
			paused = false;
			resumeMusic();

			// Ticks are posted every secondsPerImage * 50 ms. For example, 2 seconds per image
			// gives a tick every 100 ms. A tick still pending is dropped first, so a second play()
			// does not start a second chain of ticks.
			handler.removeCallbacks(playbackController);
			handler.postDelayed(playbackController,
					Math.round(secondsPerImage * 50));
			Animation fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setDuration(500);
			fadeOut.setFillAfter(true);
			fadeOut.setAnimationListener(new FadeOutListener());
			playPauseView.startAnimation(fadeOut);
				
			
			// When the edit panel is hidden, play shows it and leaves edit mode; if the image
			// service asked for a restart, it starts again with the current theme.
			if(editLayout.getVisibility() != View.VISIBLE) {
				editLayout.setVisibility(View.VISIBLE);
				app.editMode = false;
				if(Create_Images_Service.restartRequested) {
					
					Intent intent = new Intent(getApplicationContext() ,Create_Images_Service.class);
					intent.putExtra("selected_theme", app.selectedTheme.toString());
					try {
						startService(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// Resuming playback closes an expanded speed sheet.
			if(bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
				bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
			}
			
		}

		public void restart() {
			// Pauses, rewinds to frame 0, stops the player and prepares a new one from app's
			// MusicData, then moves the bar to 0; the caller must call play to continue.
			pause();
			
			progress = 0;
			
			if(mediaPlayer != null) {
				mediaPlayer.stop();
			}
			
			prepareMusicPlayer();
			playSeekBar.setProgress(progress);
		}

		
		/**
		 * Shows the next frame and schedules the following one unless paused.
		 */
		@Override
		public void run() {

			// Each tick shows a frame, and the next tick is posted only while not paused, which
			// keeps one chain of ticks running with a delay of secondsPerImage * 50 ms.
			advanceFrame();
			
			if (!paused) {
				handler.postDelayed(playbackController,
						Math.round(secondsPerImage * 50));
			}
		}
		
		class FadeInListener implements Animation.AnimationListener {
			@Override
			public void onAnimationStart(Animation animation) {
				// The overlay is made visible as the fade-in starts, since the fade-out leaves it
				// invisible.
				playPauseView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
		
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			
			
		}

		class FadeOutListener implements Animation.AnimationListener {

			@Override
			public void onAnimationStart(Animation animation) {
				playPauseView.setVisibility(View.VISIBLE);
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After fading out, the overlay is made invisible so it no longer covers the
				// preview.
				playPauseView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
		}


		
	}

	/**
	 * Moves the preview to the dragged position while the user is seeking.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Every change, including the ones advanceFrame makes, copies the bar value into the
		// counter. Only during a drag is the value limited to the frames created so far, a frame
		// shown and the music moved to match.
		this.progress = progress;

		try {

			if (seeking) {
				seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
				advanceFrame();
				seekMusicToProgress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Starts and ends the drag state that onProgressChanged and advanceFrame check.
		seeking = true;
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		seeking = false;
	}
	
	@SuppressLint("RestrictedApi")
	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		// These overrides only pass their arguments on to the superclass.
		super.startActivityForResult(intent, requestCode, options);
	}

	@Override
	public void startIntentSenderForResult(IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
		super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask,
				flagsValues, extraFlags);
	}
	
	@SuppressLint("RestrictedApi")
	@Override
	public void startIntentSenderForResult(IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags, Bundle options)
			throws IntentSender.SendIntentException {
		super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask,
				flagsValues, extraFlags, options);
	}

	@Override
	public View onCreateView(View parent, final String name,  Context context,
			final AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}
	
	@Override
	public View onCreateView(String name,  Context context,
			 AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}
	
	/**
	 * Switches the background music to the chosen built-in track.
	 */
	@Override
	public void onStickerSelected(int position) {
		// Each position copies its built-in track, marks custom music, resets to frame 0, restarts
		// and pauses with the loader shown, and resumes play after 800 ms; when the copy fails,
		// the current music and playback stay as they were.
		switch (position) {
			case 0:
				app.customMusic = false;
				selectedMusicRes = R.raw.happymood;
				// Position 0 is the happymood track; customMusic becomes true only after a
				// successful copy.
				if (copySelectedMusic())
				{
					app.customMusic = true;
					progress = 0;
					pauseMusic();
					prepareMusicPlayer();
					playSeekBar.setProgress(0);
					playbackController.restart();
					playbackController.pause();
					loaderView.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
							playbackController.play();
						}
					}, 800);
				}
				break;

			case 1:
				// Same steps as position 0 with the birthday1 track.
				app.customMusic = false;
				selectedMusicRes = R.raw.birthday1;
				if (copySelectedMusic())
				{
					app.customMusic = true;
					progress = 0;
					pauseMusic();
					prepareMusicPlayer();
					playSeekBar.setProgress(0);
					playbackController.restart();
					playbackController.pause();
					loaderView.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
							playbackController.play();
						}
					}, 800);
				}
				break;

			case 2:
				// Same steps with the love track.
				selectedMusicRes = R.raw.love;
				if (copySelectedMusic())
				{
					app.customMusic = true;
					progress = 0;
					pauseMusic();
					prepareMusicPlayer();
					playSeekBar.setProgress(0);
					playbackController.restart();
					playbackController.pause();
					loaderView.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
							playbackController.play();
						}
					}, 800);
				}
				break;

			case 3:
				// Same steps with the acoustic track.
				selectedMusicRes = R.raw.acoustic;
				if (copySelectedMusic())
				{
					app.customMusic = true;
					progress = 0;
					pauseMusic();
					prepareMusicPlayer();
					playSeekBar.setProgress(0);
					playbackController.restart();
					playbackController.pause();
					loaderView.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
							playbackController.play();
						}
					}, 800);
				}
				break;

			case 4:
				// Same steps with the peaceful track.
				selectedMusicRes = R.raw.peaceful;
				if (copySelectedMusic())
				{
					app.customMusic = true;
					progress = 0;
					pauseMusic();
					prepareMusicPlayer();
					playSeekBar.setProgress(0);
					playbackController.restart();
					playbackController.pause();
					loaderView.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
							playbackController.play();
						}
					}, 800);
				}
				break;

			case 5:
				// Same steps with the inspire track.
				selectedMusicRes = R.raw.inspire;
				if (copySelectedMusic())
				{
					app.customMusic = true;
					progress = 0;
					pauseMusic();
					prepareMusicPlayer();
					playSeekBar.setProgress(0);
					playbackController.restart();
					playbackController.pause();
					loaderView.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
							playbackController.play();
						}
					}, 800);
				}
				break;

			// Positions above 5 change nothing.
			default:
				break;
		}
	}

	/**
	 * These options of the text and effect listeners have no effect on this screen.
	 */
	@Override
	public void onFrameSelected(int position) {

	}

	@Override
	public void onBackgroundSelected(int position) {

	}

	@Override
	public void onDotSelected(int position) {

	}

	@Override
	public void onTextSizeSelected(int position) {

	}

	@Override
	public void onTextColorSelected(int position) {

	}

	@Override
	public void onFontSelected(int position) {
		// Only the font option changes the text sticker; colour comes from the colour seek bar
		// instead.
		applyTextFont(position);
	}

	@Override
	public void onTextChanged(String text) {

	}

	class ImagesChangeListener implements ItemClickListener<Object> {

		@Override
		public void onItemClick(View v, Object clip) {
			// The bar maximum always follows the clip count, while the frames are rebuilt only
			// when the order was marked changed.
			playSeekBar.setMax((imageClips.size() - 1) * Create_Images_Service.FRAMES_PER_GAP);
			// A changed arrangement (a drag, a removal or an edited photo) clears the frames and
			// makes them again in the new order.
			if (MyApplication.arrangeChanged) {
				// The flag is cleared first, so a repeated call does not rebuild twice; the strip
				// refreshes, the preview resets and the image service starts again with the
				// selected theme.
				MyApplication.arrangeChanged = false;
				imageStripAdapter.refresh();
				reloadSlideshow();
				Intent intent = new Intent(getApplicationContext(), Create_Images_Service.class);
				intent.putExtra("selected_theme", app.selectedTheme.toString());
				startService(intent);
			}
		}
	}

	class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {

		@Override
		public void onStateChanged(View view, int newState) {
			// Expanding the sheet pauses playback only if it is running, so the overlay does not
			// fade in a second time.
			if (newState == BottomSheetBehavior.STATE_EXPANDED && !playbackController.isPaused()) {
				playbackController.pause();
			}
		}

		@Override
		public void onSlide(View view, float slideOffset) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from any picker leaves edit mode.
		app.editMode = false;
		// A chosen sticker is cut to its visible area and added to the sticker layer; the picker's
		// result carries the index into StickerResources.stickerIds.
		if (requestCode == 420 && resultCode == RESULT_OK) {
			selectedStickerPosition = data.getIntExtra("sticker_position", 0);
			Bitmap bitmap = cropTransparentBorders(BitmapFactory.decodeResource(getResources(),
					StickerResources.stickerIds[selectedStickerPosition]));
			stickerView.setInteractive(true);
			stickerView.addSticker(new BitmapStickerItem(bitmap));
		}
		// Only the music picker's request continues past here, whatever its result code.
		if (requestCode != 101) {
			return;
		}
		try {
			AppFolders.tempAudioDir.mkdirs();
			MusicData item = app.getMusicData();
			// The picked file, whose path app's MusicData holds, is read fully into memory in
			// 50-byte chunks.
			FileInputStream fileIn = new FileInputStream(item.path);
			BufferedInputStream in = new BufferedInputStream(fileIn);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] buff = new byte[50];
			try {
				int read;
				while ((read = in.read(buff, 0, 50)) != -1) {
					buffer.write(buff, 0, read);
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The bytes are written to audio.mp3 under the app's files folder, and missing parent
			// folders are created first.
			String path = getFilesDir().getAbsolutePath() + File.separator + "PhotoVideoMaker-slideshow" + File.separator
					+ "temp_audio" + File.separator + "audio.mp3";
			File audio = new File(path);
			audio.getParentFile().mkdirs();
			try {
				FileOutputStream out = new FileOutputStream(audio);
				out.write(buffer.toByteArray());
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Playback restarts from frame 0 with a player built from app's MusicData path.
			app.customMusic = true;
			progress = 0;
			prepareMusicPlayer();
			if (playbackController != null) {
				playbackController.play();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@SuppressLint({"ClickableViewAccessibility", "WrongConstant"})
	protected void onCreate(Bundle savedInstanceState) {
				// The frame service starts before the layout is set, with the selected theme and
				// an empty frame list, so frames begin to be created at once.
				app = MyApplication.getInstance();
				app.imagePaths.clear();
				MyApplication.selectingImages = false;	
				Intent i = new Intent(getApplicationContext() ,Create_Images_Service.class);
				i.putExtra("selected_theme", app.selectedTheme.toString());
				try {
					startService(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				super.onCreate(savedInstanceState);
				setContentView(R.layout.videomaker_activity_preview);
				// Keeps the screen on during the preview; previewBitmap is cleared so an old
				// snapshot is not reused.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				MyApplication.previewBitmap = null;

		themeButton = (LinearLayout) findViewById(R.id.ibApplyTheme);
		frameButton = (LinearLayout) findViewById(R.id.ibApplyFrame);
		imagesButton = (LinearLayout) findViewById(R.id.ibAddImages);
		musicButton = (LinearLayout) findViewById(R.id.ibAddMusic);
		stickerButton = (LinearLayout) findViewById(R.id.ibAddSticker);
		durationButton = (LinearLayout) findViewById(R.id.ibAddDuration);
		textButton = (LinearLayout) findViewById(R.id.ibAddText);
		// The theme tab starts out highlighted.
		themeButton.setBackgroundResource(R.drawable.background_button_red);
		frameButton.setBackgroundResource(R.drawable.background_button_black1);
		imagesButton.setBackgroundResource(R.drawable.background_button_black1);
		musicButton.setBackgroundResource(R.drawable.background_button_black1);
		stickerButton.setBackgroundResource(R.drawable.background_button_black1);
		textButton.setBackgroundResource(R.drawable.background_button_black1);
		durationButton.setBackgroundResource(R.drawable.background_button_black1);

			try {	
				// These run in this order because each one uses the views or adapters the one
				// before it sets up; an exception here is only printed.
				findViews();
				initPreview();
				setupClickListeners();
			} catch (Exception e) {
				e.printStackTrace();
			}
		stickerView = (StickerViewSticker) findViewById(R.id.sticker_view);
		textStickerView = (StickerViewSticker) findViewById(R.id.stickerView_text);

		stickerView.setControlsVisible(false);
		textStickerView.setControlsVisible(false);

		captureLayout = (RelativeLayout) findViewById(R.id.captureRelativeLayout);
		scaleLayout = (RelativeLayout) findViewById(R.id.scaleRelLayout);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Preview area is 53 percent of the screen height, for example 1920 px gives 1017 px, and
		// the same height is set on the scale layout, the capture layout and the preview image.
		int previewHeight = (int) (displayMetrics.heightPixels * 0.53);
		ViewGroup.LayoutParams scaleParams = scaleLayout.getLayoutParams();
		scaleParams.height = previewHeight;
		ViewGroup.LayoutParams captureParams = captureLayout.getLayoutParams();
		captureParams.height = previewHeight;
		ViewGroup.LayoutParams previewParams = previewImage.getLayoutParams();
		previewParams.height = previewHeight;
		// Touching the empty preview hides the handles of both sticker layers, and the touch is
		// consumed.
		scaleLayout.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				if (stickerView != null) {
					stickerView.setControlsVisible(false);
					stickerView.refresh();
				}
				if (textStickerView != null) {
					textStickerView.setControlsVisible(false);
					textStickerView.refresh();
				}

				return true;
			}
		});
		// Events in the text layer hide the image sticker handles so only one layer shows
		// controls, and they make the touched text the target for font and colour changes.
		textStickerView.setStickerEventListener(new StickerViewSticker.StickerEventListener() {
			@Override
			public void onStickerAdded(StickerItem sticker) {
				if (stickerView != null) {
					stickerView.setControlsVisible(false);
					stickerView.refresh();
				}
					if (sticker instanceof TextStickerItem) {
						currentTextSticker = (TextStickerItem) sticker;
					}

			}

			@Override
			public void onStickerClicked(StickerItem sticker) {
				if (stickerView != null) {
					stickerView.setControlsVisible(false);
					stickerView.refresh();
				}
				if (sticker instanceof TextStickerItem) {
					currentTextSticker = (TextStickerItem) sticker;
				}
			}

			@Override
			public void onStickerDeleted(StickerItem sticker) {

				// Deleting, double-tapping or touching down on text opens the text panel and
				// highlights the text tab.
				textLayout.setVisibility(View.VISIBLE);
				textScroll.setVisibility(View.VISIBLE);
				textButton.setBackgroundResource(R.drawable.background_button_red);
				themeButton.setBackgroundResource(R.drawable.background_button_black1);
				frameButton.setBackgroundResource(R.drawable.background_button_black1);
				imagesButton.setBackgroundResource(R.drawable.background_button_black1);
				musicButton.setBackgroundResource(R.drawable.background_button_black1);
				stickerButton.setBackgroundResource(R.drawable.background_button_black1);
				durationButton.setBackgroundResource(R.drawable.background_button_black1);
				themeRecycler.setVisibility(View.GONE);
				frameRecycler.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				musicRecycler.setVisibility(View.GONE);
				sdcardMusicLayout.setVisibility(View.GONE);
				if (stickerView != null) {
					stickerView.setControlsVisible(false);
					stickerView.refresh();
				}

					if (sticker instanceof TextStickerItem) {
						currentTextSticker = (TextStickerItem) sticker;
					}

			}

			@Override
			public void onStickerDragged(StickerItem sticker) {
				if (stickerView != null) {
					stickerView.setControlsVisible(false);
					stickerView.refresh();
				}
					if (sticker instanceof TextStickerItem) {
						currentTextSticker = (TextStickerItem) sticker;
					}

			}

			@Override
			public void onStickerZoomed(StickerItem sticker) {
				if (stickerView != null) {
					stickerView.setControlsVisible(false);
					stickerView.refresh();
				}
			}

			@Override
			public void onStickerFlipped(StickerItem sticker) {
				if (stickerView != null) {
					stickerView.setControlsVisible(false);
					stickerView.refresh();
				}
					if (sticker instanceof TextStickerItem) {
						currentTextSticker = (TextStickerItem) sticker;
					}

			}

			@Override
			public void onStickerDoubleTapped(StickerItem sticker) {
				textLayout.setVisibility(View.VISIBLE);
				textScroll.setVisibility(View.VISIBLE);
				textButton.setBackgroundResource(R.drawable.background_button_red);
				themeButton.setBackgroundResource(R.drawable.background_button_black1);
				frameButton.setBackgroundResource(R.drawable.background_button_black1);
				imagesButton.setBackgroundResource(R.drawable.background_button_black1);
				musicButton.setBackgroundResource(R.drawable.background_button_black1);
				stickerButton.setBackgroundResource(R.drawable.background_button_black1);
				durationButton.setBackgroundResource(R.drawable.background_button_black1);
				themeRecycler.setVisibility(View.GONE);
				frameRecycler.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				musicRecycler.setVisibility(View.GONE);
				sdcardMusicLayout.setVisibility(View.GONE);
				if (stickerView != null) {
					stickerView.setControlsVisible(false);
					stickerView.refresh();
				}
				if (sticker instanceof TextStickerItem) {
					currentTextSticker = (TextStickerItem) sticker;
				}
		
			}

			@Override
			public void onStickerTouchedDown(StickerItem sticker) {
				textLayout.setVisibility(View.VISIBLE);
				textScroll.setVisibility(View.VISIBLE);
				textButton.setBackgroundResource(R.drawable.background_button_red);
				themeButton.setBackgroundResource(R.drawable.background_button_black1);
				frameButton.setBackgroundResource(R.drawable.background_button_black1);
				imagesButton.setBackgroundResource(R.drawable.background_button_black1);
				musicButton.setBackgroundResource(R.drawable.background_button_black1);
				stickerButton.setBackgroundResource(R.drawable.background_button_black1);
				durationButton.setBackgroundResource(R.drawable.background_button_black1);
				themeRecycler.setVisibility(View.GONE);
				frameRecycler.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				musicRecycler.setVisibility(View.GONE);
				sdcardMusicLayout.setVisibility(View.GONE);
				if (stickerView != null) {
					stickerView.setControlsVisible(false);
					stickerView.refresh();
				}
					if (sticker instanceof TextStickerItem) {
						currentTextSticker = (TextStickerItem) sticker;
					}

			}
		});
		// Events in the image sticker layer hide the text layer's handles, mirroring the listener
		// above.
		stickerView.setStickerEventListener(new StickerViewSticker.StickerEventListener() {
			@Override
			public void onStickerAdded(StickerItem sticker) {
				if (textStickerView != null) {
					textStickerView.setControlsVisible(false);
					textStickerView.refresh();
				}
			}

			@Override
			public void onStickerClicked(StickerItem sticker) {
				if (textStickerView != null) {
					textStickerView.setControlsVisible(false);
					textStickerView.refresh();
				}
			}

			@Override
			public void onStickerDeleted(StickerItem sticker) {
				if (textStickerView != null) {
					textStickerView.setControlsVisible(false);
					textStickerView.refresh();
				}
			}

			@Override
			public void onStickerDragged(StickerItem sticker) {
				if (textStickerView != null) {
					textStickerView.setControlsVisible(false);
					textStickerView.refresh();
				}
			}

			@Override
			public void onStickerZoomed(StickerItem sticker) {
				if (textStickerView != null) {
					textStickerView.setControlsVisible(false);
					textStickerView.refresh();
				}
			}

			@Override
			public void onStickerFlipped(StickerItem sticker) {
				if (textStickerView != null) {
					textStickerView.setControlsVisible(false);
					textStickerView.refresh();
				}
			}

			@Override
			public void onStickerDoubleTapped(StickerItem sticker) {
				if (textStickerView != null) {
					textStickerView.setControlsVisible(false);
					textStickerView.refresh();
				}
			}

			@Override
			public void onStickerTouchedDown(StickerItem sticker) {
				if (textStickerView != null) {
					textStickerView.setControlsVisible(false);
					textStickerView.refresh();
				}
			}
		});
				try {
					// The sheet starts hidden; bottomSheet stays null if initPreview failed before
					// creating it, so the check avoids an exception.
					if (bottomSheet != null) {
						bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		doneMainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Saving first shows a short progress dialog, then waits for frame creation
					// through onImageProgressUpdate.
					new SaveVideoTask().execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		
				/**
				 * Listener for slideshow speed. Restarts the playback with the new speed.
				 * 
				 */
				durationSeekBar = (IndicatorSeekBar) findViewById(R.id.seekbarDuration);
				// The seek bar starts at the tick whose seconds-per-photo value matches the
				// current one.
				durationSeekBar.setProgress(Arrays.asList(speedOptions).indexOf(secondsPerImage));
				durationSeekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekChangeListener() {

					private int seekerPosition;

					@Override
					public void onProgressChanged(IndicatorSeekBar seekBar, int progress,
							float progressFloat, boolean fromUserTouch) {
						// While dragging, the index is progress + 1; the section report that
						// follows each change sets it to the tick position. Either way it indexes
						// speedOptions, whose valid range is 0 to 6.
						seekerPosition = progress + 1;
					}

					@Override
					public void onSectionChanged(IndicatorSeekBar seekBar,
							int thumbPosOnTick, String textBelowTick,
							boolean fromUserTouch) {
						seekerPosition = thumbPosOnTick;
					}

					@Override
					public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
						// The new speed is stored in app, the total length is worked out again
						// (for example 5 clips at 1.5 s give 6 s), and playback restarts paused,
						// resuming after 800 ms.
						secondsPerImage = speedOptions[seekerPosition];
						app.setSecondsPerImage(secondsPerImage);
						totalDurationSeconds = (long) ((imageClips.size() - 1) * secondsPerImage);
						playbackController.restart();
						playbackController.pause();
						loaderView.setVisibility(View.VISIBLE);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								playbackController.play();
							}
						}, 800);

					}

					@Override
					public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {
					}
				});
		// Tapping the storage music entry hides the loader and opens the music picker.
		sdcardMusicLayout = (LinearLayout) findViewById(R.id.sdcard_music);
		sdcardMusicLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loaderView.setVisibility(View.GONE);
				pendingActionId = R.id.ibAddMusic;
				openMusicPicker();
				if (playIcons != null) {
					for (int i = 0; i < playIcons.size() - 1; i++) {
						playIcons.get(i).setImageResource(R.drawable.play);
					}
					playIcons.get(0).setBackgroundResource(R.drawable.background_button_black1);
					playIcons.get(1).setBackgroundResource(R.drawable.background_button_black1);
					playIcons.get(2).setBackgroundResource(R.drawable.background_button_black1);
					playIcons.get(3).setBackgroundResource(R.drawable.background_button_black1);
					playIcons.get(4).setBackgroundResource(R.drawable.background_button_black1);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity for frame progress on every resume. When the photo editor marked
		// the order changed, the list rebinds and the frames are rebuilt.
		app.setOnProgressListener(this);
		// Back from the photo editor with an edited clip: its thumbnail and the frames are made again.
		if (MyApplication.arrangeChanged && arrangeAdapter != null) {
			arrangeAdapter.notifyDataSetChanged();
			new ImagesChangeListener().onItemClick(null, null);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen pauses the slideshow and the music.
		playbackController.pause();
	}
	
	@Override
	protected void onDestroy() {
		
		// The player is stopped and released, so no sound continues after the activity is
		// destroyed.
		if(mediaPlayer != null) {
			if(mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		
		// Cancels the notification with id 1001 before going back.
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(1001);
		super.onBackPressed();
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow behaves like the back button.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	 
		/**
		 * Shows a saving dialog for 800 ms off the UI thread, then either waits for frame creation
		 * with a second dialog or, if frames are already at 100 percent, starts video creation at
		 * once.
		 */
		public class SaveVideoTask extends AsyncTask<Void, Void, Void>{
			@Override
			protected void onPreExecute(){
				
				savingHud = HudDialog.create(Video_preview_activity.this);
				savingHud.setStyle(HudDialog.Style.SPIN_DETERMINATE);
				savingHud.setLabel("Saving Video");
				savingHud.setDimAmount(0.5f);
				savingHud.show();
				

			}
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}
			
			
			@Override
			protected void onPostExecute(final Void result) {
				super.onPostExecute(result);
			
				try {
					// saveStep is set before the check, so a later 100 percent report from the
					// service also starts the video.
					saveStep = 1;
					creationHud = HudDialog.create(Video_preview_activity.this);
					creationHud.setStyle(HudDialog.Style.SPIN_DETERMINATE);
					creationHud.setLabel("Creating Frames");
					creationHud.setDimAmount(0.5f);
					// Below 100 percent the frames dialog waits for onImageProgressUpdate; at
					// exactly 100 percent creation starts directly.
					int percent = Create_Images_Service.progress;
					if(percent < 100) {
						creationHud.show();
					} else if(percent == 100) {
						onImageProgressUpdate(percent);
					}
				} catch (Exception e) {
				}
				// The saving dialog closes even when the block above threw.
				savingHud.dismiss();
			}
			
		}

}
