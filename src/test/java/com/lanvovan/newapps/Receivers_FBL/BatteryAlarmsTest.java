/*
 * Drives the battery alarms end to end under Robolectric. Each test writes settings through
 * AppSettings and SettingsStore, then either posts a sticky battery broadcast or calls a receiver
 * directly. It takes the resulting service and activity starts off ShadowApplication's queues and
 * builds them by hand, so the test plays the system's part in moving from receiver to ringing
 * service to alarm screen. Static flags on the receivers, the ringing service, AlarmConstants and
 * the screens outlive a test in the same JVM, which is why setUp resets them. Delayed rings and
 * auto-stop run on real Timer threads, so those tests poll with sleeps instead of only idling the
 * looper.
 */
package com.lanvovan.newapps.Receivers_FBL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvovan.newapps.Activities_FBL.ActivityPassword_FBL;
import com.lanvovan.newapps.Activities_FBL.Activity_Sounds_FBL;
import com.lanvovan.newapps.Activities_FBL.Activity_lowbatterysetting_FBL;
import com.lanvovan.newapps.Activities_FBL.MainActivity;
import com.lanvovan.newapps.service.ForegrundService_FBL;
import com.lanvovan.newapps.service.RingingAlarmService_FBL;
import com.shiv.batterychargeralarm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.battery.FullBatteryAlarmFragment;
import app.battery.StopAlarmFragment;
import app.storage.PinStore;
import app.storage.SettingsStore;
import ads2.AdManager;
import config.AdConfig;
import settings.AlarmConstants;
import settings.AppSettings;

