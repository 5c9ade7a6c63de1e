/*
 * Runs the slideshow creation pipeline end to end under Robolectric, calling each service's
 * onHandleIntent directly and running ffmpeg and ffprobe as host processes to inspect the output.
 * The first test goes from the gallery through the preview, the frame service, music, frame and
 * sticker choices, the video service and the progress screen to the share screen. It moves between
 * screens by taking their intents from the started-activity queue with next. The other tests use
 * makeVideo, which fills the image and frame lists and runs only the video service, to cover no
 * music, music of unknown length and audio ffmpeg cannot decode. setUp clears static service
 * fields and the app folders, since these outlast each test.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.service;

import static com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.TestSupport.near;
import static com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.TestSupport.photo;
import static com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.creations.ShareVideoActivity;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.custom_galry_multiple.GridBitmaps_Activity;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.model.ImageClip;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.model.MusicData;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.stickers.Sticker_Selection;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.storage.AppFolders;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.video_creation.ProgressActivity;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.video_creation.Video_preview_activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Create job: from the preview with three photos, the built-in track, a border frame and a
 * sticker, "done" leads through the frame and video services (Debian's ffmpeg behind the
 * mobile-ffmpeg replacement) to a real MP4 in the videos folder, with progress on the progress
 * screen and in the notification, and the share screen playing the file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateVideoTest {

    private MyApplication app;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        app.clearAllSelection();
        // These statics carry the frame-ready flag, progress and the last video path from one run
        // to the next, so they are cleared first.
        Create_Images_Service.imagesCreated = false;
        Create_Images_Service.progress = 0;
        Create_video_audio_Service.lastVideoPath = null;
        MyApplication.previewBitmap = null;
        // Removing both folders means a stale frame list or an old video cannot satisfy a later
        // check.
        AppFolders.deleteFile(AppFolders.rootDir);
        AppFolders.deleteFile(AppFolders.videoFolder);
    }

    @Test
    public void doneMakesTheVideoAndOpensTheShareScreenPlayingIt() throws Exception {
        final File audio = new File(AppFolders.tempAudioDir, "audio.mp3");
        // the built-in track as the app copies it; its length as ffprobe reports it
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(audioMillis(audio), 0));
        ArrayList<String> photos = new ArrayList<>();
        int[] colors = {Color.BLUE, Color.GREEN, Color.CYAN};
        for (int i = 0; i < 3; i++) {
            photos.add(photo(app.getCacheDir(), "p" + i + ".jpg", colors[i]).getAbsolutePath());
        }
        // Only create() is run; the preview intent it starts is then taken from the queue by next.
        Robolectric.buildActivity(GridBitmaps_Activity.class,
                new Intent(app, GridBitmaps_Activity.class).putExtra("values", photos)).create();
        ActivityController<Video_preview_activity> previewScreen = Robolectric.buildActivity(Video_preview_activity.class,
                next(Video_preview_activity.class)).setup();
        Video_preview_activity preview = previewScreen.get();

        // The preview has only recorded the start of the frame service, so the test builds that
        // service and runs its work on the test thread.
        Intent frames = shadowOf(app).getNextStartedService();
        assertEquals(Create_Images_Service.class.getName(), frames.getComponent().getClassName());
        Create_Images_Service imageService = Robolectric.buildIntentService(Create_Images_Service.class, frames).create().get();
        imageService.onHandleIntent(frames);
        // The default track is set some time after the preview opens, so the test polls before
        // opening the music list.
        waitFor("default track", 10000, () -> app.getMusicData() != null);

        preview.findViewById(R.id.ibAddMusic).performClick();
        item(preview, R.id.rvmusic, 0).findViewById(R.id.iv_recycle).performClick();
        preview.findViewById(R.id.ibApplyFrame).performClick();
        // Position 1 in the frame list is border_frame_1, as the next assertion confirms.
        item(preview, R.id.rvFrame, 1).findViewById(R.id.clickableView).performClick();
        assertEquals(R.drawable.border_frame_1, app.getFrameIndex());
        preview.findViewById(R.id.ibAddSticker).performClick();
        // Plays back the sticker screen's result without running it, choosing the sticker at index
        // 0.
        shadowOf(preview).receiveResult(next(Sticker_Selection.class), Activity.RESULT_OK, new Intent().putExtra("sticker_position", 0));

        preview.findViewById(R.id.done_main).performClick();
        waitFor("progress screen", 10000, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent video = shadowOf(app).getNextStartedService();
        assertEquals(Create_video_audio_Service.class.getName(), video.getComponent().getClassName());
        assertTrue(preview.isFinishing());
        // Takes the finished preview through its remaining lifecycle, as the system would after
        // finish().
        previewScreen.pause().stop().destroy();
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, next(ProgressActivity.class)).setup().get();
        Set<String> seen = new HashSet<>();
        ((TextView) progress.findViewById(R.id.tvProgress)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable text) {
                // Digits are replaced by #, so "Creating Video 42%" is stored as "Creating Video
                // #%" and any percentage counts as one entry.
                seen.add(text.toString().replaceAll("\\d+", "#"));
            }
        });

        // Registers the track's duration, as ffprobe measures it, for the audio path so the
        // service's metadata retriever can read a length.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.parse(audio.getAbsolutePath())),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "" + audioMillis(audio));
        Create_video_audio_Service videoService = Robolectric.buildIntentService(Create_video_audio_Service.class, video).create().get();
        videoService.onHandleIntent(video);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // While polling, the test samples notification 1001 and records a mid-run progress of at
        // least 25. The final notification replaces that one, so it can only be seen here.
        waitFor("video", 120000, () -> {
            Notification n = shadowOf(nm).getNotification(1001);
            if (n != null && "Making in progress".equals(n.extras.getString(Notification.EXTRA_TEXT))
                    && n.extras.getInt(Notification.EXTRA_PROGRESS) >= 25) seen.add("notified progress");
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Creating Video #%", "Video Creation Completed", "notified progress")));
        assertEquals("Video Created", shadowOf(nm).getNotification(1001).extras.getString(Notification.EXTRA_TEXT));

        String path = Create_video_audio_Service.lastVideoPath;
        assertEquals(AppFolders.videoFolder, new File(path).getParentFile());
        // nw=1 leaves out the section wrappers, so the output is plain key=value lines that the
        // regex below can search.
        String probe = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name:format=duration",
                "-of", "default=nw=1", path);
        assertTrue(probe, probe.contains("codec_name=h264") && probe.contains("codec_name=aac"));
        double seconds = Double.parseDouble(probe.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
        // Allows a range around the expected length rather than an exact figure.
        assertTrue(probe, seconds > 3.5 && seconds < 5.5);
        File still = new File(app.getCacheDir(), "still.png");
        // Extracts the first video frame to a PNG so its pixels can be read with BitmapFactory.
        run("ffmpeg", "-v", "error", "-y", "-i", path, "-frames:v", "1", still.getAbsolutePath());
        Bitmap frame = BitmapFactory.decodeFile(still.getAbsolutePath());
        // first frame: border frame at the edge, sticker in the middle, the first photo between them
        assertTrue(near(frame.getPixel(8, 360), Color.rgb(229, 57, 53), 40));
        assertTrue(near(frame.getPixel(360, 360), Color.rgb(229, 57, 53), 40));
        assertTrue(near(frame.getPixel(60, 360), Color.BLUE, 40));

        Intent share = next(ShareVideoActivity.class);
        assertEquals(path, share.getStringExtra("videoUrl"));
        ShareVideoActivity shareScreen = Robolectric.buildActivity(ShareVideoActivity.class, share).setup().get();
        VideoView player = shareScreen.findViewById(R.id.videoView);
        assertEquals(path, shadowOf(player).getVideoURIString());
        // The share screen starts playback as soon as it is set up.
        assertTrue(player.isPlaying());
    }

    @Test
    public void withNoMusicTheVideoHoldsThisRunsFramesOnly() throws Exception {
        app.setMusicData(null);
        // the frame list an earlier run left behind when it failed
        AppFolders.tempDir.mkdirs();
        String old = "file '" + photo(app.getCacheDir(), "old.jpg", Color.RED, 720, 720) + "'\n";
        Files.write(new File(AppFolders.tempDir, "video.txt").toPath(), old.repeat(30).getBytes(StandardCharsets.UTF_8));
        makeVideo();

        String path = Create_video_audio_Service.lastVideoPath;
        assertNotNull("ffmpeg made the video", path);
        String probe = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "default=nw=1", path);
        double seconds = Double.parseDouble(probe.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
        // A BLUE first frame and a length near 4 s show the run used its own 60 frames and not the
        // stale red list.
        assertTrue("60 frames at 2 s per 30: " + probe, seconds > 3.5 && seconds < 4.5);
        File still = new File(app.getCacheDir(), "still.png");
        run("ffmpeg", "-v", "error", "-y", "-i", path, "-frames:v", "1", still.getAbsolutePath());
        assertTrue(near(BitmapFactory.decodeFile(still.getAbsolutePath()).getPixel(360, 360), Color.BLUE, 40));
    }

    @Test
    public void musicWhoseLengthCannotBeReadIsStillUnderTheVideo() throws Exception {
        // the built-in track as the preview copies it; the retriever has no length for it
        File audio = new File(AppFolders.tempAudioDir, "audio.mp3");
        audio.getParentFile().mkdirs();
        try (InputStream track = app.getResources().openRawResource(R.raw.happymood)) {
            // Copies the raw resource byte for byte; no metadata is registered for this path, so
            // the retriever returns no duration.
            Files.copy(track, audio.toPath());
        }
        useMusic(audio);
        makeVideo();

        String path = Create_video_audio_Service.lastVideoPath;
        assertNotNull("ffmpeg made the video", path);
        String probe = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "default=nw=1", path);
        assertTrue(probe, probe.contains("codec_name=h264") && probe.contains("codec_name=aac"));
    }

    @Test
    public void aSongFfmpegCannotReadEndsTheRunWithNoProgressLeft() throws Exception {
        File audio = new File(AppFolders.tempAudioDir, "audio.mp3");
        audio.getParentFile().mkdirs();
        // Text repeated 50 times makes a file with an audio name that ffmpeg cannot decode.
        Files.write(audio.toPath(), "this song file is damaged\n".repeat(50).getBytes(StandardCharsets.UTF_8));
        useMusic(audio);
        // the progress screen listens, so ffmpeg's lines put up the progress notification
        Robolectric.buildActivity(ProgressActivity.class).setup();
        makeVideo();

        // The path stays null because the run never completed.
        assertNull("no video", Create_video_audio_Service.lastVideoPath);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the progress notification taken down", 10000, () -> shadowOf(nm).getNotification(1001) == null);
        waitFor("the temp files cleared", 10000, () -> !new File(AppFolders.tempDir, "video.txt").exists());
    }

    /** Three photos, 30 frames per gap as the frame service lists them, then the video service started as the preview starts it; returns once it stops. */
    private void makeVideo() throws Exception {
        int[] colors = {Color.BLUE, Color.GREEN, Color.CYAN};
        for (int i = 0; i < 3; i++) {
            ImageClip clip = new ImageClip();
            clip.path = photo(app.getCacheDir(), "f" + i + ".jpg", colors[i], 720, 720).getAbsolutePath();
            app.getImageList().add(clip);
            // Only the first two photos get frames, 30 each, so the list has 60 frames and the
            // third photo adds none.
            if (i < 2) app.videoImages.addAll(Collections.nCopies(30, clip.path));
        }
        // The flag is set directly because no frame service runs in these tests.
        Create_Images_Service.imagesCreated = true;
        Intent intent = new Intent(app, Create_video_audio_Service.class);
        Create_video_audio_Service service = Robolectric.buildIntentService(Create_video_audio_Service.class, intent).create().get();
        service.onHandleIntent(intent);
        // The service stops itself on success and on failure, so this wait returns in both cases
        // within 60 s.
        waitFor("the video service to stop", 60000, () -> shadowOf(service).isStoppedBySelf());
    }

    private void useMusic(File audio) {
        MusicData music = new MusicData();
        music.path = audio.getAbsolutePath();
        music.title = "temp";
        app.setMusicData(music);
    }

    /**
     * Drops intents started for other screens until one names the requested class. If the queue
     * empties first, the null intent makes this throw.
     */
    private static Intent next(Class<?> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(screen.getName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    private static View item(Activity activity, int list, int position) throws InterruptedException {
        RecyclerView recycler = activity.findViewById(list);
        // Waits until the RecyclerView has laid out and bound a holder at that position.
        waitFor("list item", 5000, () -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int audioMillis(File file) {
        try {
            // csv=p=0 prints the duration in seconds alone; for example 12.345 becomes 12345 ms.
            String out = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getAbsolutePath());
            return (int) Math.round(Double.parseDouble(out.trim()) * 1000);
        } catch (Exception e) {
            // The checked exception is wrapped so the method can be called inside the media-info
            // lambda.
            throw new IllegalStateException(e);
        }
    }

    private static String run(String... command) throws Exception {
        // stderr is merged into stdout, and all output is read before waitFor, so a full pipe
        // cannot block the process.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A non-zero exit fails the test and shows the tool's output as the message.
        assertEquals(out, 0, process.waitFor());
        return out;
    }
}
