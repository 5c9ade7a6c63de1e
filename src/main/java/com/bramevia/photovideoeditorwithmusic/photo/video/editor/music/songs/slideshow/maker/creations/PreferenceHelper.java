package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.creations;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Saves small values in the app's default shared preferences.
 */
public class PreferenceHelper {

    public static void saveString(Context context, String key, String value) {
        // apply() returns at once and writes in the background; a failed write is not reported.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
