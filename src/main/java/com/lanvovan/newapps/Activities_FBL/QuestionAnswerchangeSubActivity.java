/*
 * Confirms the saved security answer before the user may change the question, reusing the recovery
 * screen's layout. On an exact match it sets the static answerVerified flag and opens
 * QuestionAnswerActivity through AdManager.navigateWithAppOpenAd; a mismatch only shows a toast.
 * QuestionAnswerActivity reads the flag to choose its exit path, and it uses the static instance
 * to finish this screen.
 */
package com.lanvovan.newapps.Activities_FBL;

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
import com.facebook.shimmer.ShimmerFrameLayout;
import com.shiv.batterychargeralarm.R;

import ads2.AdManager;
import utils.ActivityUtils;
import adtypes.AdSize;

public class QuestionAnswerchangeSubActivity extends BaseActivity {
    TextView questionTextView;
    EditText answerEditText;
    TextView okTextView;
    SharedPreferences preferences;
    ImageView backImageView;
    Intent intent;
    public AppSettings passwordHelper;
    /**
     * Static, so QuestionAnswerActivity can read it without holding a reference to this screen.
     */
    public static boolean answerVerified = false;
    /**
     * Points at the most recently created screen, so QuestionAnswerActivity can close it after
     * saving.
     */
    public static QuestionAnswerchangeSubActivity instance;

    @Override
    public void onBackPressed() {

        ActivityUtils.handleBackPress(QuestionAnswerchangeSubActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer_sub);
        instance = QuestionAnswerchangeSubActivity.this;

        preferences = QuestionAnswerchangeSubActivity.this.getSharedPreferences("com.shiv.batterychargeralarm", Context.MODE_PRIVATE);
        passwordHelper = new AppSettings(QuestionAnswerchangeSubActivity.this);

        if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getPreloadNativeAds() == 1) {
            AdManager.showBannerAdWithFallback(
                    QuestionAnswerchangeSubActivity.this,
                    AdSize.MEDIUM.name(), (LinearLayout) findViewById(R.id.adsLayout), (ShimmerFrameLayout) findViewById(R.id.shimmerLayout), false, false);
        } else {
            AdManager.showBannerAd(
                    QuestionAnswerchangeSubActivity.this,
                    AdSize.MEDIUM.name(), (LinearLayout) findViewById(R.id.adsLayout), (ShimmerFrameLayout) findViewById(R.id.shimmerLayout), false);
        }

        intent = getIntent();
        questionTextView = findViewById(R.id.questionTextView);
        answerEditText = findViewById(R.id.answerEdittext);
        okTextView = findViewById(R.id.okTextView);
        backImageView = findViewById(R.id.ivback);

        // Shows the stored question, or an empty label when none is saved.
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

                // The flag is set before navigation, so QuestionAnswerActivity sees it when its OK
                // button is pressed. This screen is not finished here, and QuestionAnswerActivity
                // closes it through instance instead.
                if (answerEditText.getText().toString().equals(preferences.getString(AlarmConstants.PREF_SECURITY_ANSWER, ""))) {
                    answerVerified = true;
                    Intent intent1 = new Intent(QuestionAnswerchangeSubActivity.this, QuestionAnswerActivity.class);
                    // AdManager carries out the navigation, including any app-open ad shown first.
                    AdManager.navigateWithAppOpenAd(QuestionAnswerchangeSubActivity.this, intent1);
                } else {
                    Toast.makeText(QuestionAnswerchangeSubActivity.this, "Your Answer wrong", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }
}
