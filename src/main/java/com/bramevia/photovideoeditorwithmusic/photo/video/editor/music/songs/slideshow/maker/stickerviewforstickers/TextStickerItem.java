package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.stickerviewforstickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A sticker showing text in a typeface, colour and alignment. Its size fits its text: the box is
 * as wide as the longest line (at most four fifths of the screen width, longer lines wrap) and as
 * high as the lines, with a small margin.
 */
public class TextStickerItem extends StickerItem {

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final int maxTextWidth;
    private final int padding;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout textLayout;

    public TextStickerItem(Context context) {
        // 28sp, which is 56px at a font scale of 2.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, context.getResources().getDisplayMetrics()));
        textPaint.setColor(Color.WHITE);
        // Four fifths of the screen: 864px on a 1080px-wide screen. The minimum of 1 keeps the
        // layout width positive.
        maxTextWidth = Math.max(1, context.getResources().getDisplayMetrics().widthPixels * 4 / 5);
        padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        resizeText();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        resizeText();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        resizeText();
    }

    public void setTextColor(int color) {
        // Only the colour changes, so no new layout is needed; the colour shows at the next draw.
        textPaint.setColor(color);
    }

    public void setTextAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        resizeText();
    }

    /**
     * Lays the text out again and fits the sticker's box to it.
     */
    public void resizeText() {
        float widest = 0;
        for (String line : text.split("\n", -1)) {
            widest = Math.max(widest, textPaint.measureText(line));
        }
        // Rounded up so the widest line fits without wrapping, e.g. 201.3 becomes 202. Wider text
        // is capped and wraps. Empty text gets width 1.
        int width = Math.max(1, Math.min((int) Math.ceil(widest), maxTextWidth));
        // Spacing 1.0 plus 0 and no extra font padding, so the height is just the lines.
        textLayout = new StaticLayout(text, textPaint, width, alignment, 1.0f, 0.0f, false);
    }

    @Override
    public int getWidth() {
        // The margin is added on both sides: 8dp each.
        return textLayout.getWidth() + 2 * padding;
    }

    @Override
    public int getHeight() {
        return textLayout.getHeight() + 2 * padding;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.save();
        // Shifts the text inside the margin counted in getWidth and getHeight.
        canvas.translate(padding, padding);
        textLayout.draw(canvas);
        canvas.restore();
    }
}
