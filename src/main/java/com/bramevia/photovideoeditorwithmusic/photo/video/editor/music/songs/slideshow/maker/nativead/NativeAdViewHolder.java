/*
 * Holds one recycler row that shows a native ad. The constructor looks up the NativeAdView and
 * registers each asset view (media, headline, body, call to action, icon, price, stars, store), so
 * the ads SDK knows where each piece goes. Code that binds an ad reads the view back through
 * getNativeAdView.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.nativead;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    private NativeAdView nativeAdView;

    public NativeAdViewHolder(View itemView) {
        super(itemView);

        // A lookup failure is only logged, for example a layout without the ad id, which leaves
        // nativeAdView null. The holder is still created, and the getter may then return null or a
        // partly registered view.
        try {
            nativeAdView = itemView.findViewById(R.id.ad);
            nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
            nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
            nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
            nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
            nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
            nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
            nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
            nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NativeAdView getNativeAdView() {
        return nativeAdView;
    }
}
