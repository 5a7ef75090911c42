package ads2;

import android.util.Log;

import com.lanvovan.newapps.Ads.appopen.AppOpenAd;

import h3.m_2;

/**
 * Both dismissal and show failure clear isShowingAd and navigate, so the splash flow moves on
 * either way.
 */
class AppOpenDismissCallback extends m_2 {
    final AppOpenLoadCallback loadCallback;

    AppOpenDismissCallback(AppOpenLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void b() {
        // Called when fullscreen content is dismissed.
        AppOpenAd.isShowingAd = false;
        AppManageUtils.showHintLogMessage("MasterCommanAdClass", "showAppOpenAdonStartActivity: close ad app_open_onstart");
        Log.e("MasterCommanAdClass", "onReceive: Dismissed");
        AdManager.moveToNextActivity(loadCallback.activity, loadCallback.intent);
    }

    @Override
    public void c(h3.b_2 adError) {
        // Called when fullscreen content failed to show.
        AppManageUtils.showHintLogMessage("MasterCommanAdClass", "showAppOpenAdonStartActivity: Fail 1 app_open_onstart" + adError.c());
        AppOpenAd.isShowingAd = false;
        Log.e("MasterCommanAdClass", "onReceive: FailedTo");
        AdManager.moveToNextActivity(loadCallback.activity, loadCallback.intent);
    }

    @Override
    public void e() {
        // Called when fullscreen content is shown.
    }
}
