package ads2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in the private "my_pref_av" file. Writes use commit, which blocks the calling
 * thread until stored.
 */
public class PrefsHelper {

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE);
    }

    public static int getIntPref(Context context, String str, int i) {
        return getPrefs(context).getInt(str, i);
    }

    public static String getStringPref(Context context, String str, String str2) {
        return getPrefs(context).getString(str, str2);
    }

    public static void putIntPref(Context context, String str, int c) {
        getEditor(context).putInt(str, c).commit();
    }

    public static void putStringPref(Context context, String str, String str2) {
        getEditor(context).putString(str, str2).commit();
    }

}
