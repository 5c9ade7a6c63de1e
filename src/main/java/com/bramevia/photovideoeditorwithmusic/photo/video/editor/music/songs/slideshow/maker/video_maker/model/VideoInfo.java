package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.model;

/**
 * A made video listed by My videos.
 */
public class VideoInfo {
    public String filePath;
}
