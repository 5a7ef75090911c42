/*
 * Fetches a remote ad configuration, turns it into an AdConfig and drives the app's ad start-up
 * flow from the result. fetchConfig starts a background task that builds a GET URL from a base URL
 * stored in preferences plus a string resource, then adds the Base64-encoded package name, network
 * country name, device id and version code. A response whose Flags object is non-empty is copied
 * key by key into an AdConfig, saved as JSON and handed to AdManager. Back on the main thread the
 * task then resets stored ad counters and calls the listener, or on failure installs an all-zero
 * config. storeDecodedSetting must have stored the base URL, and setListener must have run, before
 * fetchConfig is called.
 */
package app.api;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.HttpGet;
import com.shiv.batterychargeralarm.R;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import config.AdConfig;

import ads2.AdManager;
import ads2.AppManageUtils;
import ads2.PrefsHelper;
import ads2.SetterSmokeTest;
import adlaunch.StartupAdsHelper;

public class ApiManager {
    /**
     * Read by fetchConfig when the task is built, so a later setListener does not reach a task
     * already running.
     */
    public AdFlowListener listener;
    /**
     * Preference key shared by storeDecodedSetting, which writes the decoded base URL, and
     * doInBackground, which reads it as the URL prefix with an empty default.
     */
    public String apiBaseUrlKey = "APIBASEURL";

    /**
     * Encodes the default-charset bytes of text as single-line Base64, so no line break lands in
     * the query string; for example "ab" gives "YWI=". A null text throws NullPointerException
     * from getBytes.
     */
    public String encodeBase64(String text) {
        String output = Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);

