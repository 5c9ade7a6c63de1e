/*
 * Finishes the OK action of the low-rating feedback dialog once the OK button's animation ends. It
 * reads the review from the text box and shows a toast asking for text when the review is blank;
 * otherwise it opens a mail chooser carrying the review and closes the dialog.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker;

import android.content.Intent;
import android.view.animation.Animation;
import android.widget.Toast;

class FeedbackSendListener implements Animation.AnimationListener {
    final OkClickListener okClickListener;

    FeedbackSendListener(OkClickListener okClickListener) {
        this.okClickListener = okClickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        String userReviewText = this.okClickListener.userReview.getText().toString().trim();
        // Trimming first means text made only of spaces counts as blank, because matches with an
        // empty pattern is true only for the empty string; in that case the dialog stays open.
        if (userReviewText.matches("")) {
            Toast.makeText(this.okClickListener.rateListener.launchPage, "Please write feedback..", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            email.putExtra(Intent.EXTRA_SUBJECT, "Photo Video Maker");
            email.putExtra(Intent.EXTRA_TEXT, userReviewText + " , Thank you for your feedback...");
            email.setType("text/html");
            email.setPackage("com.google.android.gm");
            this.okClickListener.rateListener.launchPage.startActivity(Intent.createChooser(email, "Send mail"));
            this.okClickListener.alertDialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
