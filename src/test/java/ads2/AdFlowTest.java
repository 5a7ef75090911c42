package ads2;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.lanvovan.newapps.Activities_FBL.Activity_Settingnew_FBL;
import com.lanvovan.newapps.Activities_FBL.Activity_Sounds_FBL;
import com.lanvovan.newapps.Activities_FBL.Howuse_Activity_FBL;
import com.lanvovan.newapps.Activities_FBL.SplashActivity;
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

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ads.PreloadNativeAd;
import ads.banner.BannerPreloader;
import adlaunch.StartupAdsHelper;
import config.AdType;
import standin.AdStandIn;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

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

    /** Starts the app at its splash: ApiManager fetches the stand-in server's config (every ad switch on, ads_sequence "g"). */
    private SplashActivity launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        CountDownLatch fetched = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
        assertTrue(fetched.await(30, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();
        return splash;
    }

    private String nextStarted() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void appOpenAtStartOpensTheNextScreenWithOrWithoutAnAd() throws Exception {
        // The stand-in config with app_open_onstart 1: the splash hands the next screen to an app-open ad.
        Path config = StandInServer.DEFAULT_DATA.resolve("config/com.shiv.batterychargeralarm.json");
        Path data = folder.getRoot().toPath();
        Files.write(Files.createDirectories(data.resolve("config")).resolve(config.getFileName()), new String(Files.readAllBytes(config), UTF_8)
                .replace("\"app_open_onstart\": {\"value\": 0}", "\"app_open_onstart\": {\"value\": 1}").getBytes(UTF_8));
        server.stop();
        server = new StandInServer(0, data);
        server.start();
        for (boolean fill : new boolean[]{false, true}) {
            AdStandIn.fill = fill;
            SplashActivity splash = launch();
            // Only the no-ad outcome takes the app-open fallback, which marks the config.
            assertEquals(!fill, AdManager.getAdConfig().isFirstFlag());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            assertEquals(TipsMainActivity.class.getName(), nextStarted());
            assertTrue(splash.isFinishing());
            shadowOf(app).clearNextStartedActivities();
        }
    }

    @Test
    public void settingsOpensSoundsThroughTheNavigationAdWithOrWithoutAnAd() throws Exception {
        launch();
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
    public void rewardedActionRunsOnlyWhenTheAdIsShown() throws Exception {
        launch();
        Activity settings = Robolectric.buildActivity(Activity_Settingnew_FBL.class).setup().get();
        final List<Boolean> results = new ArrayList<>();
        AdManager.setRewardListener(results::add);
        String rewardId = AdSequence.getRewardedAdId(settings, AdType.g.name());

        AdManager.loadRewardedAd(settings, rewardId);
        assertTrue(AdManager.adMayOccurDialog.isShowing());
        shadowOf(getMainLooper()).idle();
        assertTrue(results.isEmpty());
        assertFalse(AdManager.adMayOccurDialog.isShowing());

        AdStandIn.fill = true;
        AdManager.loadRewardedAd(settings, rewardId);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(true), results);
        assertFalse(AdManager.adMayOccurDialog.isShowing());
    }

    @Test
    public void blankAdsFillTheNativeAndBannerSlots() throws Exception {
        AdStandIn.fill = true;
        // The splash preloads the native ad that the next screen with a slot shows.
        launch();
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
    }
}
