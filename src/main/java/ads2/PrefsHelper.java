/*
 * Thin static wrappers over one private SharedPreferences file, "my_pref_av", which AdManager uses
 * for the last ad time. Writes use commit, so each put blocks the calling thread until the value
 * is written and ignores the returned success flag.
 */
package ads2;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE);
    }

    public static int getIntPref(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void putIntPref(Context context, String key, int value) {
        getEditor(context).putInt(key, value).commit();
    }

    public static void putStringPref(Context context, String key, String value) {
        getEditor(context).putString(key, value).commit();
    }

}
