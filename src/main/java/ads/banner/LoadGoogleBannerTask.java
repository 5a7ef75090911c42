/*
 * Builds and starts one Google inline adaptive banner on behalf of NormalBannerAds, which posts
 * the task to the container so run executes after layout. The final fields hold the caller's
 * settings, and GoogleBannerListener reads them back for the shimmer and for the fallback on
 * failure. A collapsible request carries the AdMob network extra collapsible=bottom, while a
 * normal one is a plain request.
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

class LoadGoogleBannerTask implements Runnable {
    final ShimmerFrameLayout shimmer;
    final Activity activity;
    final LinearLayout layout;
    final int maxHeight;
    final String adId;
    final boolean collapsible;
    final String adTypeName;

    LoadGoogleBannerTask(ShimmerFrameLayout shimmer, Activity activity, LinearLayout layout, int maxHeight, String adId, boolean collapsible, String adTypeName) {
        this.shimmer = shimmer;
        this.activity = activity;
        this.layout = layout;
        this.maxHeight = maxHeight;
        this.adId = adId;
        this.collapsible = collapsible;
        this.adTypeName = adTypeName;
    }

    @Override
    public void run() {
        // The shimmer starts when the posted task runs and stays on until GoogleBannerListener
        // stops it or the fallback chain ends.
        AdManager.showShimmerForBanner(shimmer);
        final AdView adView = new AdView(activity);
        Display display = activity.getWindowManager()
                .getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        final float density = outMetrics.density;
        // Width in dp is the laid-out container width, or the screen width while that width is
        // still 0, divided by density. For example, 720 px at density 2.0 gives 360 dp, with
        // maxHeight capping the adaptive height.
        float adWidthPixels = layout.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        adView.setAdSize(AdSize.getInlineAdaptiveBannerAdSize(adWidth, maxHeight));
        adView.setAdUnitId(adId);
        AdRequest adRequest = null;

        if (collapsible) {
            Bundle extras = new Bundle();
            extras.putString("collapsible", "bottom");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
        }

        adView.loadAd(adRequest);
        adView.setAdListener(new GoogleBannerListener(this, adView));
        layout.addView(adView);
    }
}
