/*
 * Decides, for each battery broadcast, whether to ring the low- or full-battery alarm, raise the
 * unplug theft lock, or wait out a delay first. onReceive builds fresh AppSettings and
 * SettingsStore objects and passes the intent to checkBatteryLevel, which splits on EXTRA_PLUGGED.
 * A value of 0 takes the on-battery path (low alarm and unplug lock); any other value takes the
 * charger path (full alarm). Both paths ring through startRingingAlarm, which starts
 * RingingAlarmService_FBL, and both open MainActivity with extras naming the alarm. Static flags
 * and timers shared by all instances keep repeated broadcasts from scheduling twice, while
 * BatteryLevelTask and BatteryDelayTask carry the extra-time and sound-delay steps on timer
 * threads.
 */
package com.lanvovan.newapps.Receivers_FBL;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import com.lanvovan.newapps.Activities_FBL.ActivityPassword_FBL;
import com.lanvovan.newapps.Activities_FBL.Activity_Sounds_FBL;
import com.lanvovan.newapps.Activities_FBL.Activity_lowbatterysetting_FBL;
import com.lanvovan.newapps.Activities_FBL.MainActivity;
import com.lanvovan.newapps.service.ForegrundService_FBL;
import com.lanvovan.newapps.service.RingingAlarmService_FBL;
import com.shiv.batterychargeralarm.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ads2.AdManager;

import app.battery.FullBatteryAlarmFragment;

import app.storage.SettingsStore;

import settings.AppSettings;
import settings.AlarmConstants;

public class BatteryCheckReceiver_FBL extends BroadcastReceiver {

    /**
     * The static timers and flags are shared by every instance of this receiver (the service, the
     * plug-in receiver and the home screen each register one), so one alarm gets one delay.
     */
    public static Timer soundDelayTimer;
    public static Timer lowAlarmTimer;
    /**
     * Set when a full-battery sound delay is scheduled and cleared by the task that ends it, here
     * or in BatteryDelayTask. While it is set, no second delay is scheduled.
     */
    public static boolean soundTimerPending;
    /**
     * The same guard for the low-battery delay timer: set on scheduling and cleared once its task
     * has run.
     */
    public static boolean delayTimerPending;
    /**
     * Both settings objects are replaced on every onReceive. Timer tasks read whichever pair this
     * instance holds when they run.
     */
    public AppSettings appSettings;
    public SettingsStore settingsStore;
    /**
     * Set when an extra-time BatteryLevelTask is scheduled and cleared only at the end of that
     * task's alarm step. While it stays set, no further extra-time check is scheduled.
     */
    public static boolean pluggedTimerPending;
    /**
     * The last full-battery level parsed from settings, written here and by BatteryLevelTask.
     */
    public int batteryThreshold;
    /**
     * True while the ring that was started is a low-battery one. It lets a plug-in stop that ring,
     * and it keeps the unplug path from stopping it as a leftover full-battery ring.
     */
    public static boolean usingLowAlarmRing;
    public static boolean usingFullAlarmRing;
    public static boolean lowAlarmLaunched;
    /**
     * Written only on the charger path without extra time; it records whether the last level
     * reached the full threshold.
     */
    public static boolean batteryAboveThreshold;


    /**
     * Once set, this blocks the undelayed full-battery ring on every later broadcast until
     * MyReceiverDisconnect_FBL clears it on unplug.
     */
    public static boolean alarmStarted;


    /**
     * A ringing low-battery alarm is stopped first when the charger is plugged in; any other ring
     * lasts until its Stop, the right PIN or auto-stop. stopSelf takes effect later, so the
     * instance checks below still see the service as it was before this call.
     */
    public void checkBatteryLevel(Intent intent, Context context) {

        // EXTRA_PLUGGED is 0 on battery and a non-zero plug type on a charger. A missing extra
        // reads as -1, so it also counts as plugged.
        if (usingLowAlarmRing && intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) != 0) {
            usingLowAlarmRing = false;
            if (RingingAlarmService_FBL.instance != null) RingingAlarmService_FBL.instance.stopSelf();
        }

        // Read after the stop above, so the same broadcast still goes on to the charger path. A
        // missing level reads as 0.
        final int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

        Log.e("BatteryCheckReceiver_FB", "checkBatterylevel: " + plugged);


