/*
 * A Runnable that BannerPreloader.loadGoogleBanner posts onto the banner layout. It sizes an
 * inline adaptive AdMob banner to the layout's width, optionally requests the collapsible format,
 * starts the load and hands the outcome to PreloadGoogleBannerListener. Its fields are the call's
 * arguments, kept so the listener can reach the activity, layout, shimmer and ad type after the
 * load finishes.
 */
package ads.banner;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.LinearLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.ads.mediation.admob.AdMobAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ads2.AdManager;

class GoogleBannerLoader implements Runnable {
    final ShimmerFrameLayout shimmer;
    final Activity mActivity;
    final LinearLayout adsLayout;
    final int maxHeightForCollapsibleBanner;
    final String gBannerId;
    final boolean isCollapsibleBanner;
    final String adsIdType;

    GoogleBannerLoader(ShimmerFrameLayout shimmer, Activity mActivity, LinearLayout adsLayout,
                       int maxHeightForCollapsibleBanner, String gBannerId,
                       boolean isCollapsibleBanner, String adsIdType) {
        this.shimmer = shimmer;
        this.mActivity = mActivity;
        this.adsLayout = adsLayout;
        this.maxHeightForCollapsibleBanner = maxHeightForCollapsibleBanner;
        this.gBannerId = gBannerId;
        this.isCollapsibleBanner = isCollapsibleBanner;
        this.adsIdType = adsIdType;
    }

    @Override
    public void run() {
        AdManager.showShimmerForBanner(shimmer) ;
        final AdView adView = new AdView(mActivity);
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adsLayout.getWidth();
        // A width of 0 means the layout has not been measured yet, so the screen width is used
        // instead. For example, 720 px at density 2.0 gives 360 dp.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        // maxHeightForCollapsibleBanner caps the height in dp whether or not the collapsible
        // extras are sent.
        adView.setAdSize(AdSize.getInlineAdaptiveBannerAdSize(adWidth, maxHeightForCollapsibleBanner));
        adView.setAdUnitId(gBannerId);
        AdRequest.Builder adRequestBuilder =
                new AdRequest.Builder();
        if (isCollapsibleBanner) {
            Bundle extras = new Bundle();
            // The collapsible key with the value bottom reaches AdMob as a network extra through
            // AdMobAdapter. Without it the request is a plain inline banner.
            extras.putString("collapsible", "bottom");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        adView.loadAd(adRequestBuilder.build());
        adView.setAdListener(new PreloadGoogleBannerListener(this, adView));
    }
}
