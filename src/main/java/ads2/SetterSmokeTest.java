/*
 * Overwrites fields on the config returned by AdManager.getAdConfig(): "0" for strings, 0 for
 * numbers and false for flags, with 5 for the rate dialog count.
 */
package ads2;

import config.AdConfig;

public class SetterSmokeTest {
    public static void runAllSetters() {
        // The calls below assume this is non-null; a null config makes the first setter throw
        // NullPointerException.
        AdConfig cfg = AdManager.getAdConfig();

        cfg.setAppOpen("0");
        // If AppManageUtils later reads this object, appOpenOnStart 0 makes
        // moveToNextActivityScreen start the next screen without an ad.
        cfg.setAppOpenOnStart(0);
        cfg.setAdsPriority(0);
        cfg.setGoogleAppOpen("0");
        cfg.setGoogleBanner("0");
        cfg.setGoogleInterstitial("0");
        cfg.setGoogleNative("0");
        cfg.setNativeBannerId("0");
        cfg.setGoogleReward("0");
        cfg.setRewardedInterstitialId("0");
        cfg.setInterstitialAdTime(0);
        cfg.setAdsOnBack(0);
        cfg.setFacebookInterstitial("0");
        cfg.setFacebookNative("0");
        cfg.setFacebookNativeBanner("0");
        cfg.setFbBannerId("0");
        cfg.setFbAdsStatus(0);
        cfg.setAdxInterstitialId("0");
        cfg.setAdxNativeId("0");
        cfg.setAdxBannerId("0");
        cfg.setAdxAdsStatus(0);
        cfg.setCustomBannerImage("0");
        cfg.setCustomInterstitialImage("0");
        cfg.setCustomBannerLink("0");
        cfg.setCustomInterstitialLink("0");
        cfg.setCustomNativeImage("0");
        cfg.setCustomNativeLink("0");
        cfg.setCustomAppName("0");
        cfg.setCustomAppIcon("0");
        cfg.setShowNative("0");
        cfg.setShowBanner("0");
        cfg.setCustomAdsStatus(0);
        cfg.setAppVersionCode(0);
        // With adsLog "0", AppManageUtils' hint logs and toasts are replaced by its fixed notices.
        cfg.setAdsLog("0");
        cfg.setFirstFlag(false);
        cfg.setSecondFlag(false);
        cfg.setThirdFlag(false);
        cfg.setClickCount(0);
        cfg.setBackClickCount(0);
        // The only non-zero value written here.
        cfg.setRateDialogCount(5);
        cfg.setRateShownCount(0);
    }
}
