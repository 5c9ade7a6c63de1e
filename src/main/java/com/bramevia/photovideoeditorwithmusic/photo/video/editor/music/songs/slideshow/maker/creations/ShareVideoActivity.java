/*
 * Runs the screen that follows video creation: it plays the finished video in a looping preview,
 * offers sharing through a system chooser or straight to one app, and shows a native ad above a
 * grid of promoted apps. onCreate wires every view, picks an ad source from connectivity and the
 * preloaded slots in SplashScreenActivity, and fills the grid from a cached JSON file. onResume
 * then copies the video path from the launching intent into videoUrl, which each share button
 * reads only when clicked. Every share path first scans the file with MediaScannerConnection and
 * builds its send intent inside the scan callback, using the content Uri that the scan returns.
 * loadPromoAds writes filteredAds, which PromoAdAdapter reads when it counts and binds rows.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.creations;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.AdEntry;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.LaunchPage;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.SplashScreenActivity;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.exit_adds.AdItem;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.stickers.StickerResources;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.video_creation.UniversalMediaController;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.video_creation.UniversalVideoView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareVideoActivity extends AppCompatActivity {

	ImageView mailShare,homeButton,youtubeShare,whatsappShare,facebookShare,instagramShare,backButton,tickIcon;
	TextView adLoadingText;
	/**
	 * Path from the launching intent, set in onResume; it is null until onResume has run, and the
	 * click handlers read it at click time.
	 */
	private String videoUrl;
	/**
	 * Parsed form of videoUrl, set in onResume and held in a static field, so it outlives this
	 * instance.
	 */
	public static Uri sharedVideoUri;
	RelativeLayout addLayout;
	LinearLayout adsLayout;
	LinearLayout shareVideoButton;
	RecyclerView adsRecyclerView;
	/**
	 * Set in onCreate before loadPromoAds runs, because loadPromoAds opens this path.
	 */
	public String promotionalAdsFilePath;
	/**
	 * Every entry of the file's all_ads array, rebuilt on each loadPromoAds call.
	 */
	ArrayList<AdItem> allAds = new ArrayList<>();
	/**
	 * Entries of allAds chosen by a key's app_numbers list, in that list's order; PromoAdAdapter
	 * shows exactly these.
	 */
	ArrayList<AdItem> filteredAds = new ArrayList<>();
	/**
	 * Preloaded ad slot picked in onCreate when SplashScreenActivity has slots.
	 */
	AdEntry currentAd;
	private ShimmerFrameLayout shimmerLayout;
	Toolbar shareToolbar;
	RelativeLayout videoPreviewLayout;
	UniversalVideoView videoView;
	/**
	 * Latest ad delivered by loadNativeAd, kept so it can be destroyed when a newer one arrives.
	 */
	private NativeAd nativeAd;

	/**
	 * Returns true when PackageManager resolves the package and false when the lookup throws
	 * NameNotFoundException.
	 */
	private boolean isAppInstalled(String packageName) {
		PackageManager packageManager = getPackageManager();
		boolean installed = false;
		try {
			// Only whether the lookup throws matters, the returned info is dropped.
			packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return installed;
	}

	private boolean isNetworkAvailable(Context context) {
		// A null active network means no connection at all.
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Registers each asset view of the ad layout by id, then fills it from the ad; an optional
	 * asset that is null gets hidden instead of filled. Any exception is printed and swallowed,
	 * which can leave the view partly filled and without an ad attached.
	 */
	private void populateNativeAdView(NativeAd ad, NativeAdView nativeAdView) {
		try {
			nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
			nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
			nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
			nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
			nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
			nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
			nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
			nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));
			((TextView) nativeAdView.getHeadlineView()).setText(ad.getHeadline());
			if (ad.getBody() == null) {
				// INVISIBLE keeps the body's space so the layout does not shift; the icon below uses
				// GONE and collapses instead.
				nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
			} else {
				nativeAdView.getBodyView().setVisibility(View.VISIBLE);
				((TextView) nativeAdView.getBodyView()).setText(ad.getBody());
			}
			if (ad.getCallToAction() == null) {
				nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
			} else {
				nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
				((Button) nativeAdView.getCallToActionView()).setText(ad.getCallToAction());
			}
			if (ad.getIcon() == null) {
				nativeAdView.getIconView().setVisibility(View.GONE);
			} else {
				((ImageView) nativeAdView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
				nativeAdView.getIconView().setVisibility(View.VISIBLE);
			}
			if (ad.getPrice() == null) {
				nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
			} else {
				nativeAdView.getPriceView().setVisibility(View.VISIBLE);
				((TextView) nativeAdView.getPriceView()).setText(ad.getPrice());
			}
			if (ad.getStore() == null) {
				nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
			} else {
				nativeAdView.getStoreView().setVisibility(View.VISIBLE);
				((TextView) nativeAdView.getStoreView()).setText(ad.getStore());
			}
			if (ad.getStarRating() == null) {
				nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
			} else {
				((RatingBar) nativeAdView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
				nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
			}
			// Attaching the ad comes last, after every asset view is registered and filled.
			nativeAdView.setNativeAd(ad);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Requests one native ad for the unit id in the string resources; the result arrives later in
     * onNativeAdLoaded, which swaps it into frameLayout and hides the loading text.
     */
    private void loadNativeAd(final FrameLayout frameLayout) {
		AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
		adLoaderBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
			@Override
			public void onNativeAdLoaded(NativeAd ad) {
				try {
					// The previous ad is destroyed before the field is overwritten, so only one
					// loaded ad is held at a time.
					if (nativeAd != null) {
						nativeAd.destroy();
					}
					nativeAd = ad;
					// Here the root of ad_unified is cast to NativeAdView, whereas showNativeAd
					// looks up the child with id ad.
					NativeAdView nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
					populateNativeAdView(ad, nativeAdView);
					// Clearing first keeps a repeated load from stacking a second ad view in the
					// frame.
					frameLayout.removeAllViews();
					frameLayout.addView(nativeAdView);
					adLoadingText.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		adLoaderBuilder.build().loadAd(new AdRequest.Builder().build());
	}

	// Reads the cached promotional ads file and shows the ads listed under the given key
	public void loadPromoAds(String key) {
		try {
			// allAds is reset at once, but filteredAds and the adapter change only after the key
			// lookup succeeds; on any failure the grid keeps what it showed before.
			allAds = new ArrayList<>();
			File file = new File(promotionalAdsFilePath);
			StringBuilder sb = new StringBuilder();
			BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
			// Reads the whole file line by line, adding a newline after each line, then parses the
			// joined text twice: once for all_ads and once for the key.
			while (true) {
				String readLine = bufferedReader.readLine();
				if (readLine == null) {
					break;
				}
				sb.append(readLine);
				sb.append('\n');
			}
			bufferedReader.close();
			String content = sb.toString();
			// Expected shape:
			// {"all_ads":[{"app_number":"2","app_name":...,"app_icon_link":...,"app_play_store_link":...}],
			// "<key>":{"app_numbers":"4,2,9"}}; a missing field throws JSONException and stops the
			// load.
			JSONArray adsArray = new JSONObject(content).getJSONArray("all_ads");
			for (int i = 0; i < adsArray.length(); i++) {
				JSONObject adObject = adsArray.getJSONObject(i);
				String appNumber = adObject.getString("app_number");
				String appName = adObject.getString("app_name");
				String appIconLink = adObject.getString("app_icon_link");
				String appPlayStoreLink = adObject.getString("app_play_store_link");
				AdItem adItem = new AdItem();
				adItem.setAppName(appName);
				adItem.setAppIconLink(appIconLink);
				adItem.setAppNumber(appNumber);
				adItem.setAppPlayStoreLink(appPlayStoreLink);
				allAds.add(adItem);
			}
			// Example: app_numbers "4,2,9" with all_ads holding numbers 2 and 4 gives filteredAds
			// = [entry 4, entry 2], and 9 is skipped. Pieces are not trimmed, so "4, 2" yields "
			// 2", which matches nothing.
			String[] appNumbers = new JSONObject(content).getJSONObject(key).getString("app_numbers").split(",");
			filteredAds = new ArrayList<>();
			for (int i = 0; i < appNumbers.length; i++) {
				String appNumber = appNumbers[i];
				for (int j = 0; j < allAds.size(); j++) {
					AdItem candidate = allAds.get(j);
					if (candidate.getAppNumber().equals(appNumber)) {
						filteredAds.add(candidate);
						// Only the first ad with a matching number is taken, but a number repeated
						// in app_numbers adds that same ad again.
						break;
					}
				}
			}
			// A fresh adapter is set instead of a change notification; it reads filteredAds when
			// it counts and binds.
			adsRecyclerView.setAdapter(new PromoAdAdapter());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans videoPath so the media store supplies a content Uri, then opens a chooser from the
	 * scan callback with that Uri as the stream. The chooser therefore appears only after the scan
	 * completes, and title fills both subject and title.
	 */
	public void shareVideo(final String title, String videoPath) {
		String[] paths = {videoPath};
		MediaScannerConnection.scanFile(this, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
			@Override
			public void onScanCompleted(String path, Uri uri) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("video/*");
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				intent.putExtra(Intent.EXTRA_TITLE, title);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				// The target opens as its own task entry.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				startActivity(Intent.createChooser(intent, getString(R.string.str_share_this_video)));
			}
		});
	}

	/**
	 * Shows an ad that was already loaded elsewhere, such as a preloaded slot, by filling the
	 * NativeAdView with id ad inside a fresh ad_unified layout.
	 */
	public void showNativeAd(FrameLayout frameLayout, NativeAd ad) {
		try {
			View adLayout = getLayoutInflater().inflate(R.layout.ad_unified, null);
			populateNativeAdView(ad, (NativeAdView) adLayout.findViewById(R.id.ad));
			frameLayout.removeAllViews();
			frameLayout.addView(adLayout);
			frameLayout.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This and the other lifecycle overrides that only call super add no behaviour.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Views must be looked up before use, so the ad, preview, toolbar, share buttons and promo
	 * grid are set up in that order; the video itself loads in onResume.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_share_video);
		videoPreviewLayout = (RelativeLayout) findViewById(R.id.videopreview);
		addLayout = (RelativeLayout) findViewById(R.id.add_layout);
		adLoadingText = (TextView) findViewById(R.id.adload);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
		shimmerLayout=findViewById(R.id.shimmerLayout);
		adsLayout=findViewById(R.id.ads_disp);

		// The shimmer runs only while online; offline, the whole promo section and the shimmer are
		// hidden.
		if(isNetworkAvailable(this))
			shimmerLayout.startShimmer();
		else{
			adsLayout.setVisibility(View.GONE);
			shimmerLayout.stopShimmer();
			shimmerLayout.setVisibility(View.GONE);
		}

		// This second check uses isConnectedOrConnecting, so a network that is still connecting
		// counts as online here but not in isNetworkAvailable.
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Offline hides the ad area; no preloaded slots means a fresh load; otherwise slot 3 is
		// shown if it has loaded, else a fresh load is started.
		if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
			addLayout.setVisibility(View.GONE);
		} else if (SplashScreenActivity.nativeAdSlots == null || SplashScreenActivity.nativeAdSlots.size() <= 0) {
			if (activeNetworkInfo.isConnectedOrConnecting()) {
				try {
					loadNativeAd(frameLayout);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Reads index 3, the fourth slot, of SplashScreenActivity's shared list.
			currentAd = SplashScreenActivity.nativeAdSlots.get(3);
			if (currentAd.isLoaded()) {
				adLoadingText.setVisibility(View.GONE);
				showNativeAd(frameLayout, currentAd.getNativeAd());
			} else if (activeNetworkInfo.isConnectedOrConnecting()) {
				try {
					loadNativeAd(frameLayout);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The preview fills the screen width at a 3:2 ratio, so a 1080 px wide screen gives 1080 /
		// 1.5 = 720 px of height.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		videoPreviewLayout.getLayoutParams().width = screenWidth;
		videoPreviewLayout.getLayoutParams().height = (int) (screenWidth / 1.5f);
		videoView = (UniversalVideoView) findViewById(R.id.videoView);
		UniversalMediaController media_controller = (UniversalMediaController) findViewById(R.id.media_controller);
		videoView.setMediaController(media_controller);
		UniversalMediaController.controlView.setVisibility(View.VISIBLE);
		media_controller.show();

		shareToolbar = (Toolbar) findViewById(R.id.share_toolbar);
		backButton = (ImageView) shareToolbar.findViewById(R.id.share_toolbar_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		TextView title = (TextView) shareToolbar.findViewById(R.id.share_toolbar_text);
		tickIcon=shareToolbar.findViewById(R.id.tick);
		// The title text is fixed here, and the toolbar's tick icon is hidden on this screen.
		title.setText("Share Video");
		tickIcon.setVisibility(View.GONE);

		mailShare = (ImageView) findViewById(R.id.mailshare);
		youtubeShare = (ImageView) findViewById(R.id.youtubeshare);
		homeButton = (ImageView) findViewById(R.id.home_toolbar);
		whatsappShare = (ImageView) findViewById(R.id.whatsappshare);
		facebookShare = (ImageView) findViewById(R.id.fbshare);
		instagramShare = (ImageView) findViewById(R.id.insta);
		// Unlike the other per-app buttons, mail skips the install check and relies on catching
		// ActivityNotFoundException in the callback to show its toast.
		mailShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					MediaScannerConnection.scanFile(ShareVideoActivity.this, new String[]{videoUrl}, null, new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("video/*");
							// setPackage limits the send to that one package; if it cannot take
							// the intent, startActivity throws ActivityNotFoundException, which is
							// caught below.
							intent.setPackage("com.google.android.gm");
							intent.putExtra(Intent.EXTRA_STREAM, uri);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(ShareVideoActivity.this, "mail have not been installed.", Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		instagramShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// When the package is missing, nothing is scanned and only the long toast
					// after this block is shown.
					if (isAppInstalled("com.instagram.android")) {
						MediaScannerConnection.scanFile(ShareVideoActivity.this, new String[]{videoUrl}, null, new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setType("video/*");
								intent.setPackage("com.instagram.android");
								intent.putExtra(Intent.EXTRA_STREAM, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(ShareVideoActivity.this, "Instagram have not been installed.", Toast.LENGTH_SHORT).show();
								}
							}
						});
						// Returning here keeps the not-installed toast from also appearing once
						// the scan has started.
						return;
					}
					Toast.makeText(ShareVideoActivity.this.getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Same check, scan, send and toast pattern as the handler above, aimed at its own package.
		youtubeShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if (isAppInstalled("com.google.android.youtube")) {
						MediaScannerConnection.scanFile(ShareVideoActivity.this, new String[]{videoUrl}, null, new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setType("video/*");
								intent.setPackage("com.google.android.youtube");
								intent.putExtra(Intent.EXTRA_STREAM, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(ShareVideoActivity.this, "youtube have not been installed.", Toast.LENGTH_SHORT).show();
								}
							}
						});
						return;
					}
					Toast.makeText(ShareVideoActivity.this.getApplicationContext(), "Youtube is not currently installed on your phone", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					((NotificationManager) ShareVideoActivity.this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1001);
					Intent intent = new Intent(ShareVideoActivity.this.getApplicationContext(), LaunchPage.class);
					// An existing LaunchPage is brought forward with everything above it closed.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ShareVideoActivity.this.startActivity(intent);
					// Finishing keeps this screen from staying behind the home screen in the back
					// stack.
					ShareVideoActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		shareVideoButton = (LinearLayout) findViewById(R.id.share_video);
		shareVideoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Uses the fixed title "Photo Video" and the path set in onResume.
					shareVideo("Photo Video", videoUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Same install-checked pattern as the handlers above, with its own package and messages.
		facebookShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if (isAppInstalled("com.facebook.katana")) {
						MediaScannerConnection.scanFile(ShareVideoActivity.this, new String[]{videoUrl}, null, new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setType("video/*");
								intent.setPackage("com.facebook.katana");
								intent.putExtra(Intent.EXTRA_STREAM, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(ShareVideoActivity.this, "facebook have not been installed.", Toast.LENGTH_SHORT).show();
								}
							}
						});
						return;
					}
					Toast.makeText(ShareVideoActivity.this.getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Same install-checked pattern again, with its own package and messages.
		whatsappShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if (isAppInstalled("com.whatsapp")) {
						MediaScannerConnection.scanFile(ShareVideoActivity.this, new String[]{videoUrl}, null, new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setType("video/*");
								intent.setPackage("com.whatsapp");
								intent.putExtra(Intent.EXTRA_STREAM, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(ShareVideoActivity.this, "whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
								}
							}
						});
						return;
					}
					Toast.makeText(ShareVideoActivity.this.getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The cached ad file sits under the app's private files directory; it is only read when it
		// exists and the network is available.
		promotionalAdsFilePath = this.getFilesDir().getPath() + File.separator + ".AppDreams" + File.separator + "pramotionaladds.txt";
		adsRecyclerView = (RecyclerView) findViewById(R.id.ads_recyclerview);
		// Promo grid with three columns.
		adsRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		// filteredAds is still empty at this point, so the grid starts with an adapter that has
		// zero items.
		adsRecyclerView.setAdapter(new PromoAdAdapter());
		// The shimmer is hidden and the list shown before parsing starts, so a failed parse leaves
		// a visible but empty grid.
		if (new File(promotionalAdsFilePath).exists() && isNetworkAvailable(this)) {
			try {
				shimmerLayout.setVisibility(View.GONE);
				adsLayout.setVisibility(View.VISIBLE);
				adsRecyclerView.setVisibility(View.VISIBLE);
				loadPromoAds("share_ads");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Hands the current path to PreferenceHelper under the key videoUrl on every pause.
			PreferenceHelper.saveString(this,"videoUrl",videoUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// getIntent returns the launching intent, so each resume reloads the same path and
			// restarts playback through setVideoURI.
			videoUrl=getIntent().getStringExtra("videoUrl");
			// A null or empty path leaves the preview unloaded, and sharedVideoUri keeps its old
			// value.
			if(videoUrl!=null && !videoUrl.equals("")){
				StickerResources.mode=1;
				sharedVideoUri = Uri.parse(videoUrl);
				videoView.setVideoURI(sharedVideoUri);
				videoView.start();
				videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Looping is turned on once the player is prepared, so the preview repeats
						// until the screen is left.
						mp.setLooping(true);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	public class PromoAdAdapter extends RecyclerView.Adapter<PromoAdAdapter.PromoAdViewHolder> {
		/**
		 * Screen metrics captured when the adapter is built, used to size each icon.
		 */
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		public PromoAdAdapter() {}

		@Override
		public int getItemCount() {
			// The count comes from filteredAds at call time, which is why loadPromoAds replaces
			// the adapter after changing the list.
			return filteredAds.size();
		}

		@Override
		public void onBindViewHolder(PromoAdViewHolder viewHolder, final int position) {
			final AdItem adItem = filteredAds.get(position);
			// Glide loads the icon from its link into the row's image.
			Glide.with(getApplicationContext()).load(adItem.getAppIconLink()).into(viewHolder.adImage);
			viewHolder.adText.setText(adItem.getAppName());
			// Only the icon is clickable; it opens the entry's store link through ACTION_VIEW, and
			// a failure such as a missing handler is printed and ignored.
			viewHolder.adImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(adItem.getAppPlayStoreLink()));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public PromoAdViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			return new PromoAdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pramotional_ad_item, viewGroup, false));
		}

		public class PromoAdViewHolder extends RecyclerView.ViewHolder {
			public ImageView adImage;
			public TextView adText;

			public PromoAdViewHolder(View view) {
				super(view);
				adImage = (ImageView) view.findViewById(R.id.ad_image);
				adText = (TextView) view.findViewById(R.id.ad_text);
				// Icons are square at one sixth of the screen width, so a 1080 px wide screen
				// gives 180 × 180 px.
				adImage.getLayoutParams().width = displayMetrics.widthPixels / 6;
				adImage.getLayoutParams().height = displayMetrics.widthPixels / 6;
			}
		}
	}


}
