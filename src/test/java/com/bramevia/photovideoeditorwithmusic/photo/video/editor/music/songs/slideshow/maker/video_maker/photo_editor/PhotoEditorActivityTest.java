/*
 * Drives the photo editor under Robolectric with native graphics and checks its results by reading
 * pixels. The setup writes an 800x600 JPEG, puts it twice in the application's image list and
 * opens the editor on index 1. Each test clicks editor controls and then reads the bitmap
 * currently shown in gal_img through shown(). The expected colours are worked out from WARM and
 * COOL and compared with a tolerance. The crop test runs the crop screen from the intent the
 * editor starts and hands its result back to the editor. Static state such as arrangeChanged and
 * croppedImage is reset before each test because it outlives any one activity.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.photo_editor;

import static com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.TestSupport.near;
import static com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.crop.CropImageView;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.crop.Crop_Activity;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.model.ImageClip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The photo editor as the arrange strip opens it (extras "edit_image" and "pos"): effects, the
 * adjust sliders and flips, the crop round trip and saving into the slideshow's clip. The photo is
 * 800x600 with its top-left quarter WARM and the rest COOL.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {

    /**
     * WARM and COOL have the same green with red and blue swapped, so one pixel read tells which
     * region of the photo ended up where.
     */
    private static final int WARM = Color.rgb(100, 60, 30);
    private static final int COOL = Color.rgb(30, 60, 100);

    /**
     * shown is the editor's main image view; edits replace its bitmap, so tests read it afresh
     * through shown() each time.
     */
    private MyApplication app;
    private PhotoEditorActivity editor;
    private ImageView shown;

    @Before
    public void openEditor() throws Exception {
        app = MyApplication.getInstance();
        // Both statics persist across tests in the same process and are cleared so one test cannot
        // see another's crop or arrange flag.
        MyApplication.arrangeChanged = false;
        Crop_Activity.croppedImage = null;
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(COOL);
        // Writes 400*300 WARM pixels with a stride of 400 at (0,0), covering exactly the top-left
        // quarter.
        photo.setPixels(java.util.Collections.nCopies(400 * 300, WARM).stream().mapToInt(Integer::intValue).toArray(), 0, 400, 0, 0, 400, 300);
        File file = new File(app.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy even at quality 100, which is one reason every colour check allows a
            // small tolerance.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The gallery has chosen two photos; the editor is opened for the second
        app.getImageList().clear();
        for (int i = 0; i < 2; i++) {
            ImageClip clip = new ImageClip();
            clip.path = file.getPath();
            app.getImageList().add(clip);
        }
        Intent intent = new Intent(app, PhotoEditorActivity.class)
                .putExtra("edit_image", file.getPath()).putExtra("pos", 1);
        // setup() runs create, start and resume; visible() attaches the window so views get a
        // size, which isShown and the image matrix need.
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().visible().get();
        shown = editor.findViewById(R.id.gal_img);
    }

    @Test
    public void effectThumbnailsLoadAndTappingOneAppliesIt() throws Exception {
        Bitmap start = shown();
        RecyclerView strip = editor.findViewById(R.id.effect_recycler);
        waitFor("16 effect thumbnails", 10000, () -> strip.getAdapter().getItemCount() == 16);
        editor.findViewById(R.id.add_effects).performClick();
        // Runs the tasks posted to the main looper so the strip's visibility change from the click
        // has taken effect.
        idle();
        assertTrue(strip.isShown());
        // Effect 2 keeps 0.8 red and green, and puts half the green into blue
        ImageView thumb = (ImageView) ((android.view.ViewGroup) strip.findViewHolderForAdapterPosition(2).itemView).getChildAt(0);
        Bitmap thumbnail = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        assertEquals(100, thumbnail.getWidth());
        // Worked from WARM (100,60,30): red becomes 0.8*100 = 80, green stays 60, and blue becomes
        // 60/2 = 30.
        assertTrue(near(Color.rgb(80, 60, 30), thumbnail.getPixel(10, 10), 3));

        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The editor puts in a new bitmap object, so a reference comparison with the starting
        // bitmap shows the effect has been applied.
        waitFor("the effect on the photo", 10000, () -> shown() != start);
        assertTrue(near(Color.rgb(80, 60, 30), shown().getPixel(10, 10), 3));
        // (700,500) lies in the COOL region: red 0.8*30 = 24, green stays 60, and blue 60/2 = 30.
        assertTrue(near(Color.rgb(24, 60, 30), shown().getPixel(700, 500), 3));
    }

    @Test
    public void slidersAdjustThePhotoAndFlipsMirrorIt() {
        editor.findViewById(R.id.enhance).performClick();
        assertTrue(editor.findViewById(R.id.enhance_layout).isShown());
        // brightness adds its value to each channel
        slide(R.id.brightness, R.id.brightness_seekbar, 40);
        assertTrue(near(Color.rgb(140, 100, 70), shown().getPixel(10, 10), 3));
        // contrast c scales by c+1 about 127.5
        slide(R.id.contrast, R.id.contrast_seekbar, 1);
        // This is worked from the unadjusted WARM pixel, not from the brightened one. Red gives
        // (100-127.5)*2+127.5 = 72.5, and green and blue go below zero and clamp to 0.
        assertTrue(near(Color.rgb(72, 0, 0), shown().getPixel(10, 10), 3));
        // saturation progress/256: 0 is grey of the same luminance
        slide(R.id.saturation, R.id.saturation_seekbar, 0);
        // Again worked from WARM: 0.2126*100 + 0.7152*60 + 0.0722*30 is about 66.
        assertTrue(near(Color.rgb(66, 66, 66), shown().getPixel(10, 10), 3));
        // tint turns the chroma by 180 degrees, keeping the luma
        slide(R.id.tint, R.id.tint_seekbar, 180);
        // A grey pixel has no chroma to turn, so a coloured result here shows that each slider
        // starts from the unadjusted photo.
        assertTrue(near(Color.rgb(38, 76, 105), shown().getPixel(10, 10), 3));

        editor.findViewById(R.id.flip_image).performClick();
        editor.findViewById(R.id.hor_flip).performClick();
        // After the horizontal flip, (10,10) holds what was at the right edge, and the pixels
        // match the raw photo with no slider adjustment left.
        assertTrue(near(COOL, shown().getPixel(10, 10), 3));
        assertTrue(near(WARM, shown().getPixel(790, 10), 3));
        editor.findViewById(R.id.ver_flip).performClick();
        // The vertical flip adds to the horizontal one, so the WARM quarter ends up bottom right.
        assertTrue(near(COOL, shown().getPixel(790, 10), 3));
        assertTrue(near(WARM, shown().getPixel(790, 590), 3));
    }

    @Test
    public void cropShowsASquareFrameRotatesAndReturnsTheSquare() {
        editor.findViewById(R.id.crop_image).performClick();
        // The editor starts the crop screen for a result, which the shadow only records; the test
        // launches that screen itself from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Crop_Activity.class.getName(), started.intent.getComponent().getClassName());
        Crop_Activity crop = Robolectric.buildActivity(Crop_Activity.class, started.intent).setup().visible().get();

        // The whole photo is shown; outside the centred 600x600 frame it is dimmed
        CropImageView cropView = crop.findViewById(R.id.cropImageView);
        assertEquals(800, ((BitmapDrawable) cropView.getDrawable()).getBitmap().getWidth());
        Bitmap screen = Bitmap.createBitmap(cropView.getWidth(), cropView.getHeight(), Bitmap.Config.ARGB_8888);
        cropView.draw(new Canvas(screen));
        float[] points = {50, 450, 400, 450};
        // Maps bitmap coordinates to view pixels. (50,450) is COOL but left of the centred frame,
        // which spans x 100 to 700; (400,450) is COOL and inside it.
        cropView.getImageMatrix().mapPoints(points);
        int outside = screen.getPixel((int) points[0], (int) points[1]);
        // Dimming pulls COOL's blue of 100 below 70.
        assertTrue(Color.blue(outside) < 70);
        assertTrue(near(COOL, screen.getPixel((int) points[2], (int) points[3]), 3));

        // A quarter turn clockwise brings the warm quarter to the frame's top right
        crop.findViewById(R.id.buttonRotateLeft).performClick();
        crop.findViewById(R.id.buttonDone).performClick();
        assertTrue(crop.isFinishing());
        Bitmap square = Crop_Activity.croppedImage;
        assertEquals(600, square.getWidth());
        assertEquals(600, square.getHeight());
        assertTrue(near(WARM, square.getPixel(450, 150), 3));
        assertTrue(near(COOL, square.getPixel(150, 150), 3));

        // Hands the crop screen's result code and intent back to the editor, as the system would
        // on return. assertSame then shows the editor displays croppedImage itself.
        shadowOf(editor).receiveResult(started.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertSame(square, shown());
    }

    @Test
    public void doneSavesTheShownImageIntoTheClip() throws Exception {
        editor.findViewById(R.id.enhance).performClick();
        slide(R.id.brightness, R.id.brightness_seekbar, 40);
        // Index 0 is the other clip; its path is kept to prove that only position 1 is replaced.
        String before = app.getImageList().get(0).path;

        editor.findViewById(R.id.done_main).performClick();
        waitFor("the editor to close", 10000, () -> editor.isFinishing());

        String saved = app.getImageList().get(1).path;
        String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/PhotoVideoEditor/.FilterImages/";
        assertTrue(saved, saved.startsWith(folder));
        assertEquals(before, app.getImageList().get(0).path);
        assertTrue(MyApplication.arrangeChanged);
        Bitmap file = BitmapFactory.decodeFile(saved);
        // The saved image has the width of image_layout, not 800, so sample points are mapped
        // through the view's image matrix before reading the file.
        assertEquals(editor.findViewById(R.id.image_layout).getWidth(), file.getWidth());
        float[] points = {200, 150, 600, 450};
        shown.getImageMatrix().mapPoints(points);
        // (200,150) is WARM plus 40 per channel and (600,450) is COOL plus 40, giving
        // (70,100,140).
        assertTrue(near(Color.rgb(140, 100, 70), file.getPixel((int) points[0], (int) points[1]), 3));
        assertTrue(near(Color.rgb(70, 100, 140), file.getPixel((int) points[2], (int) points[3]), 3));
    }

    /**
     * Opens a slider's panel with its button and sets the progress directly. The editor reacts to
     * setProgress without any touch, which the pixel checks after each call rely on.
     */
    private void slide(int button, int seekBar, int progress) {
        editor.findViewById(button).performClick();
        IndicatorSeekBar bar = editor.findViewById(seekBar);
        assertTrue(bar.isShown());
        bar.setProgress(progress);
    }

    /**
     * Assumes the view always holds a BitmapDrawable; another drawable type would fail the cast.
     */
    private Bitmap shown() {
        return ((BitmapDrawable) shown.getDrawable()).getBitmap();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
