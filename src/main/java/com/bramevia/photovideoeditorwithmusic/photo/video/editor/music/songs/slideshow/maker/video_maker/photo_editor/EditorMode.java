package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.photo_editor;

/**
 * What an option strip lists: effect thumbnails in the photo editor, sample texts in the text tool.
 */
public enum EditorMode {
    EFFECTS,
    TEXTS
}
