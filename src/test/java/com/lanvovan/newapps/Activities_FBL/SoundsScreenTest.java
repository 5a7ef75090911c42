/*
 * Robolectric tests for the sounds screen, its low-battery and theft sub-screens, and the way
 * stored sound settings shape the alarm that the battery receiver starts. pickSound drives the
 * app's ringtone picker fragment, and ok confirms the latest custom dialog. ringAt calls
 * BatteryCheckReceiver_FBL directly and returns the RingingAlarmService_FBL intent it started, if
 * any. Tests build that service to inspect its media player, vibrator and alarm volume. The
 * @Before method clears the static fields on the receiver and service and gives every media source
 * a 60-second length with no prepare delay, so the shadow player can prepare whatever the alarm
 * plays.
 */
package com.lanvovan.newapps.Activities_FBL;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.lanvovan.newapps.Receivers_FBL.BatteryCheckReceiver_FBL;
import com.lanvovan.newapps.service.RingingAlarmService_FBL;
import com.shawnlin.numberpicker.NumberPicker;
import com.shiv.batterychargeralarm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Calendar;

import app.storage.SettingsStore;
import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SoundsScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppSettings stored = new AppSettings(app);
    private final SettingsStore prefs = new SettingsStore(app);
    /**
     * The system default alarm URI as a string; choosing Default in a picker is expected to store
     * exactly this value.
     */
    private final String defaultAlarm = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString();

    private static void idle() {
        // 600 ms is past the 500 ms lock on a tapped dialog row noted in SettingsScreenTest.pick.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Taps the sound row and chooses the row at the position ("Default" at 0, "Silent" at 1) in the app's ringtone picker. */
    private static void pickSound(AppCompatActivity screen, int row, int position) {
        screen.findViewById(row).performClick();
        idle();
        // The picker is a DialogFragment found by its tag, and its content is an AlertDialog list.
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("RingtonePicker");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        ListView list = dialog.getListView();
        // performItemClick needs a row view, so one is built from the adapter for the position,
        // and the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The positive button confirms the choice and stores it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
    }

    @Before
    public void noAlarmYet() {
        // Static fields are cleared so a ring or flag from an earlier test does not block or fake
        // one here.
        RingingAlarmService_FBL.instance = null;
        BatteryCheckReceiver_FBL.alarmStarted = false;
        BatteryCheckReceiver_FBL.lowAlarmLaunched = false;
        // MediaInfo(60000, 0) reports a 60 000 ms length and no prepare delay for any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** The ring started by the battery broadcast at the level, plugged in or not, if any. */
    private Intent ringAt(int level, int plugged) {
        // Cleared first, so getNextStartedService returns only what this call starts.
        shadowOf(app).clearStartedServices();
        // onReceive is called directly rather than through a broadcast, so only the receiver's own
        // checks decide whether a ring starts.
        new BatteryCheckReceiver_FBL().onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        Intent started = shadowOf(app).getNextStartedService();
        // A started service of any other class counts as no ring and gives null.
        return started != null && started.getComponent().getClassName().equals(RingingAlarmService_FBL.class.getName()) ? started : null;
    }

    private Activity_Sounds_FBL sounds() {
        return DrawerTest.open(Robolectric.buildActivity(Activity_Settingnew_FBL.class).setup().get(), R.id.laysound, Activity_Sounds_FBL.class);
    }

    @Test
    public void ringtoneAndSwitchesStore() {
        Activity_Sounds_FBL sounds = sounds();
        // Row 0 of the picker is Default.
        pickSound(sounds, R.id.layalarmsound, 0);
        assertEquals("Default", stored.getRingtoneName());
        assertEquals(defaultAlarm, stored.getRingtoneUri());
        assertEquals("Default", SettingsScreenTest.text(sounds, R.id.tvringname));

        // Each of these three rows starts off, and one tap turns it on.
        sounds.findViewById(R.id.layrepeatalarm).performClick();
        sounds.findViewById(R.id.layringsilet).performClick();
        sounds.findViewById(R.id.layvibration).performClick();
        assertTrue(stored.isRepeatAlarm());
        assertTrue(stored.isRingInSilent());
        assertTrue(stored.isVibrate());
        assertEquals(sounds.getString(R.string.vibrate_on), SettingsScreenTest.text(sounds, R.id.tvvibration));
    }

    @Test
    public void pickersStoreWhatTheyShow() {
        // Muted hours set to 22 and 6 before the screen opens, so the wheels start on these
        // values.
        prefs.putInt(Activity_Sounds_FBL.MUTED_START_HOUR_KEY, 22);
        prefs.putInt(Activity_Sounds_FBL.MUTED_END_HOUR_KEY, 6);
        Activity_Sounds_FBL sounds = sounds();

        sounds.findViewById(R.id.layextratime).performClick();
        // Row 2 of the extra-time list is 10 minutes.
        SettingsScreenTest.pick(2);
        assertEquals(2, stored.getExtraTime());
        assertEquals("Wait for 10 Minutes after full charged", SettingsScreenTest.text(sounds, R.id.tvextratime));

        // Auto-stop: scrolled on and set; opened again it shows 1, and OK stores 1.
        sounds.findViewById(R.id.layautostop).performClick();
        NumberPicker minutes = ShadowDialog.getLatestDialog().findViewById(R.id.number_picker);
        // Measured and laid out so the wheel has a size to scroll in; the D-pad down key then
        // starts a scroll, and computeScroll applies it.
        minutes.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
        minutes.layout(0, 0, 300, 450);
        minutes.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        idle();
        // The wheel turns as it is drawn.
        minutes.computeScroll();
        int shown = minutes.getValue();
        // The picker opens on 1, so a value above 1 shows the key moved it.
        assertTrue(shown > 1);
        ok();
        // OK stores the value the wheel shows.
        assertEquals(shown, prefs.getInt(Activity_Sounds_FBL.AUTO_STOP_MINUTE_KEY));
        sounds.findViewById(R.id.layautostop).performClick();
        idle();
        sounds.findViewById(R.id.layautostop).performClick();
        ok();
        assertTrue(prefs.getBoolean(Activity_Sounds_FBL.AUTO_STOP_ENABLE_KEY));
        assertEquals(1, prefs.getInt(Activity_Sounds_FBL.AUTO_STOP_MINUTE_KEY));

        sounds.findViewById(R.id.layalarmdelay).performClick();
        // Confirming the delay dialog without touching it turns the delay on with 1 minute.
        ok();
        assertTrue(prefs.getBoolean(Activity_Sounds_FBL.ALARM_DELAY_ENABLE_KEY));
        assertEquals(1, prefs.getInt(Activity_Sounds_FBL.ALARM_DELAY_NUM_KEY));

        // Muted hours: the wheels open on the stored 22h-6h, and OK keeps them.
        sounds.findViewById(R.id.laymutehours).performClick();
        // OK keeps the stored 22 and 6, and the summary shows them as 22h - 6h.
        ok();
        assertEquals(22, prefs.getInt(Activity_Sounds_FBL.MUTED_START_HOUR_KEY));
        assertEquals(6, prefs.getInt(Activity_Sounds_FBL.MUTED_END_HOUR_KEY));
        assertEquals("No alarm between: 22h - 6h", SettingsScreenTest.text(sounds, R.id.tvmutedsts));

        sounds.findViewById(R.id.layvolumelevels).performClick();
        Dialog volumes = ShadowDialog.getLatestDialog();
        ((SeekBar) volumes.findViewById(R.id.seelalarmvol)).setProgress(3);
        ((SeekBar) volumes.findViewById(R.id.seektheftvol)).setProgress(2);
        ((SeekBar) volumes.findViewById(R.id.seeklowvol)).setProgress(1);
        // The alarm bar set to 3 here is the value the cancel check below expects to be kept.
        ok();
        assertEquals(2, prefs.getInt(Activity_Sounds_FBL.THEFT_VOL_LEVEL_KEY));
        assertEquals(1, prefs.getInt(Activity_Sounds_FBL.LOW_VOL_LEVEL_KEY));
        // Cancel puts back the levels the dialog opened with.
        sounds.findViewById(R.id.layvolumelevels).performClick();
        volumes = ShadowDialog.getLatestDialog();
        ((SeekBar) volumes.findViewById(R.id.seelalarmvol)).setProgress(5);
        // Cancel after moving the alarm bar to 5 puts back the 3 the dialog opened with.
        volumes.findViewById(R.id.btn_cancel).performClick();
        assertEquals(3, prefs.getInt(Activity_Sounds_FBL.ALARM_VOL_LEVEL_KEY));
    }

    @Test
    public void lowBatteryAndTheftScreensStoreTheirSoundAndSwitches() {
        Activity_Sounds_FBL sounds = sounds();
        // The low-battery sub-screen is opened from the sounds screen and stores its sound under
        // its own keys.
        Activity_lowbatterysetting_FBL low = DrawerTest.open(sounds, R.id.laylowbattery, Activity_lowbatterysetting_FBL.class);
        pickSound(low, R.id.layselecttheftsound, 0);
        assertEquals(defaultAlarm, prefs.getString(Activity_lowbatterysetting_FBL.ringtoneUriKey));
        assertEquals("Default", prefs.getString(Activity_lowbatterysetting_FBL.ringtoneNameKey));
        low.findViewById(R.id.laydifferenttheft).performClick();
        // getBooleanOrDefault with true means false can only come from a stored false, not a
        // missing key.
        assertFalse(prefs.getBooleanOrDefault("lowbattery_soundenable", true));
        low.findViewById(R.id.layvibration).performClick();
        assertTrue(prefs.getBoolean("lowbattery_vibration"));
        // The delay and auto-stop dialogs here, confirmed untouched, store 1 the same way as on
        // the sounds screen.
        low.findViewById(R.id.laydelay).performClick();
        ok();
        assertTrue(prefs.getBoolean("lowalarm_delay_enable"));
        assertEquals(1, prefs.getInt("lowalarm_delay_num"));
        low.findViewById(R.id.layautostop).performClick();
        ok();
        assertTrue(prefs.getBoolean(Activity_lowbatterysetting_FBL.autoStopEnableKey));
        assertEquals(1, prefs.getInt(Activity_lowbatterysetting_FBL.autoStopMinuteKey));

        Activity_theftsetting_FBL theft = DrawerTest.open(sounds, R.id.laytheftalarm, Activity_theftsetting_FBL.class);
        // On the theft screen, the same row id turns the sound on instead of off.
        theft.findViewById(R.id.laydifferenttheft).performClick();
        assertTrue(prefs.getBoolean("theft_soundenable"));
        pickSound(theft, R.id.layselecttheftsound, 0);
        assertEquals(defaultAlarm, prefs.getString(Activity_theftsetting_FBL.soundKey));
        // Repeat shows ticked on a fresh install; one tap turns it off.
        CheckBox repeat = theft.findViewById(R.id.checkrepeat);
        assertTrue(repeat.isChecked());
        theft.findViewById(R.id.layrepeatalarm).performClick();
        assertFalse(repeat.isChecked());
        // Again a default of true, so false proves the tap stored it.
        assertFalse(prefs.getBooleanOrDefault(Activity_theftsetting_FBL.repeatKey, true));
        theft.findViewById(R.id.layringsilet).performClick();
        theft.findViewById(R.id.layvibration).performClick();
        // Ring-in-silent and vibration start on for theft, and one tap each turns them off.
        assertFalse(prefs.getBooleanOrDefault("theft_ringinsilent", true));
        assertFalse(prefs.getBooleanOrDefault("theft_vibration", true));
        assertEquals(theft.getString(R.string.vibrate_off), SettingsScreenTest.text(theft, R.id.tvvibration));
    }

    @Test
    public void silentRingsNoSoundButVibratesAsSet() {
        Activity_Sounds_FBL sounds = sounds();
        // Row 1 of the picker is Silent.
        pickSound(sounds, R.id.layalarmsound, 1);
        assertEquals("Silent", SettingsScreenTest.text(sounds, R.id.tvringname));
        stored.setVibrate(true);
        stored.setFullBatteryAlarmEnabled(true);
        stored.setFullBatteryLevel("90");
        // 95% on AC with a full-battery alarm at 90% makes the receiver start the ring.
        Intent ring = ringAt(95, BatteryManager.BATTERY_PLUGGED_AC);
        Robolectric.buildService(RingingAlarmService_FBL.class, ring).create().startCommand(0, 1);
        // The raw silence resource as a URI; Silent plays this file instead of a ringtone.
        Uri silence = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.silence);
        assertEquals(DataSource.toDataSource(app, silence), shadowOf(RingingAlarmService_FBL.mediaPlayer).getDataSource());
        // The vibrator runs because vibration was set, even though the sound is silent.
        assertTrue(shadowOf(RingingAlarmService_FBL.vibrator).isVibrating());
    }

    @Test
    public void mutedHoursSilenceTheAlarmsInsideTheWindowOnly() {
        Activity_Sounds_FBL sounds = sounds();
        stored.setFullBatteryAlarmEnabled(true);
        stored.setFullBatteryLevel("90");
        // The real current hour is used, so the first window covers now.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // From now for two hours, then the rest of the day (past midnight).
        for (int start : new int[]{hour, (hour + 2) % 24}) {
            // At hour 23, for example, the first window is 23 to 1, which includes now, and the
            // second is 1 to 23, which wraps past midnight and leaves 23 out.
            prefs.putInt(Activity_Sounds_FBL.MUTED_START_HOUR_KEY, start);
            prefs.putInt(Activity_Sounds_FBL.MUTED_END_HOUR_KEY, start == hour ? (hour + 2) % 24 : hour);
            sounds.findViewById(R.id.laymutehours).performClick();
            ok();
            // Reset so the ring check in the previous pass does not block this one.
            BatteryCheckReceiver_FBL.alarmStarted = false;
            // A ring is expected only in the second pass, where the current hour is outside the
            // muted window.
            assertEquals(start != hour, ringAt(95, BatteryManager.BATTERY_PLUGGED_AC) != null);
        }
    }

    @Test
    public void lowAlarmRingsAtItsOwnVolume() {
        Activity_Sounds_FBL sounds = sounds();
        // The alarm bar is set to 3 and the low bar to 2, so the stream volume shows which one the
        // ring used.
        sounds.findViewById(R.id.layvolumelevels).performClick();
        Dialog volumes = ShadowDialog.getLatestDialog();
        ((SeekBar) volumes.findViewById(R.id.seelalarmvol)).setProgress(3);
        ((SeekBar) volumes.findViewById(R.id.seeklowvol)).setProgress(2);
        ok();
        stored.setLowAlarmEnabled(true);
        stored.setLowBatteryLevel("20");
        // 15% unplugged is under the low level of 20%, so the low alarm ring starts.
        Robolectric.buildService(RingingAlarmService_FBL.class, ringAt(15, 0)).create().startCommand(0, 1);
        // The alarm stream is at 2, the low-battery level, not the general alarm level of 3.
        assertEquals(2, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_ALARM));
    }
}
