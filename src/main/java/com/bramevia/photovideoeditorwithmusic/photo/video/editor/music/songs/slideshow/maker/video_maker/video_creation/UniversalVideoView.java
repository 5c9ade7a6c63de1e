package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.video_creation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView driven by a UniversalMediaController: the controller it is given shows its
 * play/pause state and position.
 */
public class UniversalVideoView extends VideoView {
    private UniversalMediaController mediaController;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(UniversalMediaController controller) {
        this.mediaController = controller;
        controller.setMediaPlayer(this);
    }

    /**
     * VideoView calls this again itself once the video is prepared, so the controller is brought
     * up to date both when playback is asked for and when it really begins.
     */
    @Override
    public void start() {
        super.start();
        if (mediaController != null) {
            mediaController.setupControls();
        }
    }
}
