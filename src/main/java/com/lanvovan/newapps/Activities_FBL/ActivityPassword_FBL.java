/*
 * Runs a four-digit PIN screen with several modes: setting a new PIN with confirmation, changing
 * one (old, new, then confirm), checking the PIN to silence a ringing alarm, and unlocking a theft
 * alarm. onCreate picks the mode from the launch extras and raises one step flag. Each digit tap
 * appends to pinBuilder and mirrors it into etPassword and four indicator views. When four
 * characters are shown, onClick acts on whichever flag is set, and resetPin moves the screen
 * between steps. While the screen exists it also listens for battery broadcasts to post a
 * high-temperature notification, and it shares static state with AlarmConstants,
 * RingingAlarmService_FBL and the question-answer screens.
 */
package com.lanvovan.newapps.Activities_FBL;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvovan.newapps.BaseActivity;
import com.lanvovan.newapps.Ads.appopen.AppOpenAd;
import com.lanvovan.newapps.service.RingingAlarmService_FBL;
import com.shiv.batterychargeralarm.R;
import settings.AppSettings;
import settings.AlarmConstants;
import app.storage.PinStore;
import ads2.AdManager;

/**
 * Every digit key and the delete key report to the single onClick below, which also holds the
 * whole step machine, so key handling and PIN logic share one method.
 */
