/*
 * Gives each subclass a preferences store built in onCreate, a new settings object on every
 * getAlarmHelper call, and helpers for dialogs and window styling. appHelper stays null until
 * onCreate has run, so a subclass must call super.onCreate before touching it. The network check
 * and the internet-issue dialog are passed on to static helpers. The other methods work only on
 * the activity's own window.
 */
package com.lanvovan.newapps;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.shiv.batterychargeralarm.R;

import ads2.AppManageUtils;
import app.ui.adapter.WallpaperListAdapter;
import prefs.WallpaperPrefs;
import settings.AppSettings;

/**
 * Base of every screen: the animation store (appHelper), the network check and the shared
 * dialogs and window styling.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * When set, the PIN screens only compare an entry with the stored PIN.
     */
    public static boolean globalFlag;

    /**
     * Null until onCreate runs, so field initializers and code that runs before super.onCreate see
     * null.
     */
    public WallpaperPrefs appHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appHelper = new WallpaperPrefs(this);
    }

    public static boolean isContextNetworkConnected(Activity activity) {
        return AppManageUtils.isNetworkConnected(activity);
    }

    /**
     * Each call returns a new AppSettings, so two calls never hand back the same instance.
     */
    public AppSettings getAlarmHelper() {
        return new AppSettings(this);
    }

    /**
     * Asks before leaving the app; "exit" closes every screen of the task.
     */
    public void showExitDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);
        // A transparent window background means only the layout's own background is drawn, not the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Button exitButton = dialog.findViewById(R.id.btn_ok);
        Button cancelButton = dialog.findViewById(R.id.btn_cancel);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before finishAffinity keeps the dialog's window from outliving the
                // finishing activity.
                dialog.dismiss();
                finishAffinity();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void applyStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Translucent status must be cleared and bar-background drawing turned on, or
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Hides the status and navigation bars; a swipe shows them for a moment.
     */
    public void applyImmersiveMode() {
        // The LAYOUT flags keep content drawn under the bars, so it does not shift when the bars
        // appear.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void showInternetIssueDialog(Activity activity) {
        WallpaperListAdapter.showInternetIssueDialog(activity);
    }
}
