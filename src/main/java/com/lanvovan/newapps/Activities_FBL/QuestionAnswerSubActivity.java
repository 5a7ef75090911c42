/*
 * Asks the saved security question and compares the typed answer with the stored one, opening a
 * password screen on a match and showing a toast otherwise. The int extra "pass" sets the static
 * passType: 0 selects the theft-alarm flow, and any other value, including the default -1, selects
 * the normal flow. In mode 0 a match opens the reset screen, back clears the theft flag and
 * returns to the theft-alarm password screen, and pausing pulls the task back to the front.
 */
package com.lanvovan.newapps.Activities_FBL;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import settings.AlarmConstants;
import settings.AppSettings;
import com.lanvovan.newapps.BaseActivity;
import com.lanvovan.newapps.service.RingingAlarmService_FBL;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.shiv.batterychargeralarm.R;

import ads2.AdManager;
import utils.ActivityUtils;
import adtypes.AdSize;

public class QuestionAnswerSubActivity extends BaseActivity {
    TextView questionTextView;
    EditText answerEditText;
    TextView okTextView;
    SharedPreferences preferences;
    ImageView backImageView;
    Intent intent;
    public AppSettings passwordHelper;
    /**
     * Static, so it keeps the last opened screen's mode until the next onCreate reads the intent
     * again.
     */
    public static int passType = -1;
    public static QuestionAnswerSubActivity instance;

    @Override
    public void onBackPressed() {
        // In theft mode, clears RingingAlarmService_FBL.isTheft, opens the password screen with
        // the theft-alarm and finish-app extras, and closes this one.
        if (passType == 0) {
            RingingAlarmService_FBL.isTheft = false;
            Intent intent1 = new Intent(QuestionAnswerSubActivity.this, ActivityPassword_FBL.class);
            intent1.putExtra(AlarmConstants.extraTheftAlarm, true);
            intent1.putExtra(AlarmConstants.EXTRA_FINISH_APP, true);
            startActivity(intent1);
            finish();
        } else {
            ActivityUtils.handleBackPress(QuestionAnswerSubActivity.this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer_sub);
        instance = QuestionAnswerSubActivity.this;
        preferences = QuestionAnswerSubActivity.this.getSharedPreferences("com.shiv.batterychargeralarm", Context.MODE_PRIVATE);
        passwordHelper = new AppSettings(QuestionAnswerSubActivity.this);

        if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getPreloadNativeAds() == 1) {
            AdManager.showBannerAdWithFallback(
                    QuestionAnswerSubActivity.this,
                    AdSize.MEDIUM.name(), (LinearLayout) findViewById(R.id.adsLayout), (ShimmerFrameLayout) findViewById(R.id.shimmerLayout), false, false);
        } else {
            AdManager.showBannerAd(
                    QuestionAnswerSubActivity.this,
                    AdSize.MEDIUM.name(), (LinearLayout) findViewById(R.id.adsLayout), (ShimmerFrameLayout) findViewById(R.id.shimmerLayout), false);
        }

        intent = getIntent();
        // Read before any listener can fire. A missing extra gives -1, which takes the normal
        // branches.
        passType = getIntent().getIntExtra("pass", -1);
        questionTextView = findViewById(R.id.questionTextView);
        answerEditText = findViewById(R.id.answerEdittext);
        okTextView = findViewById(R.id.okTextView);
        backImageView = findViewById(R.id.ivback);

        // Shows an empty label when no question is saved.
        questionTextView.setText(preferences.getString(AlarmConstants.PREF_SECURITY_QUESTION, ""));
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passType == 0) {
                    // Exact, case-sensitive comparison with no trimming. A match opens
                    // ActivityPasswordReSet with pass 0, so the next screen also gets the
                    // theft-mode value.
                    if (answerEditText.getText().toString().equals(preferences.getString(AlarmConstants.PREF_SECURITY_ANSWER, ""))) {
                        Intent intent = new Intent(QuestionAnswerSubActivity.this, ActivityPasswordReSet.class);
                        intent.putExtra(AlarmConstants.extraSetPassword, true);
                        intent.putExtra("pass", 0);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(QuestionAnswerSubActivity.this, "Your Answer wrong", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    if (answerEditText.getText().toString().equals(preferences.getString(AlarmConstants.PREF_SECURITY_ANSWER, ""))) {
                        // In normal mode, a match hands over to ActivityPassword_FBL to set a new
                        // password.
                        Intent intent = new Intent(QuestionAnswerSubActivity.this, ActivityPassword_FBL.class);
                        intent.putExtra(AlarmConstants.extraSetPassword, true);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(QuestionAnswerSubActivity.this, "Your Answer wrong", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only in theft mode, asks ActivityManager to move this task to the front each time the
        // activity pauses, so leaving the screen brings it back.
        if (passType == 0) {
            ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            am.moveTaskToFront(getTaskId(), 0);
        }
    }
}