public class ActivityPassword_FBL extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate to the latest created screen, so other code can reach it statically; it is
     * not cleared here when the screen is destroyed.
     */
    public static ActivityPassword_FBL instance;
    public AppSettings settings;
    public TextView btn0;
    public TextView btn1;
    public TextView btn2;
    public TextView btn3;
    public TextView btn4;
    public TextView btn5;
    public TextView btn6;
    public TextView btn7;
    public TextView btn8;
    public TextView btn9;
    public PinStore pinStore;
    public TextView etPassword;
    public ImageView ivBack;
    public LinearLayout layForgotPwd;
    public LinearLayout linImgBack;
    public LinearLayout lin0;
    public LinearLayout lin1;
    public LinearLayout lin2;
    public LinearLayout lin3;
    public LinearLayout lin4;
    public LinearLayout lin5;
    public LinearLayout lin6;
    public LinearLayout lin7;
    public LinearLayout lin8;
    public LinearLayout lin9;
    /**
     * Digits typed so far, in order; the 10 is only a starting capacity, not a limit, and
     * etPassword is always rewritten from this after each change.
     */
    public StringBuilder pinBuilder;
    public View viewOne;
    public View viewTwo;
    public View viewThree;
    public View viewFour;
    public TextView txtPasswordTitle;
    public TextView txtTitle;
    /**
     * Counts failed entries in theft mode and the default mode; both reset it to 0 when it reaches
     * 2 and reveal the forgot-password link.
     */
    int wrongAttempts;
    /**
     * resetPin clears isSetPassword, isConfirmPassword, isOldPassword, isNewPassword and
     * isConfirmNewPassword, but never isVerifyMode or isTheftMode, so those two stay set for the
     * life of the screen.
     */
    public boolean isNewPassword = false;
    public boolean isConfirmNewPassword = false;
    public boolean isConfirmPassword = false;
    public boolean isVerifyMode = false;
    public boolean isCharging = false;
    /**
     * Overwritten in onCreate with the launch intent; onPause and onResume read the theft extra
     * from it.
     */
    public Intent launchIntent = getIntent();
    public boolean isOldPassword = false;
    public boolean isTheftMode = false;
    public boolean isSetPassword = false;
    public boolean setPasswordOption = false;
    /**
     * Holds the length of the entry before the latest digit or deletion, which decides which
     * indicator view changes.
     */
    public int pinLength = 0;
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The battery broadcast's "plugged" extra is 0 on battery power and positive for any
            // charger type.
            if (intent.getIntExtra("plugged", 0) > 0) {
                ActivityPassword_FBL.this.isCharging = true;
            } else {
                ActivityPassword_FBL.this.isCharging = false;
            }
            // The battery extra "temperature" is in tenths of a degree Celsius, and the integer
            // division drops the fraction. It is compared with the alert level chosen in Settings,
            // in the chosen unit: with 40 °C, 415 becomes 41 and alerts, while 399 becomes 39 and
            // returns; with 104 °F, 400 becomes 104 °F and alerts.
            int temperature = intent.getIntExtra("temperature", 0) / 10;
            // Nothing happens while the alert is off in Settings or once a notification has
            // already been posted.
            if (!ActivityPassword_FBL.this.settings.isHighTempAlertEnabled() || AlarmConstants.highTempNotified) {
                return;
            }
            // A unit setting of "0" selects the Celsius level list and position; any other value
            // selects the Fahrenheit ones.
            boolean celsius = "0".equals(settings.getTemperatureUnit());
            String[] alertLevels = getResources().getStringArray(celsius ? R.array.listHightempArray : R.array.listHightempferenhitArray);
            // The stored position indexes the resource string array, and the chosen entry must
            // parse as a plain integer or parseInt throws inside onReceive.
            int alertLevel = Integer.parseInt(alertLevels[celsius ? settings.getCelsiusAlertPosition() : settings.getFahrenheitAlertPosition()]);
            // In Fahrenheit the raw tenths are converted directly, not the truncated Celsius
            // figure: 400 gives 400 * 9 / 50 = 72, plus 32 is 104.
            if ((celsius ? temperature : intent.getIntExtra("temperature", 0) * 9 / 50 + 32) < alertLevel) {
                return;
            }
            // The flag is set before the notification is posted. This receiver never clears it, so
            // one crossing of the alert level gives at most one notification from here.
            AlarmConstants.highTempNotified = true;
            // Tapping the notification opens MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(ActivityPassword_FBL.this, 0, new Intent(ActivityPassword_FBL.this, MainActivity.class), PendingIntent.FLAG_MUTABLE);
            String highTemperatureText = ActivityPassword_FBL.this.getResources().getString(R.string.txt_high_temperature);
            AppCompatActivity appCompatActivity = ActivityPassword_FBL.this;
            // The message always carries the truncated Celsius figure with a °C sign, whichever
            // unit decided the alert.
            AlarmConstants.showNotification(appCompatActivity, pendingIntent, null, appCompatActivity.getResources().getString(R.string.app_name), "High (" + temperature + " \u00b0C) " + highTemperatureText);
        }
    };

    /**
     * Compares the package of the top activity in the most recent task with this app's package;
     * any exception, including an empty task list, yields false.
     */
    public static Boolean isAppInForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            return activityManager.getRunningTasks(1).get(0).topActivity.getPackageName().equals(context.getApplicationContext().getPackageName()) ? true : false;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Clicks are taken on the lin_ containers around each digit, not on the btn_ TextViews, so
     * only the containers need listeners for input to work.
     */
    public void initViews() {
        this.pinBuilder = new StringBuilder(10);
        this.pinStore = new PinStore(this);
        this.txtPasswordTitle = (TextView) findViewById(R.id.txtPasswordTitle);
        this.txtTitle = (TextView) findViewById(R.id.txttitle);
        this.etPassword = (TextView) findViewById(R.id.etPassword);
        this.ivBack = (ImageView) findViewById(R.id.ivback);
        this.viewOne = findViewById(R.id.viewone);
        this.viewTwo = findViewById(R.id.viewtwo);
        this.viewThree = findViewById(R.id.viewthree);
        this.viewFour = findViewById(R.id.viewfour);
        this.layForgotPwd = (LinearLayout) findViewById(R.id.lay_forgot_pwd);
        this.linImgBack = (LinearLayout) findViewById(R.id.lin_img_back);
        this.btn1 = (TextView) findViewById(R.id.btn_1);
        this.btn2 = (TextView) findViewById(R.id.btn_2);
        this.btn3 = (TextView) findViewById(R.id.btn_3);
        this.btn4 = (TextView) findViewById(R.id.btn_4);
        this.btn5 = (TextView) findViewById(R.id.btn_5);
        this.btn6 = (TextView) findViewById(R.id.btn_6);
        this.btn7 = (TextView) findViewById(R.id.btn_7);
        this.btn8 = (TextView) findViewById(R.id.btn_8);
        this.btn9 = (TextView) findViewById(R.id.btn_9);
        this.btn0 = (TextView) findViewById(R.id.btn_0);
        this.lin1 = (LinearLayout) findViewById(R.id.lin_1);
        this.lin2 = (LinearLayout) findViewById(R.id.lin_2);
        this.lin3 = (LinearLayout) findViewById(R.id.lin_3);
        this.lin4 = (LinearLayout) findViewById(R.id.lin_4);
        this.lin5 = (LinearLayout) findViewById(R.id.lin_5);
        this.lin6 = (LinearLayout) findViewById(R.id.lin_6);
        this.lin7 = (LinearLayout) findViewById(R.id.lin_7);
        this.lin8 = (LinearLayout) findViewById(R.id.lin_8);
        this.lin9 = (LinearLayout) findViewById(R.id.lin_9);
        this.lin0 = (LinearLayout) findViewById(R.id.lin_0);
        this.lin1.setOnClickListener(this);
        this.lin2.setOnClickListener(this);
        this.lin3.setOnClickListener(this);
        this.lin4.setOnClickListener(this);
        this.lin5.setOnClickListener(this);
        this.lin6.setOnClickListener(this);
        this.lin7.setOnClickListener(this);
        this.lin8.setOnClickListener(this);
        this.lin9.setOnClickListener(this);
        this.lin0.setOnClickListener(this);
        this.linImgBack.setOnClickListener(this);
        this.layForgotPwd.setOnClickListener(this);
        // The on-screen back arrow goes through onBackPressed, so it follows the same mode rules
        // as the system back key.
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityPassword_FBL.this.onBackPressed();
            }
        });
    }

    /**
     * Clears all five step flags, so every caller that moves to a next step must raise that step's
     * flag after calling this, never before.
     */
    public void resetPin() {
        this.isSetPassword = false;
        this.isConfirmPassword = false;
        this.isOldPassword = false;
        this.isNewPassword = false;
        this.isConfirmNewPassword = false;
        this.pinBuilder = new StringBuilder(10);
        this.etPassword.setText("");
        // The four indicators go back to the same background used for an empty slot, as the delete
        // key also uses.
        this.viewOne.setBackgroundResource(2131231013);
        this.viewTwo.setBackgroundResource(2131231013);
        this.viewThree.setBackgroundResource(2131231013);
        this.viewFour.setBackgroundResource(2131231013);
    }

    /**
     * A passType of 0 sends the user to the security-question screen with pass 0 and closes this
     * one. In theft mode back does nothing, so the alarm screen cannot be dismissed this way.
     */
    @Override
    public void onBackPressed() {
        if (QuestionAnswerSubActivity.passType == 0) {
            QuestionAnswerchangeSubActivity.answerVerified = false;
            Intent intent = new Intent(this, QuestionAnswerSubActivity.class);
            intent.putExtra("pass", 0);
            startActivity(intent);
            finish();
        } else if (this.isTheftMode) {
        } else {
            boolean verifyMode = this.isVerifyMode;
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        StringBuilder sb;
        switch (view.getId()) {
            // Forgot-password clears the verified-answer flag so the question must be answered
            // again, then opens the question screen through AdManager, which may show an app-open
            // ad first.
            case R.id.lay_forgot_pwd:
                QuestionAnswerchangeSubActivity.answerVerified = false;
                Intent intent = new Intent(this, QuestionAnswerSubActivity.class);
                intent.putExtra("pass", 0);
                AdManager.navigateWithAppOpenAd(this, intent);
                break;
            case R.id.lin_img_back:
                // With nothing typed the delete key does nothing, though the four-character check
                // below still runs.
                if (this.pinBuilder.length() < 1) {
                    break;
                }
                // Deleting the only digit clears every indicator at once rather than tracking
                // which one was lit.
                if (this.pinBuilder.length() == 1) {
                    this.pinBuilder.setLength(0);
                    this.etPassword.setText("");
                    this.viewOne.setBackgroundResource(2131231013);
                    this.viewTwo.setBackgroundResource(2131231013);
                    this.viewThree.setBackgroundResource(2131231013);
                    this.viewFour.setBackgroundResource(2131231013);
                } else {
                    // pinLength is taken before deleting. For example, with "123" it is 3, the
                    // entry becomes "12", and viewThree goes back to empty.
                    this.pinLength = this.pinBuilder.length();
                    sb = this.pinBuilder;
                    sb.deleteCharAt(sb.length() - 1);
                    this.etPassword.setText(this.pinBuilder.toString());
                    int i = this.pinLength;
                    if (i == 0) {
                        this.viewOne.setBackgroundResource(2131231013);
                    } else if (i == 2) {
                        this.viewTwo.setBackgroundResource(2131231013);
                    } else if (i == 3) {
                        this.viewThree.setBackgroundResource(2131231013);
                    } else if (i == 4) {
                        this.viewFour.setBackgroundResource(2131231013);
                    }
                }
                break;
            // The indicator is chosen from etPassword before it is updated. Typing a third digit
            // over "12" finds length 2 and lights viewThree. At length four or more no indicator
            // changes, but the digit is still appended.
            case R.id.lin_0:
                this.pinBuilder.append("0");
                int length = this.etPassword.length();
                this.pinLength = length;
                if (length == 0) {
                    this.viewOne.setBackgroundResource(2131230968);
                } else if (length == 1) {
                    this.viewTwo.setBackgroundResource(2131230968);
                } else if (length == 2) {
                    this.viewThree.setBackgroundResource(2131230968);
                } else if (length == 3) {
                    this.viewFour.setBackgroundResource(2131230968);
                }
                this.etPassword.setText(this.pinBuilder.toString());
                break;
            // The keys 1 to 9 repeat the 0 key's steps, differing only in the appended character.
            case R.id.lin_1:
                this.pinBuilder.append("1");
                int length2 = this.etPassword.length();
                this.pinLength = length2;
                if (length2 == 0) {
                    this.viewOne.setBackgroundResource(2131230968);
                } else if (length2 == 1) {
                    this.viewTwo.setBackgroundResource(2131230968);
                } else if (length2 == 2) {
                    this.viewThree.setBackgroundResource(2131230968);
                } else if (length2 == 3) {
                    this.viewFour.setBackgroundResource(2131230968);
                }
                this.etPassword.setText(this.pinBuilder.toString());
                break;
            case R.id.lin_2:
                this.pinBuilder.append("2");
                int length3 = this.etPassword.length();
                this.pinLength = length3;
                if (length3 == 0) {
                    this.viewOne.setBackgroundResource(2131230968);
                } else if (length3 == 1) {
                    this.viewTwo.setBackgroundResource(2131230968);
                } else if (length3 == 2) {
                    this.viewThree.setBackgroundResource(2131230968);
                } else if (length3 == 3) {
                    this.viewFour.setBackgroundResource(2131230968);
                }
                this.etPassword.setText(this.pinBuilder.toString());
                break;
            case R.id.lin_3:
                this.pinBuilder.append("3");
                int length4 = this.etPassword.length();
                this.pinLength = length4;
                if (length4 == 0) {
                    this.viewOne.setBackgroundResource(2131230968);
                } else if (length4 == 1) {
                    this.viewTwo.setBackgroundResource(2131230968);
                } else if (length4 == 2) {
                    this.viewThree.setBackgroundResource(2131230968);
                } else if (length4 == 3) {
                    this.viewFour.setBackgroundResource(2131230968);
                }
                this.etPassword.setText(this.pinBuilder.toString());
                break;
            case R.id.lin_4:
                this.pinBuilder.append("4");
                int length5 = this.etPassword.length();
                this.pinLength = length5;
                if (length5 == 0) {
                    this.viewOne.setBackgroundResource(2131230968);
                } else if (length5 == 1) {
                    this.viewTwo.setBackgroundResource(2131230968);
                } else if (length5 == 2) {
                    this.viewThree.setBackgroundResource(2131230968);
                } else if (length5 == 3) {
                    this.viewFour.setBackgroundResource(2131230968);
                }
                this.etPassword.setText(this.pinBuilder.toString());
                break;
            case R.id.lin_5:
                this.pinBuilder.append("5");
                int length6 = this.etPassword.length();
                this.pinLength = length6;
                if (length6 == 0) {
                    this.viewOne.setBackgroundResource(2131230968);
                } else if (length6 == 1) {
                    this.viewTwo.setBackgroundResource(2131230968);
                } else if (length6 == 2) {
                    this.viewThree.setBackgroundResource(2131230968);
                } else if (length6 == 3) {
                    this.viewFour.setBackgroundResource(2131230968);
                }
                this.etPassword.setText(this.pinBuilder.toString());
                break;
            case R.id.lin_6:
                this.pinBuilder.append("6");
                int length7 = this.etPassword.length();
                this.pinLength = length7;
                if (length7 == 0) {
                    this.viewOne.setBackgroundResource(2131230968);
                } else if (length7 == 1) {
                    this.viewTwo.setBackgroundResource(2131230968);
                } else if (length7 == 2) {
                    this.viewThree.setBackgroundResource(2131230968);
                } else if (length7 == 3) {
                    this.viewFour.setBackgroundResource(2131230968);
                }
                this.etPassword.setText(this.pinBuilder.toString());
                break;
            case R.id.lin_7:
                this.pinBuilder.append("7");
                int length8 = this.etPassword.length();
                this.pinLength = length8;
                if (length8 == 0) {
                    this.viewOne.setBackgroundResource(2131230968);
                } else if (length8 == 1) {
                    this.viewTwo.setBackgroundResource(2131230968);
                } else if (length8 == 2) {
                    this.viewThree.setBackgroundResource(2131230968);
                } else if (length8 == 3) {
                    this.viewFour.setBackgroundResource(2131230968);
                }
                this.etPassword.setText(this.pinBuilder.toString());
                break;
            case R.id.lin_8:
                this.pinBuilder.append("8");
                int length9 = this.etPassword.length();
                this.pinLength = length9;
                if (length9 == 0) {
                    this.viewOne.setBackgroundResource(2131230968);
                } else if (length9 == 1) {
                    this.viewTwo.setBackgroundResource(2131230968);
                } else if (length9 == 2) {
                    this.viewThree.setBackgroundResource(2131230968);
                } else if (length9 == 3) {
                    this.viewFour.setBackgroundResource(2131230968);
                }
                this.etPassword.setText(this.pinBuilder.toString());
                break;
            case R.id.lin_9:
                this.pinBuilder.append("9");
                int length10 = this.etPassword.length();
                this.pinLength = length10;
                if (length10 == 0) {
                    this.viewOne.setBackgroundResource(2131230968);
                } else if (length10 == 1) {
                    this.viewTwo.setBackgroundResource(2131230968);
                } else if (length10 == 2) {
                    this.viewThree.setBackgroundResource(2131230968);
                } else if (length10 == 3) {
                    this.viewFour.setBackgroundResource(2131230968);
                }
                this.etPassword.setText(this.pinBuilder.toString());
                break;
            default:
                break;
        }
        // The PIN logic runs only when exactly four characters are shown. A fifth digit makes the
        // length five, so it is skipped until the entry is shortened.
        if (this.etPassword.getText().toString().length() != 4) {
            return;
        }
        // When the global flag is set, only a mismatch toast is shown. The entry is not cleared
        // and no step flag is looked at.
        if (BaseActivity.globalFlag) {
            if (!this.pinStore.readPin().equals(this.etPassword.getText().toString())) {
                Toast.makeText(this, "Wrong Password", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Each flag marks the current step of setting, changing or checking the PIN
        if (this.isSetPassword) {
            // Setting a PIN continues only when the stored PIN is empty or already four long;
            // otherwise the four digits stay on screen and nothing changes.
            if (this.pinStore.readPin().length() > 0 && this.pinStore.readPin().length() != 4) {
                return;
            }
            // The first entry is parked in settings as the temporary PIN, and resetPin clears
            // isSetPassword, so the next four digits reach the confirm step.
            this.settings.setTempPin(this.etPassword.getText().toString());
            resetPin();
            this.isConfirmPassword = true;
            this.layForgotPwd.setVisibility(View.INVISIBLE);
            this.txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_confirm_password));
        } else if (this.isConfirmPassword) {
            if (this.pinStore.readPin().length() > 0 && this.pinStore.readPin().length() != 4) {
                return;
            }
            String tempPin = this.settings.getTempPin();
            // Both sides are compared after trimming the stored temporary PIN, which must itself
            // be four characters, so an empty or cleared temporary PIN never matches.
            if (tempPin.trim().length() == 4 && tempPin.trim().equals(this.etPassword.getText().toString())) {
                // The old entry under the settings key is deleted before the new PIN is saved
                // under the same key, and the temporary PIN is then emptied.
                this.pinStore.deletePin(this.settings.getPinKey());
                this.pinStore.savePin(this.etPassword.getText().toString(), this.settings.getPinKey());
                this.settings.setTempPin("");
                finish();
                // finish only schedules closing, so this flag is still written after it and tells
                // the next screen the PIN was just set.
                AppSettings.putBoolean(this, "isFromSetPwdScreen", Boolean.TRUE);
                return;
            }
            // On a mismatch only the confirm step is repeated; the temporary PIN is kept, so the
            // user retypes the confirmation, not the first entry.
            AlarmConstants.showMessage(this, "", getResources().getString(R.string.password_not_match));
            resetPin();
            this.isConfirmPassword = true;
            this.txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_confirm_password));
        } else if (this.isOldPassword) {
            // The old PIN must equal the stored PIN exactly; on failure the flag is raised again
            // after resetPin so the user stays on this step.
            if (this.pinStore.readPin().length() < 0 || !this.pinStore.readPin().equals(this.etPassword.getText().toString())) {
                AlarmConstants.showMessage(this, "", getResources().getString(R.string.pwd_check_password));
                resetPin();
                this.isOldPassword = true;
                this.txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_old_password));
                return;
            }
            // A correct old PIN hides the forgot-password link and moves on to entering the new
            // PIN.
            resetPin();
            this.isNewPassword = true;
            this.layForgotPwd.setVisibility(View.INVISIBLE);
            this.txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_new_password));
        } else if (this.isNewPassword) {
            // Unlike the set-PIN path, the new PIN is parked without checking the stored PIN's
            // length.
            this.settings.setTempPin(this.etPassword.getText().toString());
            resetPin();
            this.isConfirmNewPassword = true;
            this.txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_confirm_password));
        } else if (this.isConfirmNewPassword) {
            // The same trimmed four-character match as the set-PIN confirmation; a mismatch keeps
            // the user on the confirm-new step.
            String tempPin = this.settings.getTempPin();
            if (tempPin.trim().length() != 4 || !tempPin.trim().equals(this.etPassword.getText().toString())) {
                AlarmConstants.showMessage(this, "", getResources().getString(R.string.password_not_match));
                resetPin();
                this.isConfirmNewPassword = true;
                this.txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_confirm_password));
                return;
            }
            this.pinStore.deletePin(this.settings.getPinKey());
            this.pinStore.savePin(this.etPassword.getText().toString(), this.settings.getPinKey());
            this.settings.setTempPin("");
            // A running alarm service is stopped once the PIN is changed.
            if (RingingAlarmService_FBL.instance != null) {
                stopService(new Intent(this, RingingAlarmService_FBL.class));
            }
            finish();
        } else if (this.isVerifyMode) {
            if (this.pinStore.readPin().length() < 0 || !this.pinStore.readPin().equals(this.etPassword.getText().toString())) {
                // Failures here are counted but never reach the two-attempt check, so the
                // forgot-password link stays hidden in this mode.
                this.wrongAttempts++;
                AlarmConstants.showMessage(this, "", getResources().getString(R.string.pwd_check_password));
                this.pinBuilder = new StringBuilder(10);
                this.etPassword.setText("");
                resetPin();
                this.txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_password));
                return;
            }
            AlarmConstants.passwordVerified = true;
            this.settings.setAlarmPlaying(Boolean.FALSE);
            this.settings.setTheftTriggered(Boolean.FALSE);
            if (RingingAlarmService_FBL.instance != null) {
                stopService(new Intent(this, RingingAlarmService_FBL.class));
            }
            finish();
        } else if (this.isTheftMode) {
            if (this.pinStore.readPin().length() >= 0 && this.pinStore.readPin().equals(this.etPassword.getText().toString())) {
                if (RingingAlarmService_FBL.instance != null) {
                    stopService(new Intent(this, RingingAlarmService_FBL.class));
                }
                AlarmConstants.theftAlarmShowing = false;
                this.settings.setAlarmPlaying(Boolean.FALSE);
                this.settings.setTheftTriggered(Boolean.FALSE);
                // Both branches navigate the same way; outside the foreground the steps are
                // wrapped in a try, so any exception there ends the handler without leaving the
                // screen.
                if (isAppInForeground(this).booleanValue()) {
                    // When the remote ad config asks for ads on the stop button, navigation is
                    // handed to AdManager with the finish-activity extra instead of finishing here
                    // directly.
                    if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getAdsOnStopBtn() == 1) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra(AlarmConstants.extraFromPassword, true);
                        intent.putExtra(AdManager.finishActivityKey, true);
                        AdManager.navigateToNextScreen(this, intent);
                    } else {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra(AlarmConstants.extraFromPassword, true);
                        startActivity(intent);
                        finish();
                    }
                    // Cleared only after navigation starts, so these flags stay set if navigation
                    // throws.
                    AlarmConstants.lockScreenPending = false;
                    AppOpenAd.isShowingAd = false;
                    return;
                }
                try {
                    if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getAdsOnStopBtn() == 1) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra(AlarmConstants.extraFromPassword, true);
                        intent.putExtra(AdManager.finishActivityKey, true);
                        AdManager.navigateToNextScreen(this, intent);
                    } else {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra(AlarmConstants.extraFromPassword, true);
                        startActivity(intent);
                        finish();
                    }
                    AlarmConstants.lockScreenPending = false;
                    AppOpenAd.isShowingAd = false;
                    return;
                } catch (Exception unused) {
                    return;
                }
            }
            // A wrong PIN clears the entry and keeps the user in theft mode; nothing here stops
            // the alarm.
            this.wrongAttempts++;
            AlarmConstants.showMessage(this, "", getResources().getString(R.string.pwd_enter_correct_password));
            this.pinBuilder = new StringBuilder(10);
            this.etPassword.setText("");
            resetPin();
            this.txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_password));
            // After two wrong attempts the forgot-password link is shown
            if (this.wrongAttempts == 2) {
                this.wrongAttempts = 0;
                this.layForgotPwd.setVisibility(View.VISIBLE);
            }
        } else {
            // No mode flag is set, so the entry is only compared with the stored PIN. A match does
            // nothing further, and every four-digit entry, right or wrong, counts toward the two
            // that reveal the link.
            String pin = this.pinStore.readPin();
            this.wrongAttempts++;
            if (!pin.equals(this.etPassword.getText().toString())) {
                this.etPassword.setText("");
                resetPin();
                Toast.makeText(this, "Wrong Password", Toast.LENGTH_SHORT).show();
            }
            if (this.wrongAttempts == 2) {
                this.wrongAttempts = 0;
                this.layForgotPwd.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Setup order matters: the layout must be set before initViews finds the views, and
        // settings must exist before the receiver can fire.
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_password_fbl);
        instance = this;
        this.settings = new AppSettings(this);
        initViews();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The alarm stream is raised to its maximum each time this screen is created, with no UI
        // or sound flags.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
        this.layForgotPwd.setVisibility(View.INVISIBLE);
        this.launchIntent = getIntent();
        // On API 26 and up the overload taking a flags argument is used with RECEIVER_EXPORTED;
        // older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        // Extras are checked in a fixed order: set, change, verify, then theft. Only the first one
        // present chooses the mode, even if the intent carries several.
        if (this.launchIntent.hasExtra(AlarmConstants.extraSetPassword)) {
            this.isSetPassword = this.launchIntent.getBooleanExtra(AlarmConstants.extraSetPassword, false);
            this.setPasswordOption = this.launchIntent.getBooleanExtra(AlarmConstants.extraSetPasswordOption, false);
        } else if (this.launchIntent.hasExtra(AlarmConstants.extraChangePassword)) {
            this.isOldPassword = this.launchIntent.getBooleanExtra(AlarmConstants.extraChangePassword, false);
            this.txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_old_password));
            this.layForgotPwd.setVisibility(View.INVISIBLE);
            return;
        } else if (!this.launchIntent.hasExtra(AlarmConstants.extraVerifyPassword)) {
            // With none of the four extras, no mode flag is raised, onClick falls to its default
            // branch, and the layout's own title stays.
            if (!this.launchIntent.hasExtra(AlarmConstants.extraTheftAlarm)) {
                return;
            }
            if (this.launchIntent.hasExtra(AlarmConstants.extraTheftAlarm)) {
                // Theft mode hides the title and back arrow, matching onBackPressed, which ignores
                // back in this mode.
                this.txtTitle.setVisibility(View.GONE);
                this.ivBack.setVisibility(View.GONE);
            } else {
                this.txtTitle.setVisibility(View.VISIBLE);
                this.ivBack.setVisibility(View.VISIBLE);
            }
            this.isTheftMode = this.launchIntent.getBooleanExtra(AlarmConstants.extraTheftAlarm, false);
            this.layForgotPwd.setVisibility(View.INVISIBLE);
            this.txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_password));
            // The ringing service is started in theft mode. With no service it starts with both
            // extras. A running non-theft service is stopped and restarted as theft. A running
            // theft service with an active alarm is left alone. Any other running theft service is
            // stopped and restarted with the low-alarm extra.
            Intent intent;
            if (RingingAlarmService_FBL.instance == null) {
                intent = new Intent(this, RingingAlarmService_FBL.class);
                intent.putExtra("isTheft", true);
                intent.putExtra("isLowAlram", true);
            } else {
                if (!RingingAlarmService_FBL.isTheft) {
                    intent = new Intent(this, RingingAlarmService_FBL.class);
                    intent.putExtra("isTheft", true);
                } else if (RingingAlarmService_FBL.alarmActive) {
                    return;
                } else {
                    intent = new Intent(this, RingingAlarmService_FBL.class);
                    intent.putExtra("isLowAlram", true);
                }
                // The running instance stops itself before startService creates a fresh one with
                // the chosen extras.
                RingingAlarmService_FBL.instance.stopSelf();
            }
            startService(intent);
            return;
        } else {
            // Verify mode keeps the forgot-password link hidden for the life of the screen, since
            // nothing on its failure path reveals it.
            this.isVerifyMode = this.launchIntent.getBooleanExtra(AlarmConstants.extraVerifyPassword, false);
            this.layForgotPwd.setVisibility(View.INVISIBLE);
        }
        this.txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_password));
    }

    /**
     * In theft mode, leaving this screen brings its task straight back to the front, so the PIN
     * screen stays in view while the alarm is active.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.launchIntent.hasExtra(AlarmConstants.extraTheftAlarm)) {
            ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).moveTaskToFront(getTaskId(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver not registered, so
        // that case is only printed.
        super.onDestroy();
        // The receiver registered in onCreate is unregistered once, when the screen goes away.
        try {
            BroadcastReceiver broadcastReceiver = this.batteryReceiver;
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * With passType 0 or 1 each resume calls resetPin, which clears isSetPassword and
     * isOldPassword set in onCreate; verify and theft flags survive. passType 0 also restores
     * title visibility and re-reads the theft extra.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (QuestionAnswerSubActivity.passType == 0) {
            if (this.launchIntent.hasExtra(AlarmConstants.extraTheftAlarm)) {
                this.txtTitle.setVisibility(View.GONE);
                this.ivBack.setVisibility(View.GONE);
            } else {
                this.txtTitle.setVisibility(View.VISIBLE);
                this.ivBack.setVisibility(View.VISIBLE);
            }
            resetPin();
            if (this.launchIntent.hasExtra(AlarmConstants.extraTheftAlarm)) {
                this.isTheftMode = this.launchIntent.getBooleanExtra(AlarmConstants.extraTheftAlarm, false);
                this.layForgotPwd.setVisibility(View.INVISIBLE);
                this.txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_password));
            }
        } else if (QuestionAnswerSubActivity.passType != 1) {
        } else {
            resetPin();
        }
    }
}
