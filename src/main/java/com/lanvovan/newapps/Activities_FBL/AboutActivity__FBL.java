/*
 * Fills the about screen with the app name and the package's versionName. Both the back arrow and
 * the system back key go through ActivityUtils.handleBackPress.
 */
package com.lanvovan.newapps.Activities_FBL;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvovan.newapps.BaseActivity;
import com.shiv.batterychargeralarm.R;

import utils.ActivityUtils;

/**
 * About screen: the app name and the installed version.
 */
public class AboutActivity__FBL extends BaseActivity {

    @Override
    public void onBackPressed() {
        ActivityUtils.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_fbl);
        ImageView backButton = findViewById(R.id.imgback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls onBackPressed instead of finish, so the arrow gets the same handling as
                // the back key.
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.txtAppName)).setText(R.string.app_name);
        String versionName;
        try {
            // Looks up this app's own package; if the lookup fails, the version part is left blank
            // instead of crashing the screen.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        ((TextView) findViewById(R.id.txtVersion)).setText(getString(R.string.txt_version, versionName));
    }
}
