/*
 * A horizontal seek bar that works as a color picker: its track is painted with an eight-stop
 * gradient, and its progress from 0 to 1791 is turned into an opaque RGB color. The view is its
 * own SeekBar listener. It converts each progress change to a color and passes it, along with
 * touch start and stop, to one OnColorSeekbarChangeListener. The gradient and the range are
 * applied from onSizeChanged, so they appear once the view has a size.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class ColorPickerSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    /**
     * The one outside receiver of color and touch events. While it is null, onProgressChanged
     * skips the color math entirely.
     */
    private OnColorSeekbarChangeListener listener;

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view registers itself because SeekBar holds a single change listener. Outside code
        // should use setOnColorSeekbarChangeListener, since calling setOnSeekBarChangeListener
        // would replace this and stop the color callbacks.
        setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int b;
        int r = 0;
        int g = 0;
        if (this.listener != null) {
            // Each 256-step segment of the progress range moves along one edge of the RGB cube
            if (progress < 256) {
                // Segment 0 runs from black to blue, with r and g left at their initial 0.
                b = progress;
            } else if (progress < 512) {
                g = progress % 256;
                // This segment runs from blue to green. For example, progress 300 gives g = 300 %
                // 256 = 44 and b = 255 - 44 = 211.
                b = 255 - g;
            } else if (progress < 768) {
                g = 255;
                // The starting progress of 600 lands here: r = 0, g = 255, b = 600 % 256 = 88.
                b = progress % 256;
            } else if (progress < 1024) {
                r = progress % 256;
                g = 255 - r;
                // This segment runs from cyan to red: r rises while g and b fall together from
                // 255.
                b = 255 - r;
            } else if (progress < 1280) {
                r = 255;
                b = progress % 256;
            } else if (progress < 1536) {
                r = 255;
                g = progress % 256;
                b = 255 - g;
            } else if (progress < 1792) {
                r = 255;
                g = 255;
                b = progress % 256;
            } else {
                // Reached only above the 1791 maximum set in applyColorGradient; every channel
                // stays 0, which gives black.
                b = 0;
            }
            try {
                // Alpha is fixed at 255. Any exception the listener throws is swallowed, so
                // dragging goes on.
                this.listener.onColorChanged(seekBar, Color.argb(255, r, g, b), fromUser);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilding the gradient on every size change keeps its end point matched to the new
        // width.
        applyColorGradient();
    }

    public void applyColorGradient() {
        Shader gradient = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The gradient ends at the measured width minus the thumb's width and is clamped past
            // that point. Its eight stops are the end colors of the seven progress segments, in
            // the same order, so the track under the thumb matches the reported color. Below Jelly
            // Bean the shader stays null and the track has no gradient.
            gradient = new LinearGradient(0.0f, 0.0f, getMeasuredWidth() - getThumb().getIntrinsicWidth(), 0.0f, new int[]{Color.BLACK, Color.BLUE, Color.GREEN, Color.CYAN, Color.RED, Color.MAGENTA, Color.YELLOW, Color.WHITE}, null, Shader.TileMode.CLAMP);
        }
        ShapeDrawable shape = new ShapeDrawable(new RectShape());
        shape.getPaint().setShader(gradient);
        setProgressDrawable(shape);
        // 1791 = 7 * 256 - 1, which covers the seven segments used by onProgressChanged. The range
        // and the starting position are set on the first layout only, so a later resize keeps the
        // chosen color.
        if (getMax() != 1791) {
            setMax(1791);
            setProgress(600);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.listener != null) {
            try {
                this.listener.onStartTrackingTouch(seekBar);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.listener != null) {
            try {
                this.listener.onStopTrackingTouch(seekBar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null silences the color and touch callbacks.
     */
    public void setOnColorSeekbarChangeListener(OnColorSeekbarChangeListener listener) {
        this.listener = listener;
    }

    public interface OnColorSeekbarChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
