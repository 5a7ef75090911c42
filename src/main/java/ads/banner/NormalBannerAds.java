/*
 * Shows the primary banner for an activity. showBannerInActivity resolves default views, and
 * showBannerSequence checks the network and the static AdConfig, reads the banner type from
 * AdSequence, and dispatches it. Types containing gs or g go through a posted
 * LoadGoogleBannerTask. f and fs load either a Facebook native banner rendered by
 * populateNativeBanner or, when showNativeAd is set, a medium native ad through NativeAdHelper.
 * Google failures and Facebook native-banner errors hand the failed type to
 * BannerAdLoader.showBannerWithFallback for one further attempt. A null config hides the banner
 * before any load begins.
 */
package ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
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

import adtypes.AdSize;
import config.AdConfig;
import config.AdType;
import ads2.AdManager;
import ads2.AdSequence;
import ads2.AppManageUtils;
import app.ads.NativeAdHelper;

import java.util.ArrayList;
import java.util.List;

public class NormalBannerAds {

    /**
     * Reads AdManager's static config on every call instead of caching it, so it may return null.
     */
    public static AdConfig getAdConfig() {
       return AdManager.adConfig;
    }


    /**
     * On a missing id this hides the container but leaves the shimmer untouched. Otherwise it
     * defers everything, including starting the shimmer, to the posted task, with bannerHeight
     * becoming the adaptive height cap.
     */
    public static void loadGoogleBannerAd(final LinearLayout linearLayout, Activity activity, String adId, String adTypeName, ShimmerFrameLayout shimmerFrameLayout, boolean isCollapsible, int bannerHeight) {

        if (adId == null || adId.trim().length() <= 0) {
            linearLayout.setVisibility(View.GONE);
            AppManageUtils.showHintLogMessage("BannerNormalAd", "loadGoogleBannerAd: no ad id found");
            return;
        }

        linearLayout.setVisibility(View.VISIBLE);
        LoadGoogleBannerTask runnable = new LoadGoogleBannerTask(shimmerFrameLayout, activity, linearLayout, bannerHeight, adId, isCollapsible, adTypeName);
        linearLayout.post(runnable);

    }

    /**
     * Starts the shimmer before loading. onAdLoaded stops it, while onError passes adTypeName to
     * the fallback, which leaves the shimmer running until the next attempt finishes.
     */
    public static void loadFacebookBannerAd(final LinearLayout linearLayout, final Activity activity, String adId, String adTypeName, ShimmerFrameLayout shimmerFrameLayout) {

        if (adId == null || adId.trim().length() <= 0) {
            linearLayout.setVisibility(View.GONE);
            AppManageUtils.showHintLogMessage("BannerNormalAd", "loadNativeBannerForFacebookAd: no ad id found");
            return;
        }

        AdManager.showShimmerForBanner(shimmerFrameLayout);

        final NativeBannerAd nativeAd = new NativeBannerAd(activity, adId);

        // Create a NativeBannerListener for the native ad, and implement its callback methods
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                AppManageUtils.showHintLogMessage("BannerNormalAd", "onError: Facebook Native Banner");
                BannerAdLoader.showBannerWithFallback(linearLayout, activity,adTypeName , shimmerFrameLayout );
            }

