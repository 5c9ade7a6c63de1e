/*
 * Closes the feedback dialog held by its CancelClickListener when the Cancel button's animation
 * ends. The start and repeat callbacks are empty, so the dialog stays visible while the animation
 * plays.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker;

import android.view.animation.Animation;

class DismissAnimationListener implements Animation.AnimationListener {
    final CancelClickListener cancelClickListener;

    DismissAnimationListener(CancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.cancelClickListener.alertDialog.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
