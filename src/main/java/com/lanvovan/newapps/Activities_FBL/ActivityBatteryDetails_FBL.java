/*
 * Turns an ACTION_BATTERY_CHANGED intent into seven text fields. The receiver is registered in
 * onResume and removed in onPause, so updates arrive only while the screen is in front. Status,
 * health and plug codes map to fixed English words, with "Unknown" or "Other" for anything
 * unlisted.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvovan.newapps.BaseActivity;
import com.shiv.batterychargeralarm.R;

import java.util.Locale;

import settings.AppSettings;
import utils.ActivityUtils;

/**
 * Shows the fields of the current battery broadcast: level, status, health, power source,
 * voltage, temperature (in the chosen unit) and technology. It refreshes on each broadcast while
 * the screen is in front.
 */
public class ActivityBatteryDetails_FBL extends BaseActivity {

    /**
     * Filled in onCreate, which runs before onResume registers the receiver that writes into them.
     */
    public TextView levelText, statusText, healthText, pluggedText, voltageText, temperatureText, technologyText;

    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showBattery(intent);
        }
    };

    @Override
    public void onBackPressed() {
        ActivityUtils.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_details_fbl);
        ImageView backButton = findViewById(R.id.imgback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        levelText = findViewById(R.id.txtLevel);
        statusText = findViewById(R.id.txtStatus);
        healthText = findViewById(R.id.txtHealth);
        pluggedText = findViewById(R.id.txtPlugged);
        voltageText = findViewById(R.id.txtVoltage);
        temperatureText = findViewById(R.id.txtTemperature);
        technologyText = findViewById(R.id.txtTechnology);
    }

    /**
     * Paired with onPause, so each resume adds one registration and each pause removes it;
     * unregistering a receiver that is not registered throws.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The broadcast is sticky, so the current values arrive at once.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // From API level O the overload that takes a flag is used; older releases get the plain
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(batteryReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(batteryReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(batteryReceiver);
    }

    public void showBattery(Intent intent) {
        // When the extras are missing, level defaults to 0 and scale to 100.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level is scaled to a percentage with integer division: level 45 on scale 50 gives 90%. A
        // scale of 0 or less shows the raw level.
        levelText.setText((scale > 0 ? level * 100 / scale : level) + "%");
        statusText.setText(statusName(intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)));
        healthText.setText(healthName(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)));
        pluggedText.setText(pluggedName(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)));
        voltageText.setText(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) + " mV");
        // The extra is in tenths of a degree Celsius.
        float celsius = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
        // A temperature unit of "0" selects Celsius; any other value, including null, shows
        // Fahrenheit.
        if ("0".equals(new AppSettings(this).getTemperatureUnit())) {
            temperatureText.setText(String.format(Locale.getDefault(), "%.1f °C", celsius));
        } else {
            // Fahrenheit gets two decimals against one for Celsius: an extra of 315 is 31.5 °C, or
            // 31.5 × 9 / 5 + 32 = 88.70 °F.
            temperatureText.setText(String.format(Locale.getDefault(), "%.2f °F", celsius * 9 / 5 + 32));
        }
        String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        // A missing or empty technology extra is shown as "Unknown".
        technologyText.setText(technology == null || technology.isEmpty() ? "Unknown" : technology);
    }

    /**
     * Four status codes get names; BATTERY_STATUS_UNKNOWN and any other value fall through to
     * "Unknown".
     */
    private static String statusName(int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "Charging";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return "Discharging";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "Full";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "Not charging";
            default:
                return "Unknown";
        }
    }

    /**
     * Six health codes are named; any other code shows "Unknown".
     */
    private static String healthName(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "Good";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "Over Heat";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "Dead";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "Over Voltage";
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return "Unspecified failure";
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "Cold";
            default:
                return "Unknown";
        }
    }

    /**
     * Zero means no power source. Any nonzero value other than the three listed sources shows
     * "Other".
     */
    private static String pluggedName(int plugged) {
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                return "AC charger";
            case BatteryManager.BATTERY_PLUGGED_USB:
                return "USB";
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return "Wireless";
            case 0:
                return "Not plugged";
            default:
                return "Other";
        }
    }
}
