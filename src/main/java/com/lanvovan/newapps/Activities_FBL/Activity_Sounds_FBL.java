/*
 * Settings screen for the full-battery alarm's sounds. Every row tap goes through one click
 * handler, which flips a checkbox, opens a dialog or moves to another screen. Each choice is
 * written at once to SettingsStore or AppSettings and echoed in a summary label. onCreate must run
 * first: it creates both stores, binds every view field, and restores labels and checkboxes from
 * saved values before attaching change listeners. The number, list and volume dialogs share the
 * okButton, cancelButton and titleView fields, so each opening replaces what the last one left
 * there. A clickAllowed flag with a 500 ms delayed reset stops quick double taps from opening two
 * dialogs.
 */
package com.lanvovan.newapps.Activities_FBL;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvovan.newapps.BaseActivity;
import com.lanvovan.newapps.Activities_FBL.Activity_lowbatterysetting_FBL;
import com.lanvovan.newapps.Activities_FBL.Activity_theftsetting_FBL;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.shawnlin.numberpicker.NumberPicker;
import com.shiv.batterychargeralarm.R;
import settings.AppSettings;
import settings.AlarmConstants;
import app.storage.SettingsStore;
import app.ui.adapter.FullBatteryOptionAdapter;
import model.BatteryOption;
import ringtone.RingtonePicker;
import ringtone.RingtonePickedListener;
import utils.ActivityUtils;
import adtypes.AdSize;
import ads2.AdManager;
import loader.ContentCursorLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so every row registered in onCreate reports to onClick,
 * which tells rows apart by view id.
 */
public class Activity_Sounds_FBL extends BaseActivity implements View.OnClickListener {

