/*
 * A RecyclerView adapter that shows one thumbnail per entry of values, loaded by Glide as a
 * drawable resource id. It highlights the entry at selectedIndex in a style chosen by effectType.
 * A tap stores the new index, reports it through the EffectSelectionListener method that matches
 * effectType, and rebinds every row so the old highlight clears. The context is cast to
 * EffectSelectionListener on each tap, so it must implement that interface. labels is read only
 * for STICKERS.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.add_audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.video_creation.Video_preview_activity;

import com.bumptech.glide.Glide;

public class EffectThumbAdapter extends RecyclerView.Adapter<EffectThumbAdapter.ThumbHolder> {

    /**
     * Drawable resource ids, one per thumbnail; the array length sets the item count.
     */
    private int[] values;
    /**
     * Captions indexed like values; read only for STICKERS, and then it needs at least
     * values.length entries.
     */
    private String[] labels;
    private LayoutInflater inflater;
    private Context context;
    private int selectedIndex = 0;
    private EffectType effectType;

    /**
     * The context must implement this; exactly one method fires per tap, chosen by effectType.
     */
    public interface EffectSelectionListener {
        void onFrameSelected(int position);
        void onBackgroundSelected(int position);
        void onStickerSelected(int position);
        void onDotSelected(int position);
    }

    public EffectThumbAdapter(Video_preview_activity videoPreviewActivity, int[] values, String[] labels, EffectType effectType, int position) {
        this.values = values;
        this.labels = labels;
        setContext(videoPreviewActivity, effectType);
        // Set after setContext, which resets selectedIndex to 0; swapping the two lines would
        // always start at the first thumbnail.
        this.selectedIndex = position;
    }

    private void setContext(Context context, EffectType effectType) {
        this.effectType = effectType;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedIndex = 0;
    }

    @Override
    public int getItemCount() {
        return this.values.length;
    }

    @Override
    public void onBindViewHolder(final ThumbHolder thumbHolder, @SuppressLint("RecyclerView") final int position) {
        // Each case sets every property it changes in both branches, since recycled holders keep
        // the previous row's scale and background.
        switch (this.effectType) {
            case FRAMES:
                thumbHolder.label.setVisibility(View.GONE);
                if (this.selectedIndex == position) {
                    // Selected frames are enlarged to 1.3 times their size; the others are set
                    // back to 1.0.
                    thumbHolder.thumbImage.setScaleX(1.3f);
                    thumbHolder.thumbImage.setScaleY(1.3f);
                } else {
                    thumbHolder.thumbImage.setScaleX(1.0f);
                    thumbHolder.thumbImage.setScaleY(1.0f);
                }
                break;
            case BGS:
                thumbHolder.label.setVisibility(View.GONE);
                if (this.selectedIndex == position) {
                    thumbHolder.thumbImage.setScaleX(1.3f);
                    thumbHolder.thumbImage.setScaleY(1.3f);
                    // Backgrounds add a highlight behind the enlarged thumbnail; resource 0
                    // removes it on unselected rows.
                    thumbHolder.thumbImage.setBackgroundResource(R.drawable.d);
                } else {
                    thumbHolder.thumbImage.setScaleX(1.0f);
                    thumbHolder.thumbImage.setScaleY(1.0f);
                    thumbHolder.thumbImage.setBackgroundResource(0);
                }
                break;
            case STICKERS:
                thumbHolder.label.setVisibility(View.VISIBLE);
                thumbHolder.label.setText(this.labels[position]);
                thumbHolder.container.setBackgroundResource(R.drawable.transbg1);
                if (this.selectedIndex == position) {
                    thumbHolder.thumbImage.setImageResource(R.drawable.play);
                    thumbHolder.container.setBackgroundResource(R.drawable.btn_bg);
                    // Selected and unselected stickers differ in icon, container background and
                    // caption color.
                    thumbHolder.label.setTextColor(Color.parseColor("#000cba"));
                } else {
                    thumbHolder.thumbImage.setImageResource(R.drawable.pause);
                    thumbHolder.container.setBackgroundResource(R.drawable.transbg1);
                    thumbHolder.label.setTextColor(Color.parseColor("#b1000000"));
                }
                break;
            case DOTS:
                thumbHolder.label.setVisibility(View.GONE);
                thumbHolder.container.setBackgroundResource(R.color.selctd5);
                // Dots keep scale 1.0 either way, so selection shows only through the thumbnail
                // background.
                if (this.selectedIndex == position) {
                    thumbHolder.thumbImage.setScaleX(1.0f);
                    thumbHolder.thumbImage.setScaleY(1.0f);
                    thumbHolder.thumbImage.setBackgroundResource(R.drawable.btn_bg);
                } else {
                    thumbHolder.thumbImage.setScaleX(1.0f);
                    thumbHolder.thumbImage.setScaleY(1.0f);
                    thumbHolder.thumbImage.setBackgroundResource(R.drawable.transbg1);
                }
                break;
        }
        // Runs after the switch for every type, loading values[position] into the same image view.
        Glide.with(this.context).load(this.values[position]).into(thumbHolder.thumbImage);
        thumbHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is stored before the callback so that the rebind below highlights the
                // tapped thumbnail.
                EffectThumbAdapter.this.selectedIndex = position;
                switch (EffectThumbAdapter.this.effectType) {
                    case FRAMES:
                        ((EffectSelectionListener) EffectThumbAdapter.this.context).onFrameSelected(position);
                        break;
                    case BGS:
                        ((EffectSelectionListener) EffectThumbAdapter.this.context).onBackgroundSelected(position);
                        break;
                    case STICKERS:
                        ((EffectSelectionListener) EffectThumbAdapter.this.context).onStickerSelected(position);
                        break;
                    case DOTS:
                        ((EffectSelectionListener) EffectThumbAdapter.this.context).onDotSelected(position);
                        break;
                }
                // Rebinds all rows, because the previously highlighted row is not tracked
                // separately.
                EffectThumbAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ThumbHolder(this.inflater.inflate(R.layout.bg_recycle, null));
    }

    /**
     * Caches the image, caption and container views of one bg_recycle row so that binding avoids
     * repeated lookups.
     */
    class ThumbHolder extends RecyclerView.ViewHolder {
        private final LinearLayout container;
        private final TextView label;
        private final ImageView thumbImage;

        ThumbHolder(View view) {
            super(view);
            this.thumbImage = view.findViewById(R.id.iv_recycle);
            this.label = view.findViewById(R.id.stk_text);
            this.container = view.findViewById(R.id.lin_slct);
        }
    }
}
