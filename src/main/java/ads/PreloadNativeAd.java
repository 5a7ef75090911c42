/*
 * Preloads one native ad from either Facebook Audience Network or Google Mobile Ads and keeps it
 * in a shared static slot until an activity renders it into its ad container.
 * loadPreloadNativeSequence reads a type string from AdSequence and routes it to the Google or
 * Facebook preload method. Each preload method writes loadedNativeAd on success. showNativeAd
 * later inflates a layout for the requested size, fills it from whichever ad is held, and may
 * start the next preload. When a caller listens, a 15-second timer runs, and the first outcome
 * (load, failure or timeout) stops it and is sent as a broadcast. A failed load is passed to
 * PreloadNativeAdOnFail for one more attempt with the next type.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.shiv.batterychargeralarm.R;

import ads2.AdManager;
import ads2.AdSequence;
import ads2.AppManageUtils;
import adtypes.AdSize;
import config.AdConfig;
import config.AdType;

import java.util.ArrayList;
import java.util.List;

public class PreloadNativeAd {

    /**
     * Shared by every preload, so at most one countdown is live: startAdLoadTimer cancels any
     * older one, and each broadcast cancels and clears it.
     */
    public static CountDownTimer loadTimer;
    /**
     * Appended to the app's package name to form the broadcast action, e.g. package p gives action
     * p + "_AD_LOAD_OR_FAIL". A receiver must register for exactly that string.
     */
    public static String AD_LOAD_OR_FAIL_SUFFIX = "_AD_LOAD_OR_FAIL";

    /**
     * Holds either a Facebook NativeAd or a Google NativeAd, whichever load finished last. Both
     * this class and PreloadNativeAdOnFail write it, and showNativeAdInternal picks a renderer by
     * its runtime type. It is not reset after showing, so a later show with no new load renders
     * the same ad again.
     */
    public static Object loadedNativeAd;

    /**
     * loadPreloadNativeSequence treats a null result as preloading being off.
     */
    public static AdConfig getAdConfig() {
        return AdManager.adConfig;
    }

    /**
     * A load starts only when the network is up and the config's preload value is non-blank and
     * not "0". Otherwise, or when the type string matches no known type, the container is hidden
     * and a waiting listener gets false at once.
     */
    public static void loadPreloadNativeSequence(Activity activity, boolean is_ad_listener) {
        LinearLayout adsLayout = activity.findViewById(R.id.adsLayout);
        // The shimmer is hidden before any branch runs, so it disappears even when nothing loads.
        AdManager.hideShimmerLayout((ShimmerFrameLayout) activity.findViewById(R.id.shimmerLayout));

        if (AppManageUtils.isNetworkConnected(activity) && getAdConfig() != null && getAdConfig().getPreloadAds() != null && getAdConfig().getPreloadAds().trim().length() > 0 && !getAdConfig().getPreloadAds().equals("0")) {
            String preloadSequnceAd = AdSequence.getNativeAdType(activity);
            // Google is matched with contains while Facebook needs an exact match, e.g. "gs" goes
            // to Google, "f" and "fs" to Facebook with their own ids, and any other string falls
            // to the else branch.
            if (preloadSequnceAd.contains(AdType.gs.name()) || preloadSequnceAd.contains(AdType.g.name())) {
                preloadGoogleNative(adsLayout, activity, AdSequence.getGoogleNativeId(activity, preloadSequnceAd), preloadSequnceAd, is_ad_listener);
            } else if (preloadSequnceAd.equals(AdType.f.name())) {
                preloadFacebookNative(adsLayout, activity, AdSequence.getFacebookNativeId(activity, AdType.f.name()), AdType.f.name(), is_ad_listener);
            } else if (preloadSequnceAd.equals(AdType.fs.name())) {
                preloadFacebookNative(adsLayout, activity, AdSequence.getFacebookNativeId(activity, AdType.fs.name()), AdType.fs.name(), is_ad_listener);
            } else {
                AppManageUtils.showHintLogMessage("PreloadNativeAd", "loadPreloadNativeSequnceAd: No Match Sequnce");
                if (adsLayout != null) {
                    adsLayout.setVisibility(View.GONE);
                }

                if (is_ad_listener) {
                    sendAdLoadOrFailBroadcast(activity, false);
                }
            }
        } else {
            AppManageUtils.showHintLogMessage("PreloadNativeAd", "loadPreloadNativeSequnceAd: Empty Sequnce");
            if (adsLayout != null) {
                adsLayout.setVisibility(View.GONE);
            }

            if (is_ad_listener) {
                sendAdLoadOrFailBroadcast(activity, false);
            }
        }
    }

    /**
     * Ticks each second for 15000 ms, only to log the seconds left, e.g. 14, 13 … 1; onFinish
     * reports a failed load. A timer still running from an earlier preload is cancelled first.
     */
    public static void startAdLoadTimer(Context context) {
        if (loadTimer != null) {
            loadTimer.cancel();
        }
        loadTimer = new CountDownTimer(15000, 1000) {
            public void onTick(long millisUntilFinished) {
                AppManageUtils.showHintLogMessage("PreloadNativeAd", "startAdLoadTimer onTick: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                if (loadTimer != null) {
                    loadTimer.cancel();
                    loadTimer = null;
                    AppManageUtils.showHintLogMessage("PreloadNativeAd", "onFinish: ");
                    sendAdLoadOrFailBroadcast(context, false);
                }
            }
        }.start();
    }

    /**
     * Cancelling the countdown here means its onFinish never runs, so a listener gets one answer
     * per started timer. A null context still stops the timer but sends nothing.
     */
    public static void sendAdLoadOrFailBroadcast(Context context, boolean isAdLoad) {
        if (loadTimer != null) {
            loadTimer.cancel();
            loadTimer = null;
        }
        if (context != null) {
            AppManageUtils.showHintLogMessage("PreloadNativeAd", "sendBroadcastOnADLoadORFail: " + isAdLoad);
            Intent intent = new Intent(context.getPackageName() + PreloadNativeAd.AD_LOAD_OR_FAIL_SUFFIX);
            // Receivers read the result under the "AD_LOAD" extra: true after a load, false after
            // a failure, a missing id, disabled preloading, an unmatched type or a timeout.
            intent.putExtra("AD_LOAD", isAdLoad);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Requests the ad with MediaCacheFlag.ALL so the SDK caches all its media. On success the ad
     * is stored and true is reported. On error false is reported, then the same type string goes
     * to PreloadNativeAdOnFail for a retry with the next type.
     */
    public static void preloadFacebookNative(LinearLayout adsLayout, Activity activity, String Facebook_Id, String preloadSequnceAd, boolean is_ad_listener) {
        if (Facebook_Id != null && Facebook_Id.trim().length() > 0) {
            if (is_ad_listener) {
                // The timer starts before the request so that a load which never calls back still
                // ends in a false broadcast after 15 seconds.
                startAdLoadTimer(activity);
            }
            final NativeAd nativeAd = new NativeAd(activity, Facebook_Id);
            NativeAdListener nativeAdListener = new NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    Log.d("PreloadNativeAd", "onMediaDownloaded: Facebook Native");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    AppManageUtils.showHintLogMessage("PreloadNativeAd", "onError: Facebook Native");
                    if (is_ad_listener) {
                        sendAdLoadOrFailBroadcast(activity, false);
                    }

                    // The retry runs whether or not a listener waits. Since the retry sends no
                    // broadcast, its success only fills loadedNativeAd.
                    PreloadNativeAdOnFail.retryPreloadNativeAd(adsLayout, activity, preloadSequnceAd);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed
                    AppManageUtils.showHintLogMessage("PreloadNativeAd", "onAdLoaded: Facebook Native");
                    // The ad is stored before the broadcast, so a receiver that calls showNativeAd
                    // on true finds it ready.
                    loadedNativeAd = nativeAd;
                    if (is_ad_listener) {
                        sendAdLoadOrFailBroadcast(activity, true);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    Log.d("PreloadNativeAd", "onAdClicked: Facebook Native");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.d("PreloadNativeAd", "onLoggingImpression: Facebook Native");
                }
            };

            // Request an ad
            nativeAd.loadAd(
                    nativeAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                            .build());
        } else {
            // Hides the container; a waiting caller gets its "false" at once, since no timer was
            // started.
            adsLayout.setVisibility(View.GONE);
            AppManageUtils.showHintLogMessage("PreloadNativeAd", "loadNativeAdForFacebook: ad id not found");
            if (is_ad_listener) {
                sendAdLoadOrFailBroadcast(activity, false);
            }
        }
    }

    /**
     * Builds an AdLoader for the id with video set to start muted. onNativeAdLoaded stores the ad
     * and reports true, and onAdFailedToLoad reports false and starts the fallback retry.
     */
    public static void preloadGoogleNative(LinearLayout adsLayout, Activity activity, String Google_Id, String preloadSequnceAd, boolean is_ad_listener) {
        if (Google_Id != null && Google_Id.trim().length() > 0) {
            if (is_ad_listener) {
                startAdLoadTimer(activity);
            }

            AdLoader.Builder builder = new AdLoader.Builder(activity, Google_Id);

            builder.withAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    AppManageUtils.showHintLogMessage("PreloadNativeAd", "onAdLoaded: Google Native");
                }
            });

            builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {
                    // This replaces any earlier ad, from either network.
                    loadedNativeAd = unifiedNativeAd;

                    if (is_ad_listener) {
                        sendAdLoadOrFailBroadcast(activity, true);
                    }
                    AppManageUtils.showHintLogMessage("PreloadNativeAd", "onNativeAdLoaded: Google Native");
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
                    if (is_ad_listener) {
                        sendAdLoadOrFailBroadcast(activity, false);
                    }
                    // The original type string is passed so that AdSequence.getNextAdType can pick
                    // the type that follows it.
                    PreloadNativeAdOnFail.retryPreloadNativeAd(adsLayout, activity, preloadSequnceAd);

                }
            }).build().loadAd(new AdRequest.Builder().build());
        } else {
            // Mirrors the Facebook missing-id branch: the container is hidden and no timer was
            // started.
            adsLayout.setVisibility(View.GONE);
            AppManageUtils.showHintLogMessage("PreloadNativeAd", "loadNativeAdForGoogle: ad id not found");
            if (is_ad_listener) {
                sendAdLoadOrFailBroadcast(activity, false);
            }
        }
    }

    /**
     * The default container and shimmer are looked up by id only when both arguments are null. If
     * just one is null, that null is passed on unchanged.
     */
    public static void showNativeAd(Activity activity, String sizeType, LinearLayout adsLayout, ShimmerFrameLayout shimmerLayout, boolean is_ad_listener, boolean skipReload) {
        if (adsLayout == null && shimmerLayout == null) {
            adsLayout = activity.findViewById(R.id.adsLayout);
            shimmerLayout = activity.findViewById(R.id.shimmerLayout);

            showNativeAdInternal(activity, sizeType, adsLayout, shimmerLayout, is_ad_listener, skipReload);
        } else {
            showNativeAdInternal(activity, sizeType, adsLayout, shimmerLayout, is_ad_listener, skipReload);
        }
    }

    /**
     * Renders whatever ad is held, then decides whether to start the next preload. With no ad
     * held, the container's visibility is left as it was.
     */
    public static void showNativeAdInternal(Activity activity, String sizeType, LinearLayout adsLayout, ShimmerFrameLayout shimmerLayout, boolean is_ad_listener, boolean skipReload) {

        AdManager.hideShimmerLayout(shimmerLayout);

        // The type test picks the renderer, and an object of any other type is not shown.
        if (loadedNativeAd != null) {
            if (loadedNativeAd instanceof NativeAd) {
                // Making the container visible undoes a GONE set earlier by a failed or disabled
                // preload.
                adsLayout.setVisibility(View.VISIBLE);
                inflateFacebookNativeAd((NativeAd) loadedNativeAd, activity, adsLayout, sizeType);
            } else if (loadedNativeAd instanceof com.google.android.gms.ads.nativead.NativeAd) {
                adsLayout.setVisibility(View.VISIBLE);
                inflateGoogleNativeAd((com.google.android.gms.ads.nativead.NativeAd) loadedNativeAd, activity, adsLayout, sizeType);
            }
        }

        // Preload the next native ad unless the caller asked to skip it
        if (!skipReload) {
            // Reload rule: skipReload true skips it; otherwise it runs when a listener is
            // waiting or reload is enabled, e.g. false/false with reload disabled returns here.
            if (!is_ad_listener && !AdSequence.isNativeReloadEnabled(activity)) {
                return;
            }
            loadPreloadNativeSequence(activity, is_ad_listener);
        }
    }

    /**
     * Picks the layout by size name: MEDIUM and SMALL have their own layouts, and any other
     * string, BIG included, gets the big layout. The view is inflated with no parent and then
     * appended to the container; earlier children are not removed.
     */
    public static void inflateGoogleNativeAd(com.google.android.gms.ads.nativead.NativeAd nativeAd, Activity activity, LinearLayout adsLayout, String sizeType) {
        NativeAdView adView;
        if (sizeType.equals(AdSize.MEDIUM.name())) {
            adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.native_medium_google, null);
        } else if (sizeType.equals(AdSize.SMALL.name())) {
            adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.native_extra_small_google, null);
        } else {
            adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.native_big_google, null);
        }
        // Color.parseColor throws IllegalArgumentException when the configured value is not a
        // color string it accepts, such as "#RRGGBB".
        adView.setBackgroundColor(Color.parseColor(getAdConfig().getNativeBackgroundColor()));
        populateGoogleNativeAd(nativeAd, adView, sizeType);
        adsLayout.addView(adView);
    }

    /**
     * Wraps the inflated view in a NativeAdLayout, which AdOptionsView takes as its parent. It
     * then fills the title from the advertiser name, the body and the call to action, and
     * registers the title and button as the clickable views, passing the media and icon views for
     * the SDK to fill.
     */
    public static void inflateFacebookNativeAd(NativeAd nativeAd, Activity activity, LinearLayout adsLayout, String sizeType) {

        // Drops any views this ad was registered with before, since the same stored ad can be
        // rendered more than once.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(activity);

        NativeAdLayout adLayout = new NativeAdLayout(activity);
        // Inflate the Ad view.
        LinearLayout adView;
        if (sizeType.equals(AdSize.MEDIUM.name())) {
            adView = (LinearLayout) inflater.inflate(R.layout.native_medium_facebook, adLayout, false);
        } else if (sizeType.equals(AdSize.SMALL.name())) {
            adView = (LinearLayout) inflater.inflate(R.layout.native_extra_small_facebook, adLayout, false);
        } else {
            adView = (LinearLayout) inflater.inflate(R.layout.native_big_facebook, adLayout, false);
        }
        adView.setBackgroundColor(Color.parseColor(getAdConfig().getNativeBackgroundColor()));

        // The view was inflated with attachToRoot false, which only uses adLayout for layout
        // params, so it must be added by hand.
        adLayout.addView(adView);
        adsLayout.addView(adLayout);
        // Add the AdOptionsView
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, adLayout);
        // Emptying the container first leaves a single options view at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        if (nativeAdCallToAction != null) {
            // Tint rule: a value longer than 5 characters is used as is when it contains "#" and
            // is otherwise given a "#" prefix, e.g. "FF5722" becomes "#FF5722". A null value or
            // one of 5 characters or fewer keeps the layout's own tint.
            if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getNativeButtonColor() != null && AdManager.getAdConfig().getNativeButtonColor().length() > 5 && AdManager.getAdConfig().getNativeButtonColor().contains("#")) {
                nativeAdCallToAction.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(AdManager.getAdConfig().getNativeButtonColor())));
            } else if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getNativeButtonColor() != null && AdManager.getAdConfig().getNativeButtonColor().length() > 5) {
                nativeAdCallToAction.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#" + AdManager.getAdConfig().getNativeButtonColor())));
            }
        }

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and button react to clicks. The media and icon views are passed to the
        // SDK separately.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

    }

    /**
     * Binds the asset views by id. For each asset it either shows the ad's value or makes the view
     * INVISIBLE when the ad lacks it. The icon view is bound for BIG, MEDIUM and SMALL, and the
     * media view only for BIG.
     */
    public static void populateGoogleNativeAd(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView, String sizeType) {
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        Button adCallToAction = ((Button) adView.findViewById(R.id.ad_call_to_action));
        if (adCallToAction != null) {
            // Same tint rule as in inflateFacebookNativeAd.
            if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getNativeButtonColor() != null && AdManager.getAdConfig().getNativeButtonColor().length() > 5 && AdManager.getAdConfig().getNativeButtonColor().contains("#")) {
                adCallToAction.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(AdManager.getAdConfig().getNativeButtonColor())));
            } else if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getNativeButtonColor() != null && AdManager.getAdConfig().getNativeButtonColor().length() > 5) {
                adCallToAction.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#" + AdManager.getAdConfig().getNativeButtonColor())));
            }
        }

        if (sizeType.equals(AdSize.BIG.name())) {
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setMediaView(adView.findViewById(R.id.ad_media));
        }
        if (sizeType.equals(AdSize.MEDIUM.name())) {
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        }
        if (sizeType.equals(AdSize.SMALL.name())) {
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        }

        // Other size names bind no icon view, and this guard keeps the icon step off for them.
        if (sizeType.equals(AdSize.BIG.name()) || sizeType.equals(AdSize.MEDIUM.name()) || sizeType.equals(AdSize.SMALL.name())) {
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        if (nativeAd.getHeadline() == null) {
            adView.getHeadlineView().setVisibility(View.INVISIBLE);
        } else {
            adView.getHeadlineView().setVisibility(View.VISIBLE);
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        // Only BIG sets a media view, so for the smaller sizes this step is skipped.
        if (adView.getMediaView() != null) {
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Associate the Native view with the NativeAd object. This is
        // required to make the ad clickable.
        // This should be called AFTER populating the native ad view with the native ad assets.
        adView.setNativeAd(nativeAd);

    }
}
