// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (com.google.android.gms.ads.interstitial),
// not the real library: the Play services ads SDK is not served to this build.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

/**
 * Load callback of InterstitialAd.load: onAdLoaded(InterstitialAd) and onAdFailedToLoad(LoadAdError).
 */
public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
