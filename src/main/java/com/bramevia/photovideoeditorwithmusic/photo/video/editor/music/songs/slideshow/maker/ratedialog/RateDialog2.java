/*
 * Shows a non-cancelable star-rating dialog with an animated entry and exit, and reports rating
 * changes, submissions and dismissals to one optional listener. The constructor inflates the
 * layout and wires the cancel, submit, rating-change and dismiss handlers. showIfEnabled then
 * opens it and grows the root layout in. The dismiss handler resets that layout to zero scale and
 * alpha, which is the state the next entry animation starts from.
 */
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
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;

public class RateDialog2 {

    private Context context;
    private boolean enabled = true;

    private Dialog dialog;
    private RelativeLayout rootLayout;
    /**
     * Static, so every construction of this class overwrites it and all instances share the last
     * one built; the handlers read it through the class name.
     */
    public static RotationRatingBar ratingBar;
    /**
     * Stays 0 because nothing in the class assigns it, so each showIfEnabled call resets the bar
     * to zero stars.
     */
    private int savedRating = 0;
    private TextView submitButton;
    /**
     * Also static and shared across instances, like the rating bar.
     */
    public static ImageView ratingFaceView,cancelButton;

    SharedPreferences defaultPrefs;
    SharedPreferences ratePrefs;

    RateDialogListener listener;


    /**
     * Shrinks, fades and unrotates the root layout over 600 ms, and only then closes the dialog,
     * so the exit is visible before the window goes away.
     */
    public void dismissAnimated(){


        rootLayout.animate()
                .scaleY(0)
                .scaleX(0)
                .alpha(0)
                .rotation(0)
                .setDuration(600)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {


                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // dismiss() reports onDismiss through the dismiss listener.
                        dialog.dismiss();
                        rootLayout.clearAnimation();
                        // Hides the bar again so that, on the next show, it stays hidden until the
                        // entry animation ends.
                        ratingBar.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {


                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();




    }

    public RateDialog2(Context context){
        this.context = context;
        // Holds the "enb" flag that showIfEnabled reads; a missing key counts as enabled.
        ratePrefs=context.getSharedPreferences("rateData",Context.MODE_PRIVATE);
        ratePrefs.edit();

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        defaultPrefs.edit();


        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ratedialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancel disabled, back presses and outside touches do nothing, so the cancel and
        // submit buttons are the only ways out.
        dialog.setCancelable(false);
        cancelButton = (ImageView) dialog.findViewById(R.id.btnCacncel);
        ratingFaceView = (ImageView) dialog.findViewById(R.id.ratingFace);
        rootLayout = (RelativeLayout) dialog.findViewById(R.id.main);
        ratingBar=(RotationRatingBar)dialog.findViewById(R.id.rotationratingbar_main);
        submitButton = (TextView) dialog.findViewById(R.id.btnSubmit);



        // Runs for every dismissal, whether instant or animated, and zeroes rotation, alpha and
        // scale so the next showIfEnabled animates up from nothing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                rootLayout.setRotation(0);
                rootLayout.setAlpha(0);
                rootLayout.setScaleY(0);
                rootLayout.setScaleX(0);
                rootLayout.clearAnimation();
                ratingBar.setVisibility(View.INVISIBLE);
                if(listener!=null){
                    listener.onDismiss();
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Each whole rating from 0 to 5 leads to the same animated dismissal; a rating
                // between whole numbers, such as 2.5, matches no branch and the dialog stays open.
                if(RateDialog2.ratingBar.getRating()==0){
                    dismissAnimated();

                }
                if(RateDialog2.ratingBar.getRating()==1 || RateDialog2.ratingBar.getRating()==2 || RateDialog2.ratingBar.getRating()==3){
                    dismissAnimated();


                }

                if(RateDialog2.ratingBar.getRating()==4 || RateDialog2.ratingBar.getRating()==5){
                    dismissAnimated();


                }


            }
        });




        // Swaps the face image to match the rating, then forwards the new value to the listener on
        // every change.
        ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(BaseRatingBar ratingBar, float rating) {

                if(ratingBar.getRating()==5){
                    ratingFaceView.setImageResource(R.drawable.excellent);
                }
                else if(ratingBar.getRating()==4){
                    ratingFaceView.setImageResource(R.drawable.good);
                }
                else if(ratingBar.getRating()==3){
                    ratingFaceView.setImageResource(R.drawable.average);
                }
                else if(ratingBar.getRating()==2){
                    ratingFaceView.setImageResource(R.drawable.poor);
                }
                else if(ratingBar.getRating()==1){
                    ratingFaceView.setImageResource(R.drawable.worst);
                }
                else if(ratingBar.getRating()==0){
                    // Zero stars reuses the five-star face; any rating between whole numbers
                    // matches no branch and keeps the previous image.
                    ratingFaceView.setImageResource(R.drawable.excellent);
                }

                if(listener!=null){
                    listener.onRatingChanged(RateDialog2.ratingBar.getRating());
                }

            }
        });




        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Ratings 1 to 3 and 4 to 5 get identical handling: an instant close with no exit
                // animation, then onSubmit with the rating. Zero stars does nothing, so a rating
                // must be picked before submitting.
                if(RateDialog2.ratingBar.getRating()==1 || RateDialog2.ratingBar.getRating()==2 || RateDialog2.ratingBar.getRating()==3){

                    dialog.dismiss();
                    rootLayout.clearAnimation();
                    ratingBar.setVisibility(View.INVISIBLE);

                    if(listener!=null){
                        listener.onSubmit(RateDialog2.ratingBar.getRating());
                    }
                }

                if(RateDialog2.ratingBar.getRating()==4 || RateDialog2.ratingBar.getRating()==5){
                    dialog.dismiss();
                    rootLayout.clearAnimation();
                    ratingBar.setVisibility(View.INVISIBLE);

                    if(listener!=null){
                        listener.onSubmit(RateDialog2.ratingBar.getRating());
                    }
                }

            }
        });





    }




    /**
     * Only one listener is kept; a later call replaces the earlier one, and null turns reporting
     * off.
     */
    public void setRateDialogListener(RateDialogListener listener) {
        this.listener = listener;
    }

    /**
     * onRatingChanged fires on every rating change, onSubmit only from the submit button with a
     * whole rating from 1 to 5, and onDismiss on every close, including the one that follows a
     * submit.
     */
    public interface RateDialogListener{
        public void onRatingChanged(float rate);
        public void onSubmit(float rate);
        public void onDismiss();
    }


    /**
     * Reads the flag on every call rather than once in the constructor, so a change stored under
     * "enb" takes effect at the next call.
     */
    public void showIfEnabled(){
        enabled= ratePrefs.getBoolean("enb",true);
        if(enabled){
            dialog.show();
            ratingBar.clearAnimation();
            // Resets the stars after show() so a reopened dialog does not keep the previous
            // session's rating.
            ratingBar.setRating(savedRating);
            // Scales and fades the layout up from the zeros left by the dismiss handler to full
            // size over 600 ms.
            rootLayout.animate()
                    .scaleY(1)
                    .scaleX(1)

                    .rotation(0)
                    .alpha(1)
                    .setDuration(600)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {


                        }

                        // The rating bar appears only once the dialog has finished growing, and
                        // then plays its bounce animation.
                        @Override
                        public void onAnimationEnd(Animator animation) {

                            rootLayout.clearAnimation();
                            ratingBar.setVisibility(View.VISIBLE);
                            ratingBar.startAnimation(AnimationUtils.loadAnimation(context,R.anim.bounce_amn));

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {


                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();


        }
    }



}
