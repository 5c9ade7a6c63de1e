/*
 * Checks the share screen's buttons against a fake media scanner and a package manager to which
 * the target apps are added one at a time. Scanner intercepts MediaScannerConnection.scanFile,
 * records the path and answers at once with a fixed content URI. sentVideo then expects that URI
 * as the EXTRA_STREAM of the sent intent. video() writes the test videos the gallery tests also
 * use, and install() makes a package able to receive a video share.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.creations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.LaunchPage;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.storage.AppFolders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Share job: each app button sends the video to its app when installed and says so when not,
 * "share" opens the chooser with the video's content URI, home goes back to the home page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareVideoActivityTest.Scanner.class)
public class ShareVideoActivityTest {

    /** The media scanner as the device runs it: it indexes the file and calls back with its content URI. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /**
         * The fixed URI every scan returns, so sentVideo can compare the shared stream with it.
         */
        static final Uri SCANNED = Uri.parse("content://media/external/video/media/7");
        /**
         * Path of the latest scan; the test resets it to null before each button so a stale value
         * cannot pass.
         */
        static String scannedPath;

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            scannedPath = paths[0];
            // The callback runs synchronously on the caller's thread, so whatever the app does in
            // it finishes before scanFile returns.
            callback.onScanCompleted(paths[0], SCANNED);
        }
    }

    static File video(String name, long modified) throws Exception {
        AppFolders.videoFolder.mkdirs();
        File file = new File(AppFolders.videoFolder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 64 zero bytes, since callers only depend on the name and modification time.
            out.write(new byte[64]);
        }
        // Callers pass the time that sets the newest-first order.
        file.setLastModified(modified);
        return file;
    }

    /** The ACTION_SEND inside a chooser, after checking that it carries the scanned video. */
    static Intent sentVideo(Intent started, String path) {
        // A chooser carries the real ACTION_SEND in EXTRA_INTENT; any other intent is checked as
        // it is.
        Intent send = Intent.ACTION_CHOOSER.equals(started.getAction())
                ? (Intent) started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Scanner.SCANNED, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(path, Scanner.scannedPath);
        return send;
    }

    @Test
    public void appButtonsSendTheVideoOrToastShareOpensChooserHomeGoesHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = video("video_share.mp4", System.currentTimeMillis()).getAbsolutePath();
        ShareVideoActivity screen = Robolectric.buildActivity(ShareVideoActivity.class,
                new Intent(app, ShareVideoActivity.class).putExtra("videoUrl", path)).setup().get();

        screen.findViewById(R.id.share_video).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("video/*", sentVideo(chooser, path).getType());

        // From here, starting an intent that no installed activity resolves fails as it would on a
        // device, so each button first meets a missing app.
        shadowOf(app).checkActivities(true);
        // The three arrays are read with the same index: the button, its app's package, and a word
        // its toast must contain.
        int[] buttons = {R.id.mailshare, R.id.whatsappshare, R.id.fbshare, R.id.insta, R.id.youtubeshare};
        String[] packages = {"com.google.android.gm", "com.whatsapp", "com.facebook.katana",
                "com.instagram.android", "com.google.android.youtube"};
        String[] names = {"mail", "whatsapp", "facebook", "instagram", "youtube"};
        for (int i = 0; i < buttons.length; i++) {
            Scanner.scannedPath = null;
            int toasts = ShadowToast.shownToastCount();
            screen.findViewById(buttons[i]).performClick();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            String toast = ShadowToast.getTextOfLatestToast().toLowerCase();
            // Before install, the toast must name the app and contain "installed", and no activity
            // may start.
            assertTrue(toast, toast.contains(names[i]) && toast.contains("installed"));
            assertNull(shadowOf(app).getNextStartedActivity());

            install(packages[i]);
            screen.findViewById(buttons[i]).performClick();
            // Once installed, the send must target that package and carry the scanned video, with
            // no further toast.
            assertEquals(packages[i], sentVideo(shadowOf(app).getNextStartedActivity(), path).getPackage());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
        }

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted under id 1001 lets the test see that the home button cancels it.
        nm.notify(1001, new Notification());
        screen.findViewById(R.id.home_toolbar).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchPage.class.getName(), home.getComponent().getClassName());
        assertNull(shadowOf(nm).getNotification(1001));
        assertTrue(screen.isFinishing());
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, filter);
    }
}
