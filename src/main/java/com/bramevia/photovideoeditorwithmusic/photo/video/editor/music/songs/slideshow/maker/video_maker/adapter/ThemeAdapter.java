/*
 * Lists every TransitionStyle as a selectable theme on the preview screen and switches the
 * application's theme when another row is clicked. The choice lives in app.selectedTheme, and rows
 * tick their checkbox by comparing with it. A switch clears the old theme's cache on a background
 * thread and empties app.videoImages. It then asks the activity to reload the slideshow and starts
 * Create_Images_Service with the new theme name. Because the steps run in that order, the old
 * images are gone before the reload and the service start.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.TransitionStyle;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.service.Create_Images_Service;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.storage.AppFolders;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.video_creation.Video_preview_activity;

import java.util.ArrayList;
import java.util.Arrays;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {


    /**
     * Static and set when the class loads, so every adapter instance shares one application
     * object.
     */
    public static MyApplication app = MyApplication.getInstance();
    private Video_preview_activity activity;
    private ArrayList<TransitionStyle> themes;
    private LayoutInflater inflater;

    public ThemeAdapter(Video_preview_activity activity) {
        this.activity = activity;
        // A mutable copy of the enum constants in declaration order, so a row's position equals
        // its constant's ordinal.
        themes = new ArrayList<>(Arrays.asList(TransitionStyle.values()));
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Each call starts a new thread that runs AppFolders.clearCache for the given theme name. The
     * caller does not wait, so the clearing may still be running while new images are made.
     */
    public static void clearCacheAsync(final String code) {
        new Thread() {
            @Override
            public void run() {
                AppFolders.clearCache(code);
            }
        }.start();
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = inflater.inflate(R.layout.videomaker_frame_items1, viewGroup, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, final int position) {

        TransitionStyle theme = themes.get(position);

        holder.thumbView.setImageResource(theme.getIcon());
        holder.nameText.setText(theme.getLabel());
        // Identity comparison is enough because themes holds the enum constants themselves.
        holder.checkBox.setChecked(theme == app.selectedTheme);
        holder.clickableView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the current theme is ignored, so its cache is not cleared.
                if (themes.get(position) == app.selectedTheme) {
                    return;
                }


                // The old name must be read before selectedTheme is reassigned below.
                String prev_theme = app.selectedTheme.toString();
                clearCacheAsync(prev_theme);

                //------------------------ CLEAR CACHED IMAGES AND CREATE ALL NEW IMAGES------------------------//
                app.videoImages.clear();
                app.selectedTheme = themes.get(position);

                activity.reloadSlideshow();

                Intent i = new Intent(app, Create_Images_Service.class);
                // The service gets the theme as its enum name string.
                i.putExtra("selected_theme", app.selectedTheme.toString());
                // A refused service start is only logged; the theme change above stays in effect.
                try {
                    app.startService(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Redraws all rows so the old checkbox clears and the new one ticks.
                notifyDataSetChanged();
            }
        });
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        private ImageView thumbView;
        private TextView nameText;
        private View itemView, clickableView;

        public ThemeViewHolder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.cbSelect);
            thumbView = itemView.findViewById(R.id.ivThumb);
            nameText = itemView.findViewById(R.id.tvThemeName);
            clickableView = itemView.findViewById(R.id.clickableView);

            this.itemView = itemView;
        }
    }


}
