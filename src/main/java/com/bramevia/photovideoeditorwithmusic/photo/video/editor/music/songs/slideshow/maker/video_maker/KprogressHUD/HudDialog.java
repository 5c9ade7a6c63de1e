/*
 * Builds a progress overlay in code, with no layout file: a centred vertical panel holding a
 * spinner and a label that starts hidden, set as the content of a title-less dialog. Callers get
 * an instance from create, chain setStyle, setLabel and setDimAmount, then call show, and later
 * dismiss. Every setter except dismiss returns the same object so the calls can be chained. Each
 * instance owns one dialog, built once in the constructor, and all methods act on it.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.KprogressHUD;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small progress HUD: a spinner with an optional label on a rounded dark panel, shown in a
 * non-cancelable dialog over a dimmed window.
 */
public class HudDialog {

    /**
     * The only style, and setStyle shows the spinner only for it.
     */
    public enum Style {
        SPIN_DETERMINATE
    }

    private final Dialog dialog;
    private final ProgressBar spinner;
    private final TextView labelText;

    /**
     * Sizes are given in dp and turned into pixels through the screen density, so the panel looks
     * the same on every screen.
     */
    private HudDialog(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // For example, at density 2 the padding is 40 pixels and the spinner is 96 pixels square.
        int padding = (int) (20 * density);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B0000000"));
        background.setCornerRadius(10 * density);
        panel.setBackground(background);

        spinner = new ProgressBar(context);
        // Indeterminate, so it spins without needing progress values.
        spinner.setIndeterminate(true);
        panel.addView(spinner, new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));

        labelText = new TextView(context);
        labelText.setTextColor(Color.WHITE);
        labelText.setGravity(Gravity.CENTER);
        // Hidden until setLabel is given text, so a HUD with no label shows only the spinner.
        labelText.setVisibility(View.GONE);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = (int) (12 * density);
        panel.addView(labelText, labelParams);

        dialog = new Dialog(context);
        // Must come before setContentView, since a window feature cannot be requested once content
        // is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        // Back presses and outside touches do not close it; only dismiss does.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // A transparent window background, so only the rounded panel is seen and not the dialog's
        // default frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Turns on dimming; setDimAmount sets how strong it is.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.CENTER);
    }

    public static HudDialog create(Context context) {
        return new HudDialog(context);
    }

    public HudDialog setStyle(Style style) {
        // SPIN_DETERMINATE is the spinning indicator.
        spinner.setVisibility(style == Style.SPIN_DETERMINATE ? View.VISIBLE : View.GONE);
        return this;
    }

    public HudDialog setLabel(String label) {
        labelText.setText(label);
        // A null label hides the text view, so its top margin takes no space.
        labelText.setVisibility(label == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * How dark the window behind the HUD gets, from 0 (not dimmed) to 1 (black).
     */
    public HudDialog setDimAmount(float dimAmount) {
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public HudDialog show() {
        // The check lets show be called again without showing the dialog twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
