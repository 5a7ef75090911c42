/*
 * Shows and saves the settings for a low-battery alarm: sound choice, vibration, repeat,
 * ring-in-silent, a start delay and an auto-stop time. onCreate reads each value from AppSettings
 * or SettingsStore, sets the checkboxes and labels from it, and routes taps on the row layouts to
 * onClick, which flips the value and writes it back. Delay and auto-stop use a number-picker
 * dialog whose OK handler stores the number and then checks the box. The delayActive and
 * autoStopActive flags tell the checkbox listeners that a check came from OK, so they don't reopen
 * the dialog. One shared clickEnabled flag, reset 500 ms after a tap, absorbs repeated taps on the
 * rows that open dialogs.
 */
package com.lanvovan.newapps.Activities_FBL;

import android.app.Dialog;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvovan.newapps.BaseActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.shawnlin.numberpicker.NumberPicker;
import com.shiv.batterychargeralarm.R;

import settings.AppSettings;
import ads2.AdManager;
import app.storage.SettingsStore;
import ringtone.RingtonePicker;
import ringtone.RingtonePickedListener;
import utils.ActivityUtils;
import adtypes.AdSize;

/**
 * The activity is its own click listener for all seven rows registered in onCreate, and onClick
 * tells them apart by view id.
 */
public class Activity_lowbatterysetting_FBL extends BaseActivity implements View.OnClickListener {
    public CheckBox vibrationCheck, theftSoundCheck, delayCheck, autoStopCheck, repeatCheck, ringInSilentCheck;
    public TextView theftSoundNameText, vibrationText, delayText, autoStopText;
    public AppSettings settings;
    public LinearLayout theftLayout;
    public LinearLayout selectSoundLayout;
    /**
     * Only autoStopMinutes has an initialiser (1). delaySeconds stays 0 until showDelayDialog
     * reads the picker.
     */
    public int delaySeconds, autoStopMinutes = 1;
    /**
     * Only delayActive has an explicit initialiser, and both start false. Each is set true by its
     * dialog's OK handler just before that handler checks the box, and the checkbox listener
     * clears it on that same check.
     */
    public boolean autoStopActive, delayActive = false;
    /**
     * Static, so it holds the last on/off state set by any instance of this screen. onCreate and
     * the sound row keep it in step with the lowbattery_soundenable preference.
     */
    public static boolean theftSoundEnabled = true;
    public SettingsStore prefs;
    /**
     * Preference keys for the chosen sound's URI and display name. The picker listener writes both
     * together, and onCreate and the sound row read the name back.
     */
    public static String ringtoneUriKey = "lowbatteryringuri";
    public static String ringtoneNameKey = "lowbatteryringname";
    /**
     * Keys for the auto-stop minute count and on/off flag. The minute count is written only when
     * the auto-stop dialog's OK is pressed.
     */
    public static String autoStopMinuteKey = "lowAUTOstopminute";
    public static String autoStopEnableKey = "lowAUTOstopenable";
    public Uri ringtoneUri;
    /**
     * Holds whichever picker dialog was opened last. Each show method replaces it, and the button
     * handlers cancel through this field.
     */
    public Dialog dialog;
    public TextView dialogTitle;
    public Button okButton, cancelButton;
    // Blocks repeated taps until the delayed re-enable runs
    public boolean clickEnabled = true;

    /**
     * All three re-enable methods reset the same clickEnabled flag. A tap on the delay, sound or
     * auto-stop row therefore blocks taps on all three until 500 ms have passed.
     */
    private void reenableAutoStopClick() {
        clickEnabled = true;
    }

    private void reenableDelayClick() {
        clickEnabled = true;
    }

    private void reenableSoundClick() {
        clickEnabled = true;
    }

    /**
     * Opens the minute picker when the box is unchecked, then clears the box, the stored flag and
     * the label. Dialog.show returns at once, so the clearing runs while the dialog is still open.
     * Pressing OK later sets autoStopActive, checks the box and stores the minutes.
     */
    public void toggleAutoStop() {
        if (!this.autoStopCheck.isChecked()) {
            showAutoStopDialog();
        }
        // setChecked(false) also fires the autoStopCheck listener, which writes the same false
        // flag.
        this.autoStopCheck.setChecked(false);
        this.prefs.putBoolean(autoStopEnableKey, false);
        this.autoStopText.setText("Off");
    }

