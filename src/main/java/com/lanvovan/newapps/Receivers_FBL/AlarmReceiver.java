/*
 * Keeps ForegrundService_FBL running by polling. Each alarm broadcast looks for that class in the
 * running-service list and starts the service if it is absent, as a foreground service on Android
 * 8.0 and later. It then books the next alarm 180 minutes ahead. The next alarm is set only from
 * onReceive, so the chain holds only as long as each alarm fires. The PendingIntent always uses
 * request code 0 with FLAG_UPDATE_CURRENT, so rebooking replaces any earlier alarm for this
 * receiver instead of adding a second one.
 */
package com.lanvovan.newapps.Receivers_FBL;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lanvovan.newapps.service.ForegrundService_FBL;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        if (!isServiceRunning(context, ForegrundService_FBL.class)) {
            Intent serviceIntent = new Intent(context, ForegrundService_FBL.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }

        // schedule the next check
        scheduleAlarm(context);
    }

    private boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on fully qualified class names. On Android 8.0 and later getRunningServices
        // lists only the caller's own services, which is enough for this check.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void scheduleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendarfbl = Calendar.getInstance();
        calendarfbl.add(Calendar.MINUTE, 180); // check again after three hours

        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // setExactAndAllowWhileIdle lets the wake-up fire during Doze on Android 6.0 and later.
        // Older releases have no Doze, so setExact is enough there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    calendarfbl.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendarfbl.getTimeInMillis(), pendingIntent);
        }
    }
}
