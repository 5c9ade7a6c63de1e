/*
 * Shows a thumbnail for each image clip held by MyApplication. Thumbnails are 64 dp squares loaded
 * by Glide from each clip's path. The adapter is empty until refresh() first copies the list.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.model.ImageClip;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

/**
 * Strip of thumbnails of the chosen clips, in the order MyApplication holds them. The strip
 * keeps its own copy of the list; refresh() takes the clips again after they changed.
 */
public class ImageStripAdapter extends RecyclerView.Adapter<ImageStripAdapter.ThumbHolder> {

    private final Context context;
    private final RequestManager glideRequests;
    /**
     * Private copy of the clips, so later changes to the app's list appear only after refresh().
     */
    private final ArrayList<ImageClip> clips = new ArrayList<>();

    public ImageStripAdapter(Context context) {
        this.context = context;
        // One Glide request manager, tied to the context's lifecycle, serves every bind.
        this.glideRequests = Glide.with(context);
    }

    public void refresh() {
        clips.clear();
        clips.addAll(MyApplication.getInstance().getImageList());
        // The whole strip is rebound, since any clip may have been added, removed or moved.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return clips.size();
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3, each thumbnail is 192 px square with 6 px margins.
        int size = (int) (64 * density);
        int margin = (int) (2 * density);
        ImageView imageView = new ImageView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(params);
        // Center crop fills the square, cutting off the image's longer side.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ThumbHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        // Loading into a reused view replaces its earlier request, so a recycled thumbnail does
        // not show the wrong image.
        glideRequests.load(clips.get(position).path).into(holder.thumbView);
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbView;

        ThumbHolder(ImageView itemView) {
            super(itemView);
            this.thumbView = itemView;
        }
    }
}
