package ads2;

import u1.AdConfig;

/**
 * Sets every field of the shared config to zero, "0" or false. The rate dialog count is the one
 * exception: it gets 5.
 */
public class SetterSmokeTest {
    public static void runAllSetters() {
        // The config is not null-checked here. If AdManager has no config yet, the first setter
        // throws a NullPointerException.
        AdConfig cfg = AdManager.getAdConfig();

        cfg.setAppOpenStatus(0);
        cfg.setSplashStatus(0);
        cfg.setInterstitialCount(0);
        cfg.setAppOpenId("0");
        cfg.setBannerId("0");
        cfg.setInterstitialId("0");
        cfg.setNativeId("0");
        cfg.setNativeBannerId("0");
        cfg.setRewardedId("0");
        cfg.setRewardedInterstitialId("0");
        cfg.setInterstitialInterval(0);
        cfg.setBackPressAdStatus(0);
        cfg.setFbInterstitialId("0");
        cfg.setFbNativeId("0");
        cfg.setFbNativeBannerId("0");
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
        cfg.setNativeAdStatus(0);
        cfg.setBannerAdStatus(0);
        cfg.setCustomAdsStatus(0);
        cfg.setUpdateVersionCode(0);
        cfg.setDebugStatus("0");
        cfg.setAppOpenLoaded(false);
        cfg.setInterstitialLoaded(false);
        cfg.setNativeLoaded(false);
        cfg.setClickCount(0);
        cfg.setBackClickCount(0);
        // This is the only non-zero value written. Keep it distinct if the other resets change.
        cfg.setRateDialogCount(5);
        cfg.setRateShownCount(0);
    }
}
