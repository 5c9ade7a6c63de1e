/*
 * Shows one image in a square-mode crop view, lets the user rotate it 90 degrees per tap, and
 * hands the crop back through the static croppedImage field with an empty RESULT_OK intent.
 * onCreate reads the "imageuri" extra as a file path, turns it into a file Uri and decodes it with
 * loadScaledBitmap, which keeps the bitmap near 1.2 million pixels. onActivityResult with request
 * code 1 replaces the image on a background AsyncTask by resolving the picked Uri to a file path
 * through MediaStore. If that decode runs out of memory, it falls back to a subsampled decode.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.crop;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Crop_Activity extends AppCompatActivity implements View.OnClickListener {
    Uri sourceUri;

    ImageView pickImageButton;

    Bitmap previewBitmap;
    int screenWidth;

    private Toolbar toolbar;
    int screenHeight;
    String filePath;

    private CropImageView cropImageView;
    ImageView rotateLeftButton;

    ImageView doneButton;
    private Bitmap originalBitmap;
    private String imagePath;

    public Crop_Activity() {
        MyApplication.getInstance();
    }


    /**
     * Static, so the crop outlives this activity after finish; it holds the last crop until the
     * next Done overwrites it.
     */
    public static Bitmap croppedImage;

    /**
     * Integer division of source width by view width, e.g. a 4000 px image into a 1080 px view
     * gives 3; images no wider than the view get 1. Requires the crop view to have a nonzero
     * width, since it is the divisor.
     */
    private void setSampleSize(BitmapFactory.Options options) {


        if (options.outWidth > cropImageView.getWidth()) {
            options.inSampleSize = options.outWidth / cropImageView.getWidth();
        } else {
            options.inSampleSize = 1;
        }
    }

    /**
     * Opens the stream twice, first reading only the bounds and then decoding pixels, because a
     * stream cannot be re-read after the bounds pass. Returns null if opening or closing either
     * stream throws IOException.
     */
    private Bitmap loadScaledBitmap(Uri uri) {

        int sampleSize = 1;

        InputStream in;
        BitmapFactory.Options options;


        try {
            in = this.getContentResolver().openInputStream(uri);

            // Decode image size
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);


            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }


        // Raises sampleSize until pixels divided by sampleSize squared is at most 1.2 million;
        // e.g. 4000x3000 (12M) gives 12M, 3M, 1.33M, 0.75M and stops at 4.
        while (true) {
            if (((double) (options.outWidth * options.outHeight))
                    * (1 / Math.pow(sampleSize, 2)) > 1.2E06) {
                sampleSize++;
            } else {
                break;
            }
        }


        Bitmap scaledBitmap;
        try {
            in = this.getContentResolver().openInputStream(uri);

            // The loop never incremented, so the image is already within the limit and is decoded
            // at full size.
            if (sampleSize <= 1) {
                scaledBitmap = BitmapFactory.decodeStream(in);
            } else {
                // Steps back to the last size that still left more than 1.2 million pixels, so the
                // sampled decode is scaled down, not up, to the target; in the 4000x3000 example
                // sample 3 yields 1333x1000.
                sampleSize--;
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = sampleSize;

                // Resize image to suit the memory
                Bitmap bitmapTmp = BitmapFactory.decodeStream(in, null, options2);
                int heightTmp = bitmapTmp.getHeight();
                int widthTmp = bitmapTmp.getWidth();
                double aspectRatio = (double) widthTmp / heightTmp;

                // keep the total pixel count near 1.2 million, to save the bitmap from Heap!
                double scaledHeight = Math.sqrt(1.2E06 / aspectRatio);
                // Width follows the height scale to keep the aspect ratio; for 1333x1000, ratio
                // 1.333 gives height sqrt(900000) = 948.7 and width 948.7 / 1000 * 1333 = 1264,
                // about 1.198 million pixels.
                widthTmp = (int) (scaledHeight / heightTmp * widthTmp);
                heightTmp = (int) scaledHeight;

                scaledBitmap = Bitmap.createScaledBitmap(bitmapTmp, widthTmp, heightTmp, true);
                // The intermediate decode is no longer needed once the scaled copy exists, so its
                // pixel memory is released here.
                bitmapTmp.recycle();
                System.gc();
            }

            if (in != null) {
                in.close();
            }
        } catch (IOException e) {

            return null;
        }


        return scaledBitmap;
    }


    private Uri pathToUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * Scales to the screen width, keeping the aspect ratio; e.g. 5000x3000 on a 1080 px wide
     * screen gives ratio 4.63 and height 648. It runs from doInBackground, so the scale-type
     * change is posted to the UI thread.
     */
    private Bitmap scaleToScreenWidth(Bitmap bitmap) {
        int bitWidth = bitmap.getWidth();
        int bitHeight = bitmap.getHeight();
        int newWidth = screenWidth;
        float widthRatio = (float) bitWidth / newWidth;

        int newHeight = (int) (bitHeight / widthRatio);
        if (newHeight > screenHeight) {

            runOnUiThread(() -> cropImageView.setScaleType(ImageView.ScaleType.FIT_XY));
        }

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);

    }


    /**
     * Out-of-memory fallback: reads bounds first, then decodes with the sample size from
     * setSampleSize, so the preview is at most about the crop view's width.
     */
    void loadPreviewBitmap() {

        BitmapFactory.Options options = new BitmapFactory.Options();


        options.inJustDecodeBounds = true;
        //*** We are using Bitmap Factory. You can use any thing which you like *//
        BitmapFactory.decodeFile(filePath, options);

        options.inJustDecodeBounds = false;
        setSampleSize(options);
        previewBitmap = BitmapFactory.decodeFile(filePath, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {


        // The result code is not checked; any result for request 1 that carries data triggers a
        // reload.
        if (requestCode == 1 && data != null) {

            new AsyncTask() {


                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }


                @Override
                protected Object doInBackground(Object[] params) {

                    // Maps the picked content Uri to a file path through the MediaStore DATA
                    // column; an empty cursor leaves filePath null.
                    sourceUri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(sourceUri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    filePath = cursor.getCount() == 0 ? null : cursor.getString(columnIndex);
                    cursor.close();


                    // Decode the width and height of the image
                    try {

                        previewBitmap = BitmapFactory.decodeFile(filePath);
                        // Only images wider than 4096 px are rescaled to the screen width;
                        // narrower ones keep their full decoded size.
                        if (previewBitmap != null && previewBitmap.getWidth() > 1024 * 4) {
                            previewBitmap = scaleToScreenWidth(previewBitmap);
                        }

                    } catch (OutOfMemoryError e) {
                        System.out.println(" Out of Memory Error Occured");
                        loadPreviewBitmap();
                    }


                    return null;
                }


                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);


                    // onPostExecute runs on the UI thread, so the view is updated here rather than
                    // in doInBackground.
                    cropImageView.setImageBitmap(previewBitmap);
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);

                }
            }.execute();


        }


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Closes the crop screen without setting a result.
            case R.id.buttonPickImage:
                finish();
                break;


            case R.id.buttonDone:
                doneButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                // Captures the crop before finish so the static field is set when the caller
                // receives RESULT_OK.
                croppedImage = cropImageView.getCroppedBitmap();
                // The Intent is empty because the bitmap goes through
                // croppedImage.
                setResult(RESULT_OK, new Intent());
                finish();
                break;

            case R.id.buttonRotateLeft:
                rotateLeftButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                cropImageView.rotateImage(CropImageView.Rotation.ROTATE_90D);
                break;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_activity);


        toolbar = (Toolbar) findViewById(R.id.crop_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Crop Your Face");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);

        toolbar.setTitleTextColor(Color.parseColor("#000000"));


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Pixel dimensions used later by scaleToScreenWidth for the target width and the FIT_XY
        // check.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        ImageView displayImageView = (ImageView) findViewById(R.id.image);

        pickImageButton = (ImageView) findViewById(R.id.buttonPickImage);
        pickImageButton.setOnClickListener(this);
        rotateLeftButton = (ImageView) findViewById(R.id.buttonRotateLeft);
        rotateLeftButton.setOnClickListener(this);


        doneButton = (ImageView) findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);


        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imagePath = extras.getString("imageuri");
        }
        // If the "imageuri" extra is missing, imagePath stays null and new File(null) throws.
        sourceUri = pathToUri(imagePath);
        // loadScaledBitmap returns null on IOException, in which case the crop view is given null.
        originalBitmap = loadScaledBitmap(sourceUri);
        cropImageView.setImageBitmap(originalBitmap);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home arrow goes through onBackPressed, which finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }
}
