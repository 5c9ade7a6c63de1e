/*
 * Shows the image list held by the application object as a grid of thumbnails that can be
 * reordered, edited and removed. Every read and write goes straight to app.getImageList(), so
 * other screens see swaps and removals at once. swapItems swaps two entries in place and reports
 * only a move. A removal rebinds the whole grid, so numbers, positions and remove-button
 * visibility are recomputed. Before the item goes, the removal clamps the application's selected
 * index and sets the arrangeChanged flag; afterwards it tells the optional listener which clip was
 * removed.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.model.ImageClip;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.photo_editor.PhotoEditorActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Collections;

public class ArrangeAdapter extends RecyclerView.Adapter<ArrangeAdapter.ArrangeViewHolder> {

    Context context;
    private RequestManager glideRequests;
    /**
     * Application singleton whose image list is the adapter's only data source; nothing is held
     * locally.
     */
    private MyApplication app;
    /**
     * Optional; when null a removal still happens but no one is told which clip went.
     */
    private ItemClickListener<Object> listener;
    private LayoutInflater inflater;


    public ArrangeAdapter(Context context) {
        this.app = MyApplication.getInstance();
        inflater = LayoutInflater.from(context);
        glideRequests = Glide.with(context);
        this.context = context;
    }

    @Override
    public ArrangeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.videomaker_grid_arrange_item, parent, false);

        final ArrangeViewHolder holder = new ArrangeViewHolder(view);
        if (getItemViewType(viewType) == 1) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return holder;
    }

    public void setListener(ItemClickListener<Object> listener) {
        this.listener = listener;
    }


    /**
     * Reports a move rather than a change, so rows are animated without rebinding and keep the
     * position captured at their last bind. Both indexes must be in range or Collections.swap
     * throws IndexOutOfBoundsException.
     */
    public synchronized void swapItems(int fromPosition, int toPosition) {
        Collections.swap(app.getImageList(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return app.getImageList().size();

    }

    public ImageClip getItem(int position) {
        ArrayList<ImageClip> list = app.getImageList();
        // An out-of-range position yields a fresh empty ImageClip instead of throwing.
        if (list.size() <= position) return new ImageClip();
        return list.get(position);
    }

    @Override
    public void onBindViewHolder(final ArrangeViewHolder holder, final int position) {
        // A recycled view may have been made invisible in onCreateViewHolder, so each bind shows
        // it again.
        holder.itemView.setVisibility(View.VISIBLE);
        final ImageClip clip = getItem(position);

        // The thumbnail is loaded from the full image path, overwriting any earlier thumbPath on
        // the shared clip.
        clip.thumbPath = clip.path;
        glideRequests.load(clip.thumbPath).into(holder.thumbView);

        // The remove button appears only with three or more images, so this screen cannot shrink
        // the list below two: with 3 images one is removed, the rebind sees 2 and hides every
        // button.
        if (getItemCount() <= 2) {
            holder.removeButton.setVisibility(View.GONE);
        } else {
            holder.removeButton.setVisibility(View.VISIBLE);
        }

        holder.editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent(context, PhotoEditorActivity.class);
                // The editor receives the image path and the position captured when this row was
                // bound.
                mIntent.putExtra("edit_image", clip.path);
                mIntent.putExtra("pos", position);
                context.startActivity(mIntent);

            }
        });
        // Numbering is 1-based, e.g. position 2 shows "3"; the holder makes this label invisible
        // and binding does not change that.
        holder.numberText.setText("" + (position + 1));
        holder.removeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clamps the selected index before the list shrinks: with selectedIndex 4 and
                // position 2 it becomes min(4, 1) = 1, and removing position 0 gives 0.
                app.selectedIndex = Math.min(app.selectedIndex, Math.max(0, position - 1));
                MyApplication.arrangeChanged = true;
                app.removeItem(position);
                if (listener != null)
                    listener.onItemClick(v, clip);
                // A full refresh is needed because every later row's number, position and
                // remove-button visibility may change.
                notifyDataSetChanged();
            }
        });
    }

    public class ArrangeViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        private TextView numberText;
        private ImageView thumbView, removeButton, editButton;

        public ArrangeViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            numberText = itemView.findViewById(R.id.textNumber);
            numberText.setVisibility(View.INVISIBLE);
            thumbView = itemView.findViewById(R.id.ivThumb);
            removeButton = itemView.findViewById(R.id.ivRemove);
            editButton = itemView.findViewById(R.id.ivEdit);

        }
    }


}
