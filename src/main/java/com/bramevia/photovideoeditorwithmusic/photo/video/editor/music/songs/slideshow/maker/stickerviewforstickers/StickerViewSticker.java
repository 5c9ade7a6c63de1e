/*
 * Keeps an ordered list of stickers and one current sticker. A per-gesture state machine (NONE,
 * DRAG, ZOOM) runs from ACTION_DOWN to ACTION_UP and changes the current sticker's matrix
 * directly. On ACTION_DOWN, handle hits are checked first, then the topmost sticker hit. A drag
 * translates the matrix a step at a time. A pinch rebuilds the matrix from a snapshot taken when
 * the second finger landed. A tap that never passed the touch slop counts as a click, and a second
 * tap on the same sticker within the double-tap timeout counts as a double tap. Each change is
 * reported to the optional listener after invalidate().
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.stickerviewforstickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer that draws the stickers added to it, the last added on top. While it is
 * interactive a finger selects the sticker under it, drags it, and two fingers pinch-zoom it.
 * While the controls are visible the selected sticker has a border, a delete handle at its top
 * left corner and a flip handle at its bottom left corner. A touch that meets no sticker is left
 * to the views below.
 */
public class StickerViewSticker extends View {

    public interface StickerEventListener {
        void onStickerAdded(StickerItem sticker);

        void onStickerClicked(StickerItem sticker);

        void onStickerDeleted(StickerItem sticker);

        void onStickerDragged(StickerItem sticker);

        void onStickerZoomed(StickerItem sticker);

        void onStickerFlipped(StickerItem sticker);

        void onStickerDoubleTapped(StickerItem sticker);

        void onStickerTouchedDown(StickerItem sticker);
    }

    /**
     * Gesture modes: NONE ignores moves, DRAG follows one finger, and ZOOM scales from two
     * fingers.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private final List<StickerItem> stickers = new ArrayList<>();
    private StickerItem currentSticker;
    private StickerEventListener listener;
    private boolean interactive;
    /**
     * Starts true, so a sticker added before any touch already shows its border and handles.
     */
    private boolean controlsVisible = true;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drawn handle radius, 12 dp; hit tests allow 1.5 times this.
     */
    private final float handleRadius;
    /**
     * Distance in pixels a finger must travel before a touch counts as a drag rather than a tap.
     */
    private final int touchSlop;

    private int touchMode = NONE;
    /**
     * Set once the gesture has become a drag or a pinch; while false, lifting the finger counts as
     * a tap.
     */
    private boolean moved;
    /**
     * The down point measures the slop; the last point gives each move's step.
     */
    private float downX, downY, lastX, lastY;
    private float startDistance;
    private float midX, midY;
    /**
     * Copy of the sticker's matrix when the pinch began; each pinch move starts again from it.
     */
    private final Matrix startMatrix = new Matrix();
    private long lastClickTime;
    /**
     * The last single tap's time and sticker, used to spot a double tap on the same sticker.
     */
    private StickerItem lastClickedSticker;

    public StickerViewSticker(Context context) {
        this(context, null);
    }

