package ads2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.lanvovan.newapps.Activities_FBL.Activity_Settingnew_FBL;
import com.lanvovan.newapps.Activities_FBL.Activity_Sounds_FBL;
import com.lanvovan.newapps.Activities_FBL.Howuse_Activity_FBL;
import com.lanvovan.newapps.Activities_FBL.SplashActivity;
import com.lanvovan.newapps.Activities_FBL.SplashActivityTest;
import com.lanvovan.newapps.Ads.appopen.AppOpenAd;
import com.lanvovan.newapps.TipScreen.Activity.TipsMainActivity;
import com.shiv.batterychargeralarm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ads.PreloadNativeAd;
import ads.banner.BannerPreloader;
import adlaunch.StartupAdsHelper;
import standin.AdStandIn;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    /** Serves the stand-in config (every ad switch on, ads_sequence "g") that SplashActivityTest.launch has ApiManager fetch. */
    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0, StandInServer.DEFAULT_DATA);
        server.start();
    }

    @After
    public void reset() {
        server.stop();
        AdStandIn.fill = false;
        AdManager.adConfig = null;
        AdManager.isAdBusy = false;
        PreloadNativeAd.loadedNativeAd = null;
        BannerPreloader.preloadedAd = null;
        StartupAdsHelper.startupAd = null;
    }

    private String nextStarted() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void appOpenAtStartOpensTheNextScreenWithOrWithoutAnAd() throws Exception {
        // The stand-in config with app_open_onstart 1: the splash hands the next screen to an app-open ad.
        server.stop();
        server = new StandInServer(0, SplashActivityTest.configWith(folder.getRoot().toPath(),
                "\"app_open_onstart\": {\"value\": 0}", "\"app_open_onstart\": {\"value\": 1}"));
        server.start();
        for (boolean fill : new boolean[]{false, true}) {
            AdStandIn.fill = fill;
            SplashActivity splash = SplashActivityTest.launch();
            // Only the no-ad outcome takes the app-open fallback, which marks the config.
            assertEquals(!fill, AdManager.getAdConfig().isFirstFlag());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            assertEquals(TipsMainActivity.class.getName(), nextStarted());
            assertTrue(splash.isFinishing());
            shadowOf(app).clearNextStartedActivities();
        }
        // Back pressed while the app-open ad still loads: no ad is shown, so none stays marked as showing.
        SplashActivity splash = SplashActivityTest.launch();
        AdManager.showAppOpenAd(splash, new Intent(splash, TipsMainActivity.class), "test-google-app-open", "g");
        splash.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertFalse(AppOpenAd.isShowingAd);
    }

    @Test
    public void settingsOpensSoundsThroughTheNavigationAdWithOrWithoutAnAd() throws Exception {
        SplashActivityTest.launch();
        Activity settings = Robolectric.buildActivity(Activity_Settingnew_FBL.class).setup().get();
        for (boolean fill : new boolean[]{false, true}) {
            AdStandIn.fill = fill;
            shadowOf(app).clearNextStartedActivities();
            settings.findViewById(R.id.laysound).performClick();
            // The "ad may occur" dialog covers the load; the screen opens once the ad is done.
            assertTrue(AdManager.adMayOccurDialog.isShowing());
            assertNull(shadowOf(app).getNextStartedActivity());
            shadowOf(getMainLooper()).idle();
            assertEquals(Activity_Sounds_FBL.class.getName(), nextStarted());
            assertFalse(AdManager.adMayOccurDialog.isShowing());
            assertFalse(AdManager.isAdBusy);
        }
    }

    @Test
    public void blankAdsFillTheNativeAndBannerSlots() throws Exception {
        AdStandIn.fill = true;
        // The splash preloads the native ad that the next screen with a slot shows.
        SplashActivityTest.launch();
        Activity settings = Robolectric.buildActivity(Activity_Settingnew_FBL.class).setup().get();
        ViewGroup nativeSlot = settings.findViewById(R.id.adsLayout);
        assertTrue(nativeSlot.isShown());
        assertTrue(nativeSlot.getChildAt(0) instanceof NativeAdView);

        // The first banner screen loads the banner ahead; the next one shows it.
        Robolectric.buildActivity(Howuse_Activity_FBL.class).setup();
        shadowOf(getMainLooper()).idle();
        Activity howto = Robolectric.buildActivity(Howuse_Activity_FBL.class).setup().get();
        ViewGroup bannerSlot = howto.findViewById(R.id.adsLayout);
        assertTrue(bannerSlot.isShown());
        assertTrue(bannerSlot.getChildAt(0) instanceof AdView);

        // A Facebook banner shown next in the same slot takes the place of the one there.
        AdManager.getAdConfig().setAdsSequence("f");
        for (int i = 0; i < 2; i++) {
            shadowOf(getMainLooper()).idle();
            AdManager.showNativeAdFull(howto, false, 60);
        }
        assertEquals(1, bannerSlot.getChildCount());
        assertTrue(bannerSlot.getChildAt(0) instanceof NativeAdLayout);
    }
}
