/*
 * Effect kinds that decide how EffectThumbAdapter styles rows and reports taps.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.add_audio;

public enum EffectType {
    DOTS,
    FRAMES,
    BGS,
    STICKERS
}
