// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads), not the real library:
// the Play services ads SDK is not served to this build, so only the members the app calls exist.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A banner size. The stand-in's banners stay empty, so no size is kept.
 */
public class AdSize {

    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Sizeless, unlike the SDK's computed adaptive size.
        return new AdSize();
    }
}
