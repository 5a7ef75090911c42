/*
 * Runs the low-battery alarm screen. Creating the view starts the shake animation, copies a stored
 * ringtone into the shared AlarmConstants, schedules an optional auto-stop and binds the stop
 * button. A tap or the auto-stop timer cancels the receiver's low-alarm timer and calls stopAlarm.
 * stopAlarm releases the alarm through releaseAlarmResources, stops the shake and leaves for
 * MainActivity. The battery receiver runs between onResume and onPause and feeds the level that
 * stopAlarm checks, and onDestroy clears the running flags without navigating.
 */
package app.battery;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.lanvovan.newapps.Activities_FBL.ActivityPassword_FBL;
import com.lanvovan.newapps.Activities_FBL.Activity_lowbatterysetting_FBL;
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

public class StopAlarmFragment extends Fragment {

    /**
     * Static fields
     */
    public static ImageView stopButton;
    /**
     * Reset to 0 each time a view is created.
     */
    public static int counter;
    /**
     * Set in onCreateView; the auto-stop timer and the shake thread use it to post work to the UI
     * thread.
     */
    public static Activity activity;

    /**
     * Last level from batteryReceiver, compared with 5 in stopAlarm; it stays 0 until the first
     * broadcast arrives after onResume.
     */
    public int batteryLevel = 0;
    public boolean rotated = false;

    public View rootView;
    public AppSettings settings;
    public SettingsStore alarmConfig;
    public PinAuthenticator pinAuthenticator = new PinAuthenticator();
    public ShakeThread shakeThread;
    public ImageView alarmImage;
    public RelativeLayout progressLayout;
    public Timer autoStopTimer;



    // Self-updating battery level receiver
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        // Keeps batteryLevel current while the fragment is resumed; a broadcast without the level
        // extra reads as 0.
        @Override
        public void onReceive(Context context, Intent intent) {
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        }
    };


    /**
     * Compares the top running task's package with this app's package; any failure, such as an
     * empty task list, yields false.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        alarmConfig = new SettingsStore(activity);
        rootView = inflater.inflate(R.layout.fragment_stop_alarm_fbl, container,
                false);
        stopButton = rootView.findViewById(R.id.btn_stop_alarm);
        alarmImage = rootView.findViewById(R.id.img_alarm);
        progressLayout = rootView.findViewById(R.id.LayRelprogressBar);
        counter = 0;
        shakeThread = new ShakeThread("shake");
        // Started right away; it runs until stopShake interrupts it.
        shakeThread.start();

        settings = new AppSettings(getActivity());




        // A non-empty stored ringtone replaces the shared AlarmConstants.ringtoneUri; otherwise
        // the previous value stays.
        String ringTone = settings.getRingtoneUri();
        if (!ringTone.equals("")) AlarmConstants.ringtoneUri = Uri.parse(ringTone);


        if (alarmConfig.getBoolean(Activity_lowbatterysetting_FBL.autoStopEnableKey)) {
            // Minutes become milliseconds: 10 minutes gives 600, and then 600000 ms.
            int delay = alarmConfig.getInt(Activity_lowbatterysetting_FBL.autoStopMinuteKey) * 60;
            delay = delay * 1000;
            // The timer's own thread hands the stop to the UI thread, since it touches views;
            // stopAlarm and onDestroy cancel the timer.
            autoStopTimer = new Timer();
            autoStopTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {

                            // Same steps as the stop button, so a timeout and a tap end the alarm
                            // alike.
                            if (BatteryCheckReceiver_FBL.lowAlarmTimer != null) {
                                BatteryCheckReceiver_FBL.lowAlarmTimer.cancel();
                            }
                            stopAlarm();
                            // The flag is cleared only after stopAlarm, which has already started
                            // navigating to MainActivity.
                            BatteryCheckReceiver_FBL.usingLowAlarmRing = false;
                        }
                    });
                }
            }, delay);
        }
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BatteryCheckReceiver_FBL.lowAlarmTimer != null) {
                    BatteryCheckReceiver_FBL.lowAlarmTimer.cancel();
                }
                stopAlarm();
                BatteryCheckReceiver_FBL.usingLowAlarmRing = false;
            }
        });
        return rootView;
    }


    @Override
    public void onDestroy() {
        // Clears the low-alarm running state, stops the ringing service, the auto-stop timer and the
        // shake thread; the low-alarm setting itself stays as it is.
        super.onDestroy();
        if (autoStopTimer != null) autoStopTimer.cancel();
        stopShake();
        settings.setLowAlarmActive(false);
        settings.setAlarmPlaying(false);
        if (RingingAlarmService_FBL.instance != null) {
            RingingAlarmService_FBL.instance.stopSelf();
        }
        settings.setLowAlarmStopped(true);
        AlarmConstants.alarmRunning = false;
        AppOpenAd.isShowingAd = false;
    }


    @Override
    public void onPause() {
        super.onPause();
        hideProgressBar();
        try {
            // The catch covers unregistering a receiver that is not registered.
            if (batteryReceiver != null) {
                getActivity().unregisterReceiver(batteryReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On API 26 and up the receiver is registered with an explicit export flag; the sticky
            // battery broadcast delivers the current level right after registration.
            getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        // Lets the alarm show over the lock screen, turns the screen on and keeps it on while this
        // window is visible.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        super.onResume();
    }


    /**
     * Both branches build the same MainActivity intent, marked as coming from the alarm. With ads
     * on the stop button enabled, AdManager receives it along with the finish flag; otherwise it
     * is started here and the activity is finished. In the background, exceptions end the call
     * silently.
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


    public void stopShake() {
        if (shakeThread != null) {
            // An interrupt ends ShakeThread: at once if it is sleeping, otherwise at its next
            // sleep.
            shakeThread.interrupt();
        }
    }


    public void stopAlarm() {
        // Turns the low-battery alarm setting off only at level 5 or below. A level of 4 turns it
        // off and 12 leaves it on; before any broadcast the level is 0, which also turns it off.
        if (batteryLevel <= 5) settings.setLowAlarmEnabled(false);
        if (autoStopTimer != null) autoStopTimer.cancel();
        releaseAlarmResources();
        stopShake();
        if (pinAuthenticator.isPinVerified(getActivity())) ;
        navigateToMain();
    }

    /**
     * Besides the flags that onDestroy also clears, it sets RingingAlarmService_FBL.instance to
     * null and finishes the password activity if one is open.
     */
    public void releaseAlarmResources() {
        settings.setLowAlarmActive(false);
        settings.setAlarmPlaying(false);
        if (RingingAlarmService_FBL.instance != null) {
            RingingAlarmService_FBL.instance.stopSelf();
        }
        RingingAlarmService_FBL.instance = null;
        settings.setLowAlarmStopped(true);
        AlarmConstants.alarmRunning = false;
        AppOpenAd.isShowingAd = false;
        if (ActivityPassword_FBL.instance != null) {
            ActivityPassword_FBL.instance.finish();
        }
    }

    /**
     * Every 100 ms, posts a UI-thread step that swings alarmImage between 3 and 357 degrees until
     * the thread is interrupted.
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
