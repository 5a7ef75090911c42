/*
 * Makes one fallback attempt after a native preload fails: it asks AdSequence for the type after
 * the failed one and loads a Google or Facebook ad to match. A success replaces
 * PreloadNativeAd.loadedNativeAd. Failures are only logged, with no broadcast and no further
 * retry, so the chain ends after this attempt. Unlike the first attempt, no timer runs, and the
 * Facebook request sets no media cache flag.
 */
package ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import ads2.AdSequence;
import ads2.AppManageUtils;
import config.AdType;

public class PreloadNativeAdOnFail {

    /**
     * A null next type ends the chain. A type matching none of g, gs, f or fs also does nothing.
     * In both cases the container's visibility is left unchanged. Matching follows the same rules
     * as loadPreloadNativeSequence: contains for Google, exact match for Facebook.
     */
    public static void retryPreloadNativeAd(LinearLayout adsLayout,Activity activity, String preloadSequnceAd) {
        String preloadSequnceAdNew = AdSequence.getNextAdType(preloadSequnceAd);
        AppManageUtils.showHintLogMessage("PreloadNativeAdOnFail", "Native Ad Fail Ad Type: " + preloadSequnceAd+ "  New Load --> "+preloadSequnceAdNew);
        if(preloadSequnceAdNew==null){
            return;
        }
        if (preloadSequnceAdNew.contains(AdType.gs.name()) || preloadSequnceAdNew.contains(AdType.g.name())) {
            preloadGoogleNativeOnFail(adsLayout,activity, AdSequence.getGoogleNativeId(activity, preloadSequnceAdNew));
        } else if (preloadSequnceAdNew.equals(AdType.f.name())) {
            preloadFacebookNativeOnFail(adsLayout,activity, AdSequence.getFacebookNativeId(activity, AdType.f.name()));
        } else if (preloadSequnceAdNew.equals(AdType.fs.name())) {
            preloadFacebookNativeOnFail(adsLayout,activity, AdSequence.getFacebookNativeId(activity, AdType.fs.name()));
        }
    }

    public static void preloadFacebookNativeOnFail(LinearLayout adsLayout, Activity activity, String Facebook_Id) {

        // A missing id hides the container, as the first attempt does, but sends no broadcast.
        if (Facebook_Id != null && Facebook_Id.trim().length() > 0) {
            final NativeAd nativeAd = new NativeAd(activity, Facebook_Id);
            NativeAdListener nativeAdListener = new NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    Log.d("PreloadNativeAdOnFail", "onMediaDownloaded: Facebook Native");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    AppManageUtils.showHintLogMessage("PreloadNativeAdOnFail", "onError: Facebook Native");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed
                    AppManageUtils.showHintLogMessage("PreloadNativeAdOnFail", "onAdLoaded: Facebook Native");
                    // This write is the only effect of a successful retry; the ad is shown by the
                    // next showNativeAdInternal call that finds it.
                    PreloadNativeAd.loadedNativeAd = nativeAd;
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    Log.d("PreloadNativeAdOnFail", "onAdClicked: Facebook Native");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.d("PreloadNativeAdOnFail", "onLoggingImpression: Facebook Native");
                }
            };

            // Request an ad
            nativeAd.loadAd(
                    nativeAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());
        } else {
            adsLayout.setVisibility(View.GONE);
            AppManageUtils.showHintLogMessage("PreloadNativeAdOnFail", "loadNativeAdForFacebook: ad id not found");
        }
    }

    /**
     * Makes the same request as PreloadNativeAd.preloadGoogleNative, muted video start included,
     * but with no timer, no broadcast and no further retry.
     */
    public static void preloadGoogleNativeOnFail(LinearLayout adsLayout,Activity activity, String Google_Id) {
        if (Google_Id != null && Google_Id.trim().length() > 0) {
            AdLoader.Builder builder = new AdLoader.Builder(activity, Google_Id);

            builder.withAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    AppManageUtils.showHintLogMessage("PreloadNativeAdOnFail", "onAdLoaded: Google Native");
                }
            });

            builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {
                    AppManageUtils.showHintLogMessage("PreloadNativeAdOnFail", "onNativeAdLoaded: Google Native");
                    // Overwrites whatever ad the slot held, including one loaded by a slower
                    // earlier request.
                    PreloadNativeAd.loadedNativeAd = unifiedNativeAd;
                }
            });

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                    .build();
            builder.withNativeAdOptions(adOptions);

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    AppManageUtils.showHintLogMessage("PreloadNativeAdOnFail", "onAdFailedToLoad: Google Native");
                }
            }).build().loadAd(new AdRequest.Builder().build());
        } else {
            // Hides the container when no Google id is available, and sends no broadcast.
            adsLayout.setVisibility(View.GONE);
            AppManageUtils.showHintLogMessage("PreloadNativeAdOnFail", "loadNativeAdForGoogle: ad id not found");
        }
    }
}
