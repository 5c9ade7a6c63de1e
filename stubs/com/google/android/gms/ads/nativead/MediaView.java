// Stand-in for Google Mobile Ads' MediaView (com.google.android.gms.ads.nativead), not the real
// library: the Play services ads SDK is not served to this build.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The main image/video slot of a native ad layout: a plain layout, since no ad ever fills.
 */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
