// Stand-in for Google Mobile Ads' AdError (com.google.android.gms.ads), not the real library:
// the Play services ads SDK is not served to this build, so only the members the app calls exist.
package com.google.android.gms.ads;

/**
 * An ad error with its code, message and domain, as given.
 */
public class AdError {

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + ", domain=" + domain + "}";
    }
}
