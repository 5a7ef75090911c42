/*
 * Previews a charging animation full screen. It shows either a GIF from the app's assets or a
 * muted video, chosen by an intent extra, over a live clock and battery percentage. onCreate binds
 * the views, registers the battery receiver, reads the media choice and shows it, then registers
 * the minute-tick receiver and paints the clock once. onResume shows the media again, and
 * onDestroy unregisters both receivers.
 */
package com.lanvovan.newapps.Activities_FBL;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import app.animation.DownloadDialogs;
import clock.ClockUpdater;
import clock.TimeTickReceiver;
import utils.ActivityUtils;

import com.lanvovan.newapps.BaseActivity;
import com.bumptech.glide.Glide;
import com.shiv.batterychargeralarm.R;

import java.io.IOException;
import java.io.InputStream;

public class Preview_Activity extends BaseActivity {
    public ImageView imgBack;
    public ImageView animationView;
    public TextView hourView;
    public TextView minuteView;
    public TextView dayView;
    public TextView dateView;
    public TextView batteryText;
    public TextView amPmView;
    public VideoView videoView;
    public IntentFilter timeFilter;
    public TimeTickReceiver timeReceiver;
    public MediaController mediaController;
    public String videoPath;
    public String animationPath;
    /**
     * 1 shows the asset GIF named by animationPath, and 0 plays the video at videoPath. A missing
     * extra defaults to 1; any other value shows neither.
     */
    public int contentType;


    /**
     * Reads the file under the assets folder Animation/ into a byte array and gives it to Glide as
     * a GIF. An IOException, such as a missing asset, is printed and leaves the image view empty.
     */
    private void loadAnimation(String fileName) {
        animationView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);

        try {

            InputStream inputRead = Preview_Activity.this.getAssets().open("Animation/" + fileName);
            byte[] byteArray = new byte[inputRead.available()];
            inputRead.read(byteArray);
            inputRead.close();

            Glide.with(this)
                    .asGif()
                    .load(byteArray)
                    .into(animationView);

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The percentage is level × 100 / scale in integer math; for example, level 45 and
            // scale 50 give 90%. A missing level or scale shows 0%. When no battery is present the
            // text is left unchanged.
            boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            intent.getExtras();
            int percentage = 0;
            if (present) {
                if (level >= 0 && scale > 0) {
                    percentage = (level * 100) / scale;
                }
                batteryText.setText(percentage + "%");
            }
        }
    };

    private void registerBatteryReceiver() {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state right away.
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(batteryReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(batteryReceiver, intentFilter);
        }
    }

    /**
     * TIME_TICK only fires at each minute boundary, so ClockUpdater.update paints the clock
     * immediately instead of leaving it blank until the first tick.
     */
    private void registerTimeReceiver() {
        timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeReceiver = new TimeTickReceiver(hourView, minuteView, dayView, dateView, amPmView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(timeReceiver, timeFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(timeReceiver, timeFilter);
        }
        new ClockUpdater(hourView,
                minuteView,
                dayView,
                dateView,
                amPmView).update();
    }

    /**
     * Hides the controller and starts the video at the given path. Once prepared, the video is
     * muted and the view is stretched on one axis to fill it. For example, a 16:9 video (1.78) in
     * a 9:16 view (0.5625) gives a ratio of 3.16, so scaleX becomes 3.16. A video narrower than
     * the view instead gets scaleY = viewRatio / videoRatio.
     */
    public void playVideo(String path) {
        animationView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        mediaController.hide();
        mediaController.setVisibility(View.GONE);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setVolume(0, 0);

                float videoRatio = mediaPlayer.getVideoWidth()
                        / (float) mediaPlayer.getVideoHeight();
                float viewRatio = videoView.getWidth()
                        / (float) videoView.getHeight();

                if (videoRatio / viewRatio >= 1) {
                    videoView.setScaleX(videoRatio / viewRatio);
                } else {
                    videoView.setScaleY(1 / (videoRatio / viewRatio));
                }
            }
        });

        videoView.setVisibility(View.VISIBLE);
        mediaController.setAnchorView(videoView);
        Uri videoUri = Uri.parse(path);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        videoView.start();
    }

    public void loadMedia() {
        if (contentType == 1) {
            loadAnimation(animationPath);
        } else if (contentType == 0) {
            playVideo(videoPath);
        }
    }

    @Override
    public void onBackPressed() {
        // The back arrow image also routes here through onBackPressed.
        ActivityUtils.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        mediaController = new MediaController(this);


        imgBack = findViewById(R.id.imgback);
        videoView = findViewById(R.id.videoview);
        hourView = findViewById(R.id.txt_timehour);
        minuteView = findViewById(R.id.txt_timeminitue);
        dayView = findViewById(R.id.day_viewst1);
        dateView = findViewById(R.id.date_viewst1);
        batteryText = findViewById(R.id.txtbattery);
        amPmView = findViewById(R.id.date_viewstam);
        animationView = findViewById(R.id.imgview);

        imgBack.setOnClickListener((View v) -> onBackPressed());

        registerBatteryReceiver();

        videoPath = getIntent().getStringExtra(DownloadDialogs.videoPathKey);
        animationPath = getIntent().getStringExtra(DownloadDialogs.gifNameKey);
        contentType = getIntent().getIntExtra(DownloadDialogs.videoAssetsKey, 1);
        videoView.setVisibility(View.VISIBLE);
        // Consumes every touch so taps on the video never show the media controller.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        loadMedia();
        registerTimeReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate's own loadMedia call, so on first launch the media loads twice. On
        // later resumes it restarts the preview.
        loadMedia();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the two registrations in onCreate.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(timeReceiver);
    }
}
