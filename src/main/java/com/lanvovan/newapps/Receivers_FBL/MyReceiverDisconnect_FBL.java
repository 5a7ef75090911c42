/*
 * Reacts to a charger being unplugged: it works out how long the device was on charge, can post
 * that duration as a notification, resets alarm and charging state, and restarts
 * ForegrundService_FBL both now and one second later through AlarmManager. onReceive fills the
 * hours, minutes and seconds fields from the stored "MyPluginIn" timestamp. formatChargingTime
 * then turns those fields into the notification text, so the fields must be computed before it is
 * called. A boot broadcast also starts the service, and every broadcast that reaches the body
 * clears the shared AlarmConstants flags.
 */
package com.lanvovan.newapps.Receivers_FBL;

import settings.AppSettings;
import settings.AlarmConstants;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lanvovan.newapps.Activities_FBL.MainActivity;
import com.lanvovan.newapps.service.ForegrundService_FBL;
import com.shiv.batterychargeralarm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ads2.PrefsHelper;

import notifications.BatteryNotifier;

public class MyReceiverDisconnect_FBL extends BroadcastReceiver {
    public AppSettings preferenceStore;
    public AlarmConstants controller;
    /**
     * Elapsed plug-in time, shared by onReceive and formatChargingTime. onReceive writes totals,
     * with minutes and hours derived from seconds, and formatChargingTime then reduces seconds and
     * minutes in place to the remainders it shows.
     */
    long hours,minutes,seconds;
    public BatteryNotifier batteryNotifier;

    /**
     * Posts a high-priority, auto-cancelling notification that opens MainActivity in a fresh task.
     * The fixed id 0 makes each new unplug replace the previous charge-time notification instead
     * of adding another.
     */
    @SuppressLint("MissingPermission")
    public void showChargingNotification(Context context, String chargingTime) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                context.getApplicationContext(), "notify_001");
        notificationBuilder.setSmallIcon(R.drawable.appicon);
        notificationBuilder.setAutoCancel(true);

        notificationBuilder.setContentTitle("Charging Time: " + chargingTime);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // From Android O a notification needs a channel, so the builder's first channel id is
            // replaced by one created here on every call; creating it again with the same id does
            // not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "Your_channel_id";
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_HIGH);
               notificationManager.createNotificationChannel(channel);
                notificationBuilder.setChannelId(channelId);
            }
            Notification notification = notificationBuilder.build();
            notificationManager.notify(0, notification);
        } else {
            Log.e("MyReceiverDisconnect_FB", "NotificationManager is null");
        }
    }

    // Method to format the charging time into hours, minutes, and seconds
    public String formatChargingTime() {
         // Only seconds and minutes wrap to 0-59, while hours keeps its full count, so 26 hours
         // shows "Hours: 26". Example: 3725 s gives minutes 62 and hours 1, which become seconds 5
         // and minutes 2, producing "Hours: 1 Minutes: 2 Seconds: 5".
         seconds %= 60;
         minutes %= 60;

        StringBuilder chargingTimeStr = new StringBuilder();

        if (hours > 0) {
            chargingTimeStr.append(String.format(Locale.getDefault(), "Hours: %d ", hours));
        }
        if (minutes > 0) {
            chargingTimeStr.append(String.format(Locale.getDefault(), "Minutes: %d ", minutes));
        }
        // Seconds are also printed when both larger units are zero, so a zero duration yields
        // "Seconds: 0" instead of an empty title.
        if (seconds > 0 || (hours == 0 && minutes == 0)) {
            chargingTimeStr.append(String.format(Locale.getDefault(), "Seconds: %d", seconds));
        }

        // Trimming removes the trailing space left when seconds are skipped: 3600 s gives "Hours:
        // 1 ", returned as "Hours: 1".
        return chargingTimeStr.toString().trim();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            Intent serviceIntent = new Intent(context, ForegrundService_FBL.class);
            context.startService(serviceIntent);
        }
        if (context != null) {
            controller = new AlarmConstants();
            preferenceStore = new AppSettings(context);
            AlarmConstants.pluggedFlag = false;
            AlarmConstants.soundFlag = false;
            if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                batteryNotifier = new BatteryNotifier(context);
                String startDate = ads2.PrefsHelper.getStringPref(context, "MyPluginIn", "");
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    // plugInDate holds the stored "MyPluginIn" time and currentDate the current
                    // time, so the difference is the time elapsed since plug-in.
                    // Example: a 5400 s difference gives minutes 90 and hours 1.
                    Date plugInDate = format.parse(startDate);
                    Date currentDate = format.parse(MyReceiverConnect_FBL.getCurrentDateTime());
                     seconds = (currentDate.getTime() - plugInDate.getTime()) / 1000;
                     minutes = seconds / 60;
                     hours = minutes / 60;

                } catch (ParseException e) {
                    // If either timestamp fails to parse, the fields keep whatever values they
                    // already held, and the notification below still uses them.
                    Log.e("MyReceiverDisconnect_FB", "isgettime ");
                }

                // A null setting counts as off; only an explicit true shows the notification.
                if (preferenceStore != null && preferenceStore.isShowChargeTime() != null && preferenceStore.isShowChargeTime()) {
                    showChargingNotification(context, formatChargingTime());
                }

                BatteryCheckReceiver_FBL.lowAlarmLaunched = false;
                BatteryCheckReceiver_FBL.alarmStarted = false;
                preferenceStore.setChargerConnected(false);
                // An armed alarm stays armed but its playing flag is cleared; otherwise the stored
                // flag is written as false again.
                if (preferenceStore.isAlarmSet()) {
                    preferenceStore.setAlarmSet(true);
                    preferenceStore.setAlarmPlaying(false);
                } else {
                    preferenceStore.setAlarmSet(false);
                }
                Intent serviceIntent = new Intent(context, ForegrundService_FBL.class);
                AlarmConstants.chargeState = 1;
                // From Android O a service started from the background must be started as a
                // foreground service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    context.startForegroundService(serviceIntent);
                else
                    context.startService(serviceIntent);
                // Schedules a second start of the same service one second later on the
                // elapsed-time clock, waking the device if it is asleep; request code 1 separates
                // this PendingIntent from ones for the same service that use a different code.
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 1000,
                        PendingIntent.getService(context, 1, serviceIntent, PendingIntent.FLAG_MUTABLE));
            }
        }
        // Runs for every action, but batteryNotifier is assigned only in the unplug branch, so
        // other broadcasts record nothing unless this receiver instance handled an unplug earlier.
        String currentTime = MyReceiverConnect_FBL.getCurrentTime();
        String batteryLevelPercent = String.valueOf(ForegrundService_FBL.batteryLevel(context)) + "%";

        if (batteryNotifier != null) batteryNotifier.completeChargeRecord(batteryLevelPercent, currentTime);
    }


}
