package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.openads.Openads;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.model.ImageClip;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.model.MusicData;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.storage.AppFolders;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application: holds the state the screens and the two services share for the slideshow
 * being made (chosen clips, generated frames, transition style, seconds per image, music, border
 * frame, overlay, output size and the screen that listens to creation progress).
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the application is created.
     */
    private static MyApplication instance;

    /**
     * Output size of the frames and the video; the overlay is scaled to it.
     */
    public static int outputWidth = 720;
    public static int outputHeight = 720;

    /**
     * The chosen transition style; its name is the "selected_theme" extra of Create_Images_Service.
     */
    public static TransitionStyle selectedTheme = TransitionStyle.Shine;

    /**
     * The overlay (border frame, stickers, text) captured from the preview, drawn over the video.
     */
    public static Bitmap previewBitmap;

    public static boolean selectingImages;
    public static boolean isExiting;
    /**
     * Set when the clips were removed, reordered or edited, so the frames are made again.
     */
    public static boolean arrangeChanged;

    /**
     * The chosen clips, in slideshow order.
     */
    public final ArrayList<ImageClip> imageList = new ArrayList<>();
    /**
     * Frame files made by Create_Images_Service: imagePaths feeds the preview, videoImages the
     * video. Filled on the service thread while the screens read them.
     */
    public final List<String> imagePaths = new CopyOnWriteArrayList<>();
    public final List<String> videoImages = new CopyOnWriteArrayList<>();

    public boolean customMusic;
    public boolean editMode;
    public int firstMovedPosition = Integer.MAX_VALUE;
    public int selectedIndex;

    private float secondsPerImage = 2.0f;
    private MusicData musicData;
    private int frameIndex = -1;
    private int creationProgress;
    private CreationProgressHost progressHost;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before AppFolders.init and the ads setup, so getInstance already works in anything
        // they call.
        instance = this;
        AppFolders.init(this);
        // The same object listens to every activity and to the whole process moving between
        // foreground and background.
        Openads openads = new Openads(this);
        registerActivityLifecycleCallbacks(openads);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(openads);
    }

    public ArrayList<ImageClip> getImageList() {
        return imageList;
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException. Later clips move up one place.
     */
    public void removeItem(int position) {
        imageList.remove(position);
    }

    /**
     * Drops the previous project's choices: clips, music and border frame.
     */
    public void clearAllSelection() {
        // The frame lists, the overlay bitmap and the static flags are left as they are.
        imageList.clear();
        musicData = null;
        customMusic = false;
        frameIndex = -1;
    }

    public float getSecondsPerImage() {
        return secondsPerImage;
    }

    /**
     * Not checked, so zero or negative values are stored as given.
     */
    public void setSecondsPerImage(float secondsPerImage) {
        this.secondsPerImage = secondsPerImage;
    }

    public MusicData getMusicData() {
        return musicData;
    }

    public void setMusicData(MusicData musicData) {
        this.musicData = musicData;
    }

    /**
     * The border frame's drawable id, -1 for none.
     */
    public int getFrameIndex() {
        return frameIndex;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public CreationProgressHost getProgressHost() {
        return progressHost;
    }

    /**
     * Holds one listener. A new one replaces the old one, and null clears it.
     */
    public void setOnProgressListener(CreationProgressHost progressHost) {
        this.progressHost = progressHost;
    }

    /**
     * Video creation progress in percent, -1 once the video is saved.
     */
    public void setCreationProgress(int creationProgress) {
        this.creationProgress = creationProgress;
    }

    /**
     * Called by the video service once the video file is saved. The service recycles the
     * overlay bitmap after writing it, so it is dropped here.
     */
    public void onVideoSaved() {
        previewBitmap = null;
    }

    /**
     * Matches by full class name. Integer.MAX_VALUE asks for every entry; newer Android lists only
     * the caller's own services.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
