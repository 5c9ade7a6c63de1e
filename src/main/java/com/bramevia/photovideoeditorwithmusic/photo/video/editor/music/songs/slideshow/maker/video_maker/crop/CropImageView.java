package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap with a square crop frame over it. The frame starts as the largest centred square
 * of the image and can be dragged by a finger; outside it the image is dimmed. The frame is kept
 * in bitmap pixels, so getCroppedBitmap() cuts exactly the framed square of the (rotated) image.
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        SQUARE
    }

    public enum Rotation {
        ROTATE_90D(90);

        private final int degrees;

        Rotation(int degrees) {
            this.degrees = degrees;
        }
    }

    /**
     * The image as currently shown, after any rotations. The frame's coordinates refer to it.
     */
    private Bitmap sourceBitmap;
    // Frame in bitmap pixels
    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private float lastTouchX, lastTouchY;
    private boolean dragging;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // toViewRect and the drag mapping read the image matrix this scale type sets up.
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        dimPaint.setColor(Color.parseColor("#99000000"));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The frame is reset for the new bitmap before the superclass shows it.
        sourceBitmap = bitmap;
        resetFrame();
        super.setImageBitmap(bitmap);
    }

    // SQUARE is the one mode: the frame is reset to the largest centred square
    public void setCropMode(CropMode mode) {
        resetFrame();
        invalidate();
    }

    public void rotateImage(Rotation rotation) {
        if (sourceBitmap == null) {
            return;
        }
        // A 90° turn swaps the sides, so 1200x800 becomes 800x1200. The result becomes the new
        // source, so turns add up and the frame is reset.
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation.degrees);
        setImageBitmap(Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true));
    }

    /**
     * The framed square of the shown image, at the bitmap's own resolution; null when no image is
     * set.
     */
    public Bitmap getCroppedBitmap() {
        if (sourceBitmap == null) {
            return null;
        }
        // Rounding can push the square past an edge, so side is cut to fit. With left 100.6 and
        // width 1000 in a 1100 px bitmap: left 101, side min(1000, 999) = 999.
        int left = Math.round(frame.left);
        int top = Math.round(frame.top);
        int side = Math.min(Math.round(frame.width()),
                Math.min(sourceBitmap.getWidth() - left, sourceBitmap.getHeight() - top));
        return Bitmap.createBitmap(sourceBitmap, left, top, side, side);
    }

    // The largest square of the image, centred
    private void resetFrame() {
        // An empty frame makes onDraw skip the overlay.
        if (sourceBitmap == null) {
            frame.setEmpty();
            return;
        }
        float width = sourceBitmap.getWidth();
        float height = sourceBitmap.getHeight();
        float side = Math.min(width, height);
        // For 1200x800 the side is 800 and the frame is (200,0)-(1000,800).
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
    }

    // Maps bitmap pixels to view pixels the way ImageView draws the bitmap
    private RectF toViewRect(RectF bitmapRect) {
        RectF rect = new RectF(bitmapRect);
        getImageMatrix().mapRect(rect);
        // The image matrix leaves out the view's padding, so it is added here.
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap == null || frame.isEmpty()) {
            return;
        }
        RectF image = toViewRect(new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()));
        RectF shownFrame = toViewRect(frame);
        Path outside = new Path();
        // Even-odd filling makes the frame a hole, so only the image around it is dimmed and the
        // letterbox bars are left alone.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(image, Path.Direction.CW);
        outside.addRect(shownFrame, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(shownFrame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sourceBitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a touch outside the frame means this view gets no further
                // events of that gesture.
                dragging = toViewRect(frame).contains(event.getX(), event.getY());
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // A finger move in view pixels, turned into bitmap pixels
                    float[] move = {event.getX() - lastTouchX, event.getY() - lastTouchY};
                    Matrix inverse = new Matrix();
                    getImageMatrix().invert(inverse);
                    // mapVectors ignores translation, so only the inverse scale applies to the
                    // move.
                    inverse.mapVectors(move);
                    // Keeps the frame inside the bitmap. With left at 10, a move of -30 gives dx =
                    // -10.
                    float dx = Math.max(-frame.left, Math.min(move[0], sourceBitmap.getWidth() - frame.right));
                    float dy = Math.max(-frame.top, Math.min(move[1], sourceBitmap.getHeight() - frame.bottom));
                    frame.offset(dx, dy);
                    // Updated even when the move was clamped, so a push past an edge is dropped
                    // and moving back moves the frame at once.
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return super.onTouchEvent(event);
    }
}
