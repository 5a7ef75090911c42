/*
 * Robolectric tests that open the charge-history, battery-details, how-to, privacy and about
 * screens from the main screen and check what each one shows. The battery helper publishes a
 * sticky ACTION_BATTERY_CHANGED broadcast and drains the main looper, so screens and the
 * foreground service built afterwards start from that battery state. The history test starts the
 * service and sends power-connected and then power-disconnected broadcasts. It then reads the
 * stored record back through ChargeHistoryStore and checks the list row, the clear button and a
 * screen rebuilt with no records. Every screen here is reached through open, which builds a new
 * MainActivity and passes it to DrawerTest.open with the view to tap.
 */
package com.lanvovan.newapps.Activities_FBL;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvovan.newapps.service.ForegrundService_FBL;
import com.shiv.batterychargeralarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import storage.ChargeHistoryStore;

@RunWith(RobolectricTestRunner.class)
public class HistoryAndInfoScreensTest {
    /**
     * The Robolectric test application. Broadcasts, stores and asset reads all go through this
     * context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Publishes a full battery state with scale 100, so the level reads straight as a percent. The
     * fixed values are charging, good health, 4100 mV, a temperature of 312 tenths of a degree and
     * Li-ion; only the level and the plug type vary.
     */
    private void battery(int level, int plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        // The broadcast is sticky, so a receiver registered later, for example by a screen built
        // after this call, still gets this intent as the current battery state.
        app.sendStickyBroadcast(intent);
        // Runs the pending main-looper work so receivers that are already registered handle the
        // broadcast before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    /** Taps a view of the main screen and opens the screen it starts. */
    private <T extends Activity> T open(int viewId, Class<T> screen) {
        // A new MainActivity is built and set up on each call, so no screen opened here shares a
        // main screen with another.
        return DrawerTest.open(Robolectric.buildActivity(MainActivity.class).setup().get(), viewId, screen);
    }

    @Test
    public void plugInIsRecordedUnplugClosesItHistoryListsAndClears() {
        // Plugged into AC at 80% before the service starts, so the sticky state present at service
        // start is the charge's starting point.
        battery(80, BatteryManager.BATTERY_PLUGGED_AC);
        // startCommand(0, 1) runs onStartCommand with no flags and a start id of 1.
        Robolectric.buildService(ForegrundService_FBL.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(getMainLooper()).idle();
        // Unplugged (plugged 0) at 95% before the disconnect broadcast, which is why the closed
        // record is expected to end at 95%.
        battery(95, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(getMainLooper()).idle();

        // A new store instance is used, so the row must have been written to storage and not only
        // kept in the service.
        List<HashMap<String, String>> rows = new ChargeHistoryStore(app).getAllRecords();
        assertEquals(1, rows.size());
        assertEquals("80%", rows.get(0).get("initialPercent"));
        assertEquals("95%", rows.get(0).get("finalPercent"));
        assertEquals("true", rows.get(0).get("isCharging"));

        ChargingOrDischargingGraph_FBL history = open(R.id.chargehis_dr, ChargingOrDischargingGraph_FBL.class);
        RecyclerView list = history.findViewById(R.id.rvChargingOrDischarging);
        // RecyclerView creates its child rows only during measure and layout, and nothing draws
        // the screen in this test, so an exact 480x800 pass is forced before child 0 is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("80% to 95%", ((TextView) row.findViewById(R.id.howPercentage)).getText().toString());
        // 95 minus 80 gives 15, shown with a sign and one decimal place.
        assertEquals("+15.0%", ((TextView) row.findViewById(R.id.txtChargedPercentage)).getText().toString());
        // This checks a span across midnight: 11:30 PM to 07:00 AM is 30 minutes to midnight plus
        // 7 hours, which is 7h 30 m.
        assertEquals("7h 30 m", history.formatDuration("11:30 PM", "07:00 AM"));
        assertEquals(View.GONE, history.findViewById(R.id.imgnodata).getVisibility());

        // Clearing empties the store and, on the same screen, swaps the list for the no-data
        // image.
        history.findViewById(R.id.imgclearhistory).performClick();
        assertTrue(new ChargeHistoryStore(app).getAllRecords().isEmpty());
        assertEquals(View.VISIBLE, history.findViewById(R.id.imgnodata).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // Rebuilding from the same intent checks the empty state as the screen sets it up on
        // creation; in that state the clear button is hidden as well.
        ChargingOrDischargingGraph_FBL empty = Robolectric.buildActivity(ChargingOrDischargingGraph_FBL.class,
                history.getIntent()).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.imgnodata).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.imgclearhistory).getVisibility());
    }

    @Test
    public void detailsButtonShowsTheCurrentBatteryBroadcast() {
        // USB at 45% gives each details field a value distinct from the history test; 312 tenths
        // from the helper must appear as 31.2 °C.
        battery(45, BatteryManager.BATTERY_PLUGGED_USB);
        ActivityBatteryDetails_FBL details = open(R.id.batterydetails, ActivityBatteryDetails_FBL.class);
        assertEquals("45%", SettingsScreenTest.text(details, R.id.txtLevel));
        assertEquals("Charging", SettingsScreenTest.text(details, R.id.txtStatus));
        assertEquals("Good", SettingsScreenTest.text(details, R.id.txtHealth));
        assertEquals("USB", SettingsScreenTest.text(details, R.id.txtPlugged));
        assertEquals("4100 mV", SettingsScreenTest.text(details, R.id.txtVoltage));
        assertEquals("31.2 °C", SettingsScreenTest.text(details, R.id.txtTemperature));
        assertEquals("Li-ion", SettingsScreenTest.text(details, R.id.txtTechnology));
    }

    @Test
    public void howToUseShowsItsPage() {
        Howuse_Activity_FBL howTo = open(R.id.howus_dr, Howuse_Activity_FBL.class);
        assertTrue(DrawerTest.shows(howTo.findViewById(android.R.id.content), "Turn on the charge alarm"));
        // Back is the screen's own image button, and tapping it finishes the activity.
        howTo.findViewById(R.id.imgback).performClick();
        assertTrue(howTo.isFinishing());
    }

    @Test
    public void privacyPolicyLoadsTheBundledPage() throws Exception {
        Privacy_Policy_Activity_FBL privacy = open(R.id.privacy_dr, Privacy_Policy_Activity_FBL.class);
        WebView webView = privacy.findViewById(R.id.webView);
        // The WebView shadow records the last URL passed to load; a bundled asset path is
        // expected, not a remote page.
        assertEquals("file:///android_asset/privacyPolicy.html", shadowOf(webView).getLastLoadedUrl());
        // open throws if the asset is missing, and read returns -1 only at end of stream, so
        // reading one byte proves the file exists and is not empty.
        assertTrue(app.getAssets().open("privacyPolicy.html").read() >= 0);
    }

    @Test
    public void aboutShowsAppNameAndVersion() {
        AboutActivity__FBL about = open(R.id.aboutlay_dr, AboutActivity__FBL.class);
        assertEquals(app.getString(R.string.app_name), SettingsScreenTest.text(about, R.id.txtAppName));
        assertEquals("Version 1.0", SettingsScreenTest.text(about, R.id.txtVersion));
    }
}
