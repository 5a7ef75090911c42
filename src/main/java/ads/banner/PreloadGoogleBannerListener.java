/*
 * Receives the outcome of the AdView load started by GoogleBannerLoader. On success it stores the
 * view in BannerPreloader.preloadedAd for the next show; on failure it destroys the view and asks
 * BannerFailFallback for the next type in the sequence. The loader reference supplies the
 * activity, layout, shimmer and the failed type.
 */
package ads.banner;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import ads2.AdManager;
import ads2.AppManageUtils;

class PreloadGoogleBannerListener extends AdListener {
    final GoogleBannerLoader googleBannerLoader;
    final AdView adView;

    PreloadGoogleBannerListener(GoogleBannerLoader googleBannerLoader, AdView adView) {
        this.googleBannerLoader = googleBannerLoader;
        this.adView = adView;
    }

    @Override
    public void onAdClosed() {
        Log.d("PreloadBannerAd", "onAdClosed: Google Banner");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // The listener is detached and the view destroyed before the fallback starts, so this
        // AdView fires no further callbacks and is never stored.
        adView.setAdListener(null);
        adView.destroy();
        BannerPreloader.preloadedAd = null;
        AppManageUtils.showHintToastMessage(googleBannerLoader.mActivity, "onAdFailedToLoad: Google Banner") ;
        AppManageUtils.showHintLogMessage("PreloadBannerAd", "onAdFailedToLoad: Google Banner");
        BannerFailFallback.showFallbackBanner(googleBannerLoader.adsLayout, googleBannerLoader.mActivity, googleBannerLoader.adsIdType, googleBannerLoader.shimmer);
    }

    @Override
    public void onAdClicked() {
        Log.d("PreloadBannerAd", "onAdClicked: Google Banner");
    }

    @Override
    public void onAdLoaded() {
        AdManager.hideShimmer(googleBannerLoader.shimmer) ;
        // This overwrites whatever ad was preloaded before. The view stays unattached until
        // showOrLoadBanner adds it to a layout.
        BannerPreloader.preloadedAd = adView;
        AppManageUtils.showHintToastMessage(googleBannerLoader.mActivity.getApplicationContext(), "onAdLoaded: Google Banner") ;
        AppManageUtils.showHintLogMessage("PreloadBannerAd", "onAdLoaded: Google Banner");
    }

    @Override
    public void onAdOpened() {
        Log.d("PreloadBannerAd", "onAdOpened: Google Banner");
    }
}
