// Stand-in for Google Mobile Ads' AppOpenAd (com.google.android.gms.ads.appopen), not the real
// library: the Play services ads SDK is not served to this build, so only the members the app
// calls exist.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.NoFill;

/**
 * A loaded app-open ad. As in the real SDK it is abstract and only load hands one out; in the
 * stand-in no ad ever fills, so load always reports the no-fill error on the main looper.
 */
public abstract class AppOpenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation,
            AppOpenAdLoadCallback loadCallback) {
        NoFill.report(loadCallback);
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);

    /**
     * Load callback of AppOpenAd.load: onAdLoaded(AppOpenAd) and onAdFailedToLoad(LoadAdError).
     */
    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
