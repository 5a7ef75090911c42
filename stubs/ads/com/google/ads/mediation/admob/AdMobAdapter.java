// Stand-in for the Google Mobile Ads SDK (no real ads): only the members the app calls.
package com.google.ads.mediation.admob;

/** Named only as the key of the request's network extras. */
public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
