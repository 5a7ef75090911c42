/*
 * Robolectric tests for the settings screen. They cover picking levels and temperature alerts from
 * list dialogs, the plain toggles, the overlay-permission condition on auto-open, the conditions
 * auto theft needs, high-temperature notifications in each unit, and the notification sub-screen
 * driving the foreground service. The static pick and text helpers are package-visible and are
 * reused by the other screen tests. Values are read back through AppSettings and SettingsStore;
 * home-screen text is checked after MainActivity is paused and resumed, so a changed unit shows
 * there.
 */
package com.lanvovan.newapps.Activities_FBL;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvovan.newapps.service.ForegrundService_FBL;
import com.shiv.batterychargeralarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import app.storage.PinStore;
import app.storage.SettingsStore;
import settings.AlarmConstants;
import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same storage the screens write, so an assert sees what a tap saved.
     */
    private final AppSettings stored = new AppSettings(app);

    /** Taps the row of the latest list dialog at the position, then its OK. */
    static void pick(int position) {
        // Works on whichever dialog was shown last, so it must be called right after the tap that
        // opens the list.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycleview_list);
        // The tall 4000 px pass lays out every row of the longer lists. A row outside the laid-out
        // area would have no view holder, and findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        // Each dialog row is locked for 500 ms after a tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Reads a TextView by id and returns its text as a String; the other screen tests call it too.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void levelsAndTemperatureStoreWhatTheDialogsShow() {
        // Theft on, plus a sticky state of 300 tenths of a degree on AC, so home is expected to
        // show 30.0 °C and the theft icon fully opaque at alpha 255.
        stored.setTheftAlarmOn(true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Activity settings = DrawerTest.open(main.get(), R.id.setting_dr, Activity_Settingnew_FBL.class);
        assertEquals("30.0 \u00b0C", text(main.get(), R.id.txt_home_temperature));
        assertEquals(255, ((ImageView) main.get().findViewById(R.id.lintheftalram)).getImageAlpha());
        settings.findViewById(R.id.layfullbatterylevel).performClick();
        // Row 4 of the full-level list is 70%, and both the value and the row position are stored.
        pick(4);
        assertEquals("70", stored.getFullBatteryLevel());
        assertEquals(4, AppSettings.getInt(app, "posFullValuenew"));
        assertEquals("Alert at selected battery level : 70%", text(settings, R.id.tvbatteryLevel));

        AppSettings.saveInt(app, "posLowValuenew", 11); // past the 11 rows: a row can still be chosen
        settings.findViewById(R.id.laylowbatterylevel).performClick();
        // Taken before pick closes the dialog, so the row text can still be read afterwards.
        RecyclerView lowLevels = ShadowDialog.getLatestDialog().findViewById(R.id.recycleview_list);
        pick(0);
        // Row 0 of the low-level list is shown as Off and stored as 0.
        assertEquals("Off", ((TextView) lowLevels.getChildAt(0).findViewById(R.id.txt_count_number)).getText().toString());
        assertEquals("0", stored.getLowBatteryLevel());
        assertEquals(0, AppSettings.getInt(app, "posLowValuenew"));
        assertEquals("Off", text(settings, R.id.tvlowbatterylevel));
        // The screen built again from storage shows "Off" too, not "0%".
        Activity again = Robolectric.buildActivity(Activity_Settingnew_FBL.class).setup().get();
        assertEquals("Off", text(again, R.id.tvlowbatterylevel));

        settings.findViewById(R.id.laytempuni).performClick();
        Dialog unit = ShadowDialog.getLatestDialog();
        // The unit dialog has its own Fahrenheit row and OK button instead of a list, so pick does
        // not apply; the 600 ms wait matches pick.
        unit.findViewById(R.id.lay_fahrenheit).performClick();
        unit.findViewById(R.id.btn_ok).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        // Fahrenheit is stored as "1".
        assertEquals("1", stored.getTemperatureUnit());
        // Home reads the unit again on resume: 30 °C × 9/5 + 32 = 86, shown with two decimals.
        main.pause().resume(); // back on home
        shadowOf(getMainLooper()).idle();
        assertEquals("86.00 \u00b0F", text(main.get(), R.id.txt_home_temperature));
        settings.findViewById(R.id.laybatterytemp).performClick();
        // In Fahrenheit mode row 2 is 100 °F, and choosing it also turns the high-temperature
        // alert on.
        pick(2);
        assertEquals(2, stored.getFahrenheitAlertPosition());
        assertEquals("Alert at selected Fahrenheit : 100", text(settings, R.id.tvbatterytemplevel));
        assertTrue(stored.isHighTempAlertEnabled());
    }

    @Test
    public void togglesStoreAutoOpenAsksForOverlayFirstAndRateOpensTheStore() {
        Activity settings = Robolectric.buildActivity(Activity_Settingnew_FBL.class).setup().get();
        // The log toggle also reveals its description text.
        settings.findViewById(R.id.layapplog).performClick();
        assertTrue(new SettingsStore(app).getBoolean("keeplogenable"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tvdesc).getVisibility());
        settings.findViewById(R.id.laystartauto).performClick();
        assertTrue(stored.isAutoStartEnabled());

        // Without overlay permission, auto-open starts the system overlay-permission screen and
        // stays off.
        settings.findViewById(R.id.layautoapp).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(stored.isAutoAppEnabled());
        // Once ShadowSettings grants the permission, the same tap turns auto-open on.
        ShadowSettings.setCanDrawOverlays(true);
        settings.findViewById(R.id.layautoapp).performClick();
        assertTrue(stored.isAutoAppEnabled());

        settings.findViewById(R.id.layrate).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        // Rate opens this package's store page through a market: URI.
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
    }

    @Test
    public void autoTheftNeedsAStoredPinAndAutoOpen() {
        Activity settings = Robolectric.buildActivity(Activity_Settingnew_FBL.class).setup().get();
        // No PIN: the set-PIN dialog, whose OK leads to the security question.
        settings.findViewById(R.id.layautoenabletheft).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(getMainLooper()).idle();
        // Only the path to the question screen ran, so auto theft stays off.
        assertNotNull(DrawerTest.next(QuestionAnswerActivity.class));
        assertFalse(stored.isAutoTheftEnabled());

        // A PIN but auto-open off: the snackbar, and theft stays off.
        new PinStore(app).savePin("1234", stored.getPinKey());
        settings.findViewById(R.id.layautoenabletheft).performClick();
        shadowOf(getMainLooper()).idle();
        // The snackbar text is found by searching the whole decor view for the message string.
        assertTrue(DrawerTest.shows(settings.getWindow().getDecorView(), settings.getString(R.string.msg_plug_alert_inside)));
        assertFalse(stored.isAutoTheftEnabled());

        ShadowSettings.setCanDrawOverlays(true);
        // With the overlay permission granted and auto-open on, auto theft can turn on, and
        // turning it on also sets the theft alarm.
        settings.findViewById(R.id.layautoapp).performClick();
        settings.findViewById(R.id.layautoenabletheft).performClick();
        assertTrue(stored.isAutoTheftEnabled());
        assertTrue(stored.isTheftAlarmOn());

        // Switched off on home since: the next plug-in arms it again, and a pull locks.
        stored.setTheftAlarmOn(false);
        stored.setLowAlarmEnabled(true); // the unplugged path reaches the lock only with it
        // Auto theft turns the alarm on again at plug-in: the service is started first, and after
        // the connect broadcast the theft flag reads on.
        Robolectric.buildService(ForegrundService_FBL.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(getMainLooper()).idle();
        assertTrue(stored.isTheftAlarmOn());
        // A sticky state unplugged at 50% sends the unplugged path to the lock, which starts the
        // keypad in theft-alarm mode.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50));
        shadowOf(getMainLooper()).idle();
        assertTrue(DrawerTest.next(ActivityPassword_FBL.class).getBooleanExtra(AlarmConstants.extraTheftAlarm, false));
    }

    @Test
    public void highTemperatureWarnsAtTheLevelAndInTheUnitChosenHere() {
        // Reset so a value left by an earlier test does not stop the alert from being raised.
        AlarmConstants.highTempNotified = false;
        Activity settings = Robolectric.buildActivity(Activity_Settingnew_FBL.class).setup().get();
        // The PIN screen's battery receiver raises the alert.
        Robolectric.buildActivity(ActivityPassword_FBL.class,
                new Intent(app, ActivityPassword_FBL.class).putExtra(AlarmConstants.extraSetPassword, true)).setup();
        // The notification shadow counts what has been posted, so a size of 0 means no alert.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 455 tenths is 45.5 °C.
        batteryAt(455);
        assertEquals(0, shadowOf(manager).size()); // alert level "Off"

        settings.findViewById(R.id.laybatterytemp).performClick();
        // Row 5 sets a Celsius level that 42.0 °C stays under and 45.5 °C reaches, so the alert
        // fires only on the second broadcast.
        pick(5);
        batteryAt(420);
        assertEquals(0, shadowOf(manager).size());
        batteryAt(455);
        assertTrue(shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT).startsWith("High (45 \u00b0C)"));

        // Both the flag and the posted notifications are cleared, so the count below comes only
        // from the Fahrenheit alert.
        AlarmConstants.highTempNotified = false;
        manager.cancelAll();
        settings.findViewById(R.id.laytempuni).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_fahrenheit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        settings.findViewById(R.id.laybatterytemp).performClick();
        // Fahrenheit row 3 must be at or below 104 °F, since a reading of 40 °C (40 × 9/5 + 32 =
        // 104) raises exactly one notification.
        pick(3);
        batteryAt(400); // 104 °F
        assertEquals(1, shadowOf(manager).size());
    }

    /**
     * Sends a sticky broadcast with only a temperature extra, then drains the looper so the
     * keypad's receiver handles it before the caller asserts.
     */
    private void batteryAt(int temperature) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void notificationSettingsStoreAndTheBatteryNotificationFollows() {
        Activity settings = Robolectric.buildActivity(Activity_Settingnew_FBL.class).setup().get();
        Activity notifications = DrawerTest.open(settings, R.id.laynotification, Activity_Notification_FBL.class);
        // Show-percentage starts checked on a fresh install.
        assertTrue(((CheckBox) notifications.findViewById(R.id.checkpercentage)).isChecked());

        // Toggling it off calls startService for the foreground service; that intent is captured
        // and used to build the service, so its notification can be read.
        notifications.findViewById(R.id.layshowpercentage).performClick();
        assertFalse(stored.isShowPercentage());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ForegrundService_FBL.class.getName(), start.getComponent().getClassName());
        ServiceController<ForegrundService_FBL> service = Robolectric.buildService(ForegrundService_FBL.class, start).create().startCommand(0, 1);
        Notification plain = shadowOf(service.get()).getLastForegroundNotification();
        // Without the percentage, the service posts a plain notification with this title.
        assertEquals("Foreground Service Running", plain.extras.getString(Notification.EXTRA_TITLE));

        notifications.findViewById(R.id.layshowpercentage).performClick();
        assertTrue(stored.isShowPercentage());
        // Start id 2 runs onStartCommand again on the same service after the toggle is turned back
        // on.
        service.startCommand(0, 2);
        Notification percent = shadowOf(service.get()).getLastForegroundNotification();
        // With the percentage on, the notification has no title and uses a custom content view.
        assertNull(percent.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(percent.contentView);

        // These two toggles start off, and one tap each turns them on.
        notifications.findViewById(R.id.laychargetime).performClick();
        notifications.findViewById(R.id.laybgservice).performClick();
        assertTrue(stored.isShowChargeTime());
        assertTrue(stored.isBackgroundServiceEnabled());
    }
}
