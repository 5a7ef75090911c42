/*
 * Loads one replacement banner after the first choice has failed. showFallbackBanner asks
 * AdSequence for the type that follows the failed one, then routes to the Google or Facebook
 * loader. Both loaders write the outcome into BannerPreloader.preloadedAd (the ad on success, null
 * on failure) and do not attach the ad to the layout, so it appears on the next
 * BannerPreloader.showOrLoadBanner call. A failed fallback load only hides the shimmer and does
 * not start another fallback.
 */
package ads.banner;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.shimmer.ShimmerFrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import ads2.AdManager;
import ads2.AdSequence;
import ads2.AppManageUtils;

import config.AdType;

public class BannerFailFallback {

    /**
     * A null or blank id skips the request and collapses the layout without touching the shimmer.
     * Otherwise the only result is the shared preloadedAd slot: it becomes the ad on success or
     * null on error, and the shimmer is hidden in both cases.
     */
    public static void loadFacebookBannerOnFail (LinearLayout adsLayout, Activity mActivity, String fbIdBanner, ShimmerFrameLayout shimmer) {
        if (fbIdBanner != null && fbIdBanner.trim().length() > 0) {
            NativeBannerAd nativeBannerAd = new NativeBannerAd(mActivity, fbIdBanner);
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    BannerPreloader.preloadedAd = nativeBannerAd ;
                    AdManager.hideShimmer(shimmer) ;
                    AppManageUtils.showHintLogMessage("PreloadBannerAdFail", "onAdLoaded: Facebook Native Banner");
                }

                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    BannerPreloader.preloadedAd = null ;
                    AdManager.hideShimmer(shimmer) ;
                    AppManageUtils.showHintLogMessage("PreloadBannerAdFail", "onError: Facebook Native Banner");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("PreloadBannerAdFail", "onAdClicked: Facebook Native Banner");
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.d("PreloadBannerAdFail", "onMediaDownloaded: Facebook Native Banner");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("PreloadBannerAdFail", "onLoggingImpression: Facebook Native Banner");
                }
            };

            // The listener goes in through the load config built here. loadAd starts an
            // asynchronous request, so the callbacks above fire later, possibly after the caller
            // has returned.
            NativeBannerAd.NativeAdLoadConfigBuilder loadConfig = nativeBannerAd.buildLoadAdConfig();
            NativeBannerAd.NativeLoadAdConfig loadAdConfig = loadConfig.withAdListener(nativeAdListener).build();
            nativeBannerAd.loadAd(loadAdConfig);
        }
        else {
            adsLayout.setVisibility(View.GONE);
            AppManageUtils.showHintLogMessage("PreloadBannerAdFail", "loadAdForFacebookNativeBanner: no ad id found") ;
        }
    }

    /**
     * The collapsible extras are never added here, so the fallback is always a plain inline
     * adaptive banner.
     */
    public static void loadGoogleBannerOnFail (final LinearLayout adsLayout, final Activity mActivity, String googleBannerId, ShimmerFrameLayout shimmer) {
        if (googleBannerId != null && googleBannerId.trim().length() > 0) {
            // The layout is made visible before posting because a GONE view is not laid out and
            // would report a width of 0 to the runnable.
            adsLayout.setVisibility(View.VISIBLE);
            // post defers the work to the UI thread until pending layout has run. If the device is
            // offline at that moment, the layout is hidden and no request is made.
            adsLayout.post(() -> {
                if (AppManageUtils.isNetworkConnected(mActivity)) {
                    final AdView adView = new AdView(mActivity);

                    Display display = mActivity.getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);

                    float density = outMetrics.density;
                    float adWidthPixels = adsLayout.getWidth();

                    // If the ad hasn't been laid out, default to the full screen width
                    if (adWidthPixels == 0) {
                        adWidthPixels = outMetrics.widthPixels;
                    }

                    // Converts pixels to dp for the adaptive size API, truncating the result. For
                    // example, a 1080 px layout at density 2.75 gives 392.7, stored as 392 dp.
                    int adWidth = (int) (adWidthPixels / density);
                    // 100 is the maximum height in dp that the inline adaptive banner may take.
                    // This fallback never sends the collapsible extras.
                    adView.setAdSize(AdSize.getInlineAdaptiveBannerAdSize(adWidth, 100));
                    adView.setAdUnitId(googleBannerId);

                    AdRequest.Builder adRequestBuilder =
                            new AdRequest.Builder();

                    adView.loadAd(adRequestBuilder.build());

                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // The view is stored, not attached. The next showOrLoadBanner removes
                            // it from any parent and adds it to its own layout.
                            BannerPreloader.preloadedAd = adView ;
                            AdManager.hideShimmer(shimmer) ;
                            AppManageUtils.showHintLogMessage("PreloadBannerAdFail", "onAdLoaded: Google Banner");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            BannerPreloader.preloadedAd = null ;
                            AdManager.hideShimmer(shimmer) ;
                            AppManageUtils.showHintLogMessage("PreloadBannerAdFail", "onAdFailedToLoad: Google Banner");
                        }

                        @Override
                        public void onAdOpened() {
                            Log.d("PreloadBannerAdFail", "onAdOpened: Google Banner");
                        }

                        @Override
                        public void onAdClicked() {
                            Log.d("PreloadBannerAdFail", "onAdClicked: Google Banner");
                        }

                        @Override
                        public void onAdClosed() {
                            Log.d("PreloadBannerAdFail", "onAdClosed: Google Banner");
                        }

                    });
                }
                else
                {
                    adsLayout.setVisibility(View.GONE);
                }
            });
        }
        else {
            adsLayout.setVisibility(View.GONE);
            AppManageUtils.showHintLogMessage("PreloadBannerAdFail", "loadAdForGoogleBanner: no ad id found");
        }
    }

    /**
     * Picks the type that follows failedAdType in the sequence and loads it once. A null result hides
     * the layout and stops the shimmer.
     */
    public static void showFallbackBanner(final LinearLayout adsLayout, final Activity mActivity, String failedAdType, ShimmerFrameLayout shimmer) {
        // failedAdType is the type whose load just failed, for example the adsIdType passed down
        // by a load callback. A null result means the sequence has nothing after it.
        String nextAdType = AdSequence.getNextAdType(failedAdType);
        AppManageUtils.showHintLogMessage("PreloadBannerAdFail", "Banner Ad Fail Ad Type: " + failedAdType + "  New Load --> " + nextAdType);
        if (nextAdType != null) {
            // Google types are matched by substring, so any type name containing g (including gs)
            // takes this branch. Facebook types must equal f or fs exactly, and are only reached
            // when the name has no g.
            if (nextAdType.contains(AdType.gs.name()) || nextAdType.contains(AdType.g.name())) {
                String gBannerId = AdSequence.getGoogleBannerId(mActivity, nextAdType) ;
                loadGoogleBannerOnFail(adsLayout, mActivity, gBannerId, shimmer) ;
            }
            else if (nextAdType.equals(AdType.f.name())) {
                // The f and fs branches differ only in the type name handed to AdSequence, which
                // returns the matching Facebook banner id.
                String fBannerId = AdSequence.getFacebookBannerId(mActivity, AdType.f.name());
                loadFacebookBannerOnFail(adsLayout, mActivity, fBannerId, shimmer) ;
            }
            else if (nextAdType.equals(AdType.fs.name())) {
                String fsBannerId = AdSequence.getFacebookBannerId(mActivity, AdType.fs.name());
                loadFacebookBannerOnFail(adsLayout, mActivity, fsBannerId, shimmer) ;
            }
            else {
                // A type that matches no branch ends the chain in the same way as an empty
                // sequence: the layout is hidden and the shimmer stopped.
                AppManageUtils.showHintLogMessage("PreloadBannerAdFail", "showAdOnBannerFail: No Match Sequnce") ;
                adsLayout.setVisibility(View.GONE);
                AdManager.hideShimmer(shimmer) ;
            }
        }
        else {
            AppManageUtils.showHintLogMessage("PreloadBannerAdFail", "showAdOnBannerFail: Empty Sequnce") ;
            adsLayout.setVisibility(View.GONE);
            AdManager.hideShimmer(shimmer) ;
        }
    }

}
