// Stand-in for Google Mobile Ads' AdLoader (com.google.android.gms.ads), not the real library:
// the Play services ads SDK is not served to this build, so only the members the app calls exist.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Native ad loader. No ad ever fills: every load reports the no-fill error to the AdListener
 * given with withAdListener (if any), on the main looper; the native-ad listener is never called.
 */
public class AdLoader {

    private final AdListener adListener;

    AdLoader(Builder builder) {
        this.adListener = builder.adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Never asks for an ad, unlike the SDK's AdLoader, which fetches one and may call the
        // native listener.
        NoFill.report(adListener);
    }

    /** Asks for up to maxNumberOfAds ads; none fills, so the listener hears one failure. */
    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        NoFill.report(adListener);
    }

    public static class Builder {

        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        /** No native ad ever fills, so the listener is never called. */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
