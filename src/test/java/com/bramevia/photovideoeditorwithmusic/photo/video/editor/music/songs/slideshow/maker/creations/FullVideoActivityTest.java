/*
 * Checks that the share screen's full-screen control starts FullVideoActivity for the same video,
 * and that the new activity's VideoView is playing that path once it is set up. The video file
 * comes from ShareVideoActivityTest.video, and the started intent is passed straight to the new
 * activity.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.creations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.VideoView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.video_creation.UniversalMediaController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Full-screen player job: the share screen's full-screen button plays its video full screen. */
@RunWith(RobolectricTestRunner.class)
public class FullVideoActivityTest {

    @Test
    public void fullScreenButtonPlaysTheShareScreensVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = ShareVideoActivityTest.video("video_full.mp4", System.currentTimeMillis()).getAbsolutePath();
        Robolectric.buildActivity(ShareVideoActivity.class,
                new Intent(app, ShareVideoActivity.class).putExtra("videoUrl", path)).setup();

        // The control is reached through a static field of UniversalMediaController rather than
        // through the screen's own views.
        UniversalMediaController.extraControl.performClick();
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(FullVideoActivity.class.getName(), full.getComponent().getClassName());
        // Setting up the player from the captured intent is what carries the path across; its
        // VideoView must then report that path as its URI.
        FullVideoActivity player = Robolectric.buildActivity(FullVideoActivity.class, full).setup().get();
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals(path, shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
    }
}
