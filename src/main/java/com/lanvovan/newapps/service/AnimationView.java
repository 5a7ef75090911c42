/*
 * Full-screen charging screen that shows either a GIF from assets or a muted video, chosen from
 * WallpaperPrefs, over a clock and a live battery percentage. onCreate reads the settings, starts
 * a timer that closes the screen after 1 or 10 seconds, and registers three receivers: one for the
 * close broadcast and battery changes, one for the percentage text, and one for minute ticks.
 * onDestroy cancels the timer and unregisters them. onResume starts the animation again each time
 * the screen returns, and the static instance lets the timer finish whichever screen is current.
 */
package com.lanvovan.newapps.service;

import util.SwipeListener;
import prefs.WallpaperPrefs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.lanvovan.newapps.Receivers_FBL.CallBroadCast;
import com.bumptech.glide.Glide;
import com.shiv.batterychargeralarm.R;

import java.io.IOException;
import java.io.InputStream;

import ads2.AdManager;

import clock.ClockUpdater;
import clock.TimeTickReceiver;

import app.animation.DownloadDialogs;

public class AnimationView extends FragmentActivity {
    private VideoView videoView;
    /**
     * Video location used when animationType is 0; gifName names an asset under Animation/ that is
     * used when animationType is 1.
     */
    public String videoUri;
    public String gifName;
    public int animationType;
    private ImageView imageView;
    private LinearLayout mainLayout;
    public WallpaperPrefs settings;
    /**
     * Set once the full-charge ringtone starts, so later battery broadcasts at 100% do not start
     * it again on this screen.
     */
    public boolean ringtonePlayed;
    public TextView hourText;
    public TextView minuteText;
    public TextView dayText;
    public TextView dateText;
    public TextView batteryText;
    public TextView amPmText;
    public TextView batteryFullText;
    public IntentFilter timeTickFilter;
    private TimeTickReceiver timeTickReceiver;
    public SharedPreferences prefs;
    MediaController mediaController;
    private Handler hideHandler;
    private Runnable hideRunnable;
    BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The percentage is computed before the action is checked. A custom action with no
            // level or scale extras gets -1 for both, giving 100 * -1 / -1 = 100.
            int percentage = (100 * intent.getIntExtra("level", -1)) / intent.getIntExtra("scale", -1);
            // Reads the same "com.example.test" file as prefs; nothing happens until onCreate has
            // set prefs.
            if (prefs != null) {
                SharedPreferences sharedPreference = context.getSharedPreferences("com.example.test", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreference.edit();
                boolean isAlarmSet = sharedPreference.getBoolean("isAlarmSet", false);
                if (intent.getAction().equals("com.batterycall.action") || (percentage == 100 && isAlarmSet && !ringtonePlayed)) {
                    // The custom action closes the screen. The receiver is unregistered here only
                    // while a video is playing, which is why onDestroy catches
                    // IllegalArgumentException when it unregisters it again.
                    if (intent.getAction().equals("com.batterycall.action")) {
                        if (videoView != null && videoView.isPlaying()) {
                            videoView.pause();
                            unregisterReceiver(alarmReceiver);
                        }
                        finish();
                    } else {
                        // With no stored ringtone URI nothing sounds and ringtonePlayed stays
                        // false, so the check repeats on the next battery broadcast at 100%.
                        String soundUri = sharedPreference.getString("ringTone", null);
                        if (soundUri != null) {
                            Uri parsedSoundUri = Uri.parse(soundUri);
                            Ringtone ringtone = RingtoneManager.getRingtone(AnimationView.this, parsedSoundUri);
                            if (!ringtone.isPlaying()) {
                                ringtonePlayed = true;
                                ringtone.play();
                            }
                        }
                    }
                }
            }
        }
    };
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean present = intent.getBooleanExtra("present", false);
            int scale = intent.getIntExtra("scale", -1);
            int level = intent.getIntExtra("level", -1);
            int percentage = 0;
            Bundle extras = intent.getExtras();
            if (present) {
                // With invalid extras the percentage stays 0. Integer division truncates: level 199
                // with scale 200 shows 99%.
                if (level >= 0 && scale > 0) {
                    percentage = (level * 100) / scale;
                }
                batteryText.setText(percentage + "%");
            }
        }
    };
    /**
     * Cancels the pending auto-close first, because that runnable finishes whatever getInstance
     * returns when it fires, not necessarily this object.
     */
    private void dismiss() {
        if (hideHandler != null && hideRunnable != null) {
            hideHandler.removeCallbacks(hideRunnable);
        }
        finish();
    }

    public void playVideo(String video_path) {
        imageView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        mediaController.hide();
        mediaController.setVisibility(View.GONE);
        Uri videoUri = Uri.parse(video_path);
        // An empty path falls back to the sample video bundled in raw resources.
        if (video_path == null || video_path.isEmpty()) {
            videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sample);
        }
        videoView.setVideoURI(videoUri);

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the screen stays until it is closed another way.
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setVolume(0, 0);
                // Stretches the view along one axis, with scale equal to the video's aspect ratio
                // divided by the view's. Example: a 1920x1080 video in a 1080x2160 view gives
                // 1.778 / 0.5 = 3.56, applied to X; a 1080x1920 video in a square view gives
                // 0.5625, so Y is stretched by 1.78.
                float videoRatio = mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
                float screenRatio = videoView.getWidth() / (float) videoView.getHeight();
                float scale = videoRatio / screenRatio;
                if (scale >= 1f) {
                    videoView.setScaleX(scale);
                } else {
                    videoView.setScaleY(1f / scale);
                }
            }
        });
        videoView.start();
    }

    public static AnimationView getInstance() {
        return instance;
    }

    public static AnimationView instance = null;

    private void loadGif(String fileName) {

        imageView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        try {
            // Reads the whole asset into memory, using available() as its size, and Glide decodes
            // the bytes as an animated GIF; on IOException the image view stays visible and empty.
            InputStream is = getAssets().open("Animation/" + fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            Glide.with(this).asGif().load(buffer).into(imageView);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void registerBatteryReceiver() {
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once and
        // the percentage appears without waiting for a change.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(batteryReceiver, ifilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(batteryReceiver, ifilter);
        }
    }

    private void scheduleAutoClose() {
        // Any earlier timer is cancelled so only one is pending; the new Handler uses the calling
        // thread's looper, which is the main thread when called from onCreate.
        if (hideHandler != null && hideRunnable != null) {
            hideHandler.removeCallbacks(hideRunnable);
        }
        hideHandler = new Handler();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                CallBroadCast.animationStarted = false;
                AnimationView.getInstance().finish();
            }
        };
        // The delay is 1 s when the ad config's delay mode is 1, and 10 s otherwise, including
        // when there is no config.
        if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getDelayMode() == 1) {
            hideHandler.postDelayed(hideRunnable, 1000);
        } else {
            hideHandler.postDelayed(hideRunnable, 10000);
        }
    }

    private void registerTimeTick() {
        timeTickFilter = new IntentFilter();
        timeTickFilter.addAction(Intent.ACTION_TIME_TICK);
        // The system sends ACTION_TIME_TICK only once a minute, so the same views are also passed
        // to ClockUpdater, which is called once right away.
        timeTickReceiver = new TimeTickReceiver(hourText, minuteText, dayText, dateText, amPmText);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(timeTickReceiver, timeTickFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(timeTickReceiver, timeTickFilter);
        }
        new ClockUpdater(hourText, minuteText, dayText, dateText, amPmText).update();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.animation_view);

        instance = this;
        settings = new WallpaperPrefs(getApplicationContext());
        prefs = getSharedPreferences("com.example.test", Context.MODE_PRIVATE);
        mediaController = new MediaController(this);
        videoUri = settings.getString(DownloadDialogs.imageVideoKey);
        gifName = settings.getString(DownloadDialogs.gifNameKey);
        // When no type is stored, the default of 1 selects the GIF.
        animationType = settings.getInt(DownloadDialogs.videoAssetsKey, 1);

        videoView = (VideoView) findViewById(R.id.videoView);
        imageView = (ImageView) findViewById(R.id.imgview);
        hourText = (TextView) findViewById(R.id.txt_timehour);
        minuteText = (TextView) findViewById(R.id.txt_timeminitue);
        dayText = (TextView) findViewById(R.id.day_viewst1);
        dateText = (TextView) findViewById(R.id.date_viewst1);
        batteryText = (TextView) findViewById(R.id.txtbattery);
        amPmText = (TextView) findViewById(R.id.date_viewstam);
        mainLayout = (LinearLayout) findViewById(R.id.linmain);
        batteryFullText = (TextView) findViewById(R.id.txtbatteryfull);
        scheduleAutoClose();
        batteryFullText.setVisibility(View.GONE);
        batteryText.setVisibility(View.VISIBLE);
        // alarmReceiver uses one filter for both the close action and battery changes; registering
        // it as not exported keeps other apps from sending it the close action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.batterycall.action");
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(alarmReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(alarmReceiver, filter);
        }
        registerBatteryReceiver();
        registerTimeTick();

        mainLayout.setOnTouchListener(new SwipeListener(AnimationView.this) {
            @Override
            public void onSwipeRight() {
                finish();

            }

            @Override
            public void onSwipeLeft() {
                finish();

            }

            @Override
            public void onLongPress() {

            }

            @Override
            public void onTap() {

            }
        });
        // A double tap anywhere on the layout closes the screen through dismiss; onTouch returns
        // true, so this listener consumes every touch.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(AnimationView.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    dismiss();
                    return super.onDoubleTap(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                 gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        Log.e("AnimationView", "onCreate: animadataview");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hideHandler != null && hideRunnable != null) {
            hideHandler.removeCallbacks(hideRunnable);
        }

        // Each unregister is wrapped separately because unregistering a receiver that is not
        // registered throws IllegalArgumentException, and alarmReceiver may already have been
        // removed by the close broadcast.
        try {
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        try {
            if (alarmReceiver != null) {
                unregisterReceiver(alarmReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        try {
            if (timeTickReceiver != null) {
                unregisterReceiver(timeTickReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void showAnimation() {
        // Type 1 shows a GIF, using Gif1.gif when the stored name is empty; type 0 plays the
        // video; any other value changes neither view.
        if (animationType == 1) {
            if (gifName == "" || gifName.isEmpty()) {
                gifName = "Gif1.gif";
            }
            loadGif(gifName);
        } else if (animationType == 0) {
            playVideo(videoUri);
        }
    }

    @Override
    protected void onResume() {
        // Because this runs on every resume, the GIF or video is loaded and started again whenever
        // the screen comes back.
        super.onResume();
        showAnimation();
    }
}
