// Stand-in for the Google Mobile Ads SDK (no real ads): only the members the app calls.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(int code, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
