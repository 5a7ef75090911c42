package config;

/**
 * The remote ad config: one field per "Flags" key ApiManager parses (the key is named beside each
 * field). Plain bean, stored as JSON with Gson.
 */
public class AdConfig {
    // ads_priority: full-screen ads on (> 0) or off
    private int adsPriority;
    // google_banner: Google banner ids (comma-separated: g, gs)
    private String googleBanner;
    // show_rate: rate dialog on every n-th offer (0 = never)
    private int showRate;
    // ads_sequence: ad types taken in turn and, after a failure, the next one, e.g. "g,f"
    private String adsSequence;
    // is_update: 0 none, 1 forced update, other > 0 optional update
    private int update;
    // show_native: native ads on, "0" = off
    private String showNative;
    // show_banner: banners on, "0" = off
    private String showBanner;
    // show_reward: rewarded ads on, "0" = off
    private String showReward;
    // app_open: start-up ads mode "1"/"2", anything else off
    private String appOpen = "0";
    // google_native: Google native ids
    private String googleNative;
    // google_interstitial
    private String googleInterstitial;
    // google_reward: Google rewarded ids
    private String googleReward;
    // google_app_open: Google app-open ids
    private String googleAppOpen;
    // facebook_native_banner: Facebook native banner ids
    private String facebookNativeBanner;
    // facebook_native: Facebook native ids
    private String facebookNative;
    // facebook_interstitial
    private String facebookInterstitial;
    // app_version_code: latest version code
    private int appVersionCode;
    // is_preload_ads: native preloading, "0" = off
    private String preloadAds;
    // is_adslog: "1" shows the hint logs and toasts
    private String adsLog;
    // is_ads_onback
    private int adsOnBack;
    // app_open_onstart: splash ad 1 = app-open, 2 = AdLauncher
    private int appOpenOnStart;
    // is_app_open_fail
    private String appOpenFail;
    // set once the start-screen app-open fallback was used
    private boolean firstFlag;
    private boolean secondFlag;
    private boolean thirdFlag;
    // is_interstitial_fail
    private String interstitialFail;
    // is_native_fail
    private String nativeFail;
    // native_priority
    private int nativePriority;
    // is_banner_fail
    private String bannerFail;
    // banner_priority
    private int bannerPriority;
    // appopen_ads_sequence: start-screen app-open codes in order, "0" = no fallback
    private String appOpenAdsSequence = "0";
    // is_inreview: 7 runs SetterSmokeTest
    private int inReview;
    // is_preload_native_ads: 1 = the preload variant of the native slot
    private int preloadNativeAds;
    // is_show_extra_native: "1" repeats the list ad
    private String showExtraNative;
    // native_button_color
    private String nativeButtonColor;
    // native_background_color
    private String nativeBackgroundColor;
    // hide_navigation_menu
    private int hideNavigationMenu;
    // native_ad_list_pos: list ad every n rows
    private int nativeAdListPos;
    // is_preload_banner_ads: 1 = the preload variant of the banner slot
    private int preloadBannerAds;
    // app_open_on_settings: 0 = no app-open ad after the settings round trip
    private int appOpenOnSettings;
    // tabmenu_ad_priority: ad on tab clicks (> 0)
    private int tabMenuAdPriority;
    // interstitial_ad_time: seconds between click ads
    private int interstitialAdTime;
    // native_request: reload the preloaded native after showing (> 0)
    private int nativeRequest;
    // app_open_on_charging_act
    private int appOpenOnChargingAct;
    // show_start_tutorial: 1 = tips screen first
    private int showStartTutorial;
    // ads_on_stop_btn: 1 = ad when leaving the alarm and PIN screens
    private int adsOnStopBtn;
    // 2 = shimmer while a banner loads (no server key writes it)
    private int bannerShimmerMode;
    // 2 = shimmer while a native ad loads (no server key writes it)
    private int nativeShimmerMode;
    // 1 = the charging animation closes after 1 s (no server key writes it)
    private int delayMode;
    // written by SetterSmokeTest only
    private String nativeBannerId;
    private String rewardedInterstitialId;
    private String fbBannerId;
    private int fbAdsStatus;
    private String adxInterstitialId;
    private String adxNativeId;
    private String adxBannerId;
    private int adxAdsStatus;
    private String customBannerImage;
    private String customInterstitialImage;
    private String customBannerLink;
    private String customInterstitialLink;
    private String customNativeImage;
    private String customNativeLink;
    private String customAppName;
    private String customAppIcon;
    private int customAdsStatus;
    private int clickCount;
    private int backClickCount;
    private int rateDialogCount;
    private int rateShownCount;