    @Override
    public void onBackPressed() {
        // Back handling goes through ActivityUtils for both the system button and the toolbar
        // arrow.
        ActivityUtils.handleBackPress(this);
    }

    @Override
    public void onClick(View v) {

        // Delay row: turning it off needs no dialog. Turning it on opens the seconds picker,
        // guarded by clickEnabled so that a double tap within 500 ms does not open two dialogs.
        if (v.getId() == R.id.laydelay) {

            if (this.delayCheck.isChecked()) {
                // This setChecked(false) triggers the delayCheck listener, which writes the same
                // disabled flag.
                this.delayCheck.setChecked(false);
                this.prefs.putBoolean("lowalarm_delay_enable", false);
                this.delayText.setText("Off");
            } else {
                if (!clickEnabled) return;
                clickEnabled = false;
                showDelayDialog();
                v.postDelayed(
                        this::reenableDelayClick,
                        500
                );
            }
        } else if (v.getId() == R.id.laydifferenttheft) {
            // The sound row switches between a custom sound and off. When custom sound is on, the
            // select row is at full opacity and the name comes from ringtoneNameKey. When it is
            // off, the select row is dimmed to half opacity and the label shows the name held by
            // AppSettings. In both cases an empty name shows Default.
            if (theftSoundCheck.isChecked()) {
                selectSoundLayout.setAlpha(0.5f);
                this.prefs.putBoolean("lowbattery_soundenable", false);
                theftSoundCheck.setChecked(false);
                this.theftSoundNameText.setText(this.settings.getRingtoneName().isEmpty() ? "Default" : "" + this.settings.getRingtoneName());
                // Updated alongside the stored flag so the static field matches what is saved.
                theftSoundEnabled = false;

            } else {
                selectSoundLayout.setAlpha(1);
                this.prefs.putBoolean("lowbattery_soundenable", true);
                theftSoundCheck.setChecked(true);
                this.theftSoundNameText.setText(this.prefs.getString(ringtoneNameKey).isEmpty() ? "Default" : this.prefs.getString(ringtoneNameKey));
                theftSoundEnabled = true;
            }
        } else if (v.getId() == R.id.layselecttheftsound) {
            // The lock is taken even when the box is unchecked. The delayed re-enable below runs
            // on both paths, so the flag is always released.
            if (!clickEnabled) return;
            clickEnabled = false;
            // The picker opens only when custom sound is on. While the row is dimmed, a tap only
            // takes and releases the lock.
            if (this.theftSoundCheck.isChecked()) {
                // With no stored URI, the picker gets null as its current ringtone.
                if (this.prefs.getString(ringtoneUriKey).isEmpty()) {
                    this.ringtoneUri = null;
                } else {
                    this.ringtoneUri = Uri.parse(this.prefs.getString(ringtoneUriKey));
                }

                // The picker offers default and silent entries and plays a sample while the user
                // moves through the list.
                RingtonePicker.RingtonePickerBuilder builder =
                        new RingtonePicker.RingtonePickerBuilder(this, getSupportFragmentManager())
                                .setTitle("Select ringtone")
                                .setCurrentRingtoneUri(this.ringtoneUri)
                                .displayDefaultRingtone(true)
                                .displaySilentRingtone(true)
                                .setPositiveButtonText("SET RINGTONE")
                                .setCancelButtonText("CANCEL")
                                .setPlaySampleWhileSelection(true)
                                .setListener(new RingtonePickedListener() {
                                    @Override
                                    public void onRingtoneSelected(String name, Uri uri) {
                                        // URI and name are saved as a pair, so the label shown on
                                        // the next open matches the stored sound.
                                        prefs.putString(ringtoneUriKey, uri.toString());
                                        prefs.putString(ringtoneNameKey, name);
                                        theftSoundNameText.setText("" + name);
                                    }
                                });

                // Alarm, ringtone and notification sounds are all listed.
                builder.addRingtoneType(RingtoneManager.TYPE_ALARM);
                builder.addRingtoneType(RingtoneManager.TYPE_RINGTONE);
                builder.addRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
                builder.show();
            }
            // Re-enables the row 500 ms after the tap, whether or not the picker was shown.
            v.postDelayed(
                    this::reenableSoundClick,
                    500
            );
        } else if (v.getId() == R.id.layvibration) {

            // Vibration opens no dialog, so it takes no click lock.
            toggleVibration();

        } else if (v.getId() == R.id.layautostop) {
            // Same 500 ms lock as the delay row, so a quick second tap cannot stack auto-stop
            // dialogs.
            if (!clickEnabled) return;
            clickEnabled = false;
            toggleAutoStop();
            v.postDelayed(
                    this::reenableAutoStopClick,
                    500
            );


        } else if (v.getId() == R.id.layrepeatalarm) {
            // The repeat and ring-in-silent rows flip the stored AppSettings value and mirror it
            // on the checkbox. setChecked also fires the checkbox listener, which writes the same
            // value, so both paths agree.
            if (this.settings.isRepeatAlarm()) {
                this.repeatCheck.setChecked(false);
                this.settings.setRepeatAlarm(false);
            } else {
                this.repeatCheck.setChecked(true);
                this.settings.setRepeatAlarm(true);
            }
        } else if (v.getId() == R.id.layringsilet) {


            if (this.settings.isRingInSilent()) {
                this.ringInSilentCheck.setChecked(false);
                this.settings.setRingInSilent(false);
            } else {
                this.ringInSilentCheck.setChecked(true);
                this.settings.setRingInSilent(true);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lowbatterysettings_fbl);
        this.settings = new AppSettings(this);
        this.prefs = new SettingsStore(this);
        LinearLayout mAdViewLayout = (LinearLayout) findViewById(R.id.adsLayout);
        ShimmerFrameLayout mShimmerViewContainer = (ShimmerFrameLayout) findViewById(R.id.shimmerLayout);
        // The ad configuration may be null. The fallback variant is used only when the
        // configuration exists and getPreloadNativeAds returns 1; otherwise the plain banner call
        // runs. Both place a medium banner in adsLayout with the shimmer view.
        if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getPreloadNativeAds() == 1) {
            AdManager.showBannerAdWithFallback(
                    this,
                    AdSize.MEDIUM.name(),
                    mAdViewLayout,

                    mShimmerViewContainer,
                    false,
                    false
            );
        } else {
            AdManager.showBannerAd(
                    this,
                    AdSize.MEDIUM.name(),
                    mAdViewLayout,
                    mShimmerViewContainer,
                    false
            );
        }

        // Each row layout is the tap target. The checkboxes and text views inside it show state,
        // and this activity updates them from onClick.
        this.theftLayout = (LinearLayout) findViewById(R.id.laydifferenttheft);
        this.selectSoundLayout = (LinearLayout) findViewById(R.id.layselecttheftsound);
        LinearLayout repeatAlarmLayout = (LinearLayout) findViewById(R.id.layrepeatalarm);
        LinearLayout ringInSilentLayout = (LinearLayout) findViewById(R.id.layringsilet);
        LinearLayout vibrationLayout = (LinearLayout) findViewById(R.id.layvibration);
        LinearLayout layautostop = (LinearLayout) findViewById(R.id.layautostop);
        LinearLayout laydelay = (LinearLayout) findViewById(R.id.laydelay);
        this.theftSoundCheck = (CheckBox) findViewById(R.id.checkdifferenttheft);
        this.repeatCheck = (CheckBox) findViewById(R.id.checkrepeat);
        this.ringInSilentCheck = (CheckBox) findViewById(R.id.checkringinsilent);
        this.vibrationCheck = (CheckBox) findViewById(R.id.checkvibration);
        this.autoStopCheck = (CheckBox) findViewById(R.id.checkautostop);
        this.delayCheck = (CheckBox) findViewById(R.id.checkdelay);
        this.theftSoundNameText = (TextView) findViewById(R.id.tvtheftsoundname);
        this.vibrationText = (TextView) findViewById(R.id.tvvibration);
        this.autoStopText = (TextView) findViewById(R.id.tvautostop);
        this.delayText = (TextView) findViewById(R.id.tvdelay);
        ((ImageView) findViewById(R.id.ivback)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Activity_lowbatterysetting_FBL.this.onBackPressed();
            }
        });
        this.theftLayout.setOnClickListener(this);
        this.selectSoundLayout.setOnClickListener(this);
        repeatAlarmLayout.setOnClickListener(this);
        ringInSilentLayout.setOnClickListener(this);
        vibrationLayout.setOnClickListener(this);
        layautostop.setOnClickListener(this);
        laydelay.setOnClickListener(this);
        // Sound defaults to enabled when no preference exists yet. The two branches mirror the two
        // paths of the sound row in onClick.
        if (this.prefs.getBooleanOrDefault("lowbattery_soundenable", true)) {
            this.theftSoundNameText.setText(this.prefs.getString(ringtoneNameKey).isEmpty() ? "Default" : this.prefs.getString(ringtoneNameKey));
            this.selectSoundLayout.setAlpha(1.0f);
            this.theftSoundCheck.setChecked(true);
            theftSoundEnabled = true;
        } else {
            this.theftSoundNameText.setText(this.settings.getRingtoneName().isEmpty() ? "Default" : "" + this.settings.getRingtoneName());
            this.selectSoundLayout.setAlpha(0.5f);
            this.theftSoundCheck.setChecked(false);
            theftSoundEnabled = false;
        }
        // State is applied before the listeners are attached, so restoring the checkboxes here
        // writes nothing back.
        if (this.settings.isRingInSilent()) {
            this.ringInSilentCheck.setChecked(true);
        } else {
            this.ringInSilentCheck.setChecked(false);
        }
        this.ringInSilentCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Activity_lowbatterysetting_FBL.this.settings.setRingInSilent(isChecked);
            }
        });
        // The vibration label and box both read the same key, and toggleVibration later changes
        // both together.
        this.vibrationText.setText(this.prefs.getBoolean("lowbattery_vibration") ? getResources().getString(R.string.vibrate_on) : getResources().getString(R.string.vibrate_off));
        this.vibrationCheck.setChecked(this.prefs.getBoolean("lowbattery_vibration"));
        this.vibrationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Activity_lowbatterysetting_FBL.this.prefs.putBoolean("lowbattery_vibration", isChecked);
            }
        });
        if (this.settings.isRepeatAlarm()) {
            this.repeatCheck.setChecked(true);
        } else {
            this.repeatCheck.setChecked(false);
        }
        this.repeatCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Activity_lowbatterysetting_FBL.this.settings.setRepeatAlarm(isChecked);
            }
        });
        // The delay label is built from the stored seconds only when delay is enabled. For
        // example, a stored 10 gives "Alarm starts after 10 second(s)".
        if (this.prefs.getBoolean("lowalarm_delay_enable")) {
            TextView textView = this.delayText;
            StringBuilder sb = new StringBuilder();
            sb.append("Alarm starts after ");
            sb.append(this.prefs.getInt("lowalarm_delay_num"));
            sb.append(" second(s)");
            textView.setText(sb.toString());
        } else {
            this.delayText.setText("Off");
        }
        this.delayCheck.setChecked(this.prefs.getBoolean("lowalarm_delay_enable"));
        // Checking the box by any route except the dialog's OK opens the picker. OK sets
        // delayActive true before setChecked(true), so this listener sees the flag, clears it and
        // returns without reopening the dialog. Unchecking writes the disabled flag.
        this.delayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Activity_lowbatterysetting_FBL activity_lowbatterysetting_FBL = Activity_lowbatterysetting_FBL.this;
                    if (!activity_lowbatterysetting_FBL.delayActive) {
                        activity_lowbatterysetting_FBL.showDelayDialog();
                        Activity_lowbatterysetting_FBL.this.delayActive = false;
                        return;
                    }
                    activity_lowbatterysetting_FBL.delayActive = false;
                    return;
                }
                Activity_lowbatterysetting_FBL.this.delayCheck.setChecked(false);
                Activity_lowbatterysetting_FBL.this.prefs.putBoolean("lowalarm_delay_enable", false);
            }
        });
        // Same as the delay label: a stored 5 with auto-stop enabled reads "Alarm stops after 5
        // minute(s)".
        if (this.prefs.getBoolean(autoStopEnableKey)) {
            TextView textView2 = this.autoStopText;
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Alarm stops after ");
            sb2.append(this.prefs.getInt(autoStopMinuteKey));
            sb2.append(" minute(s)");
            textView2.setText(sb2.toString());
        } else {
            this.autoStopText.setText("Off");
        }
        this.autoStopCheck.setChecked(this.prefs.getBoolean(autoStopEnableKey));
        // Same flag handshake as the delay box, using autoStopActive and the auto-stop dialog.
        this.autoStopCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Activity_lowbatterysetting_FBL activity_lowbatterysetting_FBL = Activity_lowbatterysetting_FBL.this;
                    if (!activity_lowbatterysetting_FBL.autoStopActive) {
                        activity_lowbatterysetting_FBL.showAutoStopDialog();
                        Activity_lowbatterysetting_FBL.this.autoStopActive = false;
                        return;
                    }
                    activity_lowbatterysetting_FBL.autoStopActive = false;
                    return;
                }
                Activity_lowbatterysetting_FBL.this.autoStopCheck.setChecked(false);
                Activity_lowbatterysetting_FBL.this.prefs.putBoolean(Activity_lowbatterysetting_FBL.autoStopEnableKey, false);
            }
        });
    }


    /**
     * Builds a fresh number-picker dialog for the start delay. The picker's range is not set here,
     * so it comes from the dialog layout, and delaySeconds is seeded from whatever value the
     * picker opens on. Cancel stores the delay as disabled and resets the box and label. OK stores
     * both the flag and the seconds.
     */
    public void showDelayDialog() {
        this.dialog = new Dialog(this);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.dialog_number_picker_fbl);
        NumberPicker numberPicker = (NumberPicker) this.dialog.findViewById(R.id.number_picker);
        this.delaySeconds = numberPicker.getValue();
        TextView delayFormatterText = (TextView) this.dialog.findViewById(R.id.tvformatter);
        delayFormatterText.setText("Second(s)");
        this.okButton = (Button) this.dialog.findViewById(R.id.btn_ok);
        this.cancelButton = (Button) this.dialog.findViewById(R.id.btn_cancel);
        this.dialogTitle = (TextView) this.dialog.findViewById(R.id.tv_select_full_battery);
        this.dialogTitle.setVisibility(View.VISIBLE);
        this.dialogTitle.setText("Alarm Delay");
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Activity_lowbatterysetting_FBL.this.prefs.putBoolean("lowalarm_delay_enable", false);
                Activity_lowbatterysetting_FBL.this.delayActive = false;
                Activity_lowbatterysetting_FBL.this.delayCheck.setChecked(false);
                Activity_lowbatterysetting_FBL.this.dialog.cancel();
                Activity_lowbatterysetting_FBL.this.delayText.setText("Off");
            }
        });
        // The dialog is shown before the change and OK listeners are attached. They are set within
        // the same main-thread call, so no tap can be handled in between.
        this.dialog.show();
        // delaySeconds starts at the value the picker opens on and follows each change, so OK
        // stores the value shown.
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Activity_lowbatterysetting_FBL.this.delaySeconds = newVal;
            }
        });
        // OK cancels the dialog first, then sets delayActive so that the following
        // setChecked(true) is recognised by the checkbox listener and does not open a second
        // dialog.
        this.okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Activity_lowbatterysetting_FBL.this.dialog.cancel();
                Activity_lowbatterysetting_FBL.this.delayActive = true;
                Activity_lowbatterysetting_FBL.this.delayCheck.setChecked(true);
                Activity_lowbatterysetting_FBL.this.prefs.putBoolean("lowalarm_delay_enable", true);
                Activity_lowbatterysetting_FBL.this.prefs.putInt("lowalarm_delay_num", Activity_lowbatterysetting_FBL.this.delaySeconds);
                Activity_lowbatterysetting_FBL.this.delayText.setText("Alarm starts after " + Activity_lowbatterysetting_FBL.this.delaySeconds + " second(s)");
            }
        });
    }


    /**
     * Uses the same dialog layout as the delay picker, limited to 1..60 minutes and reset to 1 on
     * every open. autoStopMinutes therefore starts at 1 even if a larger value was saved earlier.
     */
    public void showAutoStopDialog() {
        this.dialog = new Dialog(this);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.dialog_number_picker_fbl);
        NumberPicker numberPicker = (NumberPicker) this.dialog.findViewById(R.id.number_picker);
        numberPicker.setMaxValue(60);
        numberPicker.setMinValue(1);
        numberPicker.setValue(1);
        this.autoStopMinutes = numberPicker.getValue();
        TextView delayFormatterText = (TextView) this.dialog.findViewById(R.id.tvformatter);
        delayFormatterText.setText("Minute(s)");
        this.okButton = (Button) this.dialog.findViewById(R.id.btn_ok);
        this.cancelButton = (Button) this.dialog.findViewById(R.id.btn_cancel);
        this.dialogTitle = (TextView) this.dialog.findViewById(R.id.tv_select_full_battery);
        this.dialogTitle.setVisibility(View.VISIBLE);
        this.dialogTitle.setText("Auto Stop Alarm");
        // Cancel turns auto-stop off: the stored flag, box and label are all reset, and the saved
        // minute count is left as it was.
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Activity_lowbatterysetting_FBL.this.prefs.putBoolean(Activity_lowbatterysetting_FBL.autoStopEnableKey, false);
                Activity_lowbatterysetting_FBL.this.autoStopActive = false;
                Activity_lowbatterysetting_FBL.this.autoStopCheck.setChecked(false);
                Activity_lowbatterysetting_FBL.this.dialog.cancel();
                Activity_lowbatterysetting_FBL.this.autoStopText.setText("Off");
            }
        });
        this.dialog.show();
        // Tracks every scroll. For example, moving the picker from 1 to 15 leaves autoStopMinutes
        // at 15, which OK then stores and shows as "Alarm stops after 15 minute(s)".
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Activity_lowbatterysetting_FBL.this.autoStopMinutes = newVal;
            }
        });
        // Same order as the delay OK: set autoStopActive before checking the box so the listener
        // does not reopen the picker.
        this.okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Activity_lowbatterysetting_FBL.this.dialog.cancel();
                Activity_lowbatterysetting_FBL.this.autoStopActive = true;
                Activity_lowbatterysetting_FBL.this.autoStopCheck.setChecked(true);
                Activity_lowbatterysetting_FBL.this.prefs.putBoolean(Activity_lowbatterysetting_FBL.autoStopEnableKey, true);
                Activity_lowbatterysetting_FBL.this.prefs.putInt(Activity_lowbatterysetting_FBL.autoStopMinuteKey, Activity_lowbatterysetting_FBL.this.autoStopMinutes);
                Activity_lowbatterysetting_FBL.this.autoStopText.setText("Alarm stops after " + Activity_lowbatterysetting_FBL.this.autoStopMinutes + " minute(s)");
            }
        });
    }

    /**
     * Flips vibration from the box's current state and updates the box, stored flag and label
     * together. setChecked also fires the vibration listener, which writes the same value.
     */
    public void toggleVibration() {
        if (!this.vibrationCheck.isChecked()) {
            this.vibrationCheck.setChecked(true);
            this.prefs.putBoolean("lowbattery_vibration", true);
            this.vibrationText.setText(getResources().getString(R.string.vibrate_on));
            return;
        }
        this.vibrationCheck.setChecked(false);
        this.prefs.putBoolean("lowbattery_vibration", false);
        this.vibrationText.setText(getResources().getString(R.string.vibrate_off));
    }


}
