/*
 * Lets the user pick a security question from a string-array spinner and type an answer, then
 * saves both to the app's private shared preferences. The spinner listener keeps selectedItem
 * current, and the OK button reads it together with the EditText. Where the screen goes next
 * depends on the static answerVerified flag of QuestionAnswerchangeSubActivity: when it is set,
 * the change flow is closed and this screen goes back; otherwise the password setup screen opens.
 * An empty or whitespace-only answer is rejected with a toast before anything is saved.
 */
package com.lanvovan.newapps.Activities_FBL;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import settings.AlarmConstants;
import com.lanvovan.newapps.BaseActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.shiv.batterychargeralarm.R;

import ads2.AdManager;
import utils.ActivityUtils;
import adtypes.AdSize;

public class QuestionAnswerActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    Spinner spinner;
    String selectedItem;
    EditText answerEditText;
    TextView okTextView;
    ImageView backImageView;
    SharedPreferences preferences;

    /**
     * Opens the password screen with both set-password extras true, and finishes this activity so
     * back does not return here.
     */
    public void openPasswordScreen() {
        Intent intent = new Intent(QuestionAnswerActivity.this, ActivityPassword_FBL.class);
        intent.putExtra(AlarmConstants.extraSetPassword, true);
        intent.putExtra(AlarmConstants.extraSetPasswordOption, true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        ActivityUtils.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer);
        // Preload mode 1 uses the fallback banner call. A missing config or any other mode uses
        // the plain banner call. Both fill the same adsLayout and shimmerLayout.
        if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getPreloadNativeAds() == 1) {
            AdManager.showBannerAdWithFallback(
                    QuestionAnswerActivity.this,
                    AdSize.MEDIUM.name(), (LinearLayout) findViewById(R.id.adsLayout), (ShimmerFrameLayout) findViewById(R.id.shimmerLayout), false, false);
        } else {
            AdManager.showBannerAd(
                    QuestionAnswerActivity.this,
                    AdSize.MEDIUM.name(), (LinearLayout) findViewById(R.id.adsLayout), (ShimmerFrameLayout) findViewById(R.id.shimmerLayout), false);
        }
        preferences = QuestionAnswerActivity.this.getSharedPreferences("com.shiv.batterychargeralarm", Context.MODE_PRIVATE);
        spinner = findViewById(R.id.spinner);
        answerEditText = findViewById(R.id.answerEdittext);
        okTextView = findViewById(R.id.okTextView);
        backImageView = findViewById(R.id.ivback);
        spinner.setOnItemSelectedListener(this);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.spinneritem, getResources().getStringArray(R.array.brew_array));
        dataAdapter.setDropDownViewResource(R.layout.spinneritem);


        spinner.setAdapter(dataAdapter);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (answerEditText.getText().toString().trim().length() > 0) {
                    // QuestionAnswerchangeSubActivity sets this flag after the stored answer was
                    // matched. The instance check covers the case where that screen is already
                    // gone.
                    if (QuestionAnswerchangeSubActivity.answerVerified) {
                        if (QuestionAnswerchangeSubActivity.instance != null) {
                            QuestionAnswerchangeSubActivity.instance.finish();
                        }
                        onBackPressed();
                    } else {
                        openPasswordScreen();
                    }

                } else {
                    Toast.makeText(QuestionAnswerActivity.this, "Please fill the answer!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // These writes run after the navigation calls, and they still happen because
                // finish only schedules teardown. The answer is stored as typed; trim is used only
                // for the emptiness check.
                preferences.edit().putString(AlarmConstants.PREF_SECURITY_QUESTION, selectedItem).apply();
                preferences.edit().putString(AlarmConstants.PREF_SECURITY_ANSWER, answerEditText.getText().toString()).apply();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Keeps the chosen question text, which the OK handler saves.
        selectedItem = adapterView.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