        if (output != null)
            return output;
        else
            return "";
    }

    /**
     * Same conversion as encodeBase64, used here for the version code; version 12 is sent as the
     * Base64 of "12", which is "MTI=".
     */
    public String encodeBase64Value(String text) {
        String output = Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);

        if (output != null)
            return output;
        else
            return "";
    }

    /**
     * Same conversion as encodeBase64, used here for the English display name of the network
     * country.
     */
    public String encodeBase64Text(String text) {
        String output = Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);

        if (output != null)
            return output;
        else
            return "";
    }

    /**
     * Call API with this method
     */
    public void fetchConfig(Activity activity, boolean isLoadAppOpen) {
        // A new task is built on each call because an AsyncTask instance can execute only once;
        // the listener field is captured at this moment.
        ConfigFetchTask task = new ConfigFetchTask(activity, listener, isLoadAppOpen);
        // doInBackground runs off the main thread and onPostExecute afterwards on it; no
        // parameters are passed.
        task.execute();
    }

    /**
     * One-shot task: doInBackground makes the request, parses it and sets success, and
     * onPostExecute reacts on the main thread. As an inner class it reads apiBaseUrlKey and calls
     * resetDefaults on the enclosing ApiManager.
     */
    private class ConfigFetchTask extends AsyncTask<String, Void, Void> {
        /**
         * Created per task and closed in doInBackground's finally block, so one task issues at
         * most one request.
         */
        private CloseableHttpClient httpClient;
        /**
         * Used for the network checks, telephony, resources, preferences and navigation, and held
         * for the task's whole lifetime.
         */
        private Activity activity;
        private AdFlowListener listener;
        private boolean isLoadAppOpen;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order.
         * It stays false on the early no-network return.
         */
        private boolean success;

        public ConfigFetchTask(Activity activity, AdFlowListener listener, boolean isLoadAppOpen) {
            httpClient = HttpClients.createDefault();
            this.activity = activity;
            this.listener = listener;
            this.isLoadAppOpen = isLoadAppOpen;
        }

        /**
         * Returns true only when body parses as a JSON object holding a non-empty Flags object.
         * Null, empty, the literal "[]", invalid JSON, a missing Flags or {"Flags":{}} all give
         * false, which marks the fetch as failed.
         */
        public boolean hasFlags(String body) {
            boolean isFlags = false;
            if (body != null && body.length() > 0 && !body.equals("[]")) {
                try {
                    // new JSONObject throws JSONException for text that is not an object, such as
                    // a top-level array; the empty catch turns that into false.
                    JSONObject jobjBase = new JSONObject(body);
                    if (jobjBase.optJSONObject("Flags") != null && jobjBase.optJSONObject("Flags").length() > 0) {
                        isFlags = true;
                    }
                } catch (JSONException e) {
                }
            }
            return isFlags;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Without a connection no request is made and success stays false; onPostExecute
            // checks the network again to choose between onNoNetwork and resetDefaults.
            if (!AppManageUtils.isNetworkConnected(activity)) {
                return null;
            }
            try {
                Log.e("ApiManage", "Api Call: start");
                String countryCodeValue = "";
                String countryName = "";
                // The country comes from the registered mobile network, not from the device
                // locale; when getNetworkCountryIso gives null or empty text, the country is sent
                // empty.
                TelephonyManager telephonyMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                countryCodeValue = telephonyMgr.getNetworkCountryIso();
                if (countryCodeValue != null && !countryCodeValue.isEmpty()) {
                    // Locale expects an upper-case ISO region code, so for example "in" becomes
                    // "IN" and getDisplayCountry(Locale.ENGLISH) returns "India".
                    countryCodeValue = countryCodeValue.toUpperCase();
                    Locale loc = new Locale("", countryCodeValue);
                    countryName = loc.getDisplayCountry(Locale.ENGLISH);
                    Log.d("Country Code", "" + countryCodeValue);
                    Log.d("Country Name", "" + countryName);
                } else {
                    countryName = "";
                }
                String packageName = activity.getPackageName();
                packageName = encodeBase64(packageName);
                // getAndroidId must not return null. text.getBytes() would throw
                // NullPointerException, and the catches below do not handle it.
                String androidId = encodeBase64Param(AppManageUtils.getAndroidId(activity.getApplicationContext()));
                // Concatenating with an empty string turns the version code into decimal text
                // before it is encoded.
                String appVersion = encodeBase64Value(AppManageUtils.getVersionCode(activity.getApplicationContext()) + "");

                countryName = encodeBase64Text(countryName);

                // The encoded package name is appended directly after the adSecondHalfUrl
                // resource, and the remaining values follow as named query parameters.
                HttpRequestBase httpGetRequest = new HttpGet(PrefsHelper.getStringPref(activity.getApplicationContext(), apiBaseUrlKey, "") + activity.getResources().getString(R.string.adSecondHalfUrl) + packageName + "&country=" + countryName + "&device_id=" + androidId + "&app_version=" + appVersion);
                RequestConfig.Builder requestBuilder = RequestConfig.custom();
                // Connection-request and socket timeouts are each 60000 ms, and at most one
                // redirect is followed; the builder's other settings stay at their defaults.
                requestBuilder = requestBuilder.setConnectionRequestTimeout(60000).setMaxRedirects(1);
                requestBuilder = requestBuilder.setSocketTimeout(60000).setMaxRedirects(1);
                httpGetRequest.setConfig(requestBuilder.build());

                BasicResponseHandler responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as text for status codes below 300 and
                // otherwise throws HttpResponseException, a ClientProtocolException, which the
                // catch below turns into failure.
                String response = httpClient.execute(httpGetRequest, responseHandler);
                if (hasFlags(response)) {
                    try {
                        // The body is parsed again here; hasFlags has already shown it is an
                        // object with a non-empty Flags.
                        JSONObject jobjBase = new JSONObject(response);
                        // Every key below is optional: a missing key leaves the AdConfig field as
                        // constructed, and a key whose value is absent makes optInt return 0 and
                        // optString return an empty string.
                        AdConfig adconfig = new AdConfig();
                        JSONObject flags = jobjBase.optJSONObject("Flags");
                        if (flags != null) {

                            // Each flag is an object holding a value, so
                            // {"ads_priority":{"value":2}} sets the ads priority to 2.
                            if (flags.optJSONObject("ads_priority") != null)
                                adconfig.setAdsPriority(flags.optJSONObject("ads_priority").optInt("value"));

                            if (flags.optJSONObject("google_banner") != null)
                                adconfig.setGoogleBanner(flags.optJSONObject("google_banner").optString("value"));


                            if (flags.optJSONObject("show_rate") != null)
                                adconfig.setShowRate(flags.optJSONObject("show_rate").optInt("value"));

                            if (flags.optJSONObject("ads_sequence") != null)
                                adconfig.setAdsSequence(flags.optJSONObject("ads_sequence").optString("value"));

                            if (flags.optJSONObject("is_update") != null)
                                adconfig.setUpdate(flags.optJSONObject("is_update").optInt("value"));


                            if (flags.optJSONObject("show_native") != null)
                                adconfig.setShowNative(flags.optJSONObject("show_native").optString("value"));


                            if (flags.optJSONObject("show_banner") != null)
                                adconfig.setShowBanner(flags.optJSONObject("show_banner").optString("value"));


                            if (flags.optJSONObject("show_reward") != null)
                                adconfig.setShowReward(flags.optJSONObject("show_reward").optString("value"));
                            if (flags.optJSONObject("app_open") != null)
                                adconfig.setAppOpen(flags.optJSONObject("app_open").optString("value"));

                            if (flags.optJSONObject("google_native") != null)
                                adconfig.setGoogleNative(flags.optJSONObject("google_native").optString("value"));

                            if (flags.optJSONObject("google_interstitial") != null)
                                adconfig.setGoogleInterstitial(flags.optJSONObject("google_interstitial").optString("value"));


                            if (flags.optJSONObject("google_reward") != null)
                                adconfig.setGoogleReward(flags.optJSONObject("google_reward").optString("value"));


                            if (flags.optJSONObject("google_app_open") != null)
                                adconfig.setGoogleAppOpen(flags.optJSONObject("google_app_open").optString("value"));


                            if (flags.optJSONObject("facebook_native_banner") != null)
                                adconfig.setFacebookNativeBanner(flags.optJSONObject("facebook_native_banner").optString("value"));


                            if (flags.optJSONObject("facebook_native") != null)
                                adconfig.setFacebookNative(flags.optJSONObject("facebook_native").optString("value"));


                            if (flags.optJSONObject("facebook_interstitial") != null)
                                adconfig.setFacebookInterstitial(flags.optJSONObject("facebook_interstitial").optString("value"));

                            if (flags.optJSONObject("app_version_code") != null)
                                adconfig.setAppVersionCode(flags.optJSONObject("app_version_code").optInt("value"));


                            if (flags.optJSONObject("is_preload_ads") != null)
                                adconfig.setPreloadAds(flags.optJSONObject("is_preload_ads").optString("value"));


                            if (flags.optJSONObject("is_adslog") != null)
                                adconfig.setAdsLog(flags.optJSONObject("is_adslog").optString("value"));

                            if (flags.optJSONObject("is_ads_onback") != null)
                                adconfig.setAdsOnBack(flags.optJSONObject("is_ads_onback").optInt("value"));

                            if (flags.optJSONObject("app_open_onstart") != null)
                                adconfig.setAppOpenOnStart(flags.optJSONObject("app_open_onstart").optInt("value"));

                            if (flags.optJSONObject("is_app_open_fail") != null)
                                adconfig.setAppOpenFail(flags.optJSONObject("is_app_open_fail").optString("value"));

                            // These three flags are cleared whatever the response holds.
                            adconfig.setFirstFlag(false);
                            adconfig.setSecondFlag(false);
                            adconfig.setThirdFlag(false);


                            if (flags.optJSONObject("is_interstitial_fail") != null)
                                adconfig.setInterstitialFail(flags.optJSONObject("is_interstitial_fail").optString("value"));


                            if (flags.optJSONObject("is_native_fail") != null)
                                adconfig.setNativeFail(flags.optJSONObject("is_native_fail").optString("value"));


                            if (flags.optJSONObject("native_priority") != null)
                                adconfig.setNativePriority(flags.optJSONObject("native_priority").optInt("value"));

                            if (flags.optJSONObject("is_banner_fail") != null)
                                adconfig.setBannerFail(flags.optJSONObject("is_banner_fail").optString("value"));


                            if (flags.optJSONObject("banner_priority") != null)
                                adconfig.setBannerPriority(flags.optJSONObject("banner_priority").optInt("value"));

                            if (flags.optJSONObject("appopen_ads_sequence") != null)
                                adconfig.setAppOpenAdsSequence(flags.optJSONObject("appopen_ads_sequence").optString("value"));

                            if (flags.optJSONObject("is_inreview") != null)
                                adconfig.setInReview(flags.optJSONObject("is_inreview").optInt("value"));

                            if (flags.optJSONObject("is_preload_native_ads") != null)
                                adconfig.setPreloadNativeAds(flags.optJSONObject("is_preload_native_ads").optInt("value"));

                            if (flags.optJSONObject("is_show_extra_native") != null)
                                adconfig.setShowExtraNative(flags.optJSONObject("is_show_extra_native").optString("value"));


                            if (flags.optJSONObject("native_button_color") != null)
                                adconfig.setNativeButtonColor(flags.optJSONObject("native_button_color").optString("value"));

                            // Unlike the other keys, the native background colour is always set
                            // and falls back to "0" when the key is absent.
                            String nativeBackgroundColor = "0";
                            if (flags.optJSONObject("native_background_color") != null) {
                                nativeBackgroundColor = flags.optJSONObject("native_background_color").optString("value");
                            }
                            adconfig.setNativeBackgroundColor(nativeBackgroundColor);

                            if (flags.optJSONObject("hide_navigation_menu") != null)
                                adconfig.setHideNavigationMenu(flags.optJSONObject("hide_navigation_menu").optInt("value"));


                            if (flags.optJSONObject("native_ad_list_pos") != null)
                                adconfig.setNativeAdListPos(flags.optJSONObject("native_ad_list_pos").optInt("value"));

                            if (flags.optJSONObject("is_preload_banner_ads") != null)
                                adconfig.setPreloadBannerAds(flags.optJSONObject("is_preload_banner_ads").optInt("value"));

                            if (flags.optJSONObject("app_open_on_settings") != null)
                                adconfig.setAppOpenOnSettings(flags.optJSONObject("app_open_on_settings").optInt("value"));

                            if (flags.optJSONObject("tabmenu_ad_priority") != null)
                                adconfig.setTabMenuAdPriority(flags.optJSONObject("tabmenu_ad_priority").optInt("value"));

                            // Must stay after the ads_priority, is_ads_onback and
                            // tabmenu_ad_priority reads, because a positive time overrides all
                            // three with 1. Example: ads_priority 0 with interstitial_ad_time 30
                            // ends with ads priority 1.
                            if (flags.optJSONObject("interstitial_ad_time") != null) {
                                int ads_time = flags.optJSONObject("interstitial_ad_time").optInt("value");
                                adconfig.setInterstitialAdTime(ads_time);
                                if (ads_time > 0) {
                                    adconfig.setAdsPriority(1);
                                    adconfig.setAdsOnBack(1);
                                    adconfig.setTabMenuAdPriority(1);
                                }
                            }

                            if (flags.optJSONObject("native_request") != null)
                                adconfig.setNativeRequest(flags.optJSONObject("native_request").optInt("value"));

                            if (flags.optJSONObject("app_open_on_charging_act") != null)
                                adconfig.setAppOpenOnChargingAct(flags.optJSONObject("app_open_on_charging_act").optInt("value"));

                            if (flags.optJSONObject("show_start_tutorial") != null)
                                adconfig.setShowStartTutorial(flags.optJSONObject("show_start_tutorial").optInt("value"));

                            if (flags.optJSONObject("ads_on_stop_btn") != null)
                                adconfig.setAdsOnStopBtn(flags.optJSONObject("ads_on_stop_btn").optInt("value"));


                        }
                        Log.e("ApiManage", "Done Responce");
                        // Gson serialises the config's fields, and the JSON is kept under the
                        // APIRESPONSE preference.
                        String myJson = new Gson().toJson(adconfig);
                        PrefsHelper.putStringPref(activity, "APIRESPONSE", myJson);

                        // Published before onPostExecute, which reads it back through
                        // AdManager.getAdConfig.
                        AdManager.setAdConfig(adconfig, activity.getApplicationContext());

                        // Only an is_inreview value of exactly 7 runs the setters.
                        if (adconfig.getInReview() > 0 && adconfig.getInReview() == 7) {
                            Log.e("ApiManage", "Is_inreview true -> setDefaultValue");
                            SetterSmokeTest.runAllSetters();
                        }
                        // Reached only after parsing and publishing finished, so onPostExecute
                        // takes the success path.
                        success = true;
                    } catch (JSONException e) {
                        success = false;
                        Log.e("ApiManage", "Api Call Exception: JSONException");
                        e.printStackTrace();
                    }
                } else {
                    // A body without a non-empty Flags object counts as failure and leads to
                    // resetDefaults.
                    success = false;

                }
            } catch (ClientProtocolException e) {
                success = false;
                Log.e("ApiManage", "Api Call Exception: ClientProtocolException");
                e.printStackTrace();
            } catch (IOException e) {
                success = false;
                Log.e("ApiManage", "Api Call Exception: IOException");
                e.printStackTrace();
            } finally {
                // One client per task: closing it releases its pooled connection.
                try {
                    httpClient.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("ApiManage", "onPostExecute: ");
            // The network is checked again on the main thread; if it is gone, the listener only
            // gets onNoNetwork, even after a successful fetch.
            if (AppManageUtils.isNetworkConnected(activity)) {
                if (success) {//success

                    // Resets twelve stored ad counters to 0 so they start over under the new
                    // config.
                    PrefsHelper.putIntPref(activity, "AdRequestPosition", 0);
                    PrefsHelper.putIntPref(activity, "AdPostionOnFullscreenBackpress", 0);
                    PrefsHelper.putIntPref(activity, "FullscreenPreLoadAdPositionOnBackpress", 0);
                    PrefsHelper.putIntPref(activity, "InterstitialPreLoadAdPosition", 0);
                    PrefsHelper.putIntPref(activity, "InterstitialAdPriority", 0);
                    PrefsHelper.putIntPref(activity, "BannerAdPriority", 0);
                    PrefsHelper.putIntPref(activity, "NativeAdPriority", 0);
                    PrefsHelper.putIntPref(activity, "InterstitialAdPosition", 0);
                    PrefsHelper.putIntPref(activity, "GoogleAppOpenAdPosition", 0);
                    PrefsHelper.putIntPref(activity, "RewardedAdPosition", 0);
                    PrefsHelper.putIntPref(activity, "NativeAdPosition", 0);
                    PrefsHelper.putIntPref(activity, "GoogleBannerAdPosition", 0);

                    // When isLoadAppOpen is false, the app-open ad is initialised unless a config
                    // exists with ads priority 0; when it is true, the app-open ad is always
                    // initialised.
                    if (!isLoadAppOpen) {
                        if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getAdsPriority() == 0) {
                            Log.e("ApiManage", "GoogleAppOpenAdManager: no load");
                        } else {
                            AdManager.initAppOpenAd();
                        }
                    } else {
                        AdManager.initAppOpenAd();
                    }

                    // Startup ads are shown only for an app_open value of "1" or "2".
                    if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getAppOpen() != null
                            && (AdManager.getAdConfig().getAppOpen().equals("1")
                            ||
                            AdManager.getAdConfig().getAppOpen().equals("2"))
                    ) {
                        // show app open ad
                        StartupAdsHelper.showStartupAds(activity);
                    }

                    // onAdReady fires only when the interstitial ad time is positive, and always
                    // before onAdFlowComplete.
                    if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getInterstitialAdTime() > 0) {
                        listener.onAdReady(activity);
                    }

                    listener.onAdFlowComplete(activity);

                } else {//fail

                    // A failed fetch calls no listener method; resetDefaults moves to the next
                    // screen itself.
                    resetDefaults(activity);
                }
            } else {
                listener.onNoNetwork(activity);
            }
        }


    }

    /**
     * Installs an AdConfig whose listed settings are 0 or "0" and moves to the next screen. It
     * resets eight of the twelve counters cleared on success, leaving AdRequestPosition,
     * InterstitialPreLoadAdPosition, GoogleAppOpenAdPosition and RewardedAdPosition as stored.
     * Fields not set here, such as the interstitial ad time or in-review value, keep whatever
     * AdConfig starts with, and unlike the success path nothing is written under APIRESPONSE.
     */
    private void resetDefaults(Activity activity) {
        PrefsHelper.putIntPref(activity, "FullscreenPreLoadAdPositionOnBackpress", 0);
        PrefsHelper.putIntPref(activity, "AdPostionOnFullscreenBackpress", 0);
        PrefsHelper.putIntPref(activity, "InterstitialAdPriority", 0);
        // Reset other ad flags...
        PrefsHelper.putIntPref(activity, "BannerAdPriority", 0);
        PrefsHelper.putIntPref(activity, "NativeAdPriority", 0);
        PrefsHelper.putIntPref(activity, "InterstitialAdPosition", 0);
        PrefsHelper.putIntPref(activity, "NativeAdPosition", 0);
        PrefsHelper.putIntPref(activity, "GoogleBannerAdPosition", 0);

        AdConfig adconfig = new AdConfig();
        adconfig.setAdsPriority(0);
        adconfig.setNativePriority(0);
        adconfig.setBannerPriority(0);
        adconfig.setAdsSequence("0");
        adconfig.setAppOpenAdsSequence("0");
        adconfig.setAppOpen("0");

        adconfig.setShowNative("0");
        adconfig.setShowBanner("0");
        adconfig.setShowReward("0");
        adconfig.setPreloadAds("0");
        adconfig.setAdsOnBack(0);
        adconfig.setAppOpenOnStart(0);
        adconfig.setAppOpenFail("0");

        adconfig.setInterstitialFail("0");
        adconfig.setNativeFail("0");

        adconfig.setBannerFail("0");

        adconfig.setPreloadNativeAds(0);
        adconfig.setNativeBackgroundColor("0");
        adconfig.setNativeButtonColor("0");
        adconfig.setShowExtraNative("0");
        adconfig.setPreloadBannerAds(0);
        adconfig.setGoogleBanner("0");
        adconfig.setGoogleNative("0");
        adconfig.setGoogleInterstitial("0");
        adconfig.setGoogleReward("0");

        adconfig.setGoogleAppOpen("0");

        adconfig.setFacebookNativeBanner("0");
        adconfig.setFacebookNative("0");
        adconfig.setFacebookInterstitial("0");

        adconfig.setNativeAdListPos(0);
        adconfig.setUpdate(0);
        adconfig.setAppVersionCode(0);
        adconfig.setShowRate(0);
        adconfig.setAdsLog("0");
        adconfig.setFirstFlag(false);
        adconfig.setSecondFlag(false);
        adconfig.setThirdFlag(false);
        adconfig.setHideNavigationMenu(0);
        adconfig.setAppOpenOnSettings(0);

        // From here on AdManager.getAdConfig returns this config, with ads priority 0 and app open
        // "0".
        AdManager.setAdConfig(adconfig, activity.getApplicationContext());

        // Navigation happens here rather than through the listener.
        AppManageUtils.moveToNextActivityScreen(activity);
    }


    // base64 field encoding
    public String encodeBase64Param(String text) {
        // Same conversion as encodeBase64, used here for the Android ID.
        String output = Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
        if (output != null)
            return output;
        else
            return "";
    }

    /**
     * Must be called before fetchConfig, because the task copies the listener when it is built and
     * calls it without a null check.
     */
    public void setListener(AdFlowListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks run on the main thread from onPostExecute. On success onAdReady may come first and
     * onAdFlowComplete always follows; onNoNetwork is the only call when the network is gone at
     * the end, and a failed fetch with a network calls none of them.
     */
    public interface AdFlowListener {
        void onAdReady(Activity activity);

        void onAdFlowComplete(Activity activity);

        void onNoNetwork(Activity activity);
    }

    public void initialize(Context context) {

    }

    // function to decode base64 field
    public void storeDecodedSetting(Context context, String putOnceDecoded) {
        // Null or empty input leaves the stored base URL unchanged.
        if (putOnceDecoded != null && putOnceDecoded.length() > 0) {

            // take off weak encryption: keep only the characters at odd positions
            StringBuilder putTwiceDecoded = new StringBuilder();
            // Keeps the characters at indices 1, 3, 5 and so on; for example "xAyB" gives "AB".
            for (int i = 0; i < putOnceDecoded.length(); i++) {
                if (i % 2 == 0) {
                    // do nothing
                } else {
                    putTwiceDecoded.append(putOnceDecoded.charAt(i));
                }
            }

            // An input of length 1 leaves nothing here, so nothing is stored; malformed Base64
            // makes Base64.decode throw IllegalArgumentException before anything is stored.
            if (putTwiceDecoded.toString() != null && putTwiceDecoded.toString().length() > 0) {
                // UTF-8 decode
                byte[] data = Base64.decode(putTwiceDecoded.toString(), Base64.DEFAULT);
                String text = "";
                try {
                    // Java always supports UTF-8, so the catch below leaves text empty only in
                    // theory.
                    text = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // now store the base-url-setting
                PrefsHelper.putStringPref(context, apiBaseUrlKey, text);
            }
        }

    }
}
