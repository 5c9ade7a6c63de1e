// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads), not the real library:
// the Play services ads SDK is not served to this build, so only the members the app calls exist.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * SDK entry point. There is no SDK to start and no request to configure.
 */
public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
        // nothing to start: no ad is ever served by the stand-in
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        // nothing to configure: the stand-in never asks for an ad
    }
}
