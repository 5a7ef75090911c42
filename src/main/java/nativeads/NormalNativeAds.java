/*
 * Picks the native ad code whose turn it is from AdSequence and fills the given slot with it.
 * showNativeAd first checks the network and the loaded config, then sends Google codes to
 * loadGoogleNative and Facebook codes to NativeAdHelper. loadGoogleNative starts an asynchronous
 * AdLoader request: its success callback inflates the ad through PreloadNativeAd, and its failure
 * callback either passes the slot to BannerAdHelper or hides it. The slot and shimmer views are
 * shared by these paths, so whichever path ends the request also settles their visibility.
 */
package nativeads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.shiv.batterychargeralarm.R;

import ads.PreloadNativeAd;
import ads2.AdManager;
import ads2.AdSequence;
import ads2.AppManageUtils;
import app.ads.BannerAdHelper;
import app.ads.NativeAdHelper;
import config.AdType;

/**
 * The "load now and show" native ad (PreloadNativeAd's counterpart): the type whose turn it is is
 * loaded straight into the slot. A failed load goes down the next-type chain when isLoadIfFail is
 * set, otherwise the slot is hidden.
 */
public class NormalNativeAds {

    public static void showNativeAd(Activity activity, String sizeType, LinearLayout adsLayout, ShimmerFrameLayout shimmerLayout, boolean isLoadIfFail) {
        // The fixed-id lookup happens only when both views are missing; passing just one leaves
        // the other as given.
        if (adsLayout == null && shimmerLayout == null) {
            adsLayout = activity.findViewById(R.id.adsLayout);
            shimmerLayout = activity.findViewById(R.id.shimmerLayout);
        }
        // With no network or no config there is nothing to load, so the slot is hidden and the
        // shimmer stopped, leaving no empty placeholder.
        if (!AppManageUtils.isNetworkConnected(activity) || AdManager.getAdConfig() == null) {
            AppManageUtils.showHintLogMessage("NormalNativeAds", "showNativeAd: Empty Sequnce");
            adsLayout.setVisibility(View.GONE);
            AdManager.hideShimmer(shimmerLayout);
            return;
        }
        String adType = AdSequence.getNativeAdType(activity);
        // Google codes are matched with contains, and "gs" contains "g", so both Google codes take
        // this branch. Facebook codes must match exactly, so "fs" or "f" go below.
        if (adType.contains(AdType.gs.name()) || adType.contains(AdType.g.name())) {
            loadGoogleNative(activity, sizeType, adsLayout, shimmerLayout, AdSequence.getGoogleNativeId(activity, adType), adType, isLoadIfFail);
        } else if (adType.equals(AdType.f.name()) || adType.equals(AdType.fs.name())) {
            // NativeAdHelper shows the shimmer, fills the slot and on error tries the next type.
            NativeAdHelper.loadFacebookNativeAd(adsLayout, activity, AdSequence.getFacebookNativeId(activity, adType), sizeType, adType, shimmerLayout);
        } else {
            // An empty or unknown code, such as one not in AdType, leaves the slot hidden.
            AppManageUtils.showHintLogMessage("NormalNativeAds", "showNativeAd: No Match Sequnce");
            adsLayout.setVisibility(View.GONE);
            AdManager.hideShimmer(shimmerLayout);
        }
    }

    public static void loadGoogleNative(final Activity activity, final String sizeType, final LinearLayout adsLayout, final ShimmerFrameLayout shimmerLayout, String googleId, final String adType, final boolean isLoadIfFail) {
        // A null id, an empty id or one of only spaces (trimmed to length 0) ends here, before any
        // shimmer shows.
        if (googleId == null || googleId.trim().length() == 0) {
            adsLayout.setVisibility(View.GONE);
            AdManager.hideShimmer(shimmerLayout);
            AppManageUtils.showHintLogMessage("NormalNativeAds", "loadGoogleNative: ad id not found");
            return;
        }
        AdManager.showShimmerForNativeAd(shimmerLayout);
        // Video creatives start muted.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                .build();
        // Returns at once; the callbacks below run later, possibly after the screen has closed.
        new AdLoader.Builder(activity, googleId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The shimmer is stopped before the finishing check, so it never keeps
                        // running even when the ad is dropped.
                        AdManager.hideShimmer(shimmerLayout);
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        // Clears any earlier ad or placeholder so the slot holds only this one.
                        adsLayout.removeAllViews();
                        adsLayout.setVisibility(View.VISIBLE);
                        PreloadNativeAd.inflateGoogleNativeAd(nativeAd, activity, adsLayout, sizeType);
                        AppManageUtils.showHintLogMessage("NormalNativeAds", "onNativeAdLoaded: Google Native");
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        AppManageUtils.showHintLogMessage("NormalNativeAds", "onAdFailedToLoad: Google Native");
                        // With the flag set, the failed code and size go to BannerAdHelper so
                        // another type can try; the slot and shimmer are then left to it.
                        if (isLoadIfFail) {
                            BannerAdHelper.showAdOnBannerFailure(adsLayout, activity, adType, shimmerLayout, sizeType);
                        } else {
                            adsLayout.setVisibility(View.GONE);
                            AdManager.hideShimmer(shimmerLayout);
                        }
                    }
                })
                .withNativeAdOptions(adOptions)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }
}
