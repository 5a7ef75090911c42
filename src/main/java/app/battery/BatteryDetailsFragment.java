/*
 * Shows the live battery state in a fragment: the charge level on a circular progress bar, plus
 * health, temperature and an estimated time to full or to empty. It also lets the user arm a
 * full-charge alarm and a PIN-guarded theft alarm. batteryReceiver drives everything: onResume
 * registers it for the sticky ACTION_BATTERY_CHANGED broadcast and onPause unregisters it, and on
 * each broadcast it updates the fields and views, plays an asset clip at each multiple of ten, and
 * redraws both alarm icons from the stored settings. initViews, called from onCreateView, creates
 * settings and looks up every view the receiver writes to, so it must run before the first
 * broadcast. The alarm tap handlers read plugType, which only the receiver sets, and onResume also
 * starts ten Timers that cancelTasks stops on pause and detach.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import settings.AlarmConstants;
import settings.AppSettings;
import utils.PinAuthenticator;
import app.common.SymbolSpan;

import ads2.AdManager;

import app.storage.PinStore;
import app.storage.SettingsStore;

import com.lanvovan.newapps.Activities_FBL.ActivityBatteryDetails_FBL;
import com.lanvovan.newapps.Activities_FBL.AnimationActivity;
import com.lanvovan.newapps.Activities_FBL.Privacy_Policy_Activity_FBL;
import com.lanvovan.newapps.Activities_FBL.QuestionAnswerActivity;
import com.lanvovan.newapps.Activities_FBL.QuestionAnswerchangeSubActivity;
import com.lanvovan.newapps.Receivers_FBL.BatteryCheckReceiver_FBL;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.shiv.batterychargeralarm.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener for the bar layout and the details image, which initViews wires
 * to onClick.
 */
public class BatteryDetailsFragment extends Fragment implements View.OnClickListener {
    public ImageView privacyImage;
    /**
     * Each timer below is created fresh by its schedule method on every onResume and cancelled in
     * cancelTasks.
     */
    public Timer fourthTimer;
    public Timer fifthTimer;
    public Timer sixthTimer;
    public Timer seventhTimer;
    public Timer eighthTimer;
    public Timer ninthTimer;
    public Timer tenthTimer;
    public NavigationView navView;
    public View rootView;
    public SettingsStore batteryHelper;
    /**
     * Static, so every onCreateView of any instance overwrites it with that instance's context.
     */
    public static Context appContext;
    public RelativeLayout barLayout;
    public CircleProgressBar progressBar;
    public ImageView detailsImage, chargeAnimationImage;
    /**
     * Raw EXTRA_LEVEL from the last broadcast, used directly as a 0–100 percentage by the progress
     * bar, the clip choice and formatTimeRemaining.
     */
    public int batteryLevel;
    public TimerTask firstTask, secondTask, thirdTask, fourthTask, fifthTask, sixthTask, seventhTask, eighthTask, ninthTask, tenthTask;
    /**
     * Set true on the first plugged-in broadcast; nothing in this class clears it.
     */
    public boolean chargingStarted;
    public ImageView chargeAlarmImage, theftAlarmImage;
    /**
     * Stays null until the charge alarm is first armed, and the null check there keeps it from
     * being created and registered twice.
     */
    public BatteryCheckReceiver_FBL checkReceiver;
    public String fragmentTag = "FragmentBatteryDetails";
    public AlarmManager alarmManager = null;
    /**
     * The two keys passed to updateAlarmIcons to pick which icon to redraw.
     */
    public static String batteryAlarmKey = "batteryAlarm";
    public static String theftAlarmKey = "theftAlarm";
    public LinearLayout coordinatorLayout;
    /**
     * Bound to the Looper of the constructing thread, so runnables posted from the Timer threads
     * run on that thread instead.
     */
    public Handler handler = new Handler();
    public PinStore pinStore;
    public TextView temperatureView, timeView, healthView;
    /**
     * Mirrors isPluggedIn as of the latest broadcast.
     */
    public boolean pluggedIn = false;

    /**
     * Passing a null receiver returns the last sticky battery broadcast without registering
     * anything. AC, USB and wireless count as plugged; 0 or the -1 default give false.
     */
    public static boolean isPluggedIn(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean isPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
        isPlugged = isPlugged || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        return isPlugged;
    }

