/*
 * Tests the launcher screen against a StandInServer: each test serves a config, launches
 * SplashActivity, waits for its background config fetch to finish, and then checks where the
 * screen goes next. A server is started with the default data before every test and stopped after
 * it, and serve replaces the running one whenever a test needs other data, so at most one runs at
 * a time. Config variants are made by text replacement on the default package config, written
 * under a temporary folder that JUnit deletes after each test.
 */
package com.lanvovan.newapps.Activities_FBL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ads2.AdManager;
import ads2.PrefsHelper;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        serve(StandInServer.DEFAULT_DATA);
    }

    @After
    public void stopServer() {
        // server stays null if the constructor in startServer threw, and then stop is skipped.
        if (server != null) {
            server.stop();
        }
        // Clears the port property so no port setting from this test carries into the next.
        System.clearProperty(StandInServer.PORT_PROPERTY);
    }

    private void serve(Path data) throws Exception {
        // Stops the running server before making a new one, so a test calling serve more than
        // once, as blankNativeAdIdStillOpensTheNextScreen does, never leaves two running.
        if (server != null) {
            server.stop();
        }
        server = new StandInServer(0, data);
        server.start();
    }

    /** Serves the stand-in config with the given flag values replaced. */
    private void serveConfig(String... replacements) throws Exception {
        serve(configWith(folder.getRoot().toPath(), replacements));
    }

    /** Writes the stand-in config with the given flag values replaced into data; gives data. */
    public static Path configWith(Path data, String... replacements) throws Exception {
        String config = new String(Files.readAllBytes(StandInServer.DEFAULT_DATA.resolve("config/com.shiv.batterychargeralarm.json")), "UTF-8");
        // Replacements are read in pairs, target then replacement; String.replace changes every
        // occurrence, a target missing from the file leaves it unchanged without error, and an odd
        // count fails on the last index.
        for (int i = 0; i < replacements.length; i += 2) {
            config = config.replace(replacements[i], replacements[i + 1]);
        }
        // createDirectories does nothing if the folder exists, so repeated calls for the same root
        // overwrite the same file.
        Path dir = Files.createDirectories(data.resolve("config"));
        Files.write(dir.resolve("com.shiv.batterychargeralarm.json"), config.getBytes("UTF-8"));
        return data;
    }

    /** Creates the launcher screen, lets the config task finish on its thread, then runs the looper. */
    public static SplashActivity launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs queued tasks one at a time in order, so this latch only counts down
        // after any AsyncTask the activity queued during setup has finished; the main looper is
        // then idled so the work it posted back runs on the main thread.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void launchFetchesConfigFromServerThenOpensTips() throws Exception {
        SplashActivity splash = launch();

        // The base URL stored under APIBASEURL shows the screen fetched from this server; the
        // parsed ad id and the saved raw response show the reply was applied and kept.
        assertEquals(server.getBaseUrl(), PrefsHelper.getStringPref(splash, "APIBASEURL", ""));
        assertEquals("test-google-native", AdManager.getAdConfig().getGoogleNative());
        assertTrue(PrefsHelper.getStringPref(splash, "APIRESPONSE", "").contains("test-google-native"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TipsMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void blankNativeAdIdStillOpensTheNextScreen() throws Exception {
        // Runs once with ads sequence "g" and once with "f", each time serving a config whose
        // google and facebook native ids are both empty strings.
        for (String sequence : new String[]{"g", "f"}) {
            serveConfig("\"ads_sequence\": {\"value\": \"g\"}", "\"ads_sequence\": {\"value\": \"" + sequence + "\"}",
                    "\"test-google-native\"", "\"\"", "\"test-facebook-native\"", "\"\"");
            SplashActivity splash = launch();
            assertEquals(TipsMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void newerVersionInConfigShowsForcedUpdateDialog() throws Exception {
        // Sets is_update to 1 and app_version_code to 999; the screen must then stop at a dialog
        // with only the update button visible, and must neither open another screen nor finish.
        serveConfig("\"is_update\": {\"value\": 0}", "\"is_update\": {\"value\": 1}",
                "\"app_version_code\": {\"value\": 1}", "\"app_version_code\": {\"value\": 999}");
        SplashActivity splash = launch();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.btn_update_app_title), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void unknownPackageFallsBackToDefaultsThenMain() throws Exception {
        // An empty config folder leaves the server with no file for this package; the screen must
        // fall back to default ad settings (priority 0) and go to MainActivity instead of the
        // tips.
        Files.createDirectories(folder.getRoot().toPath().resolve("config"));
        serve(folder.getRoot().toPath());
        SplashActivity splash = launch();
        assertEquals(0, AdManager.getAdConfig().getAdsPriority());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineShowsInternetIssueDialogWhoseCloseFinishes() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before launch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = launch();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The close button in the dialog's own layout is what finishes the activity.
        dialog.findViewById(R.id.btnClose).performClick();
        assertTrue(splash.isFinishing());
    }
}
