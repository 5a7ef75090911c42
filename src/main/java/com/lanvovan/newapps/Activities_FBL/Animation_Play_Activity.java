/*
 * Plays one charging animation and lets the user make it the stored one. The intent extras give a
 * video URI, a name, an asset GIF name and a type; showAnimation uses the type to load either the
 * GIF from assets or the video, and it runs from both onCreate and onResume. Apply writes all four
 * values through appHelper, broadcasts "UPDATEDATA" and goes back. Whether the Apply or Applied
 * layout shows depends on whether the stored name equals this one. The static instance lets the
 * home button finish this screen together with AnimationActivity.
 */
package com.lanvovan.newapps.Activities_FBL;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.lanvovan.newapps.BaseActivity;
import com.bumptech.glide.Glide;
import com.shiv.batterychargeralarm.R;

import java.io.IOException;
import java.io.InputStream;

import ads2.AdManager;
import utils.ActivityUtils;

import static app.animation.DownloadDialogs.gifNameKey;
import static app.animation.DownloadDialogs.imageVideoKey;
import static app.animation.DownloadDialogs.videoAssetsKey;
import static app.animation.DownloadDialogs.videoNameKey;
import static app.animation.DownloadDialogs.videoPathKey;

public class Animation_Play_Activity extends BaseActivity {

    public ImageView backButton, previewButton, homeButton, gifImageView;
    public VideoView videoView;
    public MediaController mediaController;
    public LinearLayout applyLayout, appliedLayout;
    public boolean previewEnabled=true;
    /**
     * Assigned in onCreate and read through getInstance by the home button's click handler.
     */
    public static Animation_Play_Activity instance;
    public String animationUri, savedAnimation, selectedAnimation,assetPath;
    public int animationType;

