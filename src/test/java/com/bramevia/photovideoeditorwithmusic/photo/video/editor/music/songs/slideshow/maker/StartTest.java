/*
 * Follows the launch a user would see. The test resolves the package's launcher activity from the
 * manifest and runs the splash until it starts another activity. It then checks that the counter
 * reads 100 % and that the next screen is the home page, and starts that page from the splash's
 * own intent. After each screen, screenshot() draws the window into a 480 by 800 PNG.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): launches the activity the manifest declares as launcher, lets the
 * splash count to 100 % and follows it to the home page, writing a screenshot of each under
 * target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherSplashCountsToHundredAndOpensHome() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Takes the first activity in this package that matches MAIN and LAUNCHER; the assertion
        // fails if the manifest names a different launcher.
        ResolveInfo launcher = pm.queryIntentActivities(main, 0).get(0);
        assertEquals(SplashScreenActivity.class.getName(), launcher.activityInfo.name);

        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class,
                main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)).setup();
        Intent next = null;
        // Runs up to 400 rounds of 25 ms, about 10 s in all. The sleep gives worker threads real
        // time, and the idle moves the main looper's clock on by the same step. The loop stops as
        // soon as an activity has been started.
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertNotNull("splash never left", next);
        assertEquals(LaunchPage.class.getName(), next.getComponent().getClassName());
        TextView loading = splash.get().findViewById(R.id.progress_status);
        assertEquals("Loading 100 %", loading.getText().toString());
        screenshot(splash.get(), "splash.png");

        // Building from the intent the splash started keeps whatever extras it passed to the home
        // page.
        ActivityController<LaunchPage> home = Robolectric.buildActivity(LaunchPage.class, next);
        // Set before setup() so creation already uses the loopback address.
        home.get().adsUrl = "http://127.0.0.1:9/none";
        home.setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(home.get().findViewById(R.id.drawer_layout).isShown());
        screenshot(home.get(), "home.png");
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view at exactly 480 by 800 gives it a fixed size to
        // draw, whatever the test window's own size is.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // The quality argument has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
