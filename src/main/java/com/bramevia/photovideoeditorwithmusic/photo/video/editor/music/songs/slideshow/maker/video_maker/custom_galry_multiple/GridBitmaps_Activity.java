/*
 * Reads the gallery's chosen photo paths and replaces the shared clip list with one ImageClip per
 * path, in the same order. It then starts the preview screen and finishes, so this screen never
 * shows a layout of its own.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.custom_galry_multiple;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.model.ImageClip;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.video_creation.Video_preview_activity;

import java.util.ArrayList;

/**
 * Takes the photos chosen in the gallery (extra "values") as the slideshow's clips and opens the
 * preview.
 */
public class GridBitmaps_Activity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present; a null list would make the loop below throw.
        ArrayList<String> paths = (ArrayList<String>) getIntent().getSerializableExtra("values");
        ArrayList<ImageClip> clips = MyApplication.getInstance().getImageList();
        // Clears the clips from an earlier choice first, so only this selection is used.
        clips.clear();
        for (String path : paths) {
            ImageClip clip = new ImageClip();
            clip.path = path;
            clips.add(clip);
        }
        startActivity(new Intent(this, Video_preview_activity.class));
        // Finishing means Back from the preview does not return to this empty screen.
        finish();
    }
}
