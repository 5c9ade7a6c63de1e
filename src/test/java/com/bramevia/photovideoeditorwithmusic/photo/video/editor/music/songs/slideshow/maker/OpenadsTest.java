/*
 * Checks that the home page requests an app-open ad when it first starts and again after the app
 * returns from the background, then that the drawer's share item opens a chooser. The Requests
 * shadow intercepts every AppOpenAd.load call, adds a "requested" slot to a shared list and
 * forwards the call to the real loader. When the callback fires, it overwrites that slot with
 * "loaded" or the error message, and the test reads the list after idling the main looper.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * App-open ads on coming to the foreground. The shadow gives this class a Robolectric sandbox of its
 * own, so ProcessLifecycleOwner starts fresh here as in a new process (other classes leave activities
 * started in theirs); keep it to one test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OpenadsTest.Requests.class)
public class OpenadsTest {

    @Test
    public void foregroundRequestsAnAppOpenAd() throws Exception {
        ActivityController<LaunchPage> home = Robolectric.buildActivity(LaunchPage.class);
        // Set before setup() so the page already has this loopback address when it is created.
        home.get().adsUrl = "http://127.0.0.1:9/none";
        home.setup();
        // Gives the first load's callback time to run, so its slot holds the failure message
        // instead of "requested".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("No fill."), Requests.results);

        // ProcessLifecycleOwner reports the background 700 ms after the last activity stops.
        home.pause().stop();
        // One second of looper time is past that delay, so the app counts as backgrounded before
        // it restarts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The second entry shows that coming back to the foreground made a new request.
        assertEquals(List.of("No fill.", "No fill."), Requests.results);

        ((NavigationView) home.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.share_nav, 0);
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; waitFor polls every 20
        // ms for up to 3 s.
        TestSupport.waitFor("share", 3000, () -> (next[0] = shadowOf(home.get()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, next[0].getAction());
    }

    /** Passes each app-open ad request on to the stand-in and notes its result ("requested" until one comes). */
    @Implements(AppOpenAd.class)
    public static class Requests {
        static final List<String> results = new ArrayList<>();

        @Implementation
        protected static void load(Context context, String unit, AdRequest request, int orientation,
                AppOpenAd.AppOpenAdLoadCallback callback) {
            // The index is taken before the add, so each callback overwrites its own request's
            // entry even after later requests are appended.
            int i = results.size();
            results.add("requested");
            // Wrapping the app's callback lets the result be noted first and then passed on
            // unchanged.
            reflector(Load.class).load(context, unit, request, orientation, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    results.set(i, "loaded");
                    callback.onAdLoaded(ad);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    results.set(i, error.getMessage());
                    callback.onAdFailedToLoad(error);
                }
            });
        }

        @ForType(AppOpenAd.class)
        interface Load {
            /**
             * Static plus Direct calls the real static AppOpenAd.load rather than this shadow,
             * which would otherwise be entered again.
             */
            @Static
            @Direct
            void load(Context context, String unit, AdRequest request, int orientation, AppOpenAd.AppOpenAdLoadCallback callback);
        }
    }
}
