/*
 * Gates and shows ads across the app from one static AdConfig that setAdConfig must install first;
 * until then the enable checks return false and the time throttle always passes. Banner, native
 * and interstitial helpers ask AdSequence whether a slot may show, then hand off to loaders in
 * other packages, while the navigation helpers choose between an ad launcher and
 * startIntentOrBroadcast. App-open ads run as a chain: showAppOpenAd loads, AppOpenLoadCallback
 * shows the ad or falls back through showAppOpenAdOnFail, and AppOpenDismissCallback finally calls
 * moveToNextActivity. A click time stored through PrefsHelper throttles navigation ads, and two
 * static dialogs cover the screen at set moments.
 */
package ads2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.lanvovan.newapps.Activities_FBL.SplashActivity;
import com.lanvovan.newapps.MyApplication;
import com.lanvovan.newapps.Ads.appopen.AppOpenAd;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.shiv.batterychargeralarm.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ads.banner.BannerPreloader;
import ads.banner.NormalBannerAds;
import nativeads.NormalNativeAds;
import ads.PreloadNativeAd;
import adlaunch.AdLauncher;
import adlaunch.StartupAdsHelper;
import config.AdConfig;
import config.AdType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdManager {

    /**
     * Must be set through setRewardListener before a rewarded ad is dismissed, since the dismiss
     * callback calls it directly.
     */
    public static OnAdResultListener resultListener;
    /**
     * Shared full-screen dialogs; welcomeBackDialog is set to null when dismissed so the next show
     * builds a fresh one, while adMayOccurDialog keeps its reference.
     */
    public static Dialog adMayOccurDialog, welcomeBackDialog;
    /**
     * Boolean intent extras read by startIntentOrBroadcast to choose between a main broadcast, a
     * category broadcast, or starting the activity and possibly finishing the caller.
     */
    public static String finishActivityKey = "FINISH_MY_ACTIVITY";
    public static String tabClickKey = "IS_TAB_CLICK";
    public static String mainAllKey = "IS_MAIN_All";
    /**
     * rewardEarned is reset at each rewarded load and set only by the earned-reward listener, so
     * it reflects the last ad shown.
     */
    public static boolean rewardEarned, isAdBusy;

    /**
     * Only cancelled and cleared here, through cancelAdTimer.
     */
    public static CountDownTimer adTimer;
    /**
     * Returns without any work when AdSequence disallows banners for this activity; otherwise the
     * container and shimmer go to NormalNativeAds with the same size and retry flag.
     */
    public static void showBannerAd(final Activity activity, String sizeType, final LinearLayout bannerAdContainerLayout, ShimmerFrameLayout bannerShimmerLayout, boolean isBannerLoadIfFail) {

        if (!AdSequence.canShowBannerAd(activity)) {
            return;
        }

        NormalNativeAds.showNativeAd(activity, sizeType, bannerAdContainerLayout, bannerShimmerLayout, isBannerLoadIfFail);

    }//Banner ad


    /**
     * When the banner is disallowed and isAdListener is set, a failure broadcast is still
     * sent, so a receiver waiting on the load outcome gets one.
     */
    public static void showBannerAdWithFallback(final Activity activity, String sizeType, final LinearLayout bannerAdContainerLayout, ShimmerFrameLayout bannerShimmerLayout, boolean isAdListener, boolean skipReload) {
        if (!AdSequence.canShowBannerAd(activity)) {
            if (isAdListener) {
                PreloadNativeAd.sendAdLoadOrFailBroadcast(activity, false);
            }

            return;
        }
         PreloadNativeAd.showNativeAd(activity, sizeType, bannerAdContainerLayout, bannerShimmerLayout, isAdListener, skipReload);
    }//Banner ad


    /**
     * Set only through setAdConfig and read everywhere through getAdConfig; null means no config
     * has been installed.
     */
    public static AdConfig adConfig;

    /**
     * Mode 2 makes the first child visible and animates it as a loading placeholder; any other
     * mode, or no config, stops the animation and sets that child to GONE so it takes no space.
     */
    public static void showShimmerForBanner(ShimmerFrameLayout bannerShimmerLayout) {
        if (getAdConfig() != null && getAdConfig().getBannerShimmerMode() == 2) {
            if (bannerShimmerLayout != null) {
                if (bannerShimmerLayout.getChildCount() > 0) {
                    View v = bannerShimmerLayout.getChildAt(0);
                    v.setVisibility(View.VISIBLE);
                }
                bannerShimmerLayout.startShimmer();
            }
        } else {
            /*hide shimmer layout*/
            if (bannerShimmerLayout != null) {
                bannerShimmerLayout.stopShimmer();
                bannerShimmerLayout.hideShimmer();
                if (bannerShimmerLayout.getChildCount() > 0) {
                    View v = bannerShimmerLayout.getChildAt(0);
                    v.setVisibility(View.GONE);
                }
            }
            AppManageUtils.showHintLogMessage("MasterCommanAdClass", "showShimmerForBanner: No Shimmer effect active ");
        }
    }//shimmer banner


    /**
     * Same as the banner version but keyed on the native shimmer mode, so the two placeholders can
     * be configured separately.
     */
    public static void showShimmerForNativeAd(ShimmerFrameLayout nativeAdShimmerLayout) {
        if (getAdConfig() != null && getAdConfig().getNativeShimmerMode() == 2) {
            if (nativeAdShimmerLayout != null) {

                if (nativeAdShimmerLayout.getChildCount() > 0) {
                    View v = nativeAdShimmerLayout.getChildAt(0);
                    v.setVisibility(View.VISIBLE);
                }

                nativeAdShimmerLayout.startShimmer();
            }
        } else {
            if (nativeAdShimmerLayout != null) {
                nativeAdShimmerLayout.stopShimmer();
                nativeAdShimmerLayout.hideShimmer();

                if (nativeAdShimmerLayout.getChildCount() > 0) {
                    View v = nativeAdShimmerLayout.getChildAt(0);
                    v.setVisibility(View.GONE);
                }
            }
            AppManageUtils.showHintLogMessage("MasterCommanAdClass", "showShimmerForNativeAd: No Shimmer effect active ");
        }
    }//shimmer native


    /**
     * True only when the sequence is set, not "0", and names a network whose banner id is
     * non-empty. The tests run in the order g, gs, f, fs and the first substring found decides:
     * for sequence "f,g" the g test matches first, so only the Google banner id is checked even
     * though f is listed first.
     */
    public static boolean isBannerAdEnabled() {
        return getAdConfig() != null && getAdConfig().getAdsSequence() != null && !getAdConfig().getAdsSequence().equals("0") &&
                (getAdConfig().getAdsSequence().contains(AdType.g.name()) ? (getAdConfig().getGoogleBanner() != null && !getAdConfig().getGoogleBanner().equals(""))
                        : getAdConfig().getAdsSequence().contains(AdType.gs.name()) ? (getAdConfig().getGoogleBanner() != null && !getAdConfig().getGoogleBanner().equals(""))
                        : getAdConfig().getAdsSequence().contains(AdType.f.name()) ? (getAdConfig().getFacebookNativeBanner() != null && !getAdConfig().getFacebookNativeBanner().equals(""))
                        : getAdConfig().getAdsSequence().contains(AdType.fs.name()) ? (getAdConfig().getFacebookNativeBanner() != null && !getAdConfig().getFacebookNativeBanner().equals("")) : false);
    }//isBannerAdEnabled

    /**
     * Clearing the field after cancel means a second call finds null and does nothing.
     */
    public static void cancelAdTimer() {
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
    }//cancelAdTimer

    /**
     * STARTED also covers RESUMED, so any visible activity of the process counts as foreground.
     */
    public static boolean isAppInForeground() {
        if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return true;
        }
        return false;
    }//isAppInForeground

    /**
     * Skips dismissal while the activity is finishing or destroyed; unlike the welcome back
     * dialog, the reference is kept.
     */
    public static void dismissAdMayOccurDialog(Activity activity) {/*dismiss ad may occur dailog after ad shown*/
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (adMayOccurDialog != null && adMayOccurDialog.isShowing()) {
                adMayOccurDialog.dismiss();
            }
        }
    }//dismissAdMayOccurDialog

    public static void dismissWelcomeBackDialog(Activity activity) {/*dismiss welcome back dialog and release it*/
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (welcomeBackDialog != null && welcomeBackDialog.isShowing()) {
                welcomeBackDialog.dismiss();
                welcomeBackDialog = null;
            }
        }
    }//dismissWelcomeBackDialog



    /**
     * Second-resolution local time in the same pattern isTimeToLoadAd parses, so stored and
     * current values compare directly.
     */
    public static String getCurrentTime() {
        Date currentDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String time = format.format(currentDate);
        Log.e("MasterCommanAdClass", "getCurrentTime: " + time);
        return time;
    }//getCurrentTime

    public static AdConfig getAdConfig() {
        return adConfig;
    }

    /**
     * Unlike showShimmerForBanner, this ignores the configured mode and always stops and hides the
     * placeholder.
     */
    public static void hideShimmer(ShimmerFrameLayout bannerAdShimmerLayout) {
        if (bannerAdShimmerLayout != null) {
            bannerAdShimmerLayout.stopShimmer();
            bannerAdShimmerLayout.hideShimmer();
            if (bannerAdShimmerLayout.getChildCount() > 0) {
                View v = bannerAdShimmerLayout.getChildAt(0);
                v.setVisibility(View.GONE);
            }
        }
    }

    public static void hideShimmerLayout(ShimmerFrameLayout bannerAdShimmerLayout) {
        if (bannerAdShimmerLayout != null) {
            bannerAdShimmerLayout.stopShimmer();
            bannerAdShimmerLayout.hideShimmer();
            if (bannerAdShimmerLayout.getChildCount() > 0) {
                View v = bannerAdShimmerLayout.getChildAt(0);
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Throttles ads by the interval in seconds from getInterstitialAdTime, using the "MyTimeClick"
     * preference as the last ad time. No config, or an interval of zero or less, always allows. A
     * true result also stores the current time, so the next window starts now; a false result
     * leaves the stored time alone.
     */
    public static boolean isTimeToLoadAd(Context context) {
        if (getAdConfig() != null && getAdConfig().getInterstitialAdTime() > 0) {
            String storedTime = PrefsHelper.getStringPref(context, "MyTimeClick", "");

            // Nothing stored yet, so the ad is allowed and the clock starts from now.
            if (storedTime != null && storedTime.equals("")) {
                PrefsHelper.putStringPref(context, "MyTimeClick", getCurrentTime());
                return true;
            }

            try {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date oldDate = format.parse(storedTime);
                Date newDate = format.parse(getCurrentTime());
                long dif = newDate.getTime() - oldDate.getTime();

                /*elapsed seconds compared with the configured interval*/

                long seconds = dif / 1000;
                // Strictly greater: with interval 30 and stored 10:00:00, a check at 10:00:30
                // gives 30 and returns false, while 10:00:45 gives 45, returns true and stores
                // 10:00:45.
                if (seconds > getAdConfig().getInterstitialAdTime()) {
                    PrefsHelper.putStringPref(context, "MyTimeClick", getCurrentTime());
                    return true;
                }
                return false;
            } catch (ParseException e) {
                // An unparsable stored value allows the ad without rewriting it, so later checks
                // land here again until setClickAdTime overwrites the key.
                Log.e("MasterCommanAdClass", "isLoadAdInTimeBase: ");
                return true;
            }
        }
        return true;
    }

    /**
     * Loads a rewarded ad and shows it as soon as it loads, with the wait dialog covering the
     * load; a blank or null id only logs. A failed load closes the dialog without calling
     * resultListener, and a failed show clears rewardEarned and also reports nothing; only
     * dismissal reports, passing whether the reward listener fired.
     */
    public static void loadRewardedAd(final Activity activity, String adId) {
        if (adId != null && adId.trim().length() > 0) {
            // Reset before loading so an earlier ad's reward cannot carry into this result.
            rewardEarned = false;

            showAdMayOccurDialog(activity);

                RewardedAd.load(activity,
                    adId, new AdRequest.Builder().build(),
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            AppManageUtils.showHintLogMessage("MasterCommanAdClass", "onAdFailedToLoad: Google RewardedAd");
                            dismissAdMayOccurDialog(activity);
                        }

                        @Override
                        public void onAdLoaded(RewardedAd mRewardedAd) {
                            AppManageUtils.showHintLogMessage("MasterCommanAdClass", "onAdLoaded: Google RewardedAd");

                            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d("MasterCommanAdClass", "Ad was dismissed.");
                                    dismissAdMayOccurDialog(activity);
                                    if (rewardEarned) {
                                        resultListener.onResult(true);
                                    } else {
                                        resultListener.onResult(false);
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.d("MasterCommanAdClass", "Ad failed to show.");
                                    rewardEarned = false;
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.d("MasterCommanAdClass", "Ad was shown.");
                                }
                            });
                            // The wait dialog is closed before the ad is shown; the dismiss
                            // callback closes it again, which does nothing once it is no longer
                            // showing.
                            dismissAdMayOccurDialog(activity);
                            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(RewardItem rewardItem) {
                                    AppManageUtils.showHintLogMessage("MasterCommanAdClass", "onUserEarnedReward: true");
                                    rewardEarned = true;
                                }
                            });
                        }
                    });

        } else {
            AppManageUtils.showHintLogMessage("MasterCommanAdClass", "loadAdmobRewardVideoAd: no ad id found");
        }
    }


    /**
     * Built on the application instance rather than on any activity.
     */
    public static void initAppOpenAd() {

        appOpenAd = new AppOpenAd(MyApplication.getInstance());
    }

    public static AppOpenAd appOpenAd;

    /**
     * The early return keeps a second call from stacking another dialog while one is up. The
     * dialog is full screen, transparent and not cancelable, so only dismissWelcomeBackDialog
     * closes it; the navigation bar is hidden when getHideNavigationMenu is positive.
     */
    public static void showWelcomeBackDialog(final Activity activity) {
        /*show welcome back dialog*/
        if (welcomeBackDialog != null && welcomeBackDialog.isShowing()) {
            return;
        }

        welcomeBackDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        welcomeBackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        welcomeBackDialog.setContentView(R.layout.dialog_welcome_back);
        welcomeBackDialog.setCancelable(false);
        WindowManager.LayoutParams lp = welcomeBackDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        welcomeBackDialog.getWindow().setAttributes(lp);

        /*bar theme setting*/
        if(getAdConfig()!=null){
            if(getAdConfig().getHideNavigationMenu()>0){
                welcomeBackDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }

        // Showing is skipped for a finishing or destroyed activity; the built dialog still stays
        // in the field.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (welcomeBackDialog != null && !welcomeBackDialog.isShowing()) {
                welcomeBackDialog.show();
            }
        }
    }


    /**
     * Shows a navigation ad through AdLauncher when the slot is allowed and an app-open id is
     * configured, without consulting the time throttle; anything else navigates straight away.
     */
    public static void navigateToNextScreen(Activity currentActivity, Intent intentToCallNext) {
        if (AdSequence.canShowNavigationAd(currentActivity) && getAdConfig() != null
                && getAdConfig().getGoogleAppOpen() != null
                && getAdConfig().getGoogleAppOpen().trim().length() > 0) {
            AdLauncher.showAdAndStart(currentActivity, intentToCallNext);
        } else {
            startIntentOrBroadcast(currentActivity, intentToCallNext);
        }
    }

    public static void navigateWithAppOpenAd(Activity currentActivity, Intent intentToCallNext) {
        // isTimeToLoadAd runs first and records the time whenever it passes, so the throttle
        // window restarts even if the later checks send the user on without an ad. App-open modes
        // "1" and "2" use StartupAdsHelper; any other value uses AdLauncher.
        if (isTimeToLoadAd(currentActivity) && AdSequence.canShowNavigationAd(currentActivity) && getAdConfig() != null
                && getAdConfig().getGoogleAppOpen() != null
                && getAdConfig().getGoogleAppOpen().trim().length() > 0) {
            if (getAdConfig().getAppOpen().equals("1") || getAdConfig().getAppOpen().equals("2")) {
                StartupAdsHelper.showAdAndStart(currentActivity, intentToCallNext);
            } else {
                AdLauncher.showAdAndStart(currentActivity, intentToCallNext);
            }
        } else {
            startIntentOrBroadcast(currentActivity, intentToCallNext);
        }
    }


    public static void navigateWithAdEnabled(Activity currentActivity, Intent intentToCallNext) {
        // Same as navigateWithAppOpenAd except that it asks AdSequence.isNavigationAdEnabled
        // instead of canShowNavigationAd.
        if (isTimeToLoadAd(currentActivity) && AdSequence.isNavigationAdEnabled(currentActivity) && getAdConfig() != null
                && getAdConfig().getGoogleAppOpen() != null
                && getAdConfig().getGoogleAppOpen().trim().length() > 0) {
            if (getAdConfig().getAppOpen().equals("1") || getAdConfig().getAppOpen().equals("2")) {
                StartupAdsHelper.showAdAndStart(currentActivity, intentToCallNext);
            } else {
                AdLauncher.showAdAndStart(currentActivity, intentToCallNext);
            }
        } else {
            startIntentOrBroadcast(currentActivity, intentToCallNext);
        }
    }


    /**
     * The activity must be a SplashActivity, since it is cast without a check. Navigation happens
     * only when its isBackClickActive flag is true, 200 ms later on the main looper, after which
     * the splash finishes; otherwise this call only logs.
     */
    public static void moveToNextActivity(final Activity activity, final Intent intentToCallNext) {
        Log.e("MasterCommanAdClass", "onReceive: moveToNextActivity");
        if (((SplashActivity) activity).isBackClickActive) {
            Log.e("MasterCommanAdClass", "onReceive: FailedTo111111");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intentToCallNext);
                    activity.finish();
                }
            }, 200L);
        } else {
            Log.e("MasterCommanAdClass", "moveToNextActivity: back click active");
        }
    }

    /**
     * A null intent does nothing. Extras are checked in priority order: mainAllKey sends a
     * "MAINALLCALL" broadcast, tabClickKey rebroadcasts its category_key int as "videocategory",
     * and only otherwise is the activity started, finishing the caller when finishActivityKey is
     * true. The broadcast branches neither start nor finish anything.
     */
    public static void startIntentOrBroadcast(Activity activity, Intent intent) {
        if (intent != null) {
            if (intent.getBooleanExtra(mainAllKey, false)) {
                Intent mIntent = new Intent("MAINALLCALL");
                activity.sendBroadcast(mIntent);
            } else if (intent.getBooleanExtra(tabClickKey, false)) {
                // getExtras is non-null here because tabClickKey was just found among them; a
                // missing category_key reads as 0.
                int category = intent.getExtras().getInt("category_key");
                Intent mIntent = new Intent("videocategory");
                mIntent.putExtra("category_key", category);
                activity.sendBroadcast(mIntent);

            } else {
                activity.startActivity(intent);
                if (intent.getBooleanExtra(finishActivityKey, false)) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Mirrors isBannerAdEnabled with interstitial ids, using the same g, gs, f, fs order and
     * first-match rule.
     */
    public static boolean isInterstitialEnabled() {
        return getAdConfig() != null && getAdConfig().getAdsSequence() != null && !getAdConfig().getAdsSequence().equals("0") &&
                (getAdConfig().getAdsSequence().contains(AdType.g.name()) ? (getAdConfig().getGoogleInterstitial() != null && !getAdConfig().getGoogleInterstitial().equals(""))
                        : getAdConfig().getAdsSequence().contains(AdType.gs.name()) ? (getAdConfig().getGoogleInterstitial() != null && !getAdConfig().getGoogleInterstitial().equals(""))
                        : getAdConfig().getAdsSequence().contains(AdType.f.name()) ? (getAdConfig().getFacebookInterstitial() != null && !getAdConfig().getFacebookInterstitial().equals(""))
                        : getAdConfig().getAdsSequence().contains(AdType.fs.name()) ? (getAdConfig().getFacebookInterstitial() != null && !getAdConfig().getFacebookInterstitial().equals("")) : false);
    }//isInterstitialEnabled

    /**
     * Writes the current time to the key isTimeToLoadAd reads, restarting the throttle interval
     * from now.
     */
    public static void setClickAdTime(Activity activity) {
        String currentTime = AdManager.getCurrentTime();
        Log.e("MasterCommanAdClass", "setLoadClickAdInTimeBase: " + currentTime);

        PrefsHelper.putStringPref(activity, "MyTimeClick", currentTime);
    }

    /**
     * The fallback flag used by showAppOpenAdOnFail lives on this config object, so replacing the
     * config brings in the new object's flag.
     */
    public static void setAdConfig(AdConfig adConfig, Context context) {
        Log.e("MasterCommanAdClass", "adCodeVersion: " + context.getResources().getString(R.string.adCodeVersion));
        AdManager.adConfig = adConfig;
    }

    public static void setRewardListener(OnAdResultListener listener) {
        resultListener = listener;
    }

    /**
     * One fallback per config object. The first call sets the flag and tries the next code, and
     * any later call goes straight to the next screen. The flag stays set until
     * setFirstFlag(false) is called.
     */
    public static void showAppOpenAdOnFail(final Activity currentActivity, final Intent intentToCallNext, String callFrom) {
        if (adConfig.isFirstFlag()) {
            AppManageUtils.showHintLogMessage("MasterCommanAdClass", "showAppOpenAdOnFailInStartScreen: 3110");
            moveToNextActivity(currentActivity, intentToCallNext);
            return;
        } else {
            adConfig.setFirstFlag(true);
        }

        // An empty or "0" app-open sequence means there is nothing to fall back to, so the user
        // moves on at once.
        if (getAdConfig() != null
                && getAdConfig().getAppOpenAdsSequence().trim().length() > 0
                && !getAdConfig().getAppOpenAdsSequence().equals("0")) {
            AppManageUtils.showHintLogMessage("MasterCommanAdClass", "showAppOpenAdOnFailInStartScreen: 3105");
        } else {
            AppManageUtils.showHintLogMessage("MasterCommanAdClass", "showAppOpenAdOnFailInStartScreen: 3104");
            moveToNextActivity(currentActivity, intentToCallNext);
            return;
        }
        // callFrom is the key passed along the chain; AdSequence picks the next code from it and
        // maps that code to an ad id for this activity, and the chosen code becomes callFrom for
        // the retry.
        String adCode = AdSequence.getNextAdCode(callFrom);

        if (adCode != null && adCode.trim().length() > 0) {
            AppManageUtils.showHintLogMessage("MasterCommanAdClass", "showAppOpenAdOnFailInStartScreen: 3107");
            String adId = AdSequence.getAdForPlace(currentActivity, adCode);
            showAppOpenAd(currentActivity, intentToCallNext, adId, adCode);
        } else {
            AppManageUtils.showHintLogMessage("MasterCommanAdClass", "showAppOpenAdOnFailInStartScreen: 3106");
            moveToNextActivity(currentActivity, intentToCallNext);
        }
    }

    /**
     * A blank id skips loading and goes straight to the fallback. Loading uses the application
     * context and portrait orientation; the callback keeps the activity, intent and callFrom so it
     * can show the ad or fall back later.
     */
    public static void showAppOpenAd(final Activity currentActivity, final Intent intentToCallNext, String adId, String callFrom) {
        if (adId != null && adId.trim().length() > 0) {

            AppOpenLoadCallback loadCallback = new AppOpenLoadCallback(currentActivity, intentToCallNext,callFrom);
            AdRequest request = new AdRequest.Builder().build();
            com.google.android.gms.ads.appopen.AppOpenAd.load(currentActivity.getApplicationContext(), adId, request, com.google.android.gms.ads.appopen.AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        } else {
            AppManageUtils.showHintLogMessage("MasterCommanAdClass", "showAppOpenAdonStartActivity: 3103");
            showAppOpenAdOnFail(currentActivity, intentToCallNext, callFrom);
        }
    }


    /**
     * Gated by canShowNativeAd and handed to NormalBannerAds, passing null for both views.
     */
    public static void showNativeAd(Activity currentActivity, boolean isCollapsible, int bannerHeight) {
        if (AdSequence.canShowNativeAd(currentActivity)) {
            NormalBannerAds.showBannerInActivity(currentActivity, null, null, false, isCollapsible, bannerHeight);
        }
    }//showNativeAd


    /**
     * Same gate as showNativeAd, but routed through BannerPreloader.
     */
    public static void showNativeAdFull(Activity currentActivity, boolean isCollapsible, int bannerHeight) {
        if (AdSequence.canShowNativeAd(currentActivity)) {
            BannerPreloader.showBannerAd(currentActivity, null, null, false, isCollapsible, bannerHeight);
        }
    }//showNativeAdFull


    /**
     * Always builds a new dialog and replaces the field, so dismissAdMayOccurDialog acts on the
     * latest one. It gets the same full-screen, non-cancelable setup and navigation-bar rule as
     * the welcome back dialog, and is shown only while the activity is alive.
     */
    public static void showAdMayOccurDialog(final Activity activity) {
        /*show ad may occur dialog for showing ad*/
        adMayOccurDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        adMayOccurDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adMayOccurDialog.setContentView(R.layout.ad_may_occur_dialog);
        adMayOccurDialog.setCancelable(false);
        WindowManager.LayoutParams lp = adMayOccurDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        adMayOccurDialog.getWindow().setAttributes(lp);

        /*bar theme setting*/
        if(getAdConfig()!=null){
            if(getAdConfig().getHideNavigationMenu()>0){
                adMayOccurDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (adMayOccurDialog != null && !adMayOccurDialog.isShowing()) {
                adMayOccurDialog.show();
            }
        }
    }


    /**
     * success is true only when the rewarded ad was dismissed after the reward listener fired.
     */
    public interface OnAdResultListener {
        void onResult(boolean success);
    }


}
