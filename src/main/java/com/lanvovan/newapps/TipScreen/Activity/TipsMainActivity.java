/*
 * Shows the onboarding tips in a ViewPager, switching which of three layouts is visible as pages
 * change, and then leads on to MainActivity. The first two "next" buttons move one page forward
 * while the current page is below 3 and otherwise open MainActivity directly. The third "next"
 * button and skip both go through AdManager's app-open-ad navigation with the finish extra set. A
 * big ad is requested at once, or two seconds after creation when the ad config asks for preloaded
 * native ads.
 */
package com.lanvovan.newapps.TipScreen.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvovan.newapps.Activities_FBL.MainActivity;
import com.lanvovan.newapps.BaseActivity;
import com.shiv.batterychargeralarm.R;

import ads2.AdManager;

public class TipsMainActivity extends BaseActivity {

    private TextView nextOneText, nextTwoText, nextThreeText, skipText;
    private ViewPager viewPager;
    private adapters.TipsPagerAdapter adapter;

    private LinearLayout layoutOne, layoutTwo, layoutThree;

    /**
     * Index of the page that is clicks steps after the current one. pageOffset(0) is just the
     * current page; for example, on page 1 pageOffset(1) is 2.
     */
    private int pageOffset(int clicks) {
        return viewPager.getCurrentItem() + clicks;
    }

    /**
     * Called only from the delayed path in onCreate; unlike the direct showBannerAd call, it uses
     * the fallback variant.
     */
    private void showBigAd() {
        AdManager.showBannerAdWithFallback(
                TipsMainActivity.this,
                adtypes.AdSize.BIG.name(),
                findViewById(R.id.adsLayout),
                findViewById(R.id.shimmerLayout),
                false,
                false
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);

        skipText = findViewById(R.id.txtSkip);
        nextOneText = findViewById(R.id.txtnextone);
        nextTwoText = findViewById(R.id.txtnexttwo);
        nextThreeText = findViewById(R.id.txtnextthree);
        viewPager = findViewById(R.id.viewpager);

        layoutOne = findViewById(R.id.linone);
        layoutTwo = findViewById(R.id.lintwo);
        layoutThree = findViewById(R.id.linthree);
        // When getAdConfig is null the banner is requested straight away. The delayed call is
        // posted on the main looper, so the ad views are touched on the UI thread.
        if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getPreloadNativeAds() == 1) {
            new Handler(Looper.getMainLooper()).postDelayed(this::showBigAd, 2000);
        } else {
            AdManager.showBannerAd(this, adtypes.AdSize.BIG.name(), (findViewById(R.id.adsLayout)), (findViewById(R.id.shimmerLayout)), false);
        }

        nextOneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pages 0 to 2 animate to the next page; from page 3 onward MainActivity starts
                // without the ad step or finish extra that skip uses.
                if (pageOffset(0) < 3)
                    viewPager.setCurrentItem(pageOffset(1), true);
                else {
                    Intent i = new Intent(TipsMainActivity.this, MainActivity.class);
                    startActivity(i);
                }
            }
        });

        nextTwoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pageOffset(0) < 3)
                    viewPager.setCurrentItem(pageOffset(1), true);
                else {
                    Intent i = new Intent(TipsMainActivity.this, MainActivity.class);
                    startActivity(i);
                }
            }
        });
        nextThreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TipsMainActivity.this, MainActivity.class);
                // Uses the same navigation and extra as skip, so finishing the tour and skipping
                // it lead to MainActivity the same way.
                i.putExtra(AdManager.finishActivityKey, true);
                AdManager.navigateWithAppOpenAd(TipsMainActivity.this, i);
            }
        });

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TipsMainActivity.this, MainActivity.class);
                intent.putExtra(AdManager.finishActivityKey, true);
                AdManager.navigateWithAppOpenAd(TipsMainActivity.this, intent);
            }
        });

        adapter = new adapters.TipsPagerAdapter(TipsMainActivity.this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Each of the first three pages shows its own layout: page 0 shows layoutOne, page 1 shows
     * layoutTwo, and page 2 shows layoutThree with skip hidden. Case 2 returns early because the
     * shared line at the end hides layoutThree for every other page, including positions past 2.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            switch (position) {
                case 0: {
                    skipText.setVisibility(View.VISIBLE);
                    viewPager.requestLayout();
                    layoutOne.setVisibility(View.VISIBLE);
                    layoutTwo.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    skipText.setVisibility(View.VISIBLE);
                    viewPager.requestLayout();
                    layoutOne.setVisibility(View.GONE);
                    layoutTwo.setVisibility(View.VISIBLE);
                    break;
                }
                case 2: {
                    layoutThree.setVisibility(View.VISIBLE);
                    viewPager.requestLayout();
                    layoutOne.setVisibility(View.GONE);
                    layoutTwo.setVisibility(View.GONE);
                    skipText.setVisibility(View.INVISIBLE);
                    return;

                }
                default: {
                    skipText.setVisibility(View.INVISIBLE);
                    layoutOne.setVisibility(View.GONE);
                    layoutTwo.setVisibility(View.GONE);
                }
            }
            layoutThree.setVisibility(View.GONE);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