    public static Animation_Play_Activity getInstance() {
        return instance;
    }
    /**
     * Reads the whole file under "Animation/" in the assets into memory and passes the bytes to
     * Glide as a GIF, hiding the video view. On IOException the trace is printed and no image is
     * loaded.
     */
    private void loadAssetGif(String fileName) {
        gifImageView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        try {
            InputStream inputStream = getAssets().open("Animation/" + fileName);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            Glide.with(this).asGif().load(buffer).into(gifImageView);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Hides the GIF view and the media controller, which is never attached to the video view, so
     * no playback controls appear. It then sets the URI and starts playback; muting and scaling
     * wait for onPrepared.
     */
    public void playVideo(String video_uri) {

        gifImageView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        mediaController.hide();
        mediaController.setVisibility(View.GONE);
        Uri uri = Uri.parse(video_uri);
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Mutes the player so the preview plays silently.
                mp.setVolume(0f, 0f);
                // stretch the view so the video fills it
                float videoRatio = mp.getVideoWidth() / (float) mp.getVideoHeight();
                float screenRatio = videoView.getWidth() / (float) videoView
                        .getHeight();
                // For example, a 720x1280 video (ratio 0.5625) in a 1080x1080 view (ratio 1.0)
                // gives 0.5625, which is below 1, so Y is scaled by 1.778; a wider video in a
                // taller view is scaled along X instead.
                float scaleTemp = videoRatio / screenRatio;
                if (scaleTemp >= 1f) {
                    videoView.setScaleX(scaleTemp);
                } else {
                    videoView.setScaleY(1f / scaleTemp);
                }
            }
        });
        videoView.start();
    }

    /**
     * Type 1 shows the asset GIF and type 0 plays the video URI; any other value leaves both views
     * as they are.
     */
    public void showAnimation() {
        if (animationType==1){
            loadAssetGif(assetPath);
        } else if (animationType==0) {
            playVideo(animationUri);
        }
    }

    @Override
    public void onBackPressed() {
        // Drops the video view's focus before the back navigation is handed to ActivityUtils.
        videoView.clearFocus();
        ActivityUtils.handleBackPress(this);
    }

    /**
     * The layout must be inflated before the views are looked up, and the extras must be read
     * before the applied check and before showAnimation, which runs last.
     */
    @SuppressLint("WrongThread")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animationplay);
        instance = this;
        mediaController = new MediaController(this);
        backButton = (ImageView)findViewById(R.id.imgback);
        previewButton = (ImageView)findViewById(R.id.imgpreview);
        homeButton = (ImageView)findViewById(R.id.imghome);
        videoView = (VideoView) findViewById(R.id.videoview);
        applyLayout = (LinearLayout)findViewById(R.id.imgapplyanimation);
        appliedLayout = (LinearLayout)findViewById(R.id.imgapplied);
        gifImageView = findViewById(R.id.gifImageView);

        // A preloadBannerAds value of 1 selects the full native ad; a null config or any other
        // value falls back to the regular native ad.
        if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getPreloadBannerAds() == 1) {
            AdManager.showNativeAdFull(this, false, 60);
        } else {
            AdManager.showNativeAd(this, false, 60);
        }
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        animationUri = getIntent().getStringExtra(videoPathKey);
        savedAnimation = getIntent().getStringExtra(videoNameKey);
        assetPath = getIntent().getStringExtra(gifNameKey);
        // When the extra is missing the type defaults to 1, so the asset GIF path is used.
        animationType = getIntent().getIntExtra(videoAssetsKey, 1);
        // The name saved by an earlier Apply is compared with this screen's name; a match shows
        // the Applied state instead of the Apply button.
        if (appHelper.getString(videoNameKey).equals(savedAnimation)) {
            appliedLayout.setVisibility(View.VISIBLE);
            applyLayout.setVisibility(View.GONE);
        } else  {
            appliedLayout.setVisibility(View.GONE);
            applyLayout.setVisibility(View.VISIBLE);
        }

        applyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four values are stored so that whoever reads them through appHelper can
                // restore either kind of animation. The broadcast then notifies receivers
                // registered for the "UPDATEDATA" action.
                selectedAnimation = animationUri;
                appHelper.putString(imageVideoKey, selectedAnimation);
                appHelper.putString(videoNameKey, savedAnimation);
                appHelper.putString(gifNameKey, assetPath);
                appHelper.putInt(videoAssetsKey, animationType);
                Intent intent = new Intent("UPDATEDATA");
                sendBroadcast(intent);
                Toast.makeText(Animation_Play_Activity.this, "Set Animation Successfully!", Toast.LENGTH_SHORT).show();
             onBackPressed();
            }
        });

        appliedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(Animation_Play_Activity.this, "Animation Allready Applied!", Toast.LENGTH_SHORT).show();
            }
        });

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The previewEnabled flag ignores repeat taps: after one launch, further taps do
                // nothing until the delayed callback on the tapped view sets it back 500 ms later.
                if(!previewEnabled)
                {
                    return;
                }
                previewEnabled=false;
                Intent i = new Intent(Animation_Play_Activity.this, Preview_Activity.class);
                i.putExtra(videoPathKey, animationUri);
                i.putExtra(videoAssetsKey, animationType);
                i.putExtra(gifNameKey, assetPath);
                AdManager.navigateWithAppOpenAd(Animation_Play_Activity.this,i);
                view.postDelayed(() -> reenablePreview(), 500);
            }

            private void reenablePreview() {
               previewEnabled=true;
            }


        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes both the animation list screen and this one through their static
                // instances, so navigation returns below both.
                if (AnimationActivity.getInstance() != null) {
                    AnimationActivity.getInstance().finish();
                }
                if (Animation_Play_Activity.getInstance() != null) {
                    Animation_Play_Activity.getInstance().finish();
                }
            }
        });
        showAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows the animation again on each return to this screen, such as from Preview_Activity;
        // on first launch this directly follows the call at the end of onCreate.
        showAnimation();
    }
}
