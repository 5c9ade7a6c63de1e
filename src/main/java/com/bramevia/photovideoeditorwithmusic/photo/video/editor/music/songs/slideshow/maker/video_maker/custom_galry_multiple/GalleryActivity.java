/*
 * Hosts a photo picker built by MultiPhotoGallery over a main photo layout, a horizontal list and
 * a toolbar, with an adaptive banner ad shown only while a network connection is active. Launch
 * options come from the "multi_selection" (default false) and "max" (default 12) intent extras.
 * The static resultCode is reset to 0 in onCreate; each resume clears the helper's selection and,
 * if resultCode holds RESULT_OK, finishes the activity, so a flow that sets it before returning
 * here closes the picker. setCounterText updates the selected-photo count label.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.custom_galry_multiple;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import it.sephiroth.android.library.widget.HListView;

public class GalleryActivity extends AppCompatActivity {

    /**
     * Public and static, so it can be set without a reference to this instance; onResume reads it
     * to decide whether to close.
     */
    public static int resultCode = 0;
    public static int maxSelection;

    private MultiPhotoGallery gridHelper;
    private TextView photoCounter;


    /**
     * True for a connected or still-connecting active network, false when there is no active
     * network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService( CONNECTIVITY_SERVICE );
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }


    public void showBannerAd() {

        FrameLayout adContainerView = findViewById( R.id.ad_view_container );

        AdView adView = new AdView( this );
        adView.setAdUnitId( getString( R.string.admob_banner_id ) );
        adContainerView.addView( adView );

        AdRequest adRequest = new AdRequest.Builder().build();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics( outMetrics );

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive banner needs its width in dp: pixel width divided by density, e.g. 1080 px
        // at density 3 gives 360 dp.
        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize( this, adWidth );
        adView.setAdSize( adSize );


        adView.loadAd( adRequest );
    }

    public void setCounterText(int count) {
        photoCounter.setText(String.valueOf(count));
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.grid_collage_gallery );


        ImageView imgBack=(ImageView) findViewById( R.id.image_tb );
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });



        RelativeLayout mLayoutAd = findViewById( R.id.ad_lay );

        if (isNetworkAvailable()) {
            showBannerAd();

        } else {

            // Offline, the whole ad area is removed from the layout instead of leaving an empty
            // slot.
            mLayoutAd.setVisibility( View.GONE );
        }


        HListView listview = (HListView) findViewById(R.id.hListView1);
        LinearLayout mainPhotoLayout = (LinearLayout) findViewById(R.id.layoutGalleryPhoto);

        RelativeLayout toolbar_grid = (RelativeLayout) findViewById(R.id.toolbar_grid);
        photoCounter = (TextView) findViewById(R.id.textview_photo_counter);

        boolean multiSelection = getIntent().getBooleanExtra("multi_selection", false);

        int max = getIntent().getIntExtra("max", 12);


        // The helper receives this activity, the layouts and the "max" extra.
        gridHelper = new MultiPhotoGallery(GalleryActivity.this,
                mainPhotoLayout, listview, toolbar_grid,
                max
        );


        // Applies the "multi_selection" flag to the helper.
        gridHelper.onStateChanged(multiSelection);

        // Resets the shared flag so a RESULT_OK left from an earlier launch does not close this
        // new instance in onResume.
        resultCode = 0;


    }



    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();

    }


    @Override
    protected void onResume() {

        // Runs on every resume, including the first after onCreate, before the result check.
        gridHelper.clearSelection();


        if (resultCode == Activity.RESULT_OK) {
            finish();
        }

        super.onResume();
    }

}
