/*
 * Keeps a foreground notification showing the battery charge and listens for battery and power
 * broadcasts while the service lives. onCreate registers two ACTION_BATTERY_CHANGED receivers and
 * posts the first foreground notification. onStartCommand registers the power-disconnected
 * receiver once, then updateChargingNotification registers the power-connected receiver once and
 * re-posts the foreground notification. The inner receiver passes each battery change to
 * updateBatteryLevel, which redraws only when the percentage differs from lastLevel. Both
 * notification paths use id 10 and the channel "channelForeground", so each replaces the other;
 * onDestroy unregisters whichever receivers were created.
 */
package com.lanvovan.newapps.service;

import settings.AppSettings;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.lanvovan.newapps.Receivers_FBL.BatteryCheckReceiver_FBL;
import com.lanvovan.newapps.Receivers_FBL.MyReceiverConnect_FBL;
import com.lanvovan.newapps.Receivers_FBL.MyReceiverDisconnect_FBL;
import com.shiv.batterychargeralarm.R;

public class ForegrundService_FBL extends Service {
    public MyReceiverDisconnect_FBL disconnectReceiver;
    public MyReceiverConnect_FBL connectReceiver;
    public BatteryLevelReceiver batteryReceiver;
    public BatteryCheckReceiver_FBL batteryCheckReceiver;
    /**
     * Starts at -1 so the first real reading, 0 to 100, always counts as a change and gets drawn.
     */
    private int lastLevel = -1;
    /**
     * Read on every battery broadcast and every foreground refresh, so a settings change takes
     * effect on the next event without restarting the service.
     */
    public AppSettings settingsHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any receiver is registered, because BatteryLevelReceiver.onReceive
        // reads it.
        settingsHelper = new AppSettings(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryCheckReceiver = new BatteryCheckReceiver_FBL();

        // The overload that takes a flags argument exists only from API 26, so older devices use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(batteryCheckReceiver, intentFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(batteryCheckReceiver, intentFilter);
        }

        // Register to listen for battery level changes
        registerBatteryReceiver();

        // Initial notification
        int initialBatteryLevel = batteryLevel(this);
        // The level is passed as text and shown as "Charging: N%" when percentages are on.
        showForegroundNotification("" + initialBatteryLevel);
    }

    private void registerBatteryReceiver() {
        batteryReceiver = new BatteryLevelReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(batteryReceiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(batteryReceiver, filter);
        }
    }

    private class BatteryLevelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Float division keeps the fraction before truncation: level 45 with scale 100 gives
            // 45, and level 1 with scale 3 gives 0.333 × 100 = 33.
            int batteryLevel = (int) (((float) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) /
                    (float) intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)) * 100);

            // Only update UI if app settings allow
            if (settingsHelper.isShowPercentage()) {
                updateBatteryLevel(batteryLevel);
            }
        }
    }

    private void updateBatteryLevel(int level) {
        // Battery broadcasts also arrive for changes other than the level, so this check avoids
        // reposting an identical notification.
        if (level != lastLevel) {
            lastLevel = level;
            showBatteryNotification(level);
        }
    }

    private void showBatteryNotification(int level) {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout_custom_fbl);
        // Uses "Battery:" where showForegroundNotification uses "Charging:"; whichever ran last
        // decides the text shown.
        remoteViews.setTextViewText(R.id.battery_level_Status, "Battery: " + level + "%");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channelForeground")
                .setSmallIcon(R.drawable.appicon)
                .setCustomContentView(remoteViews)
                .setOngoing(true);

        // Id 10 matches the startForeground id, so this updates the foreground notification in
        // place instead of adding a second one.
        notificationManager.notify(10, builder.build());
    }

    public void updateChargingNotification() {
        // The null check registers the receiver only once per service instance; later calls just
        // refresh the notification.
        if(connectReceiver==null) {
            connectReceiver = new MyReceiverConnect_FBL();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(connectReceiver, intentFilter, RECEIVER_EXPORTED);
            } else {
                registerReceiver(connectReceiver, intentFilter);
            }
        }
        showForegroundNotification("" + batteryLevel(this));
    }

    @SuppressLint("MissingPermission")
    public void showForegroundNotification(String percent) {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Creating a channel that already exists keeps a single
        // channel, so calling this on every start is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channelForeground";
            String channelName = "com.example.notificationdemo";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName, importance);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        RemoteViews customRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout_custom_fbl);
        NotificationCompat.Builder builder;

        // With percentages on, the custom layout and ongoing flag are used; otherwise a plain
        // titled notification is posted.
        if (settingsHelper.isShowPercentage()) {
            customRemoteViews.setTextViewText(R.id.battery_level_Status, "Charging: " + percent + "%");
            builder = new NotificationCompat.Builder(getApplicationContext(), "channelForeground")
                    .setSmallIcon(R.drawable.appicon)
                    .setOngoing(true)
                    .setCustomContentView(customRemoteViews);
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext(), "channelForeground")
                    .setContentTitle("Foreground Service Running")
                    .setSmallIcon(R.drawable.appicon);
        }

        if (notificationManager != null) {
            Notification notification = builder.build();
            // From API 29 the foreground service type is passed explicitly and must match the type
            // declared for this service in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(10, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(10, notification);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws for a receiver that was never registered. The disconnect and
        // connect receivers exist only after onStartCommand, so each is checked for null.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        if (disconnectReceiver != null) {
            unregisterReceiver(disconnectReceiver);
        }
        if (connectReceiver != null) {
            unregisterReceiver(connectReceiver);
        }
        if (batteryCheckReceiver != null) {
            unregisterReceiver(batteryCheckReceiver);
        }
    }

    public static int batteryLevel(Context context) {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED returns the last
        // broadcast without keeping a registration. If it is null, level and scale both stay -1,
        // and -1 / -1.0 × 100 gives 100.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;
        return (int) ((level / (float) scale) * 100);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Guards against registering the same receiver again when the service is started more than
        // once.
        if(disconnectReceiver==null) {
            disconnectReceiver = new MyReceiverDisconnect_FBL();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_POWER_DISCONNECTED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(disconnectReceiver, intentFilter, RECEIVER_EXPORTED);
            } else {
                registerReceiver(disconnectReceiver, intentFilter);
            }
        }
        updateChargingNotification();
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read here, so a null restart intent needs no handling.
        return START_STICKY;
    }
}
