/*
 * Sends a navigation through a freshly loaded app-open ad. The busy flag blocks further taps, the
 * waiting dialog covers the load, and openNext is the single exit: it closes the dialog, clears
 * the flag and starts the intent. While the ad is up, the return-to-app ad's isShowingAd flag is
 * raised so that ad stays away.
 */
package adlaunch;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import ads2.AdManager;
import ads2.AdSequence;
import ads2.AppManageUtils;
import config.AdType;

/**
 * Full-screen ad on navigation: loads an app-open ad while the "ad may occur" dialog shows, shows
 * it, then opens the next screen. Every outcome (no id, load failure, show failure, dismissal) ends
 * in AdManager.startIntentOrBroadcast; taps while an ad is on its way are ignored.
 */
public class AdLauncher {

    /**
     * Returns without starting anything while another ad is busy, so a repeated tap is dropped
     * rather than queued.
     */
    public static void showAdAndStart(final Activity activity, final Intent intent) {
        if (AdManager.isAdBusy) {
            return;
        }
        // A null or blank id skips both the ad and the dialog and navigates at once, leaving
        // isAdBusy untouched.
        String adId = AdSequence.getAdForPlace(activity, AdType.g.name());
        if (adId == null || adId.trim().length() == 0) {
            AppManageUtils.showHintLogMessage("AdLauncher", "showAdAndStart: no ad id found");
            AdManager.startIntentOrBroadcast(activity, intent);
            return;
        }
        // Set before the load starts, so a second tap that arrives during the network wait hits
        // the early return above.
        AdManager.isAdBusy = true;
        AdManager.showAdMayOccurDialog(activity);
        AppOpenAd.load(activity.getApplicationContext(), adId, new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AppManageUtils.showHintLogMessage("AdLauncher", "onAdFailedToLoad: Google AppOpen");
                openNext(activity, intent);
            }

            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                // The waiting dialog goes away before the ad is shown rather than staying over it.
                AdManager.dismissAdMayOccurDialog(activity);
                showThenStart(activity, intent, appOpenAd);
            }
        });
    }

    /** Shows a loaded ad; dismissal or a show failure opens the next screen. */
    static void showThenStart(final Activity activity, final Intent intent, AppOpenAd appOpenAd) {
        // Set here as well because StartupAdsHelper calls this directly with a preloaded ad,
        // bypassing showAdAndStart.
        AdManager.isAdBusy = true;
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                com.lanvovan.newapps.Ads.appopen.AppOpenAd.isShowingAd = false;
                openNext(activity, intent);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                AppManageUtils.showHintLogMessage("AdLauncher", "onAdFailedToShow: " + adError.getMessage());
                com.lanvovan.newapps.Ads.appopen.AppOpenAd.isShowingAd = false;
                openNext(activity, intent);
            }
        });
        // Raised before show because AppOpenAd.showAdIfAvailable checks it and skips its own ad
        // while this one is up; both callbacks lower it again.
        com.lanvovan.newapps.Ads.appopen.AppOpenAd.isShowingAd = true;
        appOpenAd.show(activity);
    }

    static void openNext(Activity activity, Intent intent) {
        AdManager.dismissAdMayOccurDialog(activity);
        AdManager.isAdBusy = false;
        AdManager.startIntentOrBroadcast(activity, intent);
    }
}
