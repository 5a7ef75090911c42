/*
 * Ends the full-battery sound delay that BatteryLevelTask schedules. It first clears the shared
 * soundTimerPending flag, then rings through the receiver if the delay setting is still on, or
 * switches that setting back on instead.
 */
package com.lanvovan.newapps.Receivers_FBL;

import com.lanvovan.newapps.Activities_FBL.Activity_Sounds_FBL;

import java.util.TimerTask;

class BatteryDelayTask extends TimerTask {
    final BatteryLevelTask levelTask;

    BatteryDelayTask(BatteryLevelTask levelTask) {
        this.levelTask = levelTask;
    }

    public void run() {

        levelTask.receiver.soundTimerPending = false;

        if (levelTask.receiver.settingsStore.getBoolean(Activity_Sounds_FBL.ALARM_DELAY_ENABLE_KEY)) {
            // delay elapsed, start ringing
            levelTask.receiver.startRingingAlarm(levelTask.context, false);
        } else {
            // turn the delay setting back on
            levelTask.receiver.settingsStore.putBoolean(Activity_Sounds_FBL.ALARM_DELAY_ENABLE_KEY, true);
        }
    }
}
