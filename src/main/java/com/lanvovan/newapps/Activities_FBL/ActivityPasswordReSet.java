/*
 * Four-digit PIN keypad screen that serves several flows, chosen by the launch intent: setting a
 * new PIN, changing it after checking the old one, and verifying it, including when shown over a
 * theft alarm. onCreate turns the intent extras into mode flags, and initViews wires every digit
 * row and the backspace row to onClick. onClick appends to digitBuffer, mirrors it into
 * passwordField and four dot views, and once the field holds four characters runs the step the
 * flags select. A new entry is kept in AppSettings as a temporary pin until it is confirmed, then
 * replaces the stored pin in PinStore under the AppSettings pin key. A successful check or save
 * ends in openMainScreen, which stops the ringing alarm, clears the shared alarm flags and opens
 * MainActivity.
 */
package com.lanvovan.newapps.Activities_FBL;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import settings.AlarmConstants;
import settings.AppSettings;
import ads2.AdManager;
import app.storage.PinStore;
import com.lanvovan.newapps.Ads.appopen.AppOpenAd;
import com.lanvovan.newapps.BaseActivity;
import com.lanvovan.newapps.service.RingingAlarmService_FBL;
import com.shiv.batterychargeralarm.R;

/**
 * The activity is itself the click listener for the ten digit rows, the backspace row and the
 * forgot row, so onClick dispatches on the clicked view's id.
 */
public class ActivityPasswordReSet extends BaseActivity implements View.OnClickListener {

    /**
     * Set to the most recently created instance in onCreate, so other code can reach this screen;
     * nothing in this class clears it.
     */
    public static ActivityPasswordReSet activeInstance;
    public TextView digitButton0;
    /**
     * Holds the digits typed so far. passwordField is set from it after each key, and it is
     * replaced with a fresh builder whenever input is cleared.
     */
    public StringBuilder digitBuffer;
    public LinearLayout digitLayout0;
    public TextView digitButton1;
    public LinearLayout digitLayout1;
    public TextView digitButton2;
    public LinearLayout digitLayout2;
    public TextView digitButton3;
    public LinearLayout digitLayout3;
    public TextView digitButton4;
    public LinearLayout digitLayout4;
    public TextView digitButton5;
    public LinearLayout digitLayout5;
    public TextView digitButton6;
    public LinearLayout digitLayout6;
    public TextView digitButton7;
    public LinearLayout digitLayout7;
    public TextView digitButton8;
    public LinearLayout digitLayout8;
    public TextView digitButton9;
    public LinearLayout digitLayout9;
    public LinearLayout forgotPasswordLayout;
    public ImageView backButton;
    public LinearLayout backLayout;
    public PinStore passwordStore;
    public AppSettings passwordPrefs;
    public TextView passwordField;
    public TextView titleText;
    /**
     * Scratch value that picks which dot view changes. On a digit key it is the field length
     * before the new digit shows; on backspace it is the buffer length before deletion.
     */
    public int passwordLength = 0;
    /**
     * This flag, confirmEntered and confirmingNewPassword mark which step the next four digits
     * complete. clearPasswordInput resets all of them, so each step sets its next flag only after
     * clearing.
     */
    public boolean newPasswordEntered = false;
    public boolean confirmEntered = false;
    public boolean confirmingNewPassword = false;
    public boolean openedFromHome = false;
    public boolean isReset = false;
    /**
     * Replaced with getIntent() in onCreate; onPause reads it to decide whether to pull the task
     * back to the front.
     */
    public Intent launchIntent = getIntent();
    /**
     * Set from the change-password extra. While true, the next four-digit entry is checked against
     * the stored pin before a new one may be entered.
     */
    public boolean oldPasswordStep = false;
    /**
     * Set from the theft-alarm extra. While true, onBackPressed does nothing except in the
     * passType case.
     */
    public boolean isLockScreen = false;
    /**
     * Set from the set-password extra. While true, the first four-digit entry becomes the
     * temporary pin instead of being checked.
     */
    public boolean changingPassword = false;
    public boolean showSplash = false;
    /**
     * Counts failed checks in the plain verify path; it is reset to 0 when it reaches 2.
     */
    int wrongAttempts;
    public TextView appTitle;
    public View dot1View;
    public View dot2View;
    public View dot3View;
    public View dot4View;

