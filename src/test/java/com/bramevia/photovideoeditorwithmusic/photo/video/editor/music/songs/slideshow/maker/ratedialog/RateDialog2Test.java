/*
 * Exercises RateDialog2 both through the home page's rate card and directly. showRateDialog opens
 * the dialog and returns the latest one. touchStar taps the star view whose id equals the star
 * count, using the static ratingBar and ratingFaceView that RateDialog2 exposes. The tests check
 * each rating's face, that four stars and submit start a store view intent, that ratings of three
 * and one open a separate feedback form instead, and that cancel closes the dialog and reports one
 * dismiss to the listener.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.ratedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.LaunchPage;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.LaunchPageTest;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The rate dialog as the home page opens it, and the feedback form behind low ratings. */
@RunWith(RobolectricTestRunner.class)
public class RateDialog2Test {

    /**
     * Indexed by star count; slot 0 only pads the array so FACES[stars] works for 1 to 5.
     */
    private static final int[] FACES = {0, R.drawable.worst, R.drawable.poor, R.drawable.average, R.drawable.good, R.drawable.excellent};

    @Test
    public void starsChangeTheFaceHighRatingOpensStoreAndCancelCloses() {
        LaunchPage home = LaunchPageTest.home("http://127.0.0.1:9/none");
        Dialog rate = showRateDialog(home);
        for (int stars = 1; stars <= 5; stars++) {
            touchStar(stars);
            // A delta of 0 requires each tap to land on a whole star.
            assertEquals(stars, RateDialog2.ratingBar.getRating(), 0f);
            // getCreatedFromResId reports which drawable resource the face was loaded from.
            assertEquals(FACES[stars], shadowOf(RateDialog2.ratingFaceView.getDrawable()).getCreatedFromResId());
        }
        touchStar(4);
        rate.findViewById(R.id.btnSubmit).performClick();
        assertFalse(rate.isShowing());
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store target is built from the app's own package name.
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());

        rate = showRateDialog(home);
        touchStar(2);
        rate.findViewById(R.id.btnCacncel).performClick();
        // Idles through the dismiss animation before checking.
        idle(1000);
        assertFalse(rate.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void lowRatingOpensTheFeedbackForm() {
        LaunchPage home = LaunchPageTest.home("http://127.0.0.1:9/none");
        Dialog rate = showRateDialog(home);
        touchStar(3);
        rate.findViewById(R.id.btnSubmit).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // After a low rating, the latest dialog must be a new one: the form, not the rate dialog.
        assertNotSame(rate, form);
        assertTrue(form.isShowing());

        form.findViewById(R.id.buttonOk).performClick();
        idle(2000);
        assertEquals("Please write feedback..", ShadowToast.getTextOfLatestToast());
        // With empty text the form shows a toast and stays open, and nothing is started.
        assertTrue(form.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.userreview)).setText("  Needs more transitions ");
        form.findViewById(R.id.buttonOk).performClick();
        idle(2000);
        assertFalse(form.isShowing());
        // The started intent carries the mail intent as its EXTRA_INTENT extra, so it is unwrapped
        // before its action, address and body are checked.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Needs more transitions , "));

        // The form's cancel just closes it.
        rate = showRateDialog(home);
        touchStar(1);
        rate.findViewById(R.id.btnSubmit).performClick();
        form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.cancel).performClick();
        idle(2000);
        assertFalse(form.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void cancelReportsOneDismiss() {
        LaunchPage home = LaunchPageTest.home("http://127.0.0.1:9/none");
        int[] dismissed = {0};
        // Built directly rather than through the home page so a listener can count onDismiss
        // calls.
        RateDialog2 rate = new RateDialog2(home);
        rate.setRateDialogListener(new RateDialog2.RateDialogListener() {
            public void onRatingChanged(float rating) { }
            public void onSubmit(float rating) { }
            public void onDismiss() { dismissed[0]++; }
        });
        rate.showIfEnabled();
        // Lets the opening animations finish before the bar is touched.
        idle(2000);
        touchStar(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCacncel).performClick();
        idle(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Exactly one, so a single cancel must not report a dismiss twice.
        assertEquals(1, dismissed[0]);
    }

    /** Taps the rate card and waits for the dialog's opening animations. */
    private static Dialog showRateDialog(LaunchPage home) {
        // R.id.messages is the home-page card that opens the rate dialog.
        home.findViewById(R.id.messages).performClick();
        idle(2000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // isShown is true only when the bar and all its ancestors are visible, so this confirms
        // the dialog content is up.
        assertTrue(RateDialog2.ratingBar.isShown());
        return dialog;
    }

    private static void touchStar(int stars) {
        // Star views are looked up by ids 1 to 5 inside the bar.
        View star = RateDialog2.ratingBar.findViewById(stars);
        // Taps the horizontal centre of the star; for a star at left 100 with width 40, x is 120,
        // and y is 5 px from the bar's top.
        float x = star.getLeft() + star.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        RateDialog2.ratingBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        RateDialog2.ratingBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        // Lets the rating and face updates run before the caller asserts.
        idle(300);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
