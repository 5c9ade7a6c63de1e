package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * One preloaded native-ad slot. The splash screen creates the slots, an ad loader fills one with
 * setNativeAd and marks it with notifyAdLoaded; later screens show its ad only once it is loaded.
 */
public class AdEntry {
    private NativeAd nativeAd;
    private boolean loaded;

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void notifyAdLoaded() {
        // Loaded is true only if an ad was set first. Calling this before setNativeAd, or after
        // setting null, leaves the slot unloaded.
        this.loaded = this.nativeAd != null;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public NativeAd getNativeAd() {
        return this.nativeAd;
    }
}
