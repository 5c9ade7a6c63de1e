/*
 * Acts on the star rating submitted in RateDialog2 for LaunchPage. Ratings 1 to 3 open a feedback
 * dialog whose buttons are wired to OkClickListener and CancelClickListener, ratings 4 and 5 open
 * this app's store page, and a rating of 0 does nothing. Rating changes and dismissal are ignored.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.ratedialog.RateDialog2;

class RateListener implements RateDialog2.RateDialogListener {
    final LaunchPage launchPage;

    RateListener(LaunchPage launchPage) {
        this.launchPage = launchPage;
    }

    @Override
    public void onRatingChanged(float rating) {
    }

    @Override
    public void onSubmit(float rating) {
        if (rating != 0) {

            // Ratings are compared as exact floats, so a fractional value such as 2.5 matches
            // neither branch and nothing happens.
            if (rating == 1 || rating == 2 || rating == 3) {


                AlertDialog.Builder builder = new AlertDialog.Builder(launchPage);
                ViewGroup viewGroup = launchPage.findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(launchPage.getApplicationContext()).inflate(R.layout.ratefeedback, viewGroup, false);
                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();
                // Not cancelable, so back presses and outside taps leave it open; it closes
                // through the Cancel animation or after a review is sent.
                alertDialog.setCancelable(false);
                // Each button gets its own Animation because each click sets that animation's
                // listener; with a shared one, the last click would decide the action.
                Animation cancelAnimation = AnimationUtils.loadAnimation(launchPage.getApplicationContext(), R.anim.bounce);
                Animation okAnimation = AnimationUtils.loadAnimation(launchPage.getApplicationContext(), R.anim.bounce);

                final Button okBtn = dialogView.findViewById(R.id.buttonOk);
                final Button cancelBtn = dialogView.findViewById(R.id.cancel);
                final EditText userReview = dialogView.findViewById(R.id.userreview);
                cancelBtn.setOnClickListener(new CancelClickListener(this, cancelBtn, cancelAnimation, alertDialog));
                okBtn.setOnClickListener(new OkClickListener(this, okBtn, okAnimation, userReview, alertDialog));
                alertDialog.show();


            } else if (rating == 4 || rating == 5) {
                try {
                    // The market scheme targets the store app. If startActivity throws, for
                    // instance when no app handles that scheme, the catch opens the web details
                    // page for the same package.
                    Uri uri = Uri.parse("market://details?id=" + launchPage.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    launchPage.startActivity(goToMarket);
                } catch (Exception e) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + launchPage.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    launchPage.startActivity(goToMarket);
                }

            }
        }
    }

    @Override
    public void onDismiss() {

    }


}
