/*
 * Runs as a foreground service that shows a fixed "Animation Service" notification with id 11.
 * While the service lives, it keeps a CallBroadCast receiver registered for battery, power,
 * screen-off and user-present broadcasts. onCreate sets the static isRunning flag, registers the
 * receiver, and then enters the foreground. onStartCommand only asks to be restarted.
 */
package com.lanvovan.newapps.service;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.lanvovan.newapps.Receivers_FBL.CallBroadCast;
import com.shiv.batterychargeralarm.R;

public class NotificationAnimationService extends Service {
    private final String channelId = "ForegroundServiceChannel";
    /**
     * Static so other code can check it without binding; set in onCreate.
     */
    public static boolean isRunning;
    private CallBroadCast callReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("MissingPermission")
    public void startForegroundNotification() {
        // For API 26 (Android 8.0) and above, create a notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id differs from the "channelForeground" used by ForegrundService_FBL, so
            // the two services post to separate channels.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "com.example.notificationdemo", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setContentTitle("Animation Service")
                .setChannelId(channelId)
                .setCategory("service")
                .setSmallIcon(R.drawable.appicon);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Id 11 is distinct from the id 10 used by ForegrundService_FBL, so both services'
            // notifications can be shown together.
            startForeground(11, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(11, notificationBuilder.build());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        isRunning = true;

        callReceiver = new CallBroadCast();
        // One filter carries all five actions, so the single receiver gets every one of them.
        // Screen-off and battery-changed broadcasts reach only receivers registered at runtime.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(callReceiver, intentFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(callReceiver, intentFilter);
        }

        // Called at the end of onCreate, so the service enters the foreground soon after it is
        // started.
        startForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // No per-start work; START_STICKY asks the system to recreate the service, which reruns
        // onCreate and its registration.
        return START_STICKY;
    }
}
