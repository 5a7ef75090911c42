/*
 * Fills a LinearLayout with a banner-style ad from one of two networks, and handles falling back
 * when a load fails. loadGoogleBannerAd sizes a Google inline adaptive banner to the container's
 * width. loadFacebookBannerAd requests an Audience Network native ad and, once it loads, hands it
 * to populateNativeAdView, which inflates one of three layouts chosen by an adSize name.
 * showAdOnBannerFailure asks AdSequence which ad type follows a failed one and routes to the
 * matching loader, or hides the container when nothing matches. Ad callbacks and the dead-end
 * branches hide the passed shimmer placeholder, and colours come from the shared AdManager
 * configuration.
 */
package app.ads;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.List;

import adtypes.AdSize;
import config.AdConfig;
import config.AdType;

import ads2.AdManager;
import ads2.AdSequence;
import ads2.AppManageUtils;

/**
 * Holds only static methods and a constant, so callers pass the container, activity and shimmer on
 * every call.
 */
public class BannerAdHelper {
    /**
     * Returns the configuration held statically by AdManager; populateNativeAdView reads the
     * native background colour through it, so it must be set before a Facebook ad finishes
     * loading.
     */
    public static AdConfig getAdSettings() {
        return AdManager.adConfig;
    }

    /**
     * Log tag shared by every message in this class, including those from the Facebook native
     * path.
     */
    private static final String TAG = "ListBannerAdFailMethod";
    /**
     * Requests a Facebook native ad for fbBannerAdIs and, on success, renders it into
     * fbBannerAdView, with adSize choosing the layout. A load error only hides the shimmer and
     * does not fall through to another ad type, unlike the native helper.
     */
    public static void loadFacebookBannerAd(final LinearLayout fbBannerAdView, final Activity context, String fbBannerAdIs, String adSize, ShimmerFrameLayout shimmer) {
        // A null, empty or whitespace-only id skips the request and hides the container, leaving
        // the shimmer as it is.
        if (fbBannerAdIs != null && fbBannerAdIs.trim().length() > 0) {

            NativeAd nativeAd_ = new NativeAd(context, fbBannerAdIs);
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    Log.d(TAG, "onMediaDownloaded: Facebook Native");
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                    // Hiding the shimmer here as well as on success keeps the placeholder from
                    // outliving a failed request.
                    AdManager.hideShimmer(shimmer);

                    // Native ad failed to load
                    AppManageUtils.showHintLogMessage(TAG, "onError: Facebook Native");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdManager.hideShimmer(shimmer);
                    AppManageUtils.showHintLogMessage(TAG, "onAdLoaded: Facebook Native");
                    // Ignores callbacks for any ad object other than the one this call created.
                    if (nativeAd_ == null || nativeAd_ != ad) {
                        return;
                    }
                    // Inflate Native Ad into Container
                    if(nativeAd_!=null && nativeAd_.isAdInvalidated()==false){
                        // Rendering runs only for an ad the SDK has not invalidated, so an expired
                        // ad leaves the container untouched.
                        populateNativeAdView(nativeAd_, context, fbBannerAdView,adSize);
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
            // GONE, unlike INVISIBLE, also collapses the container's space in the parent layout.
            fbBannerAdView.setVisibility(View.GONE);
            AppManageUtils.showHintLogMessage(TAG, "loadBannerAdForFacebook: ad id not found");
        }
    }

    /**
     * Loads a Google banner into rootLinearLayout. Only a null id is rejected here, so an empty
     * string still reaches the SDK.
     */
    public static void loadGoogleBannerAd(final LinearLayout rootLinearLayout, final Activity activity, String bannerAdIs, ShimmerFrameLayout shimmer) {
        if (bannerAdIs != null) {
            rootLinearLayout.setVisibility(View.VISIBLE);

            // Posted so the layout width is known when sizing the ad.
            rootLinearLayout.post(new Runnable() {
                @Override
                public void run() {

                    // When offline, no ad view is created and the container is hidden again.
                    if (AppManageUtils.isNetworkConnected(activity)) {
                        // Create a new ad view.
                        BaseAdView adView = new AdView(activity);
                        Display display = activity.getWindowManager().getDefaultDisplay();
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        display.getMetrics(outMetrics);
                        float density = outMetrics.density;
                        // The width is read inside the posted runnable because it is 0 before the
                        // first layout pass; if it is still 0, the full screen width is used
                        // instead.
                        float adWidthPixels = rootLinearLayout.getWidth();
                        if (adWidthPixels == 0) {
                            adWidthPixels = outMetrics.widthPixels;
                        }
                        // Converts pixels to density-independent units, which the adaptive size
                        // expects. For example, 1080 px at density 2.75 gives 392.7, and the cast
                        // truncates that to 392 dp.
                        int adWidth = (int) (adWidthPixels / density);
                        // Requests an inline adaptive banner of that width, whose height the SDK
                        // may choose up to 100 dp.
                        adView.setAdSize(com.google.android.gms.ads.AdSize.getInlineAdaptiveBannerAdSize(adWidth, 100));


                        // Set the ad unit ID
                        adView.setAdUnitId(bannerAdIs);

                        // Initiate a generic request to load it with an ad.
                        // Start loading the ad in the background.
                        adView.loadAd(new AdRequest.Builder().build());
                        // The listener is attached after loadAd has been called, and its callbacks
                        // only log and hide the shimmer.
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                AdManager.hideShimmer(shimmer);
                                AppManageUtils.showHintLogMessage(TAG, "onAdLoaded: Google Banner");
                                // Code to be executed when an ad finishes loading.
                            }

                            @Override
                            public void onAdClicked() {

                                Log.d(TAG, "onAdClicked: Google Banner");
                                // Code to be executed when the user clicks on an ad.
                            }

                            @Override
                            public void onAdOpened() {
                                Log.d(TAG, "onAdOpened: Google Banner");
                                // Code to be executed when an ad opens an overlay that
                                // covers the screen.
                            }

                            @Override
                            public void onAdClosed() {

                                Log.d(TAG, "onAdClosed: Google Banner");
                                // Code to be executed when the user is about to return
                                // to the app after tapping on an ad.
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // A failed Google load hides the shimmer but leaves the container
                                // visible and tries no other network.
                                AdManager.hideShimmer(shimmer);
                                AppManageUtils.showHintLogMessage(TAG, "onAdFailedToLoad: Google Banner");

                                // Code to be executed when an ad request fails.
                            }
                        });

                        // Each call adds a new AdView to the container without removing earlier
                        // children.
                        rootLinearLayout.addView(adView);
                    } else {
                        rootLinearLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // A null id hides the container without touching the shimmer.
            rootLinearLayout.setVisibility(View.GONE);
            AppManageUtils.showHintLogMessage(TAG, "loadBannerAdForGoogle: no ad id found");
        }
    }

    /**
     * Inflates the layout chosen by adSize, wraps it in a NativeAdLayout, fills the title, body
     * and call-to-action from the ad, and registers views for clicks. adSize must not be null,
     * because equals is called on it.
     */
    public static void populateNativeAdView(NativeAd nativeAd, Activity activity, LinearLayout containerView,String adSize) {
        // Detaches the ad from any views it was registered on earlier, so it can be bound to the
        // newly inflated layout.
        nativeAd.unregisterView();
        containerView.setVisibility(View.VISIBLE);
        // Add the AdChoices icon
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout adView = null;
        NativeAdLayout nativeAdLayout = new NativeAdLayout(activity);
        // adSize is matched against enum names. "MEDIUM" picks the medium layout and "SMALL" the
        // extra-small one; any other value, including a differently cased name, falls back to the
        // big layout.
        if(adSize.equals(AdSize.MEDIUM.name())){
            adView = (LinearLayout) inflater.inflate(R.layout.native_medium_facebook, nativeAdLayout, false);
        }
        else if(adSize.equals(AdSize.SMALL.name())){
            adView = (LinearLayout) inflater.inflate(R.layout.native_extra_small_facebook, nativeAdLayout, false);
        }
        else{
            adView = (LinearLayout) inflater.inflate(R.layout.native_big_facebook, nativeAdLayout, false);
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // config must hold a value such as #RRGGBB.
        adView.setBackgroundColor(Color.parseColor(getAdSettings().getNativeBackgroundColor()));
        nativeAdLayout.addView(adView);
        // Appends to the container without clearing it, so repeated loads stack ad layouts.
        containerView.addView(nativeAdLayout);

        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
        // Clears whatever the inflated layout put in the AdChoices container, then inserts the
        // options view first, tied to nativeAdLayout.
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
            // A configured button colour longer than five characters becomes the button's tint. A
            // value containing # is parsed as it is, e.g. "#FF5722".
            if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getNativeButtonColor() != null && AdManager.getAdConfig().getNativeButtonColor().length() > 5 && AdManager.getAdConfig().getNativeButtonColor().contains("#")) {
                nativeAdCallToAction.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(AdManager.getAdConfig().getNativeButtonColor())));
            }
            else if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getNativeButtonColor() != null && AdManager.getAdConfig().getNativeButtonColor().length() > 5) {
                // Without a #, one is prepended, so "FF5722" becomes "#FF5722". A null config, or
                // a value of five characters or fewer, keeps the tint the layout defines.
                nativeAdCallToAction.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#" + AdManager.getAdConfig().getNativeButtonColor())));
            }
        }
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action are passed as clickable views; the body text is
        // not.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Called after an ad of type adType fails. It loads the next type AdSequence gives for it into
     * the same container, passing the shimmer and adSize along.
     */
    public static void showAdOnBannerFailure(final LinearLayout loadBannerAdView, Activity activity, String adType, ShimmerFrameLayout shimmer, String adSize) {
        String newLoadSequence = AdSequence.getNextAdType(adType);
        AppManageUtils.showHintLogMessage(TAG, "Banner Ad Fail Ad Type: " + adType +
                "  New Load --> " + newLoadSequence);
        String msg = "";
        if (newLoadSequence != null) {
            // The Google branch uses contains, so any next type whose string includes the g or gs
            // name is sent here first, whereas the Facebook branches need an exact match with f or
            // fs.
            if (newLoadSequence.contains(AdType.gs.name()) || newLoadSequence.contains(AdType.g.name())) {
                // The next type, not just the matched name, is passed to getGoogleBannerId.
                loadGoogleBannerAd(loadBannerAdView, activity, AdSequence.getGoogleBannerId(activity, newLoadSequence), shimmer);
            } else if (newLoadSequence.equals(AdType.f.name())) {
                // The Facebook id is looked up by the enum name, f here and fs below, rather than
                // by newLoadSequence itself.
                loadFacebookBannerAd(loadBannerAdView, activity, AdSequence.getFacebookNativeId(activity, AdType.f.name()),adSize,shimmer);
            } else if (newLoadSequence.equals(AdType.fs.name())) {
                loadFacebookBannerAd(loadBannerAdView, activity, AdSequence.getFacebookNativeId(activity, AdType.fs.name()),adSize,shimmer);
            } else {
                // A next type matching neither network ends the chain: the container is hidden and
                // the shimmer removed.
                msg = "showAdOnBannerFails: No Match Sequnce";
                AppManageUtils.showHintLogMessage(TAG, msg);
                loadBannerAdView.setVisibility(View.GONE);
                AdManager.hideShimmer(shimmer);
            }
        } else {
            // A null result from getNextAdType ends the chain the same way.
            msg = "showAdOnBannerFails: Empty Sequnce";
            AppManageUtils.showHintLogMessage(TAG, msg);
            loadBannerAdView.setVisibility(View.GONE);
            AdManager.hideShimmer(shimmer);
        }
    }
}