        // On battery. For example, with the low level at 20%, a broadcast at level 35 takes the
        // first branch below (lock check only). One at level 18 takes a ring branch, provided the
        // alarm is on, not stopped, and no ring is running.
        if (plugged == 0) {

            //low battery alarm

            if (!appSettings.isLowAlarmEnabled()) {
                return; // disabled, nothing to do
            }

            // The low level setting has "%" stripped; "0" ("Off") or empty gives 0, which no level
            // reaches. For example, "20%" gives 20, so the alarm path runs at level 20 or below.
            if (level > convertStringToInt(appSettings.getLowBatteryLevel(), 0) || !appSettings.isLowAlarmEnabled()
                    || appSettings.isLowAlarmStopped() || RingingAlarmService_FBL.instance != null) {

                // no low alarm to ring, only the unplug lock may apply
                if (AlarmConstants.passwordLockState != 1) {
                    // Any lock state other than 1 ends this path. State 1 is set on plug-in by
                    // MyReceiverConnect_FBL.
                    return;
                }
                // With the theft alarm off, an unplug does not lock. Instead, a ring still running
                // that is not a low-battery ring is stopped: directly when the fragment reports no
                // Stop button, otherwise by clicking it.
                if (!appSettings.isTheftAlarmOn()) {
                    if (RingingAlarmService_FBL.instance != null && !usingLowAlarmRing) {
                        if (FullBatteryAlarmFragment.isStopButtonMissing(context)) {
                            RingingAlarmService_FBL.instance.stopSelf();
                            new AppSettings(context);
                            return;
                        }
                        FullBatteryAlarmFragment.clickStopButton(context, false);
                    }
                    return;
                }
                // Reset before the lock screen opens, so later on-battery broadcasts end at the
                // state check above instead of opening it again.
                AlarmConstants.passwordLockState = 0;
                if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getPreloadNativeAds() == 0) {
                    AlarmConstants.suppressAd = true;
                }
                AlarmConstants.suppressAd = true;
                // Any open password or main screen is finished first, so the new lock screen
                // starts alone with the password-check and theft extras.
                if (ActivityPassword_FBL.instance != null) {
                    ActivityPassword_FBL.instance.finish();
                }
                if(MainActivity.instance !=null){
                    MainActivity.instance.finish();
                }
                Intent lockIntent = new Intent(context, ActivityPassword_FBL.class);
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lockIntent.putExtra(AlarmConstants.extraPasswordCheck, true);
                lockIntent.putExtra(AlarmConstants.extraTheftAlarm, true);
                context.startActivity(lockIntent);
            } else if (this.settingsStore.getBoolean("lowalarm_delay_enable")) {
                // The delay is stored in seconds, so 30 gives 30000 ms; 0 schedules the task at
                // once.
                int delayMS = settingsStore.getInt("lowalarm_delay_num") == 0 ? 0 : settingsStore.getInt("lowalarm_delay_num") * 1000;
                TimerTask alarmTask = new TimerTask() {
                    public void run() {
                        // Rechecked when the timer fires, since another receiver or the undelayed
                        // path may already have rung during the wait.
                        if (!lowAlarmLaunched) {
                            lowAlarmLaunched = true;
                            startRingingAlarm(context, true);
                        }

                        delayTimerPending = false;
                    }
                };
                // Checked after the task is built but before anything is scheduled or opened, so
                // broadcasts that arrive during the wait leave at once.
                if (delayTimerPending) {
                    return;
                }
                delayTimerPending = true;
                lowAlarmTimer = new Timer();
                lowAlarmTimer.schedule(alarmTask, delayMS);

                if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getPreloadNativeAds() == 0) {
                    AlarmConstants.suppressAd = true;
                }


