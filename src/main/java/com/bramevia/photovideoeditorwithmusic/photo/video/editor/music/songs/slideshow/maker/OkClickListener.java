/*
 * Handles the OK button of the low-rating feedback dialog. A click plays the button's animation
 * and attaches a FeedbackSendListener, which reads userReview and sends or rejects it when the
 * animation ends. The fields are package-visible so that listener can reach the dialog, the text
 * box and, through rateListener, the activity.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

class OkClickListener implements View.OnClickListener {
    final RateListener rateListener;
    final Button okBtn;
    final Animation okAnimation;
    final EditText userReview;
    final AlertDialog alertDialog;

    OkClickListener(RateListener rateListener, Button okBtn, Animation okAnimation, EditText userReview, AlertDialog alertDialog) {
        this.rateListener = rateListener;
        this.okBtn = okBtn;
        this.okAnimation = okAnimation;
        this.userReview = userReview;
        this.alertDialog = alertDialog;
    }

    public void onClick(View view) {
        this.okBtn.startAnimation(this.okAnimation);
        this.okAnimation.setAnimationListener(new FeedbackSendListener(this));
    }
}
