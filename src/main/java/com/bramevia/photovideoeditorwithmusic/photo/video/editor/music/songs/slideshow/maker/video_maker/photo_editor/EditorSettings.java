/*
 * Holds mutable static fields shared across the process; any code may read or overwrite them
 * without synchronization.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.photo_editor;

public class EditorSettings {
    
    public static boolean isPlaying = false;
    public static int frameCount = 0;
    public static String projectName = "";
    public static String exportPath = "";
}
