/*
 * Loads a Facebook native ad into a LinearLayout and renders it with one of three layouts chosen
 * by an adSize name. loadFacebookNativeAd shows the shimmer placeholder, requests the ad, and on
 * success passes it to populateNativeAdView. On an error, it hands the container, adType and
 * shimmer to BannerAdHelper.showAdOnBannerFailure, which loads the next ad type in the sequence.
 * populateNativeAdView repeats the rendering steps of BannerAdHelper's version, but reads colours
 * through AdManager.getAdConfig().
 */
package app.ads;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.shiv.batterychargeralarm.R;

import java.util.ArrayList;
import java.util.List;

import ads2.AdManager;
import ads2.AppManageUtils;
import adtypes.AdSize;

public class NativeAdHelper {

    /**
     * Log tag for every message in this class, distinct from BannerAdHelper's, so the logs show
     * which helper handled a load.
     */
    private static final String TAG = "FacebookAdOnListView";

    /**
     * adType names the ad type being tried now; it is used only on error, to pick the next type to
     * fall back to.
     */
    public static void loadFacebookNativeAd(LinearLayout fbNativeView, Activity context,
                                            String fbBannerAdIs, String adSize,String adType,
                                            ShimmerFrameLayout shimmer) {
        // A null, empty or whitespace-only id hides the container without showing the shimmer or
        // trying a fallback.
        if (fbBannerAdIs != null && fbBannerAdIs.trim().length() > 0) {
           AdManager.showShimmerForNativeAd(shimmer);
            NativeAd nativeAd_ = new NativeAd(context, fbBannerAdIs);

            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    Log.d(TAG, "onMediaDownloaded: Facebook Native");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    AppManageUtils.showHintLogMessage(TAG, "onError: Facebook Native");
                    // Failure falls through to the next ad type, which may be a Google banner, so
                    // the same container can end up showing another network's ad.
                    BannerAdHelper.showAdOnBannerFailure(fbNativeView,context,adType,shimmer,adSize);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Calls hideShimmerLayout, not the hideShimmer used by the banner helper,
                    // before rendering.
                    AdManager.hideShimmerLayout(shimmer);

                    // Native ad is loaded and ready to be displayed
                    AppManageUtils.showHintLogMessage(TAG, "onAdLoaded: Facebook Native");
                    // Ignores callbacks for any ad other than the one this call created.
                    if (nativeAd_ == null || nativeAd_ != ad) {
                        return;
                    }
                    // Inflate Native Ad into Container
                    if(nativeAd_!=null && nativeAd_.isAdInvalidated()==false) {
                        // Rendering is skipped when the SDK has invalidated the ad.
                        populateNativeAdView(nativeAd_, context, fbNativeView,adSize);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    Log.d(TAG, "onAdClicked: Facebook Native");

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.d(TAG, "onLoggingImpression: Facebook Native");
                }
            };

            // Load the Native ad.
            nativeAd_.loadAd(
                    nativeAd_.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build()
            );
        } else {
            fbNativeView.setVisibility(View.GONE);
            AppManageUtils.showHintLogMessage(TAG, "loadNativeAdForFacebook: ad id not found");

        }
    }

    /**
     * Follows the same steps as BannerAdHelper.populateNativeAdView. adSize must be non-null, and
     * AdManager.getAdConfig() must return a config with a parseable background colour, or this
     * throws.
     */
    public static void populateNativeAdView(NativeAd nativeAd, Activity activity, LinearLayout containerView,String adSize) {
        nativeAd.unregisterView();
        containerView.setVisibility(View.VISIBLE);
        // Add the AdChoices icon
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout adView = null;
        NativeAdLayout nativeAdLayout = new NativeAdLayout(activity);
        // "MEDIUM" and "SMALL" pick their own layouts; any other adSize gets the big one.
        if(adSize.equals(AdSize.MEDIUM.name())){
            adView = (LinearLayout) inflater.inflate(R.layout.native_medium_facebook, nativeAdLayout, false);
        }
        else if(adSize.equals(AdSize.SMALL.name())){
            adView = (LinearLayout) inflater.inflate(R.layout.native_extra_small_facebook, nativeAdLayout, false);
        }
        else{
            adView = (LinearLayout) inflater.inflate(R.layout.native_big_facebook, nativeAdLayout, false);
        }
        adView.setBackgroundColor(Color.parseColor(AdManager.getAdConfig().getNativeBackgroundColor()));
        nativeAdLayout.addView(adView);
        // Appends without clearing, so each successful load adds another layout to the container.
        containerView.addView(nativeAdLayout);

        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        if(nativeAdCallToAction!=null) {
            // The button tint applies only when the configured colour is longer than five
            // characters. A missing # is added, e.g. "1E88E5" becomes "#1E88E5"; otherwise the
            // layout's own tint stays.
            if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getNativeButtonColor() != null && AdManager.getAdConfig().getNativeButtonColor().length() > 5 && AdManager.getAdConfig().getNativeButtonColor().contains("#")) {
                nativeAdCallToAction.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(AdManager.getAdConfig().getNativeButtonColor())));
            }
            else if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getNativeButtonColor() != null && AdManager.getAdConfig().getNativeButtonColor().length() > 5) {
                nativeAdCallToAction.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#" + AdManager.getAdConfig().getNativeButtonColor())));
            }
        }
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // INVISIBLE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // The title and the button are the only views registered for clicks.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }
}