    /**
     * Keys under which SettingsStore holds the delay, auto-stop, volume and muted-hour values.
     * ALARM_EXTRA_TIME_KEY stores the list index chosen in showExtraTimePicker, not a time amount.
     */
    public static String ALARM_EXTRA_TIME_KEY = "alarmextratime";
    public static String ALARM_DELAY_NUM_KEY = "alarmdelaynum";
    public static String ALARM_DELAY_ENABLE_KEY = "alarmdelayenable";
    public static String AUTO_STOP_MINUTE_KEY = "AUTOstopminute";
    public static String AUTO_STOP_ENABLE_KEY = "AUTOstopenable";
    public static String ALARM_VOL_LEVEL_KEY = "alarmvollevel";
    public static String THEFT_VOL_LEVEL_KEY = "theftvollevel";
    public static String LOW_VOL_LEVEL_KEY = "lowvollevel";
    public static String MUTED_START_HOUR_KEY = "MUTED_START_HOUR";
    public static String MUTED_END_HOUR_KEY = "MUTED_END_HOUR";
    /**
     * Rebuilt on each showExtraTimePicker call from the listExtratimeArray resource, one
     * unselected BatteryOption per label, so adapter positions match indexes in the string array.
     */
    public ArrayList<BatteryOption> extraTimeItems = new ArrayList<>();
    public List<String> extraTimeLabels = new ArrayList<>();
    /**
     * Each opening of a picker sets these to the value it shows; OK stores the value last scrolled
     * to.
     */
    public int delaySeconds = 1;
    public int autoStopMinutes = 1;
    /**
     * These start at the stored hours when showMutedHoursPicker opens; a pair of 0 and 0 means
     * muting is off.
     */
    public int mutedStartHour = 0;
    public int mutedEndHour = 0;
    /**
     * A picker's OK sets this true just before checking the box, so the checkbox listener from
     * onCreate sees the change came from the picker and does not open the picker again. That
     * listener then sets it back to false.
     */
    public boolean delayEnabled = false;
    public boolean autoStopEnabled = false;
    /**
     * Shared cancel handler that acts on whatever dialog pickerDialog holds when tapped; it is
     * attached only to the extra-time dialog.
     */
    public View.OnClickListener cancelPickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Activity_Sounds_FBL.this.pickerDialog.cancel();
        }
    };
    /**
     * Kept apart from pickerDialog so the volume handlers close only this dialog.
     */
    public Dialog volumeDialog;
    public CheckBox autoStopCheck;
    public CheckBox alarmDelayCheck;
    /**
     * Reassigned by each dialog as it opens, so these always point at the buttons of the last
     * dialog shown.
     */
    public Button okButton;
    public Button cancelButton;
    public Dialog pickerDialog;
    public RecyclerView pickerList;
    public FullBatteryOptionAdapter extraTimeAdapter;
    public TextView titleView;
    /**
     * Current ringtone handed to the picker builder in onClick; null when AppSettings holds an
     * empty URI string.
     */
    public Uri ringtoneUri;
    /**
     * Set from resolveFilePath; when non-empty it, not the display name, is stored as the ringtone
     * name.
     */
    public String ringtonePath;
    public CheckBox repeatCheck;
    public CheckBox ringInSilentCheck;
    public CheckBox vibrationCheck;
    public TextView ringNameView;
    public TextView vibrationView;
    public TextView extraTimeView;
    public TextView autoStopView;
    public TextView alarmDelayView;
    public SettingsStore prefs;
    public AppSettings alarmSettings;
    public TextView mutedHoursView;
    public AudioManager audioManager;

    // Blocks repeated taps until the delayed re-enable runs
    public boolean clickAllowed = true;

    /**
     * OK handler of the volume dialog. The seek bar listeners have already written each level, so
     * closing is all that remains.
     */
    private void dismissVolumeDialog(View view) {
        volumeDialog.cancel();
    }

    /**
     * Each enable*Click method is the 500 ms delayed callback that onClick posts for one row. They
     * all clear the same flag, so whichever callback runs unblocks every row.
     */
    private void enableRingtoneClick() {
        clickAllowed = true;
    }

    private void enableExtraTimeClick() {
        clickAllowed = true;
    }

    private void enableAutoStopClick() {
        clickAllowed = true;
    }

    private void enableDelayClick() {
        clickAllowed = true;
    }

    private void enableMuteClick() {
        clickAllowed = true;
    }

    private void enableVolumeClick() {
        clickAllowed = true;
    }

    // Restores the levels that were stored when the dialog was opened
    private void saveVolumeLevels(int alarmLevel, int theftLevel, int lowLevel, View view) {
        // Called from Cancel with the levels read when showVolumePicker opened. Every drag has
        // already saved a new level, so writing these back is what undoes the drags.
        prefs.putInt(ALARM_VOL_LEVEL_KEY, alarmLevel);
        prefs.putInt(THEFT_VOL_LEVEL_KEY, theftLevel);
        prefs.putInt(LOW_VOL_LEVEL_KEY, lowLevel);
        volumeDialog.cancel();
    }


    /**
     * Builds a fresh number-picker dialog each time. Back and outside touches cannot dismiss it,
     * so only OK or Cancel closes it, and both change the saved delay state.
     */
    public void showDelayPicker() {
        pickerDialog = new Dialog(this, R.style.ThemeWithCorners2);
        pickerDialog.setContentView(R.layout.dialog_number_picker_fbl);
        pickerDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pickerDialog.setCanceledOnTouchOutside(false);
        pickerDialog.setCancelable(false);

        NumberPicker numberPicker = (NumberPicker) pickerDialog.findViewById(R.id.number_picker);
        // No range or start value is set here, so the first value comes from the picker as the
        // layout defines it. delaySeconds starts there, so OK without scrolling stores what is
        // shown.
        delaySeconds = numberPicker.getValue();
        ((TextView) pickerDialog.findViewById(R.id.tvformatter)).setText("Second(s)");

        okButton = (Button) pickerDialog.findViewById(R.id.btn_ok);
        cancelButton = (Button) pickerDialog.findViewById(R.id.btn_cancel);

        // The title view id is shared by the dialog layouts used here, so each show method sets
        // its own heading.
        titleView = (TextView) pickerDialog.findViewById(R.id.tv_select_full_battery);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("Alarm Delay");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel turns the delay fully off: flag false, count 0, checkbox unchecked.
                // Unchecking also fires the checkbox listener, which writes the same false flag
                // again.
                prefs.putBoolean(ALARM_DELAY_ENABLE_KEY, false);
                prefs.putInt(ALARM_DELAY_NUM_KEY, 0);
                delayEnabled = false;
                alarmDelayCheck.setChecked(false);
                pickerDialog.cancel();
                alarmDelayView.setText("Off");
            }
        });

        // The dialog is shown before the value listener is attached; this method runs on the UI
        // thread, so no user scroll can arrive in between.
        pickerDialog.show();
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                delaySeconds = newVal;
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // delayEnabled is set true before setChecked(true), so the onCreate checkbox
                // listener takes its picker-result branch and does not reopen this dialog.
                // Example: scrolling to 5 and tapping OK stores 5 and shows "Alarm starts after 5
                // second(s)".
                pickerDialog.cancel();
                delayEnabled = true;
                alarmDelayCheck.setChecked(true);
                prefs.putBoolean(ALARM_DELAY_ENABLE_KEY, true);
                prefs.putInt(ALARM_DELAY_NUM_KEY, delaySeconds);
                alarmDelayView.setText("Alarm starts after " + delaySeconds + " second(s)");
            }
        });
    }


    /**
     * Same flow as showDelayPicker, but for auto-stop minutes. The range is fixed here, and Cancel
     * turns the feature off while keeping the stored minute count.
     */
    public void showAutoStopPicker() {
        pickerDialog = new Dialog(this, R.style.ThemeWithCorners2);
        pickerDialog.setContentView(R.layout.dialog_number_picker_fbl);
        pickerDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pickerDialog.setCanceledOnTouchOutside(false);
        pickerDialog.setCancelable(false);

        NumberPicker numberPicker = (NumberPicker) pickerDialog.findViewById(R.id.number_picker);
        // Auto stop accepts 1 to 60 minutes. The picker always opens at 1, and so does
        // autoStopMinutes, which OK stores.
        numberPicker.setMaxValue(60);
        numberPicker.setMinValue(1);
        numberPicker.setValue(1);
        autoStopMinutes = numberPicker.getValue();
        ((TextView) pickerDialog.findViewById(R.id.tvformatter)).setText("Minute(s)");

        okButton = (Button) pickerDialog.findViewById(R.id.btn_ok);
        cancelButton = (Button) pickerDialog.findViewById(R.id.btn_cancel);

        titleView = (TextView) pickerDialog.findViewById(R.id.tv_select_full_battery);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("Auto Stop Alarm");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.putBoolean(AUTO_STOP_ENABLE_KEY, false);
                autoStopEnabled = false;
                autoStopCheck.setChecked(false);
                pickerDialog.cancel();
                autoStopView.setText("Off");
            }
        });

        pickerDialog.show();
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                autoStopMinutes = newVal;
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickerDialog.cancel();
                // autoStopEnabled goes true before the box is checked, so its listener does not
                // open a second picker. Example: OK at 15 stores 15 and shows "Alarm stops after
                // 15 minute(s)".
                autoStopEnabled = true;
                autoStopCheck.setChecked(true);
                prefs.putBoolean(AUTO_STOP_ENABLE_KEY, true);
                prefs.putInt(AUTO_STOP_MINUTE_KEY, autoStopMinutes);
                autoStopView.setText("Alarm stops after " + autoStopMinutes + " minute(s)");
            }
        });
    }

    /**
     * Lists the extra-time labels from listExtratimeArray in a RecyclerView. The adapter's
     * selected position is what gets stored, and position 0 means ringing as soon as the charge is
     * full.
     */
    public void showExtraTimePicker() {
        pickerDialog = new Dialog(this, R.style.ThemeWithCorners2);
        pickerDialog.setContentView(R.layout.dialog_select_battery_percentage_fbl);
        pickerDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pickerDialog.setCanceledOnTouchOutside(false);
        pickerDialog.setCancelable(false);

        pickerList = (RecyclerView) pickerDialog.findViewById(R.id.recycleview_list);
        okButton = (Button) pickerDialog.findViewById(R.id.btn_ok);
        cancelButton = (Button) pickerDialog.findViewById(R.id.btn_cancel);

        titleView = (TextView) pickerDialog.findViewById(R.id.tv_select_full_battery);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("Select Extra Time");

        // Cancel only closes the dialog, leaving the stored extra time as it was.
        cancelButton.setOnClickListener(this.cancelPickerListener);

        // Cleared before refilling because the list field outlives each dialog; without this, a
        // second opening would show every label twice.
        extraTimeItems.clear();
        extraTimeLabels = Arrays.asList(getResources().getStringArray(R.array.listExtratimeArray));

        for (String label : extraTimeLabels) {
            extraTimeItems.add(new BatteryOption(label, false));
        }

        // Every item starts unselected; the OK handler reads the user's row back through
        // getSelectedPosition.
        extraTimeAdapter = new FullBatteryOptionAdapter(this, extraTimeItems, false);
        pickerList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        pickerList.setItemAnimator(new DefaultItemAnimator());
        pickerList.setAdapter(extraTimeAdapter);
        pickerDialog.show();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickerDialog.dismiss();
                // Position 0 is treated as no wait. Example: selecting position 2 stores 2 and
                // puts the array's label at index 2 into "Wait for ... after full charged".
                if (extraTimeAdapter.getSelectedPosition() == 0) {
                    extraTimeView.setText("Alarm will alert immediately");
                    prefs.putInt(ALARM_EXTRA_TIME_KEY, 0);
                } else {
                    extraTimeView.setText("Wait for " + extraTimeItems.get(extraTimeAdapter.getSelectedPosition()).getTitle() + " after full charged");
                    prefs.putInt(ALARM_EXTRA_TIME_KEY, extraTimeAdapter.getSelectedPosition());
                }
                // AppSettings receives the index as well as SettingsStore, and onCreate rebuilds
                // the label from the AppSettings copy, so both must stay in step.
                alarmSettings.setExtraTime(extraTimeAdapter.getSelectedPosition());
            }
        });

        // Brings the stored index into view once the dialog is showing; that index must lie inside
        // the array.
        pickerList.scrollToPosition(alarmSettings.getExtraTime());
    }

    /**
     * Two wheels pick the start and end hour of the muted window. No range is set here, so it
     * comes from the dialog_number_picker2 layout.
     */
    public void showMutedHoursPicker() {
        pickerDialog = new Dialog(this, R.style.ThemeWithCorners2);
        pickerDialog.setContentView(R.layout.dialog_number_picker2);
        pickerDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pickerDialog.setCanceledOnTouchOutside(false);
        pickerDialog.setCancelable(false);

        NumberPicker startHour = (NumberPicker) pickerDialog.findViewById(R.id.number_picker);
        NumberPicker endHour = (NumberPicker) pickerDialog.findViewById(R.id.number_picker2);

        // The wheels open at the saved hours, so OK without scrolling rewrites the same pair.
        startHour.setValue(prefs.getInt(MUTED_START_HOUR_KEY));
        endHour.setValue(prefs.getInt(MUTED_END_HOUR_KEY));
        mutedStartHour = startHour.getValue();
        mutedEndHour = endHour.getValue();

        okButton = (Button) pickerDialog.findViewById(R.id.btn_ok);
        cancelButton = (Button) pickerDialog.findViewById(R.id.btn_cancel);

        titleView = (TextView) pickerDialog.findViewById(R.id.tv_select_full_battery);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("Muted Alarm Hours");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves both stored hours and the label untouched.
                pickerDialog.cancel();
            }
        });

        pickerDialog.show();
        // The fields start at the stored hours the wheels show, and the listeners follow each
        // scroll, so OK saves what the wheels show.
        startHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                mutedStartHour = newVal;
            }
        });

        endHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                mutedEndHour = newVal;
            }
        });


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both hours are saved even when equal; only the label treats 0 and 0 as off, as
                // onCreate does. Example: start 22 and end 6 shows "No alarm between: 22h - 6h".
                pickerDialog.cancel();
                prefs.putInt(MUTED_START_HOUR_KEY, mutedStartHour);
                prefs.putInt(MUTED_END_HOUR_KEY, mutedEndHour);
                if (mutedStartHour == 0 && mutedEndHour == 0) {
                    mutedHoursView.setText("Off");
                } else {
                    mutedHoursView.setText("No alarm between: " + mutedStartHour + "h - " + mutedEndHour + "h");
                }
            }
        });

    }

    @SuppressLint("SetTextI18n")
    public void showVolumePicker() {
        volumeDialog = new Dialog(this, R.style.ThemeWithCorners2);
        volumeDialog.setContentView(R.layout.dialog_volume_level_fbl);
        volumeDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        volumeDialog.setCanceledOnTouchOutside(false);
        volumeDialog.setCancelable(false);
        // A transparent window background means only the layout's own background is drawn.
        volumeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View alarmSeek = volumeDialog.findViewById(R.id.seelalarmvol);
        SeekBar alarmSeek1 = (SeekBar) alarmSeek;
        View theftSeek = volumeDialog.findViewById(R.id.seektheftvol);
        SeekBar theftSeek1 = (SeekBar) theftSeek;
        View lowSeek = volumeDialog.findViewById(R.id.seeklowvol);
        SeekBar lowSeek1 = (SeekBar) lowSeek;

        View alarmLevel = volumeDialog.findViewById(R.id.tvseekalarmlevel);
        TextView alarmLevel1 = (TextView) alarmLevel;
        View theftLevel = volumeDialog.findViewById(R.id.tvtheftlevel);
        TextView theftLevel1 = (TextView) theftLevel;
        View lowLevel = volumeDialog.findViewById(R.id.tvlowlevel);
        TextView lowLevel1 = (TextView) lowLevel;

        // Captured as final so the Cancel lambda can restore them after the user has dragged the
        // bars.
        final int alarmSoundLevel = prefs.getMusicVolume(ALARM_VOL_LEVEL_KEY);
        final int theftSoundLevel = prefs.getRingVolume(THEFT_VOL_LEVEL_KEY);
        final int lowSoundLevel = prefs.getNotificationVolume(LOW_VOL_LEVEL_KEY);

        AudioManager audioManager = this.audioManager;
        // All three bars take their maximum from STREAM_ALARM. Without an AudioManager, the bars
        // keep whatever maximum the layout gives them.
        if (audioManager != null) {
            alarmSeek1.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
            theftSeek1.setMax(this.audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
            lowSeek1.setMax(this.audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        }
        // A stored level of 0 or less counts as unset and opens at the stream maximum, or at 7 (5
        // for low battery) when there is no AudioManager. Example: stored 0 with a maximum of 7
        // shows "Level : 7".
        alarmSeek1.setProgress(alarmSoundLevel > 0 ? alarmSoundLevel : this.audioManager != null ? this.audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) : 7);
        alarmLevel1.setText("Level : " + alarmSeek1.getProgress());

        theftSeek1.setProgress(theftSoundLevel > 0 ? theftSoundLevel : this.audioManager != null ? this.audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) : 7);
        theftLevel1.setText("Level : " + theftSeek1.getProgress());

        lowSeek1.setProgress(lowSoundLevel > 0 ? lowSoundLevel : this.audioManager != null ? this.audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) : 5);
        lowLevel1.setText("Level : " + lowSeek1.getProgress());

        // Listeners are attached only after the starting progress is set, so opening the dialog
        // does not write the defaults back to storage. Every later move is saved at once.
        alarmSeek1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                Activity_Sounds_FBL.this.prefs.putInt(ALARM_VOL_LEVEL_KEY, progress);
                alarmLevel1.setText("Level : " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        theftSeek1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                Activity_Sounds_FBL.this.prefs.putInt(THEFT_VOL_LEVEL_KEY, progress);
                theftLevel1.setText("Level : " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        lowSeek1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                Activity_Sounds_FBL.this.prefs.putInt(LOW_VOL_LEVEL_KEY, progress);
                lowLevel1.setText("Level : " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The Activity reference is captured for the lambdas that route Cancel to saveVolumeLevels
        // and OK to dismissVolumeDialog.
        View okBtn = volumeDialog.findViewById(R.id.btn_ok);
        okButton = (Button) okBtn;
        Activity_Sounds_FBL activity = this;
        View cancelBtn1 = volumeDialog.findViewById(R.id.btn_cancel);
        cancelButton = (Button) cancelBtn1;
        cancelButton.setOnClickListener(view -> activity.saveVolumeLevels(alarmSoundLevel, theftSoundLevel, lowSoundLevel, view));
        okButton.setOnClickListener(view -> activity.dismissVolumeDialog(view));
        volumeDialog.show();
    }

    /**
     * Flips the checkbox and the setting together. The checkbox listener from onCreate writes the
     * same value again, so the two writes agree.
     */
    public void toggleRingInSilent() {
        if (!ringInSilentCheck.isChecked()) {
            ringInSilentCheck.setChecked(true);
            alarmSettings.setRingInSilent(true);
            return;
        }
        ringInSilentCheck.setChecked(false);
        alarmSettings.setRingInSilent(false);
    }

    /**
     * Same as toggleRingInSilent, plus the on/off label; the checkbox listener also updates that
     * label.
     */
    public void toggleVibration() {
        if (!vibrationCheck.isChecked()) {
            vibrationCheck.setChecked(true);
            alarmSettings.setVibrate(true);
            vibrationView.setText(getResources().getString(R.string.vibrate_on));
            return;
        }
        vibrationCheck.setChecked(false);
        alarmSettings.setVibrate(false);
        vibrationView.setText(getResources().getString(R.string.vibrate_off));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                // The picked URI goes into the static AlarmConstants.ringtoneUri as well as
                // AppSettings, so that static always holds the latest pick.
                AlarmConstants.ringtoneUri = (Uri) data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
                // Any exception here or from the cursor below skips the rest and is only logged,
                // leaving the earlier name and URI in AppSettings.
                ringtonePath = resolveFilePath(data.getData());
                if (AlarmConstants.ringtoneUri != null) {
                    alarmSettings.setRingtoneUri(AlarmConstants.ringtoneUri.toString());
                    Cursor cursorQuery = getContentResolver().query(AlarmConstants.ringtoneUri, null, null, null, null);
                    if (cursorQuery != null) {
                        cursorQuery.moveToFirst();
                        // The stored name prefers the file path when one was found. The label
                        // shows the display name up to its first dot; for example, "chime.ogg"
                        // shows "chime".
                        String displayName = cursorQuery.getString(cursorQuery.getColumnIndex("_display_name"));
                        if (displayName != null) {
                            String[] nameParts = displayName.split("\\.");
                            if (!TextUtils.isEmpty(ringtonePath)) {
                                alarmSettings.setRingtoneName(ringtonePath);
                            } else {
                                alarmSettings.setRingtoneName(displayName);
                            }
                            ringNameView.setText(nameParts[0] + "");
                        }
                        cursorQuery.close();
                    }
                } else {
                    // A null picked URI is saved as an empty string, which onClick later turns
                    // back into a null current ringtone.
                    alarmSettings.setRingtoneName("Default Ringtone");
                    ringNameView.setText("Default Ringtone");
                    alarmSettings.setRingtoneUri("");
                }
            } catch (Exception e) {
                Log.e("ActivitySetting", "onActivityResult: " + e.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back, whether from the system or from the header arrow wired in onCreate, goes through
        // ActivityUtils.handleBackPress instead of finishing directly.
        ActivityUtils.handleBackPress(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layalarmdelay:
                // A checked delay is turned off on the spot, and its count is zeroed. Only an
                // unchecked delay opens the picker and uses the tap guard.
                if (alarmDelayCheck.isChecked()) {
                    alarmDelayCheck.setChecked(false);
                    prefs.putBoolean(ALARM_DELAY_ENABLE_KEY, false);
                    prefs.putInt(ALARM_DELAY_NUM_KEY, 0);
                    alarmDelayView.setText("Off");
                } else {
                    if (!clickAllowed) return;
                    clickAllowed = false;
                    showDelayPicker();
                    Activity_Sounds_FBL activity = this;
                    // The re-enable is posted on the tapped row's view, so it runs on the UI
                    // thread after 500 ms.
                    view.postDelayed(() -> activity.enableDelayClick(), 500L);
                    break;
                }
                break;
            case R.id.layalarmsound: {
                if (!clickAllowed) return;
                clickAllowed = false;
                // An empty stored URI becomes null, so the picker opens with no current ringtone
                // rather than parsing an empty string.
                if (alarmSettings.getRingtoneUri().isEmpty()) {
                    ringtoneUri = null;
                } else {
                    ringtoneUri = Uri.parse(alarmSettings.getRingtoneUri());
                }

                // Picks from this builder arrive here, not in onActivityResult. The URI string and
                // name are saved, and the name is shown as is.
                RingtonePickedListener ringtonePickedListener = new RingtonePickedListener() {
                    @Override
                    public void onRingtoneSelected(String name, Uri uri) {
                        alarmSettings.setRingtoneUri(uri.toString());
                        alarmSettings.setRingtoneName(name);
                        ringNameView.setText("" + name);
                    }
                };
                RingtonePicker.RingtonePickerBuilder builder = new RingtonePicker.RingtonePickerBuilder(this, getSupportFragmentManager()).setTitle("Select ringtone").setCurrentRingtoneUri(ringtoneUri).displayDefaultRingtone(true).displaySilentRingtone(true).setPositiveButtonText("SET RINGTONE").setCancelButtonText("CANCEL").setPlaySampleWhileSelection(true).setListener(ringtonePickedListener);
                // Notification, ringtone and alarm sounds are all offered.
                builder.addRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
                builder.addRingtoneType(RingtoneManager.TYPE_RINGTONE);
                builder.addRingtoneType(RingtoneManager.TYPE_ALARM);
                builder.show();
                Activity_Sounds_FBL activity = this;
                view.postDelayed(() -> activity.enableRingtoneClick(), 500L);
                break;
            }
            case R.id.layautostop: {
                if (!clickAllowed) return;
                clickAllowed = false;
                // toggleAutoStop decides between opening the picker and switching off.
                toggleAutoStop();
                Activity_Sounds_FBL activity = this;
                view.postDelayed(() -> activity.enableAutoStopClick(), 500L);
                break;
            }
            case R.id.layextratime: {
                if (!clickAllowed) return;
                clickAllowed = false;
                showExtraTimePicker();
                Activity_Sounds_FBL activity = this;
                view.postDelayed(() -> activity.enableExtraTimeClick(), 500L);
                break;
            }
            case R.id.laylowbattery:
                // Navigation to the low-battery and theft screens goes through AdManager, which is
                // handed the Intent to start.
                AdManager.navigateWithAppOpenAd(this, new Intent(this, Activity_lowbatterysetting_FBL.class));
                break;
            case R.id.laymutehours: {
                if (!clickAllowed) return;
                clickAllowed = false;
                showMutedHoursPicker();
                Activity_Sounds_FBL activity = this;
                view.postDelayed(() -> activity.enableMuteClick(), 500L);
                break;
            }
            case R.id.layrepeatalarm:
                // The row flips the saved value and the checkbox; the checkbox listener then
                // writes the same value again.
                if (alarmSettings.isRepeatAlarm()) {
                    alarmSettings.setRepeatAlarm(false);
                    repeatCheck.setChecked(false);
                } else {
                    alarmSettings.setRepeatAlarm(true);
                    repeatCheck.setChecked(true);
                }
                break;
            case R.id.layringsilet:
                toggleRingInSilent();
                break;
            case R.id.laytheftalarm:
                AdManager.navigateWithAppOpenAd(this, new Intent(this, Activity_theftsetting_FBL.class));
                break;
            case R.id.layvibration:
                toggleVibration();
                break;
            case R.id.layvolumelevels: {
                if (!clickAllowed) return;
                clickAllowed = false;
                showVolumePicker();
                Activity_Sounds_FBL activity = this;
                view.postDelayed(() -> activity.enableVolumeClick(), 500L);
                break;
            }
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sound_fbl);
        ((ImageView) findViewById(R.id.ivback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_Sounds_FBL.this.onBackPressed();
            }
        });
        // Both stores are created before any view is bound, because every restore step below reads
        // from them.
        prefs = new SettingsStore(this);
        alarmSettings = new AppSettings(this);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.adsLayout);
        // A preload flag of 1 in the ad config selects the banner call with a fallback; a missing
        // config or any other value uses the plain banner.
        if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getPreloadNativeAds() == 1) {
            AdManager.showBannerAdWithFallback(this, AdSize.MEDIUM.name(), linearLayout, (ShimmerFrameLayout) findViewById(R.id.shimmerLayout), false, false);
        } else {
            AdManager.showBannerAd(this, AdSize.MEDIUM.name(), linearLayout, (ShimmerFrameLayout) findViewById(R.id.shimmerLayout), false);
        }
        // The id passed to findViewById decides which row each listener serves.
        LinearLayout alarmSoundLayout = (LinearLayout) findViewById(R.id.layalarmsound);
        LinearLayout repeatAlarmLayout = (LinearLayout) findViewById(R.id.layrepeatalarm);
        LinearLayout ringInSilentLayout = (LinearLayout) findViewById(R.id.layringsilet);
        LinearLayout vibrationLayout = (LinearLayout) findViewById(R.id.layvibration);
        LinearLayout extraTimeLayout = (LinearLayout) findViewById(R.id.layextratime);
        LinearLayout autoStopLayout = (LinearLayout) findViewById(R.id.layautostop);
        LinearLayout alarmDelayLayout = (LinearLayout) findViewById(R.id.layalarmdelay);
        LinearLayout mutedHoursLayout = (LinearLayout) findViewById(R.id.laymutehours);
        LinearLayout theftAlarmLayout = (LinearLayout) findViewById(R.id.laytheftalarm);
        LinearLayout lowBatteryLayout = (LinearLayout) findViewById(R.id.laylowbattery);
        LinearLayout androidWearLayout = (LinearLayout) findViewById(R.id.layandroidwear);
        LinearLayout volumeLevelsLayout = (LinearLayout) findViewById(R.id.layvolumelevels);
        LinearLayout doNotStopLayout = (LinearLayout) findViewById(R.id.laydonotstop);
        LinearLayout connectionSettingLayout = (LinearLayout) findViewById(R.id.layconnectionsetting);
        // May stay null; showVolumePicker checks it before reading stream maxima.
        this.audioManager = (AudioManager) getSystemService("audio");
        View tvringnameId = findViewById(R.id.tvringname);
        this.ringNameView = (TextView) tvringnameId;
        View tvvibrationId = findViewById(R.id.tvvibration);
        this.vibrationView = (TextView) tvvibrationId;
        View tvextratimeId = findViewById(R.id.tvextratime);
        this.extraTimeView = (TextView) tvextratimeId;
        View tvautostopId = findViewById(R.id.tvautostop);
        this.autoStopView = (TextView) tvautostopId;
        View tvdelaytimeId = findViewById(R.id.tvdelaytime);
        this.alarmDelayView = (TextView) tvdelaytimeId;
        View tvmutedstsId = findViewById(R.id.tvmutedsts);
        this.mutedHoursView = (TextView) tvmutedstsId;

        View repeatCheckId = findViewById(R.id.checkrepeat);
        this.repeatCheck = (CheckBox) repeatCheckId;
        View ringInSilentCheckId = findViewById(R.id.checkringinsilent);
        this.ringInSilentCheck = (CheckBox) ringInSilentCheckId;
        View vibrationCheckId = findViewById(R.id.checkvibration);
        this.vibrationCheck = (CheckBox) vibrationCheckId;
        View pickerAutoStopId = findViewById(R.id.checkautostop);
        this.autoStopCheck = (CheckBox) pickerAutoStopId;
        this.alarmDelayCheck = (CheckBox) findViewById(R.id.checkalarmdelay);

        alarmSoundLayout.setOnClickListener(this);
        repeatAlarmLayout.setOnClickListener(this);
        ringInSilentLayout.setOnClickListener(this);
        vibrationLayout.setOnClickListener(this);
        extraTimeLayout.setOnClickListener(this);
        autoStopLayout.setOnClickListener(this);
        alarmDelayLayout.setOnClickListener(this);
        mutedHoursLayout.setOnClickListener(this);
        theftAlarmLayout.setOnClickListener(this);
        lowBatteryLayout.setOnClickListener(this);
        androidWearLayout.setOnClickListener(this);
        volumeLevelsLayout.setOnClickListener(this);
        doNotStopLayout.setOnClickListener(this);
        connectionSettingLayout.setOnClickListener(this);

        // An empty stored name shows "Default".
        this.ringNameView.setText(alarmSettings.getRingtoneName().isEmpty() ? "Default" : "" + this.alarmSettings.getRingtoneName());
        this.repeatCheck.setChecked(this.alarmSettings.isRepeatAlarm());
        // Each checkbox listener is added after setChecked restores the saved state, so the
        // restore does not fire a save or open a picker.
        this.repeatCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Activity_Sounds_FBL.this.alarmSettings.setRepeatAlarm(isChecked);
            }
        });

        this.ringInSilentCheck.setChecked(this.alarmSettings.isRingInSilent());
        this.ringInSilentCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Activity_Sounds_FBL.this.alarmSettings.setRingInSilent(isChecked);
            }
        });

        this.vibrationView.setText(this.alarmSettings.isVibrate() ? getResources().getString(R.string.vibrate_on) : getResources().getString(R.string.vibrate_off));
        this.vibrationCheck.setChecked(this.alarmSettings.isVibrate());

        this.vibrationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Activity_Sounds_FBL.this.alarmSettings.setVibrate(isChecked);
                Activity_Sounds_FBL.this.vibrationView.setText(isChecked ? Activity_Sounds_FBL.this.getResources().getString(R.string.vibrate_on) : Activity_Sounds_FBL.this.getResources().getString(R.string.vibrate_off));
            }
        });


        // The stored extra-time index picks its label from the same array the picker lists; index
        // 0 shows the immediate text.
        List<String> extratimelist = Arrays.asList(getResources().getStringArray(R.array.listExtratimeArray));
        if (this.alarmSettings.getExtraTime() == 0) {
            extraTimeView.setText("Alarm will alert immediately");
        } else {
            this.extraTimeView.setText("Wait for " + extratimelist.get(this.alarmSettings.getExtraTime()) + " after full charged");
        }
        // A saved delay count above 0 forces the enabled flag on before the label and checkbox
        // read it.
        if (prefs.getInt(ALARM_DELAY_NUM_KEY) > 0) prefs.putBoolean(ALARM_DELAY_ENABLE_KEY, true);
        if (prefs.getBoolean(ALARM_DELAY_ENABLE_KEY)) {
            this.alarmDelayView.setText("Alarm starts after " + prefs.getInt(ALARM_DELAY_NUM_KEY) + " second(s)");
        } else {
            alarmDelayView.setText("Off");
        }
        alarmDelayCheck.setChecked(prefs.getBoolean(ALARM_DELAY_ENABLE_KEY));
        // isChecked with delayEnabled false means the user ticked the box directly: the picker
        // opens and the box stays ticked until Cancel unchecks it. isChecked with delayEnabled
        // true comes from the picker's own OK, which only clears the flag.
        alarmDelayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if (!Activity_Sounds_FBL.this.delayEnabled) {
                        Activity_Sounds_FBL.this.showDelayPicker();
                        Activity_Sounds_FBL.this.delayEnabled = false;
                        return;
                    }
                    Activity_Sounds_FBL.this.delayEnabled = false;
                    return;
                }
                // Unchecking writes only the enabled flag; the stored count stays as it was.
                Activity_Sounds_FBL.this.alarmDelayCheck.setChecked(false);
                Activity_Sounds_FBL.this.prefs.putBoolean(ALARM_DELAY_ENABLE_KEY, false);
            }
        });


        if (prefs.getBoolean(AUTO_STOP_ENABLE_KEY)) {
            this.autoStopView.setText("Alarm stops after " + prefs.getInt(AUTO_STOP_MINUTE_KEY) + " minute(s)");
        } else {
            autoStopView.setText("Off");
        }
        autoStopCheck.setChecked(prefs.getBoolean(AUTO_STOP_ENABLE_KEY));
        // Mirrors the delay checkbox. A direct tick opens the auto-stop picker, a tick from its OK
        // only clears autoStopEnabled, and an untick saves the flag off while keeping the minutes.
        autoStopCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if (!Activity_Sounds_FBL.this.autoStopEnabled) {
                        Activity_Sounds_FBL.this.showAutoStopPicker();
                        Activity_Sounds_FBL.this.autoStopEnabled = false;
                        return;
                    }
                    Activity_Sounds_FBL.this.autoStopEnabled = false;
                    return;
                }
                Activity_Sounds_FBL.this.autoStopCheck.setChecked(false);
                Activity_Sounds_FBL.this.prefs.putBoolean(AUTO_STOP_ENABLE_KEY, false);
            }
        });


        // Either hour being non-zero counts as a muted window, matching the OK handler's rule that
        // 0 and 0 is off.
        if (prefs.getInt(MUTED_START_HOUR_KEY) != 0 || prefs.getInt(MUTED_END_HOUR_KEY) != 0) {
            this.mutedHoursView.setText("No alarm between: " + prefs.getInt(MUTED_START_HOUR_KEY) + "h - " + prefs.getInt(MUTED_END_HOUR_KEY) + "h");
        } else {
            mutedHoursView.setText("Off");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 101 returns without calling super. For 145, each permission's grant result
        // goes into a map local to this call, with GET_ACCOUNTS starting at 0. Every code other
        // than 101 then goes to super.
        if (requestCode != 101) {
            if (requestCode == 145) {
                HashMap map = new HashMap();
                map.put("android.permission.GET_ACCOUNTS", 0);
                if (grantResults.length > 0) {
                    // The loop runs over permissions.length and indexes grantResults in step, so
                    // both arrays must be the same length.
                    for (int index = 0; index < permissions.length; index++) {
                        map.put(permissions[index], grantResults[index]);
                    }
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * When the box is unchecked, the picker opens first. The lines after it run in every case, so
     * the row shows Off and the flag is saved off until the picker's OK checks the box and saves
     * it on.
     */
    public void toggleAutoStop() {
        if (!autoStopCheck.isChecked()) {
            showAutoStopPicker();
        }
        autoStopCheck.setChecked(false);
        prefs.putBoolean(AUTO_STOP_ENABLE_KEY, false);
        autoStopView.setText("Off");
    }

    /**
     * Queries the _data column of the URI and returns the first row's value. getColumnIndexOrThrow
     * throws if that column is absent, and try-with-resources closes the cursor on both paths.
     */
    public String resolveFilePath(Uri uri) {
        try (Cursor cursorE = new ContentCursorLoader(getApplicationContext(), uri, new String[]{"_data"}, null, null, null).loadCursor()) {
            int columnIndexOrThrow = cursorE.getColumnIndexOrThrow("_data");
            cursorE.moveToFirst();
            return cursorE.getString(columnIndexOrThrow);
        }
    }
}
