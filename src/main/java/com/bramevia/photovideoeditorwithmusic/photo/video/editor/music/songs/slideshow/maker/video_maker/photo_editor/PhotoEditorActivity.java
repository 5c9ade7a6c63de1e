/*
 * Single-image editing screen: it loads the image named by the "edit_image" extra, downscales it
 * to about 1000px with EXIF rotation applied, caches it in a temp file, and shows it in a square
 * frame. currentBitmap holds the committed image. Flips and crop results replace it. Brightness,
 * contrast, saturation, tint and numbered effects only build a new bitmap from it and show that in
 * imageView. onClick toggles the tool panels and onBackPressed closes them one at a time. Saving
 * captures what imageLayout shows, writes it as a PNG under the public Pictures folder, points the
 * chosen entry of MyApplication's image list at that file and finishes the activity.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.photo_editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.KprogressHUD.HudDialog;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.crop.Crop_Activity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Serves as the click listener for every tool button and as the callback for taps in the effect
 * thumbnail strip.
 */
public class PhotoEditorActivity extends AppCompatActivity implements
        View.OnClickListener,
        EffectsAdapter.OnEffectListener {

    /**
     * Tool buttons. onClick marks the active one with background_button_red and resets the related
     * ones to background_button.
     */
    LinearLayout cropImageButton, cropRotateButton, flipImageButton, verFlipButton, horFlipButton, enhanceButton, addEffectsButton;
    LinearLayout brightnessButton, contrastButton, saturationButton,tintButton;
    LinearLayout doneLayout;
    /**
     * Panels that onClick shows or hides. imageLayout is the square frame whose drawing cache
     * becomes the saved image.
     */
    RelativeLayout imageLayout, flipLayout,brightnessLayout,contrastLayout,saturationLayout,tintLayout;
    /**
     * Sliders whose progress drives the live previews set up in onCreate.
     */
    IndicatorSeekBar brightnessSeekBar,saturationSeekBar,contrastSeekBar,tintSeekBar;
    ImageView imageView;
    private LinearLayout effectLayout;
    private RecyclerView effectRecycler;
    /**
     * Effect thumbnails, filled by LoadEffectsTask in effect order and handed to the adapter
     * created in onCreate.
     */
    private ArrayList<Bitmap> effectBitmaps;
    private EffectsAdapter effectsAdapter;
    /**
     * The committed image. It is loaded from the temp file and replaced by flips and by a finished
     * crop. Every slider and effect preview is computed from it without changing it.
     */
    private Bitmap currentBitmap;

    /**
     * Source path from the "edit_image" extra. It stays null when the intent carries no extras and
     * is passed to prepareTempPhoto as is.
     */
    private String editImagePath;
    private DisplayMetrics displayMetrics;
    private RelativeLayout enhanceLayout;
    private RelativeLayout bottomLayout;
    /**
     * Dialog of the latest ApplyEffectTask. Each task replaces it in onPreExecute and dismisses it
     * in onPostExecute.
     */
    private HudDialog applyProgressHud;
    /**
     * Set in onCreate, then replaced by prepareTempPhoto with the external cache copy.
     * decodeSampled and the crop screen read that copy.
     */
    private File tempPhotoFile;
    private SharedPreferences sharedPreferences;
    /**
     * Dialog shown by SaveImageTask while the save is pending.
     */
    private HudDialog loadProgressHud;

    /**
     * Used to size the square image frame to the shorter screen side.
     */
    private int minSide(int first, int second) {
        return Math.min(first, second);
    }

    /**
     * Decodes the file twice: bounds only, then pixels at a power-of-two sample size that keeps
     * both sides at least 500px. Example: for 4000x3000 the size goes 1, 2, 4; at 4 the sides are
     * 1000x750, and halving again would make the height 375, so it decodes at about 1000x750.
     * Returns null on an I/O error. An undecodable file reports negative bounds, so the loop stops
     * at 1 and the decode returns null.
     */
    private Bitmap decodeSampled(String path) {
        try {
            Options options = new Options();
            options.inJustDecodeBounds = true;
            // The second decode below opens a new stream because this one has been read through by
            // the bounds pass.
            try (FileInputStream in = new FileInputStream(path)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // Halve the sample size while both sides stay at least 500px
            int sampleSize = 1;
            while (true) {
                int width = options.outWidth / sampleSize;
                int height = options.outHeight / sampleSize;
                // Each side is tested on its own, so halving stops as soon as either side is under
                // 1000px. Such a side is never halved.
                if (width / 2 < 500) {
                    break;
                }
                if (height / 2 < 500) {
                    break;
                }
                sampleSize *= 2;
            }
            options = new Options();
            options.inSampleSize = sampleSize;
            try (FileInputStream in = new FileInputStream(path)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    // Decodes the image at about 1000px, applies the EXIF rotation and caches it as temp_photo.jpg
    private void prepareTempPhoto(String path) {
        // Stays 0 for the normal orientation and for every tag other than the three rotate cases,
        // including the mirrored ones.
        int rotation = 0;
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        options.inJustDecodeBounds = false;
        // Sample size is the integer ratio of the long side to 1000, plus one when that still
        // leaves the side over 1000. Example: 4000 gives 4 and a 1000px side. 4500 gives 4, then
        // 4500/4 = 1125 > 1000, so 5. The decoder rounds sample sizes down to a power of two, so 5
        // decodes like 4, at 1125px.
        if (Math.max(width, height) > 1000) {
            options.inSampleSize = Math.max(width, height) / 1000;
            if (Math.max(width, height) / options.inSampleSize > 1000) {
                options.inSampleSize++;
            }
        } else {
            options.inSampleSize = 1;
        }
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        Bitmap rotated;
        // If EXIF cannot be read or the rotated copy cannot be built, rotated is left null. The
        // cache file is then still created but stays empty.
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
            Matrix matrix = new Matrix();
            // createBitmap with a matrix shifts the rotated bounds back to the origin, so 90 or
            // 270 degrees swaps width and height.
            matrix.postRotate(rotation);
            try {
                // If the decode returned null, getWidth throws here and the catch leaves rotated
                // null.
                rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
                rotated = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            rotated = null;
        }
        // decodeSampled and the crop screen both read the file at this path.
        this.tempPhotoFile = new File(getApplicationContext().getExternalCacheDir(), "temp_photo.jpg");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(this.tempPhotoFile);
            if (rotated != null) {
                // The bytes are PNG despite the .jpg name. BitmapFactory detects the format from
                // the data, and PNG ignores the quality argument.
                rotated.compress(CompressFormat.PNG, 100, fileOutputStream);
            }
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Writes the bitmap as PNG to Pictures/PhotoVideoEditor/.FilterImages/, creating the folders
     * first. It returns the file's absolute path even when the write failed, and also stores a
     * file name in EditorSettings.projectName.
     */
    private String saveFilterImage(Bitmap bitmap) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        String separator = File.separator;
        path = path + separator + "PhotoVideoEditor" + separator + ".FilterImages" + separator;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Milliseconds since the epoch in the name keep files saved at different moments from
        // overwriting each other.
        file = new File(path, "filterImage" + new Date().getTime() + ".png");
        EditorSettings.projectName = "filterImage" + new Date().getTime() + ".png";
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(CompressFormat.PNG, 90, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Redraws the bitmap through ColorMatrix.setSaturation: 0 gives grayscale, 1 leaves colors
     * unchanged, above 1 strengthens them. The output is ARGB_8888. If that allocation runs out of
     * memory it falls back to RGB_565, which has no alpha.
     */
    private Bitmap applySaturation(Bitmap bitmap, float saturation) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap saturated;
        try {
            saturated = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            saturated = Bitmap.createBitmap(width, height, Config.RGB_565);
            e.printStackTrace();
        }
        Canvas canvas = new Canvas(saturated);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return saturated;
    }

    // Rotates the chroma of every pixel by tintValue degrees while keeping its luma
    public Bitmap applyTint(Bitmap bitmap, int tintValue) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        // Works in fixed point. Each pixel is split into luma Y, using the 0.30/0.59/0.11 weights,
        // and the color differences R-Y and B-Y. The two differences are rotated as a vector by
        // the angle, with sin and cos scaled by 256.
        int RY, BY, RYY, GYY, BYY, R, G, B, Y;
        // Converts degrees to radians. A tint of 0 gives S = 0 and C = 256, which is the identity
        // rotation.
        double angle = (3.14159 * tintValue) / 180.0;
        int S = (int) (256.0 * Math.sin(angle));
        int C = (int) (256.0 * Math.cos(angle));

        // Example at tint 0 for (200,100,50): RY = 75, BYY = -74, Y = 124. The rotation keeps 75
        // and -74, GYY becomes (-3825 + 1406)/100 = -24, and the result is (199,100,50). Integer
        // division truncates toward zero, so a drift of one level like this is expected.
        for (int i = 0; i < (w * h); i++) {
            int r = (pix[i] >> 16) & 0xff;
            int g = (pix[i] >> 8) & 0xff;
            int b = pix[i] & 0xff;
            RY = (70 * r - 59 * g - 11 * b) / 100;
            GYY = (-30 * r + 41 * g - 11 * b) / 100;
            BYY = (-30 * r - 59 * g + 89 * b) / 100;
            Y = (30 * r + 59 * g + 11 * b) / 100;
            RYY = (S * BYY + C * RY) / 256;
            BY = (C * BYY - S * RY) / 256;
            // G-Y is derived from the rotated R-Y and B-Y so that the pixel's luma stays the same
            // after the hue turns.
            GYY = (-51 * RYY - 19 * BY) / 100;
            R = Y + RYY;
            // Each channel is clamped to 0..255, because the rotation can push it past either end.
            R = (R < 0) ? 0 : ((R > 255) ? 255 : R);
            G = Y + GYY;
            G = (G < 0) ? 0 : ((G > 255) ? 255 : G);
            B = Y + BY;
            B = (B < 0) ? 0 : ((B > 255) ? 255 : B);
            // Alpha is forced to opaque, so any transparency in the source is dropped.
            pix[i] = 0xff000000 | (R << 16) | (G << 8) | B;
        }
        Bitmap outputImage = null;
        try {
            // The output keeps the source config and falls back to RGB_565 if creation throws.
            outputImage = Bitmap.createBitmap(w, h, bitmap.getConfig());
        } catch (Exception e) {
            outputImage = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            e.printStackTrace();
        }

        outputImage.setPixels(pix, 0, w, 0, 0, w, h);
        return outputImage;
    }

    /**
     * Adds b to the red, green and blue of every pixel through the translation column of a color
     * matrix on a 0..255 scale, leaving alpha alone. Results are clamped: with b = 40, 100 becomes
     * 140 and 240 becomes 255. The slider passes its raw progress as b.
     */
    public Bitmap applyBrightness(Bitmap bitmap, float b) {
        ColorMatrix cmB = new ColorMatrix();
        cmB.set(new float[]{1, 0, 0, 0, b,
                0, 1, 0, 0, b,
                0, 0, 1, 0, b,
                0, 0, 0, 1, 0});


        ColorMatrix cmF = new ColorMatrix();
        cmF.set(cmB);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cmF);
        Bitmap outputImage = null;
        try {
            // New bitmap of the same size and config. On out-of-memory it retries with RGB_565.
            outputImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        } catch (OutOfMemoryError e) {
            outputImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Canvas canvas = new Canvas(outputImage);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return outputImage;
    }

    /**
     * Scales each color channel by 1 + c around mid-gray. The offset 0.5*(1 - scale)*255 keeps
     * 127.5 fixed. With c = 0.5 the scale is 1.5 and the offset -63.75, so 127.5 stays put, 200
     * becomes 236.25 and 50 becomes 11.25. c = 0 is the identity, and values toward -1 flatten
     * everything to gray.
     */
    public Bitmap applyContrast(Bitmap bitmap, float c) {
        c += 1.0f;
        float b = 0.5f * (1.0f - c);
        float[] array = new float[]{c, 0, 0, 0, b * 255,
                0, c, 0, 0, b * 255,
                0, 0, c, 0, b * 255,
                0, 0, 0, 1, 0};
        ColorMatrix colorMatrix = new ColorMatrix(array);
        Bitmap outputImage = null;
        try {
            outputImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        } catch (OutOfMemoryError e) {
            outputImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Canvas canvas = new Canvas(outputImage);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return outputImage;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 444, the one crop_image uses, is handled. A non-null result intent
        // counts as a finished crop, and the static Crop_Activity.croppedImage becomes the
        // committed image, so later flips and previews start from it. The result code is not
        // looked at.
        switch (requestCode) {
            case 444:
                if (intent != null) {
                    currentBitmap = Crop_Activity.croppedImage;
                    imageView.setImageBitmap(currentBitmap);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes only the first visible panel in this order and resets its button highlight where
        // it has one. The default back action runs only when no panel is visible.
        if (effectLayout.getVisibility() == View.VISIBLE) {
            effectLayout.setVisibility(View.INVISIBLE);
            addEffectsButton.setBackgroundResource(R.drawable.background_button);
        } else if (flipLayout.getVisibility() == View.VISIBLE) {
            flipLayout.setVisibility(View.INVISIBLE);
            horFlipButton.setBackgroundResource(R.drawable.background_button);
            verFlipButton.setBackgroundResource(R.drawable.background_button);
            flipImageButton.setBackgroundResource(R.drawable.background_button);
        } else if (effectLayout.getVisibility() == View.VISIBLE) {
            effectLayout.setVisibility(View.INVISIBLE);
            addEffectsButton.setBackgroundResource(R.drawable.background_button);
        }else if(tintLayout.getVisibility() == View.VISIBLE){
            tintLayout.setVisibility(View.INVISIBLE);
        }else if(saturationLayout.getVisibility() == View.VISIBLE){
            saturationLayout.setVisibility(View.INVISIBLE);
        }else if(contrastLayout.getVisibility() == View.VISIBLE){
            contrastLayout.setVisibility(View.INVISIBLE);
        }else if(brightnessLayout.getVisibility() == View.VISIBLE){
            brightnessLayout.setVisibility(View.INVISIBLE);
        }  else if (enhanceLayout.getVisibility() == View.VISIBLE) {
            // Opening enhance hides bottomLayout, so closing it has to bring that bar back.
            enhanceLayout.setVisibility(View.INVISIBLE);
            enhanceButton.setBackgroundResource(R.drawable.background_button);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        else {
            super.onBackPressed();
        }
    }


    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videomaker_photo_editor_layout);
        // prepareTempPhoto replaces this before anything reads it.
        tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit();
        Toolbar toolbar = findViewById(R.id.toolbar);
        doneLayout = findViewById(R.id.done_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Image Editing");
        doneLayout.setVisibility(View.VISIBLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
        toolbar.setTitleTextColor(Color.parseColor("#000000"));
        this.displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        // Without extras, editImagePath remains null.
        if (getIntent().getExtras() != null) {
            this.editImagePath = getIntent().getExtras().getString("edit_image");
        }
        brightnessLayout = findViewById(R.id.brightness_layout);
        contrastLayout = findViewById(R.id.contrast_layout);
        saturationLayout = findViewById(R.id.saturation_layout);
        tintLayout = findViewById(R.id.tint_layout);
        brightnessSeekBar = findViewById(R.id.brightness_seekbar);
        contrastSeekBar = findViewById(R.id.contrast_seekbar);
        saturationSeekBar = findViewById(R.id.saturation_seekbar);
        tintSeekBar = findViewById(R.id.tint_seekbar);
        addEffectsButton = findViewById(R.id.add_effects);

        enhanceButton = findViewById(R.id.enhance);
        cropImageButton = findViewById(R.id.crop_image);
        cropRotateButton = findViewById(R.id.crop_rotate);
        flipImageButton = findViewById(R.id.flip_image);
        horFlipButton = findViewById(R.id.hor_flip);
        verFlipButton = findViewById(R.id.ver_flip);
        brightnessButton = findViewById(R.id.brightness);
        contrastButton = findViewById(R.id.contrast);
        saturationButton = findViewById(R.id.saturation);
        tintButton = findViewById(R.id.tint);

        brightnessButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        saturationButton.setOnClickListener(this);
        tintButton.setOnClickListener(this);

        addEffectsButton.setOnClickListener(this);
        horFlipButton.setOnClickListener(this);
        verFlipButton.setOnClickListener(this);
        cropImageButton.setOnClickListener(this);
        cropRotateButton.setOnClickListener(this);
        flipImageButton.setOnClickListener(this);

        enhanceButton.setOnClickListener(this);
        this.imageLayout = findViewById(R.id.image_layout);
        this.enhanceLayout = findViewById(R.id.enhance_layout);
        this.flipLayout = findViewById(R.id.fliplayout);
        this.bottomLayout = findViewById(R.id.bottomlayout);


        this.effectLayout = findViewById(R.id.effect_layout);

        this.effectRecycler = findViewById(R.id.effect_recycler);
        this.effectBitmaps = new ArrayList<>();
        // The task fills the list from a runnable posted to the main thread, which cannot run
        // until onCreate returns. By then the adapter below is attached and currentBitmap has been
        // decoded.
        try {
            new LoadEffectsTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The thumbnails scroll as one horizontal strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.effectRecycler.setLayoutManager(linearLayoutManager);
        try {
            // The adapter is built on the same list the task fills and is given this activity,
            // which implements OnEffectListener.
            this.effectsAdapter = new EffectsAdapter(this, this.effectBitmaps, EditorMode.EFFECTS, 0);
            this.effectRecycler.setAdapter(this.effectsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.imageView = findViewById(R.id.gal_img);
        RelativeLayout adLayout = findViewById(R.id.ad_lay);
        // The banner is requested only when a network is up. Otherwise its layout is set to GONE,
        // so it takes no space.
        if (isNetworkAvailable()) {
            loadAdBanner();
        } else {
            adLayout.setVisibility(View.GONE);
        }
        this.doneLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Saving goes through SaveImageTask, so its progress dialog is on screen before
                // the capture happens.
                new SaveImageTask().execute();
            }
        });
        this.imageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself on the first call, so the resize runs once.
                // Otherwise the new layout params would trigger another layout pass that calls it
                // again.
                imageLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The frame becomes a square of the shorter screen side, for example 1080 on a
                // 1080x2340 display.
                int side = minSide(displayMetrics.widthPixels, displayMetrics.heightPixels);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(side, side);
                // BELOW places the square under the toolbar. The
                // 20 in the top margin is raw pixels, not dp.
                layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
                layoutParams.setMargins(0, 20, 0, 0);
                imageLayout.setLayoutParams(layoutParams);

            }
        });

        // Order matters: the temp file must exist before it is decoded, and currentBitmap must be
        // set before any slider or effect uses it.
        prepareTempPhoto(editImagePath);
        currentBitmap = decodeSampled(tempPhotoFile.getAbsolutePath());
        imageView.setImageBitmap(currentBitmap);
        // Each slider builds its preview from currentBitmap, not from the last preview. Moving a
        // slider therefore replaces its own effect instead of stacking it, and switching to
        // another slider drops the earlier preview.
        brightnessSeekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                Bitmap preview = null;
                if (currentBitmap != null) {
                    // The raw progress is the amount added to every color channel.
                    float brightnessValue = brightnessSeekBar.getProgress();
                    try {
                        preview = applyBrightness(currentBitmap, brightnessValue);
                        imageView.setImageBitmap(preview);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int progress, String progressString, boolean fromUserTouch) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosition) {

            }
        });

        contrastSeekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                Bitmap preview = null;
                if (currentBitmap != null) {
                    // Progress is passed as c, so the contrast scale is progress + 1.
                    float contrastValue = contrastSeekBar.getProgress();
                    try {
                        preview = applyContrast(currentBitmap, contrastValue);
                        imageView.setImageBitmap(preview);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int progress, String progressString, boolean fromUserTouch) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosition) {

            }
        });
        saturationSeekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                Bitmap preview;
                // Progress over 256: a value of 256 leaves colors unchanged and 0 gives grayscale.
                float saturationValue = (float) progress / 256;
                try {
                    preview = applySaturation(currentBitmap, saturationValue);
                    imageView.setImageBitmap(preview);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int progress, String progressString, boolean fromUserTouch) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosition) {

            }
        });

        tintSeekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                Bitmap preview;
                try {
                    // Progress is used as the hue rotation angle in degrees.
                    preview = applyTint(currentBitmap, progress);
                    imageView.setImageBitmap(preview);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int progress, String progressString, boolean fromUserTouch) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosition) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow behaves like the back key and closes one open panel at a
                // time.
                onBackPressed();

        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onClick(View view) {
        // Each tool toggles its own panel and highlight. Opening one of the brightness, contrast,
        // saturation or tint panels hides the other three and the effect strip.
        switch (view.getId()) {
            // Toggles the effect strip, clears the highlights of the other main tools and hides
            // the flip panel.
            case R.id.add_effects:
                cropImageButton.setBackgroundResource(R.drawable.background_button);
                cropRotateButton.setBackgroundResource(R.drawable.background_button);
                enhanceButton.setBackgroundResource(R.drawable.background_button);
                flipImageButton.setBackgroundResource(R.drawable.background_button);
                if (effectLayout.getVisibility() == View.VISIBLE) {
                    effectLayout.setVisibility(View.INVISIBLE);
                    addEffectsButton.setBackgroundResource(R.drawable.background_button);

                } else {
                    effectLayout.setVisibility(View.VISIBLE);
                    addEffectsButton.setBackgroundResource(R.drawable.background_button_red);
                }
                if (flipLayout.getVisibility() == View.VISIBLE) {
                    flipLayout.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.brightness:
                contrastButton.setBackgroundResource(R.drawable.background_button);
                saturationButton.setBackgroundResource(R.drawable.background_button);
                tintButton.setBackgroundResource(R.drawable.background_button);

                if(brightnessLayout.getVisibility() == View.VISIBLE){
                    brightnessLayout.setVisibility(View.INVISIBLE);
                    brightnessButton.setBackgroundResource(R.drawable.background_button);
                }else{
                    brightnessLayout.setVisibility(View.VISIBLE);
                    brightnessButton.setBackgroundResource(R.drawable.background_button_red);
                }

                if(tintLayout.getVisibility() == View.VISIBLE){
                    tintLayout.setVisibility(View.INVISIBLE);
                }

                if(saturationLayout.getVisibility() == View.VISIBLE){
                    saturationLayout.setVisibility(View.INVISIBLE);
                }

                if(contrastLayout.getVisibility() == View.VISIBLE){
                    contrastLayout.setVisibility(View.INVISIBLE);
                }

                if (effectLayout.getVisibility() == View.VISIBLE) {
                    effectLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.contrast:
                brightnessButton.setBackgroundResource(R.drawable.background_button);
                saturationButton.setBackgroundResource(R.drawable.background_button);
                tintButton.setBackgroundResource(R.drawable.background_button);

                if(contrastLayout.getVisibility() == View.VISIBLE){
                    contrastLayout.setVisibility(View.INVISIBLE);
                    contrastButton.setBackgroundResource(R.drawable.background_button);
                }else{
                    contrastLayout.setVisibility(View.VISIBLE);
                    contrastButton.setBackgroundResource(R.drawable.background_button_red);
                }

                if(tintLayout.getVisibility() == View.VISIBLE){
                    tintLayout.setVisibility(View.INVISIBLE);
                }

                if(saturationLayout.getVisibility() == View.VISIBLE){
                    saturationLayout.setVisibility(View.INVISIBLE);
                }

                if(brightnessLayout.getVisibility() == View.VISIBLE){
                    brightnessLayout.setVisibility(View.INVISIBLE);
                }

                if (effectLayout.getVisibility() == View.VISIBLE) {
                    effectLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.saturation:
                brightnessButton.setBackgroundResource(R.drawable.background_button);
                contrastButton.setBackgroundResource(R.drawable.background_button);
                tintButton.setBackgroundResource(R.drawable.background_button);

                if(saturationLayout.getVisibility() == View.VISIBLE){
                    saturationLayout.setVisibility(View.INVISIBLE);
                    saturationButton.setBackgroundResource(R.drawable.background_button);
                }else{
                    saturationLayout.setVisibility(View.VISIBLE);
                    saturationButton.setBackgroundResource(R.drawable.background_button_red);
                }

                if(tintLayout.getVisibility() == View.VISIBLE){
                    tintLayout.setVisibility(View.INVISIBLE);
                }

                if(brightnessLayout.getVisibility() == View.VISIBLE){
                    brightnessLayout.setVisibility(View.INVISIBLE);
                }

                if(contrastLayout.getVisibility() == View.VISIBLE){
                    contrastLayout.setVisibility(View.INVISIBLE);
                }

                if (effectLayout.getVisibility() == View.VISIBLE) {
                    effectLayout.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.tint:
                brightnessButton.setBackgroundResource(R.drawable.background_button);
                contrastButton.setBackgroundResource(R.drawable.background_button);
                saturationButton.setBackgroundResource(R.drawable.background_button);

                if(tintLayout.getVisibility() == View.VISIBLE){
                    tintLayout.setVisibility(View.INVISIBLE);
                    tintButton.setBackgroundResource(R.drawable.background_button);
                }else{
                    tintLayout.setVisibility(View.VISIBLE);
                    tintButton.setBackgroundResource(R.drawable.background_button_red);
                }

                if(brightnessLayout.getVisibility() == View.VISIBLE){
                    brightnessLayout.setVisibility(View.INVISIBLE);
                }

                if(saturationLayout.getVisibility() == View.VISIBLE){
                    saturationLayout.setVisibility(View.INVISIBLE);
                }

                if(contrastLayout.getVisibility() == View.VISIBLE){
                    contrastLayout.setVisibility(View.INVISIBLE);
                }

                if (effectLayout.getVisibility() == View.VISIBLE) {
                    effectLayout.setVisibility(View.INVISIBLE);
                }
                break;


            // Flips replace currentBitmap, so they carry into later previews and effects. If the
            // flip throws, currentBitmap keeps its previous value.
            case R.id.hor_flip:
                verFlipButton.setBackgroundResource(R.drawable.background_button);
                horFlipButton.setBackgroundResource(R.drawable.background_button_red);
                try {
                    currentBitmap = flipHorizontal(currentBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageView.setImageBitmap(currentBitmap);
                break;
            case R.id.ver_flip:
                horFlipButton.setBackgroundResource(R.drawable.background_button);
                verFlipButton.setBackgroundResource(R.drawable.background_button_red);
                try {
                    currentBitmap = flipVertical(currentBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                imageView.setImageBitmap(currentBitmap);
                break;
            // Enhance only opens from here. The back key closes it and restores bottomLayout.
            case R.id.enhance:
                cropImageButton.setBackgroundResource(R.drawable.background_button);
                cropRotateButton.setBackgroundResource(R.drawable.background_button);
                addEffectsButton.setBackgroundResource(R.drawable.background_button);
                flipImageButton.setBackgroundResource(R.drawable.background_button);
                if (enhanceLayout.getVisibility() == View.INVISIBLE) {
                    enhanceLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.INVISIBLE);
                    enhanceButton.setBackgroundResource(R.drawable.background_button_red);
                }
                if (flipLayout.getVisibility() == View.VISIBLE) {
                    flipLayout.setVisibility(View.INVISIBLE);
                }
                if (effectLayout.getVisibility() == View.VISIBLE) {
                    effectLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.flip_image:
                cropImageButton.setBackgroundResource(R.drawable.background_button);
                cropRotateButton.setBackgroundResource(R.drawable.background_button);
                addEffectsButton.setBackgroundResource(R.drawable.background_button);
                enhanceButton.setBackgroundResource(R.drawable.background_button);
                // Flip toggles its panel of horizontal and vertical buttons and hides the effect
                // strip.
                if (flipLayout.getVisibility() == View.INVISIBLE) {
                    flipLayout.setVisibility(View.VISIBLE);
                    flipImageButton.setBackgroundResource(R.drawable.background_button_red);
                } else {
                    flipLayout.setVisibility(View.INVISIBLE);
                    flipImageButton.setBackgroundResource(R.drawable.background_button);
                }
                if (effectLayout.getVisibility() == View.VISIBLE) {
                    effectLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.crop_rotate:
                // Highlights this button and hides the enhance, flip and effect panels.
                cropRotateButton.setBackgroundResource(R.drawable.background_button_red);
                cropImageButton.setBackgroundResource(R.drawable.background_button);
                enhanceButton.setBackgroundResource(R.drawable.background_button);
                addEffectsButton.setBackgroundResource(R.drawable.background_button);
                flipImageButton.setBackgroundResource(R.drawable.background_button);
                if (enhanceLayout.getVisibility() == View.VISIBLE) {
                    enhanceLayout.setVisibility(View.INVISIBLE);
                }
                if (flipLayout.getVisibility() == View.VISIBLE) {
                    flipLayout.setVisibility(View.INVISIBLE);
                }
                if (effectLayout.getVisibility() == View.VISIBLE) {
                    effectLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.crop_image:
                enhanceButton.setBackgroundResource(R.drawable.background_button);
                addEffectsButton.setBackgroundResource(R.drawable.background_button);
                flipImageButton.setBackgroundResource(R.drawable.background_button);
                // Crop_Activity gets the temp file path under "imageuri", and its result comes
                // back through onActivityResult with request code 444. It starts from the file as
                // first prepared, so flips applied to currentBitmap are not part of its input.
                Intent intent = new Intent(PhotoEditorActivity.this, Crop_Activity.class);
                intent.putExtra("imageuri", tempPhotoFile.getPath());
                startActivityForResult(intent, 444);
                break;

        }
    }

    /**
     * Mirrors left to right with scale(-1, 1). createBitmap moves the mirrored bounds back to the
     * origin, so the size is unchanged. Returns a new bitmap.
     */
    public Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Rotating 180 degrees maps (x, y) to (-x, -y), and the mirror then gives (x, -y). The net
     * result is a top-to-bottom flip at the same size.
     */
    public Bitmap flipVertical(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setRotate(180);
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Returns true when the active network is connected or connecting, and false when there is no
     * active network at all.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Creates a Google Mobile Ads banner in code, adds it to ad_view_container, sizes it to the
     * screen width and requests an ad.
     */
    public void loadAdBanner() {
        FrameLayout adContainerView = findViewById(R.id.ad_view_container);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The size must be set before loadAd is called.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

    }

    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive banner width is in dp, pixels divided by density. For example, 1080 px at
        // density 2.75 gives 392 dp after truncation.
        int adWidth = (int) (widthPixels / density);


        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Saves a capture of imageLayout's drawing cache, not currentBitmap. The output is whatever
     * preview is on screen, at the layout's pixel size. The saved file replaces the path of clip
     * "pos" in the chosen clips, and the preview is told to make its frames again.
     */
    void saveEditedImage() {
        // With the cache enabled, getDrawingCache renders the frame's current view content into a
        // bitmap.
        imageLayout.setDrawingCacheEnabled(true);
        Bitmap imagescreenshot = imageLayout.getDrawingCache();
        EditorSettings.exportPath = saveFilterImage(imagescreenshot);
        // The "pos" extra picks which entry is updated. Without it, entry 0 is changed.
        MyApplication.getInstance().getImageList().get(getIntent().getIntExtra("pos", 0)).path = EditorSettings.exportPath;
        MyApplication.arrangeChanged = true;
        finish();
    }

    @Override
    public Void onEffectSelected(int position) {
        // Thumbnails are added in effect order 0 to 15, so a tapped position is the effect index.
        // The result is only shown, and currentBitmap stays the same, so each new pick starts
        // again from the committed image.
        new ApplyEffectTask(position, currentBitmap).execute();
        return null;
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadEffectsTask extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
        }

        protected Void doInBackground(Void... params) {
            // Clearing first keeps a second run from appending another set of thumbnails.
            effectBitmaps.clear();

            PhotoEditorActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    int i = 0;
                    while (i <= 15) {
                        try {
                            Bitmap effect = BitmapEffects.applyEffect(i, currentBitmap);
                            // If scaling throws, a null entry is still added, so list positions
                            // keep matching effect indices.
                            Bitmap scaled = null;
                            try {
                                scaled = Bitmap.createScaledBitmap(effect, 100, 100, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            effectBitmaps.add(scaled);

                            PhotoEditorActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    effectsAdapter.notifyDataSetChanged();
                                }
                            });
                            i++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            });
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A final refresh after the task completes.
            effectsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a progress dialog, waits briefly, then performs the save on the main thread.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            loadProgressHud = HudDialog.create(PhotoEditorActivity.this);
            loadProgressHud.setStyle(HudDialog.Style.SPIN_DETERMINATE);
            loadProgressHud.setLabel("Loading...");
            loadProgressHud.setDimAmount(0.5f);
            loadProgressHud.show();
        }

        protected Void doInBackground(Void... params) {
            try {
                // This only waits 800 ms so the dialog can appear. The capture runs in
                // onPostExecute on the main thread, where views may be read.
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Any exception while saving is reported in a message, and the dialog is still
            // dismissed. In that case the activity does not finish.
            try {
                saveEditedImage();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(PhotoEditorActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
            }
            loadProgressHud.dismiss();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ApplyEffectTask extends AsyncTask<Bitmap, Bitmap, Bitmap> {
        int effectIndex;
        Bitmap sourceBitmap;

        ApplyEffectTask(int position, Bitmap source) {
            this.effectIndex = position;
            this.sourceBitmap = source;
        }

        protected void onPreExecute() {
            applyProgressHud = HudDialog.create(PhotoEditorActivity.this);
            applyProgressHud.setStyle(HudDialog.Style.SPIN_DETERMINATE);
            applyProgressHud.setLabel("Applying Effect...");
            applyProgressHud.setDimAmount(0.5f);
            applyProgressHud.show();
        }

        protected Bitmap doInBackground(Bitmap... params) {
            // The execute() arguments are ignored, because the index and the source come from the
            // constructor.
            return BitmapEffects.applyEffect(this.effectIndex, this.sourceBitmap);
        }

        protected void onPostExecute(Bitmap result) {
            // The result is only displayed. If the effect returns null, the view is cleared.
            imageView.setImageBitmap(result);
            applyProgressHud.dismiss();
        }
    }
}
