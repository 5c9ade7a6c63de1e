/*
 * Loads one app-open ad with the app_open_id string and shows it when the observed lifecycle
 * reaches ON_START. Whether a given start may show it depends on the splash screen's shared timer
 * flag and show count. The activity callbacks keep currentActivity pointed at the latest started
 * or resumed activity, which is where the ad appears. Once an ad is on screen, the cached ad is
 * dropped, isAdShowing stays true until dismissal, and a new load begins, so an ad is ready for
 * the next start.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.openads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.SplashScreenActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class Openads implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static, so every instance and other classes share it; it is true from the moment an ad
     * appears until it is dismissed.
     */
    public  static boolean isAdShowing=false;
    private Application application;
    private AppOpenAd appOpenAd;
      private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    private Activity currentActivity;

    public Openads(Application application) {
        this.application = application;
    }

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void loadAd() {
        // Only one ad is cached, so this returns early while one is held.
        if (isAdLoaded()) return;

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(ad);
                // The ad is only stored here; nothing shows until the next showAdIfReady call.
                appOpenAd = ad;
            }
        };

        AdRequest request = buildAdRequest();

        AppOpenAd.load(application, application.getString(R.string.app_open_id), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public boolean isAdLoaded() {
        return appOpenAd != null;
    }

    public void showAdIfReady() {
        // While an ad is on screen, another start only refreshes the cache.
        if (isAdShowing) {
            loadAd();
            return;
        }
        if (!isAdLoaded()) {
            loadAd();
            return;
        }
        FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                // Clearing the reference makes isAdLoaded false, so the loadAd call below actually
                // requests a new ad.
                Openads.this.appOpenAd = null;
                isAdShowing = true;
                // The count and the splash timer restart feed back into the condition that gates
                // the next show.
                SplashScreenActivity.adShownCount++;
                SplashScreenActivity.countDownTimer.start();
                loadAd();

            }

            @Override
            public void onAdDismissedFullScreenContent() {
                isAdShowing = false;
            }
        };

        // An ad shows on a start before the splash timer finishes if none has been shown yet, or
        // after the timer finishes once one has. For example, a running timer with count 1 falls
        // to the else branch, and so does a finished timer with count 0.
        if ((!SplashScreenActivity.timerFinished && SplashScreenActivity.adShownCount == 0)
                || (SplashScreenActivity.timerFinished && SplashScreenActivity.adShownCount > 0)) {
            appOpenAd.show(currentActivity);
            appOpenAd.setFullScreenContentCallback(fullScreenCallback);
        } else {
            loadAd();
        }

    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * Cleared on any destroy, not only when the destroyed activity is the current one.
     */
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfReady();
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    public void onActivityStopped(Activity activity) {
    }
}
