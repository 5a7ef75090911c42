/*
 * Shows a bundled HTML page in a WebView, with a back image that goes through the activity's
 * normal back handling. onCreate inflates the layout and looks up both views before it calls
 * configureWebView, which needs webView to be set.
 */
package com.lanvovan.newapps.Activities_FBL;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lanvovan.newapps.BaseActivity;
import com.shiv.batterychargeralarm.R;

public class Privacy_Policy_Activity_FBL extends BaseActivity {
    public WebView webView;
    public ImageView backImageView;

    public void configureWebView() {
        webView.setBackgroundColor(Color.parseColor("#ffffff"));
        webView.setFocusableInTouchMode(false);
        webView.setFocusable(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setDisplayZoomControls(false);
        // Pinch zoom stays on, while setDisplayZoomControls(false) hides the on-screen zoom
        // buttons.
        webView.getSettings().setBuiltInZoomControls(true);
        WebSettings settings = webView.getSettings();
        // The font size comes from an integer resource, so it can differ per resource qualifier.
        settings.setDefaultFontSize(getResources().getInteger(R.integer.font_size));
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadUrl("file:///android_asset/privacyPolicy.html");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_fbl);
        webView = (WebView) findViewById(R.id.webView);
        backImageView = (ImageView) findViewById(R.id.imgback);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        configureWebView();
    }
}
