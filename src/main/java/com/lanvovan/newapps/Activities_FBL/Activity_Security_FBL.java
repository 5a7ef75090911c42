/*
 * Shows a security settings screen that controls passcode protection, wake lock and keyguard
 * flags, and links to PIN and security question screens. Boolean flags are stored in
 * SettingsStore, and the PIN is read from PinStore, where an empty string means no PIN is set.
 * Rows that need a PIN open a set-PIN dialog when none exists, and that dialog leads into the
 * question/answer setup flow. Navigation goes through AdManager.navigateWithAppOpenAd, and a
 * shared clickEnabled flag blocks repeated taps on the two navigation rows.
 */
package com.lanvovan.newapps.Activities_FBL;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.storage.PinStore;
import app.storage.SettingsStore;
import com.lanvovan.newapps.BaseActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.shiv.batterychargeralarm.R;

import ads2.AdManager;
import utils.ActivityUtils;
import adtypes.AdSize;

public class Activity_Security_FBL extends BaseActivity implements View.OnClickListener {

    public CheckBox passwordCheckBox, wakeLockCheckBox, disableKeyguardCheckBox;
    /**
     * openPinOrQuestion compares the stored PIN against this length. For example, a PIN of "1234"
     * has length 4 and opens QuestionAnswerSubActivity, while any other length goes to the reset
     * flow.
     */
    public int pinLength = 4;
    public SettingsStore settingsStore;
    /**
     * These strings are the storage keys for saved values. Changing them would stop the screen
     * from reading values saved under the old keys.
     */
    public String wakeLockKey="walelockenable";
    public String disableKeyguardKey="disablekeyguard";
    public PinStore pinStore;
    public boolean questionPending = false;
    /**
     * One flag is shared by the set-password and set-question rows, so a tap on either row blocks
     * both until it is re-enabled.
     */
    public boolean clickEnabled = true;

