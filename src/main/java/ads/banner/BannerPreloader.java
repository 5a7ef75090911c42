/*
 * Drives the banner slot with a show-then-load cycle. showOrLoadBanner first attaches whatever ad
 * sits in the static preloadedAd, then loadBanner starts loading the next one into that same slot.
 * loadBanner checks the network, the config and the showBanner flag, asks AdSequence for a type,
 * and dispatches to the Google path (a posted GoogleBannerLoader with
 * PreloadGoogleBannerListener), the Facebook native banner path, or NativeAdHelper. When a
 * first-choice load fails, its callback hands over to BannerFailFallback. Because the slot is
 * static, every caller shares one preloaded ad.
 */
package ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.shiv.batterychargeralarm.R;

import com.google.android.gms.ads.AdView;

import ads2.AdManager;
import ads2.AdSequence;
import ads2.AppManageUtils;

import app.ads.NativeAdHelper;

import adtypes.AdSize;
import config.AdConfig;
import config.AdType;

import java.util.ArrayList;
import java.util.List;

// Handles the preloading of banner ads based on the ad type taken from the app's ad sequence
// Google AdMob banner ads are integrated
// Facebook native banner and native ads are integrated
// A fallback ad mechanism is in place: if the selected ad source fails, the next ad type of the sequence is loaded

public class BannerPreloader {
    /**
     * Holds an AdView, a NativeBannerAd or null; showOrLoadBanner checks the runtime type to
     * decide how to attach it. The slot is not cleared when shown. Only a later load success or
     * failure replaces it, and whichever load finishes last wins.
     */
    public static Object preloadedAd = null ;

    /**
     * Reads AdManager's shared config on every call. loadBanner treats a null config as banners
     * being off, while renderFacebookAd assumes the config is non-null.
     */
    public static AdConfig getConfig() { return AdManager.adConfig; }


