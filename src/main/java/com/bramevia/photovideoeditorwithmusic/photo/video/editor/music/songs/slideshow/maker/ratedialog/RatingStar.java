package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.ratedialog;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Draws one star as two stacked images that split its width. The filled drawable is clipped from
 * the left and the empty one from the right, so their image levels, from 0 to 10000, decide how
 * much of each shows. Filling and emptying only change levels; the drawables are wrapped in
 * ClipDrawable when set.
 */
public class RatingStar extends RelativeLayout {
  private ImageView emptyImage;
  private ImageView filledImage;

  public RatingStar(Context context) {
    super(context);
    initImages();
  }

  private void initImages() {
    filledImage = new ImageView(getContext());
    filledImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

    emptyImage = new ImageView(getContext());
    emptyImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

    addView(filledImage);
    addView(emptyImage);
  }

  public void setUnfilled() {
    // Level 0 hides the filled image entirely; 10000 shows the whole empty one.
    filledImage.setImageLevel(0);
    emptyImage.setImageLevel(10000);
  }

  public void setFilled() {
    filledImage.setImageLevel(10000);
    emptyImage.setImageLevel(0);
  }

  public void setEmptyDrawable(Drawable emptyDrawable) {
    ClipDrawable emptyClipDrawable = new ClipDrawable(emptyDrawable, Gravity.RIGHT,
        ClipDrawable.HORIZONTAL);
    emptyImage.setImageDrawable(emptyClipDrawable);
  }

  public void setFilledDrawable(Drawable filledDrawable) {
    ClipDrawable filledClipDrawable = new ClipDrawable(filledDrawable, Gravity.LEFT,
        ClipDrawable.HORIZONTAL);
    filledImage.setImageDrawable(filledClipDrawable);
  }

  public void setPartialFilled(float rating) {
    // Only the fractional part counts: 2.5 gives 5000, so the left half shows filled and the right
    // half empty. A whole rating gives 0, which is treated as a full star rather than an empty
    // one.
    int level = (int) ((rating % 1) * 10000);
    if(level == 0) {
      level = 10000;
    }
    filledImage.setImageLevel(level);
    emptyImage.setImageLevel(10000 - level);
  }
}
