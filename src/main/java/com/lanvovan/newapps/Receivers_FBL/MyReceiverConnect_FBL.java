/*
 * Updates charging state whenever this receiver gets a broadcast. Each time, it stores a plug-in
 * time stamp and clears the low and full handled flags. For ACTION_POWER_CONNECTED it also arms
 * the unplug lock, turns the theft alarm on when auto theft is enabled, stores a charge record
 * with level, date and time, and may bring MainActivity forward. For every action it then re-arms
 * the full-battery alarm settings, marks the charger connected, and clears both stopped flags. It
 * also registers a BatteryCheckReceiver_FBL for ACTION_BATTERY_CHANGED, starts
 * ForegrundService_FBL, and sets a one-shot wake-up that starts the service again.
 * passwordLockState and the stopped flags written here are what BatteryCheckReceiver_FBL reads on
 * later battery broadcasts.
 */
package com.lanvovan.newapps.Receivers_FBL;

import settings.AppSettings;
import settings.AlarmConstants;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.lanvovan.newapps.Activities_FBL.MainActivity;
import com.lanvovan.newapps.MyApplication;
import com.lanvovan.newapps.service.ForegrundService_FBL;
import com.lanvovan.newapps.service.RingingAlarmService_FBL;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ads2.AdManager;
import ads2.PrefsHelper;

import storage.ChargeHistoryStore;
import app.storage.SettingsStore;

public class MyReceiverConnect_FBL extends BroadcastReceiver {

    public AppSettings appSettings;
    public SettingsStore prefs;
    /**
     * Created and registered at most once per instance of this receiver; the null check guards
     * only this instance.
     */
    public BatteryCheckReceiver_FBL batteryReceiver;
    public ChargeHistoryStore batteryReporter;


    /**
     * The pattern gives a 24-hour date and time with seconds in the default locale. This value is
     * stored under "MyPluginIn".
     */
    public static String getCurrentDateTime() {
        // Get the current date and time
        Date currentDate = new Date();

        // Define the desired date and time format
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        // Format the current date and time as a string
        return dateFormat.format(currentDate);
    }

    public static String getCurrentDate() {
        // Get the current date and time
        Date currentDate = new Date();

        // Define the desired date format
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // Format the current date as a string
        return dateFormat.format(currentDate);
    }

    /**
     * A 12-hour clock with an AM/PM marker, used in the charge record.
     */
    public static String getCurrentTime() {
        // Get the current date and time
        Date currentDate = new Date();

        // Define the desired time format
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());

        // Format the current time as a string
        return dateFormat.format(currentDate);
    }


    @Override
    @SuppressLint("WrongConstant")
    public void onReceive(Context context, Intent intent) {

        // Unlike the later start, a boot start always uses startService, even on Android 8.0 and
        // later.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Intent serviceIntent = new Intent(context, ForegrundService_FBL.class);
            context.startService(serviceIntent);
        }

        if (context != null) {
            appSettings = new AppSettings(context);
            // Stored on every broadcast this receiver gets, not only on plug-in.
            PrefsHelper.putStringPref(context, "MyPluginIn", getCurrentDateTime());

            AlarmConstants.lowAlarmHandled = false;
            AlarmConstants.fullAlarmHandled = false;


            prefs = new SettingsStore(context);

            if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                AlarmConstants.passwordLockState = 1; // pulling the charger now may raise the theft lock
                // Auto theft arms the theft alarm on each plug-in, as the home screen's toggle does.
                if (appSettings.isAutoTheftEnabled()) appSettings.setTheftAlarmOn(true);

                // The level read at plug-in. The record stores it with "%" appended, plus the
                // date, the time and "true".
                String batterylevel = String.valueOf(ForegrundService_FBL.batteryLevel(context));
                String currentTime = getCurrentTime();
                String currentDate = getCurrentDate();

                batteryReporter = new ChargeHistoryStore(context);

                batteryReporter.insertChargeRecord(batterylevel + "%", currentDate, currentTime, "true");

                ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
                ActivityManager.getMyMemoryState(myProcess);
                // MainActivity opens only when auto app is on and the app is in the background.
                // CLEAR_TASK starts it in a fresh task, with extraShowAlarm set to false.
                if (appSettings.isAutoAppEnabled() && MyApplication.isInBackground()) {
                    Intent activityIntent = new Intent(context, MainActivity.class);
                    activityIntent.putExtra(AlarmConstants.extraShowAlarm, false);

                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getAppOpenOnChargingAct()== 1) {
                        context. startActivity(activityIntent);
                    } else
                    context.startActivity(activityIntent);
                }
            }


            // With auto start on, both cases re-enable the full alarm and clear its stopped flag.
            // They differ in the repeat flag and in whether a ringing alarm is stopped.
            if (appSettings.isAutoStartEnabled()) {
                if (appSettings.isRepeatAlarm()) {
                    appSettings.setFullBatteryAlarmEnabled(true);
                    appSettings.setRepeatArmed(true);
                    appSettings.setFullAlarmStopped(false);

                } else {
                    appSettings.setFullBatteryAlarmEnabled(true);
                    appSettings.setRepeatArmed(false);
                    appSettings.setFullAlarmStopped(false);
                    // Stopping the ringing service clears instance, so BatteryCheckReceiver_FBL
                    // treats no alarm as ringing.
                    RingingAlarmService_FBL.stopAlarm();
                }
            }


            // These steps run for every action, so the full and low stopped flags are cleared on
            // each broadcast, not only on plug-in.
            appSettings.setChargerConnected(true);

            appSettings.setFullAlarmStopped(false);
            // A charge also lets a stopped low-battery alarm ring again on the next discharge.
            appSettings.setLowAlarmStopped(false);


            // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state
            // at once and the new receiver runs its check right away.
            if (batteryReceiver == null) {
                batteryReceiver = new BatteryCheckReceiver_FBL();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
                } else {
                    context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                }
            }


            // Started here for every broadcast, as a foreground service on Android 8.0 and later.
            Intent serviceIntent = new Intent(context, ForegrundService_FBL.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }


            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // One second from now on the elapsed-time clock, which keeps counting during sleep and
            // is not moved by wall-clock changes. The wake-up starts the service again through
            // request code 1.
            long elapsedRealtime = SystemClock.elapsedRealtime() + 1000;
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedRealtime, PendingIntent.getService(context, 1, serviceIntent, PendingIntent.FLAG_MUTABLE));

        }
    }
}
