/*
 * Builds an ad config with navigation, banner, native, app-open and reward switches and ids all
 * set, and checks that AdSequence allows each ad. It then runs SetterSmokeTest.runAllSetters and
 * checks that the same config blocks every ad, zeroes the app-open-at-start flag and returns no ad
 * or reward id. A navigation call made afterwards must start the screen directly.
 */
package ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import config.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class InReviewResetTest {

    @After
    public void dropConfig() {
        // AdManager.adConfig is static, so it is cleared after each test to keep this config out
        // of later tests in the same process.
        AdManager.adConfig = null;
    }

    @Test
    public void inReviewResetTurnsTheAdsOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ads on, as ApiManager fills the config from the server's flags
        AdConfig config = new AdConfig();
        config.setAdsPriority(1);
        config.setTabMenuAdPriority(1);
        config.setAdsSequence("g");
        config.setShowNative("1");
        config.setShowBanner("1");
        config.setAppOpen("1");
        config.setAppOpenOnStart(1);
        config.setGoogleAppOpen("open");
        config.setGoogleBanner("banner");
        config.setGoogleNative("native");
        config.setGoogleReward("reward");
        config.setInterstitialAdTime(30);
        // Hands the config to AdManager, where AdSequence reads it. The assert below confirms that
        // ads really were enabled before the setters run.
        AdManager.setAdConfig(config, activity);
        assertTrue(AdSequence.canShowNavigationAd(activity) && AdSequence.canShowBannerAd(activity) && AdSequence.canShowNativeAd(activity));

        SetterSmokeTest.runAllSetters();

        assertFalse(AdSequence.canShowNavigationAd(activity));
        assertFalse(AdSequence.canShowBannerAd(activity));
        assertFalse(AdSequence.canShowNativeAd(activity));
        assertEquals(0, config.getAppOpenOnStart());
        // A place without an ad id reads as an empty string, not null.
        assertEquals("", AdSequence.getAdForPlace(activity, "g"));
        assertEquals("", AdSequence.getRewardedAdId(activity, "g"));
        // a tab click (its own ad switch still on) finds no ad id and opens the screen at once
        Intent next = new Intent(activity, Activity.class);
        AdManager.navigateWithAdEnabled(activity, next);
        // The started intent must be the one passed in, so navigation went straight through with
        // no ad in between.
        assertEquals(next, shadowOf(activity).getNextStartedActivity());
    }
}
