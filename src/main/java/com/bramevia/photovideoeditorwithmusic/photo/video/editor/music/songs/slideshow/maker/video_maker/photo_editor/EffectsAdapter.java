package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.photo_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Horizontal strip of effect thumbnails (EditorMode.EFFECTS). The chosen thumbnail gets a
 * coloured border, and a tap reports its position to the screen, which implements
 * OnEffectListener.
 */
public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.EffectViewHolder> {

    public interface OnEffectListener {
        Void onEffectSelected(int position);
    }

    private final Context context;
    private final ArrayList<Bitmap> thumbnails;
    private final OnEffectListener listener;
    private int selectedPosition;

    public EffectsAdapter(Context context, ArrayList<Bitmap> thumbnails, EditorMode mode, int selectedPosition) {
        this.context = context;
        this.thumbnails = thumbnails;
        this.listener = (OnEffectListener) context;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (70 * density);
        int border = (int) (3 * density);
        FrameLayout frame = new FrameLayout(context);
        RecyclerView.LayoutParams frameParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameParams.setMargins(border, border, border, border);
        frame.setLayoutParams(frameParams);
        frame.setPadding(border, border, border, border);
        ImageView thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(thumbView, new FrameLayout.LayoutParams(size, size));
        return new EffectViewHolder(frame, thumbView);
    }

    @Override
    public void onBindViewHolder(final EffectViewHolder holder, int position) {
        holder.thumbView.setImageBitmap(thumbnails.get(position));
        holder.itemView.setBackgroundColor(position == selectedPosition ? Color.RED : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tapped = holder.getAdapterPosition();
                if (tapped == RecyclerView.NO_POSITION) {
                    return;
                }
                int previous = selectedPosition;
                selectedPosition = tapped;
                notifyItemChanged(previous);
                notifyItemChanged(tapped);
                listener.onEffectSelected(tapped);
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbnails.size();
    }

    static class EffectViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbView;

        EffectViewHolder(View itemView, ImageView thumbView) {
            super(itemView);
            this.thumbView = thumbView;
        }
    }
}
