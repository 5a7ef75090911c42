/*
 * Shows a static how-to-use screen with a native ad; both the back button and the system back
 * action go through ActivityUtils.handleBackPress.
 */
package com.lanvovan.newapps.Activities_FBL;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanvovan.newapps.BaseActivity;
import com.shiv.batterychargeralarm.R;

import ads2.AdManager;
import utils.ActivityUtils;

public class Howuse_Activity_FBL extends BaseActivity {
    public ImageView backButton;



    @Override
    public void onBackPressed() {
        ActivityUtils.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howuse_fbl);
        backButton = (ImageView)findViewById(R.id.imgback);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // A preloadBannerAds value of 1 selects the full native ad; a null config or any other
        // value shows the regular one.
        if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getPreloadBannerAds() == 1) {
            AdManager.showNativeAdFull(this, false, 60);
        } else {
            AdManager.showNativeAd(this, false, 60);
        }
    }
}
