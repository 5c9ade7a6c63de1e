/*
 * A ListView adapter that shows audio titles with a play/pause button per row and filters them by
 * a text query. Row taps are handled by PlayClickListener, which reads and writes the
 * package-visible fields here. It starts a looping preview in currentPlayer, records
 * playingPosition and playbackActive, and hands the shared player to the song's loadInto. It also
 * flips the row's entry in selectedPositions, which decides whether the row shows the pause or the
 * play icon. filterSongs and stopAndReset end any preview before the list or the player changes.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.add_audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.model.MusicData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AudioListAdapter extends BaseAdapter {
    Context context;
    /**
     * Looping preview player that PlayClickListener creates per tap; null when nothing is
     * previewing.
     */
    MediaPlayer currentPlayer;
    boolean playbackActive;
    int playingPosition = 0;
    /**
     * Shared player owned by the activity, which swaps in a new instance on pause.
     */
    MediaPlayer player;
    List<MusicData> filteredSongs;
    private List<MusicData> originalSongs;
    /**
     * Holds at most one true entry, because setSelectedPosition clears it before putting.
     */
    SparseBooleanArray selectedPositions;

    private class RowHolder {
        ImageView playButton;
        TextView titleView;

        private RowHolder() {
        }
    }

    public AudioListAdapter(List<MusicData> list, MediaPlayer mediaPlayer, Context context) {
        this.originalSongs = list;
        this.context = context;
        this.player = mediaPlayer;
        this.selectedPositions = new SparseBooleanArray();
        // filteredSongs is a separate copy, so clearing it while filtering leaves originalSongs
        // intact.
        ArrayList<MusicData> arrayList = new ArrayList<>();
        this.filteredSongs = arrayList;
        arrayList.addAll(list);
    }

    @Override
    public int getCount() {
        return this.filteredSongs.size();
    }

    @Override
    public Object getItem(int position) {
        return this.filteredSongs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        RowHolder rowHolder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.ringtone_list_row, viewGroup, false);
            rowHolder = new RowHolder();
            rowHolder.playButton = view.findViewById(R.id.play_button);
            rowHolder.titleView = view.findViewById(R.id.ringtone_title);
            view.setTag(rowHolder);
        } else {
            rowHolder = (RowHolder) view.getTag();
        }
        // Recycled rows get their icon and click listener rebound on every call, because the row
        // may now show a different position.
        rowHolder.playButton.setImageResource(this.selectedPositions.get(position) ? R.drawable.pause2 : R.drawable.play2);
        rowHolder.playButton.setOnClickListener(new PlayClickListener(this, position));
        rowHolder.titleView.setText(this.filteredSongs.get(position).getTitle());
        return view;
    }

    public List<MusicData> filterSongs(String query) {
        // An active preview is ended before filtering, since playingPosition indexes the list that
        // is about to be replaced.
        MediaPlayer mediaPlayer = this.currentPlayer;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            this.currentPlayer.pause();
            this.currentPlayer = null;
            this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    AudioListAdapter.this.toggleSelection(AudioListAdapter.this.playingPosition);
                }
            });
            // The shared player is loaded only when the playing row is not already marked; the
            // toggle then flips the mark, so a marked row 2 becomes unmarked with nothing loaded.
            if (!this.selectedPositions.get(this.playingPosition)) {
                this.filteredSongs.get(this.playingPosition).loadInto(this.context, this.player);
            }
            toggleSelection(this.playingPosition);
        }
        String lowerCase = query.toLowerCase(Locale.getDefault());
        this.filteredSongs.clear();
        // An empty query restores every original song; otherwise titles are matched
        // case-insensitively in the default locale, e.g. query "lo" keeps "Hello" and "LOVE".
        if (lowerCase.length() == 0) {
            this.filteredSongs.addAll(this.originalSongs);
        } else {
            lowerCase.toCharArray();
            Iterator<MusicData> it = this.originalSongs.iterator();
            while (it.hasNext()) {
                MusicData song = it.next();
                try {
                    // Songs whose title is null are skipped by catching the exception.
                    if (song.getTitle().toLowerCase(Locale.getDefault()).contains(lowerCase)) {
                        this.filteredSongs.add(song);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        notifyDataSetChanged();
        // Returns the adapter's own list, not a copy, so later filters change what the caller
        // holds.
        return this.filteredSongs;
    }

    public void setSelectedPosition(int position, boolean selected) {
        // Clearing first keeps a single selection: selecting 4 after 2 leaves only 4 marked.
        this.selectedPositions.clear();
        if (selected) {
            this.selectedPositions.put(position, true);
        }
        notifyDataSetChanged();
    }

    void stopAndReset() {
        try {
            // Resets the shared player and drops the preview; selections are cleared without
            // notifying the list, so icons change when rows are next bound.
            this.player.reset();
            MediaPlayer mediaPlayer = this.currentPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                this.currentPlayer = null;
            }
            this.selectedPositions.clear();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toggleSelection(int position) {
        // Flips one position: with 3 marked, toggle(3) leaves nothing marked and toggle(5) leaves
        // only 5.
        setSelectedPosition(position, !this.selectedPositions.get(position));
    }
}
