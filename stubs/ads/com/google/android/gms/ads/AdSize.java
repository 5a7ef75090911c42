// Stand-in for the Google Mobile Ads SDK (no real ads): only the members the app calls.
package com.google.android.gms.ads;

public final class AdSize {
    private AdSize() {
    }

    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize();
    }
}