    /**
     * Holds Celsius until the Fahrenheit branch in the receiver overwrites it with the converted
     * value.
     */
    public float temperatureC;
    public String healthText = "", temperatureText = "", timeText;
    /**
     * Any nonzero value selects Fahrenheit; onResume parses it from the stored temperature unit.
     */
    public int useFahrenheit = 0;
    /**
     * The last* fields cache earlier readings so views redraw only on change. lastLevel and
     * lastHealth start at -1, which no level or health code equals, so the first broadcast always
     * draws both.
     */
    public int lastLevel = -1, lastHealth = -1, plugType, healthStatus = 0, lastPlugType = -1;
    public float lastPluggedValue = -2, lastTemperatureC = -1;
    /**
     * Runs for each battery broadcast: plug state first, then health, level, temperature and the
     * alarm icons, each block touching its view only when its value moved.
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {

            // Set before formatTimeRemaining runs below, because that method picks its charge
            // current from this field.
            plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            // The plugged decision comes from a fresh sticky-broadcast query rather than from this
            // intent's extra.
            if (isPluggedIn(c))
            {
                pluggedIn = true;
                chargingStarted = true;
                // Makes the theft icon fully opaque while plugged in with the theft alarm on;
                // nothing here lowers the alpha again.
                if(settings.isTheftAlarmOn())
                {
                    theftAlarmImage.setAlpha(1f);
                }
            }
            else
                pluggedIn = false;

            healthStatus = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            // Codes outside the seven checked keep the previous healthText, which is empty before
            // any known code arrives.
            if (lastHealth != healthStatus) {
                lastHealth = healthStatus;

                if (healthStatus == BatteryManager.BATTERY_HEALTH_COLD) {
                    healthText = "Cold";
                }
                if (healthStatus == BatteryManager.BATTERY_HEALTH_DEAD) {
                    healthText = "Dead";
                }
                if (healthStatus == BatteryManager.BATTERY_HEALTH_GOOD) {
                    healthText = "Good";
                }
                if (healthStatus == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                    healthText = "Over Heat";
                }
                if (healthStatus == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
                    healthText = "Over Voltage";
                }
                if (healthStatus == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
                    healthText = "Unknown";
                }
                if (healthStatus == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
                    healthText = "Unspecified failure";
                }
                if (healthView != null) {
                    healthView.setText(healthText);
                }
            }

            // The default of 0 applies when the extra is absent, which draws an empty bar.
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            progressBar.setProgress(batteryLevel);

            // Runs before lastLevel is updated below, so it compares against the previous
            // broadcast's level.
            if (lastLevel != batteryLevel || lastPluggedValue != plugType) {
                if (timeView != null) {
                    timeView.setText(formatTimeRemaining());
                }
            }

            // Clips fire only on a change of level, so the player starts once per new level. For
            // example, repeated broadcasts at 50 play 50.mp3 once, and a level of 55 plays
            // nothing.
            if (lastLevel != batteryLevel) {
                lastLevel = batteryLevel;
                if (AppSettings.getBoolean(c, AlarmConstants.levelSoundKey)) {
                    try {
                        MediaPlayer mPlayer;
                        // Each branch opens the asset named after the level and prepares a new
                        // MediaPlayer synchronously. Any failure, such as a missing asset, is
                        // caught below so the rest of onReceive still runs.
                        if (batteryLevel == 10) {
                            AssetFileDescriptor tenAfd = c.getAssets().openFd("10.mp3");
                            mPlayer = new MediaPlayer();
                            mPlayer.setDataSource(tenAfd.getFileDescriptor(), tenAfd.getStartOffset(), tenAfd.getLength());
                            mPlayer.prepare();
                            mPlayer.start();
                        } else if (batteryLevel == 20) {
                            AssetFileDescriptor twentyAfd = c.getAssets().openFd("20.mp3");
                            mPlayer = new MediaPlayer();
                            mPlayer.setDataSource(twentyAfd.getFileDescriptor(), twentyAfd.getStartOffset(), twentyAfd.getLength());
                            mPlayer.prepare();
                            mPlayer.start();
                        } else if (batteryLevel == 30) {
                            AssetFileDescriptor thirtyAfd = c.getAssets().openFd("30.mp3");
                            mPlayer = new MediaPlayer();
                            mPlayer.setDataSource(thirtyAfd.getFileDescriptor(), thirtyAfd.getStartOffset(), thirtyAfd.getLength());
                            mPlayer.prepare();
                            mPlayer.start();
                        } else if (batteryLevel == 40) {
                            AssetFileDescriptor fortyAfd = c.getAssets().openFd("40.mp3");
                            mPlayer = new MediaPlayer();
                            mPlayer.setDataSource(fortyAfd.getFileDescriptor(), fortyAfd.getStartOffset(), fortyAfd.getLength());
                            mPlayer.prepare();
                            mPlayer.start();
                        } else if (batteryLevel == 50) {
                            AssetFileDescriptor fivtyAfd = c.getAssets().openFd("50.mp3");
                            mPlayer = new MediaPlayer();
                            mPlayer.setDataSource(fivtyAfd.getFileDescriptor(), fivtyAfd.getStartOffset(), fivtyAfd.getLength());
                            mPlayer.prepare();
                            mPlayer.start();
                        } else if (batteryLevel == 60) {
                            AssetFileDescriptor sixtyAfd = c.getAssets().openFd("60.mp3");
                            mPlayer = new MediaPlayer();
                            mPlayer.setDataSource(sixtyAfd.getFileDescriptor(), sixtyAfd.getStartOffset(), sixtyAfd.getLength());
                            mPlayer.prepare();
                            mPlayer.start();
                        } else if (batteryLevel == 70) {
                            AssetFileDescriptor seventyAfd = c.getAssets().openFd("70.mp3");
                            mPlayer = new MediaPlayer();
                            mPlayer.setDataSource(seventyAfd.getFileDescriptor(), seventyAfd.getStartOffset(), seventyAfd.getLength());
                            mPlayer.prepare();
                            mPlayer.start();
                        } else if (batteryLevel == 80) {
                            AssetFileDescriptor eightyAfd = c.getAssets().openFd("80.mp3");
                            mPlayer = new MediaPlayer();
                            mPlayer.setDataSource(eightyAfd.getFileDescriptor(), eightyAfd.getStartOffset(), eightyAfd.getLength());
                            mPlayer.prepare();
                            mPlayer.start();
                        } else if (batteryLevel == 90) {
                            AssetFileDescriptor ninetyAfd = c.getAssets().openFd("90.mp3");
                            mPlayer = new MediaPlayer();
                            mPlayer.setDataSource(ninetyAfd.getFileDescriptor(), ninetyAfd.getStartOffset(), ninetyAfd.getLength());
                            mPlayer.prepare();
                            mPlayer.start();
                        } else if (batteryLevel == 100) {
                            AssetFileDescriptor hundredAfd = c.getAssets().openFd("100.mp3");
                            mPlayer = new MediaPlayer();
                            mPlayer.setDataSource(hundredAfd.getFileDescriptor(), hundredAfd.getStartOffset(), hundredAfd.getLength());
                            mPlayer.prepare();
                            mPlayer.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The extra is in tenths of a degree Celsius, so 315 gives 31.5.
            temperatureC = ((float) intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)) / 10;
            if (lastTemperatureC != temperatureC) {
                // The cache stores the Celsius value before any conversion, so a change of unit
                // alone does not redraw; onResume resets it for that.
                lastTemperatureC = temperatureC;

                temperatureText = temperatureC + " °C";
                if (useFahrenheit != 0) {
                    // Converts from the raw extra again, e.g. 315 → 31.5 × 1.8 + 32 = 88.7, shown
                    // as "88.70 °F".
                    temperatureC = (float) ((((float) intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10) * 1.8) + 32);
                    temperatureText = String.format("%.2f", temperatureC) + " °F";
                }

                SpannableString temperatureSpan = new SpannableString(temperatureText);
                // The last two characters are always the unit ("°C" or "°F"). Both spans cover
                // only that unit and shrink it to 65%; in "31.5 °C" (length 7) they cover
                // positions 5 to 7.
                temperatureSpan.setSpan(new RelativeSizeSpan(0.65f), temperatureText.length() - 2, temperatureText.length(), 0);
                temperatureSpan.setSpan(new SymbolSpan(), temperatureText.length() - 2, temperatureText.length(), 0);

                CharSequence finalText = TextUtils.concat(temperatureSpan);
                if (temperatureText != null) {
                    temperatureView.setText(finalText);
                }
            }

            // Plug type is read again from the same extra, for the icon decisions below.
            plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

            // The charge icon shows active only when the full-battery alarm is enabled and a
            // charger is attached.
            if (!settings.isFullBatteryAlarmEnabled()) {
                updateAlarmIcons(batteryAlarmKey, false);
            } else {
                if (plugType != 0) {
                    updateAlarmIcons(batteryAlarmKey, true);
                } else {
                    updateAlarmIcons(batteryAlarmKey, false);
                }
            }
            // The theft icon follows the same rule, using the theft-alarm flag.
            if (!settings.isTheftAlarmOn())
            {
                updateAlarmIcons(theftAlarmKey, false);
            } else {
                if (plugType != 0) {
                    updateAlarmIcons(theftAlarmKey, true);
                } else {
                    updateAlarmIcons(theftAlarmKey, false);
                }
            }
        }
    };

    /**
     * checkPinAndProceed treats a stored PIN of exactly this length as already set.
     */
    public int pinLength = 4;