    public int getAdsPriority() { return adsPriority; }
    public void setAdsPriority(int adsPriority) { this.adsPriority = adsPriority; }
    public String getGoogleBanner() { return googleBanner; }
    public void setGoogleBanner(String googleBanner) { this.googleBanner = googleBanner; }
    public int getShowRate() { return showRate; }
    public void setShowRate(int showRate) { this.showRate = showRate; }
    public String getAdsSequence() { return adsSequence; }
    public void setAdsSequence(String adsSequence) { this.adsSequence = adsSequence; }
    public int getUpdate() { return update; }
    public void setUpdate(int update) { this.update = update; }
    public String getShowNative() { return showNative; }
    public void setShowNative(String showNative) { this.showNative = showNative; }
    public String getShowBanner() { return showBanner; }
    public void setShowBanner(String showBanner) { this.showBanner = showBanner; }
    public String getShowReward() { return showReward; }
    public void setShowReward(String showReward) { this.showReward = showReward; }
    public String getAppOpen() { return appOpen; }
    public void setAppOpen(String appOpen) { this.appOpen = appOpen; }
    public String getGoogleNative() { return googleNative; }
    public void setGoogleNative(String googleNative) { this.googleNative = googleNative; }
    public String getGoogleInterstitial() { return googleInterstitial; }
    public void setGoogleInterstitial(String googleInterstitial) { this.googleInterstitial = googleInterstitial; }
    public String getGoogleReward() { return googleReward; }
    public void setGoogleReward(String googleReward) { this.googleReward = googleReward; }
    public String getGoogleAppOpen() { return googleAppOpen; }
    public void setGoogleAppOpen(String googleAppOpen) { this.googleAppOpen = googleAppOpen; }
    public String getFacebookNativeBanner() { return facebookNativeBanner; }
    public void setFacebookNativeBanner(String facebookNativeBanner) { this.facebookNativeBanner = facebookNativeBanner; }
    public String getFacebookNative() { return facebookNative; }
    public void setFacebookNative(String facebookNative) { this.facebookNative = facebookNative; }
    public String getFacebookInterstitial() { return facebookInterstitial; }
    public void setFacebookInterstitial(String facebookInterstitial) { this.facebookInterstitial = facebookInterstitial; }
    public int getAppVersionCode() { return appVersionCode; }
    public void setAppVersionCode(int appVersionCode) { this.appVersionCode = appVersionCode; }
    public String getPreloadAds() { return preloadAds; }
    public void setPreloadAds(String preloadAds) { this.preloadAds = preloadAds; }
    public String getAdsLog() { return adsLog; }
    public void setAdsLog(String adsLog) { this.adsLog = adsLog; }
    public void setAdsOnBack(int adsOnBack) { this.adsOnBack = adsOnBack; }
    public int getAppOpenOnStart() { return appOpenOnStart; }
    public void setAppOpenOnStart(int appOpenOnStart) { this.appOpenOnStart = appOpenOnStart; }
    public void setAppOpenFail(String appOpenFail) { this.appOpenFail = appOpenFail; }
    public boolean isFirstFlag() { return firstFlag; }
    public void setFirstFlag(boolean firstFlag) { this.firstFlag = firstFlag; }
    public void setSecondFlag(boolean secondFlag) { this.secondFlag = secondFlag; }
    public void setThirdFlag(boolean thirdFlag) { this.thirdFlag = thirdFlag; }
    public void setInterstitialFail(String interstitialFail) { this.interstitialFail = interstitialFail; }
    public void setNativeFail(String nativeFail) { this.nativeFail = nativeFail; }
    public void setNativePriority(int nativePriority) { this.nativePriority = nativePriority; }
    public void setBannerFail(String bannerFail) { this.bannerFail = bannerFail; }
    public void setBannerPriority(int bannerPriority) { this.bannerPriority = bannerPriority; }
    public String getAppOpenAdsSequence() { return appOpenAdsSequence; }
    public void setAppOpenAdsSequence(String appOpenAdsSequence) { this.appOpenAdsSequence = appOpenAdsSequence; }
    public int getInReview() { return inReview; }
    public void setInReview(int inReview) { this.inReview = inReview; }
    public int getPreloadNativeAds() { return preloadNativeAds; }
    public void setPreloadNativeAds(int preloadNativeAds) { this.preloadNativeAds = preloadNativeAds; }
    public String getShowExtraNative() { return showExtraNative; }
    public void setShowExtraNative(String showExtraNative) { this.showExtraNative = showExtraNative; }
    public String getNativeButtonColor() { return nativeButtonColor; }
    public void setNativeButtonColor(String nativeButtonColor) { this.nativeButtonColor = nativeButtonColor; }
    public String getNativeBackgroundColor() { return nativeBackgroundColor; }
    public void setNativeBackgroundColor(String nativeBackgroundColor) { this.nativeBackgroundColor = nativeBackgroundColor; }
    public int getHideNavigationMenu() { return hideNavigationMenu; }
    public void setHideNavigationMenu(int hideNavigationMenu) { this.hideNavigationMenu = hideNavigationMenu; }
    public int getNativeAdListPos() { return nativeAdListPos; }
    public void setNativeAdListPos(int nativeAdListPos) { this.nativeAdListPos = nativeAdListPos; }
    public int getPreloadBannerAds() { return preloadBannerAds; }
    public void setPreloadBannerAds(int preloadBannerAds) { this.preloadBannerAds = preloadBannerAds; }
    public int getAppOpenOnSettings() { return appOpenOnSettings; }
    public void setAppOpenOnSettings(int appOpenOnSettings) { this.appOpenOnSettings = appOpenOnSettings; }
    public int getTabMenuAdPriority() { return tabMenuAdPriority; }
    public void setTabMenuAdPriority(int tabMenuAdPriority) { this.tabMenuAdPriority = tabMenuAdPriority; }
    public int getInterstitialAdTime() { return interstitialAdTime; }
    public void setInterstitialAdTime(int interstitialAdTime) { this.interstitialAdTime = interstitialAdTime; }
    public int getNativeRequest() { return nativeRequest; }
    public void setNativeRequest(int nativeRequest) { this.nativeRequest = nativeRequest; }
    public int getAppOpenOnChargingAct() { return appOpenOnChargingAct; }
    public void setAppOpenOnChargingAct(int appOpenOnChargingAct) { this.appOpenOnChargingAct = appOpenOnChargingAct; }
    public int getShowStartTutorial() { return showStartTutorial; }
    public void setShowStartTutorial(int showStartTutorial) { this.showStartTutorial = showStartTutorial; }
    public int getAdsOnStopBtn() { return adsOnStopBtn; }
    public void setAdsOnStopBtn(int adsOnStopBtn) { this.adsOnStopBtn = adsOnStopBtn; }
    public int getBannerShimmerMode() { return bannerShimmerMode; }
    public int getNativeShimmerMode() { return nativeShimmerMode; }
    public int getDelayMode() { return delayMode; }
    public void setNativeBannerId(String nativeBannerId) { this.nativeBannerId = nativeBannerId; }
    public void setRewardedInterstitialId(String rewardedInterstitialId) { this.rewardedInterstitialId = rewardedInterstitialId; }
    public void setFbBannerId(String fbBannerId) { this.fbBannerId = fbBannerId; }
    public void setFbAdsStatus(int fbAdsStatus) { this.fbAdsStatus = fbAdsStatus; }
    public void setAdxInterstitialId(String adxInterstitialId) { this.adxInterstitialId = adxInterstitialId; }
    public void setAdxNativeId(String adxNativeId) { this.adxNativeId = adxNativeId; }
    public void setAdxBannerId(String adxBannerId) { this.adxBannerId = adxBannerId; }
    public void setAdxAdsStatus(int adxAdsStatus) { this.adxAdsStatus = adxAdsStatus; }
    public void setCustomBannerImage(String customBannerImage) { this.customBannerImage = customBannerImage; }
    public void setCustomInterstitialImage(String customInterstitialImage) { this.customInterstitialImage = customInterstitialImage; }
    public void setCustomBannerLink(String customBannerLink) { this.customBannerLink = customBannerLink; }
    public void setCustomInterstitialLink(String customInterstitialLink) { this.customInterstitialLink = customInterstitialLink; }
    public void setCustomNativeImage(String customNativeImage) { this.customNativeImage = customNativeImage; }
    public void setCustomNativeLink(String customNativeLink) { this.customNativeLink = customNativeLink; }
    public void setCustomAppName(String customAppName) { this.customAppName = customAppName; }
    public void setCustomAppIcon(String customAppIcon) { this.customAppIcon = customAppIcon; }
    public void setCustomAdsStatus(int customAdsStatus) { this.customAdsStatus = customAdsStatus; }
    public void setClickCount(int clickCount) { this.clickCount = clickCount; }
    public void setBackClickCount(int backClickCount) { this.backClickCount = backClickCount; }
    public void setRateDialogCount(int rateDialogCount) { this.rateDialogCount = rateDialogCount; }
    public void setRateShownCount(int rateShownCount) { this.rateShownCount = rateShownCount; }
}
