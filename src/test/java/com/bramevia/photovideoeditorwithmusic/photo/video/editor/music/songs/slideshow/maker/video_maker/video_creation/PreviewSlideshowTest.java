/*
 * Covers frame making, playback and the style, rate and border lists on the preview. Setup resets
 * the shared static state, gives every media source a 20 s duration and builds three solid-colour
 * photos. It creates the gallery grid, takes the activity that grid started and sets up the
 * preview from it, then polls until the copied music is set. Frames are made only when a test
 * calls runFrameService, which runs the service the preview last started on the test thread. Waits
 * interleave looper steps with real sleeps, so worker threads that load images or copy and delete
 * files can make progress.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.video_creation;

import static com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.TestSupport.near;
import static com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.TestSupport.photo;
import static com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.TransitionStyle;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.adapter.ThemeAdapter;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.custom_galry_multiple.GridBitmaps_Activity;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.service.Create_Images_Service;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.storage.AppFolders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Preview slideshow: the chosen photos go to the preview, the frame service makes the transition
 * frames of the chosen style, and the preview plays, pauses and seeks them; the style, the
 * seconds per image and the border frame are changed from the preview's lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewSlideshowTest {

    /**
     * Photo i is COLORS[i], so each frame's colour shows which photo it comes from.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    private MyApplication app;
    private Video_preview_activity preview;
    private SeekBar playBar;

    @Before
    public void openPreview() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Static choices can outlive a test, so the style, rate, border, music and service flags
        // are reset before each one.
        MyApplication.selectedTheme = TransitionStyle.CIRCLE_IN;
        app.setSecondsPerImage(2f);
        app.setFrameIndex(-1);
        app.setMusicData(null);
        app.customMusic = false;
        Create_Images_Service.imagesCreated = false;
        Create_Images_Service.progress = 0;
        Create_Images_Service.restartRequested = false;
        ThemeAdapter.app = app;
        // Every data source reports 20000 ms, so any track the preview opens can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));

        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            paths.add(photo(new File(app.getCacheDir(), "photos"), "p" + i + ".jpg", COLORS[i]).getPath());
        }
        // create() alone is enough, as the grid's creation launches the preview; the test then
        // takes that launch from the application's shadow.
        Robolectric.buildActivity(GridBitmaps_Activity.class,
                new Intent(app, GridBitmaps_Activity.class).putExtra("values", paths)).create();
        Intent next = shadowOf(app).getNextStartedActivity();
        ActivityController<Video_preview_activity> controller = Robolectric.buildActivity(Video_preview_activity.class, next);
        preview = controller.setup().get();
        playBar = preview.findViewById(R.id.sbPlayTime);
        // the built-in music is copied on a worker thread, then playback starts again on the main thread
        for (int i = 0; i < 500 && app.getMusicData() == null; i++) Thread.sleep(10);
        idle(300);
    }

    @Test
    public void makesFramesAndPlaysPausesAndSeeks() throws Exception {
        assertEquals("3 photos: two gaps of 30 ticks", 60, playBar.getMax());
        // Two gaps of 2 s each give the 4 s end time.
        assertEquals("00:04", text(R.id.tvEndTime));
        assertEquals(4, Video_preview_activity.totalDurationSeconds);
        seek(40);
        // Before any frames exist the preview refuses the seek and keeps progress at 0.
        assertEquals("no frames made yet: the seek is held at 0", 0, playBar.getProgress());

        assertEquals("CIRCLE_IN", runFrameService());
        assertTrue(Create_Images_Service.imagesCreated);
        assertEquals(100, Create_Images_Service.progress);
        // Two gaps times 30 frames give 60 frames, one per tick of the play bar.
        assertEquals(60, app.imagePaths.size());
        assertEquals(app.imagePaths, app.videoImages);
        assertEquals(60, AppFolders.getFrameDir("CIRCLE_IN").list().length);
        // Frames 0, 15 and 59 are the start, the middle of gap 0 and the end: red only, green in
        // the centre with red at the edge, and blue only.
        Bitmap first = frame(0), mid = frame(15), last = frame(59);
        assertEquals(720, first.getWidth());
        assertTrue(near(Color.RED, first.getPixel(360, 360), 24));
        assertTrue(near(Color.GREEN, mid.getPixel(360, 360), 24));
        assertTrue(near(Color.RED, mid.getPixel(30, 360), 24));
        assertTrue(near(Color.BLUE, last.getPixel(360, 360), 24));
        assertTrue(near(Color.BLUE, last.getPixel(30, 360), 24));

        idle(1000);
        // At 2 s per image a tick comes every 100 ms, so one second gives about 10 ticks; 8 leaves
        // slack.
        assertTrue("playing advances the seek bar: " + playBar.getProgress(), playBar.getProgress() >= 8);
        waitFor("the picture shows gap 1", 5000, () -> pictureNear(Color.GREEN, 360, 360));

        // Tapping the video area pauses playback; the bar may move by at most one tick afterwards.
        preview.findViewById(R.id.video_clicker).performClick();
        int paused = playBar.getProgress();
        idle(1000);
        assertEquals("paused", paused, playBar.getProgress(), 1);

        seek(45);
        assertEquals(45, playBar.getProgress());
        // Tick 45 is the middle of gap 1, shown as green in the centre and blue at the edge.
        waitFor("the picture shows frame 45", 5000, () -> pictureNear(Color.BLUE, 30, 360) && pictureNear(Color.GREEN, 360, 360));
        // 45 ticks / 30 per gap * 2 s gives 3 s.
        assertEquals("00:03", text(R.id.tvTime));
    }

    @Test
    public void changingStyleClearsOldFramesAndMakesNewShapes() throws Exception {
        runFrameService();
        Bitmap old = frame(15);
        preview.findViewById(R.id.ibApplyTheme).performClick();
        idle(100);
        // The third style in the list is PIN_WHEEL; picking it empties the frame list at once.
        clickItem(R.id.rvThemes, 2);
        assertEquals(TransitionStyle.PIN_WHEEL, MyApplication.selectedTheme);
        assertEquals("the old frames leave the preview", 0, app.imagePaths.size());
        // The old folder is removed in the background, so this polls for up to about 2 s.
        for (int i = 0; i < 200 && AppFolders.getFrameDir("CIRCLE_IN").exists(); i++) Thread.sleep(10);
        assertTrue("the old style's frames are deleted", !AppFolders.getFrameDir("CIRCLE_IN").exists());

        assertEquals("PIN_WHEEL", runFrameService());
        assertEquals(60, AppFolders.getFrameDir("PIN_WHEEL").list().length);
        Bitmap now = frame(15);
        int differ = 0, green = 0;
        // Sampling every 8 px over 720 x 720 gives 90 * 90 = 8100 samples; each bound of 800 is
        // about a tenth of them.
        for (int y = 0; y < 720; y += 8) {
            for (int x = 0; x < 720; x += 8) {
                if (!near(old.getPixel(x, y), now.getPixel(x, y), 24)) differ++;
                if (near(Color.GREEN, now.getPixel(x, y), 24)) green++;
            }
        }
        assertTrue("new shapes: " + differ + " of 8100 samples differ", differ > 800);
        assertTrue("photo 2 shows through the pin wheel: " + green, green > 800);
    }

    @Test
    public void secondsPerImageRestartsPlaybackAtNewRate() throws Exception {
        runFrameService();
        idle(500);
        assertTrue(playBar.getProgress() > 0);
        preview.findViewById(R.id.ibAddDuration).performClick();
        SeekBar speed = preview.findViewById(R.id.seekbarDuration);
        assertEquals("the thumb starts on 2.0 s, the speed in use", 2, speed.getProgress());
        // The listener is called directly to act as a finger lifting off at progress 6.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(speed).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(speed);
        speed.setProgress(6);
        drag.onStopTrackingTouch(speed);
        // Progress 2 stands for 2.0 s and progress 6 for 4.0 s.
        assertEquals("the video service reads 4 s per image", 4f, app.getSecondsPerImage(), 0f);
        assertEquals("the music loops for 2 gaps * 4 s", 8, Video_preview_activity.totalDurationSeconds);
        assertEquals("playback restarts", 0, playBar.getProgress());

        // Progress must be read after the resume, so the measured ticks cover only playback at the
        // new rate.
        idle(1000); // playback resumes after 800 ms
        int from = playBar.getProgress();
        idle(3000);
        // 4 s per image * 50 ms gives 200 ms per tick, so 3000 ms should bring about 15 ticks; the
        // tolerance is 20 ms per tick.
        assertEquals("a tick every 4 s * 50 ms", 200, 3000.0 / (playBar.getProgress() - from), 20);
        assertEquals("00:08", text(R.id.tvEndTime));
        // Elapsed seconds are ticks / 30 * 4; minutes stay 00 because the whole run is 8 s.
        assertEquals(String.format("00:%02d", (int) (playBar.getProgress() / 30f * 4)), text(R.id.tvTime));
        // A fresh preview from the same intent must start its thumb on the saved rate.
        SeekBar next = Robolectric.buildActivity(Video_preview_activity.class, preview.getIntent()).setup().get().findViewById(R.id.seekbarDuration);
        assertEquals("the next preview's thumb starts on 4.0 s", 6, next.getProgress());
    }

    @Test
    public void borderFrameShowsOverPreviewAndIsWrittenAtOutputSize() throws Exception {
        preview.findViewById(R.id.ibApplyFrame).performClick();
        idle(100);
        ImageView shown = preview.findViewById(R.id.ivFrame);
        assertNull(shown.getDrawable());
        // Position 1 is border_frame_1; picking it shows the frame and writes it to
        // frameImageFile.
        clickItem(R.id.rvFrame, 1);
        assertNotNull(shown.getDrawable());
        assertEquals(R.drawable.border_frame_1, app.getFrameIndex());
        Bitmap written = BitmapFactory.decodeFile(AppFolders.frameImageFile.getPath());
        assertEquals(MyApplication.outputWidth, written.getWidth());
        assertEquals(MyApplication.outputHeight, written.getHeight());
        assertEquals("see-through middle", 0, Color.alpha(written.getPixel(360, 360)));
        // The border colour is checked on the left edge, 4 px in, within 24.
        assertTrue("opaque border", near(Color.rgb(229, 57, 53), written.getPixel(4, 360), 24));

        idle(100);
        // Position 0 is No Frame, which clears the image and sets the index back to -1.
        clickItem(R.id.rvFrame, 0);
        assertNull("No Frame clears it", shown.getDrawable());
        assertEquals(-1, app.getFrameIndex());
    }

    private void clickItem(int list, int position) {
        RecyclerView recycler = preview.findViewById(list);
        // The click goes to the row's clickableView child, and the row must already be laid out.
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.clickableView).performClick();
    }

    private String runFrameService() {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(Create_Images_Service.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the whole service here on the test thread; the short idle that follows
        // lets any results it posted reach the preview.
        Robolectric.buildIntentService(Create_Images_Service.class, service).create().handleIntent();
        idle(50);
        return service.getStringExtra("selected_theme");
    }

    private void seek(int to) {
        // Wrapping setProgress in the activity's own start and stop calls makes it act like a user
        // drag.
        preview.onStartTrackingTouch(playBar);
        playBar.setProgress(to);
        preview.onStopTrackingTouch(playBar);
    }

    private Bitmap frame(int index) {
        // Reads a frame back from the paths the service stored; index must be below the frame
        // count.
        return BitmapFactory.decodeFile(app.imagePaths.get(index));
    }

    private boolean pictureNear(int color, int x, int y) {
        Drawable shown = ((ImageView) preview.findViewById(R.id.previewImageView1)).getDrawable();
        // It is false until the preview shows a bitmap, so it is meant for repeated checks inside
        // waitFor.
        return shown instanceof BitmapDrawable && near(color, ((BitmapDrawable) shown).getBitmap().getPixel(x, y), 24);
    }

    private String text(int id) {
        return ((TextView) preview.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        // Steps in 10 ms slices, so ms is rounded up to a multiple of 10 and idle(0) does nothing.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try { // lets the image loader's threads run
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
