package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker;

/**
 * The screen that follows the making of the slideshow, registered with
 * MyApplication.setOnProgressListener. Called on the main thread. The image service reports the
 * frames made in percent; the video service reports the encoding in percent and the finished file.
 * A screen that only waits for the frames keeps the video callbacks' defaults, which ignore them.
 */
public interface CreationProgressHost {

    /**
     * The one callback every host must implement. A screen that waits only for the frames needs
     * nothing else.
     */
    void onImageProgressUpdate(int progress);

    default void onVideoProgressUpdate(int progress) {
    }

    default void onVideoCreationComplete(String outputPath) {
    }

    default void onProgressMaxUpdate(int maxProgress) {
    }
}
