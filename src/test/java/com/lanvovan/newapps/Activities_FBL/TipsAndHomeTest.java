/*
 * Tests the tips pager and MainActivity by driving real clicks and reading back what they change:
 * stored AppSettings, static alarm state, started activities and services, scheduled alarms,
 * dialogs and registered receivers. Battery state is fed in as a sticky ACTION_BATTERY_CHANGED
 * broadcast before the home screen is built, so the screen reads that level and charger state when
 * it starts. Some of that state is static and outlives one test, so disarm resets it after each
 * test.
 */
package com.lanvovan.newapps.Activities_FBL;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.lanvovan.newapps.Receivers_FBL.AlarmReceiver;
import com.lanvovan.newapps.Receivers_FBL.BatteryCheckReceiver_FBL;
import com.lanvovan.newapps.TipScreen.Activity.TipsMainActivity;
import com.lanvovan.newapps.service.ForegrundService_FBL;
import com.lanvovan.newapps.service.NotificationAnimationService;
import com.shiv.batterychargeralarm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import ads2.AdManager;
import app.battery.BatteryDetailsFragment;
import app.storage.PinStore;
import settings.AlarmConstants;
import settings.AppSettings;

/** The tips pages, and the home screen with what MainActivity sets up. */
@RunWith(RobolectricTestRunner.class)
public class TipsAndHomeTest {
    /**
     * stored wraps the same Application the activity uses, so it reads and writes the settings the
     * screen sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppSettings stored = new AppSettings(app);

    @After
    public void disarm() {
        // These fields are static, so resetting them keeps a theft-alarm lock state or a busy ad
        // flag from leaking into the next test.
        AlarmConstants.passwordLockState = 0;
        AdManager.isAdBusy = false;
    }

    private void batteryIs(int level, int plugged) {
        // Sticky, so a receiver registered later still gets this last intent; health is always
        // overheat and temperature 300, so only level and plugged vary between tests.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
        // Idling delivers the broadcast to receivers already registered.
        shadowOf(getMainLooper()).idle();
    }

    private ActivityController<MainActivity> home() {
        // setup drives the activity through create, start and resume, and the idle runs anything
        // those steps posted.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private static int icon(Activity main, int id) {
        // Reads the drawable resource id the ImageView was given, so a test can tell the on and
        // off icons apart.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tipsNextWalksThreePagesAndTheLastNextOrSkipOpensMain() {
        TipsMainActivity tips = Robolectric.buildActivity(TipsMainActivity.class).setup().get();
        ViewPager pager = tips.findViewById(R.id.viewpager);
        // Each page has its own next button: page 0's moves the pager to 1 and swaps which button
        // shows, page 2 hides the skip text, and the last opens MainActivity with
        // finishActivityKey set and finishes the tips screen.
        tips.findViewById(R.id.txtnextone).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tips.findViewById(R.id.txtnexttwo).isShown());
        assertFalse(tips.findViewById(R.id.txtnextone).isShown());
        tips.findViewById(R.id.txtnexttwo).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tips.findViewById(R.id.txtnextthree).isShown());
        assertEquals(View.INVISIBLE, tips.findViewById(R.id.txtSkip).getVisibility());
        tips.findViewById(R.id.txtnextthree).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(DrawerTest.next(MainActivity.class).getBooleanExtra(AdManager.finishActivityKey, false));
        assertTrue(tips.isFinishing());

        // A fresh tips screen shows that skip on the first page also opens MainActivity and
        // finishes.
        TipsMainActivity again = Robolectric.buildActivity(TipsMainActivity.class).setup().get();
        again.findViewById(R.id.txtSkip).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotNull(DrawerTest.next(MainActivity.class));
        assertTrue(again.isFinishing());
    }

    @Test
    public void homeShowsTheBatteryAndMainStartsTheBackgroundWorkAndBackExits() {
        batteryIs(40, BatteryManager.BATTERY_PLUGGED_USB);
        MainActivity main = home().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof BatteryDetailsFragment);
        // Draws the progress ring onto a 200 by 200 bitmap so the shadow canvas records its arcs
        // and text; at 40% the second arc drawn must sweep 360 × 0.4 = 144 degrees, and the first
        // text drawn is "40%".
        Canvas ring = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        main.findViewById(R.id.circularProgressBar).draw(ring);
        assertEquals(360 * 0.4f, shadowOf(ring).getDrawnArc(1).sweepAngle, 0.01f);
        assertEquals("40%", shadowOf(ring).getDrawnTextEvent(0).text);
        // The overheat health sent by batteryIs shows as "Over Heat"; while plugged the time label
        // holds a different estimate than on battery, compare
        // chargeAlarmToggleNeedsOverlayThenACharger.
        assertEquals("Over Heat", SettingsScreenTest.text(main, R.id.txt_home_battery_life));
        assertEquals("1h 4min", SettingsScreenTest.text(main, R.id.txt_home_time));
        // First start arms the charge alarm; plugged in, its icon is on.
        assertEquals(R.drawable.ic_charge_alarm_on, icon(main, R.id.linchnagealram));

        List<String> services = new ArrayList<>();
        // Drains every started service so the check does not depend on the order they were started
        // in.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            services.add(started.getComponent().getClassName());
        }
        assertTrue(services.contains(ForegrundService_FBL.class.getName()));
        assertTrue(services.contains(NotificationAnimationService.class.getName()));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The AlarmReceiver alarm must go off more than 179 minutes (10,740,000 ms) from now.
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() > 179 * 60 * 1000L);

        // Back shows an exit dialog instead of finishing at once; its OK button is what finishes.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_ok).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void chargeAlarmToggleNeedsOverlayThenACharger() {
        batteryIs(40, 0);
        MainActivity main = home().get();
        // On battery the estimate is the run time left.
        assertEquals("04h 12 min", SettingsScreenTest.text(main, R.id.txt_home_time));
        // Clears starts made while building the screen so the next read sees only what the click
        // opens.
        shadowOf(app).clearNextStartedActivities();
        // Without overlay permission the click only opens the overlay settings and leaves the
        // alarm enabled as the first start set it.
        main.findViewById(R.id.linchnagealram).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(stored.isFullBatteryAlarmEnabled());

        ShadowSettings.setCanDrawOverlays(true);
        // With overlay permission, a click turns the alarm off and marks it stopped; a second
        // click on battery only shows the plug message and leaves it off.
        main.findViewById(R.id.linchnagealram).performClick();
        assertFalse(stored.isFullBatteryAlarmEnabled());
        assertTrue(stored.isFullAlarmStopped());
        main.findViewById(R.id.linchnagealram).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(DrawerTest.shows(main.getWindow().getDecorView(), main.getString(R.string.msg_plug_alert)));
        assertFalse(stored.isFullBatteryAlarmEnabled());

        // Once a charger is reported, the click turns the alarm on, clears the stopped flag,
        // switches the icon and registers BatteryCheckReceiver_FBL.
        batteryIs(40, BatteryManager.BATTERY_PLUGGED_AC);
        main.findViewById(R.id.linchnagealram).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(stored.isFullBatteryAlarmEnabled());
        assertFalse(stored.isFullAlarmStopped());
        assertEquals(R.drawable.ic_charge_alarm_on, icon(main, R.id.linchnagealram));
        boolean checking = false;
        // ORs over every registered receiver, so any one matching receiver passes.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            checking |= wrapper.broadcastReceiver instanceof BatteryCheckReceiver_FBL;
        }
        assertTrue(checking);
    }

    @Test
    public void theftAlarmArmsOnlyWithTheChargeAlarmAChargerAndAPin() {
        batteryIs(40, BatteryManager.BATTERY_PLUGGED_AC);
        MainActivity main = home().get();
        // The charge alarm is switched off in settings directly, so the click only shows the
        // enable-charge-first message.
        stored.setFullBatteryAlarmEnabled(false);
        main.findViewById(R.id.lintheftalram).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(DrawerTest.shows(main.getWindow().getDecorView(), main.getString(R.string.enablechargefirst)));

        // No PIN yet: the set-PIN dialog, whose OK leads to the security question.
        stored.setFullBatteryAlarmEnabled(true);
        main.findViewById(R.id.lintheftalram).performClick();
        // Clicks OK in the set-PIN dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotNull(DrawerTest.next(QuestionAnswerActivity.class));
        assertFalse(stored.isTheftAlarmOn());

        // Saving a PIN under the key the settings use makes the next click arm the alarm instead
        // of asking for a PIN.
        new PinStore(app).savePin("1234", stored.getPinKey());
        main.findViewById(R.id.lintheftalram).performClick();
        shadowOf(getMainLooper()).idle(); // the arming's navigation ad ends
        assertTrue(stored.isTheftAlarmOn());
        // Armed while plugged in: pulling the charger now raises the lock.
        assertEquals(1, AlarmConstants.passwordLockState);
        assertEquals(R.drawable.ic_theft_alarm_on, icon(main, R.id.lintheftalram));
        // A click on an armed theft alarm turns it off.
        main.findViewById(R.id.lintheftalram).performClick();
        assertFalse(stored.isTheftAlarmOn());
    }

    @Test
    public void bannerAndOverlayDialogAskUntilThePermissionsAreGiven() {
        ActivityController<MainActivity> controller = home();
        MainActivity main = controller.get();
        View banner = main.findViewById(R.id.linpost);
        // The banner is visible on a fresh start; clicking it opens this app's details settings.
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // The overlay dialog is also showing once setup is done.
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay.isShowing());
        overlay.findViewById(R.id.draw_over_other_app).performClick();
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals("package:" + main.getPackageName(), ask.getDataString());
        // A cancelled result brings up a new overlay dialog, so the screen keeps asking until the
        // permission is there.
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowDialog.getLatestDialog() != overlay && ShadowDialog.getLatestDialog().isShowing());

        // With overlay granted, an OK result moves on to requesting POST_NOTIFICATIONS.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked[0]);
        // The permission is granted in the shadow before the result arrives with request code 101
        // and grant result 0, which is PackageManager.PERMISSION_GRANTED, so the banner hides.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        main.onRequestPermissionsResult(101, asked, new int[]{0});
        assertEquals(View.GONE, banner.getVisibility());
    }
}
