package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

/**
 * Cancel button of the feedback form. The button plays its bounce animation, and the dialog is
 * closed when the animation ends.
 */
class CancelClickListener implements View.OnClickListener {
    final Button cancelBtn;
    final Animation animation1;
    final androidx.appcompat.app.AlertDialog alertDialog;

    /**
     * The RateListener argument is not stored.
     */
    CancelClickListener(RateListener rateListener, Button cancelBtn, Animation animation1, androidx.appcompat.app.AlertDialog alertDialog) {
        this.cancelBtn = cancelBtn;
        this.animation1 = animation1;
        this.alertDialog = alertDialog;
    }

    public void onClick(View view) {
        this.cancelBtn.startAnimation(this.animation1);
        // The listener is attached after the animation starts. That still takes effect, because
        // the end callback only fires after later frames have been drawn.
        this.animation1.setAnimationListener(new DismissAnimationListener(this));
    }
}
