/*
 * Reacts to one banner load started by LoadGoogleBannerTask, reading that task's shimmer, layout,
 * activity and ad type name. A successful load stops the shimmer. A failed load detaches this
 * listener, destroys the failed view, and passes the task's type to
 * BannerAdLoader.showBannerWithFallback so the next type in the sequence is tried.
 */
package ads.banner;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import ads2.AdManager;
import ads2.AppManageUtils;

class GoogleBannerListener extends AdListener {
    final LoadGoogleBannerTask task;
    final AdView adView;

    GoogleBannerListener(LoadGoogleBannerTask task, AdView adView) {
        this.task = task;
        this.adView = adView;
    }

    @Override
    public void onAdClosed() {
        Log.d("BannerNormalAd", "onAdClosed: Google Banner");

    }

    @Override
    public void onAdLoaded() {
        AdManager.hideShimmer(task.shimmer);
        AppManageUtils.showHintLogMessage("BannerNormalAd", "onAdLoaded: Google Banner");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {

        // Detached before destroy so this listener receives no further callbacks from the
        // discarded view.
        adView.setAdListener(null);
        adView.destroy();
        AppManageUtils.showHintLogMessage("BannerNormalAd", "onAdFailedToLoad: Google Banner");

        BannerAdLoader.showBannerWithFallback(task.layout, task.activity, task.adTypeName, task.shimmer);

    }

    @Override
    public void onAdOpened() {
        Log.d("BannerNormalAd", "onAdOpened: Google Banner");

    }

    @Override
    public void onAdClicked() {
        Log.d("BannerNormalAd", "onAdClicked: Google Banner");

    }
}
