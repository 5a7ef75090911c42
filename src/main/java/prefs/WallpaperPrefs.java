/*
 * Thin wrapper over one private SharedPreferences file: reads take the caller's default except
 * strings, and each write uses its own editor.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The store of the applied charging animation and its on/off switch (BaseActivity.appHelper).
 * A missing string reads as "".
 */
public class WallpaperPrefs {

    public SharedPreferences prefs;

    public WallpaperPrefs(Context context) {
        this.prefs = context.getSharedPreferences("wallpaper_prefs", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * apply updates memory at once and writes to disk in the background, so an immediate read sees
     * the new value; write errors are never reported back.
     */
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
