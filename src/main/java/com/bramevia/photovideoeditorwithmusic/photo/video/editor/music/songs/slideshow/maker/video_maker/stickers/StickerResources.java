package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.stickers;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;

/**
 * Resources shared by the preview and the sticker picker: the sticker drawables (a picked
 * sticker is returned as its index here), the thumbnails and names of the six built-in tracks
 * in the order the preview plays them, and the mode the share screen sets when it has a made
 * video for the full-screen player.
 */
public class StickerResources {

    /**
     * Sticker bitmaps; the preview decodes the picked one and crops it to its opaque area.
     */
    public static int[] stickerIds = {
            R.drawable.sticker_1,
            R.drawable.sticker_2,
            R.drawable.sticker_3,
            R.drawable.sticker_4,
            R.drawable.sticker_5,
            R.drawable.sticker_6,
            R.drawable.sticker_7,
            R.drawable.sticker_8,
            R.drawable.sticker_9,
            R.drawable.sticker_10,
            R.drawable.sticker_11,
            R.drawable.sticker_12
    };

    /**
     * Thumbnails of the built-in tracks happymood, birthday1, love, acoustic, peaceful, inspire.
     */
    public static int[] thumbnails = {
            R.drawable.music_happymood,
            R.drawable.music_birthday1,
            R.drawable.music_love,
            R.drawable.music_acoustic,
            R.drawable.music_peaceful,
            R.drawable.music_inspire
    };

    /**
     * Names shown under the built-in tracks, parallel to thumbnails.
     */
    public static String[] names = {
            "Happy Mood",
            "Birthday",
            "Love",
            "Acoustic",
            "Peaceful",
            "Inspire"
    };

    /**
     * 1 once the share screen has a made video to play, 0 before.
     */
    public static int mode = 0;
}
