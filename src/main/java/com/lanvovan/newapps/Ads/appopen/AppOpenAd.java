/*
 * Keeps at most one app-open ad loaded and shows it behind the welcome-back dialog when the
 * process returns to the foreground. Activity callbacks track which activity to show it on, and
 * the process lifecycle's ON_START triggers the attempt. Every skipped attempt, dismissal or show
 * failure asks for a new load; fetchAd drops that request while an ad is held or loading.
 */
package com.lanvovan.newapps.Ads.appopen;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.lanvovan.newapps.Activities_FBL.SplashActivity;

import ads2.AdManager;
import ads2.AdSequence;
import ads2.AppManageUtils;
import config.AdType;

/**
 * App-open ad on return to the app: keeps one ad loaded and shows it, behind the welcome-back
 * dialog, whenever the app comes back to the foreground. Only the latest instance acts.
 */
public class AppOpenAd implements Application.ActivityLifecycleCallbacks, LifecycleEventObserver {
    /** True while a full-screen ad is on screen; no app-open ad is shown meanwhile. */
    public static boolean isShowingAd;
    /** Set while the app leaves for a system screen it will come back from; skips that return. */
    public static boolean skipNextAd;
    /**
     * Each new instance replaces this, and showAdIfAvailable returns at once on any older
     * instance, so an earlier one still registered for callbacks stays silent.
     */
    public static AppOpenAd instance;

    private com.google.android.gms.ads.appopen.AppOpenAd loadedAd;
    private boolean isLoading;
    private Activity currentActivity;

    public AppOpenAd(Application application) {
        instance = this;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        fetchAd(application);
    }

    private void fetchAd(Application application) {
        // getAdForPlace reads only the remote config and ignores its activity argument, so null
        // works here.
        String adId = AdSequence.getAdForPlace(null, AdType.g.name());
        // Returns when a load is running or an ad is held, so repeated calls cannot stack
        // requests; a blank id loads nothing.
        if (isLoading || loadedAd != null || adId == null || adId.trim().length() == 0) {
            return;
        }
        isLoading = true;
        com.google.android.gms.ads.appopen.AppOpenAd.load(application, adId, new AdRequest.Builder().build(), com.google.android.gms.ads.appopen.AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.appopen.AppOpenAd appOpenAd) {
                        isLoading = false;
                        loadedAd = appOpenAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isLoading = false;
                        AppManageUtils.showHintLogMessage("AppOpenAd", "onAdFailedToLoad: Google AppOpen");
                    }
                });
    }

    private void showAdIfAvailable() {
        // Captured in a final local so the callbacks close the dialog on the activity that showed
        // the ad, even if currentActivity moves on.
        final Activity activity = currentActivity;
        if (instance != this || activity == null) {
            return;
        }
        // Any blocking case, including the splash screen or another ad on screen, turns the
        // attempt into a fetch so an ad is ready for the next return.
        if (isShowingAd || skipNextAd || AdManager.isAdBusy || activity instanceof SplashActivity || loadedAd == null) {
            fetchAd(activity.getApplication());
            return;
        }
        com.google.android.gms.ads.appopen.AppOpenAd ad = loadedAd;
        // Cleared before show so the same ad object is never shown twice; a fresh one is loaded
        // after dismissal or failure.
        loadedAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                isShowingAd = false;
                AdManager.dismissWelcomeBackDialog(activity);
                fetchAd(activity.getApplication());
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                isShowingAd = false;
                AdManager.dismissWelcomeBackDialog(activity);
                fetchAd(activity.getApplication());
            }
        });
        // Set before the dialog and the ad go up, so the activity callbacks below stop moving
        // currentActivity onto the activity that hosts the ad.
        isShowingAd = true;
        AdManager.showWelcomeBackDialog(activity);
        ad.show(activity);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Frozen while an ad is showing, so the reference stays on the app's own screen.
        if (!isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (!isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared when that activity is destroyed, so no destroyed activity is held and
        // showAdIfAvailable returns early until another one starts.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
