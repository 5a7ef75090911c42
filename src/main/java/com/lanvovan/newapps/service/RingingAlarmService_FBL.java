/*
 * Plays the battery alarm or the theft alarm on the alarm audio stream, optionally with vibration.
 * The player, vibrator and flags are kept in static fields, so stopAlarm and other classes can
 * reach them without binding. onStartCommand reads the "isTheft" and "uri" extras, sets the
 * alarm-stream volume from SettingsStore, checks the ringer mode, and picks a sound source: a
 * custom URI, a theft sound from settings, the bundled ringtone.mp3 asset, or the system default
 * alarm. stopAlarm stops the running instance and releases the player. onDestroy clears the flags,
 * cancels vibration and drops the player; unless AlarmConstants.unlocked is set, it also sets the
 * pending flags and records that no alarm is playing.
 */
package com.lanvovan.newapps.service;

import settings.AlarmConstants;
import settings.AppSettings;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Vibrator;

import app.storage.SettingsStore;

import com.lanvovan.newapps.Activities_FBL.Activity_Sounds_FBL;
import com.lanvovan.newapps.Activities_FBL.Activity_theftsetting_FBL;
import com.lanvovan.newapps.Receivers_FBL.BatteryCheckReceiver_FBL;

public class RingingAlarmService_FBL extends Service {
    public AudioManager audioManager;
    /**
     * Set in onStartCommand and cleared in stopAlarm and onDestroy; stopAlarm does nothing while
     * it is null.
     */
    public static RingingAlarmService_FBL instance;
    public static Vibrator vibrator;
    public static MediaPlayer mediaPlayer;
    /**
     * Static and reset only in onDestroy, so once a start carries the extra, later starts into the
     * same live service still take the theft path.
     */
    public static boolean isTheft;
    public String messageText = "Battery Full, Un-plug Cable";
    public static boolean alarmActive;
    public SettingsStore alarmPrefs;

