/*
 * Drives the charging animation from power broadcasts. On ACTION_POWER_CONNECTED it launches the
 * AnimationView activity when the charge animation toggle in WallpaperPrefs is on, and on
 * ACTION_POWER_DISCONNECTED it finishes a running AnimationView. Each broadcast also refreshes a
 * charging flag from EXTRA_STATUS and a percentage from EXTRA_LEVEL and EXTRA_SCALE. The static
 * animationStarted flag is set on each launch and cleared on disconnect when an AnimationView
 * instance exists.
 */
package com.lanvovan.newapps.Receivers_FBL;

import prefs.WallpaperPrefs;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.lanvovan.newapps.service.AnimationView;

import app.animation.DownloadDialogs;

public final class CallBroadCast extends BroadcastReceiver {
    private static final String TAG = CallBroadCast.class.getSimpleName();

    /**
     * Refreshed from EXTRA_STATUS on every broadcast; both CHARGING and FULL count as charging.
     */
    private boolean charging;

    public WallpaperPrefs settings;

    /**
     * Static, so it is shared by every instance of this receiver. The disconnect step below clears
     * it when it finishes the animation.
     */
    public static boolean animationStarted;


    private boolean isCharging() {
        return charging;
    }

    private void setCharging(boolean charging) {
        this.charging = charging;
    }


    /**
     * Kept from the last broadcast that carried a usable level, using integer division: level 45
     * of scale 100 gives 45, and level 150 of scale 200 gives 75.
     */
    public int batteryPercent;

    @Override
    @SuppressLint("WrongConstant")
    public void onReceive(Context context, Intent intent) {


        settings = new WallpaperPrefs(context);

        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        setCharging(charging);
        boolean isPresent = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        intent.getExtras();


        // The scale check keeps the division from dividing by zero. A missing battery or level
        // leaves the previous value.
        if (isPresent && level >= 0 && scale > 0) {
            batteryPercent = (level * 100) / scale;
        }




        // The toggle counts as on when it was never stored.
        if (settings.getBoolean(DownloadDialogs.chargeAnimationToggleKey, true)) {
            // Each branch that matches starts the same activity with NEW_TASK, CLEAR_TOP and
            // EXCLUDE_FROM_RECENTS. The first two branches also require animationStarted to be
            // false, and the first one applies only while the keyguard is locked.
            if (myKM.isKeyguardLocked()
                    && intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED")
                    && !animationStarted) {
                animationStarted = true;
                Intent animationIntent = new Intent(context, AnimationView.class);
                context.startActivity(animationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
            } else if (intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED" ) && !animationStarted) {
                animationStarted = true;
                Intent animationIntent = new Intent(context, AnimationView.class);
                context.startActivity(animationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
            } else if (myKM.isKeyguardLocked()
                    && intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED")
                    && intent.getAction().equals("android.intent.action.SCREEN_OFF") && !animationStarted) {
                animationStarted = true;
                Intent animationIntent = new Intent(context, AnimationView.class);
                context.startActivity(animationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
            } else if (intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED")) {
                animationStarted = true;
                Intent animationIntent = new Intent(context, AnimationView.class);
                context.startActivity(animationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
            }

        }



        // Acts only when an AnimationView instance exists; otherwise animationStarted stays set.
        if (intent.getAction().equals("android.intent.action.ACTION_POWER_DISCONNECTED")
                && AnimationView.getInstance() != null) {
            animationStarted = false;
            AnimationView.getInstance().finish();
        }

        if (myKM.isKeyguardLocked()) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.batterycall.action");

            if(!myKM.isKeyguardLocked() && isCharging()){
                context.sendBroadcast(broadcastIntent);
                animationStarted = false;

            }

        }
    }
}
