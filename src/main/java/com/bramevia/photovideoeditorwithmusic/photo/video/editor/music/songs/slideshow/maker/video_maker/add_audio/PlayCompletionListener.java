/*
 * Attached by PlayClickListener to the shared player; when playback finishes, it flips the tapped
 * row's mark in the adapter.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.add_audio;

import android.media.MediaPlayer;

class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
    final PlayClickListener clickListener;

    PlayCompletionListener(PlayClickListener playClickListener) {
        this.clickListener = playClickListener;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.clickListener.adapter.toggleSelection(this.clickListener.position);
    }
}
