/*
 * Hosts the main battery screen. It picks which battery fragment to put in the shared container
 * based on the launch intent's extras, wires the navigation drawer, and takes the user through the
 * overlay and notification permissions. onCreate runs setup in a fixed order: ads, the three
 * settings stores, views, battery capacity, first-run defaults, fragment choice, drawer listeners,
 * permission prompts, then the foreground service, a wake-up alarm and the animation service. The
 * static alarmMode and postLayout carry state from onCreate into onResume and the permission
 * callbacks, which show the permission banner only in normal mode. An alarm launch either shows an
 * alarm fragment with back press disabled, or starts the password screen and finishes.
 */
package com.lanvovan.newapps.Activities_FBL;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanvovan.newapps.BaseActivity;
import com.lanvovan.newapps.Ads.appopen.AppOpenAd;
import com.lanvovan.newapps.Receivers_FBL.AlarmReceiver;
import com.lanvovan.newapps.service.ForegrundService_FBL;
import com.lanvovan.newapps.service.NotificationAnimationService;
import com.lanvovan.newapps.service.RingingAlarmService_FBL;
import com.google.android.material.navigation.NavigationView;
import com.shiv.batterychargeralarm.R;

import java.util.Calendar;

import config.AdConfig;
import adtypes.AdSize;
import ads2.AdManager;
import app.animation.DownloadDialogs;
import app.battery.FullBatteryAlarmFragment;
import app.battery.BatteryDetailsFragment;
import app.battery.StopAlarmFragment;
import adlaunch.StartupAdsHelper;
import permissions.PermissionHelper;
import app.storage.PinStore;
import app.storage.SettingsStore;
import settings.AlarmConstants;
import settings.AppSettings;
import utils.TitleSpan;

public class MainActivity extends BaseActivity {
    /**
     * 0 while the battery details screen is shown and 1 while an alarm fragment is shown. onCreate
     * and onResume show the permission banner only when it is 0.
     */
    public static int alarmMode;
    /**
     * Assigned in initViews, which must run before hidePostLayout or any visibility change, or
     * those calls hit a null field.
     */
    public static LinearLayout postLayout;
    public static String PASSCODE_KEY = "passcodeonsetting";
    /**
     * Set at the start of onCreate, so getInstance returns the most recently created activity and
     * null before any onCreate.
     */
    public static MainActivity instance;
    public AppSettings settings;
    public PinStore alarmPrefs;
    public SettingsStore passcodeManager;
    public DrawerLayout drawerLayout;
    public int batteryLevel;
    /**
     * -1 means no battery broadcast has been seen yet. batteryReceiver overwrites it with each new
     * level.
     */
    public int previousLevel = -1;
    public int defaultCount = 0;
    /**
     * Filled by loadBatteryCapacity and handed as text to the charging graph screen. It stays 0.0
     * when the reflective lookup fails.
     */
    public double totalCapacity;
    public CharSequence title = "";
    public NavigationView navigationView;
    public ImageView batteryDetailsButton;
    /**
     * Used when requesting permissions and checked in onRequestPermissionsResult so results for
     * other requests are ignored.
     */
    private int permissionRequestCode = 101;
    public String[] notificationPermissions = new String[]{
            Manifest.permission.POST_NOTIFICATIONS
    };
    /**
     * Passed as the default permission set, so only the notification permission in
     * notificationPermissions counts toward getMissingPermissions.
     */
    public String[] noPermissions = new String[]{

    };
    /**
     * False on a new instance and while an alarm fragment is shown. onBackPressed does nothing
     * while it is false.
     */
    public boolean backPressEnabled;

