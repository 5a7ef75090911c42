package ads.banner;

import android.util.Log;

import h3.AdListener;
import h3.AdView;
import h3.LoadAdError;

import ads2.AdManager;
import ads2.AppManageUtils;

/**
 * Handles the result of one GoogleBannerLoader request. The loader supplies the activity, layout,
 * shimmer and ad type used by the fallback.
 */
class GoogleBannerListener extends AdListener {
    final GoogleBannerLoader googleBannerLoader;
    final AdView adView;

    GoogleBannerListener(GoogleBannerLoader googleBannerLoader, AdView adView) {
        this.googleBannerLoader = googleBannerLoader;
        this.adView = adView;
    }

    @Override
    public void e() {
        Log.d("PreloadBannerAd", "onAdClosed: Google Banner");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // The listener is removed before the fallback starts, so later callbacks from this failed
        // view no longer reach it.
        adView.setAdListener(null);
        adView.a();
        // Cleared so the next showOrLoadBanner shows no ad from an earlier load.
        BannerPreloader.preloadedAd = null;
        AppManageUtils.showHintToastMessage(googleBannerLoader.mActivity, "onAdFailedToLoad: Google Banner") ;
        AppManageUtils.showHintLogMessage("PreloadBannerAd", "onAdFailedToLoad: Google Banner");
        BannerFailFallback.showFallbackBanner(googleBannerLoader.adsLayout, googleBannerLoader.mActivity, googleBannerLoader.adsIdType, googleBannerLoader.shimmer);
    }

    @Override
    public void j0() {
        Log.d("PreloadBannerAd", "onAdClicked: Google Banner");
    }

    @Override
    public void k() {
        AdManager.hideShimmer(googleBannerLoader.shimmer) ;
        // The loaded view is stored, not added to the layout; showOrLoadBanner attaches it on the
        // next show.
        BannerPreloader.preloadedAd = adView;
        AppManageUtils.showHintToastMessage(googleBannerLoader.mActivity.getApplicationContext(), "onAdLoaded: Google Banner") ;
        AppManageUtils.showHintLogMessage("PreloadBannerAd", "onAdLoaded: Google Banner");
    }

    @Override
    public void o() {
        Log.d("PreloadBannerAd", "onAdOpened: Google Banner");
    }
}
