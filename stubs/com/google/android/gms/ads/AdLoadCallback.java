// Stand-in for Google Mobile Ads' AdLoadCallback (com.google.android.gms.ads), not the real library:
// the Play services ads SDK is not served to this build, so only the members the app calls exist.
package com.google.android.gms.ads;

/**
 * Load callback of full-screen ads. As in the real SDK both methods do nothing unless
 * overridden, so subclasses may call super.
 */
public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
        // nothing by default, as in the real SDK
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // nothing by default, as in the real SDK
    }
}
