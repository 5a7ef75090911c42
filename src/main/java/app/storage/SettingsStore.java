/*
 * Wraps the app's default SharedPreferences with typed getters and setters, and uses the audio
 * service to pick default volumes. Setters throw a NullPointerException for a null key, and
 * putString also for a null value, before anything is written. Each write is applied
 * asynchronously through apply.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

public class SettingsStore {
    public final AudioManager audioManager;
    public SharedPreferences prefs;
    public SettingsStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // getSystemService can return null, so the volume getters check this field before using
        // it.
        this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void checkKey(String key) {
        if (key == null) {
            throw new NullPointerException("Key is null");
        }
    }

    public void checkValue(String value) {
        if (value == null) {
            throw new NullPointerException("Value is null");
        }
    }

    /**
     * Get boolean value of default setting preference
     */
    public boolean getBoolean(String key) {
        return this.prefs.getBoolean(key, false);
    }

    /**
     * Get boolean value of default setting preference
     */
    public boolean getBooleanOrDefault(String key, boolean defValue) {
        return this.prefs.getBoolean(key, defValue);
    }

    /**
     * Get default int in settings
     */
    public int getInt(String key) {
        // An unset key reads as 0, so callers cannot tell it from a stored 0.
        return this.prefs.getInt(key, 0);
    }

    /**
     * Get int in settings, defaulting to the maximum volume of stream 4
     */
    public int getMusicVolume(String key) {
        // When no value is stored, the default is the device's maximum alarm stream volume, or 6
        // if there is no audio manager, so an unwritten key reads as 6 in that case.
        if (this.audioManager != null) {
            return this.prefs.getInt(key, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        } else {
            return this.prefs.getInt(key, 6);
        }
    }

    public int getRingVolume(String key) {
        if (this.audioManager != null) {
            return this.prefs.getInt(key, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        } else {
            return this.prefs.getInt(key, 6);
        }
    }

    public int getNotificationVolume(String key) {
        if (this.audioManager != null) {
            return this.prefs.getInt(key, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        } else {
            // Unlike the two getters above, the fallback without an audio manager is 4 rather than
            // 6.
            return this.prefs.getInt(key, 4);
        }
    }

    /**
     * Get string in settings
     */
    public String getString(String key) {
        // A key that was never stored yields an empty string.
        return this.prefs.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        this.checkKey(key);
        this.prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        this.checkKey(key);
        this.prefs.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        this.checkKey(key);
        this.checkValue(value);
        this.prefs.edit().putString(key, value).apply();
    }

}
