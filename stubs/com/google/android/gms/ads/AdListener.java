// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads), not the real library:
// the Play services ads SDK is not served to this build, so only the members the app calls exist.
package com.google.android.gms.ads;

/**
 * Listener of banner and native loads. As in the real SDK every method does nothing unless
 * overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
        // nothing by default, as in the real SDK
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // nothing by default, as in the real SDK
    }
}
