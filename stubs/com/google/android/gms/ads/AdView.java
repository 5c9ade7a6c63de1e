// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads), not the real library:
// the Play services ads SDK is not served to this build, so only the members the app calls exist.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Banner view: a plain empty layout. No ad ever fills, so it stays empty.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        // nothing to keep: no ad is ever asked for
    }

    public void setAdSize(AdSize adSize) {
        // nothing to keep: the banner stays empty
    }

    public void loadAd(AdRequest adRequest) {
        // no ad ever fills: the banner stays empty
    }
}