            @Override
            public void onAdLoaded(Ad ad) {
                AdManager.hideShimmer(shimmerFrameLayout);
                AppManageUtils.showHintLogMessage("BannerNormalAd", "onAdLoaded: Facebook Native Banner");
                // Renders only the ad instance created above.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                populateNativeBanner(nativeAd, activity, linearLayout);

            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("BannerNormalAd", "onAdClicked: Facebook Native Banner");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("BannerNormalAd", "onLoggingImpression: Facebook Native Banner");
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.d("BannerNormalAd", "onMediaDownloaded: Facebook Native Banner");

            }


        };

        // load the ad
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    public static void populateNativeBanner(NativeBannerAd nativeAd, Activity activity, LinearLayout linearLayout) {
        // Clears any earlier view binding for this ad before the new views are registered at the
        // end.
        nativeAd.unregisterView();
        linearLayout.setVisibility(View.VISIBLE);
        // Create native UI using the ad metadata.
        NativeAdLayout adView = new NativeAdLayout(activity);

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflate the Ad view.
        LinearLayout bannerView = (LinearLayout) inflater.inflate(R.layout.native_banner_facebook, adView, false);
        // The background colour string comes from AdConfig and is parsed with Color.parseColor, so
        // it must be in a form that method accepts, such as #RRGGBB.
        bannerView.setBackgroundColor(Color.parseColor(getAdConfig().getNativeBackgroundColor()));
        adView.addView(bannerView);
        linearLayout.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = bannerView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, adView);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = bannerView.findViewById(R.id.native_ad_title);
        // Unlike populateFacebookAd in BannerAdLoader, this variant also fills the social-context
        // text.
        TextView nativeAdSocialContext = bannerView.findViewById(R.id.native_ad_social_context);
        MediaView nativeAdIconView = bannerView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = bannerView.findViewById(R.id.native_ad_call_to_action);

        //For Data
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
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
     * The activity's adsLayout and shimmerLayout are looked up only when both arguments are null.
     * If just one is null, it is passed on unchanged.
     */
    public static void showBannerInActivity(Activity activity, LinearLayout adLayout, ShimmerFrameLayout shimmerLayout, boolean showNativeAd, boolean isCollapsible, int bannerHeight) {
        if(adLayout ==null && shimmerLayout ==null){
            adLayout = activity.findViewById(R.id.adsLayout);
            shimmerLayout = activity.findViewById(R.id.shimmerLayout);
        }


        showBannerSequence(activity, adLayout, shimmerLayout, showNativeAd, isCollapsible, bannerHeight);
    }

    /*
    * activity : in which activity the add showing
    * adLayout : which layout use for add like which LineLayout
    * shimmerFrameLayout : layout for shimmer effect
    * showNativeAd : which show banner vs native banner
    * isCollapsible: for google add which will show collapsible vs normal
    * bannerHeight: maximum height of the google adaptive banner
    * */
    public static void showBannerSequence(Activity activity,LinearLayout adLayout, ShimmerFrameLayout shimmerFrameLayout,boolean showNativeAd, boolean isCollapsible, int bannerHeight) {

        // Offline, no config, or a show_banner that is null, blank or "0" all hide the container and
        // stop the shimmer.
        if (!AppManageUtils.isNetworkConnected(activity) || getAdConfig() == null || getAdConfig().getShowBanner() ==null || getAdConfig().getShowBanner().trim().length()<= 0 || getAdConfig().getShowBanner().equals("0")) {
            AppManageUtils.showHintLogMessage("BannerNormalAd", "showNormalBannerAd: Empty Sequnce" );
            adLayout.setVisibility(View.GONE);
            AdManager.hideShimmer(shimmerFrameLayout);
            return;
        }

        String adType = AdSequence.getBannerAdType(activity);

        // gs and g are matched as substrings, and the type is passed on as adTypeName for the
        // fallback.
        if (adType.contains(AdType.gs.name()) || adType.contains(AdType.g.name())) {
            String googleAdId = AdSequence.getGoogleBannerId(activity, adType);
            // The full adType string, not the enum name, serves both as the id lookup key and as
            // the starting point for the fallback.
            loadGoogleBannerAd(adLayout, activity, googleAdId, adType , shimmerFrameLayout,isCollapsible,bannerHeight);

        } else if (adType.equals(AdType.f.name())) {

            // showNativeAd swaps the native banner for a medium-size native ad from
            // NativeAdHelper, looked up with the native id for the same type.
            if(showNativeAd){
                String nativeId = AdSequence.getFacebookNativeId(activity, AdType.f.name());
                NativeAdHelper.loadFacebookNativeAd(adLayout, activity, nativeId, AdSize.MEDIUM.name(), AdType.f.name(), shimmerFrameLayout);
            }else {
                String facebookId = AdSequence.getFacebookBannerId(activity, AdType.f.name());
                loadFacebookBannerAd(adLayout, activity, facebookId, AdType.f.name(), shimmerFrameLayout);
            }

        } else if (adType.equals(AdType.fs.name())) {
            if(showNativeAd) {
                String nativeId = AdSequence.getFacebookNativeId(activity, AdType.fs.name());
                NativeAdHelper.loadFacebookNativeAd(adLayout, activity, nativeId, AdSize.MEDIUM.name(), AdType.fs.name(), shimmerFrameLayout);
            }else{
                String facebookId = AdSequence.getFacebookBannerId(activity, AdType.fs.name());
                loadFacebookBannerAd(adLayout, activity, facebookId, AdType.fs.name(), shimmerFrameLayout);
            }
        } else{
            AppManageUtils.showHintLogMessage("BannerNormalAd", "showNormalBannerAd: No Match Sequnce" );
            adLayout.setVisibility(View.GONE);
            AdManager.hideShimmer(shimmerFrameLayout);
        }



    }
}
