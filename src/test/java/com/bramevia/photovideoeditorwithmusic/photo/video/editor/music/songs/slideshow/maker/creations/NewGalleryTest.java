/*
 * Checks the saved-videos screen against files written into the app's video folder and a fake
 * media store. The videos are ordered by modification time, and only files given a duration
 * through ShadowMediaMetadataRetriever are expected in the list. MediaStoreRows replaces the media
 * store provider, so the test can see that delete removes the row for the file's path. The second
 * test mixes a native ad into the list and checks that delete still removes the video whose row
 * was tapped.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.creations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.LaunchPageTest;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.SplashScreenActivity;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.storage.AppFolders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My videos job: the saved videos newest first (empty state when none), a tap opens the share
 * screen with the video, share opens the chooser, delete asks, removes the file and its media
 * store row, and lists again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareVideoActivityTest.Scanner.class)
public class NewGalleryTest {

    /** The device's media store, holding the _data of each indexed file. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Static so the test can read what the app inserted and deleted; each entry is one file's
         * _data path.
         */
        static final List<String> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // The row id is the list size after the add, so the first insert returns the given URI
            // with /1 appended.
            return Uri.withAppendedPath(uri, "" + rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Fails the test unless the app deletes by the _data column alone; returns 1 when that
            // path had a row and 0 otherwise.
            assertEquals("_data=?", selection);
            return rows.remove(args[0]) ? 1 : 0;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Queries get no cursor; only insert and delete are modelled.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void listsNewestFirstOpensSharesAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Emptying the folder first makes the empty-state check hold whatever earlier tests left
        // behind.
        AppFolders.deleteFile(AppFolders.videoFolder);
        New_Gallery empty = Robolectric.buildActivity(New_Gallery.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.textempty).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_images).getVisibility());

        long now = System.currentTimeMillis();
        // older is one minute behind newer, so it must come second in the list.
        String older = ShareVideoActivityTest.video("video_1.mp4", now - 60000).getAbsolutePath();
        String newer = ShareVideoActivityTest.video("video_2.mp4", now).getAbsolutePath();
        // These two have the same time as newer, but no duration metadata, and the second has a
        // non-video name; neither appears in the list checked below.
        ShareVideoActivityTest.video("unplayable.mp4", now);
        ShareVideoActivityTest.video("notes.txt", now);
        for (String path : new String[]{older, newer}) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        }
        // Registered under MediaStore.AUTHORITY so the app's content resolver calls reach
        // MediaStoreRows.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        MediaStoreRows.rows.clear();
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, newer);
        // Only newer gets a row, so after it is deleted the row list must be empty.
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);

        New_Gallery gallery = Robolectric.buildActivity(New_Gallery.class).setup().get();
        assertEquals(Arrays.asList(newer, older), New_Gallery.videoPaths);
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.textempty).getVisibility());
        RecyclerView list = gallery.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is newer, the most recent file.
        View first = list.findViewHolderForAdapterPosition(0).itemView;

        first.findViewById(R.id.videoview).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newer, open.getStringExtra("videoUrl"));

        first.findViewById(R.id.ic_share).performClick();
        ShareVideoActivityTest.sentVideo(shadowOf(app).getNextStartedActivity(), newer);

        // The first click only opens the confirmation dialog; the file stays on disk until the
        // positive button is pressed.
        first.findViewById(R.id.ic_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(new File(newer).exists());
        ask.findViewById(R.id.positive_button_dialog).performClick();
        assertFalse(new File(newer).exists());
        assertTrue(MediaStoreRows.rows.isEmpty());
        // After deleting, the screen starts itself again and finishes; setting up that new
        // instance reads the folder again.
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(New_Gallery.class.getName(), again.getComponent().getClassName());
        assertTrue(gallery.isFinishing());
        Robolectric.buildActivity(New_Gallery.class, again).setup();
        assertEquals(Arrays.asList(older), New_Gallery.videoPaths);
    }

    @Test
    public void withAdsDeleteRemovesTheTappedVideo() throws Exception {
        AppFolders.deleteFile(AppFolders.videoFolder);
        long now = System.currentTimeMillis();
        List<String> videos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each file is i minutes before now, so video_0 is the newest and video_2 the oldest.
            videos.add(ShareVideoActivityTest.video("video_" + i + ".mp4", now - i * 60000).getAbsolutePath());
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(videos.get(i)), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        }
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        // online, with a native ad the splash screen loaded: the list mixes it in as its third row
        SplashScreenActivity.nativeAds.add(LaunchPageTest.ad("Ad"));
        try {
            New_Gallery gallery = Robolectric.buildActivity(New_Gallery.class).setup().get();
            RecyclerView list = gallery.findViewById(R.id.recyclerView);
            // Three videos plus the ad make four rows.
            assertEquals(4, list.getAdapter().getItemCount());
            // Deletes video_0, the top row.
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ic_delete).performClick();
            // the list behind the dialog scrolls on and binds its last row
            list.scrollBy(0, 2000);
            ShadowDialog.getLatestDialog().findViewById(R.id.positive_button_dialog).performClick();
            assertFalse(new File(videos.get(0)).exists());
            // The last row, bound during the scroll, survives: the delete follows the tapped row,
            // not the most recently bound one.
            assertTrue(new File(videos.get(2)).exists());
            assertEquals(videos.subList(1, 3), New_Gallery.videoPaths);
        } finally {
            // nativeAds is static, so it is cleared even when the test fails, keeping the ad out
            // of later tests.
            SplashScreenActivity.nativeAds.clear();
        }
    }
}
