/*
 * Lists border frames for the preview screen. When one is picked, the adapter tells the activity
 * and writes that frame to a PNG file, scaled to the output video size. Three arrays are read at
 * the same position, 15 entries each: defaultFrameIds gives the drawable applied, thumbnailIds the
 * picture shown and frameNames the label. The activity owns the current selection. Rows compare
 * their frame id with activity.getSelectedFrame() when bound, and a click notifies the old and new
 * rows so their checkboxes are redrawn. Position 0 carries -1, which sends -1 to the activity and
 * writes no file.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.image.BitmapScaler;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.storage.AppFolders;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.video_creation.Video_preview_activity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {


    Video_preview_activity activity;
    private LayoutInflater inflater;
    /**
     * Row order the adapter uses; border_frame_14 sits fourth here so each id lines up with
     * thumbnailIds and frameNames at the same index.
     */
    private int[] defaultFrameIds = new int[]{-1,
            R.drawable.border_frame_1,
            R.drawable.border_frame_2,

            R.drawable.border_frame_14,
            R.drawable.border_frame_3,
            R.drawable.border_frame_4,
            R.drawable.border_frame_5,
            R.drawable.border_frame_6,
            R.drawable.border_frame_7,
            R.drawable.border_frame_8,
            R.drawable.border_frame_9,
            R.drawable.border_frame_10,
            R.drawable.border_frame_11,
            R.drawable.border_frame_12,
            R.drawable.border_frame_13

    };
    private int[] frameIds = new int[]{-1,
            R.drawable.border_frame_1,
            R.drawable.border_frame_2,

            R.drawable.border_frame_3,
            R.drawable.border_frame_4,
            R.drawable.border_frame_5,
            R.drawable.border_frame_6,
            R.drawable.border_frame_7,
            R.drawable.border_frame_8,
            R.drawable.border_frame_9,
            R.drawable.border_frame_10,
            R.drawable.border_frame_11,
            R.drawable.border_frame_12,
            R.drawable.border_frame_13,
            R.drawable.border_frame_14

    };

    /**
     * Index 0 shows a placeholder picture because its frame id is -1, not a drawable.
     */
    private int[] thumbnailIds = new int[]{R.drawable.no_frame1,
            R.drawable.border_frame_1,
            R.drawable.border_frame_2,

            R.drawable.border_frame_14,
            R.drawable.border_frame_3,
            R.drawable.border_frame_4,
            R.drawable.border_frame_5,
            R.drawable.border_frame_6,
            R.drawable.border_frame_7,
            R.drawable.border_frame_8,
            R.drawable.border_frame_9,
            R.drawable.border_frame_10,
            R.drawable.border_frame_11,
            R.drawable.border_frame_12,
            R.drawable.border_frame_13

    };
    /**
     * Labels by row position; must stay the same length as the id arrays or binding a row throws.
     */
    private String[] frameNames = new String[]{"No Frame",
            "Classic 1",
            "Classic 2",
            "Classic 3",
            "Birthday 1",
            "Birthday 2",
            "Love 1",
            "Love 2",
            "Wedding 1",
            "Wedding 2",
            "Nature 1",
            "Nature 2",
            "Nature 3",

            "Nature 4",
            "Beach",
    };

    /**
     * Position of the row last marked selected; starts at 0, the no-frame row, and is redrawn on
     * the next click so its checkbox clears.
     */
    private int selectedPosition = 0;

    private MyApplication app;

    public FrameAdapter(Video_preview_activity activity) {
        // From here on rows follow defaultFrameIds, whose order matches thumbnailIds and
        // frameNames.
        this.frameIds = defaultFrameIds;
        this.activity = activity;
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = inflater.inflate(R.layout.videomaker_frame_items, viewGroup, false);
        return new FrameViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return frameIds.length;
    }

    public int getFrameId(int position) {
        // No bounds check: position must be in 0..14.
        return frameIds[position];
    }

    @Override
    public void onBindViewHolder(final FrameViewHolder holder, final int position) {

        final int frameId = getFrameId(position);

        holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.nameText.setText(frameNames[position]);

        // Glide is bound to the application object, so loads follow the application's lifecycle
        // rather than this screen's.
        Glide.with(app).load(thumbnailIds[position]).into(holder.thumbView);


        // Checked state comes from the activity, not selectedPosition, so it stays right however
        // rows are recycled.
        holder.checkBox.setChecked(frameId == activity.getSelectedFrame());

        holder.clickableView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the frame already in use does nothing.
                if (frameId == activity.getSelectedFrame()) {
                    return;
                }
                // A failure to apply the frame is only logged; the refresh and the file write
                // below still run.
                try {
                    activity.setFrameResource(frameId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Redraws the previously selected row and this one so only this checkbox stays
                // ticked.
                notifyItemChanged(selectedPosition);
                notifyItemChanged(position);
                selectedPosition = position;

                // The no-frame choice stops here and leaves any earlier frame file as it is.
                if (frameId == -1) return;
                notifyItemChanged(selectedPosition);
                notifyItemChanged(position);
                selectedPosition = position;

                // Render the chosen frame at video size into the frame image file
                File file = AppFolders.frameImageFile;
                AppFolders.prepare(file);
                try {
                    // Decodes the drawable at full size, then scales it to
                    // MyApplication.outputWidth by outputHeight so the saved image has the output
                    // dimensions.
                    Bitmap b = BitmapFactory.decodeResource(activity.getResources(), frameId);

                    b = BitmapScaler.scale(b, MyApplication.outputWidth, MyApplication.outputHeight);
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // PNG keeps any alpha channel, and the quality value is ignored for this
                        // lossless format.
                        b.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    }
                    // Recycling frees the pixel memory at once; if the write throws, this step is
                    // skipped.
                    b.recycle();
                    b = null;
                    System.gc();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        private ImageView thumbView;
        private TextView nameText;
        private View itemView, clickableView;

        public FrameViewHolder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.cbSelect);
            thumbView = itemView.findViewById(R.id.ivThumb);
            nameText = itemView.findViewById(R.id.tvThemeName);
            clickableView = itemView.findViewById(R.id.clickableView);

            this.itemView = itemView;
        }
    }


}
