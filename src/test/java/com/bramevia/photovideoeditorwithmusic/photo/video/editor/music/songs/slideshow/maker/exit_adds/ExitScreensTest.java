/*
 * Drives the back-press exit flow from the home page under Robolectric. Each test presses back on
 * LaunchPage, checks which exit screen the next started intent names, builds that screen from the
 * same intent and clicks its buttons. With no promotion config written, the plain Exit_activity
 * opens. With the config file in place, ExitAddsActivity opens instead, and its two backgrounds
 * step through teal, pink and orange on each new open before wrapping to teal. Quitting is
 * observed by trapping System.exit with a temporary SecurityManager, so the test JVM keeps
 * running.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.exit_adds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.LaunchPage;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.LaunchPageTest;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

/** Back on the home page: the exit screens, their yes (quit) and no (return). */
@RunWith(RobolectricTestRunner.class)
public class ExitScreensTest {

    @Before
    public void reset() {
        // These static theme counters outlive a single activity and a single test, so they are
        // zeroed first; otherwise the colour cycle would start wherever an earlier test left it.
        ExitAddsActivity.themeTealActive = 0;
        ExitAddsActivity.themePinkActive = 0;
        ExitAddsActivity.themeOrangeActive = 0;
    }

    @Test
    public void withoutConfigThePlainScreenOpensNoReturnsYesQuits() {
        // No config file is written in this test, so back is expected to lead to the plain exit
        // screen.
        LaunchPage home = LaunchPageTest.home("http://127.0.0.1:9/none");
        Exit_activity exit = exitScreen(home, Exit_activity.class);
        exit.findViewById(R.id.no).performClick();
        // Runs posted and delayed main-looper work from the click before the finish is checked.
        idle(1000);
        assertTrue(exit.isFinishing());
        // Only the exit screen closes, so a later back press on the same home page can open
        // another one.
        assertFalse(home.isFinishing());

        Exit_activity quitting = exitScreen(home, Exit_activity.class);
        // Yes must end the process with status 0; exitStatus returns -1 when no exit happened, so
        // a missing exit fails here.
        assertEquals(0, exitStatus(() -> quitting.findViewById(R.id.yes).performClick(), 1000));
        assertTrue(quitting.isFinishing());
    }

    @Test
    public void withConfigThePromotedScreenOpensAndCyclesItsColours() throws Exception {
        // The promoted screen is chosen when this file exists; its contents,
        // LaunchPageTest.CONFIG, are expected to yield a grid showing only the entry named Two.
        File config = new File(RuntimeEnvironment.getApplication().getFilesDir(), ".AppDreams/pramotionaladds.txt");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), LaunchPageTest.CONFIG.getBytes(StandardCharsets.UTF_8));
        LaunchPage home = LaunchPageTest.home("http://127.0.0.1:9/none");

        ExitAddsActivity exit = exitScreen(home, ExitAddsActivity.class);
        assertEquals(List.of("Two"), LaunchPageTest.shownNames(exit));
        // The first open after the reset uses the teal pair.
        assertColours(exit, R.color.tealcolorprimarydark, R.color.tealcolorprimary);
        exit.findViewById(R.id.btnno).performClick();
        assertTrue(exit.isFinishing());

        // The colours are applied as the grid lays out its items.
        exit = exitScreen(home, ExitAddsActivity.class);
        LaunchPageTest.shownNames(exit);
        assertColours(exit, R.color.pinkcolorprimarydark, R.color.pinkcolorprimary);
        pressBack(exit);
        assertTrue(exit.isFinishing());

        ExitAddsActivity quitting = exitScreen(home, ExitAddsActivity.class);
        LaunchPageTest.shownNames(quitting);
        assertColours(quitting, R.color.orangecolorprimarydark, R.color.orangecolorprimary);
        // No extra idle time is given, so the exit must happen during the click or in tasks that
        // are already due.
        assertEquals(0, exitStatus(() -> quitting.findViewById(R.id.btnyes).performClick(), 0));
        assertTrue(quitting.isFinishing());

        // The fourth open is teal again, so the cycle has three steps.
        exit = exitScreen(home, ExitAddsActivity.class);
        LaunchPageTest.shownNames(exit);
        assertColours(exit, R.color.tealcolorprimarydark, R.color.tealcolorprimary);
    }

    /**
     * Fails the test if back starts any screen other than the expected class, then runs the full
     * setup lifecycle on that intent and idles 300 ms for the screen's opening work.
     */
    private static <T extends Activity> T exitScreen(LaunchPage home, Class<T> expected) {
        pressBack(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T exit = Robolectric.buildActivity(expected, intent).setup().get();
        idle(300);
        return exit;
    }

    private static void pressBack(Activity activity) {
        // A full down/up pair is sent because an activity's default back handling starts tracking
        // on key down and acts on key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void assertColours(ExitAddsActivity exit, int top, int bottom) {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        // The casts assume plain colour backgrounds; any other drawable fails with a
        // ClassCastException.
        assertEquals(res.getColor(top), ((ColorDrawable) exit.topBackground.getBackground()).getColor());
        assertEquals(res.getColor(bottom), ((ColorDrawable) exit.bottomBackground.getBackground()).getColor());
    }

    /** Clicks and idles with System.exit trapped; returns the status the app exited with (-1: none). */
    private static int exitStatus(Runnable click, long ms) {
        // A one-element array lets the anonymous manager record the code; -1 means no exit was
        // seen.
        int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, so installing the manager disturbs nothing but exits.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops the JVM from exiting; the exception unwinds out of the click or
                // the looper task.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            click.run();
            idle(ms);
        } catch (RuntimeException e) {
            // A RuntimeException is swallowed only when it came from a recorded exit; any other
            // failure is rethrown.
            if (status[0] == -1) {
                throw e;
            }
        } finally {
            // Restored in finally so later tests run without the trap, even if the click failed.
            System.setSecurityManager(previous);
        }
        return status[0];
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms, running every task that falls due in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
