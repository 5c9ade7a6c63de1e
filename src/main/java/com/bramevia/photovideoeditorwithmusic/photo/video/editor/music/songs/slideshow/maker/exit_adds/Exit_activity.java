/*
 * Asks the user to confirm leaving the app. Both buttons play the same bounce animation first and
 * act only when it ends. Yes closes this activity and the ones below it in the task, then ends the
 * process. No closes just this screen. Back skips the animation entirely.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.exit_adds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;

public class Exit_activity extends Activity {

    /**
     * Kept as fields so each click listener can start its bounce on the view that was tapped.
     */
    TextView yesButton, noButton;

    public void onBackPressed() {
        // Back reports success to the caller and closes only this screen, the same as "no".
        setResult(RESULT_OK);
        finish();
    }

    @SuppressLint({"SourceLockedOrientationActivity"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.start_exit_activity);
        // From API 26 the orientation is left unspecified. Older versions lock to portrait, which
        // is what the SuppressLint covers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The layout must contain views with these ids; otherwise findViewById returns null and
        // the setOnClickListener calls below throw.
        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);
        TextView areYouSureText = findViewById(R.id.aresure);

        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The animation is loaded from the application context on each tap. The action
                // runs in onAnimationEnd, so the bounce finishes before anything closes.
                final Animation bounceAnimation = AnimationUtils.loadAnimation(Exit_activity.this.getApplicationContext(), R.anim.bounce);
                yesButton.startAnimation(bounceAnimation);
                bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        // finishAffinity closes this activity and those below it in the task that
                        // share its affinity; System.exit then terminates the whole process.
                        Exit_activity.this.finishAffinity();
                        System.exit(0);
                    }
                });
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Same pattern as the yes button, but with a gentler end action.
                final Animation bounceAnimation = AnimationUtils.loadAnimation(Exit_activity.this.getApplicationContext(), R.anim.bounce);
                noButton.startAnimation(bounceAnimation);
                bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        // Only this activity closes, so the user lands back on the screen below it
                        // in the back stack.
                        Exit_activity.this.finish();
                    }
                });
            }
        });

    }


}
