// Stand-in for Google Mobile Ads' NativeAd (com.google.android.gms.ads.nativead), not the real
// library: the Play services ads SDK is not served to this build, so only the members the app
// calls exist.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * A loaded native ad and its assets. As in the real SDK it is abstract and only an AdLoader hands
 * one out; in the stand-in no ad ever fills, so none is ever handed out.
 */
public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract String getPrice();

    public abstract Double getStarRating();

    public abstract String getStore();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** An image asset of a native ad. */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