    public StickerViewSticker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerViewSticker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        // The dark shadow keeps the white border visible over light images.
        borderPaint.setShadowLayer(2 * density, 0, 0, Color.BLACK);
        handlePaint.setColor(Color.parseColor("#E53935"));
        handleIconPaint.setColor(Color.WHITE);
        handleIconPaint.setStyle(Paint.Style.STROKE);
        handleIconPaint.setStrokeWidth(2 * density);
    }

    public void setStickerEventListener(StickerEventListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the sticker on top, centred on the layer and shrunk to at most half of it, and makes
     * it the selected one with its controls shown.
     */
    public void addSticker(StickerItem sticker) {
        stickers.add(sticker);
        // Before layout the size is zero, so placement waits for onSizeChanged; the placed flag
        // records which stickers still need it.
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        }
        currentSticker = sticker;
        controlsVisible = true;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    private void place(StickerItem sticker) {
        // Example: on a 1000 x 800 layer, a 400 x 1000 sticker gives min(1.25, 0.4) = 0.4, so it
        // shows at 160 x 400 and is translated to (420, 200). The outer min(1, ...) keeps small
        // stickers at their own size.
        float scale = Math.min(1f, Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight()));
        Matrix matrix = sticker.getMatrix();
        // Reset first, so any earlier move, zoom or flip-independent transform is dropped and the
        // sticker is re-centred from scratch.
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
        sticker.placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only unplaced stickers are centred; placed ones keep their matrices, even when the layer
        // changes size.
        if (w > 0 && h > 0) {
            for (StickerItem sticker : stickers) {
                if (!sticker.placed) {
                    place(sticker);
                }
            }
        }
    }

    public StickerItem getCurrentSticker() {
        return currentSticker;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public void clearStickers() {
        // Stickers are dropped without any listener callback.
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    /**
     * Redraws the layer at rest: the controls are put away, so the layer shows the stickers alone
     * until a finger selects one again.
     */
    public void refresh() {
        controlsVisible = false;
        invalidate();
    }

    /**
     * Whether fingers act on the stickers; a layer that is not interactive leaves every touch to
     * the views below.
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerItem sticker : stickers) {
            sticker.draw(canvas);
        }
        // The border follows the mapped corners, so it stays on the sticker's edge when zoomed.
        if (controlsVisible && currentSticker != null) {
            float[] c = currentSticker.getCorners();
            Path border = new Path();
            border.moveTo(c[0], c[1]);
            border.lineTo(c[2], c[3]);
            border.lineTo(c[4], c[5]);
            border.lineTo(c[6], c[7]);
            border.close();
            canvas.drawPath(border, borderPaint);

            // Delete handle: a cross in a circle at the top left corner.
            float d = handleRadius / 2.5f;
            // Controls are drawn after every sticker, so they stay visible above stickers added
            // later.
            canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
            canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, handleIconPaint);
            canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, handleIconPaint);

            // Flip handle: a double arrow in a circle at the bottom left corner.
            canvas.drawCircle(c[6], c[7], handleRadius, handlePaint);
            canvas.drawLine(c[6] - d, c[7], c[6] + d, c[7], handleIconPaint);
            canvas.drawLine(c[6] - d, c[7], c[6] - d / 2, c[7] - d / 2, handleIconPaint);
            canvas.drawLine(c[6] - d, c[7], c[6] - d / 2, c[7] + d / 2, handleIconPaint);
            canvas.drawLine(c[6] + d, c[7], c[6] + d / 2, c[7] - d / 2, handleIconPaint);
            canvas.drawLine(c[6] + d, c[7], c[6] + d / 2, c[7] + d / 2, handleIconPaint);
        }
    }

    private boolean onHandle(float x, float y, float hx, float hy) {
        // Example: with a 12 dp radius, a touch counts within 18 dp of the handle centre, which is
        // a larger target than the drawn circle.
        return Math.hypot(x - hx, y - hy) <= handleRadius * 1.5f;
    }

    private StickerItem findStickerAt(float x, float y) {
        // The search runs from the end of the list, matching draw order, so the sticker drawn on
        // top wins where stickers overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!interactive) {
            // Returning false lets the whole gesture pass to the views below.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Handles are tested before stickers, because they sit on the corners and partly
                // outside the sticker's bounds. Where both handles overlap on a tiny sticker,
                // delete wins.
                if (controlsVisible && currentSticker != null) {
                    float[] c = currentSticker.getCorners();
                    if (onHandle(x, y, c[0], c[1])) {
                        StickerItem deleted = currentSticker;
                        // The current sticker is removed before the listener hears of it, so the
                        // listener sees the list without it.
                        stickers.remove(deleted);
                        currentSticker = null;
                        touchMode = NONE;
                        invalidate();
                        if (listener != null) {
                            listener.onStickerDeleted(deleted);
                        }
                        return true;
                    }
                    if (onHandle(x, y, c[6], c[7])) {
                        currentSticker.flip();
                        touchMode = NONE;
                        invalidate();
                        if (listener != null) {
                            listener.onStickerFlipped(currentSticker);
                        }
                        return true;
                    }
                }
                StickerItem touched = findStickerAt(x, y);
                if (touched == null) {
                    touchMode = NONE;
                    // Returning false on ACTION_DOWN gives up the rest of this gesture. The
                    // previous current sticker and its controls stay as they were.
                    return false;
                }
                currentSticker = touched;
                controlsVisible = true;
                touchMode = DRAG;
                moved = false;
                downX = lastX = x;
                downY = lastY = y;
                invalidate();
                if (listener != null) {
                    listener.onStickerTouchedDown(touched);
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first two pointers are used; a pinch with no selected sticker is
                // ignored.
                if (currentSticker != null && event.getPointerCount() >= 2) {
                    startDistance = distance(event);
                    midX = (event.getX(0) + event.getX(1)) / 2f;
                    midY = (event.getY(0) + event.getY(1)) / 2f;
                    startMatrix.set(currentSticker.getMatrix());
                    touchMode = ZOOM;
                    // Setting moved here means lifting the fingers after a pinch is not read as a
                    // click.
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentSticker == null) {
                    return true;
                }
                if (touchMode == DRAG) {
                    // Below the slop nothing moves, so a slightly shaky tap still counts as a
                    // click.
                    if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                        return true;
                    }
                    moved = true;
                    // The translation is added step by step from the last point, so an earlier
                    // zoom or move is kept.
                    currentSticker.getMatrix().postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                    if (listener != null) {
                        listener.onStickerDragged(currentSticker);
                    }
                } else if (touchMode == ZOOM && event.getPointerCount() >= 2 && startDistance > 0) {
                    // Example: fingers 200 px apart at the start and 300 px now give a scale of
                    // 1.5 from startMatrix about the starting midpoint; because the scale is not
                    // compounded per move, moving back to 200 px restores the size.
                    float scale = distance(event) / startDistance;
                    Matrix matrix = currentSticker.getMatrix();
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                    invalidate();
                    if (listener != null) {
                        listener.onStickerZoomed(currentSticker);
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The zoom ends; the sticker stays put until all fingers are lifted.
                touchMode = NONE;
                return true;
            case MotionEvent.ACTION_UP:
                // A click is a single-finger touch on a sticker that never passed the slop.
                if (touchMode == DRAG && !moved && currentSticker != null) {
                    long now = event.getEventTime();
                    // Event times keep both taps on one clock. Clearing lastClickedSticker means a
                    // third quick tap starts a new pair and does not count as another double tap.
                    if (currentSticker == lastClickedSticker && now - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
                        lastClickedSticker = null;
                        if (listener != null) {
                            listener.onStickerDoubleTapped(currentSticker);
                        }
                    } else {
                        lastClickedSticker = currentSticker;
                        lastClickTime = now;
                        if (listener != null) {
                            listener.onStickerClicked(currentSticker);
                        }
                    }
                }
                touchMode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                return true;
            default:
                return true;
        }
    }

    /**
     * Distance between the first two pointers; callers check that there are at least two.
     */
    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
