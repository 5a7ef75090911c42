/*
 * Startup screen that clears cached ad state, loads configuration strings from the native library,
 * fetches the remote config, and then routes to an update prompt or the next screen. ApiManager
 * callbacks drive the flow: onAdFlowComplete calls registerReceiverAndShowAd, which either waits
 * for a load-or-fail broadcast or proceeds at once. proceedToNextScreen does nothing once back has
 * been pressed, and onResume repeats the update check when a config is present.
 */
package com.lanvovan.newapps.Activities_FBL;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.lanvovan.newapps.BaseActivity;
import com.lanvovan.newapps.Ads.appopen.AppOpenAd;
import com.shiv.batterychargeralarm.R;

import ads.PreloadNativeAd;
import ads.banner.BannerPreloader;
import ads2.AdManager;
import ads2.AdSequence;
import ads2.AppManageUtils;
import ads2.PrefsHelper;
import app.animation.DownloadDialogs;
import app.api.ApiManager;
import adtypes.AdSize;

import java.io.UnsupportedEncodingException;

public class SplashActivity extends BaseActivity {


    static {
        // Loads when the class initializes, before either native method can be called; a missing
        // library throws UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }
    /**
     * Cleared by onBackPressed. proceedToNextScreen checks it so that a late broadcast does not
     * open a screen after the user has left.
     */
    public boolean isBackClickActive = true;

    public static native String baseURL();

    // Decodes the Base64 text and stores it as the catalog URL.
    public static void decodeAndStoreBase64(Context context, String encodedString) {

         // Null or empty input leaves DownloadDialogs.catalogUrl untouched. Otherwise the text is
         // copied character by character into an identical string, decoded with Base64.DEFAULT and
         // stored. Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is
         // not caught here.
         String decodedUrl = "";
        byte[] decodedBytes = null;
        if (encodedString != null) {
            int length = encodedString.length();
            if (length > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < encodedString.length(); i++) {
                    char s = encodedString.charAt(i);
                    builder.append(s);
                }
                if (builder.toString() != null && builder.toString().length() > 0) {
                    decodedBytes = Base64.decode(builder.toString(), Base64.DEFAULT);
                    try {
                        // If UTF-8 were unsupported, the catch would leave decodedUrl at its
                        // initial value, and that value would still be stored.
                        decodedUrl = new String(decodedBytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    DownloadDialogs.catalogUrl = decodedUrl;
                }
            }
        }
    }

    public native String stringFromJNIstr1final();

    public void registerReceiverAndShowAd(Activity activity) {
        // Wait for the ad broadcast before moving on.
        if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getPreloadNativeAds() > 0) {
            // The action is the package name plus PreloadNativeAd.AD_LOAD_OR_FAIL_SUFFIX, so the
            // filter is specific to this package.
            IntentFilter filter = new IntentFilter(getPackageName() + PreloadNativeAd.AD_LOAD_OR_FAIL_SUFFIX);
            // From API 26 the overload with flags is used with RECEIVER_EXPORTED; older versions
            // use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Unregistering first means each receiver calls proceedToNextScreen at
                        // most once.
                        unregisterReceiver(this);
                        proceedToNextScreen();
                    }
                }, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        unregisterReceiver(this);
                        proceedToNextScreen();
                    }
                }, filter);
            }
            // Mode 1 also starts the ad sequence right away.
            if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getPreloadNativeAds() == 1) {
                AdSequence.start(activity);
            }
            // Request the big ad.
            AdManager.showBannerAdWithFallback(activity, AdSize.BIG.name(), null, null, true, false);
        } else {
            // No ads configured: continue directly.
            proceedToNextScreen();
        }
    }

    /**
     * Opens the update screen when the config asks for a newer version than the
     * installed one, otherwise the next screen; does nothing after back was pressed.
     */
    public void proceedToNextScreen() {

        if(isBackClickActive){
            // For example, a config with update 1 and version code 12 against an installed 10
            // shows the update dialog, while update 0 or version code 10 moves on.
            if (AdManager.getAdConfig() != null
                    && AdManager.getAdConfig().getUpdate() > 0
                    && AdManager.getAdConfig().getAppVersionCode() > AppManageUtils.getVersionCode(getApplicationContext())) {
                AppManageUtils.showUpdateDialog(SplashActivity.this);

            } else {

                AppManageUtils.moveToNextActivityScreen(SplashActivity.this);
            }
        }else {
            Log.e("TAG", "setData isBackClickNotActive : " +  isBackClickActive);
        }

    }

    @Override
    public void onBackPressed() {
         // Set before finish, so any pending callback that reaches proceedToNextScreen only logs.
         isBackClickActive = false;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setStatusBarColor(Color.WHITE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);
        // Clears static ad state left from an earlier run in the same process, so
        // AdManager.getAdConfig() stays null until the new fetch fills it; until then onResume's
        // update check does nothing.
        AdManager.adConfig = null;
        PreloadNativeAd.loadedNativeAd = null;
        BannerPreloader.preloadedAd = null;
        AppOpenAd.instance = null;
        PrefsHelper.putStringPref(getApplicationContext(), "MyTimeClick", "");
        // Fills DownloadDialogs.catalogUrl from the native string before the config fetch starts.
        decodeAndStoreBase64(getApplicationContext(), stringFromJNIstr1final());
        // Called from onCreate on the main thread, so runOnUiThread runs this block immediately
        // instead of posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApiManager apiManager = new ApiManager();
                apiManager.initialize(getApplicationContext());
                apiManager.storeDecodedSetting(getApplicationContext(), baseURL());
                apiManager.setListener(new ApiManager.AdFlowListener() {
                    @Override
                    public void onAdReady(Activity activity) {
                        activity.findViewById(R.id.txtAdloadText).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFlowComplete(Activity activity) {
                        applyImmersiveMode();
                        registerReceiverAndShowAd(activity);
                    }

                    @Override
                    public void onNoNetwork(Activity activity) {
                        // Posts the dialog to the UI thread, so it is shown there whichever thread
                        // reports the failure.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showInternetIssueDialog(activity);
                            }
                        });
                    }
                });
                // The listener is attached before fetchConfig, so every callback has a receiver.
                apiManager.fetchConfig(SplashActivity.this, true);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Show the update screen whenever the config asks for a newer version.
        if (AdManager.getAdConfig() != null
                && AdManager.getAdConfig().getUpdate() > 0
                && AdManager.getAdConfig().getAppVersionCode() > AppManageUtils.getVersionCode(getApplicationContext())) {
            AppManageUtils.showUpdateDialog(SplashActivity.this);
        }
    }
}
