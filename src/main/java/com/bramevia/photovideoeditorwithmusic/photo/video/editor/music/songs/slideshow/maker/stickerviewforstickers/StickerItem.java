package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.stickerviewforstickers;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * One sticker on a StickerViewSticker layer: content of its own width and height, placed on the
 * layer by a matrix (move and zoom) and optionally mirrored left to right.
 */
public abstract class StickerItem {

    private final Matrix matrix = new Matrix();
    private boolean flipped;
    /**
     * Set by the layer once it has centred the sticker. A sticker is never placed twice.
     */
    boolean placed;

    /**
     * Width of the content, before the matrix.
     */
    public abstract int getWidth();

    /**
     * Height of the content, before the matrix.
     */
    public abstract int getHeight();

    /**
     * Draws the content in its own coordinates, from (0, 0) to (getWidth(), getHeight()).
     */
    protected abstract void drawContent(Canvas canvas);

    public Matrix getMatrix() {
        // This is the live matrix: changing it moves the sticker.
        return matrix;
    }

    public void flip() {
        flipped = !flipped;
    }

    /**
     * Draws the sticker where its matrix places it on the layer.
     */
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            // The mirror is about the content's centre and inside the matrix, so flipping leaves
            // the corners and the hit area unchanged.
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        drawContent(canvas);
        canvas.restore();
    }

    /**
     * The four corners on the layer, clockwise from top left: x0, y0, ... x3, y3.
     */
    public float[] getCorners() {
        float[] corners = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    /**
     * Whether the point (x, y) of the layer lies on the sticker.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix zoomed to nothing has no inverse, and such a sticker can never be hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Points on the edges count as inside.
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
