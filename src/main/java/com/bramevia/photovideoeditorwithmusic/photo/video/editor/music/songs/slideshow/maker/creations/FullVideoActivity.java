/*
 * Plays one video full screen in a UniversalVideoView with a UniversalMediaController attached.
 * onCreate binds the view to its controller and hides the controller's extra row. onResume then
 * loads the static ShareVideoActivity.sharedVideoUri and starts playback, so this happens each
 * time the screen returns to the foreground. Nothing is read from the launching intent, so
 * ShareVideoActivity must set that uri before this screen opens.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.creations;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.stickers.StickerResources;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.video_creation.UniversalMediaController;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.video_creation.UniversalVideoView;

public class FullVideoActivity extends AppCompatActivity {
    UniversalVideoView videoView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_video);
        this.videoView = (UniversalVideoView) findViewById(R.id.videoView);
        UniversalMediaController universalMediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        // The controller is attached before setupControls runs, so the controls it builds act on
        // this video view.
        this.videoView.setMediaController(universalMediaController);
        // extraControl is a static view shared by all instances. Hiding it here means only the
        // basic playback controls show.
        UniversalMediaController.extraControl.setVisibility(View.GONE);
        universalMediaController.setupControls();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video comes from the share screen
        if (StickerResources.mode == 1) {
            // The uri is set again before start on every resume, so playback always begins from a
            // freshly loaded source.
            this.videoView.setVideoURI(ShareVideoActivity.sharedVideoUri);
            this.videoView.start();
            return;
        }
        // Any mode other than 1 plays the same share screen's uri.
        this.videoView.setVideoURI(ShareVideoActivity.sharedVideoUri);
        this.videoView.start();
    }
}
