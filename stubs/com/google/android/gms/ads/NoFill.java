// Part of the Google Mobile Ads stand-in (not the real library, which is not served to this build).
// Not a class of the real SDK: the one place where every stand-in load reports "no fill".
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * No ad ever fills in the stand-in. Each load reports the SDK's no-fill error (code 3) to the
 * caller's callback, later on the main looper, as the real SDK does.
 */
public final class NoFill {

    private NoFill() {
    }

    public static LoadAdError error() {
        return new LoadAdError("No fill.");
    }

    public static void report(final AdLoadCallback<?> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(error());
            }
        });
    }

    public static void report(final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(error());
            }
        });
    }
}
