/*
 * Handles the Cancel button of the low-rating feedback dialog that RateListener builds. A click
 * plays the button's animation and attaches a DismissAnimationListener, so the dialog closes only
 * when that animation ends, not at the moment of the tap.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

class CancelClickListener implements View.OnClickListener {
    final Button cancelBtn;
    final Animation cancelAnimation;
    final AlertDialog alertDialog;

    CancelClickListener(RateListener rateListener, Button cancelBtn, Animation cancelAnimation, AlertDialog alertDialog) {
        this.cancelBtn = cancelBtn;
        this.cancelAnimation = cancelAnimation;
        this.alertDialog = alertDialog;
    }

    public void onClick(View view) {
        this.cancelBtn.startAnimation(this.cancelAnimation);
        this.cancelAnimation.setAnimationListener(new DismissAnimationListener(this));
    }
}