                // The screen opens now, while the ring waits for the timer.
                Intent activityIntent = new Intent(context, MainActivity.class);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activityIntent.putExtra(AlarmConstants.extraLowBattery, true);
                activityIntent.putExtra(AlarmConstants.extraShowAlarm, true);
                context.startActivity(activityIntent);

            } else {

                // No delay is configured, so the alarm rings and the screen opens at once.
                if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getPreloadNativeAds()== 0) {
                    AlarmConstants.suppressAd = true;
                }

                // lowAlarmLaunched is static and cleared on unplug, so the low alarm rings and
                // opens its screen once per discharge, however many receivers hear the broadcast.
                if (!lowAlarmLaunched) {
                    lowAlarmLaunched = true;
                    startRingingAlarm(context, true);
                } else {
                    return;
                }

                Intent activityIntent = new Intent(context, MainActivity.class);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activityIntent.putExtra(AlarmConstants.extraLowBattery, true);
                activityIntent.putExtra(AlarmConstants.extraShowAlarm, true);
                context.startActivity(activityIntent);
            }
        } else {

            // The charger path starts here.
            if (!this.appSettings.isFullBatteryAlarmEnabled()) {
                return; // disabled, nothing to do
            }

            // with extra time selected, the full battery check runs again after that many minutes
            List<String> extraTimes = Arrays.asList(context.getResources().getStringArray(R.array.listintExtratimeArray));

            // getExtraTime is an index into listintExtratimeArray. An entry of "0" means no extra
            // time; any other entry is minutes, so "5" gives 300000 ms before BatteryLevelTask
            // checks again.
            if (!extraTimes.get(this.appSettings.getExtraTime()).equals("0")) {

                int delayMS = Integer.parseInt(extraTimes.get(this.appSettings.getExtraTime())) * 60 * 1000;

                // The task captures the level seen now and compares that stored level, not a fresh
                // reading, when it runs.
                BatteryLevelTask task = new BatteryLevelTask(this, level, context);

                // The threshold defaults to 100. A stored value such as "90%" has "%" stripped and
                // gives 90, while an empty value, 0 or 101 keeps 100.
                int threshold = 100;
                if (appSettings.getFullBatteryLevel().length() > 0 && Integer.parseInt(appSettings.getFullBatteryLevel().replace("%", "")) > 0) {
                    batteryThreshold = Integer.parseInt(appSettings.getFullBatteryLevel().replace("%", ""));
                    if (batteryThreshold != 101) {
                        threshold = batteryThreshold;
                    }
                }


                // A task is scheduled only once the level has reached the threshold.
                // pluggedTimerPending stops later broadcasts from queuing a second task while one
                // waits.
                if (level >= threshold) {
                    if (appSettings.isFullBatteryAlarmEnabled()) {
                        if (!appSettings.isFullAlarmStopped()) {
                            if (RingingAlarmService_FBL.instance == null) {
                                if (!pluggedTimerPending) {
                                    pluggedTimerPending = true;
                                    Timer delayTimer = new Timer();
                                    delayTimer.schedule(task, delayMS);
                                }
                            }
                        }
                    }
                }


            } else {

                // The same threshold rule as above: "85%" gives 85, while empty, 0 or 101 give
                // 100.
                int threshold = 100;
                if (appSettings.getFullBatteryLevel().length() > 0 && Integer.parseInt(appSettings.getFullBatteryLevel().replace("%", "")) > 0) {
                    int parsedThreshold = Integer.parseInt(appSettings.getFullBatteryLevel().replace("%", ""));
                    if (parsedThreshold != 101) {
                        threshold = parsedThreshold;
                    }
                }


                BatteryCheckReceiver_FBL.batteryAboveThreshold = level >= threshold;

                if (level >= threshold) {
                    if (appSettings.isFullBatteryAlarmEnabled()) {
                        if (!appSettings.isFullAlarmStopped()) {
                            if (RingingAlarmService_FBL.instance == null) {


                                // With a sound delay set, the screen opens at once and the ring
                                // follows after the delay.
                                if (this.settingsStore.getBoolean(Activity_Sounds_FBL.ALARM_DELAY_ENABLE_KEY)) {
                                    // Converts seconds to milliseconds, so 15 gives 15000.
                                    int delayMS = settingsStore.getInt(Activity_Sounds_FBL.ALARM_DELAY_NUM_KEY) == 0 ? 0 : settingsStore.getInt(Activity_Sounds_FBL.ALARM_DELAY_NUM_KEY) * 1000;

                                    TimerTask task = new TimerTask() {
                                        public void run() {
                                            if (settingsStore.getBoolean(Activity_Sounds_FBL.ALARM_DELAY_ENABLE_KEY)) {
                                                // delay elapsed, start ringing
                                                startRingingAlarm(context, false);
                                            } else {
                                                // turn the delay setting back on
                                                settingsStore.putBoolean(Activity_Sounds_FBL.ALARM_DELAY_ENABLE_KEY, true);
                                            }
                                            // Cleared whichever way the task ends, so a later
                                            // broadcast at the threshold may schedule a new delay.
                                            soundTimerPending = false;
                                        }
                                    };
                                    // Only the first broadcast while no delay is waiting opens the
                                    // screen and starts the timer. Later ones build a task that is
                                    // never scheduled.
                                    if (!soundTimerPending) {
                                        soundTimerPending = true;

                                        // show the activity now and ring after the delay
                                        if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getPreloadNativeAds() == 0) {
                                            AlarmConstants.suppressAd = true;
                                        }

                                        // Opened without extraShowAlarm, unlike the undelayed
                                        // path, since nothing rings yet.
                                        Intent activityIntent = new Intent(context, MainActivity.class);
                                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        activityIntent.putExtra(AlarmConstants.extraFullBattery, true);
                                        context.startActivity(activityIntent);

                                        Timer delayTimer = new Timer();
                                        // Kept in the static field so the pending delay can be
                                        // reached from outside this receiver instance.
                                        soundDelayTimer = delayTimer;
                                        delayTimer.schedule(task, delayMS);
                                    }


                                } else {

                                    if (BatteryCheckReceiver_FBL.alarmStarted) {
                                        return;
                                    }
                                    BatteryCheckReceiver_FBL.alarmStarted = true;




                                    if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getPreloadNativeAds()== 0) {
                                        AlarmConstants.suppressAd = true;
                                    }

                                    // Rings first, then opens the screen on the full-battery
                                    // alarm.
                                    startRingingAlarm(context, false);

                                    Intent activityIntent = new Intent(context, MainActivity.class);
                                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activityIntent.putExtra(AlarmConstants.extraFullBattery, true);
                                    activityIntent.putExtra(AlarmConstants.extraShowAlarm, true);
                                    context.startActivity(activityIntent);
                                }
                            }
                        }
                    }
                }


            }
        }

    }

    /**
     * Chooses the ringtone and starts RingingAlarmService_FBL if none is running and the hour is
     * not muted. A low-battery ring with its own sound on uses its own stored URI. An empty string
     * keeps the previous AlarmConstants.ringtoneUri.
     */
    public void startRingingAlarm(Context context, boolean isLowBattery) {
        String uriString;


        // The ring type is marked before anything else, so the flag holds even if the muted hours
        // below keep the ring from starting.
        if (isLowBattery) {
            usingLowAlarmRing = true;

            // A missing key counts as true, so the low-battery sound is used unless it has been
            // turned off.
            if (settingsStore.getBooleanOrDefault("lowbattery_soundenable", true)) {
                uriString = settingsStore.getString(Activity_lowbatterysetting_FBL.ringtoneUriKey);
            } else {
                uriString = appSettings.getRingtoneUri();
            }


        } else {
            usingLowAlarmRing = false;
            uriString = appSettings.getRingtoneUri();
        }

        if (!uriString.equals("")) {
            AlarmConstants.ringtoneUri = Uri.parse(uriString);
        }
        // Falls back to the URI left in AlarmConstants by an earlier call. That value may be null,
        // which the code below handles.
        Uri ringtoneUri = AlarmConstants.ringtoneUri;

        // No ring inside the muted hours set in Sounds, from the start hour up to the end hour
        // (past midnight when the end is earlier); 0-0 ("Off") mutes nothing.
        int mutedStart = settingsStore.getInt(Activity_Sounds_FBL.MUTED_START_HOUR_KEY);
        int mutedEnd = settingsStore.getInt(Activity_Sounds_FBL.MUTED_END_HOUR_KEY);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // For example, start 22 and end 7 mute hour 23 (23 >= 22) and hour 6 (6 < 7), but not hour
        // 12. Start 9 and end 17 mute hours 9 through 16.
        if (mutedStart <= mutedEnd ? hour >= mutedStart && hour < mutedEnd : hour >= mutedStart || hour < mutedEnd) {
            return;
        }

        // Nothing is started while a ring is running, so a URI chosen here does not change a ring
        // already sounding.
        if (RingingAlarmService_FBL.instance == null) {
            Intent ringingAlarmService = new Intent(context, RingingAlarmService_FBL.class);
            String extra;
            // With no URI, the service receives the text "null" as its uri extra.
            if (ringtoneUri == null) {
                extra = "null";
            } else {
                extra = "" + ringtoneUri;
            }
            ringingAlarmService.putExtra("uri", extra);
            context.startService(ringingAlarmService);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {



        // A boot broadcast also falls through to the check below. It carries no EXTRA_PLUGGED,
        // which reads as -1 and sends it down the charger path with level 0.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Intent serviceIntent = new Intent(context, ForegrundService_FBL.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }



        // Settings are reloaded on every broadcast, so changes made in the screens take effect
        // without re-registering.
        if (context != null) {
            appSettings = new AppSettings(context);
            settingsStore = new SettingsStore(context);
            checkBatteryLevel(intent, context);
        }
    }

    /**
     * Strips "%" and returns the number when it is above 0, otherwise defaultNum: "15%" gives 15,
     * while "0" and an empty string give the default. Text that is still not a number after
     * stripping throws NumberFormatException.
     */
    private int convertStringToInt(String stringNumber, int defaultNum) {

        int numberInt = defaultNum;
        if (stringNumber.length() > 0 && Integer.parseInt(stringNumber.replace("%", "")) > 0) {
            numberInt = Integer.parseInt(stringNumber.replace("%", ""));
        }

        return numberInt;
    }


}