/**
 * The full, low and theft alarms and the percent notification, from the battery broadcast (or the
 * service start) through the receivers, the ringing service and the alarm screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryAlarmsTest {
    /**
     * Saved as the full-battery sound in setUp; tests compare a ring intent's uri extra with it to
     * tell which sound was chosen.
     */
    private static final String TONE = "content://media/internal/audio/media/7";
    /**
     * A distinct URI saved under the low-battery screen's key, so a ring intent carrying it shows
     * the low alarm used its own sound rather than TONE.
     */
    private static final String LOW_TONE = "content://media/internal/audio/media/9";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    /**
     * Two routes to the app's settings: AppSettings through named setters, SettingsStore through
     * the raw keys that the settings screens declare.
     */
    private AppSettings settings;
    private SettingsStore store;

    @Before
    public void setUp() {
        // A player, vibrator or instance left by an earlier test would otherwise answer this
        // test's isPlaying and stopped checks.
        RingingAlarmService_FBL.instance = null;
        RingingAlarmService_FBL.isTheft = false;
        RingingAlarmService_FBL.mediaPlayer = null;
        RingingAlarmService_FBL.vibrator = null;
        // Reset so each test starts with no alarm counted as started or launched and no delay or
        // low-alarm timer or pending flag carried over from an earlier test.
        BatteryCheckReceiver_FBL.alarmStarted = false;
        BatteryCheckReceiver_FBL.lowAlarmLaunched = false;
        BatteryCheckReceiver_FBL.soundDelayTimer = null;
        BatteryCheckReceiver_FBL.lowAlarmTimer = null;
        BatteryCheckReceiver_FBL.usingLowAlarmRing = false;
        BatteryCheckReceiver_FBL.soundTimerPending = false;
        BatteryCheckReceiver_FBL.delayTimerPending = false;
        BatteryCheckReceiver_FBL.pluggedTimerPending = false;
        AlarmConstants.passwordLockState = 0;
        AlarmConstants.ringtoneUri = null;
        AlarmConstants.highTempNotified = false;
        ActivityPassword_FBL.instance = null;
        MainActivity.instance = null;
        FullBatteryAlarmFragment.stopButton = null;
        // Every media source reports a 60000 ms duration with no preparation delay, so the ringing
        // service's player can prepare and play whatever URI it is handed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        settings = new AppSettings(app);
        store = new SettingsStore(app);
        settings.setRingtoneUri(TONE);
    }

    /**
     * Scale is fixed at 100, so level is the percentage itself. Temperature is in tenths of a
     * degree as BatteryManager reports it, so 300 is 30.0 °C. plugged takes a
     * BatteryManager.BATTERY_PLUGGED_* value, with 0 meaning on battery.
     */
    private static Intent battery(int level, int plugged, int temperature) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
        return intent;
    }

    /** The battery state as the system keeps it: a sticky broadcast. */
    private void batteryIs(int level, int plugged, int temperature) {
        // Sticky, so the state is still there for a receiver registered afterwards, as when
        // startForegroundService follows. Idling then delivers it to the receivers already
        // registered.
        app.sendStickyBroadcast(battery(level, plugged, temperature));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Started as MainActivity, boot and AlarmReceiver start it. */
    private ForegrundService_FBL startForegroundService() {
        // create and a single startCommand with flags 0 and start id 1, as one system start would
        // give.
        return Robolectric.buildService(ForegrundService_FBL.class).create().startCommand(0, 1).get();
    }

    /**
     * Drains the started-service queue until it reaches a start of the given class. Starts of
     * other services passed on the way are consumed and lost, and null means none was queued.
     */
    private Intent nextStarted(Class<?> service) {
        for (Intent intent = shadowApp.getNextStartedService(); intent != null; intent = shadowApp.getNextStartedService()) {
            if (intent.getComponent().getClassName().equals(service.getName())) return intent;
        }
        return null;
    }

    private Intent nextActivity() {
        return shadowApp.getNextStartedActivity();
    }

    /**
     * Robolectric only records startService calls and never runs them, so the test builds and
     * starts the ringing service itself from the queued intent.
     */
    private RingingAlarmService_FBL ring(Intent intent) {
        return Robolectric.buildService(RingingAlarmService_FBL.class, intent).create().startCommand(0, 1).get();
    }

    private void plugIn(boolean connected, int level) {
        // The connect or disconnect broadcast is queued first and the battery update second, and
        // the idle inside batteryIs delivers them in that order. The update uses AC when
        // connecting and 0 when disconnecting, at 30.0 °C.
        app.sendBroadcast(new Intent(connected ? Intent.ACTION_POWER_CONNECTED : Intent.ACTION_POWER_DISCONNECTED));
        batteryIs(level, connected ? BatteryManager.BATTERY_PLUGGED_AC : 0, 300);
    }

    /** The ring that a Timer thread starts after the alarm delay. */
    private Intent awaitRing() throws InterruptedException {
        // Up to 100 polls 50 ms apart, about five seconds in all, because the delayed ring starts
        // from a java.util.Timer thread that idling the looper does not run. Returns null if
        // nothing arrived.
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            started = nextStarted(RingingAlarmService_FBL.class);
        }
        return started;
    }

    private void clearStarts() {
        // Empties both start queues so later nextStarted and nextActivity calls see only what
        // happens after this point.
        shadowApp.clearStartedServices();
        while (nextActivity() != null) ;
    }

    private static String notificationText(Notification notification) {
        // The percent notification uses a custom RemoteViews layout, so its text is read by
        // inflating contentView into a throwaway parent and reading battery_level_Status.
        TextView text = notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()))
                .findViewById(R.id.battery_level_Status);
        return text.getText().toString();
    }

    private Notification notificationTitled(String title) {
        // Exact match on EXTRA_TITLE across every posted notification; null if none matches.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        }
        return null;
    }

    @Test
    public void fullBatteryRingsShowsTheAlarmScreenAndStopEndsIt() {
        // Repeat, vibrate and flash are all on, so one ring covers looping, vibration and the
        // flash path.
        settings.setFullBatteryAlarmEnabled(true);
        settings.setFullBatteryLevel("90");
        settings.setRepeatAlarm(true);
        settings.setVibrate(true);
        settings.setFlashEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false); // only the torch is skipped
        // Volume level 3 is checked against STREAM_ALARM once ringing starts. The 5-minute
        // auto-stop never fires during the test but leaves a live Timer for Stop to cancel.
        store.putInt(Activity_Sounds_FBL.ALARM_VOL_LEVEL_KEY, 3);
        store.putBoolean(Activity_Sounds_FBL.AUTO_STOP_ENABLE_KEY, true);
        store.putInt(Activity_Sounds_FBL.AUTO_STOP_MINUTE_KEY, 5);
        // Already at 92% on AC with a level of 90, so the condition holds as soon as the service's
        // battery receiver sees the sticky state.
        batteryIs(92, BatteryManager.BATTERY_PLUGGED_AC, 300);
        startForegroundService();

        Intent ringIntent = nextStarted(RingingAlarmService_FBL.class);
        // No low-battery sound is involved, so the ring carries the full-battery TONE from setUp.
        assertEquals(TONE, ringIntent.getStringExtra("uri"));
        RingingAlarmService_FBL service = ring(ringIntent);
        // Repeat on is expected to make the player loop, and vibrate on to leave the shadow
        // vibrator running.
        assertTrue(RingingAlarmService_FBL.mediaPlayer.isPlaying());
        assertTrue(RingingAlarmService_FBL.mediaPlayer.isLooping());
        assertTrue(shadowOf(RingingAlarmService_FBL.vibrator).isVibrating());
        assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_ALARM));
        batteryIs(92, BatteryManager.BATTERY_PLUGGED_AC, 310); // a later battery update leaves it ringing
        assertFalse(shadowOf(service).isStoppedBySelf());

        // The alarm screen is MainActivity started with extraFullBattery, and it must show the
        // full-battery fragment under the tag "search".
        Intent alarmScreen = nextActivity();
        assertTrue(alarmScreen.getBooleanExtra(AlarmConstants.extraFullBattery, false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, alarmScreen).setup().get();
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("search");
        assertTrue(shown instanceof FullBatteryAlarmFragment);
        // Cleared so that the only activity start left after Stop is the one Stop itself makes.
        clearStarts();
        shown.getView().findViewById(R.id.btn_stop_alarm).performClick();

        // Stop is expected to stop the service, mark the full alarm stopped, switch the full alarm
        // off and start an activity flagged fromAlarmKey.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(settings.isFullAlarmStopped());
        assertFalse(settings.isFullBatteryAlarmEnabled());
        assertTrue(nextActivity().getBooleanExtra(AlarmConstants.fromAlarmKey, false));
        assertCancelled(((FullBatteryAlarmFragment) shown).autoStopTimer); // no auto-stop after Stop
    }

    /**
     * Timer.schedule throws IllegalStateException once the timer is cancelled, so a schedule
     * attempt proves cancellation. A live timer accepts the no-op task and fails the assertion,
     * and a null timer fails with NullPointerException.
     */
    private static void assertCancelled(Timer timer) {
        TimerTask nothing = new TimerTask() {
            public void run() {
            }
        };
        assertThrows(IllegalStateException.class, () -> timer.schedule(nothing, 1000));
    }

    /**
     * Auto-stop at 0 minutes: the code's own Timer fires at once, on its own thread. The config
     * asks for an ad on stop (the stand-in has none), whose dialog needs the UI thread.
     */
    private void assertAutoStopEndsTheScreen(Intent alarmScreen, RingingAlarmService_FBL service) throws InterruptedException {
        // Turns on an ad for the stop button with priority 1 and an app-open id. The finally block
        // puts AdManager's statics back, so later tests start with no config and no ad marked
        // busy.
        AdConfig ads = new AdConfig();
        ads.setAdsOnStopBtn(1);
        ads.setAdsPriority(1);
        ads.setGoogleAppOpen("app-open-id");
        AdManager.adConfig = ads;
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, alarmScreen).setup().get();
            // Up to about five seconds. Each pass idles the main looper so that whatever the
            // auto-stop Timer posts to the UI thread, the ad dialog included, can run and finish
            // the screen.
            for (int i = 0; i < 100 && !main.isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(main.isFinishing());
        } finally {
            AdManager.adConfig = null;
            AdManager.isAdBusy = false;
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Skips earlier activity starts until one carries fromAlarmKey, the start expected when
        // the alarm screen closes.
        Intent next = nextActivity();
        while (next != null && !next.getBooleanExtra(AlarmConstants.fromAlarmKey, false)) next = nextActivity();
        assertNotNull(next);
    }

    @Test
    public void autoStopEndsTheFullAlarmScreen() throws Exception {
        settings.setFullBatteryAlarmEnabled(true);
        settings.setFullBatteryLevel("90");
        store.putBoolean(Activity_Sounds_FBL.AUTO_STOP_ENABLE_KEY, true);
        // Zero minutes makes auto-stop fire as soon as the screen is up.
        store.putInt(Activity_Sounds_FBL.AUTO_STOP_MINUTE_KEY, 0);
        batteryIs(92, BatteryManager.BATTERY_PLUGGED_AC, 300);
        startForegroundService();
        RingingAlarmService_FBL service = ring(nextStarted(RingingAlarmService_FBL.class));
        assertAutoStopEndsTheScreen(nextActivity(), service);
        // Auto-stop ends the full alarm as Stop does, switching it off.
        assertFalse(settings.isFullBatteryAlarmEnabled());
    }

    @Test
    public void fullBatteryWaitsForItsLevelAndSwitchAndStopCancelsTheDelayedRing() {
        // Called directly with no service, so each onReceive is exactly one battery update.
        BatteryCheckReceiver_FBL receiver = new BatteryCheckReceiver_FBL();
        // With "101%" stored, 99 must not raise the alarm and 100 must.
        settings.setFullBatteryLevel("101%");
        receiver.onReceive(app, battery(100, BatteryManager.BATTERY_PLUGGED_USB, 300));
        assertNull(nextActivity()); // the alarm switch is off

        settings.setFullBatteryAlarmEnabled(true);
        receiver.onReceive(app, battery(99, BatteryManager.BATTERY_PLUGGED_USB, 300));
        assertNull(nextActivity()); // "Actual Full Battery" waits for 100

        store.putBoolean(Activity_Sounds_FBL.ALARM_DELAY_ENABLE_KEY, true);
        // A delay of 600 is long enough that the delayed ring never fires during the test, which
        // leaves soundDelayTimer pending for Stop to cancel.
        store.putInt(Activity_Sounds_FBL.ALARM_DELAY_NUM_KEY, 600);
        receiver.onReceive(app, battery(100, BatteryManager.BATTERY_PLUGGED_USB, 300));
        Intent alarmScreen = nextActivity();
        assertTrue(alarmScreen.getBooleanExtra(AlarmConstants.extraFullBattery, false));
        assertNull(nextStarted(RingingAlarmService_FBL.class)); // rings after the delay

        MainActivity main = Robolectric.buildActivity(MainActivity.class, alarmScreen).setup().get();
        main.getSupportFragmentManager().findFragmentByTag("search").getView().findViewById(R.id.btn_stop_alarm).performClick();
        assertTrue(store.getBoolean(Activity_Sounds_FBL.ALARM_DELAY_ENABLE_KEY)); // the delay stays as set
        assertCancelled(BatteryCheckReceiver_FBL.soundDelayTimer);
    }

    @Test
    public void aDelayedFullAlarmOpensOneScreenAndRingsOnceHoweverManyReceiversHearIt() throws Exception {
        settings.setFullBatteryAlarmEnabled(true);
        settings.setFullBatteryLevel("90");
        store.putBoolean(Activity_Sounds_FBL.ALARM_DELAY_ENABLE_KEY, true);
        // A delay of 1, so the Timer ring comes quickly enough for awaitRing to catch it.
        store.putInt(Activity_Sounds_FBL.ALARM_DELAY_NUM_KEY, 1);
        // Starting at 80% keeps the alarm quiet until the level is raised after the second
        // receiver exists.
        batteryIs(80, BatteryManager.BATTERY_PLUGGED_AC, 300);
        startForegroundService();
        plugIn(true, 80); // the plug-in receiver registers a second battery receiver
        clearStarts();

        // Two updates at 90, each reaching both battery receivers, make four deliveries. Only one
        // alarm screen and one delayed ring may result.
        batteryIs(90, BatteryManager.BATTERY_PLUGGED_AC, 300);
        batteryIs(90, BatteryManager.BATTERY_PLUGGED_AC, 310);
        Intent alarmScreen = nextActivity();
        assertTrue(alarmScreen.getBooleanExtra(AlarmConstants.extraFullBattery, false));
        assertNull(nextActivity());
        RingingAlarmService_FBL service = ring(awaitRing());
        // Half a second more gives any duplicate Timer ring time to appear before the queue is
        // checked empty.
        Thread.sleep(500);
        assertNull(nextStarted(RingingAlarmService_FBL.class));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, alarmScreen).setup().get();
        assertFalse(shadowOf(service).isStoppedBySelf());
        main.getSupportFragmentManager().findFragmentByTag("search").getView().findViewById(R.id.btn_stop_alarm).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(store.getBoolean(Activity_Sounds_FBL.ALARM_DELAY_ENABLE_KEY));
    }

    @Test
    public void lowAlarmRingsThroughUpdatesEndsOnPlugInAndRingsAgainAfterACharge() {
        settings.setLowAlarmEnabled(true);
        // Low level 20 with the phone at 80% on AC, so nothing rings until the unplug drops it to
        // 20.
        settings.setLowBatteryLevel("20");
        batteryIs(80, BatteryManager.BATTERY_PLUGGED_AC, 300);
        startForegroundService();
        plugIn(true, 80); // a second battery receiver, and a charge before the alarm
        // The test expects a level equal to the low threshold to ring, here 20 at 20.
        plugIn(false, 20);
        RingingAlarmService_FBL service = ring(nextStarted(RingingAlarmService_FBL.class));
        Intent alarmScreen = nextActivity();
        // Only one alarm screen, although two battery receivers heard the unplug.
        assertNull(nextActivity());
        // A later update at the same level while unplugged must not stop the ring.
        batteryIs(20, 0, 310);
        assertFalse(shadowOf(service).isStoppedBySelf());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, alarmScreen).setup().get();
        main.getSupportFragmentManager().findFragmentByTag("search").getView().findViewById(R.id.btn_stop_alarm).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Second round: plugging in and out again must let the same 20% raise the low alarm once
        // more.
        clearStarts();
        plugIn(true, 20);
        plugIn(false, 20);
        service = ring(nextStarted(RingingAlarmService_FBL.class));
        // An update showing AC at 21%, above the low level, is expected to stop the ringing
        // service on its own, with no Stop press.
        batteryIs(21, BatteryManager.BATTERY_PLUGGED_AC, 300);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void lowBatteryNotifiesShowsItsScreenRingsItsOwnSoundAndStopEndsIt() {
        settings.setLowAlarmEnabled(true);
        settings.setLowBatteryLevel("20");
        // The low alarm's sound and auto-stop live under the low-battery screen's own keys, apart
        // from the full-alarm keys in Activity_Sounds_FBL.
        store.putString(Activity_lowbatterysetting_FBL.ringtoneUriKey, LOW_TONE);
        store.putBoolean(Activity_lowbatterysetting_FBL.autoStopEnableKey, true);
        store.putInt(Activity_lowbatterysetting_FBL.autoStopMinuteKey, 5);
        // 18% on battery is already below 20, so starting the service alone raises the alarm.
        batteryIs(18, 0, 300);
        startForegroundService();

        Intent ringIntent = nextStarted(RingingAlarmService_FBL.class);
        assertEquals(LOW_TONE, ringIntent.getStringExtra("uri"));
        RingingAlarmService_FBL service = ring(ringIntent);
        assertTrue(RingingAlarmService_FBL.mediaPlayer.isPlaying());

        Intent alarmScreen = nextActivity();
        assertTrue(alarmScreen.getBooleanExtra(AlarmConstants.extraLowBattery, false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, alarmScreen).setup().get();
        // A notification titled exactly "Low Battery Alarm!" must exist by the time the screen is
        // up.
        assertNotNull(notificationTitled("Low Battery Alarm!"));
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("search");
        // The low alarm shows StopAlarmFragment, not the full-battery fragment.
        assertTrue(shown instanceof StopAlarmFragment);
        shown.getView().findViewById(R.id.btn_stop_alarm).performClick();

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(settings.isLowAlarmStopped());
        // Stop also clears the service's static instance.
        assertNull(RingingAlarmService_FBL.instance);
        assertCancelled(((StopAlarmFragment) shown).autoStopTimer); // no auto-stop after Stop
    }

    @Test
    public void autoStopEndsTheLowAlarmScreen() throws Exception {
        settings.setLowAlarmEnabled(true);
        settings.setLowBatteryLevel("20");
        store.putBoolean(Activity_lowbatterysetting_FBL.autoStopEnableKey, true);
        store.putInt(Activity_lowbatterysetting_FBL.autoStopMinuteKey, 0);
        batteryIs(18, 0, 300);
        startForegroundService();
        RingingAlarmService_FBL service = ring(nextStarted(RingingAlarmService_FBL.class));
        assertAutoStopEndsTheScreen(nextActivity(), service);
        assertTrue(settings.isLowAlarmStopped());
    }

    @Test
    public void closingTheLowAlarmScreenWithoutStopEndsItsShakeAndAutoStop() throws Exception {
        settings.setLowAlarmEnabled(true);
        settings.setLowBatteryLevel("20");
        store.putBoolean(Activity_lowbatterysetting_FBL.autoStopEnableKey, true);
        store.putInt(Activity_lowbatterysetting_FBL.autoStopMinuteKey, 5);
        // Only the receiver runs and no ringing service is built, so what is checked is the
        // screen's own shake thread and auto-stop Timer.
        new BatteryCheckReceiver_FBL().onReceive(app, battery(18, 0, 300));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, nextActivity()).setup();
        StopAlarmFragment shown = (StopAlarmFragment) controller.get().getSupportFragmentManager().findFragmentByTag("search");
        // Held before destroy so the thread can still be joined after the fragment is gone.
        Thread shake = shown.shakeThread;
        controller.pause().stop().destroy();
        // Allows up to five seconds for the thread to end after the screen is destroyed.
        shake.join(5000);
        assertFalse(shake.isAlive());
        assertCancelled(shown.autoStopTimer);
    }

    @Test
    public void lowBatteryReadsTheStoredOwnSoundFlagAndOffNeverRings() {
        settings.setLowAlarmEnabled(true);
        settings.setLowBatteryLevel("20");
        store.putString(Activity_lowbatterysetting_FBL.ringtoneUriKey, LOW_TONE);
        // With the raw "lowbattery_soundenable" key false, the low alarm must ignore LOW_TONE and
        // ring the full-battery TONE.
        store.putBoolean("lowbattery_soundenable", false);
        new BatteryCheckReceiver_FBL().onReceive(app, battery(15, 0, 300));
        assertEquals(TONE, nextStarted(RingingAlarmService_FBL.class).getStringExtra("uri"));

        clearStarts();
        // Reset so that the first alarm's launched flag plays no part in the second check.
        BatteryCheckReceiver_FBL.lowAlarmLaunched = false;
        settings.setLowBatteryLevel("0"); // what the "Off" choice stores
        // 3% is under every real threshold, yet with "0" stored neither a ring nor a screen may
        // start.
        new BatteryCheckReceiver_FBL().onReceive(app, battery(3, 0, 300));
        assertNull(nextStarted(RingingAlarmService_FBL.class));
        assertNull(nextActivity());
    }

    @Test
    public void theftAlarmLocksWhenTheChargerIsPulledAndOnlyTheRightPinStopsIt() {
        settings.setLowAlarmEnabled(true);
        settings.setTheftAlarmOn(true);
        // PIN "1234" is saved under the settings' PIN key, which the lock screen's entries are
        // checked against.
        new PinStore(app).savePin("1234", settings.getPinKey());
        batteryIs(80, BatteryManager.BATTERY_PLUGGED_AC, 300);
        startForegroundService();
        // A power-connected event comes before the unplug, and starts are cleared so only the
        // unplug's effects remain.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        clearStarts();

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // The disconnect together with the unplugged update must open ActivityPassword_FBL in
        // theft mode and queue the ringing service.
        batteryIs(80, 0, 300);
        Intent lock = nextActivity();
        assertEquals(ActivityPassword_FBL.class.getName(), lock.getComponent().getClassName());
        ActivityPassword_FBL lockScreen = Robolectric.buildActivity(ActivityPassword_FBL.class, lock).setup().get();
        assertTrue(lockScreen.isTheftMode);

        RingingAlarmService_FBL service = ring(nextStarted(RingingAlarmService_FBL.class));
        assertTrue(RingingAlarmService_FBL.isTheft);
        assertTrue(RingingAlarmService_FBL.mediaPlayer.isPlaying());
        assertTrue(RingingAlarmService_FBL.mediaPlayer.isLooping()); // theft repeat: on unless turned off
        assertTrue(shadowOf(RingingAlarmService_FBL.vibrator).isVibrating());
        batteryIs(79, 0, 300); // waiting for the next battery update does not silence it
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Four presses that do not spell the saved PIN leave the service running and show the
        // wrong-password toast. The next four, lin_1 to lin_4, match it and stop
        // RingingAlarmService_FBL.
        for (int id : new int[]{R.id.lin_1, R.id.lin_2, R.id.lin_3, R.id.lin_5}) lockScreen.findViewById(id).performClick();
        assertNull(shadowApp.getNextStoppedService());
        assertEquals(app.getString(R.string.pwd_enter_correct_password), ShadowToast.getTextOfLatestToast());

        for (int id : new int[]{R.id.lin_1, R.id.lin_2, R.id.lin_3, R.id.lin_4}) lockScreen.findViewById(id).performClick();
        assertEquals(RingingAlarmService_FBL.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void silentRingerTheftAlarmWithSoundOnButNoStoredSoundPlaysTheBundledTone() {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Theft sound is on but no theft sound was saved. Even with the ringer silent, the player
        // must fall back to the bundled tone and play.
        store.putBoolean("theft_soundenable", true);
        ShadowMediaPlayer.addException(DataSource.toDataSource(""), new IOException("no file")); // as on a device
        // Started directly with isTheft and no uri extra.
        ring(new Intent(app, RingingAlarmService_FBL.class).putExtra("isTheft", true));
        assertTrue(RingingAlarmService_FBL.mediaPlayer.isPlaying());
    }

    @Test
    public void pluggingInWithAutoResetStopsTheRingingAlarm() {
        // With auto-reset on, plugging in must stop a ringing alarm and turn the full alarm back
        // on.
        settings.setAutoStartEnabled(true);
        RingingAlarmService_FBL service = ring(new Intent(app, RingingAlarmService_FBL.class).putExtra("uri", TONE));
        // The connect receiver is called directly; no foreground service is running.
        new MyReceiverConnect_FBL().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The static player is released and nulled, not just paused.
        assertNull(RingingAlarmService_FBL.mediaPlayer);
        assertTrue(settings.isFullBatteryAlarmEnabled());
    }

    @Test
    public void batteryNotificationRunsInTheForegroundAndAlarmReceiverKeepsItAlive() {
        batteryIs(57, BatteryManager.BATTERY_PLUGGED_AC, 300);
        ForegrundService_FBL service = startForegroundService();
        // Id 10 is also the id the later update is looked up by.
        assertEquals(10, shadowOf(service).getLastForegroundNotificationId());
        // The text reads "Charging" while plugged and "Battery" when not.
        assertEquals("Charging: 57%", notificationText(shadowOf(service).getLastForegroundNotification()));
        List<Class<?>> registered = new ArrayList<>();
        // Collects the class of every dynamically registered receiver. The foreground service must
        // have registered the battery, connect and disconnect receivers.
        for (ShadowApplication.Wrapper wrapper : shadowApp.getRegisteredReceivers()) registered.add(wrapper.broadcastReceiver.getClass());
        assertTrue(registered.contains(BatteryCheckReceiver_FBL.class));
        assertTrue(registered.contains(MyReceiverConnect_FBL.class));
        assertTrue(registered.contains(MyReceiverDisconnect_FBL.class));

        // An unplugged update at 56% rewrites notification 10 rather than posting a new one.
        batteryIs(56, 0, 300);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Battery: 56%", notificationText(shadowOf(manager).getNotification(10)));

        clearStarts();
        // AlarmReceiver must restart the foreground service and schedule itself again.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        assertNotNull(nextStarted(ForegrundService_FBL.class));
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, next.type);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
        // More than 179 minutes ahead of now; one minute under three hours allows for time spent
        // while the receiver ran.
        assertTrue(next.triggerAtTime - System.currentTimeMillis() > 179 * 60 * 1000L);
    }
}
