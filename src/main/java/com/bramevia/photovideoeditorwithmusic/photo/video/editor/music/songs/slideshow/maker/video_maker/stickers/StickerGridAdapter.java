/*
 * Shows every sticker drawable as a square cell one third of the screen wide, loading each one
 * with Glide, and reports a tapped cell's position to the hosting context. The host must implement
 * OnStickerSelectedListener, because the click handler casts the context to it.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.stickers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;

import com.bumptech.glide.Glide;

public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.StickerViewHolder> {
    private int[] stickerIds;
    private Context context;
    private LayoutInflater inflater;
    DisplayMetrics displayMetrics;

    public StickerGridAdapter(Context context, int[] stickerIds) {
        this.stickerIds = stickerIds;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Screen metrics are read once here, and the view holder uses the width to size every
        // cell.
        displayMetrics = this.context.getResources().getDisplayMetrics();
    }

    @Override
    public int getItemCount() {
        return stickerIds.length;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Glide loads the sticker resource into the image.
        Glide.with(context).load(stickerIds[position]).into(holder.image);
        // The tap reports the adapter position, which equals the index into stickerIds because
        // this list has no other rows. A context that does not implement OnStickerSelectedListener
        // fails the cast with ClassCastException on tap.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnStickerSelectedListener) context).onStickerSelected(position);
            }
        });
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.videomaker_stickers_grid_item, null);
        return new StickerViewHolder(itemView);
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;

        StickerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_item);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Width and height are both a third of the screen width, so cells stay square and
            // three fill a row; on a 1080-pixel-wide screen each cell is 360 pixels.
            image.getLayoutParams().width = displayMetrics.widthPixels / 3;
            image.getLayoutParams().height = displayMetrics.widthPixels / 3;
        }
    }

    public interface OnStickerSelectedListener {
        void onStickerSelected(int position);
    }
}
