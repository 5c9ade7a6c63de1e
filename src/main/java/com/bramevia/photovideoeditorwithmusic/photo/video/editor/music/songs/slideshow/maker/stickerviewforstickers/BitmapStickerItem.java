/*
 * Gives the generic sticker a bitmap body: its size is the bitmap's pixel size, and drawing places
 * the bitmap at the content origin so the sticker's matrix moves and scales it.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.stickerviewforstickers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A sticker showing a bitmap at its own size.
 */
public class BitmapStickerItem extends StickerItem {

    private final Bitmap bitmap;
    /**
     * Bitmap filtering smooths the image when the sticker's matrix scales it up or down during a
     * pinch.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BitmapStickerItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
