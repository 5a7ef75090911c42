// Stand-in for the Google Mobile Ads SDK (no real ads): only the members the app calls.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import standin.AdStandIn;

public class AppOpenAd {
    /** The orientation load takes for a portrait app-open ad (the SDK's value). */
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private FullScreenContentCallback fullScreenContentCallback;

    AppOpenAd() {
    }

    /** Ends in exactly one callback: a blank ad on fill, otherwise "no fill". */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation, final AppOpenAdLoadCallback loadCallback) {
        final boolean fill = AdStandIn.fill;
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    loadCallback.onAdLoaded(new AppOpenAd());
                } else {
                    loadCallback.onAdFailedToLoad(LoadAdError.NO_FILL);
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Ends in dismissed (after shown) or, for a finishing activity, in failed-to-show. */
    public void show(final Activity activity) {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    callback.onAdFailedToShowFullScreenContent(new com.google.android.gms.ads.AdError(1, "The ad can not be shown."));
                    return;
                }
                callback.onAdShowedFullScreenContent();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
