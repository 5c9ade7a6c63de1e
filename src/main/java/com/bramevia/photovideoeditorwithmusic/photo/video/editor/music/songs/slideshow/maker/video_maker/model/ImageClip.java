package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.model;

/**
 * One chosen photo of the slideshow.
 */
public class ImageClip {
    public String path;
    /**
     * GridBitmaps_Activity does not set it, so it may be null.
     */
    public String thumbPath;
}
