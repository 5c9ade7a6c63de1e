/*
 * Lists the .mp4 files in AppFolders.videoFolder, newest first, in a one-column RecyclerView.
 * onCreate calls loadVideoFiles to fill the static videoPaths, which the adapters read; with no
 * videos it shows an empty image and text instead. When a network is connected and
 * SplashScreenActivity.nativeAds is not empty, buildItemList mixes ad entries into an index list
 * for CreationsAdapter. Otherwise the plain GalleryAdapter is used. Back and the toolbar home
 * button both lead to LaunchPage.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.creations;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.LaunchPage;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.SplashScreenActivity;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.model.VideoInfo;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.storage.AppFolders;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class New_Gallery extends AppCompatActivity {
    Point screenSize;
    /**
     * Set only on the ad-mixing path, where the span lookup reads it.
     */
    private CreationsAdapter adapter;
    TextView emptyText;
    DisplayMetrics displayMetrics;
    private RecyclerView recyclerView;
    private NetworkInfo networkInfo;
    /**
     * Number of entries in SplashScreenActivity.nativeAds. It must be above zero before
     * buildItemList runs, because Random.nextInt(0) throws.
     */
    int imageCount = 0;
    /**
     * items holds Integer indexes into videoPaths together with ad objects. itemIds runs in
     * parallel, holding the video index or 0 for an ad.
     */
    private List<Object> items = new ArrayList();
    private List<Object> itemIds = new ArrayList();
    /**
     * Ads go at positions where position % 6 == 2, that is 2, 8, 14 and so on, while the list is
     * long enough.
     */
    int insertInterval = 6;
    /**
     * Shared with GalleryAdapter and replaced with a fresh list on every load.
     */
    public static ArrayList<String> videoPaths = new ArrayList<>();
    ImageView emptyImage;

    /**
     * Starts LaunchPage with a fade, then finishes this screen so it is not left on the back
     * stack.
     */
    private void returnToLaunchPage() {
        startActivity(new Intent(getApplicationContext(), LaunchPage.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    private void buildItemList() {
        // items and itemIds start as 0..n-1, one entry per video.
        for (int i = 0; i < videoPaths.size(); i++) {
            this.items.add(Integer.valueOf(i));
            this.itemIds.add(i, Integer.valueOf(i));
        }
        // Mix a random entry of SplashScreenActivity.nativeAds in at every insertInterval-th position
        Random random = new Random();
        // The bound is re-read as ads are inserted, so each insert shifts later videos along and
        // extends the loop. For example, 10 videos get ads at 2 (size becomes 11) and at 8 (size
        // becomes 12), and 14 is then past the end.
        for (int position = 0; position < this.items.size(); position++) {
            if (position % this.insertInterval == 2) {
                this.items.add(position, SplashScreenActivity.nativeAds.get(random.nextInt(this.imageCount)));
                this.itemIds.add(position, 0);
            }
        }
    }

    public void loadVideoFiles() {
        videoPaths.clear();
        videoPaths = new ArrayList<>();
        // listFiles returns null if the folder is missing or cannot be read, which skips sorting
        // and reaches the toast below.
        File[] allFiles = AppFolders.videoFolder.listFiles();
        if (allFiles != null) {
            // Newest files first
            Arrays.sort(allFiles, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    File first = (File) o1;
                    long lastModified = first.lastModified();
                    File second = (File) o2;
                    // The order is descending by lastModified: a newer first file sorts before an
                    // older second one, and equal times compare as 0.
                    if (lastModified > second.lastModified()) {
                        return -1;
                    }
                    if (first.lastModified() < second.lastModified()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
        int i = 0;
        if (allFiles != null && allFiles.length > 0) {
            while (i < allFiles.length) {
                // This is a substring match on the whole path, so any path containing ".mp4"
                // passes, not only files with that extension.
                if (allFiles[i].getAbsolutePath().contains(".mp4")) {
                    try {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        try {
                            // A failure to open the file is logged and not rethrown.
                            mediaMetadataRetriever.setDataSource(allFiles[i].getAbsolutePath());
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A file is listed only if it reports a duration.
                        String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                        try {
                            // release is declared to throw IOException, hence the catch.
                            mediaMetadataRetriever.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (duration != null) {
                            // A duration that is not a number throws NumberFormatException, which
                            // is an IllegalArgumentException, so the catch below skips that file.
                            Long.parseLong(duration);
                            VideoInfo videoInfo = new VideoInfo();
                            videoInfo.filePath = allFiles[i].getAbsolutePath();
                            if (new File(videoInfo.filePath).exists()) {
                                videoPaths.add(videoInfo.filePath);
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                i++;
            }
            // When the folder did list files, no toast appears, even if none passed the filters
            // and videoPaths stays empty.
            return;
        }
        Toast.makeText(this, "No Video Files Exist", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        returnToLaunchPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videomaker_creations_layout);
        this.displayMetrics = getResources().getDisplayMetrics();
        this.emptyImage = (ImageView) findViewById(R.id.no_images);
        // The empty-state image is a square one third of the screen width, for example 360 px on a
        // screen 1080 px wide.
        this.emptyImage.getLayoutParams().width = this.displayMetrics.widthPixels / 3;
        this.emptyImage.getLayoutParams().height = this.displayMetrics.widthPixels / 3;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Videos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
        toolbar.setTitleTextColor(Color.parseColor("#000000"));
        // A load failure is logged, and the screen goes on with whatever videoPaths holds.
        try {
            loadVideoFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.emptyText = (TextView) findViewById(R.id.textempty);
        this.screenSize = new Point();
        this.screenSize.set(200, 200);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        if (videoPaths.size() != 0) {
            this.emptyText.setVisibility(View.INVISIBLE);
            this.emptyImage.setVisibility(View.GONE);
            // Ads are mixed in only when a network is connected or connecting; offline, the plain
            // adapter is used.
            this.networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (this.networkInfo == null || !this.networkInfo.isConnectedOrConnecting()) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                this.recyclerView.setLayoutManager(gridLayoutManager);
                this.recyclerView.setAdapter(new GalleryAdapter(this));
                return;
            }
            // imageCount must be set before buildItemList, which draws random ad indexes below it.
            this.imageCount = SplashScreenActivity.nativeAds.size();
            if (this.imageCount > 0) {
                buildItemList();
                this.adapter = new CreationsAdapter(this, this.items, this.itemIds);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // View types 0 and 1 each take the single column.
                        if (New_Gallery.this.adapter.getItemViewType(position) == 0 || New_Gallery.this.adapter.getItemViewType(position) == 1) {
                            return 1;
                        }
                        return -1;
                    }
                });
                this.recyclerView.setLayoutManager(gridLayoutManager);
                this.recyclerView.setAdapter(this.adapter);
                return;
            }
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
            this.recyclerView.setLayoutManager(gridLayoutManager);
            this.recyclerView.setAdapter(new GalleryAdapter(this));
            return;
        }
        // With no videos, only the empty image and text show, and no adapter is set.
        this.emptyText.setVisibility(View.VISIBLE);
        this.emptyImage.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem option) {
        if (option.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // The super call still runs after home is handled, so the item also gets the default
        // handling.
        return super.onOptionsItemSelected(option);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
