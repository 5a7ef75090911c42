package adlaunch;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import ads2.AdManager;
import ads2.AdSequence;
import ads2.AppManageUtils;
import config.AdType;

/**
 * Start-up ads (config app_open "1" or "2"): an app-open ad is loaded ahead and shown on the next
 * navigation, which then opens the next screen; with none ready the navigation loads one through
 * AdLauncher. Every outcome ends in AdManager.startIntentOrBroadcast.
 */
public class StartupAdsHelper {
    /** The ad loaded ahead; taken by the next showAdAndStart. */
    public static AppOpenAd startupAd;
    private static boolean loading;

    /** Loads one app-open ad ahead, unless one is held or on its way. */
    public static void showStartupAds(Activity activity) {
        if (startupAd != null || loading) {
            return;
        }
        String adId = AdSequence.getAdForPlace(activity, AdType.g.name());
        if (adId == null || adId.trim().length() == 0) {
            AppManageUtils.showHintLogMessage("StartupAdsHelper", "showStartupAds: no ad id found");
            return;
        }
        loading = true;
        AppOpenAd.load(activity.getApplicationContext(), adId, new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                loading = false;
                startupAd = appOpenAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loading = false;
                AppManageUtils.showHintLogMessage("StartupAdsHelper", "onAdFailedToLoad: Google AppOpen");
            }
        });
    }

    public static void showAdAndStart(Activity activity, Intent intent) {
        if (AdManager.isAdBusy) {
            return;
        }
        if (startupAd == null) {
            AdLauncher.showAdAndStart(activity, intent);
        } else {
            AppOpenAd ad = startupAd;
            startupAd = null;
            AdLauncher.showThenStart(activity, intent, ad);
            showStartupAds(activity);
        }
    }
}
