/*
 * Watches for the system broadcast sent when system dialogs close, and uses its "reason" extra to
 * tell a listener whether Home or Recent Apps caused it. setOnHomeKeyListener must run before
 * register, because it creates the receiver. Until then, register and unregister do nothing. Each
 * register should be paired with one unregister on the same context.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyWatcher {
    private Context context;
    private IntentFilter intentFilter;
    private SystemDialogReceiver receiver;
    private OnHomeKeyListener listener;

    HomeKeyWatcher(Context context) {
        this.context = context;
        this.intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomeKeyListener(OnHomeKeyListener onHomeKeyListener) {
        this.listener = onHomeKeyListener;
        // Creates a new receiver on every call; register and unregister act on whichever receiver
        // this field holds at the time.
        this.receiver = new SystemDialogReceiver();
    }

    public void register() {
        if (this.receiver != null) {
            // Registers on the context given to the constructor, so callbacks last only until
            // unregister is called on that same context.
            this.context.registerReceiver(this.receiver, this.intentFilter);
        }

    }

    public void unregister() {
        if (this.receiver != null) {
            // Android throws IllegalArgumentException when unregistering a receiver the context
            // does not hold, which is why the splash screen wraps this call in a try.
            this.context.unregisterReceiver(this.receiver);
        }

    }

    class SystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Only the two reason values below trigger a callback; any other reason, or a
                // missing one, is ignored.
                String reason = intent.getStringExtra("reason");
                if (reason != null && HomeKeyWatcher.this.listener != null) {
                    if (reason.equals("homekey")) {
                        HomeKeyWatcher.this.listener.onHomeKeyPressed();
                    } else if (reason.equals("recentapps")) {
                        HomeKeyWatcher.this.listener.onRecentAppsPressed();
                    }
                }
            }

        }
    }

    /**
     * A listener overrides both callbacks.
     */
    public abstract static class OnHomeKeyListener {
        public abstract void onHomeKeyPressed();

        public abstract void onRecentAppsPressed();
    }
}