    @Override
    public void onBackPressed() {
        ActivityUtils.handleBackPress(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.laypasswordonsetting:
                // The passcode flag can only be toggled once a PIN exists. Without one, the dialog
                // is shown and the checkbox and flag stay unchanged.
                if (pinStore.readPin().length() > 0) {
                    if (passwordCheckBox.isChecked()) {
                        passwordCheckBox.setChecked(false);
                        settingsStore.putBoolean(MainActivity.PASSCODE_KEY, false);
                    } else {
                        passwordCheckBox.setChecked(true);
                        settingsStore.putBoolean(MainActivity.PASSCODE_KEY, true);
                    }
                }else {
                    showSetPinDialog();
                }
                break;

            case R.id.laywakelock:
                // setChecked also fires the change listener attached in onCreate, which writes the
                // same value under the same key.
                if (wakeLockCheckBox.isChecked()) {
                    wakeLockCheckBox.setChecked(false);
                    settingsStore.putBoolean(wakeLockKey, false);
                } else {
                    wakeLockCheckBox.setChecked(true);
                    settingsStore.putBoolean(wakeLockKey, true);
                }
                break;

            case R.id.laydisablekeyguard:

                if (disableKeyguardCheckBox.isChecked()) {
                    disableKeyguardCheckBox.setChecked(false);
                    settingsStore.putBoolean(disableKeyguardKey, false);
                } else {
                    disableKeyguardCheckBox.setChecked(true);
                    settingsStore.putBoolean(disableKeyguardKey, true);
                }
                break;

            case R.id.laysetquestion:
                //Security Question Only After Pin Set
                String pinString = pinStore.readPin();
                // The tap gate is checked only when a PIN exists. A tap that only shows the toast
                // does not lock the rows.
                if (pinString.length() > 0) {
                    if (!clickEnabled) return;
                    clickEnabled = false;
                    Intent intent = new Intent(this, QuestionAnswerchangeSubActivity.class);
                    AdManager.navigateWithAppOpenAd(this, intent);
                    // Posting on the clicked view reopens the gate after 500 ms.
                    v.postDelayed(this::enableSetQuestion, 500);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.txt_first_set_pin), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.laysetpassword:
                // Here the gate is checked before the PIN test, so both the navigation and the
                // set-PIN dialog are protected from double taps.
                if (!clickEnabled) return;
                clickEnabled = false;
                if (pinStore.readPin().length() > 0) {
                    openPinOrQuestion();
                }else {
                    showSetPinDialog();
                }

                v.postDelayed(this::enableSetPassword, 500);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the gate when the user returns from a launched screen, even if the delayed
        // re-enable has not run yet.
        clickEnabled = true;
    }

    private void enableSetPassword() {
        clickEnabled = true;
    }
    private void enableSetQuestion() {
        clickEnabled = true;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_fbl);
        // Created before the flags are read below. pinStore is assigned later but still before any
        // click listener is attached, so onClick can safely use both.
        settingsStore = new SettingsStore(this);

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
        ImageView ivback = findViewById(R.id.ivback);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pinStore = new PinStore(this);
        LinearLayout setPasswordLayout = (LinearLayout) findViewById(R.id.laysetpassword);
        LinearLayout setQuestionLayout = findViewById(R.id.laysetquestion);
        LinearLayout passwordOnSettingLayout = (LinearLayout) findViewById(R.id.laypasswordonsetting);
        LinearLayout wakeLockLayout = (LinearLayout) findViewById(R.id.laywakelock);
        LinearLayout disableKeyguardLayout = (LinearLayout) findViewById(R.id.laydisablekeyguard);
        passwordCheckBox = (CheckBox) findViewById(R.id.checkpassonsetting);
        wakeLockCheckBox = (CheckBox) findViewById(R.id.checkwakelock);
        disableKeyguardCheckBox = (CheckBox) findViewById(R.id.checkdisablekey);

        // Unlike the next two checkboxes, this one gets no change listener, so its flag is written
        // only by the row click.
        if (settingsStore.getBoolean(MainActivity.PASSCODE_KEY)) {
            passwordCheckBox.setChecked(true);
        } else {
            passwordCheckBox.setChecked(false);
        }

        // The stored value is applied before the listener is attached, so loading the screen does
        // not trigger a write.
        wakeLockCheckBox.setChecked(settingsStore.getBoolean(wakeLockKey));
        wakeLockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsStore.putBoolean(wakeLockKey, isChecked);
            }
        });
        disableKeyguardCheckBox.setChecked(settingsStore.getBoolean(disableKeyguardKey));
        disableKeyguardCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsStore.putBoolean(disableKeyguardKey, isChecked);
            }
        });

        setPasswordLayout.setOnClickListener(this);
        passwordOnSettingLayout.setOnClickListener(this);
        wakeLockLayout.setOnClickListener(this);
        disableKeyguardLayout.setOnClickListener(this);
        setQuestionLayout.setOnClickListener(this);

    }

    public void openPinOrQuestion() {
        // A PIN whose length is not pinLength sends the user to question/answer reset instead of
        // the PIN screen. From the set-password row this only happens for lengths other than 0 and
        // 4, because an empty PIN shows the dialog.
        if (pinStore.readPin().length() != pinLength) {
            openQuestionAnswerReset();
        } else {
            AdManager.navigateWithAppOpenAd(this, new Intent(this, QuestionAnswerSubActivity.class));
        }
    }


    public void openQuestionAnswerSetup() {
        // Clears the static verification flag so QuestionAnswerchangeSubActivity starts
        // unverified. Setup and reset run the same steps and open the same screen.
        QuestionAnswerchangeSubActivity.answerVerified = false;
        AdManager.navigateWithAppOpenAd(this, new Intent(this, QuestionAnswerActivity.class));
    }

    public void openQuestionAnswerReset() {
        QuestionAnswerchangeSubActivity.answerVerified = false;
        AdManager.navigateWithAppOpenAd(this, new Intent(this, QuestionAnswerActivity.class));
    }

    //Set Pin
    public void showSetPinDialog() {
        // The dialog cannot be closed by the back key or an outside tap, so it ends only through
        // OK, which opens question/answer setup, or Cancel.
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners2);
        dialog.setContentView(R.layout.setpin_popup);
        // The window background is made transparent and the width is set to match the parent, with
        // the height wrapping the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuestionAnswerSetup();
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
