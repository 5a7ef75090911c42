// Stand-in for the Facebook Audience Network SDK (no real ads): only the members the app calls.
package com.facebook.ads;

public class AdError {
    /** The stand-in's only load error (code 1001, as the SDK's NO_FILL). */
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    public AdError(int errorCode, String errorMessage) {
    }
}
