/*
 * Lets the user pick a sticker and returns its index to the calling activity as the
 * sticker_position extra with RESULT_OK. With a network connection and at least one preloaded
 * native ad, onCreate builds interleaved sticker and ad lists through populateStickers and shows
 * them with StickerMixedAdapter, where each ad spans the full three-column row. Otherwise it shows
 * StickerGridAdapter with stickers only. Both adapters call back into this activity, and both
 * callbacks end it the same way.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.stickers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.SplashScreenActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Sticker_Selection extends AppCompatActivity implements StickerGridAdapter.OnStickerSelectedListener, StickerMixedAdapter.OnStickerPickedListener {
    private StickerMixedAdapter stickerAdapter;
    RecyclerView recyclerView;
    private NetworkInfo networkInfo;
    private List<Object> stickerItems = new ArrayList<>();
    private List<Object> stickerIndices = new ArrayList<>();
    /**
     * Number of preloaded native ads. It stays 0 unless onCreate sees a connection, and
     * populateStickers is called only once it is positive.
     */
    int nativeAdCount = 0;
    /**
     * Spacing between ad rows in the mixed list, counted in rows of the list as it grows.
     */
    int adInterval = 22;

    /**
     * Builds two parallel lists: stickerItems holds the entries shown, and stickerIndices holds, per
     * row, the index into stickerIds used when binding a sticker row. nativeAdCount must be above
     * zero before this runs, because Random.nextInt throws on zero.
     */
    private void populateStickers(int[] stickerIds) {
        for (int i = 0; i < stickerIds.length; i++) {
            stickerItems.add(i);
            // Inserting at index i into a list that already holds i entries appends, so
            // stickerIndices starts as 0, 1, 2 and so on, matching stickerItems.
            stickerIndices.add(i, i);
        }
        Random random = new Random();
        // Insert a random native ad at every adInterval-th slot (offset 6)
        for (int i = 0; i < stickerItems.size(); i++) {
            // The loop reads the growing list size, so each insert shifts later entries. Rows 6,
            // 28, 50 and so on become ads, and the stickers after them keep their own indices in
            // stickerIndices.
            if (i % adInterval == 6) {
                // nextInt(nativeAdCount) returns 0 to nativeAdCount - 1, a valid index into the
                // preloaded ads, and the same ad may be chosen for several slots.
                stickerItems.add(i, SplashScreenActivity.nativeAds.get(random.nextInt(nativeAdCount)));
                // Ad rows get 0 in stickerIndices only to keep both lists the same length; the
                // mixed adapter does not read this value for an ad row.
                stickerIndices.add(i, 0);
            }
        }
    }

    @Override
    public void onStickerSelected(int position) {
        // The grid adapter's position equals the sticker index, so the caller gets the same kind
        // of value from either adapter.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("sticker_position", position);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the result as RESULT_CANCELED, so the caller receives
        // no sticker.
        finish();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Title, home button and its icon on the action bar.
        getSupportActionBar().setTitle("Select Sticker");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
        toolbar.setTitleTextColor(-16777216);
        this.recyclerView = findViewById(R.id.stickers_recycle);
        // Three columns. On the ad path this manager is replaced by one that has a span lookup.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        this.networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            nativeAdCount = SplashScreenActivity.nativeAds.size();
            if (nativeAdCount > 0) {
                this.populateStickers(StickerResources.stickerIds);
                stickerAdapter = new StickerMixedAdapter(Sticker_Selection.this, stickerItems, stickerIndices, StickerResources.stickerIds);
                GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 3);
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // A sticker row takes one of the three spans and an ad row takes all
                        // three, so every ad sits on its own full-width row.
                        switch (stickerAdapter.getItemViewType(position)) {
                            case 0:
                                return 1;
                            case 1:
                                return 3;
                            default:
                                return -1;
                        }
                    }
                });
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(stickerAdapter);

            } else {
                recyclerView.setAdapter(new StickerGridAdapter(this, StickerResources.stickerIds));
            }
        } else {
            recyclerView.setAdapter(new StickerGridAdapter(this, StickerResources.stickerIds));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStickerPicked(int position) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("sticker_position", position);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
