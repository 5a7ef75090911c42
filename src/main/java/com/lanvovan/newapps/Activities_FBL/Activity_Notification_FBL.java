/*
 * Shows a notification settings screen with three toggle rows: battery percentage, charge time and
 * background service. Each is saved through AppSettings and shown on a checkbox that is loaded
 * from the stored values in onCreate. Clicking a row flips its checkbox and writes the new value,
 * and the percentage row also starts ForegrundService_FBL. A battery broadcast receiver is
 * registered in onResume and unregistered in onPause, and it records the current plug state in two
 * fields.
 */
package com.lanvovan.newapps.Activities_FBL;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import settings.AppSettings;
import com.lanvovan.newapps.BaseActivity;
import com.lanvovan.newapps.service.ForegrundService_FBL;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.shiv.batterychargeralarm.R;

import ads2.AdManager;
import utils.ActivityUtils;
import adtypes.AdSize;

public class Activity_Notification_FBL extends BaseActivity implements View.OnClickListener {

    public LinearLayout percentageLayout, chargeTimeLayout, bgServiceLayout;
    public CheckBox percentageCheckBox, chargeTimeCheckBox, bgServiceCheckBox;
    public AppSettings prefs;
    /**
     * Starts at -2, which differs from any value the receiver can store (it falls back to 0), so
     * the first broadcast after registering always updates it.
     */
    public float lastPlugState = -2;

    public int batteryPlugged ;

    @Override
    public void onBackPressed() {
        ActivityUtils.handleBackPress(this);
    }

    @Override
    public void onClick(View v) {

        // Only the three row layouts are given this listener in onCreate, so these cases cover
        // every id that can arrive here.
        switch (v.getId()) {

            case R.id.layshowpercentage:
                // The service is started whether percentage is turned on or off. When turning it
                // off the preference is written first, but when turning it on the service starts
                // before the preference becomes true.
                if (percentageCheckBox.isChecked()) {
                    percentageCheckBox.setChecked(false);
                    prefs.setShowPercentage(false);
                    Intent serviceIntent = new Intent(Activity_Notification_FBL.this, ForegrundService_FBL.class);
                    // From API 26, startForegroundService lets the app start the service even when
                    // the app is not in the foreground. In exchange, the service must call
                    // startForeground soon after it starts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(serviceIntent);
                    } else {
                        startService(serviceIntent);
                    }
                } else {
                    Intent serviceIntent = new Intent(Activity_Notification_FBL.this, ForegrundService_FBL.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(serviceIntent);
                    } else {
                        startService(serviceIntent);
                    }
                    percentageCheckBox.setChecked(true);
                    prefs.setShowPercentage(true);
                }
                break;

            // The charge time and background service rows only change the stored preference. No
            // service call is made here.
            case R.id.laychargetime:
                if (chargeTimeCheckBox.isChecked()) {
                    chargeTimeCheckBox.setChecked(false);
                    prefs.setShowChargeTime(false);
                } else {
                    chargeTimeCheckBox.setChecked(true);
                    prefs.setShowChargeTime(true);
                }
                break;

            case R.id.laybgservice:
                if (bgServiceCheckBox.isChecked()) {
                    bgServiceCheckBox.setChecked(false);
                    prefs.setBackgroundServiceEnabled(false);
                } else {
                    bgServiceCheckBox.setChecked(true);
                    prefs.setBackgroundServiceEnabled(true);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationsetting_fbl);
        ImageView ivback = findViewById(R.id.ivback);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Must run before the checkbox reads below and before any row click, because onClick
        // writes through prefs.
        prefs = new AppSettings(this);
        percentageLayout = (LinearLayout) findViewById(R.id.layshowpercentage);
        chargeTimeLayout = (LinearLayout) findViewById(R.id.laychargetime);
        bgServiceLayout = (LinearLayout) findViewById(R.id.laybgservice);

        percentageCheckBox = (CheckBox) findViewById(R.id.checkpercentage);
        chargeTimeCheckBox = (CheckBox) findViewById(R.id.checktime);
        bgServiceCheckBox = (CheckBox) findViewById(R.id.checkbgservice);

        // The checkbox always mirrors the stored flag, so the row click handler can use isChecked
        // as the current value.
        if (prefs.isShowPercentage()) {
            percentageCheckBox.setChecked(true);
        } else {
            percentageCheckBox.setChecked(false);
        }

        if (prefs.isShowChargeTime()) {
            chargeTimeCheckBox.setChecked(true);
        } else {
            chargeTimeCheckBox.setChecked(false);
        }

        if (prefs.isBackgroundServiceEnabled()) {
            bgServiceCheckBox.setChecked(true);
        } else {
            bgServiceCheckBox.setChecked(false);
        }

        // Listeners go on the row layouts, so a click anywhere on the row toggles the setting.
        percentageLayout.setOnClickListener(this);
        chargeTimeLayout.setOnClickListener(this);
        bgServiceLayout.setOnClickListener(this);

        // A banner mode of exactly 1 selects the fallback banner. A missing config or any other
        // mode uses the plain banner. The null check must come first to avoid calling
        // getPreloadNativeAds on null.
        if (AdManager.getAdConfig()!=null && AdManager.getAdConfig().getPreloadNativeAds()==1)
        {
            LinearLayout layout = (LinearLayout) findViewById(R.id.adsLayout);
            ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.shimmerLayout);
            AdManager.showBannerAdWithFallback(this, AdSize.BIG.name(), layout, shimmerFrameLayout, false,false);
        }else {
            LinearLayout layout = (LinearLayout) findViewById(R.id.adsLayout);
            ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.shimmerLayout);
            AdManager.showBannerAd(this, AdSize.BIG.name(), layout, shimmerFrameLayout, false);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // If unregisterReceiver is given a receiver that is not registered, it throws
            // IllegalArgumentException. The catch keeps onPause from crashing in that case.
            if (batteryReceiver!=null)
            {
                unregisterReceiver(batteryReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Registering here and unregistering in onPause keeps the receiver active only while the
        // screen is visible. ACTION_BATTERY_CHANGED is a sticky broadcast, so onReceive runs right
        // after registration with the current battery state.
        if (batteryReceiver != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
        }
        super.onResume();
    }

    /**
     * EXTRA_PLUGGED is a bitmask of power sources, such as BatteryManager.BATTERY_PLUGGED_AC or
     * BATTERY_PLUGGED_USB, and it is 0 when the device runs on battery. The int is widened into
     * the float lastPlugState.
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            batteryPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            if (lastPlugState != batteryPlugged) {
                lastPlugState = batteryPlugged;
            }
        }
    };
}