    /**
     * stopSelf only requests the stop and onDestroy runs later, so the player is stopped and
     * released here right away.
     */
    public static void stopAlarm() {
        Service service = instance;
        if (service != null) {
            service.stopSelf();
            instance = null;
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * isPlaying throws on a player in an invalid state; the catch drops the reference so later
     * checks treat it as absent.
     */
    public boolean isMediaPlaying() {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.isPlaying();
            } catch (Exception ex) {
                mediaPlayer = null;
                return false;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * All setup happens in onStartCommand, so every start redoes it.
     */
    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        // Static flags are cleared first so other classes stop seeing an active alarm even if a
        // later step throws.
        instance = null;
        isTheft = false;
        alarmActive = false;
        if (!AlarmConstants.unlocked) {
            AlarmConstants.pendingPrimary = true;
            AlarmConstants.pendingSecondary = true;
            new AppSettings(this).setAlarmPlaying(false);
            AlarmConstants.unlocked = false;
        }
        try {
            // Cancels the repeating vibration pattern started in onStartCommand, which otherwise
            // keeps running after the service ends.
            if (vibrator != null) {
                vibrator.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception from stop or release leaves mediaPlayer null, so no stale player stays in
        // the static field.
        try {
            if (isMediaPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                return;
            } else {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            mediaPlayer = null;
        }
        if (mediaPlayer != null) {
            if (isMediaPlaying()) {
                try {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The text "null" is the sentinel checked below; a missing "uri" extra means no custom
        // sound.
        String soundUriText = "null";
        alarmPrefs = new SettingsStore(this);
        // Only the presence of the extra matters; its value is never read.
        if (intent != null && intent.hasExtra("isTheft")) {
            isTheft = true;
            alarmActive = true;
            messageText = "Theft Alarm";
        }
        // Set before playback starts so stopAlarm can reach this service even if sound setup
        // fails.
        instance=this;
        if (intent != null && intent.hasExtra("uri")) {
            soundUriText = intent.getExtras().getString("uri");
        }

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        if (isTheft) {
            if (audioManager != null) {
                // The stored value is used directly as a stream index, which Android accepts in
                // the range 0 to the alarm stream's maximum volume; flag 0 shows no volume UI.
                int volume = alarmPrefs.getRingVolume(Activity_Sounds_FBL.THEFT_VOL_LEVEL_KEY);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
            }
        } else {
            if (audioManager != null) {
                // A low-battery ring has its own volume in Sounds.
                int volume = BatteryCheckReceiver_FBL.usingLowAlarmRing ? alarmPrefs.getNotificationVolume(Activity_Sounds_FBL.LOW_VOL_LEVEL_KEY)
                        : alarmPrefs.getMusicVolume(Activity_Sounds_FBL.ALARM_VOL_LEVEL_KEY);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
            }
        }

        // Both silent and vibrate modes count as silent for the checks below.
        int ringerMode = audioManager.getRingerMode();
        boolean isMobileSilent=false;
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            isMobileSilent = true;
        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            isMobileSilent = true;
        } else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            isMobileSilent = false;
        }
        AppSettings appSettings = new AppSettings(this);
        // Sound plays when the ringer is audible or when isRingInSilent() is set. Otherwise only the
        // theft branch below can still run.
        if (!isMobileSilent || appSettings.isRingInSilent()) {
            Uri soundUri = null;
            if(!soundUriText.equals("null"))
            {
                soundUri = Uri.parse(soundUriText);
            }
            // A new player is created on each start and stored in the static field.
            mediaPlayer = new MediaPlayer();
            // The stream type must be set before the player is prepared, or the sound uses the
            // default stream.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            try {
                if (isTheft) {
                    if (alarmPrefs.getBooleanOrDefault("theft_vibration", true)) {
                        vibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
                        // The pattern waits 0 ms, vibrates 600 ms, then pauses 400 ms; repeat
                        // index 0 loops it until cancel is called.
                        vibrator.vibrate(new long[]{0l, 600l, 400l}, 0);
                    }
                    boolean soundEnabled = alarmPrefs.getBoolean("theft_soundenable");
                    AssetFileDescriptor descriptor;
                    // If this check fails, no data source is set, so prepare below throws and the
                    // exception is only printed; the vibration keeps going.
                    if (!isMobileSilent || alarmPrefs.getBooleanOrDefault("theft_ringinsilent", true)) {
                        if (soundEnabled) {
                            String uri = alarmPrefs.getString(Activity_theftsetting_FBL.soundKey);
                            // An empty stored sound means the user chose none, so the bundled
                            // asset is used.
                            if (uri.isEmpty())
                            {
                                // openFd works only on assets stored uncompressed in the package.
                                descriptor = this.getAssets().openFd("ringtone.mp3");
                                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                            } else {
                                Uri alarmUri = Uri.parse(uri);
                                if (alarmUri != null) {
                                    mediaPlayer.setDataSource(this, alarmUri);
                                } else {
                                    descriptor = this.getAssets().openFd("ringtone.mp3");
                                    mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                                }
                            }
                        } else {
                            descriptor = this.getAssets().openFd("ringtone.mp3");
                            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                        }
                    }
                    if (mediaPlayer != null) {
                        // Looping is the default when the theft repeat setting was never saved.
                        if (alarmPrefs.getBooleanOrDefault(Activity_theftsetting_FBL.repeatKey, true)) {
                            mediaPlayer.setLooping(true);
                        } else {
                            mediaPlayer.setLooping(false);
                        }
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    }
                } else {
                    // Non-theft alarms use the URI passed by the caller, or else the default alarm
                    // ringtone.
                    if (soundUri != null) {
                        mediaPlayer.setDataSource(this, soundUri);
                        if (appSettings.isRepeatAlarm()) {
                            mediaPlayer.setLooping(true);
                        }
                        // A low-battery ring follows its own vibration setting instead of the
                        // general vibrate option.
                        if(BatteryCheckReceiver_FBL.usingLowAlarmRing)
                        {
                            if(alarmPrefs.getBoolean("lowbattery_vibration")) {
                                vibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
                                vibrator.vibrate(new long[]{0l, 600l, 400l}, 0);
                            }
                        }
                        else if (appSettings.isVibrate()) {
                            vibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
                            vibrator.vibrate(new long[]{0l, 600l, 400l}, 0);
                        }
                    } else {
                        // The user's default alarm sound from system settings.
                        mediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                        if (appSettings.isRepeatAlarm()) {
                            mediaPlayer.setLooping(true);
                        }
                        if(BatteryCheckReceiver_FBL.usingLowAlarmRing)
                        {
                            if(alarmPrefs.getBoolean("lowbattery_vibration")) {
                                vibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
                                vibrator.vibrate(new long[]{0l, 600l, 400l}, 0);
                            }
                        }
                        else if (appSettings.isVibrate()) {
                            vibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
                            vibrator.vibrate(new long[]{0l, 600l, 400l}, 0);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Prepares and starts the player after either branch; for the battery alarm this is
            // the point where playback begins.
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(100, 100);
                try {
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (isTheft) {
            // Ringer is silenced: only the theft alarm may still sound
            if (alarmPrefs.getBooleanOrDefault("theft_vibration", true)) {
                vibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
                vibrator.vibrate(new long[]{0l, 600l, 400l}, 0);
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            try {
                AssetFileDescriptor descriptor;
                if (!isMobileSilent || alarmPrefs.getBooleanOrDefault("theft_ringinsilent", true)) {
                    if (alarmPrefs.getBoolean("theft_soundenable")) {
                        // An empty stored string parses to an empty URI, which sends the branch
                        // below to the bundled asset.
                        Uri alarmUri = Uri.parse(alarmPrefs.getString(Activity_theftsetting_FBL.soundKey));
                        if (!alarmUri.toString().isEmpty()) {
                            mediaPlayer.setDataSource(this, alarmUri);
                        } else {
                            descriptor = this.getAssets().openFd("ringtone.mp3");
                            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                        }
                    } else {
                        descriptor = this.getAssets().openFd("ringtone.mp3");
                        mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (mediaPlayer != null) {
                if (alarmPrefs.getBooleanOrDefault(Activity_theftsetting_FBL.repeatKey, true)) {
                    mediaPlayer.setLooping(true);
                } else {
                    mediaPlayer.setLooping(false);
                }
                try {
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // After a restart with a null intent, soundUriText stays "null" and isTheft is false, so
        // the default alarm sound plays if the ringer allows it.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
