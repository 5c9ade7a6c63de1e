package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;

/**
 * OK button of the feedback form. It holds the text field and the dialog so that
 * FeedbackSendListener can reach them once the button's animation ends.
 */
class OkClickListener implements View.OnClickListener {
    final RateListener rateListener;
    final Button okBtn;
    final Animation animation2;
    final EditText userReview;
    final androidx.appcompat.app.AlertDialog alertDialog;

    OkClickListener(RateListener rateListener, Button okBtn, Animation animation2, EditText userReview, androidx.appcompat.app.AlertDialog alertDialog) {
        this.rateListener = rateListener;
        this.okBtn = okBtn;
        this.animation2 = animation2;
        this.userReview = userReview;
        this.alertDialog = alertDialog;
    }

    public void onClick(View view) {
        this.okBtn.startAnimation(this.animation2);
        this.animation2.setAnimationListener(new FeedbackSendListener(this));
    }
}
