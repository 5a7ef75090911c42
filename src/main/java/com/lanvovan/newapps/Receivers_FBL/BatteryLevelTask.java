/*
 * Runs once the extra-time wait scheduled by BatteryCheckReceiver_FBL ends. It re-parses the
 * full-battery threshold and compares it with the level captured when the task was built. If the
 * full alarm is still enabled, not stopped and not ringing, it either rings at once or hands the
 * ring to a BatteryDelayTask, then opens MainActivity on the full-battery alarm and clears
 * pluggedTimerPending. Settings come through the receiver's appSettings and settingsStore, which
 * onReceive sets before the task can be scheduled.
 */
package com.lanvovan.newapps.Receivers_FBL;

import android.content.Context;
import android.content.Intent;

import com.lanvovan.newapps.Activities_FBL.Activity_Sounds_FBL;
import com.lanvovan.newapps.Activities_FBL.MainActivity;
import com.lanvovan.newapps.service.RingingAlarmService_FBL;

import java.util.Timer;
import java.util.TimerTask;

import ads2.AdManager;

import settings.AlarmConstants;

class BatteryLevelTask extends TimerTask {
    /**
     * The level at scheduling time. It is not read again, so a level that drops during the wait
     * still counts.
     */
    final int batteryLevel;
    final Context context;
    final BatteryCheckReceiver_FBL receiver;

    BatteryLevelTask(BatteryCheckReceiver_FBL batteryCheckReceiver, int batteryLevel, Context context) {
        this.receiver = batteryCheckReceiver;
        this.batteryLevel = batteryLevel;
        this.context = context;
    }

    public void run() {

        int threshold = 100;
        // Follows the same rule as the receiver: "95%" gives 95, while empty, 0 or 101 leave 100.
        if (receiver.appSettings.getFullBatteryLevel().length() > 0 && Integer.parseInt(receiver.appSettings.getFullBatteryLevel().replace("%", "")) > 0) {
            receiver.batteryThreshold = Integer.parseInt(receiver.appSettings.getFullBatteryLevel().replace("%", ""));
            if (receiver.batteryThreshold != 101) {
                threshold = receiver.batteryThreshold;
            }
        }

        if (this.batteryLevel >= threshold) {
            if (receiver.appSettings.isFullBatteryAlarmEnabled()) {
                if (!receiver.appSettings.isFullAlarmStopped()) {
                    if (RingingAlarmService_FBL.instance == null) {


                        // This second delay is in seconds. For example, 10 gives 10000 ms. The
                        // static soundDelayTimer is replaced only when a delay is scheduled.
                        if (receiver.settingsStore.getBoolean(Activity_Sounds_FBL.ALARM_DELAY_ENABLE_KEY)) {
                            int delayMS = receiver.settingsStore.getInt(Activity_Sounds_FBL.ALARM_DELAY_NUM_KEY) == 0 ? 0 : receiver.settingsStore.getInt(Activity_Sounds_FBL.ALARM_DELAY_NUM_KEY) * 1000;

                            BatteryDelayTask task = new BatteryDelayTask(this);

                            // The flag is static and shared with the receiver's own delay path, so
                            // at most one sound delay waits at a time.
                            if (!receiver.soundTimerPending) {
                                receiver.soundTimerPending = true;
                                BatteryCheckReceiver_FBL.soundDelayTimer = new Timer();

                                BatteryCheckReceiver_FBL.soundDelayTimer.schedule(task, delayMS);
                            }


                        } else {

                            receiver.startRingingAlarm(context, false);
                        }


                        // The screen opens even when the ring is still waiting on the sound delay.
                        if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getPreloadNativeAds()== 0) {
                            AlarmConstants.suppressAd = true;
                        }

                        Intent activityIntent = new Intent(context, MainActivity.class);
                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activityIntent.putExtra(AlarmConstants.extraFullBattery, true);
                        activityIntent.putExtra(AlarmConstants.extraShowAlarm, true);
                        context.startActivity(activityIntent);

                        // Cleared only here, after the alarm step, so a later broadcast can
                        // schedule a new extra-time check.
                        receiver.pluggedTimerPending = false;
                    }
                }
            }
        }
    }
}
