package ads2;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import config.AdConfig;
import config.AdType;

/**
 * Reads the ad sequences of the remote config: which ad kinds are on (show_native, show_banner,
 * show_reward: "0" or blank is off), which type (g, gs, f, fs) comes next, which type follows a
 * failed one, and the ad id for a type. A sequence is a comma-separated list of types, e.g. "g,f"
 * (ads_sequence for the ads in slots and the rewarded ad, appopen_ads_sequence for the start-screen
 * app-open ad). Id fields may hold two comma-separated ids: g and f use the first, gs and fs the
 * second (or the first when only one is given). Each kind takes its turns in the sequence on its own
 * "my_pref_av" counter, which ApiManager resets.
 */
public class AdSequence {

    private static AdConfig config() {
        return AdManager.getAdConfig();
    }

    private static List<String> codes(String sequence) {
        List<String> codes = new ArrayList<>();
        if (sequence != null && !sequence.trim().equals("0")) {
            for (String code : sequence.split(",")) {
                if (code.trim().length() > 0) {
                    codes.add(code.trim());
                }
            }
        }
        return codes;
    }

    private static boolean isOn(String sequence) {
        return !codes(sequence).isEmpty();
    }

    /** The type whose turn it is; the next call gives the following one. "" when the sequence is off. */
    private static String nextInTurn(Activity activity, String sequence, String positionKey) {
        List<String> codes = codes(sequence);
        if (codes.isEmpty()) {
            return "";
        }
        int position = PrefsHelper.getIntPref(activity, positionKey, 0);
        PrefsHelper.putIntPref(activity, positionKey, position + 1);
        return codes.get(position % codes.size());
    }

    /** The type that follows the given one in the sequence, or null at its end. */
    private static String following(String sequence, String type) {
        List<String> codes = codes(sequence);
        int index = codes.indexOf(type);
        if (index >= 0 && index + 1 < codes.size()) {
            return codes.get(index + 1);
        }
        return null;
    }

    private static String idFor(String ids, String type) {
        List<String> list = codes(ids);
        if (list.isEmpty() || type == null) {
            return "";
        }
        boolean second = type.contains(AdType.gs.name()) || type.equals(AdType.fs.name());
        return second && list.size() > 1 ? list.get(1) : list.get(0);
    }

    /** Native ads (the slots filled through AdManager.showBannerAd*). */
    public static boolean canShowBannerAd(Activity activity) {
        return config() != null && isOn(config().getShowNative());
    }

    /** Banners (the slots filled through AdManager.showNativeAd*). */
    public static boolean canShowNativeAd(Activity activity) {
        return config() != null && isOn(config().getShowBanner());
    }

    public static boolean canShowNavigationAd(Activity activity) {
        return config() != null && config().getAdsPriority() > 0;
    }

    public static boolean isNavigationAdEnabled(Activity activity) {
        return config() != null && config().getTabMenuAdPriority() > 0;
    }

    public static boolean isNativeReloadEnabled(Activity activity) {
        return config() != null && config().getNativeRequest() > 0;
    }

    /** True on every show_rate-th offer. */
    public static boolean shouldShowRate(Activity activity) {
        int offers = PrefsHelper.getIntPref(activity, "RateOfferCount", 0) + 1;
        PrefsHelper.putIntPref(activity, "RateOfferCount", offers);
        return config() != null && config().getShowRate() > 0 && offers % config().getShowRate() == 0;
    }

    /** Starts every sequence again from its first type. */
    public static void start(Activity activity) {
        PrefsHelper.putIntPref(activity, "NativeAdPriority", 0);
        PrefsHelper.putIntPref(activity, "BannerAdPriority", 0);
        PrefsHelper.putIntPref(activity, "RewardedAdPosition", 0);
    }

    public static String getNativeAdType(Activity activity) {
        return config() == null ? "" : nextInTurn(activity, config().getAdsSequence(), "NativeAdPriority");
    }

    public static String getBannerAdType(Activity activity) {
        return config() == null ? "" : nextInTurn(activity, config().getAdsSequence(), "BannerAdPriority");
    }

    /** The rewarded type whose turn it is; "" while show_reward is off. */
    public static String getRewardedType(Activity activity) {
        return config() == null || !isOn(config().getShowReward()) ? "" : nextInTurn(activity, config().getAdsSequence(), "RewardedAdPosition");
    }

    /** The type that follows failedType in ads_sequence, or null. */
    public static String getNextAdType(String failedType) {
        return config() == null ? null : following(config().getAdsSequence(), failedType);
    }

    public static String getGoogleNativeId(Activity activity, String type) {
        return config() == null ? "" : idFor(config().getGoogleNative(), type);
    }

    public static String getFacebookNativeId(Activity activity, String type) {
        return config() == null ? "" : idFor(config().getFacebookNative(), type);
    }

    public static String getGoogleBannerId(Activity activity, String type) {
        return config() == null ? "" : idFor(config().getGoogleBanner(), type);
    }

    public static String getFacebookBannerId(Activity activity, String type) {
        return config() == null ? "" : idFor(config().getFacebookNativeBanner(), type);
    }

    public static String getRewardedAdId(Activity activity, String type) {
        return config() == null ? "" : idFor(config().getGoogleReward(), type);
    }

    /** The app-open code tried first at start: the first of appopen_ads_sequence, else g. */
    public static String getAppOpenPlaceName(Activity activity) {
        List<String> codes = config() == null ? new ArrayList<String>() : codes(config().getAppOpenAdsSequence());
        return codes.isEmpty() ? AdType.g.name() : codes.get(0);
    }

    /** The app-open ad id for an app-open code. */
    public static String getAdForPlace(Activity activity, String place) {
        return config() == null ? "" : idFor(config().getGoogleAppOpen(), place);
    }

    /** The app-open code that follows callFrom in appopen_ads_sequence, or null. */
    public static String getNextAdCode(String callFrom) {
        return config() == null ? null : following(config().getAppOpenAdsSequence(), callFrom);
    }
}
