/*
 * Exercises editing on the slideshow preview under Robolectric with native drawing. Setup makes
 * three solid-colour photos and passes them through the gallery grid into the preview activity. It
 * then runs, on the test thread, the frame service the preview started, and waits until the play
 * bar moves. The tests drag, remove and edit clips in the clip list, pick built-in tracks and
 * inspect the shadow media players, and add picture and text stickers and move, pinch or recolour
 * them. The tests drive everything through synthetic touch events and manual steps of the main
 * looper, and check the results by drawing views into bitmaps and counting matching pixels.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.video_creation;

import static com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.TestSupport.near;
import static com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.TestSupport.photo;
import static com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.stickerviewforstickers.StickerItem;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.stickerviewforstickers.StickerViewSticker;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.add_audio.SDcardMusicListTest;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.custom_galry_multiple.GridBitmaps_Activity;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.photo_editor.PhotoEditorActivity;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.service.Create_Images_Service;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.stickers.StickerResources;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.stickers.Sticker_Selection;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.storage.AppFolders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Editing on the preview: arrange, built-in music, stickers and text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1000dp")
public class PreviewEditingTest {

    private MyApplication app;
    private ActivityController<Video_preview_activity> controller;
    private Video_preview_activity preview;
    /**
     * Players gathered by SDcardMusicListTest.trackPlayers(); the music tests compare its size
     * before and after a pick, so it is expected to grow as the preview makes new players.
     */
    private List<MediaPlayer> players;
    private File tempAudio;
    /**
     * Photo paths in the order red, green, blue; index i is also the clip's starting position.
     */
    private final List<String> photos = new ArrayList<>();

    @Before
    public void openPreviewOfThreePhotos() throws Exception {
        app = MyApplication.getInstance();
        // These static fields can outlive a single test, so each test clears them before building
        // any activity.
        MyApplication.arrangeChanged = false;
        MyApplication.previewBitmap = null;
        Create_Images_Service.progress = 0;
        app.clearAllSelection();
        players = SDcardMusicListTest.trackPlayers();
        tempAudio = new File(AppFolders.tempAudioDir, "audio.mp3");
        // Gives the copied track's path a 4050 ms duration and no preparation delay, so the shadow
        // player can open the file the preview copies there.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tempAudio.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4050, 0));
        File dir = new File(app.getFilesDir(), "photos");
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            // The name takes its number from the list size before the add, giving photo0.jpg,
            // photo1.jpg and photo2.jpg.
            photos.add(photo(dir, "photo" + photos.size() + ".jpg", color).getAbsolutePath());
        }
        GridBitmaps_Activity grid = Robolectric.buildActivity(GridBitmaps_Activity.class,
                new Intent().putExtra("values", new ArrayList<>(photos))).setup().get();
        // The preview starts from the intent the grid activity launched, so it gets whatever
        // extras the grid passes on.
        controller = Robolectric.buildActivity(Video_preview_activity.class, shadowOf(grid).getNextStartedActivity()).setup();
        preview = controller.get();
        // the frame service the preview started, run for real
        Robolectric.buildIntentService(Create_Images_Service.class, shadowOf(preview).getNextStartedService()).create().handleIntent();
        SeekBar time = preview.findViewById(R.id.sbPlayTime);
        // Each test starts with playback already running, which first needs the frames made above.
        waitFor("the slideshow playing", 20000, () -> time.getProgress() > 0);
    }

    @Test
    public void draggingReordersClipsAndRemakesFramesRemoveAndEditActOnOneClip() {
        RecyclerView list = preview.findViewById(R.id.rvSelectedImages);
        View clip = row(list, 0);
        // Drag starts at the centre of the first row; each of the ten moves steps a quarter row
        // width, so the finger ends 2.5 row widths to the right, past both other rows.
        float x = clip.getX() + clip.getWidth() / 2f, y = clip.getY() + clip.getHeight() / 2f, step = clip.getWidth() / 4f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Holding past the long-press timeout is what starts the drag.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x + i * step, y);
            // Idling between moves lets the list swap and lay out rows before the next move
            // arrives.
            idle(300);
        }
        touch(list, MotionEvent.ACTION_UP, x + 10 * step, y);
        idle(1000);
        // the first clip, dragged past the other two, swaps with each in turn
        assertEquals(List.of(photos.get(1), photos.get(2), photos.get(0)), clipPaths());
        // A reorder leaves the flag unset and the old frame list emptied, so the frames are made
        // again from the new order.
        assertFalse(MyApplication.arrangeChanged);
        assertTrue(app.imagePaths.isEmpty());
        assertFramesStartedAgain();

        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ivRemove).getVisibility());
        // Row 1 holds photo 2 after the reorder [1, 2, 0], so removing it leaves [1, 0].
        row(list, 1).findViewById(R.id.ivRemove).performClick();
        idle(0);
        assertEquals(List.of(photos.get(1), photos.get(0)), clipPaths());
        assertFramesStartedAgain();
        // With two clips left the remove button is hidden, while with three it showed.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ivRemove).getVisibility());

        // Row 1 now holds photo 0, so the editor should get that path and position 1.
        row(list, 1).findViewById(R.id.ivEdit).performClick();
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photos.get(0), edit.getStringExtra("edit_image"));
        assertEquals(1, edit.getIntExtra("pos", -1));
    }

    @Test
    public void builtInTrackIsCopiedForTheVideoAndPlaysUnderSlideshow() throws Exception {
        preview.findViewById(R.id.ibAddMusic).performClick();
        idle(0);
        // Players created from here on belong to the track pick; the earlier ones must all be
        // stopped.
        int before = players.size();
        RecyclerView tracks = preview.findViewById(R.id.rvmusic);
        // The third track; the byte check below shows it is the raw resource love, copied to the
        // temp audio file.
        row(tracks, 2).findViewById(R.id.iv_recycle).performClick();
        waitFor("the track playing", 20000, () -> !SDcardMusicListTest.playing(players).isEmpty());
        assertEquals(List.of(), SDcardMusicListTest.playing(players.subList(0, before)));
        assertEquals(List.of(DataSource.toDataSource(tempAudio.getAbsolutePath())), SDcardMusicListTest.playing(players));
        assertEquals(tempAudio.getAbsolutePath(), app.getMusicData().path);
        try (InputStream love = preview.getResources().openRawResource(R.raw.love)) {
            assertArrayEquals(love.readAllBytes(), Files.readAllBytes(tempAudio.toPath()));
        }
    }

    @Test
    public void choosingTracksKeepsOnlyThePlayerThatPlays() throws Exception {
        preview.findViewById(R.id.ibAddMusic).performClick();
        idle(0);
        RecyclerView tracks = preview.findViewById(R.id.rvmusic);
        // Two tracks picked one after the other, with a second of idling between, so the second
        // replaces the first.
        for (int track : new int[]{1, 3}) {
            row(tracks, track).findViewById(R.id.iv_recycle).performClick();
            idle(1000);
        }
        waitFor("the track playing", 20000, () -> !SDcardMusicListTest.playing(players).isEmpty());
        int kept = 0;
        for (MediaPlayer player : players) {
            // A released shadow player is in the END state; only the one still playing should be
            // anything else.
            if (shadowOf(player).getState() != ShadowMediaPlayer.State.END) kept++;
        }
        assertEquals("every replaced music player is released", 1, kept);
    }

    @Test
    public void pickedStickerIsCroppedToItsOpaqueAreaAndCanBeMovedAndZoomed() {
        addSticker(4);
        StickerViewSticker layer = preview.findViewById(R.id.sticker_view);
        assertEquals(1, layer.getStickerCount());
        StickerItem sticker = layer.getCurrentSticker();
        Bitmap source = BitmapFactory.decodeResource(preview.getResources(), StickerResources.stickerIds[4]);
        Rect opaque = opaqueBounds(source);
        // The source has transparent columns, so a crop to the opaque area gives a narrower
        // sticker.
        assertTrue(opaque.width() < source.getWidth());
        assertEquals(opaque.width(), sticker.getWidth());
        assertEquals(opaque.height(), sticker.getHeight());
        // The sticker is drawn centred in the layer, so the layer's middle pixel should match the
        // middle of the opaque area, within 12.
        int shown = draw(layer).getPixel(layer.getWidth() / 2, layer.getHeight() / 2);
        assertTrue(near(source.getPixel(opaque.centerX(), opaque.centerY()), shown, 12));

        View target = preview.findViewById(R.id.captureRelativeLayout);
        float[] c = sticker.getCorners();
        // Corners are read as x, y pairs: the midpoint of the first and third pairs gives the
        // centre, and the first two x values give the width.
        float x = (c[0] + c[4]) / 2, y = (c[1] + c[5]) / 2, width = c[2] - c[0];
        touch(target, MotionEvent.ACTION_DOWN, x, y);
        touch(target, MotionEvent.ACTION_MOVE, x + 40, y + 30);
        touch(target, MotionEvent.ACTION_UP, x + 40, y + 30);
        // A one-finger drag of (40, 30) moves the top-left corner by the same amount, within half
        // a pixel.
        assertEquals(c[0] + 40, sticker.getCorners()[0], 0.5f);
        assertEquals(c[1] + 30, sticker.getCorners()[1], 0.5f);

        x += 40;
        y += 30;
        touch(target, MotionEvent.ACTION_DOWN, x, y);
        // The second finger goes down as pointer index 1; the two fingers are 40 px apart around
        // the centre.
        touch(target, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, y, x + 20, y);
        // The fingers move to 80 px apart, twice their starting gap, so the sticker's width should
        // double.
        touch(target, MotionEvent.ACTION_MOVE, x - 40, y, x + 40, y);
        assertEquals(2 * width, sticker.getCorners()[2] - sticker.getCorners()[0], 0.5f);
    }

    @Test
    public void textDialogRefusesEmptyTextAndMakesTextStickerInChosenFontAndColour() throws Exception {
        preview.findViewById(R.id.ibAddText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty field gives a toast and keeps the dialog open.
        dialog.findViewById(R.id.donetext_button).performClick();
        assertEquals("Fields are empty...", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edittext_dialog)).setText("Hello");
        dialog.findViewById(R.id.donetext_button).performClick();
        assertFalse(dialog.isShowing());
        StickerViewSticker layer = preview.findViewById(R.id.stickerView_text);
        assertEquals(1, layer.getStickerCount());
        // Idling lets the colour bar get laid out; its width must be positive for the drag below.
        idle(500);
        SeekBar bar = preview.findViewById(R.id.text_color);
        assertTrue(bar.getWidth() > 0);

        int width = layer.getCurrentSticker().getWidth();
        // The third font row gives a different text width, which is how the test tells the font
        // changed.
        row(preview.findViewById(R.id.text_scroll), 2).performClick();
        assertNotEquals(width, layer.getCurrentSticker().getWidth());
        // the colour bar's first layout left the new text white
        assertTrue(count(draw(layer), Color.WHITE) > 50);

        // a finger drags the bar to 60%, on its red-to-magenta stretch (past the touch slop first)
        float at = bar.getPaddingLeft() + 0.6f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()), y = bar.getHeight() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, at / 2, y);
        touch(bar, MotionEvent.ACTION_MOVE, at * 3 / 4, y);
        touch(bar, MotionEvent.ACTION_MOVE, at, y);
        touch(bar, MotionEvent.ACTION_UP, at, y);
        // On this stretch the blue channel follows progress minus 1024: for example, progress 1100
        // gives rgb(255, 0, 76).
        int progress = bar.getProgress(), colour = Color.rgb(255, 0, progress - 1024);
        assertTrue(progress > 1024 && progress < 1280);
        Bitmap drawn = draw(layer);
        assertTrue(count(drawn, colour) > 50);
        // No white pixel may remain once the new colour has been applied.
        assertEquals(0, count(drawn, Color.WHITE));

        preview.findViewById(R.id.done_main).performClick();
        // The done button renders the overlay into MyApplication.previewBitmap, which this waits
        // for.
        waitFor("the overlay", 20000, () -> MyApplication.previewBitmap != null);
        assertTrue(count(MyApplication.previewBitmap, colour) > 50);
    }

    private void addSticker(int index) {
        preview.findViewById(R.id.ibAddSticker).performClick();
        // The sticker picker must be started for a result with request code 420.
        ShadowActivity.IntentForResult pick = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(420, pick.requestCode);
        Sticker_Selection picker = Robolectric.buildActivity(Sticker_Selection.class, pick.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.stickers_recycle);
        idle(0);
        assertEquals(StickerResources.stickerIds.length, grid.getAdapter().getItemCount());
        row(grid, index).findViewById(R.id.image_item).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(index, shadowOf(picker).getResultIntent().getIntExtra("sticker_position", -1));
        // The picker's result is handed back to the preview by hand, as Robolectric does not
        // deliver it between separate activities.
        shadowOf(preview).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(0);
    }

    /**
     * Reads the clip order from the application's image list, which the preview keeps in step with
     * the clip list.
     */
    private List<String> clipPaths() {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < app.getImageList().size(); i++) paths.add(app.getImageList().get(i).path);
        return paths;
    }

    private void assertFramesStartedAgain() {
        // Takes the next started service intent, so each call checks a new start of the frame
        // service.
        Intent frames = shadowOf(preview).getNextStartedService();
        assertEquals(Create_Images_Service.class.getName(), frames.getComponent().getClassName());
        assertEquals(MyApplication.selectedTheme.toString(), frames.getStringExtra("selected_theme"));
    }

    /**
     * Only rows that have been laid out have a view holder; any other position fails with a
     * NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Rect opaqueBounds(Bitmap bitmap) {
        // Starts as an inverted rectangle, which Rect.union treats as empty, so the first opaque
        // pixel sets it; a fully transparent bitmap returns it with negative width.
        Rect bounds = new Rect(bitmap.getWidth(), bitmap.getHeight(), 0, 0);
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) bounds.union(x, y, x + 1, y + 1);
        return bounds;
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out, as a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (Color.alpha(bitmap.getPixel(x, y)) == 255 && near(color, bitmap.getPixel(x, y), 12)) n++;
        return n;
    }

    /** One finger, or two fingers when four coordinates are given. */
    private static void touch(View view, int action, float... xy) {
        // Coordinates come in x, y pairs; pointer ids are 0 upward in pair order, and an odd
        // trailing value is ignored.
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time equals event time; meta and button state, device, edge flags, source and flags
        // are 0, and precision is 1.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due; idle(0)
        // runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
