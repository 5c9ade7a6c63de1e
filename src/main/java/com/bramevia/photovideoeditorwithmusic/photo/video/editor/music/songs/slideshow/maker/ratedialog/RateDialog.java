package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.ratedialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;

/**
 * Shows a five-star rating prompt in a borderless, non-cancelable dialog and reports user actions
 * through an optional RateListener. show() checks the "enb" flag in the "rateData" preferences,
 * grows the card to full size, and then reveals the star bar with a bounce. Changing the stars
 * swaps the face image. Cancel shrinks the card away and resets the default preference "numRun" to
 * 0. Submitting a rating of 1 to 5 writes 10 to it and closes at once. Every dismissal puts the
 * card back into the zero-size, hidden state that the next show animates from.
 */
public class RateDialog {
    private Dialog dialog;
    private RelativeLayout rootLayout;
    /**
     * Never changed in this class, so every show starts the bar at 0 stars.
     */
    private int savedRating = 0;
    /**
     * Static, so constructing another RateDialog repoints these at the newer dialog's views.
     */
    public static RotationRatingBar ratingBar;
    public static ImageView ratingFace, cancelButton;
    private TextView submitButton;
    SharedPreferences ratePrefs;
    SharedPreferences defaultPrefs;
    RateListener listener;
    /**
     * Refreshed from preferences on every show; nothing in this class writes the "enb" key.
     */
    private boolean enabled = true;
    private Context context;

