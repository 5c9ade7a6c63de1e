/*
 * Stretches a bitmap to exactly the given width and height with filtering, ignoring its aspect
 * ratio.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.image;

import android.graphics.Bitmap;

/**
 * Scales bitmaps to an exact size.
 */
public class BitmapScaler {

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
