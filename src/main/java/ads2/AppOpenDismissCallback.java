/*
 * Ends an app-open ad shown by AppOpenLoadCallback: whether the ad is dismissed or fails to show,
 * it clears the shared AppOpenAd.isShowingAd flag and calls AdManager.moveToNextActivity with the
 * activity and intent held by the load callback, so navigation continues either way.
 */
package ads2;

import android.util.Log;

import com.lanvovan.newapps.Ads.appopen.AppOpenAd;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class AppOpenDismissCallback extends FullScreenContentCallback {
    /**
     * Source of the activity and intent to navigate with once the ad ends.
     */
    final AppOpenLoadCallback loadCallback;

    AppOpenDismissCallback(AppOpenLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        AppOpenAd.isShowingAd = false;
        AppManageUtils.showHintLogMessage("MasterCommanAdClass", "showAppOpenAdonStartActivity: close ad app_open_onstart");
        Log.e("MasterCommanAdClass", "onReceive: Dismissed");
        AdManager.moveToNextActivity(loadCallback.activity, loadCallback.intent);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        AppManageUtils.showHintLogMessage("MasterCommanAdClass", "showAppOpenAdonStartActivity: Fail 1 app_open_onstart" + adError.getMessage());
        AppOpenAd.isShowingAd = false;
        Log.e("MasterCommanAdClass", "onReceive: FailedTo");
        AdManager.moveToNextActivity(loadCallback.activity, loadCallback.intent);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
    }
}
