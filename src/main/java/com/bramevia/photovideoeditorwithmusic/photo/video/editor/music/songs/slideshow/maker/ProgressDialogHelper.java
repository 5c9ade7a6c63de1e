/*
 * Wraps one ProgressDialog made for the given context, and passes show, message and dismiss calls
 * straight through to it.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning progress dialog with a message, shown while a list loads.
 */
public class ProgressDialogHelper {
    private final ProgressDialog dialog;

    public ProgressDialogHelper(Context context) {
        dialog = new ProgressDialog(context);
        // The user cannot close the dialog with Back or an outside tap, so it stays up until
        // dismiss() is called.
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
