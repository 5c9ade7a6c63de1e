/*
 * An activity that lists the device's music from MediaStore, lets the user search and preview
 * tracks through AudioListAdapter, and on a row tap passes the chosen MusicData to the application
 * object and closes. setUpContent must run after findViews, since it wires listeners onto the
 * found views. It also registers a phone-state receiver, which onDestroy unregisters. The search
 * field drives adapter filtering and keeps a reference to the filtered list, which playSelected
 * uses to map the tapped position back to a song. A MediaPlayer is shared with the adapter and
 * replaced on every pause.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.add_audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.model.MusicData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SDcard_music_list_activity extends AppCompatActivity {

    private ListView songList;
    /**
     * Null until the first search; after that it is the adapter's live filtered list, not a copy.
     */
    private List<MusicData> filteredSongs;

    private EditText searchEditText;
    private ImageView searchIcon;
    /**
     * Row index from the last tap, resolved against filteredSongs or allSongs in playSelected.
     */
    private int selectedPosition;
    private MyApplication app;
    private MediaPlayer mediaPlayer;
    private AudioListAdapter audioAdapter;
    private ImageView backButton;
    private LinearLayout searchLayout;
    private RelativeLayout searchButtonLayout;
    private BroadcastReceiver phoneStateReceiver;

    private ArrayList<MusicData> allSongs;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fullscreen is set before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.default_list_layout);
        findViews();
        // app is set before any row tap can reach playSelected, which uses it.
        app = MyApplication.getInstance();
        setUpContent();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(songList.getRootView().getWindowToken(), 0);
    }

    private void setUpContent() {
        // On the first call allSongs is still null, so the empty-list view is attached before
        // loading.
        if (this.allSongs == null) {
            this.songList.setEmptyView(findViewById(R.id.empty_list_item));
        }
        this.allSongs = loadAudioSongs();
        // The same player is handed to the adapter and released in onPause, which hands the
        // adapter a fresh one, and in onDestroy.
        this.mediaPlayer = new MediaPlayer();
        this.audioAdapter = new AudioListAdapter(this.allSongs, this.mediaPlayer, this);
        this.songList.setAdapter(this.audioAdapter);
        this.searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the search field in place of the search button and forces the soft
                // keyboard open.
                SDcard_music_list_activity.this.searchButtonLayout.setVisibility(View.INVISIBLE);
                SDcard_music_list_activity.this.searchEditText.setVisibility(View.VISIBLE);
                SDcard_music_list_activity.this.searchEditText.setFocusable(true);
                SDcard_music_list_activity.this.searchEditText.setFocusableInTouchMode(true);
                SDcard_music_list_activity.this.searchEditText.requestFocus();
                ((InputMethodManager) SDcard_music_list_activity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SDcard_music_list_activity.this.onBackPressed();
            }
        });
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Reads the whole field rather than the changed range, so each keystroke refilters
                // from the full song list.
                String lowerCase = SDcard_music_list_activity.this.searchEditText.getText().toString().toLowerCase(Locale.getDefault());
                SDcard_music_list_activity.this.filteredSongs = SDcard_music_list_activity.this.audioAdapter.filterSongs(lowerCase);
            }
        });
        this.songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position refers to the rows currently shown, which may be a filtered subset.
                SDcard_music_list_activity.this.selectedPosition = position;
                SDcard_music_list_activity.this.playSelected();
            }
        });
        this.phoneStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both branches call stopAndReset, so ringing and every other call state stop the
                // preview in the same way.
                if (((TelephonyManager) context.getSystemService(TELEPHONY_SERVICE)).getCallState() != TelephonyManager.CALL_STATE_RINGING) {
                    try {
                        SDcard_music_list_activity.this.audioAdapter.stopAndReset();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                try {
                    SDcard_music_list_activity.this.audioAdapter.stopAndReset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Registered here and unregistered in onDestroy, once each per activity instance.
        IntentFilter intentFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(this.phoneStateReceiver, intentFilter);
    }

    private ArrayList<MusicData> loadAudioSongs() {
        ArrayList<MusicData> songs = new ArrayList<>();
        // Asks MediaStore for rows flagged as music, sorted by title ascending; a null cursor
        // yields an empty list.
        Cursor query = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION}, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE + " ASC");
        int idColumn = query != null ? query.getColumnIndex(MediaStore.Audio.Media._ID) : 0;
        int titleColumn = query != null ? query.getColumnIndex(MediaStore.Audio.Media.TITLE) : 0;
        int displayNameColumn = query != null ? query.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME) : 0;
        int dataColumn = query != null ? query.getColumnIndex(MediaStore.Audio.Media.DATA) : 0;
        int durationColumn = query != null ? query.getColumnIndex(MediaStore.Audio.Media.DURATION) : 0;
        // Column indexes are read only when the cursor is non-null, so the 0 defaults are never
        // used.
        if (query != null) {
            while (query.moveToNext()) {
                String path = query.getString(dataColumn);
                // Paths are filtered by extension first, then rows with duration 0 are dropped,
                // e.g. a.mp3 lasting 0 ms is skipped.
                if (isMediaFile(path)) {
                    MusicData musicData = new MusicData();
                    query.getLong(idColumn);
                    musicData.title = query.getString(titleColumn);
                    musicData.path = path;
                    musicData.duration = query.getLong(durationColumn);
                    musicData.displayName = query.getString(displayNameColumn);
                    if (musicData.duration != 0L) {
                        songs.add(musicData);
                    }
                }
            }
            query.close();
        }
        return songs;
    }

    private boolean isMediaFile(String str) {
        // Case-sensitive suffix check: track.mp3 passes, while track.MP3 and track.m4a fail; null
        // or empty paths fail.
        return !TextUtils.isEmpty(str) && (str.endsWith(".mp3") || str.endsWith(".mp4"));
    }

    private void playSelected() {
        // Before any search the adapter shows allSongs in the same order, so the index maps
        // directly.
        List<MusicData> list = this.filteredSongs;
        if (list == null) {
            this.app.setMusicData(this.allSongs.get(this.selectedPosition));
        } else {
            this.app.setMusicData(list.get(this.selectedPosition));
        }
        try {
            this.audioAdapter.stopAndReset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Hides the keyboard using the back button's window token, which belongs to the same
            // window as the search field.
            inputMethodManager.hideSoftInputFromWindow(this.backButton.getWindowToken(), 0);
        }
    }

    private void findViews() {
        this.searchEditText = findViewById(R.id.editText_search);
        this.songList = findViewById(R.id.listView);
        this.searchIcon = findViewById(R.id.search_icon);
        this.backButton = findViewById(R.id.back_arrow);
        this.searchLayout = findViewById(R.id.search_layout);
        this.searchButtonLayout = findViewById(R.id.search_button_layout);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home item goes through onBackPressed, and super still handles the item afterwards.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // With search open, back clears the query, restores the full list, stops playback and
        // finishes without calling super.
        if (this.searchLayout.getVisibility() == View.VISIBLE) {
            this.searchButtonLayout.setVisibility(View.VISIBLE);
            this.searchLayout.setVisibility(View.INVISIBLE);
            // Setting empty text also fires onTextChanged, which filters with an empty query as
            // well.
            this.searchEditText.setText("");
            this.audioAdapter.filterSongs("");
            try {
                this.audioAdapter.stopAndReset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.searchEditText.setFocusable(false);
            this.searchEditText.setFocusableInTouchMode(false);
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.backButton.getWindowToken(), 0);
            finish();
            return;
        }
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.backButton.getWindowToken(), 0);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        // Releases the activity's current player, which after a pause is the replacement created
        // in onPause.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        unregisterReceiver(this.phoneStateReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            try {
                // The player is reset before release; the new instance is assigned to both fields
                // at once, so the adapter's player points at the replacement, not the released
                // one.
                mediaPlayer.reset();
                this.mediaPlayer.release();
                this.audioAdapter.player = this.mediaPlayer = new MediaPlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }
}
