/*
 * Lets the user set how the theft alarm behaves: whether it uses its own sound, which sound that
 * is, whether it repeats, whether it rings in silent mode and whether it vibrates. Each option is
 * a row layout holding a checkbox. Tapping the row flips the checkbox in onClick or a toggle
 * helper, and each checkbox listener writes the new value to SettingsStore, so both paths end in
 * the same stored key. onCreate restores every checkbox before attaching its listener; attaching
 * first would make restoring write each value straight back. The picked ringtone's URI and name
 * are kept in both SettingsStore and AppSettings.
 */
package com.lanvovan.newapps.Activities_FBL;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvovan.newapps.BaseActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.shiv.batterychargeralarm.R;

import ads2.AdManager;
import adtypes.AdSize;
import settings.AppSettings;
import app.storage.SettingsStore;
import utils.ActivityUtils;
import ringtone.RingtonePicker;
import ringtone.RingtonePickedListener;

public class Activity_theftsetting_FBL extends BaseActivity implements View.OnClickListener {
    /**
     * Public keys for the SettingsStore entries this screen writes: the picked sound's URI, the
     * repeat flag and the picked sound's display name.
     */
    public static String soundKey = "theftaudioring";
    public static String repeatKey = "theftrepeatalarm";
    public static String ringNameKey = "THEFTBATTERY_RING_NAME";
    public CheckBox differentTheftCheck, repeatCheck, ringInSilentCheck, vibrationCheck;
    public app.storage.SettingsStore settings;
    /**
     * Ringtone handed to the picker as the current one; it is null when AppSettings holds no theft
     * ringtone URI.
     */
    public Uri selectedUri;
    public TextView soundNameText, vibrationText;
    public AppSettings ringtonePrefs;
    public LinearLayout differentTheftLayout, soundPickLayout;

    /**
     * Guards against opening a second picker from quick repeated taps; onClick clears it and
     * allowSoundPicker sets it back 500 ms later.
     */
    public boolean canOpenPicker = true;



    private void allowSoundPicker() {
        canOpenPicker = true;
    }




