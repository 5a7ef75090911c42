/*
 * Loads one replacement banner into a given LinearLayout after an earlier banner attempt has
 * failed, and stops the shimmer placeholder once that attempt ends. showBannerWithFallback asks
 * AdSequence for the type that follows the failed one. It sends types containing gs or g to
 * loadGoogleBanner, sends exactly f or fs to loadFacebookBanner, and hides the container for a
 * null or unmatched type. Google loads are posted to the container so its measured width can size
 * an inline adaptive banner. Facebook loads render through populateFacebookAd from the onAdLoaded
 * callback. Failures on either path only stop the shimmer and log, with no further fallback.
 */
package ads.banner;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.shiv.batterychargeralarm.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;

import config.AdType;
import ads2.AdManager;
import ads2.AdSequence;
import ads2.AppManageUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerAdLoader {


    /**
     * Shows the container and posts the real work to the container's message queue, so it runs
     * after layout when getWidth usually reports a measured size. The shimmer is stopped by
     * whichever of onAdLoaded, onAdFailedToLoad or the offline branch runs.
     */
    public static void loadGoogleBanner(final LinearLayout linearLayout, Activity activity, String adId, ShimmerFrameLayout shimmerFrameLayout) {

        // A null, empty or whitespace-only id hides the container, stops the shimmer and returns.
        if (adId == null || adId.trim().length() <= 0) {
            linearLayout.setVisibility(View.GONE);
            AdManager.hideShimmer(shimmerFrameLayout);
            ads2.AppManageUtils.showHintLogMessage("BannerAdFail", "loadBannerForGoogleAd: no ad id found");

            return;
        }

        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.post(new Runnable() {

            @Override
            public void run() {

                if (AppManageUtils.isNetworkConnected(activity)) {
                    final BaseAdView adView = new AdView(activity);
                    Display display = activity.getWindowManager()
                            .getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    final float density = outMetrics.density;
                    // Width in dp is the container's pixel width divided by density, with the
                    // screen width used when the container is still unmeasured at 0. For example,
                    // 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
                    float adWidthPixels = linearLayout.getWidth();
                    if (adWidthPixels == 0) {
                        adWidthPixels = outMetrics.widthPixels;
                    }
                    int adWidth = (int) (adWidthPixels / density);
                    // The adaptive height is capped at 100 dp here, whereas LoadGoogleBannerTask
                    // takes its cap from the caller.
                    adView.setAdSize(AdSize.getInlineAdaptiveBannerAdSize(adWidth, 100));
                    adView.setAdUnitId(adId);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    adView.loadAd(adRequest);
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Log.d("BannerAdFail", "onAdClosed: Google Banner");

                        }

                        @Override
                        public void onAdLoaded() {
                            AdManager.hideShimmer(shimmerFrameLayout);
                            AppManageUtils.showHintLogMessage("BannerAdFail", "onAdLoaded: Google Banner");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            AdManager.hideShimmer(shimmerFrameLayout);
                            AppManageUtils.showHintLogMessage("BannerAdFail", "onAdFailedToLoad: Google Banner");
                        }

                        @Override
                        public void onAdOpened() {
                            Log.d("BannerAdFail", "onAdOpened: Google Banner");

                        }

                        @Override
                        public void onAdClicked() {
                            Log.d("BannerAdFail", "onAdClicked: Google Banner");

                        }
                    });

                    // The ad view is appended to the container's existing children rather than
                    // replacing them.
                    linearLayout.addView(adView);

                } else {
                    // Offline: the container is hidden and the shimmer stopped.
                    linearLayout.setVisibility(View.GONE);
                    AdManager.hideShimmer(shimmerFrameLayout);
                }
            }
        });

    }

    /**
     * Runs immediately without posting, and leaves the container's visibility unchanged until
     * populateFacebookAd makes it visible. The listener is supplied only through the load config
     * built below.
     */
    public static void loadFacebookBanner(final LinearLayout linearLayout, final Activity activity, String adId, ShimmerFrameLayout shimmerFrameLayout) {

        if (adId == null || adId.trim().length() <= 0) {
            linearLayout.setVisibility(View.GONE);
            AdManager.hideShimmer(shimmerFrameLayout);
            ads2.AppManageUtils.showHintLogMessage("BannerAdFail", "loadBannerForFacebookAd: no ad id found");
            return;
        }

        final NativeBannerAd nativeAd = new NativeBannerAd(activity, adId);

        // Create a NativeBannerListener for the native ad, and implement its callback methods
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                AdManager.hideShimmer(shimmerFrameLayout);
                AppManageUtils.showHintLogMessage("BannerAdFail", "onError: Facebook Native Banner");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                AdManager.hideShimmer(shimmerFrameLayout);
                AppManageUtils.showHintLogMessage("BannerAdFail", "onAdLoaded: Facebook Native Banner");
                // Renders only the ad instance created above; the shimmer has already been stopped
                // either way.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                populateFacebookAd(nativeAd, activity, linearLayout);

            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("BannerAdFail", "onAdClicked: Facebook Native Banner");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("BannerAdFail", "onLoggingImpression: Facebook Native Banner");
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.d("BannerAdFail", "onMediaDownloaded: Facebook Native Banner");

            }


        };

        // load the ad
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Clears any earlier view registration on the ad, then nests the inflated banner inside a
     * NativeAdLayout inside the container. Inflating with the NativeAdLayout as parent but
     * attachToRoot false gives the banner that parent's layout params while letting addView place
     * it explicitly.
     */
    public static void populateFacebookAd(NativeBannerAd nativeAd, Activity activity, LinearLayout linearLayout) {
        nativeAd.unregisterView();

        linearLayout.setVisibility(View.VISIBLE);

        // Create native UI using the ad metadata.
        NativeAdLayout adView = new NativeAdLayout(activity);


        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflate the Ad view.
        LinearLayout bannerView = (LinearLayout) inflater.inflate(R.layout.native_banner_facebook, adView, false);
        adView.addView(bannerView);
        linearLayout.addView(adView);


        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = bannerView.findViewById(R.id.ad_choices_container);
        // The options view is built against the NativeAdLayout and inserted first into the emptied
        // ad-choices container, so any children the XML placed there are removed.
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, adView);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = bannerView.findViewById(R.id.native_ad_title);
        MediaView nativeAdIconView = bannerView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = bannerView.findViewById(R.id.native_ad_call_to_action);

        //For Data
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row does not reflow when the
        // ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and Call To Action views to allow them to respond to clicks and
        // MediaView to allow the click setting
        nativeAd.registerViewForInteraction(
                bannerView,
                nativeAdIconView,
                clickableViews);
    }


    /**
     * newAdType is the type that just failed, and AdSequence chooses what comes next. For example,
     * if f failed and getNextAdType returns "gs", the first branch fetches a Google id for "gs"
     * and calls loadGoogleBanner.
     */
    public static void showBannerWithFallback(final LinearLayout linearLayout, final Activity activity, String newAdType, ShimmerFrameLayout shimmerFrameLayout) {

        String newLoad = AdSequence.getNextAdType(newAdType);

        ads2.AppManageUtils.showHintLogMessage("BannerAdFail", "Banner Ad Fail Ad Type: "+newAdType + "  New Load --> "+newLoad );


        if(newLoad == null){
            ads2.AppManageUtils.showHintLogMessage("BannerAdFail", "showAdOnBannerFail: Empty Sequnce" );
            linearLayout.setVisibility(View.GONE);
            AdManager.hideShimmer(shimmerFrameLayout);
            return;
        }

        // Google types are matched with contains, so any value holding a g takes this branch
        // before the Facebook tests, which require an exact f or fs. The whole matched string is
        // passed on as the Google id lookup key.
        if(newLoad.contains(AdType.gs.name()) || newLoad.contains(AdType.g.name())){
            String googleAdId = AdSequence.getGoogleBannerId(activity, newLoad);
            loadGoogleBanner(linearLayout, activity, googleAdId,shimmerFrameLayout);

        }else if(newLoad.equals(AdType.f.name())){
            String facebookId = AdSequence.getFacebookBannerId(activity, AdType.f.name());
            loadFacebookBanner(linearLayout, activity, facebookId,shimmerFrameLayout);
        }else if(newLoad.equals(AdType.fs.name())){
            String facebookId = AdSequence.getFacebookBannerId(activity, AdType.fs.name());
            loadFacebookBanner(linearLayout, activity, facebookId,shimmerFrameLayout);
        }
        else{
            ads2.AppManageUtils.showHintLogMessage("BannerAdFail", "showAdOnBannerFail: No Match Sequnce" );
            linearLayout.setVisibility(View.GONE);
            AdManager.hideShimmer(shimmerFrameLayout);

        }


    }
}
