// Stand-in for the Google Mobile Ads SDK (no real ads): only the members the app calls.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The stand-in's only load error: no ad to serve (code 3, as the SDK's ERROR_CODE_NO_FILL). */
    public static final LoadAdError NO_FILL = new LoadAdError(3, "No fill.");

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