    // True when the top task belongs to this app
    public static Boolean isAppInForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Passing 1 limits the result to at most one task, and index 0 is the most recent one.
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            return cn.getPackageName().equals(context.getApplicationContext().getPackageName());
        } catch (Exception e) {
        }
        return false;
    }

    public void initViews() {
        // 10 is only the starting capacity; the StringBuilder grows past it if more digits are
        // appended.
        digitBuffer = new StringBuilder(10);
        // Bound to this activity; onClick reads the saved pin through it and deletes and saves
        // pins through it.
        passwordStore = new PinStore(this);
        titleText = (TextView) findViewById(R.id.txtPasswordTitle);
        appTitle = (TextView) findViewById(R.id.txttitle);
        passwordField = (TextView) findViewById(R.id.etPassword);
        backButton = (ImageView) findViewById(R.id.ivback);
        dot1View = findViewById(R.id.viewone);
        dot2View = findViewById(R.id.viewtwo);
        dot3View = findViewById(R.id.viewthree);
        dot4View = findViewById(R.id.viewfour);
        forgotPasswordLayout = (LinearLayout) findViewById(R.id.lay_forgot_pwd);
        backLayout = (LinearLayout) findViewById(R.id.lin_img_back);

        digitButton1 = (TextView) findViewById(R.id.btn_1);
        digitButton2 = (TextView) findViewById(R.id.btn_2);
        digitButton3 = (TextView) findViewById(R.id.btn_3);
        digitButton4 = (TextView) findViewById(R.id.btn_4);
        digitButton5 = (TextView) findViewById(R.id.btn_5);
        digitButton6 = (TextView) findViewById(R.id.btn_6);
        digitButton7 = (TextView) findViewById(R.id.btn_7);
        digitButton8 = (TextView) findViewById(R.id.btn_8);
        digitButton9 = (TextView) findViewById(R.id.btn_9);
        digitButton0 = (TextView) findViewById(R.id.btn_0);
        digitLayout1 = (LinearLayout) findViewById(R.id.lin_1);
        digitLayout2 = (LinearLayout) findViewById(R.id.lin_2);
        digitLayout3 = (LinearLayout) findViewById(R.id.lin_3);
        digitLayout4 = (LinearLayout) findViewById(R.id.lin_4);
        digitLayout5 = (LinearLayout) findViewById(R.id.lin_5);
        digitLayout6 = (LinearLayout) findViewById(R.id.lin_6);
        digitLayout7 = (LinearLayout) findViewById(R.id.lin_7);
        digitLayout8 = (LinearLayout) findViewById(R.id.lin_8);
        digitLayout9 = (LinearLayout) findViewById(R.id.lin_9);
        digitLayout0 = (LinearLayout) findViewById(R.id.lin_0);
        // Clicks are taken on the digit rows, not on the TextViews inside them, which are looked
        // up but get no listener here.
        digitLayout1.setOnClickListener(this);
        digitLayout2.setOnClickListener(this);
        digitLayout3.setOnClickListener(this);
        digitLayout4.setOnClickListener(this);
        digitLayout5.setOnClickListener(this);
        digitLayout6.setOnClickListener(this);
        digitLayout7.setOnClickListener(this);
        digitLayout8.setOnClickListener(this);
        digitLayout9.setOnClickListener(this);
        digitLayout0.setOnClickListener(this);
        // backLayout acts as backspace inside onClick, while backButton gets its own listener
        // below that behaves like the system back key.
        backLayout.setOnClickListener(this);
        forgotPasswordLayout.setOnClickListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Stops the ringing alarm and finishes the password activity's instance if one exists. It then
     * clears theft-alarm state both in AlarmConstants and in the persisted settings, and opens
     * MainActivity.
     */
    public void openMainScreen() {

        RingingAlarmService_FBL.stopAlarm();
        Activity passwordActivity = ActivityPassword_FBL.instance;
        if (passwordActivity != null) {
            passwordActivity.finish();
        }
        AlarmConstants.theftAlarmShowing = false;
        passwordPrefs.setAlarmPlaying(false);
        passwordPrefs.setTheftTriggered(false);
        // Both branches build the same intent. When the app is not in the foreground, the
        // navigation sits in a try block that swallows any exception.
        if (!isAppInForeground(this)) {
            try {
                // With an ad config whose adsOnStopBtn is 1, navigation goes through
                // AdManager.navigateToNextScreen with the finishActivityKey extra. Otherwise,
                // including when the config is null, MainActivity starts directly and this screen
                // finishes.
                if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getAdsOnStopBtn() == 1) {
                    Intent intent = new Intent(ActivityPasswordReSet.this, MainActivity.class);
                    intent.putExtra(AlarmConstants.extraFromPassword, true);
                    // CLEAR_TOP removes any activities above an existing MainActivity in its task,
                    // so the user lands on it rather than on a new copy stacked on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(AdManager.finishActivityKey, true);
                    AdManager.navigateToNextScreen(ActivityPasswordReSet.this, intent);
                } else {

                    Intent intent = new Intent(ActivityPasswordReSet.this, MainActivity.class);
                    intent.putExtra(AlarmConstants.extraFromPassword, true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }


                // These shared flags are reset only after navigation has started. An exception
                // thrown earlier in this try block skips both resets.
                AlarmConstants.lockScreenPending = false;
                AppOpenAd.isShowingAd = false;
            } catch (Exception e) {}
        } else {

            if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getAdsOnStopBtn() == 1) {

                Intent intent = new Intent(ActivityPasswordReSet.this, MainActivity.class);
                intent.putExtra(AlarmConstants.extraFromPassword, true);
                intent.putExtra(AdManager.finishActivityKey, true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AdManager.navigateToNextScreen(ActivityPasswordReSet.this, intent);
            } else {


                Intent intent = new Intent(ActivityPasswordReSet.this, MainActivity.class);
                intent.putExtra(AlarmConstants.extraFromPassword, true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            // Same resets as the background branch, but here they always run because nothing
            // catches an exception first.
            AlarmConstants.lockScreenPending = false;
            AppOpenAd.isShowingAd = false;
        }
    }

    /**
     * Resets every mode flag, the buffer, the visible field and all four dots. Callers that stay
     * within a flow must set their next flag after calling this, as onClick does.
     */
    public void clearPasswordInput() {
        changingPassword = false;
        confirmingNewPassword = false;
        oldPasswordStep = false;
        newPasswordEntered = false;
        confirmEntered = false;
        digitBuffer = new StringBuilder(10);
        passwordField.setText("");
        // All four dots get the same background that backspace restores when it removes a digit.
        dot1View.setBackgroundResource(2131231013);
        dot2View.setBackgroundResource(2131231013);
        dot3View.setBackgroundResource(2131231013);
        dot4View.setBackgroundResource(2131231013);

    }

    @Override
    public void onBackPressed() {

        // With passType 0, back leaves for QuestionAnswerSubActivity with "pass" set to 0 and
        // change mode off, instead of the normal back handling.
        if (com.lanvovan.newapps.Activities_FBL.QuestionAnswerSubActivity.passType==0){

            // Resets the answer-verified flag on QuestionAnswerchangeSubActivity before leaving
            // this screen.
            com.lanvovan.newapps.Activities_FBL.QuestionAnswerchangeSubActivity.answerVerified=false;
            Intent intent = new Intent(this,com.lanvovan.newapps.Activities_FBL.QuestionAnswerSubActivity.class);
            intent.putExtra("pass" , 0);
            startActivity(intent);
            finish();
            return;

        }


        // Outside the passType case, a theft-alarm launch ignores back entirely, so the key does
        // not leave the screen.
        if (!isLockScreen) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Every digit case follows the same pattern: append the digit, mark the dot for the
        // position it takes, then show the buffer.
        switch (view.getId()) {
            case R.id.lin_1:
                digitBuffer.append("1");

                // The length is read before setText, so it is the old count. Example: with "12"
                // showing, pressing 3 reads 2, marks the third dot, then shows "123". At four or
                // more characters no dot changes.
                passwordLength = passwordField.length();



                if (passwordLength ==0 ) {
                    dot1View.setBackgroundResource(2131230968);
                } else if (passwordLength ==1 ) {
                    dot2View.setBackgroundResource(2131230968);
                } else if (passwordLength ==2 ) {
                    dot3View.setBackgroundResource(2131230968);
                } else if (passwordLength ==3 ) {
                    dot4View.setBackgroundResource(2131230968);
                }
                // The field is updated only after the dot check; that order is what makes
                // passwordLength the pre-append count.
                passwordField.setText(digitBuffer.toString());
                break;
            case R.id.lin_2:
                digitBuffer.append("2");

                passwordLength = passwordField.length();



                if (passwordLength ==0 ) {
                    dot1View.setBackgroundResource(2131230968);
                } else if (passwordLength ==1 ) {
                    dot2View.setBackgroundResource(2131230968);
                } else if (passwordLength ==2 ) {
                    dot3View.setBackgroundResource(2131230968);
                } else if (passwordLength ==3 ) {
                    dot4View.setBackgroundResource(2131230968);
                }
                passwordField.setText(digitBuffer.toString());
                break;
            case R.id.lin_3:
                digitBuffer.append("3");

                passwordLength = passwordField.length();



                if (passwordLength ==0 ) {
                    dot1View.setBackgroundResource(2131230968);
                } else if (passwordLength ==1 ) {
                    dot2View.setBackgroundResource(2131230968);
                } else if (passwordLength ==2 ) {
                    dot3View.setBackgroundResource(2131230968);
                } else if (passwordLength ==3 ) {
                    dot4View.setBackgroundResource(2131230968);
                }
                passwordField.setText(digitBuffer.toString());
                break;
            case R.id.lin_4:
                digitBuffer.append("4");

                passwordLength = passwordField.length();



                if (passwordLength ==0 ) {
                    dot1View.setBackgroundResource(2131230968);
                } else if (passwordLength ==1 ) {
                    dot2View.setBackgroundResource(2131230968);
                } else if (passwordLength ==2 ) {
                    dot3View.setBackgroundResource(2131230968);
                } else if (passwordLength ==3 ) {
                    dot4View.setBackgroundResource(2131230968);
                }
                passwordField.setText(digitBuffer.toString());
                break;
            case R.id.lin_5:
                digitBuffer.append("5");

                passwordLength = passwordField.length();



                if (passwordLength ==0 ) {
                    dot1View.setBackgroundResource(2131230968);
                } else if (passwordLength ==1 ) {
                    dot2View.setBackgroundResource(2131230968);
                } else if (passwordLength ==2 ) {
                    dot3View.setBackgroundResource(2131230968);
                } else if (passwordLength ==3 ) {
                    dot4View.setBackgroundResource(2131230968);
                }
                passwordField.setText(digitBuffer.toString());
                break;
            case R.id.lin_6:
                digitBuffer.append("6");

                passwordLength = passwordField.length();



                if (passwordLength ==0 ) {
                    dot1View.setBackgroundResource(2131230968);
                } else if (passwordLength ==1 ) {
                    dot2View.setBackgroundResource(2131230968);
                } else if (passwordLength ==2 ) {
                    dot3View.setBackgroundResource(2131230968);
                } else if (passwordLength ==3 ) {
                    dot4View.setBackgroundResource(2131230968);
                }
                passwordField.setText(digitBuffer.toString());
                break;
            case R.id.lin_7:
                digitBuffer.append("7");

                passwordLength = passwordField.length();



                if (passwordLength ==0 ) {
                    dot1View.setBackgroundResource(2131230968);
                } else if (passwordLength ==1 ) {
                    dot2View.setBackgroundResource(2131230968);
                } else if (passwordLength ==2 ) {
                    dot3View.setBackgroundResource(2131230968);
                } else if (passwordLength ==3 ) {
                    dot4View.setBackgroundResource(2131230968);
                }
                passwordField.setText(digitBuffer.toString());
                break;
            case R.id.lin_8:
                digitBuffer.append("8");

                passwordLength = passwordField.length();



                if (passwordLength ==0 ) {
                    dot1View.setBackgroundResource(2131230968);
                } else if (passwordLength ==1 ) {
                    dot2View.setBackgroundResource(2131230968);
                } else if (passwordLength ==2 ) {
                    dot3View.setBackgroundResource(2131230968);
                } else if (passwordLength ==3 ) {
                    dot4View.setBackgroundResource(2131230968);
                }
                passwordField.setText(digitBuffer.toString());
                break;
            case R.id.lin_9:
                digitBuffer.append("9");

                passwordLength = passwordField.length();



                if (passwordLength ==0 ) {
                    dot1View.setBackgroundResource(2131230968);
                } else if (passwordLength ==1 ) {
                    dot2View.setBackgroundResource(2131230968);
                } else if (passwordLength ==2 ) {
                    dot3View.setBackgroundResource(2131230968);
                } else if (passwordLength ==3 ) {
                    dot4View.setBackgroundResource(2131230968);
                }
                passwordField.setText(digitBuffer.toString());
                break;
            case R.id.lin_0:
                digitBuffer.append("0");

                passwordLength = passwordField.length();



                if (passwordLength ==0 ) {
                    dot1View.setBackgroundResource(2131230968);
                } else if (passwordLength ==1 ) {
                    dot2View.setBackgroundResource(2131230968);
                } else if (passwordLength ==2 ) {
                    dot3View.setBackgroundResource(2131230968);
                } else if (passwordLength ==3 ) {
                    dot4View.setBackgroundResource(2131230968);
                }
                passwordField.setText(digitBuffer.toString());
                break;

            // Backspace on an empty buffer does nothing. With one digit, the buffer, field and all
            // dots are reset. With more, the last digit is removed and the dot at the old length
            // is unmarked; for example, "123" reads 3, unmarks the third dot and shows "12".
            case R.id.lin_img_back:
                if (digitBuffer.length() >= 1) {
                    if (digitBuffer.length() == 1) {
                        digitBuffer.setLength(0);
                        passwordField.setText("");
                        dot1View.setBackgroundResource(2131231013);
                        dot2View.setBackgroundResource(2131231013);
                        dot3View.setBackgroundResource(2131231013);
                        dot4View.setBackgroundResource(2131231013);

                    } else {
                        passwordLength = digitBuffer.length();
                        digitBuffer.deleteCharAt(digitBuffer.length() - 1);
                        passwordField.setText(digitBuffer.toString());
                        if (passwordLength ==0 ) {
                            dot1View.setBackgroundResource(2131231013);
                        } else if (passwordLength ==2 ) {
                            dot2View.setBackgroundResource(2131231013);
                        } else if (passwordLength ==3 ) {
                            dot3View.setBackgroundResource(2131231013);
                        } else if (passwordLength ==4 ) {
                            dot4View.setBackgroundResource(2131231013);
                        }
                    }
                }
                break;
        }
        // The checks below run after any key, including backspace, but only when exactly four
        // characters show.
        if (passwordField.getText().toString().length() != 4) {
            return;
        }
        // When BaseActivity.globalFlag is set, the entry is only compared with the stored pin and
        // a toast appears on mismatch. No flow flag changes and nothing navigates in this case.
        if (BaseActivity.globalFlag) {

            if (!passwordStore.readPin().equals(passwordField.getText().toString())) {
                Toast.makeText(this, "Wrong Password", Toast.LENGTH_SHORT).show();
            }

        } else {
            // The branches are tried in a fixed order: confirmation in the set flow, old-pin
            // check, new-pin entry, confirmation in the change flow, then plain verification.
            if (!changingPassword) {
                if (confirmingNewPassword) {
                    // A stored pin that is non-empty but not four characters long stops processing
                    // here and leaves the entry on screen.
                    if (passwordStore.readPin().length() > 0 && passwordStore.readPin().length() != 4) {
                        return;
                    }
                    String tempPassword = passwordPrefs.getTempPin();
                    // The temporary pin is trimmed, then must be exactly four characters and equal
                    // to the entry. The old pin is deleted and the new one saved under the same
                    // key, and the temporary pin is then emptied.
                    if (tempPassword.trim().length() == 4 && tempPassword.trim().equals(passwordField.getText().toString())) {
                        passwordStore.deletePin(passwordPrefs.getPinKey());
                        passwordStore.savePin(passwordField.getText().toString(), passwordPrefs.getPinKey());
                        passwordPrefs.setTempPin("");
                        openMainScreen();
                        // This setting is written after openMainScreen has already started
                        // navigation.
                        AppSettings.putBoolean(ActivityPasswordReSet.this, "isFromSetPwdScreen", true);
                        return;
                    } else {
                        // On a mismatch the input is cleared and confirmingNewPassword is set
                        // again, so the next four digits retry against the same temporary pin.
                        AlarmConstants.showMessage(ActivityPasswordReSet.this, "", getResources().getString(R.string.password_not_match));
                        clearPasswordInput();
                        confirmingNewPassword = true;
                        titleText.setText(getResources().getString(R.string.pwd_enter_confirm_password));
                        return;
                    }
                } else if (oldPasswordStep) {
                    // A matching old pin moves to the new-pin step and hides the forgot link. A
                    // wrong one shows a message and re-arms the old-pin step with its title.
                    if (passwordStore.readPin().length() >= 0 && passwordStore.readPin().equals(passwordField.getText().toString())) {
                        clearPasswordInput();
                        newPasswordEntered = true;
                        forgotPasswordLayout.setVisibility(View.INVISIBLE);
                        titleText.setText(getResources().getString(R.string.pwd_enter_new_password));
                    } else {

                        AlarmConstants.showMessage(ActivityPasswordReSet.this, "", getResources().getString(R.string.pwd_check_password));
                        clearPasswordInput();
                        oldPasswordStep = true;
                        titleText.setText(getResources().getString(R.string.pwd_enter_old_password));
                        return;
                    }
                } else if (newPasswordEntered) {
                    // For new password
                    passwordPrefs.setTempPin(passwordField.getText().toString());
                    clearPasswordInput();
                    // Setting confirmEntered after clearing sends the next four digits to the
                    // confirmation branch below.
                    confirmEntered = true;
                    titleText.setText(getResources().getString(R.string.pwd_enter_confirm_password));
                } else if (confirmEntered) {
                    // For confirm password
                    String tempPassword = passwordPrefs.getTempPin();
                    // Same matching rule as the set flow. On a mismatch, confirmEntered is set
                    // again and the temporary pin stays as it was, so only the confirmation is
                    // retried.
                    if (tempPassword.trim().length() == 4 && tempPassword.trim().equals(passwordField.getText().toString())) {
                        passwordStore.deletePin(passwordPrefs.getPinKey());
                        passwordStore.savePin(passwordField.getText().toString(), passwordPrefs.getPinKey());
                        passwordPrefs.setTempPin("");
                        openMainScreen();
                    } else {
                        AlarmConstants.showMessage(ActivityPasswordReSet.this, "", getResources().getString(R.string.password_not_match));
                        clearPasswordInput();
                        confirmEntered = true;
                        titleText.setText(getResources().getString(R.string.pwd_enter_confirm_password));

                    }
                } else {
                    // Reached when no flow flag is set, as in the verify and theft-alarm launches
                    // or with no recognised extra. A match goes straight to openMainScreen.
                    if (passwordStore.readPin().length() >= 0 && passwordStore.readPin().equals(passwordField.getText().toString())) {
                        openMainScreen();
                    } else {
                        // Example: the first miss makes the count 1; the second makes it 2, shows
                        // the forgot link and resets the count to 0, so the link appears again on
                        // every second miss.
                        wrongAttempts++;
                        AlarmConstants.showMessage(ActivityPasswordReSet.this, "", getResources().getString(R.string.pwd_enter_correct_password));
                        // The buffer and field are reset here, then clearPasswordInput resets them
                        // again along with all flags and dots.
                        digitBuffer = new StringBuilder(10);
                        passwordField.setText("");
                        clearPasswordInput();
                        titleText.setText(getResources().getString(R.string.pwd_enter_password));
                        if (wrongAttempts == 2) {
                            wrongAttempts = 0;
                            forgotPasswordLayout.setVisibility(View.VISIBLE);
                        }

                    }
                }
            } else {
                // First entry of the set flow. The same length guard on the stored pin applies,
                // then the entry is kept as the temporary pin. Clearing drops changingPassword,
                // and setting confirmingNewPassword afterwards sends the next entry to the first
                // branch.
                if (passwordStore.readPin().length() > 0 && passwordStore.readPin().length() != 4) {
                    return;
                }
                //For new password for change password flow
                passwordPrefs.setTempPin(passwordField.getText().toString());
                clearPasswordInput();
                confirmingNewPassword = true;
                forgotPasswordLayout.setVisibility(View.INVISIBLE);
                titleText.setText(getResources().getString(R.string.pwd_enter_confirm_password));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById needs it. passwordPrefs
        // must exist before any click, because onClick reads it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_password_fbl);
        activeInstance = this;
        passwordPrefs = new AppSettings(this);

        initViews();
        forgotPasswordLayout.setVisibility(View.INVISIBLE);
        launchIntent = getIntent();
        // The extras are checked in a fixed order and only the first one present is used. With
        // none of them, onCreate returns early, keeping the layout's title, and every flag stays
        // false, so entries go to plain verification.
        if (launchIntent.hasExtra(AlarmConstants.extraSetPassword)) {
            changingPassword = launchIntent.getBooleanExtra(AlarmConstants.extraSetPassword, false);
            showSplash = launchIntent.getBooleanExtra(AlarmConstants.extraSetPasswordOption, false);
        } else if (launchIntent.hasExtra(AlarmConstants.extraChangePassword)) {
            // The change path returns early so that it keeps the old-pin title instead of the
            // shared title set at the end.
            oldPasswordStep = launchIntent.getBooleanExtra(AlarmConstants.extraChangePassword, false);
            titleText.setText(getResources().getString(R.string.pwd_enter_old_password));
            forgotPasswordLayout.setVisibility(View.INVISIBLE);
            return;
        } else if (launchIntent.hasExtra(AlarmConstants.extraVerifyPassword)) {
            openedFromHome = launchIntent.getBooleanExtra(AlarmConstants.extraVerifyPassword, false);
        } else if (launchIntent.hasExtra(AlarmConstants.extraTheftAlarm)) {
            if (launchIntent.hasExtra(AlarmConstants.extraTheftAlarm)) {
                // A theft-alarm launch hides the app title and the back button.
                appTitle.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
            } else {
                appTitle.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
            isLockScreen = launchIntent.getBooleanExtra(AlarmConstants.extraTheftAlarm, false);
        } else {
            return;
        }
        // The set-password, verify and theft-alarm paths all end with the same enter-password
        // title and a hidden forgot link.
        forgotPasswordLayout.setVisibility(View.INVISIBLE);
        titleText.setText(getResources().getString(R.string.pwd_enter_password));
    }


    @Override
    protected void onPause() {
        super.onPause();

        // For a theft-alarm launch, each pause asks ActivityManager to bring this task back to the
        // front, so the keypad returns on top.
        if (launchIntent.hasExtra(AlarmConstants.extraTheftAlarm)) {
            ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            am.moveTaskToFront(getTaskId(), 0);
        }

    }
}