    @Override
    public void onBackPressed() {
        // All back handling, including the toolbar arrow, goes to ActivityUtils.handleBackPress
        // and does not call the superclass.
        ActivityUtils.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theftsettings_fbl);
        ringtonePrefs = new AppSettings(this);
        settings = new SettingsStore(this);
        // When the ad config exists and its preload-native flag equals 1, the fallback banner
        // variant is used; a null config takes the plain banner.
        if (AdManager.getAdConfig()!=null && AdManager.getAdConfig().getPreloadNativeAds() ==1){
            AdManager.showBannerAdWithFallback(Activity_theftsetting_FBL.this, AdSize.MEDIUM.name(), (LinearLayout) findViewById(R.id.adsLayout), (ShimmerFrameLayout) findViewById(R.id.shimmerLayout), false,false);
        }else{
            AdManager.showBannerAd(Activity_theftsetting_FBL.this, AdSize.MEDIUM.name(), (LinearLayout) findViewById(R.id.adsLayout), (ShimmerFrameLayout) findViewById(R.id.shimmerLayout), false);
        }
        differentTheftLayout = findViewById(R.id.laydifferenttheft);
        soundPickLayout = findViewById(R.id.layselecttheftsound);
        LinearLayout repeatAlarmLayout = findViewById(R.id.layrepeatalarm);
        LinearLayout ringInSilentLayout = findViewById(R.id.layringsilet);
        LinearLayout vibrationLayout = findViewById(R.id.layvibration);
        ImageView backButton = findViewById(R.id.ivback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        differentTheftCheck = findViewById(R.id.checkdifferenttheft);
        repeatCheck = findViewById(R.id.checkrepeat);
        ringInSilentCheck = findViewById(R.id.checkringinsilent);
        vibrationCheck = findViewById(R.id.checkvibration);
        soundNameText = findViewById(R.id.tvtheftsoundname);
        vibrationText = findViewById(R.id.tvvibration);

        differentTheftLayout.setOnClickListener(this);
        soundPickLayout.setOnClickListener(this);
        repeatAlarmLayout.setOnClickListener(this);
        ringInSilentLayout.setOnClickListener(this);
        vibrationLayout.setOnClickListener(this);

        // An empty stored name shows as Default, for instance before any sound has been picked.
        soundNameText.setText(settings.getString(ringNameKey).isEmpty() ? "Default" : settings.getString(ringNameKey));

        // The sound row is dimmed to half opacity while a distinct theft sound is off; it stays
        // clickable, but onClick ignores it in that state.
        soundPickLayout.setAlpha(settings.getBoolean("theft_soundenable") ? 1.0f : 0.5f);

        // The box is restored before its listener is attached, so this setChecked does not write
        // back; every checkbox below follows the same order.
        differentTheftCheck.setChecked(settings.getBoolean("theft_soundenable"));
        differentTheftCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            soundPickLayout.setAlpha(isChecked ? 1.0f : 0.5f);
            settings.putBoolean("theft_soundenable", isChecked);
        });

        // Ring-in-silent, vibration and repeat all count as on when they have never been stored.
        ringInSilentCheck.setChecked(settings.getBooleanOrDefault("theft_ringinsilent", true));
        ringInSilentCheck.setOnCheckedChangeListener((buttonView, isChecked) -> settings.putBoolean("theft_ringinsilent", isChecked));

        vibrationText.setText(settings.getBooleanOrDefault("theft_vibration", true)
                ? getResources().getString(R.string.vibrate_on)
                : getResources().getString(R.string.vibrate_off));
        vibrationCheck.setChecked(settings.getBooleanOrDefault("theft_vibration", true));
        vibrationCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            vibrationText.setText(isChecked
                    ? getResources().getString(R.string.vibrate_on)
                    : getResources().getString(R.string.vibrate_off));
            settings.putBoolean("theft_vibration", isChecked);
        });

        // Same effect as setChecked with the stored value, with repeat defaulting to true.
        if (settings.getBooleanOrDefault(repeatKey, true)) {
            repeatCheck.setChecked(true);
        } else {
            repeatCheck.setChecked(false);
        }
        repeatCheck.setOnCheckedChangeListener((buttonView, isChecked) -> settings.putBoolean(repeatKey, isChecked));
    }

    /**
     * setChecked already fires the checkbox listener, which stores newState; the explicit put
     * below writes the same value a second time.
     */
    public void toggleRingInSilent() {
        boolean newState = !ringInSilentCheck.isChecked();
        ringInSilentCheck.setChecked(newState);
        settings.putBoolean("theft_ringinsilent", newState);
    }

    /**
     * Flips vibration and keeps the on/off label in step; each setChecked also runs the checkbox
     * listener, which writes the same value.
     */
    public void toggleVibration() {
        if (!vibrationCheck.isChecked()) {
            vibrationCheck.setChecked(true);
            settings.putBoolean("theft_vibration", true);
            vibrationText.setText(getResources().getString(R.string.vibrate_on));
        } else {
            vibrationCheck.setChecked(false);
            settings.putBoolean("theft_vibration", false);
            vibrationText.setText(getResources().getString(R.string.vibrate_off));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.laydifferenttheft:
                // A row tap mirrors the checkbox: turning it off dims the sound row to 0.5, and
                // turning it on restores full opacity.
                if (differentTheftCheck.isChecked()) {
                    soundPickLayout.setAlpha(0.5f);
                    settings.putBoolean("theft_soundenable", false);
                    differentTheftCheck.setChecked(false);
                } else {
                    soundPickLayout.setAlpha(1.0f);
                    settings.putBoolean("theft_soundenable", true);
                    differentTheftCheck.setChecked(true);
                }
                break;
            case R.id.layselecttheftsound:
                // The picker opens only when a distinct theft sound is on and no picker has been
                // opened in the last 500 ms.
                if (differentTheftCheck.isChecked()) {
                    if (!canOpenPicker) return;
                    canOpenPicker = false;
                        // An empty stored URI means no current selection, so the picker gets null
                        // rather than a parsed empty Uri.
                        if (ringtonePrefs.getTheftRingtoneUri().isEmpty()) {
                            selectedUri = null;
                        } else {
                            selectedUri = Uri.parse(ringtonePrefs.getTheftRingtoneUri());
                        }

                    RingtonePicker.RingtonePickerBuilder builder = new RingtonePicker.RingtonePickerBuilder(Activity_theftsetting_FBL.this,getSupportFragmentManager())
                                .setTitle("Select ringtone")
                                .setCurrentRingtoneUri(selectedUri)
                                .displayDefaultRingtone(true)
                                .displaySilentRingtone(true)
                                .setPositiveButtonText("SET RINGTONE")
                                .setCancelButtonText("CANCEL")
                                .setPlaySampleWhileSelection(true)
                                .setListener(new RingtonePickedListener() {
                                    @Override
                                    public void onRingtoneSelected(String name, Uri uri) {
                                        // The picked URI and name go into both stores,
                                        // SettingsStore under soundKey and ringNameKey and
                                        // AppSettings as the theft ringtone URI and name, so
                                        // readers of either one see the same choice.
                                        settings.putString(soundKey, uri.toString());
                                        ringtonePrefs.setTheftRingtoneUri(uri.toString());
                                        ringtonePrefs.setTheftRingtoneName(name);
                                        settings.putString(ringNameKey, name);
                                        // Concatenating with an empty string shows a null name as
                                        // the text null.
                                        soundNameText.setText(name+"");
                                    }
                                });

                        // Alarm, ringtone and notification sounds are all offered in one list.
                        builder.addRingtoneType(RingtoneManager.TYPE_ALARM);
                        builder.addRingtoneType(RingtoneManager.TYPE_RINGTONE);
                        builder.addRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
                        builder.show();

                }
                // This is scheduled on every tap of this row, even when the picker stays closed,
                // so the flag always comes back half a second later.
                v.postDelayed(() -> allowSoundPicker(), 500);
                break;
            case R.id.layrepeatalarm:
                // The new state comes from the stored repeat value, not the checkbox; the two
                // agree because both the row and the checkbox listener write repeatKey.
                if (settings.getBooleanOrDefault(repeatKey, true)) {
                    settings.putBoolean(repeatKey, false);
                    repeatCheck.setChecked(false);
                } else {
                    settings.putBoolean(repeatKey, true);
                    repeatCheck.setChecked(true);
                }
                break;
            case R.id.layringsilet:
                toggleRingInSilent();
                break;
            case R.id.layvibration:
                toggleVibration();
                break;
        }
    }

}
