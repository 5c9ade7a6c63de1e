// Stand-in for Google Mobile Ads' FullScreenContentCallback (com.google.android.gms.ads), not the
// real library: the Play services ads SDK is not served to this build, so only the members the
// app calls exist.
package com.google.android.gms.ads;

/**
 * Events of a shown full-screen ad. As in the real SDK every method does nothing unless
 * overridden, so subclasses may call super.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
        // nothing by default, as in the real SDK
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // nothing by default, as in the real SDK
    }

    public void onAdShowedFullScreenContent() {
        // nothing by default, as in the real SDK
    }
}
