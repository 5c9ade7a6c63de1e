package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * A music track: a device song from the music list or the built-in track copied for the
 * slideshow. Duration is in milliseconds.
 */
public class MusicData {
    public String title;
    public String displayName;
    public String path;
    public long duration;

    public String getTitle() {
        return title;
    }

    /**
     * Loads this track into the player, prepared but not started.
     */
    public void loadInto(Context context, MediaPlayer player) {
        // Reset first so the player takes a new source from any state. prepare blocks the calling
        // thread. On IOException the error is only printed and the player stays unprepared.
        try {
            player.reset();
            player.setDataSource(context, Uri.parse(path));
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
