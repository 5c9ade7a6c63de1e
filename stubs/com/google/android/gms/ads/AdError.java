// Stand-in for Google Mobile Ads' AdError (com.google.android.gms.ads), not the real library:
// the Play services ads SDK is not served to this build, so only the members the app calls exist.
package com.google.android.gms.ads;

/**
 * An ad error with its message.
 */
public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
