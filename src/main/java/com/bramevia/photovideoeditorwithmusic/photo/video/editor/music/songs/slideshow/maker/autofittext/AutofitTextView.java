package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.autofittext;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size, down to a minimum, until the widest line of its text fits
 * the width left inside its padding. The size set in the layout or through setTextSize is the
 * largest size used.
 */
public class AutofitTextView extends TextView {
    private static final float MIN_TEXT_SIZE_SP = 8f;

    private float maxTextSize;
    private float minTextSize;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size from the layout attributes becomes the ceiling; fitting only ever shrinks below
        // it.
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        refitText();
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The ceiling is stored in pixels, whatever the caller's unit, and before refitText runs
        // so the fit starts from it.
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(unit, size);
        refitText();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        refitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width decides the fit, so a height change alone is ignored.
        if (w != oldw) {
            refitText();
        }
    }

    private void refitText() {
        // Called from TextView's own constructor too, before the sizes above are known.
        if (maxTextSize <= 0) {
            return;
        }
        // Compound paddings include any drawables beside the text, so the text gets only the width
        // between them.
        int availableWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (availableWidth <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Shrinks in 0.5px steps and measures every line at each step. Going from 40px to 20px
        // takes 40 rounds.
        while (size > minTextSize && widestLine(paint) > availableWidth) {
            size = Math.max(minTextSize, size - 0.5f);
            paint.setTextSize(size);
        }
        // Setting an unchanged size would only cause another layout pass.
        if (size != getTextSize()) {
            // The superclass call keeps the shrunk size from becoming the new ceiling.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private float widestLine(TextPaint paint) {
        float widest = 0;
        for (String line : getText().toString().split("\n")) {
            widest = Math.max(widest, paint.measureText(line));
        }
        return widest;
    }
}
