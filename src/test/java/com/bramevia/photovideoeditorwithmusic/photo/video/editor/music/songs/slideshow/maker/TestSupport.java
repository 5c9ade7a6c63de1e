package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waiting for background work and making photos, shared by the job tests. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Lets worker threads run and the main looper idle until the condition holds. */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        // The timeout is wall-clock time. Each round also moves the main looper on 20 ms.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            // Checked only while the condition is false, so a condition already true returns even
            // with a timeout of 0.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Writes a JPEG photo of one solid colour. */
    public static File photo(File dir, String name, int color, int width, int height) throws Exception {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at 95 is lossy, so compare pixels with near() rather than for equality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    public static File photo(File dir, String name, int color) throws Exception {
        // Default size is 400 x 300.
        return photo(dir, name, color, 400, 300);
    }

    /** True when the two colours differ by at most the tolerance in each channel. */
    public static boolean near(int a, int b, int tolerance) {
        // Alpha is ignored and the bound is inclusive: 0x102030 and 0x142030 are near with
        // tolerance 4.
        return Math.abs(Color.red(a) - Color.red(b)) <= tolerance
                && Math.abs(Color.green(a) - Color.green(b)) <= tolerance
                && Math.abs(Color.blue(a) - Color.blue(b)) <= tolerance;
    }
}
