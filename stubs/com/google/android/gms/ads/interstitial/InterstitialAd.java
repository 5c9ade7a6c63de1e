// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads.interstitial), not the
// real library: the Play services ads SDK is not served to this build, so only the members the
// app calls exist.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.NoFill;

/**
 * A loaded interstitial. As in the real SDK it is abstract and only load hands one out; in the
 * stand-in no ad ever fills, so load always reports the no-fill error on the main looper.
 */
public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest,
            InterstitialAdLoadCallback loadCallback) {
        NoFill.report(loadCallback);
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
