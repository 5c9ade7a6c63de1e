/*
 * Shows the progress of video creation and, when creation finishes, opens the share screen for the
 * new video. While the activity is resumed it is registered with the application as the progress
 * listener. Image progress is mapped onto 0 to 25 percent and video progress onto 25 to 100
 * percent, and onStop or back navigation removes the listener again. The first completion callback
 * runs LoadingTask, which shows a spinner for half a second, then starts ShareVideoActivity with
 * the last video path and finishes this screen. A native ad is shown below the progress; it comes
 * from a preloaded slot when that slot has loaded and is requested through AdLoader otherwise.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.video_creation;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.AdEntry;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.LaunchPage;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.SplashScreenActivity;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.creations.ShareVideoActivity;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.CreationProgressHost;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.KprogressHUD.HudDialog;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.service.Create_Images_Service;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.service.Create_video_audio_Service;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.adapter.ThemeAdapter;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.storage.AppFolders;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.view.FreshDownloadView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class ProgressActivity extends AppCompatActivity implements CreationProgressHost {
    /**
     * The ad loaded by loadNativeAd on this screen, destroyed when it is replaced and in
     * onDestroy. A preloaded ad shown through showNativeAd is not stored here.
     */
    private NativeAd nativeAd;
    RelativeLayout addLayout;
    /**
     * Set in onCreate after the ad setup. onResume, onStop and onBackPressed use it to attach or
     * detach the progress listener.
     */
    private MyApplication app;
    private FrameLayout adPlaceholder;
    AdEntry adEntry;
    ImageView doneHomeButton;
    TextView adLoadText;
    private HudDialog loadingDialog;
    private ProgressBar progressBar;
    private TextView progressText;
    private FreshDownloadView freshDownloadView;
    /**
     * Stays 0 until the first completion callback, then becomes 1, so later completion callbacks
     * do not open the share screen again.
     */
    private int creationState = 0;

    private void initViews() {
        this.freshDownloadView = (FreshDownloadView) findViewById(R.id.freshDownloadView1);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        this.progressText = (TextView) findViewById(R.id.tvProgress);
    }

    private void openShareScreen() {
        Intent intent = new Intent(this, ShareVideoActivity.class);
        // The share screen gets the output path from the service's static lastVideoPath, not from
        // the path passed to onVideoCreationComplete.
        intent.putExtra("videoUrl", Create_video_audio_Service.lastVideoPath);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finishing here removes this screen from the back stack, so going back from the share
        // screen does not return to it.
        finish();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        doneHomeButton = (ImageView) findViewById(R.id.done_home);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Video Creation");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
        toolbar.setTitleTextColor(Color.parseColor("#000000"));
    }

    @SuppressLint("WrongConstant")
    private void startLoadingTask() {
        // The image service's running flag is cleared before the delay and the navigation begin.
        Create_Images_Service.isRunning = false;
        new LoadingTask().execute();
    }

    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        try {
            // Each asset view is registered on the NativeAdView first. The getters below return
            // exactly these views, so this step must come before any text is set.
            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            // INVISIBLE keeps the slot's space; the icon alone uses GONE and gives up its
            // space. Any failure while filling the ad is logged and the ad is left as far as it
            // got.
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
            // setNativeAd comes after every asset view is filled, so the ad is tied to the view
            // with its final content.
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNativeAd(final FrameLayout container) {
        // The ad unit id comes from string resources, and the request uses a default AdRequest
        // with nothing added.
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                try {
                    // The previous ad is released with destroy() before it is replaced, so only one
                    // loaded ad is kept at a time.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = unifiedNativeAd;
                    // Here the inflated root of ad_unified is itself cast to NativeAdView, while
                    // showNativeAd looks the view up by R.id.ad inside that layout.
                    NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                    populateNativeAdView(unifiedNativeAd, adView);
                    container.removeAllViews();
                    container.addView(adView);
                    // The loading text is hidden only once an ad has arrived; if no ad arrives,
                    // the text stays visible.
                    adLoadText.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onImageProgressUpdate(final int progress) {
        // The update is posted with runOnUiThread because views may only be changed on the UI
        // thread. For example, image progress 80 becomes 20 and shows Preparing Video 20%.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Image preparation fills the first 25% of the overall progress
                    int percent = (int) (progress * 25.0f / 100.0f);
                    progressText.setText(String.format("Preparing Video %02d%%", percent));
                    freshDownloadView.updateProgress(percent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, and the cleanup below still runs in the
        // same call. It clears the theme cache, detaches the progress listener, cancels the
        // notification with id 1001, cleans up the app folders and empties the shared image list.
        super.onBackPressed();
        ThemeAdapter.clearCacheAsync(MyApplication.selectedTheme.toString());
        this.app.setOnProgressListener(null);
        if (MyApplication.isServiceRunning(this, Create_video_audio_Service.class)) {
            finish();
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1001);
        AppFolders.cleanUp();
        ThemeAdapter.app.imageList.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videomaker_activity_progress);
        // The screen stays on while the video is being made.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        addLayout = findViewById(R.id.add_layout);
        adLoadText = findViewById(R.id.adload);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active or connecting network, the whole ad area is hidden and no ad is
        // requested.
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            addLayout.setVisibility(View.GONE);
        } else if (SplashScreenActivity.nativeAdSlots != null && SplashScreenActivity.nativeAdSlots.size() > 0) {
            // This screen uses the entry at index 2 of the preloaded slots. If that entry has
            // loaded, its ad is shown at once; otherwise a fresh ad is requested for the same
            // placeholder.
            adEntry = SplashScreenActivity.nativeAdSlots.get(2);
            if (adEntry.isLoaded()) {
                adLoadText.setVisibility(View.GONE);
                showNativeAd(adPlaceholder, this.adEntry.getNativeAd());
            } else if (netInfo.isConnectedOrConnecting()) {
                loadNativeAd(adPlaceholder);
            }
        } else if (netInfo.isConnectedOrConnecting()) {
            // With no preloaded slots, the ad is requested directly.
            loadNativeAd(adPlaceholder);
        }
        // app is assigned here, before onResume registers this activity on it.
        app = MyApplication.getInstance();
        initViews();
        setupToolbar();
        doneHomeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), LaunchPage.class);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // Existing screens above the launch page are removed.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and clearing in onStop means progress reaches this screen only
        // while it is started.
        this.app.setOnProgressListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.app.setOnProgressListener(null);
        // If the video service is still running when the screen stops, the activity finishes
        // itself instead of waiting in the background.
        if (MyApplication.isServiceRunning(this, Create_video_audio_Service.class)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The native ad loaded for this screen is released with it.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    public void showNativeAd(FrameLayout container, NativeAd nativeAd) {
        try {
            // The NativeAdView is found by R.id.ad inside the inflated layout, and the whole
            // inflated view replaces whatever the container held.
            View view = getLayoutInflater().inflate(R.layout.ad_unified, null);
            populateNativeAdView(nativeAd, (NativeAdView) view.findViewById(R.id.ad));
            container.removeAllViews();
            container.addView(view);
            container.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoCreationComplete(String outputPath) {
        // Only the first completion is handled: creationState moves from 0 to 1, so repeated
        // callbacks do not start a second LoadingTask.
        if (this.creationState == 0) {
            this.progressText.setText("Video Creation Completed");
            startLoadingTask();
            this.creationState = 1;
        }
    }

    @Override
    @SuppressLint({"DefaultLocale"})
    public void onVideoProgressUpdate(int progress) {
        // Video creation fills the remaining 75% after the 25% of image preparation
        int videoPercent = (int) (((float) progress) * 75.0f / 100.0f);
        // Worked through: progress 20 gives 15, shown as 40 with Adding audio 40%. Progress 60
        // gives 45, shown as 70, with the bar at 80 from the separate mapping of 50 plus half the
        // progress.
        this.freshDownloadView.updateProgress(videoPercent + 25);
        // At exactly 50 both blocks run, and the second block's bar value and Creating Video text
        // take effect. For progress 34 the total is 50 and the bar ends at 67.
        if (videoPercent + 25 >= 25 && videoPercent + 25 <= 50) {
            this.progressBar.setProgress(videoPercent + 25);
            this.progressText.setText(String.format("Adding audio %02d%%", videoPercent + 25));
        }
        if (videoPercent + 25 >= 50) {
            this.progressBar.setProgress((int) (((float) progress) * 50.0f / 100.0f) + 50);
            this.progressText.setText(String.format("Creating Video %02d%%", videoPercent + 25));
        }
    }

    /**
     * The maximum is ignored, because both mappings treat progress as a value out of 100.
     */
    @Override
    public void onProgressMaxUpdate(int maxProgress) {
    }

    public class LoadingTask extends AsyncTask<Void, Void, Void> {
        LoadingTask() {
        }

        @Override
        protected void onPreExecute() {
            // A determinate spinning HUD with a half-dimmed background is shown on the UI thread
            // before the background delay starts.
            HudDialog dialog = HudDialog.create(ProgressActivity.this);
            dialog.setStyle(HudDialog.Style.SPIN_DETERMINATE);
            dialog.setLabel("Loading Video");
            dialog.setDimAmount(0.5f);
            loadingDialog = dialog;
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The background step only waits 500 milliseconds, which keeps the Loading Video
                // dialog up briefly before navigation; an interruption just ends the wait early.
                Thread.sleep(500);
                return null;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Any exception from opening the share screen is swallowed, and the dialog is
                // dismissed either way. openShareScreen finishes this activity before the dismiss
                // runs.
                openShareScreen();
            } catch (Exception e) {
            }
            loadingDialog.dismiss();
        }
    }
}
