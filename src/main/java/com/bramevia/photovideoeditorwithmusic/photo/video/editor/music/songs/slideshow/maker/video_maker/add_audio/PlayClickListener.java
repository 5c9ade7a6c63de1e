/*
 * Handles the play button of one AudioListAdapter row and keeps the row's position from bind time.
 * It works directly on the adapter's fields: it creates, stops or swaps the looping preview in
 * currentPlayer. It then records the row as playing, attaches a PlayCompletionListener to the
 * shared player, loads the song there if the row is unmarked, and toggles the row's mark. Which
 * branch runs depends on whether a preview exists and whether this row is the one last played.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.add_audio;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import java.io.IOException;

class PlayClickListener implements View.OnClickListener {
    final AudioListAdapter adapter;
    final int position;

    PlayClickListener(AudioListAdapter audioListAdapter, int position) {
        this.adapter = audioListAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Another row is playing: its preview is released and replaced by one for this row.
        if (this.adapter.playbackActive && this.position != this.adapter.playingPosition && this.adapter.currentPlayer != null) {
            this.adapter.currentPlayer.pause();
            this.adapter.currentPlayer.release();
            this.adapter.currentPlayer = null;
            try {
                // MediaPlayer.create returns null when creation fails, hence the null checks that
                // follow.
                this.adapter.currentPlayer = MediaPlayer.create(this.adapter.context, Uri.parse(this.adapter.filteredSongs.get(this.position).path));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.adapter.currentPlayer != null) {
                this.adapter.currentPlayer.setLooping(true);
            }
            // the click is only completed when prepare() fails, e.g. on an already prepared player
            try {
                if (this.adapter.currentPlayer != null) {
                    this.adapter.currentPlayer.prepare();
                }
                return;
            } catch (IllegalStateException e) {
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!this.adapter.selectedPositions.get(this.position) && this.adapter.currentPlayer != null) {
                this.adapter.currentPlayer.start();
            }
        } else if (this.adapter.currentPlayer == null) {
            try {
                this.adapter.currentPlayer = MediaPlayer.create(this.adapter.context, Uri.parse(this.adapter.filteredSongs.get(this.position).path));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.adapter.currentPlayer != null) {
                this.adapter.currentPlayer.setLooping(true);
            }
            try {
                if (this.adapter.currentPlayer != null) {
                    this.adapter.currentPlayer.prepare();
                }
                return;
            } catch (IllegalStateException e) {
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!this.adapter.selectedPositions.get(this.position) && this.adapter.currentPlayer != null) {
                this.adapter.currentPlayer.start();
            }
        } else {
            // Tapping the row that is currently playing stops and releases it.
            this.adapter.currentPlayer.pause();
            this.adapter.currentPlayer.release();
            this.adapter.currentPlayer = null;
        }
        // From here on the shared player, not currentPlayer, is configured: its completion
        // listener toggles this row's mark when playback ends.
        this.adapter.playbackActive = true;
        this.adapter.playingPosition = this.position;
        this.adapter.player.setOnCompletionListener(new PlayCompletionListener(this));
        // Loading happens only when the row is unmarked, i.e. when this tap turns it to playing;
        // the toggle below then marks it, or unmarks a marked row.
        if (!this.adapter.selectedPositions.get(this.position)) {
            this.adapter.filteredSongs.get(this.position).loadInto(this.adapter.context, this.adapter.player);
        }
        this.adapter.toggleSelection(this.position);
    }
}
