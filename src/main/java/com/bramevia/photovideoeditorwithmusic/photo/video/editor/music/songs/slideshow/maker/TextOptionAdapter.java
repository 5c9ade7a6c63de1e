/*
 * The sample views are built in code rather than inflated. Typefaces are loaded lazily into a
 * per-position cache. A single selected index drives the highlight. A tap moves the selection,
 * rebinds the old and new rows, and reports the new font to the host only in EditorMode.TEXTS. Of
 * the listener's four methods, this adapter calls only onFontSelected; the others are for the
 * host's own use.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.photo_editor.EditorMode;

/**
 * Strip of sample texts for the text tool. Sample i is drawn in font i, the asset
 * fonts/f(i+1).ttf, and a tap on it calls the hosting activity's onFontSelected(i). The hosting
 * context must implement TextOptionListener.
 */
public class TextOptionAdapter extends RecyclerView.Adapter<TextOptionAdapter.SampleHolder> {

    public interface TextOptionListener {
        void onTextSizeSelected(int position);

        void onTextColorSelected(int position);

        void onFontSelected(int position);

        void onTextChanged(String text);
    }

    private final Context context;
    private final String[] samples;
    private final EditorMode mode;
    /**
     * Cache of loaded fonts, indexed like samples, with null meaning not read yet; getTypeface
     * fills it.
     */
    private final Typeface[] typefaces;
    /**
     * Index of the highlighted sample, given by the caller at construction and changed on each
     * tap.
     */
    private int selectedIndex;

    public TextOptionAdapter(Context context, String[] samples, EditorMode mode, int selectedIndex) {
        this.context = context;
        this.samples = samples;
        this.mode = mode;
        this.selectedIndex = selectedIndex;
        // Sized to match samples, so every bound position has a cache slot.
        this.typefaces = new Typeface[samples.length];
    }

    @Override
    public int getItemCount() {
        return samples.length;
    }

    @Override
    public SampleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Density turns dp into pixels; at density 2 the minimum width is 128 px and the side
        // padding is 24 px.
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        // The row's full height lets each sample fill the strip vertically, while its width
        // follows its text.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setMinWidth((int) (64 * density));
        textView.setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        return new SampleHolder(textView);
    }

    @Override
    public void onBindViewHolder(final SampleHolder holder, final int position) {
        holder.sampleText.setText(samples[position]);
        // Rebinding reuses the cached font, so scrolling does not read the asset again.
        holder.sampleText.setTypeface(getTypeface(position));
        // The chosen sample is shown in white on red, the others in black.
        holder.sampleText.setTextColor(position == selectedIndex ? Color.WHITE : Color.BLACK);
        holder.sampleText.setBackgroundColor(position == selectedIndex ? Color.parseColor("#E53935") : Color.TRANSPARENT);
        holder.sampleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old index is kept so that row can be redrawn without its highlight.
                int previous = selectedIndex;
                // The holder's current adapter position is read at tap time, not the position
                // captured at bind time, which can be stale once rows move.
                selectedIndex = holder.getAdapterPosition();
                // Both rows are rebound, so exactly the tapped sample ends up highlighted; for
                // example, a tap on 3 while 1 is selected redraws 1 in black and 3 in white on
                // red.
                notifyItemChanged(previous);
                notifyItemChanged(selectedIndex);
                // In other modes the highlight still moves but nothing is reported. The cast fails
                // with a ClassCastException if the context does not implement TextOptionListener.
                if (mode == EditorMode.TEXTS) {
                    ((TextOptionListener) context).onFontSelected(selectedIndex);
                }
            }
        });
    }

    /**
     * Font of sample i, read once from the assets.
     */
    private Typeface getTypeface(int position) {
        // Position 0 loads fonts/f1.ttf; the asset must exist for every sample, or createFromAsset
        // fails.
        if (typefaces[position] == null) {
            typefaces[position] = Typeface.createFromAsset(context.getAssets(), "fonts/f" + (position + 1) + ".ttf");
        }
        return typefaces[position];
    }

    static class SampleHolder extends RecyclerView.ViewHolder {
        private final TextView sampleText;

        SampleHolder(TextView itemView) {
            super(itemView);
            this.sampleText = itemView;
        }
    }
}
