/*
 * Tests GalleryActivity against MediaProvider, a fake image table under the "media" authority
 * whose static rows each test fills before opening the picker. Free space is registered with
 * ShadowStatFs, the activity is built, and waitFor polls until the grid has an adapter, because
 * albums load asynchronously. Selections are made with grid item clicks. clickDone idles through
 * the button animation before results are read: either a toast, or a started intent whose "values"
 * list of paths is checked. The slow-bucket latches pause one album mid-read so a tap can land
 * while it loads, and all static fields are reset before each test.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.custom_galry_multiple;

import static com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.TestSupport.photo;
import static com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.video_creation.Video_preview_activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Pick photos: albums come from the media store, the largest is opened, taps fill and empty the
 * selection strip within the limit, and Done needs three photos and 400 MB free before it hands them
 * to the preview.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    /**
     * The device's image table: rows of {path, id, album name, bucket id}, newest first. It keeps
     * the cursors it hands out for one album, and reading the second row of the slow album waits
     * until the test lets it go on, as a slow device does.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Each row holds a path, id, bucket display name and bucket id; list order is the order
         * returned.
         */
        static final List<Object[]> rows = new ArrayList<>();
        /**
         * Copy-on-write because cursors may be added from a loader thread while the test iterates
         * the list.
         */
        static final List<Cursor> albumCursors = new CopyOnWriteArrayList<>();
        static String slowBucket;
        /**
         * reached is counted down when the slow cursor moves to its second row; release is awaited
         * there.
         */
        static CountDownLatch reached, release;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any other uri fails the test from inside the query.
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, uri);
            // The album listing (null selection) and albums other than slowBucket get a plain
            // cursor; the null check short-circuits, so args is never read for the listing.
            MatrixCursor cursor = selection == null || !args[0].equals(slowBucket) ? new MatrixCursor(projection)
                    : new MatrixCursor(projection) {
                @Override
                public boolean onMove(int oldPosition, int position) {
                    // Blocking on the move to position 1 lets row 0 be read and then holds the
                    // loader mid-album; with two Trip rows, the first reads freely and the second
                    // waits.
                    if (position == 1) {
                        reached.countDown();
                        try {
                            // The wait ends after 10 s at most, so a test that never releases
                            // cannot hang forever. The handshake works only if the read runs on a
                            // thread other than the test's.
                            release.await(10, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    return super.onMove(oldPosition, position);
                }
            };
            // Only album queries are kept, for the check that every cursor gets closed.
            if (selection != null) albumCursors.add(cursor);
            for (Object[] row : rows) {
                // Only the exact selection "bucket_id=?" matches rows; any other non-null
                // selection yields an empty cursor.
                if (selection != null && !(selection.equals("bucket_id=?") && row[3].equals(args[0]))) continue;
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Maps each projected column to its row slot by position in this fixed list; a
                    // column outside these four gives index -1 and throws.
                    values[i] = row[List.of(MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID).indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * The picker only queries, so the other operations are inert.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void emptyTable() {
        // Rows and cursors are static, so they are cleared to stop one test's data leaking into
        // the next.
        MediaProvider.rows.clear();
        MediaProvider.albumCursors.clear();
        MediaProvider.slowBucket = null;
        // New latches each time, since a counted-down latch cannot be reset.
        MediaProvider.reached = new CountDownLatch(1);
        MediaProvider.release = new CountDownLatch(1);
    }

    @Test
    public void picksPhotosFromLargestAlbumAndOpensPreview() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        MediaProvider.rows.clear();
        // Screenshots has one photo and Camera has 13, so Camera is the largest album.
        MediaProvider.rows.add(new Object[]{photo(dir, "shot.jpg", 0xff336699, 40, 30).getPath(), 1, "Screenshots", "b1"});
        for (int i = 0; i < 13; i++) {
            MediaProvider.rows.add(new Object[]{photo(dir, "cam" + i + ".jpg", 0xff336699, 40, 30).getPath(), 10 + i, "Camera", "b2"});
        }
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Only the available-blocks figure, 128,000 blocks at 4 KB, reaches 500 MB; the total and
        // free figures are far smaller. Done succeeding later therefore depends on the picker
        // reading available space.
        ShadowStatFs.registerStats(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                1000, 500, 500 * 256); // 500 MB free at 4 KB blocks

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // Polls up to 10 s for the asynchronously loaded grid.
        waitFor("the grid", 10000, () -> grid.getAdapter() != null);
        assertEquals("two albums listed", 2, ((android.widget.ListView) gallery.findViewById(R.id.listViewImage)).getAdapter().getCount());
        assertEquals("the largest album (Camera) opens", 13, grid.getAdapter().getCount());
        TextView counter = gallery.findViewById(R.id.textview_photo_counter);
        LinearLayout done = gallery.findViewById(R.id.done_main);

        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        assertEquals("2", counter.getText().toString());
        // Two photos are below the minimum of three, so Done shows a toast and starts nothing.
        clickDone(done);
        assertEquals("select atleast Three image", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(gallery).getNextStartedActivity());

        // Eleven more taps make thirteen attempts, one past the limit, so the counter stops at 12
        // and the limit toast is shown.
        for (int i = 2; i < 13; i++) grid.performItemClick(null, i, i);
        assertEquals("12", counter.getText().toString());
        Toast limit = ShadowToast.getLatestToast();
        // The toast uses a custom view, so its text is read from R.id.text.
        assertEquals("Maximum 12 photos can be selected.",
                ((TextView) limit.getView().findViewById(R.id.text)).getText().toString());

        // the strip shows the 12 chosen photos; tapping the second removes it
        View row = ((android.view.ViewGroup) gallery.findViewById(R.id.hListView1)).getChildAt(0);
        assertEquals(12, ((android.view.ViewGroup) row).getChildCount());
        ((android.view.ViewGroup) row).getChildAt(1).performClick();
        assertEquals("11", counter.getText().toString());
        assertEquals(11, ((android.view.ViewGroup) row).getChildCount());

        clickDone(done);
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertNotNull("Done with 11 photos opens the next screen", next);
        assertEquals(GridBitmaps_Activity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<String> values = (ArrayList<String>) next.getSerializableExtra("values");
        assertEquals(11, values.size());
        // Row 1 is cam0, the first photo chosen, because row 0 is shot.jpg; the values keep
        // selection order.
        assertEquals(MediaProvider.rows.get(1)[0], values.get(0));
        // Row 2 is cam1, the photo removed from the strip.
        assertTrue("cam1 was removed", !values.contains(MediaProvider.rows.get(2)[0]));

        // Only create() runs, yet it is expected to fill MyApplication's image list and start the
        // video preview.
        GridBitmaps_Activity clips = Robolectric.buildActivity(GridBitmaps_Activity.class, next).create().get();
        assertEquals(11, MyApplication.getInstance().getImageList().size());
        assertEquals(values.get(10), MyApplication.getInstance().getImageList().get(10).path);
        assertEquals(Video_preview_activity.class.getName(),
                shadowOf(clips).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doneWithLowStorageSaysSoWhateverIsSelected() throws Exception {
        // Four photos clear the minimum of three, so only storage can block Done.
        addAlbum("Camera", "b1", 4);
        // 100 MB free is below the 400 MB needed.
        GalleryActivity gallery = open(100);
        GridView grid = gallery.findViewById(R.id.gridGallery);
        for (int i = 0; i < 4; i++) grid.performItemClick(null, i, i);

        clickDone(gallery.findViewById(R.id.done_main));
        Toast message = ShadowToast.getLatestToast();
        assertNotNull("low storage is told", message);
        assertEquals("Not enough free storage, at least 400 MB is needed.",
                ((TextView) message.getView().findViewById(R.id.text)).getText().toString());
        assertEquals(null, shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void foldersWithOneNameAreTwoAlbums() throws Exception {
        addAlbum("Camera", "b1", 2);
        // Both folders are named Camera but have different bucket ids; the 3-photo one opens as
        // the largest.
        addAlbum("Camera", "b2", 3);
        GalleryActivity gallery = open(500);
        ListView albums = gallery.findViewById(R.id.listViewImage);
        GridView grid = gallery.findViewById(R.id.gridGallery);
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals(3, grid.getAdapter().getCount());

        albums.performItemClick(null, 0, 0);
        // List entry 0 is the 2-photo b1 folder.
        waitFor("the first folder's photos", 10000, () -> grid.getAdapter().getCount() == 2);
    }

    @Test
    public void everyAlbumLoadClosesItsCursor() throws Exception {
        addAlbum("Camera", "b1", 3);
        GalleryActivity gallery = open(500);
        ListView albums = gallery.findViewById(R.id.listViewImage);
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // The adapter is kept so a new adapter object shows the reload finished even though the
        // count is unchanged.
        Object shown = grid.getAdapter();
        albums.performItemClick(null, 0, 0);
        waitFor("the album again", 10000, () -> grid.getAdapter() != shown);

        assertTrue(MediaProvider.albumCursors.size() >= 3);
        // Every cursor handed out for an album query, including those from the first load, must be
        // closed.
        for (Cursor cursor : MediaProvider.albumCursors) assertTrue("cursor closed", cursor.isClosed());
    }

    @Test
    public void photoTappedWhileAnotherAlbumLoadsIsTheOneOnScreen() throws Exception {
        List<String> camera = addAlbum("Camera", "b1", 4);
        List<String> trip = addAlbum("Trip", "b2", 2);
        // Reading the Trip album (b2) blocks at its second row.
        MediaProvider.slowBucket = "b2";
        GalleryActivity gallery = open(500);
        ListView albums = gallery.findViewById(R.id.listViewImage);
        GridView grid = gallery.findViewById(R.id.gridGallery);

        // List position 1 is the Trip album.
        albums.performItemClick(null, 1, 1);
        assertTrue("the Trip album is being read", MediaProvider.reached.await(10, TimeUnit.SECONDS));
        // the Camera photos are still on screen, and the user taps the first
        grid.performItemClick(null, 0, 0);
        // Releasing the latch lets the Trip read finish.
        MediaProvider.release.countDown();
        waitFor("the Trip photos", 10000, () -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);

        clickDone(gallery.findViewById(R.id.done_main));
        @SuppressWarnings("unchecked")
        ArrayList<String> values = (ArrayList<String>) shadowOf(gallery).getNextStartedActivity().getSerializableExtra("values");
        // The tap made while Trip was loading picked the Camera photo then on screen, followed by
        // the two Trip photos.
        assertEquals(List.of(camera.get(0), trip.get(0), trip.get(1)), values);
    }

    /** Adds a folder's photos to the table and returns their paths. */
    private static List<String> addAlbum(String name, String bucket, int count) throws Exception {
        // Each folder is keyed by bucket and name, so same-named albums in different buckets get
        // separate paths.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), bucket + "/" + name);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            paths.add(photo(dir, "p" + i + ".jpg", 0xff336699, 40, 30).getPath());
            // Using the current row count as the id keeps ids unique across albums, in insertion
            // order.
            MediaProvider.rows.add(new Object[]{paths.get(i), MediaProvider.rows.size(), name, bucket});
        }
        return paths;
    }

    /** Opens the picker with the given free megabytes and waits for the largest album's grid. */
    private static GalleryActivity open(int freeMb) throws InterruptedException {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ShadowStatFs.registerStats(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                1000 * 256, freeMb * 256, freeMb * 256);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gridGallery);
        waitFor("the grid", 10000, () -> grid.getAdapter() != null);
        return gallery;
    }

    private static void clickDone(View done) throws InterruptedException {
        done.performClick();
        // the button's bounce animation ends before the choice is checked
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
