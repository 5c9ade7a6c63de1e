// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads), not the real library:
// the Play services ads SDK is not served to this build, so only the members the app calls exist.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * SDK entry point. There is no SDK to start, so initialize has nothing to do; the request
 * configuration is only kept.
 */
public class MobileAds {

    private static volatile RequestConfiguration requestConfiguration =
            new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void initialize(Context context) {
        // nothing to start: no ad is ever served by the stand-in
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
