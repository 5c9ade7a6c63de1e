/*
 * Tests the device-music picker against a fake media store. MediaStoreAudio is an in-memory SQLite
 * table registered under the "media" authority, so the activity's own query, with its projection,
 * selection and sort order, runs as real SQL. addSong inserts rows and registers each path with
 * ShadowMediaPlayer. trackPlayers records every MediaPlayer created, and playing lists the sources
 * of those that are started. The tests check which rows are listed and in what order, search
 * filtering, preview toggling and release across pause and resume, and that picking a row stores
 * it in MyApplication and finishes the screen.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.add_audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Music from the device: the picker lists the media store's songs, searches them, previews one and picks one. */
@RunWith(RobolectricTestRunner.class)
public class SDcardMusicListTest {

    /** The device's media store for audio: a table the app's query (projection, selection, order) runs on. */
    public static class MediaStoreAudio extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so its rows live only as long as this
            // provider instance; each test builds a fresh one.
            db = SQLiteDatabase.create(null);
            // Columns carry the media store's audio names, so the app's projection and selection
            // resolve against them.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, _display_name TEXT, duration INTEGER, is_music INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored, so every query hits the one audio table; selection, args and
            // order pass straight through, and a bad selection fails as SQL here.
            return db.query("audio", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id from db.insert is appended to the uri.
            return Uri.withAppendedPath(uri, "" + db.insert("audio", null, values));
        }

        /**
         * The picker only queries, so type, delete and update are inert.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        /** Adds a song row; a playable file also gets its player info (4 s). */
        public static String addSong(File dir, String title, String fileName, long duration, int isMusic) {
            // Only a path is built; no file is created on disk.
            String path = new File(dir, fileName).getAbsolutePath();
            ContentValues row = new ContentValues();
            row.put("title", title);
            row.put("_data", path);
            // The display name differs from the title, so the asserted titles show the list reads
            // the title column.
            row.put("_display_name", "track_" + fileName);
            row.put("duration", duration);
            row.put("is_music", isMusic);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
            // Every path gets 4000 ms of playable media with no preparation delay, regardless of
            // the row's duration column.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));
            return path;
        }
    }

    @Test
    public void listsSearchesPreviewsAndPicksDeviceSongs() {
        // Registered before the activity is built so its query reaches this table.
        Robolectric.buildContentProvider(MediaStoreAudio.class).create("media");
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("Music");
        String night = MediaStoreAudio.addSong(dir, "Night Drive", "c.mp3", 3000, 1);
        MediaStoreAudio.addSong(dir, "Morning Walk", "a.mp4", 5000, 1);
        MediaStoreAudio.addSong(dir, "Evening Rain", "b.mp3", 4000, 1);
        MediaStoreAudio.addSong(dir, "Voice Memo", "d.mp3", 4000, 0);
        MediaStoreAudio.addSong(dir, "Empty Song", "e.mp3", 0, 1);
        MediaStoreAudio.addSong(dir, "Ringtone", "f.ogg", 4000, 1);
        // Started before the picker exists so the players it creates are captured.
        List<MediaPlayer> players = trackPlayers();

        SDcard_music_list_activity picker = Robolectric.buildActivity(SDcard_music_list_activity.class).setup().get();
        ListView list = picker.findViewById(R.id.listView);
        // Night Drive was inserted first but is listed last, so the order comes from the title
        // sort. Voice Memo, Empty Song and Ringtone are left out by the picker's filters.
        assertEquals(List.of("Evening Rain", "Morning Walk", "Night Drive"), titles(list));

        // the row button plays the song once, a second tap stops it
        list.getChildAt(2).findViewById(R.id.play_button).performClick();
        assertEquals(List.of(DataSource.toDataSource(night)), playing(players));
        list.getChildAt(2).findViewById(R.id.play_button).performClick();
        assertEquals(List.of(), playing(players));

        // search matches the titles shown; an empty search brings every song back
        picker.findViewById(R.id.search_icon).performClick();
        EditText search = picker.findViewById(R.id.editText_search);
        // Upper-case DRIVE still matches Night Drive, so the search ignores case.
        search.setText("DRIVE");
        assertEquals(List.of("Night Drive"), titles(list));
        search.setText("");
        assertEquals(3, titles(list).size());

        // Position 1 is Morning Walk; its .mp4 path must also be accepted as a song.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("Morning Walk", MyApplication.getInstance().getMusicData().title);
        assertEquals("a.mp4", new File(MyApplication.getInstance().getMusicData().path).getName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aSongPlaysAfterLeavingAndReturningAndStoppedPreviewsAreReleased() {
        Robolectric.buildContentProvider(MediaStoreAudio.class).create("media");
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("Music");
        MediaStoreAudio.addSong(dir, "Evening Rain", "b.mp3", 4000, 1);
        String night = MediaStoreAudio.addSong(dir, "Night Drive", "c.mp3", 3000, 1);
        List<MediaPlayer> players = trackPlayers();
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<SDcard_music_list_activity> screen = Robolectric.buildActivity(SDcard_music_list_activity.class).setup();
        ListView list = screen.get().findViewById(R.id.listView);
        titles(list);

        // the user leaves the screen briefly and comes back
        screen.pause().resume();
        // Row 1 is Night Drive, since Evening Rain sorts first.
        list.getChildAt(1).findViewById(R.id.play_button).performClick();
        assertEquals(List.of(DataSource.toDataSource(night)), playing(players));

        // another row's button: the first preview is released, not just paused
        MediaPlayer first = players.get(players.size() - 1);
        list.getChildAt(0).findViewById(R.id.play_button).performClick();
        // END is the state a released player reaches, so the earlier preview was released, not
        // merely paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // the playing row's button again: its preview is released too
        MediaPlayer second = players.get(players.size() - 1);
        // Only one preview plays at a time.
        assertEquals(1, playing(players).size());
        list.getChildAt(0).findViewById(R.id.play_button).performClick();
        assertEquals(List.of(), playing(players));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    /** Every player made from now on; like on a device, prepare() on a prepared player throws. */
    public static List<MediaPlayer> trackPlayers() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            // Players are appended in creation order, so the last element is always the newest.
            players.add(player);
        });
        return players;
    }

    /** Data sources of the players that are playing. */
    public static List<DataSource> playing(List<MediaPlayer> players) {
        List<DataSource> sources = new ArrayList<>();
        for (MediaPlayer player : players) {
            // Only STARTED players count; paused, stopped and released ones are left out.
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) sources.add(shadowOf(player).getDataSource());
        }
        return sources;
    }

    private static List<String> titles(ListView list) {
        // Runs pending main-looper work so the list has loaded and laid out its rows before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        // Reads laid-out child views, so it returns visible rows, not the adapter's full contents.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.ringtone_title)).getText().toString());
        }
        return titles;
    }
}
