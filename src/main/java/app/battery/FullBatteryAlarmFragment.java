/*
 * Runs the full-battery alarm screen. Creating the view starts a flash blinker when the flash
 * setting is on, plus a shake animation, an optional vibration and an optional auto-stop timer,
 * and it binds the stop button. The stop button, the auto-stop timer and onDestroy each clear the
 * shared alarm flags through stopAlarm and stopShake; the first two then leave for MainActivity
 * through navigateToMain. The battery receiver is registered in onResume and removed in onPause.
 * onResume also writes the next full-battery count, based on the value read in onCreateView. The
 * static activity and stopButton fields let other code reach the live screen and press its stop
 * button.
 */
package app.battery;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.lanvovan.newapps.Activities_FBL.Activity_Sounds_FBL;
import com.lanvovan.newapps.Activities_FBL.MainActivity;
import com.lanvovan.newapps.Ads.appopen.AppOpenAd;
import com.lanvovan.newapps.Receivers_FBL.BatteryCheckReceiver_FBL;
import com.lanvovan.newapps.service.RingingAlarmService_FBL;
import com.shiv.batterychargeralarm.R;

import settings.AppSettings;
import settings.AlarmConstants;
import utils.PinAuthenticator;
import ads2.AdManager;
import app.storage.SettingsStore;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FullBatteryAlarmFragment extends Fragment {
    /**
     * Set in onCreateView; the auto-stop timer and the shake thread use it to post work to the UI
     * thread, so it holds the most recently created fragment's activity.
     */
    public static Activity activity;
    /**
     * Static so that clickStopButton and isStopButtonMissing can reach the button from outside; it
     * stays null until a view has been created.
     */
    public static ImageView stopButton;
    public ImageView alarmImage;
    /**
     * Flips on each shake step so the image alternates between two tilts.
     */
    public boolean rotated = false;
    public AppSettings settings;
    public SettingsStore alarmConfig;
    public RelativeLayout progressLayout;
    /**
     * Last EXTRA_LEVEL seen by batteryReceiver; it stays 0 until the first broadcast arrives after
     * onResume registers the receiver.
     */
    public int batteryLevel = 0;
    public PinAuthenticator pinAuthenticator = new PinAuthenticator();
    public ShakeThread shakeThread;
    public View rootView;

    public Camera.Parameters cameraParams;
    public Camera camera;
    /**
     * Blink state read by toggleTorch: "0" turns the torch on and any other value turns it off.
     * FlashBlinkTask and stopFlashing set it just before each toggle.
     */
    public String flashMode = "";
    public Timer flashTimer = null;
    public Timer autoStopTimer = null;

    /**
     * Keeps batteryLevel current while the fragment is resumed; a broadcast without the level
     * extra reads as 0.
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        }
    };
    /**
     * Read once during view setup from "isCountOfFullBattery"; onResume stores this value plus one.
     */
    public int fullBatteryCount = 0;

    /**
     * Compares the package of the top running task with this app's package. Any failure, such as
     * an empty task list or a null top activity, yields false, which sends navigateToMain down its
     * guarded path.
     */
    public static Boolean isAppInForeground(Context context) {
        try {
            List<ActivityManager.RunningTaskInfo> tasks =
                    ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            return tasks.get(0).topActivity.getPackageName().equals(context.getApplicationContext().getPackageName());
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isStopButtonMissing(Context context) {
        return stopButton == null;
    }

    /**
     * Presses the stop button in code, so the same stop sequence runs as for a tap; it does
     * nothing when no view has been created.
     */
    public static void clickStopButton(Context context, boolean dup) {
        if (stopButton != null) {
            stopButton.performClick();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        alarmConfig = new SettingsStore(activity);
        rootView = inflater.inflate(R.layout.fragment_full_battery_alarm_fbl, container,
                false);

        settings = new AppSettings(getContext());
        // The camera is opened only when the flash setting is on and the device reports a camera.
        // The blink task then runs every 100 ms from the start, so the torch changes state ten
        // times a second.
        if (AppSettings.getBoolean(getActivity(), AlarmConstants.flashKey)) {
            try {
                PackageManager pm = getActivity().getPackageManager();
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    camera = Camera.open();
                    flashTimer = new Timer();
                    flashTimer.scheduleAtFixedRate(new FlashBlinkTask(), 0, 100);
                }
            } catch (Exception e) {
                // If opening the camera or scheduling the task fails, the torch is switched off
                // where possible and the timer is dropped, so no blink task keeps running.
                stopFlashing();
                if (flashTimer != null) {
                    flashTimer.cancel();
                    flashTimer = null;
                }
            }
        }
        stopButton = rootView.findViewById(R.id.btn_stop_alarm);
        alarmImage = rootView.findViewById(R.id.img_alarm);
        progressLayout = rootView.findViewById(R.id.LayRelprogressBar);
        // Created here and started by startShake; a Thread can be started only once, so startShake
        // must not run twice on the same instance.
        shakeThread = new ShakeThread("shake");

        startShake();
        // The stored count is kept in the field so that onResume can write the next value.
        int tempCount = AppSettings.getInt(getContext(), "isCountOfFullBattery");
        fullBatteryCount = tempCount;

        // Mirrors the stored count under a second key before onResume advances it.
        AppSettings.saveInt(getContext(), "totalCountOfFullBattery", tempCount);


        // Vibrates once for 5000 ms when the vibrate setting is on.
        if (settings.isVibrate())
            ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(5000);

        if (alarmConfig.getBoolean(Activity_Sounds_FBL.AUTO_STOP_ENABLE_KEY)) {
            // Stored minutes become milliseconds: 5 minutes gives 5 * 60 = 300, and then 300000
            // ms.
            int delay = alarmConfig.getInt(Activity_Sounds_FBL.AUTO_STOP_MINUTE_KEY) * 60;
            delay = delay * 1000;

            // The timer's thread hands the stop to the UI thread, since it touches views;
            // stopAlarm cancels the timer.
            autoStopTimer = new Timer();
            autoStopTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                if (settings.isAlarmPlaying()) {
                                    settings.setAlarmPlaying(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs the same steps as the stop button, so an expired timer and a
                            // tap leave the same state behind.
                            settings.setFullBatteryAlarmEnabled(false);
                            stopAlarm();
                            stopShake();
                            if (pinAuthenticator.isPinVerified(getActivity())) ;
                            navigateToMain();
                        }
                    });
                }
            }, delay);
        }
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancels the receiver's shared soundDelayTimer first, so that it cannot fire
                // after the stop.
                if (BatteryCheckReceiver_FBL.soundDelayTimer != null) {
                    BatteryCheckReceiver_FBL.soundDelayTimer.cancel();
                }
                try {
                    if (settings.isAlarmPlaying()) {
                        settings.setAlarmPlaying(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                settings.setFullBatteryAlarmEnabled(false);
                stopAlarm();
                stopShake();
                if (pinAuthenticator.isPinVerified(getActivity())) ;
                navigateToMain();
            }
        });
        return rootView;
    }


    @Override
    public void onDestroy() {
        // Repeats the stop sequence on destruction, so the flags, the ringing service and the
        // timers are cleared even when the screen closes without a tap or a timeout. After a tap
        // it only clears the same state again.
        super.onDestroy();
        stopFlashing();
        settings.setFullAlarmActive(false);
        settings.setAlarmPlaying(false);
        if (RingingAlarmService_FBL.instance != null) {
            RingingAlarmService_FBL.instance.stopSelf();
        }
        settings.setFullAlarmStopped(true);
        AlarmConstants.alarmRunning = false;
        AppOpenAd.isShowingAd = false;
        if (BatteryCheckReceiver_FBL.soundDelayTimer != null) {
            BatteryCheckReceiver_FBL.soundDelayTimer.cancel();
        }
        try {
            if (settings.isAlarmPlaying()) {
                settings.setAlarmPlaying(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        settings.setFullBatteryAlarmEnabled(false);

        stopAlarm();
        stopShake();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Hides the progress layout, then unregisters the receiver; the IllegalArgumentException
        // catch covers a receiver that is not registered.
        hideProgressBar();
        try {
            if (getActivity() != null && batteryReceiver != null) {
                getActivity().unregisterReceiver(batteryReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        // On API 26 and up the receiver is registered with an explicit export flag. The battery
        // broadcast is sticky, so the current level arrives right after registration.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        // Lets the alarm show over the lock screen, turns the screen on and keeps it on while this
        // window is visible.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        super.onResume();

        // Stores the next full-battery count; it restarts once the elapsed-days counter is past 6
        boolean fromFullBattery = AppSettings.getBoolean(getContext(), "isFromFullBattery");
        // Every branch returns unless isFromFullBattery is set. Only an elapsed-days value outside
        // 0 to 6, such as 7 or a negative number, clears the count. For example, a count of 3 read
        // in onCreateView with elapsed days 2 stores 4; with elapsed days 7 it stores 1.
        int elapsedDays = AppSettings.getInt(getContext(), "countOfElapsDays");
        if (elapsedDays == 0) {
            if (!fromFullBattery) return;
        } else if (elapsedDays == 1) {
            if (!fromFullBattery) return;
        } else if (elapsedDays == 2) {
            if (!fromFullBattery) return;
        } else if (elapsedDays == 3) {
            if (!fromFullBattery) return;
        } else if (elapsedDays == 4) {
            if (!fromFullBattery) return;
        } else if (elapsedDays == 5) {
            if (!fromFullBattery) return;
        } else if (elapsedDays == 6) {
            if (!fromFullBattery) return;
        } else {
            if (!fromFullBattery) return;
            fullBatteryCount = 0;

        }
        AppSettings.saveInt(getContext(), "isCountOfFullBattery", fullBatteryCount + 1);
    }


    /**
     * Reads fresh camera parameters each time. flashMode "0" sets torch mode and starts the
     * preview; anything else sets flash off and stops the preview. It needs an opened camera, and
     * callers catch whatever it throws.
     */
    public void toggleTorch() {
        if (flashMode.equals("0")) {
            cameraParams = camera.getParameters();
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParams);
            camera.startPreview();
        } else {
            cameraParams = camera.getParameters();
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParams);
            camera.stopPreview();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Releases the camera opened in onCreateView when the fragment stops.
        if (camera != null) {
            camera.release();
        }
    }


    /**
     * Both branches build the same MainActivity intent, marked as coming from the alarm. When the
     * ad config asks for ads on the stop button, AdManager receives the intent together with the
     * finish flag; otherwise the intent is started here and the activity is finished. Outside the
     * foreground, any exception ends the call silently.
     */
    public void navigateToMain() {
        hideProgressBar();
        if (isAppInForeground(getActivity())) {
            if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getAdsOnStopBtn() == 1) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra(AlarmConstants.fromAlarmKey, true);
                intent.putExtra(AdManager.finishActivityKey, true);
                AdManager.navigateToNextScreen(getActivity(), intent);
            } else {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra(AlarmConstants.fromAlarmKey, true);
                startActivity(intent);
                getActivity().finish();
            }

        } else {
            try {
                if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getAdsOnStopBtn() == 1) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra(AlarmConstants.fromAlarmKey, true);
                    intent.putExtra(AdManager.finishActivityKey, true);
                    AdManager.navigateToNextScreen(getActivity(), intent);
                } else {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra(AlarmConstants.fromAlarmKey, true);
                    startActivity(intent);
                    getActivity().finish();
                }

            } catch (Exception e) {

            }

        }
    }

    /**
     * Needs onCreateView to have run, since progressLayout is set there.
     */
    public void hideProgressBar() {
        progressLayout.setVisibility(View.GONE);
    }


    public void startShake() {
        if (shakeThread != null) {
            shakeThread.start();
        }
    }


    public void stopShake() {
        if (shakeThread != null) {
            // Interrupting ends ShakeThread: during a sleep the sleep throws at once; otherwise
            // the flag stays set and the next sleep throws.
            shakeThread.interrupt();
        }
    }


    public void stopAlarm() {
        // Cancels the auto-stop timer, clears every shared flag that marks the full alarm as running
        // and records the alarm as switched off.
        BatteryCheckReceiver_FBL.usingFullAlarmRing = false;
        if (autoStopTimer != null) autoStopTimer.cancel();
        stopFlashing();
        settings.setAlarmPlaying(false);
        settings.setFullAlarmActive(false);
        if (RingingAlarmService_FBL.instance != null) {
            RingingAlarmService_FBL.instance.stopSelf();
        }
        settings.setFullAlarmStopped(true);
        AlarmConstants.alarmRunning = false;
        AppOpenAd.isShowingAd = false;
    }

    public void stopFlashing() {
        // Acts only when the flash setting is on. It sets flashMode to "1" so that toggleTorch
        // switches the torch off, resets flashMode to "", and cancels the blink timer. An
        // exception, such as one from a camera that was never opened, still cancels the timer.
        if (AppSettings.getBoolean(getActivity(), AlarmConstants.flashKey)) {
            try {
                flashMode = "1";
                toggleTorch();
                flashMode = "";

                if (flashTimer != null) {
                    flashTimer.cancel();
                    flashTimer = null;
                }
            } catch (Exception e) {
                if (flashTimer != null) {
                    flashTimer.cancel();
                    flashTimer = null;
                }
            }
        }
    }

    /**
     * With flashMode "" the first tick just switches on. Later ticks switch off and on in turn.
     */
    class FlashBlinkTask extends TimerTask {
        @Override
        public void run() {

            try {
                // "" and "1" both take the else branch and set "0" (torch on), while "0" sets "1"
                // (torch off). The state runs "", "0", "1", "0", "1" and so on, giving one full
                // on-off cycle every 200 ms.
                if (!flashMode.equals("") && !flashMode.equals("1")) {
                    flashMode = "1";
                    toggleTorch();
                } else {
                    flashMode = "0";
                    toggleTorch();
                }
            } catch (Exception e) {
                // A camera failure stops the blinking for good by cancelling the timer.
                stopFlashing();
                if (flashTimer != null) {
                    flashTimer.cancel();
                    flashTimer = null;
                }
            }
        }
    }

    /**
     * Every 100 ms, posts a step to the UI thread that swings alarmImage between 3 and 357
     * degrees, a 3-degree tilt to each side, until the thread is interrupted.
     */
    class ShakeThread extends Thread {
        public ShakeThread(String name) {
            super(name);
        }

        public void run() {
            while (true) {
                try {
                    // The step is posted because views may be changed only on the main thread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (rotated) {
                                rotated = false;
                                alarmImage.setRotation(357.0F);
                                return;
                            }
                            rotated = true;
                            alarmImage.setRotation(3.0F);
                        }
                    });
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
