package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.CreationProgressHost;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.TransitionStyle;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.effect.transition.Transition;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.model.ImageClip;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.storage.AppFolders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Makes the frames of the slideshow for the transition style named by the "selected_theme"
 * extra: for each gap between consecutive clips, FRAMES_PER_GAP frames of photo i with photo i+1
 * shown through the style's transitions in turn, at the output size. The JPEG files go to the
 * style's folder and their paths, in order, to MyApplication's imagePaths (preview) and
 * videoImages (video).
 */
public class Create_Images_Service extends IntentService {

    public static final int FRAMES_PER_GAP = 30;

    public static volatile boolean isRunning;
    public static volatile boolean imagesCreated;
    /**
     * Set when the clips changed while frames were being made; the run stops and the preview
     * starts it again.
     */
    public static volatile boolean restartRequested;
    /**
     * Frames made so far, in percent.
     */
    public static volatile int progress;

    private MyApplication app;
    private Handler mainHandler;

    public Create_Images_Service() {
        super(Create_Images_Service.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        app = MyApplication.getInstance();
        mainHandler = new Handler(Looper.getMainLooper());
        TransitionStyle style = TransitionStyle.valueOf(intent.getStringExtra("selected_theme"));

        isRunning = true;
        imagesCreated = false;
        restartRequested = false;
        progress = 0;
        app.imagePaths.clear();
        app.videoImages.clear();
        try {
            if (createImages(style)) {
                imagesCreated = true;
                publishProgress(100);
            }
        } finally {
            isRunning = false;
        }
    }

    /**
     * Returns false when the run was given up because the style or the clips changed.
     */
    private boolean createImages(TransitionStyle style) {
        ArrayList<String> clips = new ArrayList<>();
        for (ImageClip clip : app.getImageList()) {
            clips.add(clip.path);
        }
        int width = MyApplication.outputWidth;
        int height = MyApplication.outputHeight;
        File dir = AppFolders.getFrameDir(style.toString());
        dir.mkdirs();
        ArrayList<Transition> transitions = style.getTransitions();
        int total = Math.max(1, (clips.size() - 1) * FRAMES_PER_GAP);
        int made = 0;

        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Bitmap current = clips.isEmpty() ? null : loadPhoto(clips.get(0), width, height);
        for (int gap = 0; gap < clips.size() - 1; gap++) {
            Bitmap next = loadPhoto(clips.get(gap + 1), width, height);
            Transition transition = transitions.get(gap % transitions.size());
            for (int i = 0; i < FRAMES_PER_GAP; i++) {
                if (style != MyApplication.selectedTheme) {
                    // another style was chosen: its own run follows, these frames are not wanted
                    AppFolders.clearCache(style.toString());
                    return false;
                }
                if (!samePaths(clips, app.getImageList())) {
                    restartRequested = true;
                    return false;
                }
                transition.draw(canvas, current, next, i / (float) (FRAMES_PER_GAP - 1));
                File file = new File(dir, String.format("frame_%03d_%02d.jpg", gap, i));
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                app.imagePaths.add(file.getAbsolutePath());
                app.videoImages.add(file.getAbsolutePath());
                made++;
                int percent = made * 100 / total;
                if (percent != progress && percent < 100) {
                    publishProgress(percent);
                }
            }
            current.recycle();
            current = next;
        }
        if (current != null) current.recycle();
        frame.recycle();
        return true;
    }

    private void publishProgress(final int percent) {
        progress = percent;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CreationProgressHost host = app.getProgressHost();
                if (host != null) {
                    host.onImageProgressUpdate(percent);
                }
            }
        });
    }

    private static boolean samePaths(ArrayList<String> paths, ArrayList<ImageClip> clips) {
        if (paths.size() != clips.size()) return false;
        for (int i = 0; i < paths.size(); i++) {
            if (!paths.get(i).equals(clips.get(i).path)) return false;
        }
        return true;
    }

    /**
     * The photo fitted, whole and centred, into a black width x height bitmap.
     */
    private static Bitmap loadPhoto(String path, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= width
                && bounds.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap photo = BitmapFactory.decodeFile(path, options);

        Bitmap fitted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fitted);
        canvas.drawColor(Color.BLACK);
        if (photo != null) {
            float scale = Math.min(width / (float) photo.getWidth(), height / (float) photo.getHeight());
            float w = photo.getWidth() * scale;
            float h = photo.getHeight() * scale;
            RectF dst = new RectF((width - w) / 2f, (height - h) / 2f, (width + w) / 2f, (height + h) / 2f);
            canvas.drawBitmap(photo, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
            photo.recycle();
        }
        return fitted;
    }
}
