package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders. Working files live under files/PhotoVideoMaker-slideshow: the frames of each
 * transition style in temp/&lt;style&gt;, the music in temp_audio. Made videos go to
 * Movies/PhotoVideoMaker-slideshow, the folder My videos lists. Set by MyApplication.onCreate.
 */
public class AppFolders {

    public static final String APP_FOLDER = "PhotoVideoMaker-slideshow";

    public static File rootDir;
    public static File tempDir;
    public static File tempAudioDir;
    public static File videoFolder;
    public static File stickerFile;
    public static File frameImageFile;
    /**
     * Bytes removed by the video service's temp clean-up.
     */
    public static long deletedBytes;

    public static void init(Context context) {
        rootDir = new File(context.getFilesDir(), APP_FOLDER);
        tempDir = new File(rootDir, "temp");
        tempAudioDir = new File(rootDir, "temp_audio");
        videoFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), APP_FOLDER);
        stickerFile = new File(tempDir, "sticker.png");
        frameImageFile = new File(rootDir, "frame.png");
    }

    /**
     * The folder holding the frames made for a transition style (its enum name).
     */
    public static File getFrameDir(String style) {
        return new File(tempDir, style);
    }

    /**
     * Deletes the frames made for the given transition style.
     */
    public static void clearCache(String style) {
        deleteFile(getFrameDir(style));
    }

    /**
     * Deletes the loose files in the temp folder (the frame list, the overlay), not the styles'
     * frame folders.
     */
    public static void clearTempFiles() {
        File[] files = tempDir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile()) file.delete();
        }
    }

    /**
     * Deletes the working folders: all frames, temp files and the music copy.
     */
    public static void cleanUp() {
        deleteFile(tempDir);
        deleteFile(tempAudioDir);
    }

    /**
     * Makes the file's folder and removes an older copy of the file.
     */
    public static void prepare(File file) {
        file.getParentFile().mkdirs();
        if (file.exists()) file.delete();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
