package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.creations.New_Gallery;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.creations.ShareVideoActivity;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.custom_galry_multiple.GalleryActivity;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Home page jobs: the cards, the drawer items and the promoted apps from the downloaded config. */
@RunWith(RobolectricTestRunner.class)
public class LaunchPageTest {

    public static final String CONFIG = "{\"all_ads\":["
            + "{\"app_number\":\"1\",\"app_name\":\"One\",\"app_icon_link\":\"http://127.0.0.1:9/1.png\",\"app_play_store_link\":\"market://details?id=one\"},"
            + "{\"app_number\":\"2\",\"app_name\":\"Two\",\"app_icon_link\":\"http://127.0.0.1:9/2.png\",\"app_play_store_link\":\"market://details?id=two\"},"
            + "{\"app_number\":\"3\",\"app_name\":\"Three\",\"app_icon_link\":\"http://127.0.0.1:9/3.png\",\"app_play_store_link\":\"market://details?id=three\"}],"
            + "\"main_ads\":{\"app_numbers\":\"3,1\"},\"exit_ads\":{\"app_numbers\":\"2\"},\"share_ads\":{\"app_numbers\":\"2,3,1\"},"
            + "\"Playstorename\":[{\"app_play_store_link\":\"market://search?q=pub:Old\"},{\"app_play_store_link\":\"market://search?q=pub:Dev\"}]}";

    @Before
    public void reset() {
        LaunchPage.playStoreLink = null;
        SplashScreenActivity.interstitialAd = null;
        SplashScreenActivity.adShownCount = 0;
        SplashScreenActivity.timerFinished = false;
        LaunchPage.adLoaded = false;
        LaunchPage.popupNativeAd = null;
    }

    @Test
    public void cardsOpenTheirScreens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        LaunchPage home = home("http://127.0.0.1:9/none");

        // Without storage access, create video asks for it in the app's own dialog.
        home.findViewById(R.id.create_name).performClick();
        Dialog ask = waitForDialog();
        assertTrue(((TextView) ask.findViewById(R.id.dialogtext)).getText().toString().startsWith("Allow "));
        ask.findViewById(R.id.notnow).performClick();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.create_name).performClick();
        assertEquals(GalleryActivity.class.getName(), started(home).getComponent().getClassName());
        home.findViewById(R.id.savedpics).performClick();
        assertEquals(New_Gallery.class.getName(), started(home).getComponent().getClassName());

        home.findViewById(R.id.messages).performClick();
        assertTrue(waitForDialog().findViewById(R.id.rotationratingbar_main).isShown());

        home.findViewById(R.id.reminder).performClick();
        assertShareApp(started(home));
    }

    @Test
    public void drawerItemsDoTheirs() throws Exception {
        LaunchPage home = home("http://127.0.0.1:9/none");
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertFalse(nav.getMenu().findItem(R.id.more_nav).isVisible());

        nav.getMenu().performIdentifierAction(R.id.rate_nav, 0);
        assertTrue(waitForDialog().findViewById(R.id.rotationratingbar_main).isShown());

        nav.getMenu().performIdentifierAction(R.id.share_nav, 0);
        assertShareApp(started(home));

        nav.getMenu().performIdentifierAction(R.id.feedback, 0);
        Intent mail = started(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Model-"));

        nav.getMenu().performIdentifierAction(R.id.exit, 0);
        Intent launcher = started(home);
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }

    @Test
    public void popupButtonOpensTheLoadedPopupAd() {
        LaunchPage home = home("http://127.0.0.1:9/none");
        // as once the pop-up native ad has loaded
        LaunchPage.adLoaded = true;
        LaunchPage.popupNativeAd = ad("Popup app");
        home.findViewById(R.id.popupButton).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutContainer).getVisibility());
        TextView headline = home.findViewById(R.id.popup_adplaceholder).findViewById(R.id.ad_headline);
        assertEquals("Popup app", headline.getText().toString());
    }

    @Test
    public void promotedAppsComeFromTheDownloadedConfig() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/promo", ex -> {
            byte[] body = CONFIG.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        LaunchPage home;
        try {
            home = home("http://127.0.0.1:" + server.getAddress().getPort() + "/promo");
            RecyclerView grid = home.findViewById(R.id.ads_recyclerview);
            TestSupport.waitFor("promoted apps", 10000, () -> grid.getAdapter().getItemCount() > 0);
        } finally {
            server.stop(0);
        }
        File saved = new File(home.getFilesDir(), ".AppDreams/pramotionaladds.txt");
        assertEquals(CONFIG, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals(List.of("Three", "One"), shownNames(home));

        // With the config saved, "more apps" shows on the card and in the drawer and opens the
        // developer page (the last Playstorename entry).
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.more_nav).isVisible());
        assertEquals(View.VISIBLE, home.findViewById(R.id.moreapps).getVisibility());
        home.findViewById(R.id.moreapps).performClick();
        assertEquals("market://search?q=pub:Dev", started(home).getDataString());
        nav.getMenu().performIdentifierAction(R.id.more_nav, 0);
        assertEquals("market://search?q=pub:Dev", started(home).getDataString());

        // Tapping a promoted app opens its store page.
        RecyclerView grid = home.findViewById(R.id.ads_recyclerview);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ad_image).performClick();
        assertEquals("market://details?id=three", started(home).getDataString());

        ShareVideoActivity share = Robolectric.buildActivity(ShareVideoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("Two", "Three", "One"), shownNames(share));
    }

    /** Opens the home page with its config download pointed at adsUrl (never an outside host). */
    public static LaunchPage home(String adsUrl) {
        ActivityController<LaunchPage> controller = Robolectric.buildActivity(LaunchPage.class);
        controller.get().adsUrl = adsUrl;
        controller.setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(controller.get()).clearNextStartedActivities();
        return controller.get();
    }

    /** A loaded native ad with only a headline, as the ads SDK hands one out. */
    public static NativeAd ad(String headline) {
        return new NativeAd() {
            public String getHeadline() { return headline; }
            public String getBody() { return null; }
            public String getCallToAction() { return null; }
            public NativeAd.Image getIcon() { return null; }
            public String getPrice() { return null; }
            public Double getStarRating() { return null; }
            public String getStore() { return null; }
            public void destroy() { }
        };
    }

    /** The names in the activity's promoted-apps grid, in order. */
    public static List<String> shownNames(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.ads_recyclerview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ad_text)).getText().toString());
        }
        return names;
    }

    private static void assertShareApp(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Make videos from your photos with music: https://play.google.com/store/apps/details?id="
                + RuntimeEnvironment.getApplication().getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Waits (animations included) for the activity to start another. */
    private static Intent started(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        TestSupport.waitFor("a started activity", 3000, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Dialog waitForDialog() throws InterruptedException {
        TestSupport.waitFor("a dialog", 3000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return ShadowDialog.getLatestDialog();
    }
}