    /**
     * Shows the shimmer, then stores the ad on success. On error it clears the slot and passes
     * adsIdType to BannerFailFallback, so the next type in the sequence is tried once.
     */
    public static void loadFacebookBanner (LinearLayout adsLayout, final Activity mActivity, String fbId , String adsIdType, ShimmerFrameLayout shimmer) {
        if (fbId != null && fbId.trim().length() > 0) {
            AdManager.showShimmerForBanner(shimmer) ;
            NativeBannerAd nativeBannerAd = new NativeBannerAd(mActivity, fbId);
            NativeAdListener nativeAdListener = new NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.d("PreloadBannerAd", "onMediaDownloaded: Facebook Native Banner");
                }

                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    preloadedAd = null ;
                    AppManageUtils.showHintToastMessage(mActivity, "onError: Facebook Native Banner") ;
                    AppManageUtils.showHintLogMessage("PreloadBannerAd", "onError: Facebook Native Banner");
                    BannerFailFallback.showFallbackBanner(adsLayout, mActivity, adsIdType, shimmer);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdManager.hideShimmer(shimmer) ;
                    AppManageUtils.showHintToastMessage(mActivity, "onAdLoaded: Facebook Native Banner") ;
                    AppManageUtils.showHintLogMessage("PreloadBannerAd", "onAdLoaded: Facebook Native Banner");
                    // The shimmer is already hidden at this point. The ad is stored only if the
                    // callback reports the same instance this listener was built for.
                    if (nativeBannerAd == null || nativeBannerAd != ad) { return; }
                    preloadedAd = nativeBannerAd ;
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("PreloadBannerAd", "onAdClicked: Facebook Native Banner");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("PreloadBannerAd", "onLoggingImpression: Facebook Native Banner");
                }
            };
            NativeBannerAd.NativeAdLoadConfigBuilder loadConfig = nativeBannerAd.buildLoadAdConfig();
            NativeBannerAd.NativeLoadAdConfig loadAdConfig = loadConfig.withAdListener(nativeAdListener).build();
            nativeBannerAd.loadAd(loadAdConfig);
        }
        else {
            adsLayout.setVisibility(View.GONE);
            AppManageUtils.showHintLogMessage("PreloadBannerAd", "loadFacebookPrelaodAdForNativeBanner: no ad id found") ;
        }
    }


    /**
     * Visibility is set before posting so the layout gets measured and GoogleBannerLoader can read
     * its width. The runnable carries every argument because it runs after this method returns.
     */
    public static void loadGoogleBanner(LinearLayout adsLayout, final Activity mActivity,final String gBannerId, String adsIdType, ShimmerFrameLayout shimmer, boolean collapsibleBanner,int maxHeightForCollapsibleBanner) {
        if (gBannerId != null && gBannerId.trim().length() > 0) {
            adsLayout.setVisibility(View.VISIBLE);
            adsLayout.post(new GoogleBannerLoader(shimmer, mActivity, adsLayout, maxHeightForCollapsibleBanner, gBannerId, collapsibleBanner, adsIdType));
        }
        else {
            adsLayout.setVisibility(View.GONE);
            AppManageUtils.showHintLogMessage("PreloadBannerAd", "loadGooglePreloadAdForBanner: no ad id found");
        }
    }

    public static void loadBanner(final Activity mActivity, LinearLayout adsLayout, ShimmerFrameLayout shimmer,
                                  boolean facebookNative, boolean collapsibleBanner,
                                  int maxHeightForCollapsibleBanner) {
        String bannerAdType ;
        // Banners stay off unless the device is online, a config exists, and its showBanner value
        // is non-blank and not "0". Otherwise the layout is hidden and the shimmer stopped.
        if (AppManageUtils.isNetworkConnected(mActivity) && getConfig() != null &&
                getConfig().getShowBanner() != null && getConfig().getShowBanner().trim().length() > 0 &&
                !getConfig().getShowBanner().equals("0")) {
            bannerAdType = AdSequence.getBannerAdType(mActivity) ;
            // Uses the same routing as BannerFailFallback: any type containing g goes to Google,
            // while f and fs must match exactly.
            if (bannerAdType.contains(AdType.gs.name()) || bannerAdType.contains(AdType.g.name())) {
                String gBannerId = AdSequence.getGoogleBannerId(mActivity, bannerAdType) ;
                loadGoogleBanner(adsLayout, mActivity, gBannerId, bannerAdType, shimmer, collapsibleBanner, maxHeightForCollapsibleBanner) ;
            }
            else if (bannerAdType.equals(AdType.f.name())) {
                // With facebookNative set, NativeAdHelper fills the slot at MEDIUM size instead of
                // the native banner path, so preloadedAd is not written in this branch.
                if (facebookNative) {
                    String fNativeId = AdSequence.getFacebookNativeId(mActivity, AdType.f.name()) ;
                    NativeAdHelper.loadFacebookNativeAd(adsLayout, mActivity, fNativeId, AdSize.MEDIUM.name(), AdType.f.name(), shimmer);
                }
                else {
                    String fBId = AdSequence.getFacebookBannerId(mActivity, AdType.f.name());
                    loadFacebookBanner(adsLayout, mActivity, fBId, AdType.f.name(), shimmer) ;
                }
            }
            else if (bannerAdType.equals(AdType.fs.name())) {
                if (facebookNative) {
                    String fsNativeId = AdSequence.getFacebookNativeId(mActivity, AdType.fs.name()) ;
                    NativeAdHelper.loadFacebookNativeAd(adsLayout, mActivity, fsNativeId, AdSize.MEDIUM.name(), AdType.fs.name(), shimmer);
                }
                else {
                    String fsBId = AdSequence.getFacebookBannerId(mActivity, AdType.fs.name());
                    loadFacebookBanner(adsLayout, mActivity, fsBId, AdType.fs.name(), shimmer) ;
                }
            }
            else {
                AppManageUtils.showHintLogMessage("PreloadBannerAd", "loadPreloadBannerAd: No Match Sequnce") ;
                adsLayout.setVisibility(View.GONE);
                AdManager.hideShimmer(shimmer) ;
            }
        }
        else {
            AppManageUtils.showHintLogMessage("PreloadBannerAd", "loadPreloadBannerAd: Empty Sequnce") ;
            adsLayout.setVisibility(View.GONE);
            AdManager.hideShimmer(shimmer) ;
        }
    }

    /**
     * unregisterView comes first because the same ad object may still be registered with a layout
     * from an earlier show. Color.parseColor throws IllegalArgumentException if the configured
     * background string is not a valid color.
     */
    public static void renderFacebookAd(NativeBannerAd mAd, Activity mActivity, LinearLayout adsLayout) {
        mAd.unregisterView();
        adsLayout.setVisibility(View.VISIBLE);
        NativeAdLayout adView = new NativeAdLayout(mActivity);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        LinearLayout mView = (LinearLayout) inflater.inflate(R.layout.native_banner_facebook, adView, false);
        mView.setBackgroundColor(Color.parseColor(getConfig().getNativeBackgroundColor()));
        adView.addView(mView);
        // The ad view is appended rather than replacing existing children, so callers must clear
        // adsLayout first, as showOrLoadBanner does.
        adsLayout.addView(adView);
        RelativeLayout adChoicesContainer = mView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(mActivity, mAd, adView);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = mView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = mView.findViewById(R.id.native_ad_social_context);
        MediaView nativeAdCoverImage = mView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = mView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(mAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(mAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdSocialContext.setText(mAd.getAdSocialContext());
        nativeAdTitle.setText(mAd.getAdvertiserName());
        // Only the title and the call-to-action button react to clicks. The MediaView is passed
        // separately as the ad's icon view.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        mAd.registerViewForInteraction(mView, nativeAdCoverImage, clickableViews);
    }


    // Shows the preloaded banner ad, if available, and starts preloading the next one.
    // When neither layout is given, the activity's own adsLayout and shimmerLayout are used

    public static void showBannerAd(Activity activity, LinearLayout adsLayout,
                                    ShimmerFrameLayout shimmer, boolean isNativeAdForBanner,
                                    boolean isCollapsibleBanner,
                                    int maxHeightForCollapsibleBanner) {
        // The activity's adsLayout and shimmerLayout are looked up only when both arguments are
        // null. If just one is null, it is passed on as null.
        if (adsLayout == null && shimmer == null) {
            adsLayout = activity.findViewById(R.id.adsLayout) ;
            shimmer = activity.findViewById(R.id.shimmerLayout) ;
            showOrLoadBanner(activity, adsLayout, shimmer, isNativeAdForBanner, isCollapsibleBanner, maxHeightForCollapsibleBanner);
        } else {
            showOrLoadBanner(activity, adsLayout, shimmer, isNativeAdForBanner, isCollapsibleBanner, maxHeightForCollapsibleBanner);
        }
    }


    // Shows the preloaded banner ad, if any, then loads the next banner ad.
    // The type of ad (Google or Facebook) is determined based on the app's sequence

    public static void showOrLoadBanner(Activity activity, LinearLayout adsLayout,
                                        ShimmerFrameLayout shimmer, boolean isNativeAdForBanner,
                                        boolean isCollapsibleBanner,
                                        int maxHeightForCollapsibleBanner) {
        // The shimmer is hidden first because any preloaded ad is shown at once. The load paths
        // that loadBanner starts show the shimmer again while they work.
        AdManager.hideShimmer(shimmer);
        if (preloadedAd != null) {
            if (preloadedAd instanceof AdView) {
                adsLayout.setVisibility(View.VISIBLE);
                adsLayout.removeAllViews();
                // A view can have only one parent, so the AdView is first removed from the layout
                // where it was last shown, and that layout is hidden. Without this, addView would
                // throw IllegalStateException.
                if (((AdView) preloadedAd).getParent() != null) {
                    ((ViewGroup) ((AdView) preloadedAd).getParent()).setVisibility(View.GONE);
                    ((ViewGroup) ((AdView) preloadedAd).getParent()).removeView(((AdView) preloadedAd));
                }
                adsLayout.addView(((AdView) preloadedAd));
            } else if (preloadedAd instanceof NativeBannerAd) {
                adsLayout.setVisibility(View.VISIBLE);
                adsLayout.removeAllViews();
                renderFacebookAd((NativeBannerAd) preloadedAd, activity, adsLayout);
            }
        }
        // This runs even when nothing was shown. On a first call with an empty slot it only starts
        // a load, and the ad appears on a later call.
        BannerPreloader.loadBanner(activity, adsLayout, shimmer, isNativeAdForBanner, isCollapsibleBanner, maxHeightForCollapsibleBanner);
    }

}
