package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.ratedialog;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;

/**
 * Fills stars one after another on a short delay and spins the star at a whole-number rating. Each
 * star's view id is compared with the rating as its position. Stars past the rounded-up rating are
 * cleared at once; the rest are posted 15 ms apart, and the last of them is partly filled.
 */
public class RotationRatingBar extends BaseRatingBar {
  private Handler handler = new Handler();
  
  public RotationRatingBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void updateStars(final float rating) {
    // Drops fills still pending from the previous rating, so a quick change cannot leave stale
    // stars.
    handler.removeCallbacksAndMessages(null);

    int delayFactor = 0;

    for (final RatingStar star : stars) {

      final int starIndex = star.getId();
      double ceiling = Math.ceil(rating);

      if (starIndex > ceiling) {
        star.setUnfilled();
        continue;
      }

      // each filled star is updated 15 ms after the previous one
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // For 3.5 the ceiling is 4, so star 4 gets half fill and no spin. For 3, star 3 gets a
          // partial fill with level 0, which RatingStar shows as full, and it spins because 3 ==
          // 3.
          if(starIndex == Math.ceil(rating)) {
            star.setPartialFilled(rating);
          } else {
            star.setFilled();
          }

          if (starIndex == rating) {
             Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.rotation);
            star.startAnimation(rotation);
          }
        }
      }, (delayFactor  = delayFactor + 15));
    }
  }
}
