/*
 * Receives the result of an app-open ad load started by AdManager.showAppOpenAd. A failed load
 * hands the stored activity, intent and fallback key back to AdManager.showAppOpenAdOnFail for the
 * next code; a loaded ad is shown only over a SplashActivity whose isBackClickActive is true, with
 * AppOpenDismissCallback attached to continue navigation.
 */
package ads2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.lanvovan.newapps.Activities_FBL.SplashActivity;
import com.lanvovan.newapps.Ads.appopen.AppOpenAd;
import com.shiv.batterychargeralarm.R;

import com.google.android.gms.ads.LoadAdError;

class AppOpenLoadCallback extends com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback {

    final Activity activity;
    final Intent intent;
    /**
     * The callFrom value given to showAppOpenAd, passed back as callFrom when falling back.
     */
    final String fallbackKey;

    AppOpenLoadCallback(Activity activity, Intent intent, String fallbackKey) {
        this.activity = activity;
        this.intent = intent;
        this.fallbackKey = fallbackKey;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        AppManageUtils.showHintLogMessage("MasterCommanAdClass", "showAppOpenAdonStartActivity: Fail 2 app_open_onstart");
        AdManager.showAppOpenAdOnFail(activity, intent, fallbackKey);
    }

    @Override
    public void onAdLoaded(com.google.android.gms.ads.appopen.AppOpenAd appOpenAd) {
        AppManageUtils.showHintLogMessage("MasterCommanAdClass", "showAppOpenAdonStartActivity: Loaded ad app_open_onstart");
        // Hides the splash's loading text as soon as any ad arrives, even if the ad then goes
        // unshown.
        if (activity != null && activity instanceof SplashActivity) {
            View textView = activity.findViewById(R.id.txtAdloadText);
            textView.setVisibility(View.GONE);
        }
        // Set just before showing and cleared by the dismiss callback. If the activity is not a
        // splash or back click is inactive, nothing is shown and the flag is left as it was.
        AppOpenDismissCallback callback = new AppOpenDismissCallback(this);
        if (activity != null && activity instanceof SplashActivity) {
            if (((SplashActivity) activity).isBackClickActive) {
                AppOpenAd.isShowingAd = true;
                appOpenAd.setFullScreenContentCallback(callback);
                appOpenAd.show(activity);
            } else {
                Log.e("MasterCommanAdClass", "moveToNextActivity: back click active");
            }
        }
    }
}
