/*
 * Callback that hands a clicked view and its item to the screen.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.adapter;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, T clip);
}