    /**
     * Scales dp by densityDpi/160 and rounds. For example, 24 dp at 440 dpi gives round(24 × 2.75)
     * = 66 px. It reads the system display metrics, not this activity's resources.
     */
    public static int dpToPx(float val) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int dpi = displayMetrics.densityDpi;
        return Math.round(val * (dpi / 160f));
    }

    public static MainActivity getInstance() {
        return instance;
    }

    private void loadAdFromIntent(Intent intent) {
        // Fills adsLayout with a medium banner, using shimmerLayout as the placeholder. The last
        // argument comes from the launch intent's extraAdFlag and is false when that extra is
        // absent.
        AdManager.showBannerAdWithFallback(this,
                AdSize.MEDIUM.name(),
                findViewById(R.id.adsLayout),
                findViewById(R.id.shimmerLayout),
                false,
                intent.getBooleanExtra(AlarmConstants.extraAdFlag, false));
    }

    private void hidePostLayout() {
        postLayout.setVisibility(View.GONE);
    }

    /**
     * Looks up the drawer rows and gives each a click handler that closes the drawer before
     * navigating. Settings, history and how-to go through navigateWithAppOpenAd; privacy and about
     * start directly. This needs drawerLayout to be assigned first, which onCreate does before
     * calling this.
     */
    public void setupDrawerItems() {

        View home_select = findViewById(R.id.dr_home);
        View setting_select = findViewById(R.id.setting_dr);
        View history_select = findViewById(R.id.chargehis_dr);
        View share_select = findViewById(R.id.sharealy_dr);
        View privacy_select = findViewById(R.id.privacy_dr);
        View bt_how_select = findViewById(R.id.howus_dr);
        View about_select = findViewById(R.id.aboutlay_dr);


        home_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.START);
            }
        });

        setting_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                Intent i;
                // The settings screen gets extraPasscodeSet=true only when the stored passcode
                // flag is on; otherwise the same screen starts without the extra.
                if (passcodeManager.getBoolean(PASSCODE_KEY)) {
                    i = new Intent(MainActivity.this, Activity_Settingnew_FBL.class);
                    i.putExtra(AlarmConstants.extraPasscodeSet, true);
                } else {
                    i = new Intent(MainActivity.this, Activity_Settingnew_FBL.class);
                }

                AdManager.navigateWithAppOpenAd(MainActivity.this, i);
            }
        });
        history_select.setOnClickListener(v -> {

            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }

            Intent i = new Intent(MainActivity.this, ChargingOrDischargingGraph_FBL.class);
            // Sent as text, for example "3000.0", or "0.0" if the capacity lookup failed.
            i.putExtra("totalCapacity", String.valueOf(totalCapacity));
            AdManager.navigateWithAppOpenAd(MainActivity.this, i);
        });
        share_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                // The shared text is the share_text string resource, then a new line, then the
                // store listing address built from this package name.
                String shareText = getResources().getString(R.string.share_text) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(sendIntent, "Share via"));

                drawerLayout.closeDrawer(Gravity.START);
            }
        });
        privacy_select.setOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            Intent i = new Intent(MainActivity.this, Privacy_Policy_Activity_FBL.class);
            startActivity(i);
        });
        bt_how_select.setOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            Intent i = new Intent(MainActivity.this, Howuse_Activity_FBL.class);
            AdManager.navigateWithAppOpenAd(MainActivity.this, i);
        });

        about_select.setOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            Intent i = new Intent(MainActivity.this, AboutActivity__FBL.class);
            startActivity(i);
        });
    }

    /**
     * Builds a dialog that cannot be cancelled, by back press or by touching outside, so its only
     * exit is the button that opens the system overlay-permission screen with request code 285.
     * onActivityResult calls this again while the permission is still missing, so the user loops
     * until it is granted.
     */
    public void showOverlayPermissionDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_draweroverlayccess);
        FrameLayout draw_over_other_app = dialog.findViewById(R.id.draw_over_other_app);
        draw_over_other_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the ad config says no app-open ad on return from settings, sets skipNextAd
                // before leaving. onResume clears it 100 ms after the user comes back.
                if (AdManager.getAdConfig()!=null && AdManager.getAdConfig().getAppOpenOnSettings() == 0){
                    AppOpenAd.skipNextAd = true;
                }

                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 285);
            }
        });
        dialog.show();
    }

    /**
     * Builds a PowerProfile with this context and invokes getAveragePower("battery.capacity") on
     * it. If the constructor fails, powerProfile stays null and the invoke throws, which the
     * second catch absorbs. In that case totalCapacity keeps its previous value (0.0 on a new
     * instance).
     */
    public void loadBatteryCapacity() {

        // The design capacity is only exposed through the hidden PowerProfile class
        Object powerProfile = null;
        try {
            powerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The cast unboxes the returned Double. Any other return type throws a
            // ClassCastException, which the catch below absorbs.
            totalCapacity = (double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, "battery.capacity");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 285 is the request code used by showOverlayPermissionDialog.
        if (requestCode == 285) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    // Resets the permission sets before checking, the same as onResume, so only
                    // the notification permission is checked. Only the first missing permission
                    // decides the branch: if a rationale should be shown, the app settings page
                    // opens; otherwise the permission is requested directly.
                    PermissionHelper.setDefaultPermissions(noPermissions);
                    PermissionHelper.setRuntimePermissions(notificationPermissions);

                    if (PermissionHelper.getMissingPermissions(getApplicationContext()).length == 0) {
                        hidePostLayout();
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                PermissionHelper.getMissingPermissions(getApplicationContext())[0])) {
                            PermissionHelper.openAppSettings(this);
                        } else {
                            requestRuntimePermissions();
                        }
                    }

                } else {
                    // Overlay still not granted, so the dialog reopens.
                    showOverlayPermissionDialog();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored while an alarm fragment holds the screen, and also when there is
        // no network connection. Otherwise it closes an open drawer first and shows the exit
        // dialog on the next press.
        if (!backPressEnabled) {
            return;
        }
        if (BaseActivity.isContextNetworkConnected(this)) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                showExitDialog();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigationview);

        instance = this;

        RelativeLayout toolbarLayout = findViewById(R.id.toolbar);

        ViewGroup.MarginLayoutParams layoutParams;
        // When the config value is above 0, the toolbar is pushed down by the status-bar height.
        // This only happens if that height is at least 24 dp in pixels. A missing dimen resource
        // gives 0, which fails the check, so no margin is set.
        if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getHideNavigationMenu() > 0) {
            int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height;
            if (resourceId > 0) {
                height = this.getResources().getDimensionPixelSize(resourceId);
            } else {
                height = 0;
            }

            if (height >= dpToPx(24)) {
                // Replaces the toolbar's layout params entirely: full width, content height, with
                // only a top margin.
                layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(0, height, 0, 0);
                toolbarLayout.setLayoutParams(layoutParams);
            }
        }

        applyStatusBarColor(this, getResources().getColor(R.color.colorPrimary));

        Intent i = getIntent();

        AdConfig adConfig = AdManager.getAdConfig();
        if (adConfig != null) {
            // Only launch modes "1" and "2" start StartupAdsHelper. A null or any other value skips
            // it.
            if (adConfig.getAppOpen() != null && (adConfig.getAppOpen().equals("1") || adConfig.getAppOpen().equals("2"))) {
                StartupAdsHelper.showStartupAds(this);
            }
        }

        // With native-ad preloading set to 1, the banner-with-fallback is posted to the main
        // looper 2000 ms later. The lambda captures the current launch intent i. Otherwise the
        // plain banner is shown immediately.
        if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getPreloadNativeAds() == 1) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> MainActivity.this.loadAdFromIntent(i), 2000);
        } else {
            AdManager.showBannerAd(this,
                    AdSize.MEDIUM.name(),
                    findViewById(R.id.adsLayout),
                    findViewById(R.id.shimmerLayout),
                    i.getBooleanExtra(AlarmConstants.extraAdFlag, false));
        }

        // Initialize settings
        alarmPrefs = new PinStore(this);
        // These stores must exist before the first-run block and the fragment choice, which read
        // isInitialized and isPasswordEnabled.
        settings = new AppSettings(this);
        passcodeManager = new SettingsStore(this);

        initViews();
        // Runs before setupDrawerItems so the history entry can send a capacity value.
        loadBatteryCapacity();

        String titleStart = getResources().getString(R.string.app_name_main_1);

        SpannableString spannableString = new SpannableString(getResources().getString(R.string.app_name_main_2));
        spannableString.setSpan(new TitleSpan("", AlarmConstants.loadFont(this, AlarmConstants.titleFont)), 0, spannableString.length(), 0);

        // title is the first app-name string, a space, the second string styled over its whole
        // length by TitleSpan, and a trailing space.
        title = TextUtils.concat(titleStart, " ", spannableString, " ");

        // First-run defaults: the full- and low-battery alarms are on, the password is off,
        // vibration is on and the flash is off.
        if (!settings.isInitialized()) {
            settings.setFullBatteryAlarmEnabled(true);
            settings.setLowAlarmEnabled(true);
            settings.setPasswordEnabled(false);
            settings.markInitialized();

            settings.setVibrate(true);
            settings.setFlashEnabled(false);

        }

        drawerLayout = findViewById(R.id.drawerLayout);

        ImageView navMenuButton = findViewById(R.id.nav_menu);
        navMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        // Push data is handled only when both keys are present. Their values are converted with
        // toString, and any exception, such as a null value, is printed and ignored.
        if (getIntent() != null) {
            try {
                final Bundle extras = getIntent().getExtras();
                if (extras != null && extras.containsKey(AlarmConstants.extraPushKey) && extras.containsKey(AlarmConstants.extraPushValue)) {
                    AlarmConstants.handlePushExtras(this,
                            getIntent().getExtras().get(AlarmConstants.extraPushKey).toString(),
                            getIntent().getExtras().get(AlarmConstants.extraPushValue).toString());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        Fragment fragment;
        // A low-battery extra set to false shows battery details. Set to true without a password,
        // it shows the stop-alarm fragment. Set to true with a password, it goes to the password
        // screen.
        if (i != null && i.hasExtra(AlarmConstants.extraLowBattery)) {

            if (!i.getBooleanExtra(AlarmConstants.extraLowBattery, false)) {
                alarmMode = 0;
                backPressEnabled = true;

                fragment = new BatteryDetailsFragment();
                showFragment(fragment);
            } else {
                if (!settings.isPasswordEnabled()) {
                    alarmMode = 1;
                    backPressEnabled = false;

                    // showFragment always uses the tag "search", so any fragment already restored
                    // into the container stops a second notification and a second fragment after
                    // the activity is recreated.
                    Fragment existingFragment = getSupportFragmentManager().findFragmentByTag("search");
                    if (existingFragment == null) {
                        showLowBatteryNotification(getApplicationContext());

                        fragment = new StopAlarmFragment();
                        showFragment(fragment);
                    }

                } else {

                    // Finishes any open password screen so only the new one, with the theft and
                    // from-main flags, remains.
                    if (ActivityPassword_FBL.instance != null) {
                        ActivityPassword_FBL.instance.finish();
                    }

                    Intent intent = new Intent(this, ActivityPassword_FBL.class);
                    intent.putExtra(AlarmConstants.extraTheftAlarm, true);
                    intent.putExtra(AlarmConstants.extraFromMain, true);

                    startActivity(intent);
                    finish();
                }
            }

        } else {
            // With no low-battery extra, a ringing theft alarm takes priority: the password screen
            // is started and this activity finishes.
            if (RingingAlarmService_FBL.instance != null && RingingAlarmService_FBL.isTheft) {

                Intent intent = new Intent(this, ActivityPassword_FBL.class);
                intent.putExtra(AlarmConstants.extraTheftAlarm, true);
                intent.putExtra(AlarmConstants.extraFromMain, true);

                startActivity(intent);
                finish();
            } else {

                if (i != null && i.hasExtra(AlarmConstants.extraFullBattery)) {
                    // A full-battery extra that is present but false shows no fragment and leaves
                    // alarmMode and backPressEnabled at their previous values.
                    if (i.getBooleanExtra(AlarmConstants.extraFullBattery, false)) {
                        backPressEnabled = false;
                        alarmMode = 1;

                        AppSettings.putBoolean(this, "isFromFullBattery", true);


                        fragment = new FullBatteryAlarmFragment();
                        showFragment(fragment);
                    }
                } else {
                    alarmMode = 0;
                    backPressEnabled = true;

                    fragment = new BatteryDetailsFragment();
                    showFragment(fragment);
                }
            }

        }

        setupDrawerItems();
        // getInstance() is this activity, because instance was set at the start of onCreate.
        batteryDetailsButton.setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.getInstance(), ActivityBatteryDetails_FBL.class);
            AdManager.navigateWithAppOpenAd(MainActivity.getInstance(), intent);
        });

        // The banner opens the app's system settings page, where notifications can be allowed.
        postLayout.setOnClickListener(v -> PermissionHelper.openAppSettings(MainActivity.this));
        // The overlay dialog reappears on every create while the permission is missing, unless
        // this create has already handed over to the password screen.
        if (!Settings.canDrawOverlays(getApplicationContext()) && !isFinishing()) {
            showOverlayPermissionDialog();
        }

        // Hides the banner when nothing is missing; otherwise shows it only in normal mode
        // (alarmMode 0).
        if (PermissionHelper.getMissingPermissions(getApplicationContext()).length == 0) {
            hidePostLayout();
        } else if (alarmMode == 0)
        {
            postLayout.setVisibility(View.VISIBLE);
        } else
        {
            postLayout.setVisibility(View.GONE);
        }

        // Runs on every create. The alarm reuses request code 0 with FLAG_UPDATE_CURRENT, so each
        // create replaces the pending alarm and moves it to 180 minutes from now.
        startBatteryService();
        scheduleAlarm(MainActivity.getInstance());

        // The animation service starts unless the charge-animation toggle is stored as false; it
        // defaults to true.
        if (appHelper.getBoolean(DownloadDialogs.chargeAnimationToggleKey, true)) {
            startService(new Intent(MainActivity.this, NotificationAnimationService.class));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The delivered intent is stored and then immediately replaced by an empty one, so later
        // getIntent calls see no extras. The fragment choice is not re-run because onCreate is not
        // called.
        setIntent(new Intent());
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is caught and printed.
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for the code used by requestRuntimePermissions are handled. Unlike
        // onResume, the banner here is shown whenever something is still missing, whatever
        // alarmMode is.
        if (requestCode != permissionRequestCode) {
            return;
        }

        if (PermissionHelper.getMissingPermissions(getApplicationContext()).length == 0) {
            hidePostLayout();
        } else {
            postLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getAppOpenOnSettings() == 0) {
            // Clears the skipNextAd flag set by the overlay dialog button 100 ms after the
            // activity resumes.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppOpenAd.skipNextAd = false;
                }
            }, 100);
        }
        // These sets decide what getMissingPermissions reports: no defaults, plus the notification
        // permission as a runtime permission.
        PermissionHelper.setDefaultPermissions(noPermissions);
        PermissionHelper.setRuntimePermissions(notificationPermissions);

        if (PermissionHelper.getMissingPermissions(getApplicationContext()).length == 0) {
            hidePostLayout();
        } else {
            postLayout.setVisibility(alarmMode == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void requestRuntimePermissions() {
        // Requests only the permissions still missing, under permissionRequestCode; the outcome
        // arrives in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, PermissionHelper.getMissingPermissions(getApplicationContext()), permissionRequestCode);
    }

    public void initViews() {
        navigationView = findViewById(R.id.nav_view);
        batteryDetailsButton = findViewById(R.id.batterydetails);
        postLayout = findViewById(R.id.linpost);
    }

    /**
     * Posts a high-priority notification with id 0, so a repeat replaces the earlier one. On
     * Android O and later, the builder's initial channel is replaced by a high-importance channel
     * created here. Tapping it opens MainActivity in a fresh task with no extras, which leads to
     * the battery details screen unless a theft alarm is ringing.
     */
    @SuppressLint("MissingPermission")
    public void showLowBatteryNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "notify_001");
        builder.setSmallIcon(R.drawable.appicon);
        builder.setAutoCancel(true);
        builder.setContentTitle("Low Battery Alarm!");
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "Your_channel_id";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }

        notificationManager.notify(0, builder.build());
    }

    /**
     * On Android O and later a background start must use startForegroundService, and the started
     * service then has to call startForeground promptly.
     */
    public void startBatteryService() {
        Intent serviceIntent = new Intent(this, ForegrundService_FBL.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }
    }

    public void scheduleAlarm(Context context) {
        // Sets an exact RTC_WAKEUP alarm 180 minutes (3 hours) ahead that broadcasts to
        // AlarmReceiver. On Android M and later setExactAndAllowWhileIdle lets it fire during
        // Doze.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 180);

        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * Stores the raw EXTRA_LEVEL, or 0 when it is absent, in batteryLevel and copies it to
     * previousLevel when it differs.
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity.this.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            if (MainActivity.this.previousLevel != MainActivity.this.batteryLevel)
                MainActivity.this.previousLevel = MainActivity.this.batteryLevel;
        }
    };

    /**
     * Replaces whatever is in frame_container under the tag "search", which onCreate looks up.
     * commit() runs asynchronously, so the fragment is not attached immediately.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_container, fragment, "search");
        ft.commit();
    }


}