    public AppSettings settings;
    public PinAuthenticator pinAuthenticator = new PinAuthenticator();

    /**
     * Inflates the layout, creates the stores and AlarmManager, then calls initViews. initViews
     * needs rootView assigned first because it looks up every view through it.
     */
    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_screen_fbl, container, false);
        pinStore = new PinStore(getActivity());
        appContext = getContext();
        batteryHelper = new SettingsStore(appContext);
        alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

        initViews();
        return rootView;

    }

    /**
     * Timers are cancelled here as well as in onPause; Timer.cancel has no effect on a timer that
     * is already cancelled.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        cancelTasks();


    }

    /**
     * Pairs with the registration in onResume. IllegalArgumentException is caught for the case
     * where the receiver is not currently registered.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (getActivity() != null && batteryReceiver != null) {
                getActivity().unregisterReceiver(batteryReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        cancelTasks();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Read on each resume, so a unit changed in Settings shows at once: the reset makes the
        // sticky battery broadcast redraw the temperature.
        if (settings.getTemperatureUnit().length() > 0) {
            // An empty unit string skips the parse and keeps the previous useFahrenheit value.
            useFahrenheit = Integer.parseInt(settings.getTemperatureUnit());

        }
        lastTemperatureC = -1;
        // Registering for a sticky broadcast delivers the current battery intent to the receiver
        // at once, so the views fill without waiting for a change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        // All ten timers start inside one try, with the second task started last. An exception
        // stops the rest of the schedules and the nav update, and is swallowed.
        try {
            scheduleFirstTask();
            scheduleThirdTask();
            scheduleFourthTask();
            scheduleFifthTask();
            scheduleSixthTask();
            scheduleSeventhTask();
            scheduleEighthTask();
            scheduleNinthTask();
            scheduleTenthTask();
            scheduleSecondTask();

            // PinAuthenticator is consulted only while the startup-check flag is false.
            if (!AppSettings.getBoolean(getActivity(), AlarmConstants.startupCheckKey)) {
                pinAuthenticator.needsPinSetup(getContext()).booleanValue();
            }


            // Marks the first navigation item as checked; this depends on the hosting activity
            // having nav_view.
            navView = (NavigationView) getActivity().findViewById(R.id.nav_view);
            navView.getMenu().getItem(0).setChecked(true);
        } catch (Exception e) {
        }

    }

    /**
     * Builds the time string from batteryLevel, plugType and getBatteryCapacity. An assumed
     * current in mA is picked by plug type: 500 by default, 936 for AC, 560 for USB and 700 for
     * wireless.
     */
    public String formatTimeRemaining() {
        int totalLevel, leftLevel;
        int minutes;
        totalLevel = 100;
        leftLevel = totalLevel - batteryLevel;
        float amp = 500f;
        if (plugType == BatteryManager.BATTERY_PLUGGED_AC) {
            amp = 936f;
        } else if (plugType == BatteryManager.BATTERY_PLUGGED_USB) {
            amp = 560f;
        } else if (plugType == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
            amp = 700f;
        }

        float capacity = (float) getBatteryCapacity();
        // Worked example for charging with a capacity of 4000 on AC: 4000 / 936 × 60 = 256.4,
        // truncated to 256. At level 40, leftLevel is 60, so 60 × 256 / 100 = 153 minutes, shown
        // as "02h 33min".
        if (plugType != 0) {
            // while charging, estimate the time until full from the remaining percentage
            minutes = (leftLevel * ((int) ((capacity / amp) * 60.0f))) / 100;
            // Hours and minutes are split by integer division, and the branches below only choose
            // the zero padding. A minute value of 9 or more skips the "< 9" cases.
            int minutesH = minutes / 60;
            int minutesM = minutes % 60;

            if (minutesH != 0) {
                if (minutesH > 9) {
                    if (minutesM < 9) {
                        timeText = minutesH + "h " + minutesM + "min";
                    } else {
                        timeText = minutesH + "h " + minutesM + "min";
                    }
                } else if (minutesM < 9) {
                    timeText = minutesH + "h " + minutesM + "min";
                } else {
                    timeText = "0" + minutesH + "h " + minutesM + "min";
                }
            } else if (minutesM < 9) {
                timeText = "00h  0" + minutesM + "min";
            } else {
                timeText = "00h " + minutesM + "min";
            }
        } else {
            // on battery, estimate the remaining run time from the current percentage
            minutes = (batteryLevel * ((int) ((capacity / 95) * 60.0f))) / 100;
            // Worked example on battery with a capacity of 4000: 4000 / 95 × 60 = 2526.3,
            // truncated to 2526. At level 40 that gives 1010 minutes, shown as "16h 50 min". A
            // capacity of 0 gives "00h 0 min".
            int minutesH = minutes / 60;
            int minutesM = minutes % 60;

            timeText = minutesH + " : " + minutesM;

            if (minutesH != 0) {
                if (minutesH > 9) {
                    if (minutesM < 9) {
                        timeText = minutesH + "h " + minutesM + " min";
                    } else {
                        timeText = minutesH + "h " + minutesM + " min";
                    }
                } else if (minutesM < 9) {
                    timeText = "0" + minutesH + "h " + minutesM + " min";
                } else {
                    timeText = "0" + minutesH + "h " + minutesM + " min";
                }
            } else if (minutesM < 9) {
                timeText = "00h " + minutesM + " min";
            } else {
                timeText = "00h " + minutesM + " min";
            }
        }

        return timeText;
    }

    // drawable resource IDs of the active and inactive alarm icons
    public void updateAlarmIcons(String name, boolean isActive) {
        // The key is compared with equals, and a name matching neither key leaves both icons
        // unchanged.
        if (name.equals(batteryAlarmKey)) {
            if (!isActive) {
                chargeAlarmImage.setImageResource(2131230921);
            } else
                chargeAlarmImage.setImageResource(2131230922);

        }

        if (name.equals(theftAlarmKey)) {
            if (!isActive) {
                theftAlarmImage.setImageResource(2131231001);
            } else
                theftAlarmImage.setImageResource(2131231002);

        }
    }

    /**
     * Hands an intent carrying only the mainAllKey extra to AdManager.navigateWithAppOpenAd, then
     * stores the theft flag and redraws the icon.
     */
    public void activateTheftAlarm() {


        Intent i = new Intent();
        i.putExtra(AdManager.mainAllKey, true);
        AdManager.navigateWithAppOpenAd(getActivity(), i);
        settings.setTheftAlarmOn(true);
        AlarmConstants.passwordLockState = 1; // armed while plugged in: pulling the charger raises the lock
        Toast.makeText(getContext(), "Theft Alarm is Active", Toast.LENGTH_SHORT).show();
        updateAlarmIcons(theftAlarmKey, true);
    }

    // battery capacity in mAh, read through the hidden PowerProfile class
    public double getBatteryCapacity() {
        // If construction fails, mPowerProfile stays null, the invoke below then throws, and the
        // method returns 0. formatTimeRemaining turns that 0 into zero minutes.
        Object mPowerProfile = null;
        try {
            mPowerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return (Double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getAveragePower", String.class).invoke(mPowerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void initViews() {
        // settings is created first, because the receiver and the click handlers below all read
        // it.
        settings = new AppSettings(getActivity());

        progressBar = (CircleProgressBar) rootView.findViewById(R.id.circularProgressBar);
        privacyImage = rootView.findViewById(R.id.imgprivcy);

        chargeAnimationImage = (ImageView) rootView.findViewById(R.id.linchargeanimation);
        chargeAlarmImage = (ImageView) rootView.findViewById(R.id.linchnagealram);
        theftAlarmImage = (ImageView) rootView.findViewById(R.id.lintheftalram);

        detailsImage = (ImageView) rootView.findViewById(R.id.imgdet);

        barLayout = (RelativeLayout) rootView.findViewById(R.id.linbar);

        healthView = (TextView) rootView.findViewById(R.id.txt_home_battery_life);
        timeView = (TextView) rootView.findViewById(R.id.txt_home_time);
        temperatureView = (TextView) rootView.findViewById(R.id.txt_home_temperature);

        AlarmConstants.applyTextSize(getActivity(), temperatureView, AlarmConstants.defaultTextSize);
        AlarmConstants.applyTextSize(getActivity(), healthView, AlarmConstants.defaultTextSize);
        AlarmConstants.applyTextSize(getActivity(), timeView, AlarmConstants.defaultTextSize);


        // Only the charge icon is reset here; the theft icon keeps its layout drawable until the
        // first broadcast redraws it.
        updateAlarmIcons(batteryAlarmKey, false);

        coordinatorLayout = (LinearLayout) rootView.findViewById(R.id.lincoordinatorLayout);
        barLayout.setOnClickListener(this);
        detailsImage.setOnClickListener(this);

        // Sizes the progress bar as a square of 80% of the smaller screen side, e.g. 1080 × 2340
        // gives 864 px. The cast truncates, and the params cast requires a RelativeLayout parent.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        double size = Math.min(width, height) * 0.8;


        int finalSize = (int) size;


        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();

        params.width = finalSize;
        params.height = finalSize;


        progressBar.setLayoutParams(params);
        privacyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Privacy_Policy_Activity_FBL.class);
                startActivity(i);
            }
        });
        theftAlarmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggling the theft alarm requires the full-battery alarm to be enabled and a
                // charger attached. A non-empty stored PIN goes to checkPinAndProceed; an empty
                // one opens the PIN dialog first.
                if (settings.isFullBatteryAlarmEnabled() && plugType != 0) {
                    String savedPin = pinStore.readPin();

                    if (savedPin.length() > 0) {
                        checkPinAndProceed();
                    } else {
                        showPinDialog();
                    }
                } else {

                    Snackbar snackbar;
                    // When both conditions fail, the charge-alarm message wins over the plug
                    // message.
                    if (!settings.isFullBatteryAlarmEnabled()) {
                        snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.enablechargefirst), Snackbar.LENGTH_LONG);
                    } else {
                        snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.msg_plug_alert), Snackbar.LENGTH_LONG);
                    }

                    snackbar.setActionTextColor(Color.WHITE);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(Color.DKGRAY);
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.YELLOW);
                    snackbar.show();

                }

            }
        });
        chargeAlarmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without overlay permission, the tap only opens the system permission screen and
                // changes no alarm state.
                if (!Settings.canDrawOverlays(getContext())) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    startActivity(intent);
                } else {
                    // Disabling the charge alarm also switches off the theft alarm and sets both
                    // stopped flags, the static one and the stored one.
                    if (settings.isFullBatteryAlarmEnabled()) {
                        updateAlarmIcons(batteryAlarmKey, false);
                        settings.setFullBatteryAlarmEnabled(false);

                        deactivateTheftAlarm();

                        AlarmConstants.chargeAlarmStopped = true;
                        settings.setFullAlarmStopped(true);


                        Toast.makeText(getContext(), "Charge Alarm is Deactivate", Toast.LENGTH_SHORT).show();
                    } else {
                        if (plugType == 0) {
                            Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.msg_plug_alert), Snackbar.LENGTH_LONG);
                            snackbar.setActionTextColor(Color.WHITE);
                            View sbView = snackbar.getView();
                            sbView.setBackgroundColor(Color.DKGRAY);
                            TextView textView = sbView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.YELLOW);
                            snackbar.show();
                        } else {

                            // The stored level such as "90%" has its percent sign stripped before
                            // parsing; navigation happens only when that target is above the
                            // current level, e.g. 90 > 60.
                            if (Integer.parseInt(settings.getFullBatteryLevel().replace("%", "")) > batteryLevel) {
                                Intent i = new Intent();
                                i.putExtra(AdManager.mainAllKey, true);
                                AdManager.navigateWithAppOpenAd(getActivity(), i);
                            }
                            settings.setFullAlarmStopped(false);
                            settings.setFullBatteryAlarmEnabled(true);
                            updateAlarmIcons(batteryAlarmKey, true);
                            // batteryReceiver is registered again here as the same instance, while
                            // checkReceiver is registered only on its first creation.
                            if (checkReceiver == null) {
                                checkReceiver = new BatteryCheckReceiver_FBL();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    getActivity().registerReceiver(checkReceiver,
                                            new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
                                } else {
                                    getActivity().registerReceiver(checkReceiver,
                                            new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                                }
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
                            } else {
                                getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                            }
                            Toast.makeText(getContext(), "Charge Alarm is Active", Toast.LENGTH_SHORT).show();

                        }

                    }

                }
            }
        });

        // Opens the charging animation screen through the app-open-ad navigation path.
        chargeAnimationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), AnimationActivity.class);
                AdManager.navigateWithAppOpenAd(getActivity(), i);

            }
        });

    }

    /**
     * Shows a dialog that cannot be dismissed by back or by an outside touch. OK calls
     * checkPinAndProceed before dismissing; when the stored PIN is not exactly four characters,
     * that call goes to the question-answer setup.
     */
    public void showPinDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.ThemeWithCorners2);

        dialog.setContentView(R.layout.setpin_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPinAndProceed();
                dialog.dismiss();

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Each schedule method builds a new Timer, because a cancelled Timer cannot take new tasks.
     * The isAdded guard skips scheduling when the fragment is not attached. This one waits 100 ms,
     * then repeats every 1100 ms.
     */
    public void scheduleFirstTask() {
        try {
            if (isAdded()) {
                firstTimer = new Timer();
                firstTask = new FirstRefreshTask();

                firstTimer.schedule(firstTask, 100, 1100);
            }
        } catch (Exception e) {

        }
    }

    public Timer thirdTimer, firstTimer;

    /**
     * Starts last in onResume: a 1000 ms delay, then every 5000 ms.
     */
    public void scheduleSecondTask() {
        try {
            if (isAdded()) {
                secondTimer = new Timer();
                secondTask = new SecondRefreshTask();
                secondTimer.schedule(secondTask, 1000, 5000);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Waits 200 ms, then runs every 2100 ms.
     */
    public void scheduleThirdTask() {
        try {
            if (isAdded()) {
                thirdTimer = new Timer();
                thirdTask = new ThirdRefreshTask();

                thirdTimer.schedule(thirdTask, 200, 2100);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Waits 300 ms, then runs every 3000 ms.
     */
    public void scheduleFourthTask() {
        try {
            if (isAdded()) {
                fourthTimer = new Timer();
                fourthTask = new FourthRefreshTask();
                fourthTimer.schedule(fourthTask, 300, 3000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Waits 400 ms, then runs every 2500 ms.
     */
    public void scheduleFifthTask() {
        try {
            if (isAdded()) {
                fifthTimer = new Timer();
                fifthTask = new FifthRefreshTask();
                fifthTimer.schedule(fifthTask, 400, 2500);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts with no delay, then runs every 3000 ms.
     */
    public void scheduleSixthTask() {
        try {
            if (isAdded()) {
                sixthTimer = new Timer();
                sixthTask = new SixthRefreshTask();
                sixthTimer.schedule(sixthTask, 0, 3000);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Waits 600 ms, then runs every 2200 ms.
     */
    public void scheduleSeventhTask() {
        try {
            if (isAdded()) {
                seventhTimer = new Timer();
                seventhTask = new SeventhRefreshTask();
                seventhTimer.schedule(seventhTask, 600, 2200);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Waits 700 ms, then runs every 7000 ms.
     */
    public void scheduleEighthTask() {
        try {
            if (isAdded()) {
                eighthTimer = new Timer();
                eighthTask = new EighthRefreshTask();
                eighthTimer.schedule(eighthTask, 700, 7000);

            }
        } catch (Exception e) {
        }
    }

    /**
     * Waits 800 ms, then runs every 1300 ms.
     */
    public void scheduleNinthTask() {
        try {
            if (isAdded()) {
                ninthTimer = new Timer();
                ninthTask = new NinthRefreshTask();
                ninthTimer.schedule(ninthTask, 800, 1300);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Waits 900 ms, then runs every 2300 ms.
     */
    public void scheduleTenthTask() {
        try {
            if (isAdded()) {
                tenthTimer = new Timer();
                tenthTask = new TenthRefreshTask();
                tenthTimer.schedule(tenthTask, 900, 2300);
            }
        } catch (Exception e) {
        }
    }

    public Timer secondTimer;

    /**
     * A stored PIN of exactly pinLength characters toggles the theft alarm. Any other length, e.g.
     * "12", clears the static answerVerified flag and opens QuestionAnswerActivity, but only when
     * needsPinSetup returns true.
     */
    public void checkPinAndProceed() {
        String savedPin = pinStore.readPin();
        if (savedPin.length() == pinLength) {
            if (!settings.isTheftAlarmOn()) {
                activateTheftAlarm();

            } else {
                deactivateTheftAlarm();
            }
        } else {
            if (pinAuthenticator.needsPinSetup(getContext())) {
                QuestionAnswerchangeSubActivity.answerVerified = false;
                Intent intent = new Intent(getActivity(), QuestionAnswerActivity.class);
                AdManager.navigateWithAppOpenAd(getActivity(), intent);

            }
        }
    }


    @Override
    public void onClick(View view) {

        Intent intent;
        // Both the bar layout and the details image open the same battery details screen through
        // AdManager.
        switch (view.getId()) {
            case R.id.linbar:
                intent = new Intent(getContext(), ActivityBatteryDetails_FBL.class);
                AdManager.navigateWithAppOpenAd(getActivity(), intent);
                break;
            case R.id.imgdet:
                intent = new Intent(getContext(), ActivityBatteryDetails_FBL.class);
                AdManager.navigateWithAppOpenAd(getActivity(), intent);
                break;

            default:
                break;
        }
    }

    /**
     * Cancels only when all ten tasks are non-null. If any one is null, for example because
     * onResume's try stopped early, none of the timers are cancelled.
     */
    public void cancelTasks() {
        try {
            if ((firstTask != null) &&
                    (thirdTask != null &&
                            (fourthTask != null &&
                                    (fifthTask != null &&
                                            (sixthTask != null &&
                                                    (seventhTask != null &&
                                                            (eighthTask != null &&
                                                                    (ninthTask != null &&
                                                                            (tenthTask != null &&
                                                                                    (secondTask != null))))))))))
            {
                firstTimer.cancel();
                thirdTimer.cancel();
                fourthTimer.cancel();
                fifthTimer.cancel();
                sixthTimer.cancel();
                seventhTimer.cancel();
                eighthTimer.cancel();
                ninthTimer.cancel();
                tenthTimer.cancel();
                secondTimer.cancel();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Clears only the stored flag and the icon; it does not touch the password lock state that
     * activateTheftAlarm sets.
     */
    public void deactivateTheftAlarm() {
        settings.setTheftAlarmOn(false);
        updateAlarmIcons(theftAlarmKey, false);


        Toast.makeText(getContext(), "Theft Alarm is Deactive", Toast.LENGTH_SHORT).show();
    }

    // Each refresh task posts an isAdded() call to the main thread through the handler.
    class FirstRefreshTask extends TimerTask {
        @Override
        public void run() {
            // The posted runnable runs on the handler's thread, and any exception it throws is
            // swallowed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        isAdded();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    class SecondRefreshTask extends TimerTask {
        @Override
        public void run() {
            // Same body as FirstRefreshTask, driven by secondTimer.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        isAdded();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    class ThirdRefreshTask extends TimerTask {
        @Override
        public void run() {
            // Same body as FirstRefreshTask, driven by thirdTimer.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        isAdded();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    class FourthRefreshTask extends TimerTask {
        @Override
        public void run() {
            // Same body as FirstRefreshTask, driven by fourthTimer.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        isAdded();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    class FifthRefreshTask extends TimerTask {
        @Override
        public void run() {
            // Same body as FirstRefreshTask, driven by fifthTimer.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        isAdded();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    class SixthRefreshTask extends TimerTask {
        @Override
        public void run() {
            // Same body as FirstRefreshTask, driven by sixthTimer.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        isAdded();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    class SeventhRefreshTask extends TimerTask {
        @Override
        public void run() {
            // Same body as FirstRefreshTask, driven by seventhTimer.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        isAdded();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    class EighthRefreshTask extends TimerTask {
        @Override
        public void run() {
            // Same body as FirstRefreshTask, driven by eighthTimer.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        isAdded();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    class NinthRefreshTask extends TimerTask {
        @Override
        public void run() {
            // Same body as FirstRefreshTask, driven by ninthTimer.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        isAdded();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    class TenthRefreshTask extends TimerTask {
        @Override
        public void run() {
            // Same body as FirstRefreshTask, driven by tenthTimer.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        isAdded();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }
}