    public RateDialog(Context context) {
        this.context = context;

        ratePrefs = context.getSharedPreferences("rateData", Context.MODE_PRIVATE);
        ratePrefs.edit();
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        defaultPrefs.edit();

        dialog = new Dialog(this.context);

        // Window features must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ratedialog);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches do not close the dialog, so it ends only through
        // cancel, submit or an explicit dismiss.
        dialog.setCancelable(false);

        cancelButton = dialog.findViewById(R.id.btnCacncel);
        ratingFace = dialog.findViewById(R.id.ratingFace);
        rootLayout = dialog.findViewById(R.id.main);
        ratingBar = dialog.findViewById(R.id.rotationratingbar_main);
        submitButton = dialog.findViewById(R.id.btnSubmit);


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                // Resets the card to zero scale and alpha and hides the bar, matching the start
                // state that the grow animation in show expects.
                rootLayout.setRotation(0.0f);
                rootLayout.setAlpha(0.0f);
                rootLayout.setScaleY(0.0f);
                rootLayout.setScaleX(0.0f);
                rootLayout.clearAnimation();
                ratingBar.setVisibility(View.INVISIBLE);

                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // All three branches do the same thing: for 0 and for 1 to 5 they reset numRun to
                // 0 and animate out. A rating that is not a whole number from 0 to 5 matches none
                // of them, so the tap does nothing.
                if (ratingBar.getRating() == 0.0f) {
                    defaultPrefs.edit()
                            .putInt("numRun", 0)
                            .commit();
                    hideWithAnimation();
                }

                if ((ratingBar.getRating() == 1.0f)
                        || (ratingBar.getRating() == 2.0f)
                        || (ratingBar.getRating() == 3.0f)) {
                    defaultPrefs.edit()
                            .putInt("numRun", 0)
                            .commit();
                    hideWithAnimation();
                }

                if ((ratingBar.getRating() == 4.0f)
                        || (ratingBar.getRating() == 5.0f)) {
                    defaultPrefs.edit()
                            .putInt("numRun", 0)
                            .commit();
                    hideWithAnimation();
                }
            }
        });

        ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(BaseRatingBar ratingBar, float rating) {
                // The parameter shadows the static field, so these checks read the bar that raised
                // the event. Zero shows the same face as five.
                if (ratingBar.getRating() == 5) {
                    ratingFace.setImageResource(R.drawable.excellent);
                } else if (ratingBar.getRating() == 4) {
                    ratingFace.setImageResource(R.drawable.good);
                } else if (ratingBar.getRating() == 3) {
                    ratingFace.setImageResource(R.drawable.average);
                } else if (ratingBar.getRating() == 2) {
                    ratingFace.setImageResource(R.drawable.poor);
                } else if (ratingBar.getRating() == 1) {
                    ratingFace.setImageResource(R.drawable.worst);
                } else if (ratingBar.getRating() == 0) {
                    ratingFace.setImageResource(R.drawable.excellent);
                }

                if (listener != null) {
                    listener.onRatingChanged(RateDialog.ratingBar.getRating());
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Submit needs a whole rating from 1 to 5; with 0 stars the tap does nothing. The
                // card is dismissed without the shrink animation. The dismiss listener then resets
                // it and calls onDismiss, in addition to the onRatingSubmitted call here.
                if ((ratingBar.getRating() == 1.0f)
                        || (ratingBar.getRating() == 2.0f)
                        || (ratingBar.getRating() == 3.0f)) {
                    defaultPrefs.edit()
                            .putInt("numRun", 10)
                            .commit();
                    dialog.dismiss();
                    rootLayout.clearAnimation();
                    ratingBar.setVisibility(View.INVISIBLE);
                    if (listener != null) {
                        listener.onRatingSubmitted(ratingBar.getRating());
                    }
                }

                if ((ratingBar.getRating() == 4.0f)
                        || (ratingBar.getRating() == 5.0f)) {
                    defaultPrefs.edit()
                            .putInt("numRun", 10)
                            .commit();
                    dialog.dismiss();
                    rootLayout.clearAnimation();
                    ratingBar.setVisibility(View.INVISIBLE);
                    if (listener != null) {
                        listener.onRatingSubmitted(ratingBar.getRating());
                    }
                }
            }
        });
    }

    public void hideWithAnimation() {
        // Animates over 600 ms to the same zero-size state that the dismiss listener sets, and
        // dismisses once it ends.
        this.rootLayout.animate().scaleY(0.0f).scaleX(0.0f).alpha(0.0f).rotation(0.0f)
                .setDuration(600)
                .setListener(new Animator.AnimatorListener() {
                    public void onAnimationCancel(Animator animator) {
                    }

                    public void onAnimationEnd(Animator animator) {
                        // dismiss() reports onDismiss through the dismiss listener.
                        dialog.dismiss();
                        rootLayout.clearAnimation();
                        ratingBar.setVisibility(View.INVISIBLE);
                    }

                    public void onAnimationRepeat(Animator animator) {
                    }

                    public void onAnimationStart(Animator animator) {
                    }
                }).start();
    }

    public void setListener(RateListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The default is true, so the dialog shows unless the flag was stored as false.
        this.enabled = ratePrefs.getBoolean("enb", true);

        if (this.enabled) {
            dialog.show();
            ratingBar.clearAnimation();
            // Resets the stars before the grow animation begins.
            ratingBar.setRating(this.savedRating);
            this.rootLayout.animate().scaleY(1.0f).scaleX(1.0f).rotation(0.0f).alpha(1.0f)
                    .setDuration(600)
                    .setListener(new Animator.AnimatorListener() {
                        public void onAnimationCancel(Animator animator) {
                        }

                        public void onAnimationEnd(Animator animator) {
                            // The bar stays invisible until the card reaches full size, then
                            // appears with the bounce_amn animation.
                            rootLayout.clearAnimation();
                            ratingBar.setVisibility(View.VISIBLE);

                            Animation bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce_amn);
                            ratingBar.startAnimation(bounceAnimation);

                        }

                        public void onAnimationRepeat(Animator animator) {
                        }

                        public void onAnimationStart(Animator animator) {
                        }
                    }).start();
        }
    }

    /**
     * onRatingChanged fires on every star change, onRatingSubmitted only from submit with 1 to 5
     * stars, and onDismiss whenever the dialog is dismissed.
     */
    public interface RateListener {
        void onRatingChanged(float rating);

        void onRatingSubmitted(float rating);

        void onDismiss();
    }
}
