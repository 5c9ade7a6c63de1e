package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.ratedialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of RatingStar children with ids 1..numStars. A touch sets a whole-star rating from the star
 * under the finger; each change redraws the stars through updateStars and is reported to the
 * OnRatingChangeListener.
 */
public class BaseRatingBar extends LinearLayout {
  private static final int NUM_STARS = 5;

  protected List<RatingStar> stars = new ArrayList<>();
  private float rating = 0;
  private OnRatingChangeListener onRatingChangeListener;

  public BaseRatingBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER);
    // 4dp of padding on every side of each star, 8px at density 2.
    int starPadding = (int) (4 * getResources().getDisplayMetrics().density);
    for (int i = 1; i <= NUM_STARS; i++) {
      RatingStar star = new RatingStar(context);
      // The id is the star's 1-based place in the row. updateStars and onTouchEvent both rely on
      // it.
      star.setId(i);
      star.setPadding(starPadding, starPadding, starPadding, starPadding);
      // Each star gets its own drawable instances, because the clip levels are kept per drawable.
      star.setEmptyDrawable(ContextCompat.getDrawable(context, android.R.drawable.star_big_off));
      star.setFilledDrawable(ContextCompat.getDrawable(context, android.R.drawable.star_big_on));
      // All stars start empty, to match the initial rating of 0.
      star.setUnfilled();
      addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      stars.add(star);
    }
  }

  public float getRating() {
    return rating;
  }

  /**
   * Values are kept between 0 and the number of stars. Setting the current value again changes
   * nothing and reports nothing.
   */
  public void setRating(float rating) {
    // Clamped before the comparison. A value of 7 becomes 5 and -1 becomes 0, so a clamped repeat
    // reports nothing.
    rating = Math.max(0, Math.min(rating, stars.size()));
    if (rating == this.rating) {
      return;
    }
    this.rating = rating;
    updateStars(rating);
    if (onRatingChangeListener != null) {
      onRatingChangeListener.onRatingChanged(this, rating);
    }
  }

  public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
    this.onRatingChangeListener = onRatingChangeListener;
  }

  /**
   * Stars up to the rating are filled, the one holding a fraction is partly filled, the rest are
   * empty.
   */
  protected void updateStars(float rating) {
    for (RatingStar star : stars) {
      int starIndex = star.getId();
      // With rating 3.4, stars 1 to 3 are filled, star 4 is partly filled and star 5 is empty.
      // With a whole rating such as 3, floor and ceil are equal, so star 3 is filled and no star
      // is partial.
      if (starIndex <= Math.floor(rating)) {
        star.setFilled();
      } else if (starIndex == Math.ceil(rating)) {
        star.setPartialFilled(rating);
      } else {
        star.setUnfilled();
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
      // Returning true on the down event is what brings the move and up events here.
      case MotionEvent.ACTION_UP:
        // The rating is the id of the last star whose left edge is at or before the finger.
        float x = event.getX();
        int touchedRating = 0;
        for (RatingStar star : stars) {
          // A finger left of the first star gives 0 and clears the rating; touches always give
          // whole stars.
          if (x >= star.getLeft()) {
            touchedRating = star.getId();
          }
        }
        setRating(touchedRating);
        return true;
      default:
        return super.onTouchEvent(event);
    }
  }

  public interface OnRatingChangeListener {
    void onRatingChanged(BaseRatingBar ratingBar, float rating);
  }
}
