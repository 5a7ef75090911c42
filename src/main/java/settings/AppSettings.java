/*
 * Wraps the app's default SharedPreferences as typed settings. An instance looks the preferences
 * up once, each getter reads one key with its own default, and each setter writes that key with
 * apply(), so later reads see the new value at once while the disk write happens later. The static
 * helpers fetch the same preferences on every call, for code that has a Context but no instance,
 * or that names its own key. A value stored under a key as one type must be read back as that same
 * type. Calls need no set order: a key never written just yields its getter's default.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The named alarm and app settings, kept in the default SharedPreferences (the same file
 * SettingsStore uses, so a key written through one is read through the other). The static helpers
 * read and write a single key.
 */
public class AppSettings {

    /**
     * False on a fresh install until markInitialized writes true, which lets callers tell a first
     * run from later runs.
     */
    private static final String INITIALIZED_KEY = "settingsinitialized";
    /**
     * The enabled, stopped and active flags are separate keys, and nothing here clears one when
     * another changes, so callers must keep them in step. Renaming any key string leaves the value
     * stored under the old string unread.
     */
    private static final String FULL_ALARM_ENABLED_KEY = "fullalarmenable";
    private static final String FULL_ALARM_STOPPED_KEY = "fullalarmstopped";
    private static final String FULL_ALARM_ACTIVE_KEY = "fullalarmactive";
    private static final String LOW_ALARM_ENABLED_KEY = "lowalarmenable";
    private static final String LOW_ALARM_STOPPED_KEY = "lowalarmstopped";
    private static final String LOW_ALARM_ACTIVE_KEY = "lowalarmactive";
    private static final String ALARM_PLAYING_KEY = "alarmplaying";
    private static final String PASSWORD_ENABLED_KEY = "passwordenable";
    private static final String VIBRATE_KEY = "vibrationenable";
    private static final String REPEAT_ALARM_KEY = "repeatalarm";
    private static final String REPEAT_ARMED_KEY = "repeatarmed";
    private static final String RING_IN_SILENT_KEY = "ringinsilent";
    // Also written by Activity_Sounds_FBL.ALARM_EXTRA_TIME_KEY through SettingsStore.
    private static final String EXTRA_TIME_KEY = "alarmextratime";
    private static final String RINGTONE_URI_KEY = "alarmringuri";
    private static final String RINGTONE_NAME_KEY = "alarmringname";
    // The theft sound keys of Activity_theftsetting_FBL (soundKey, ringNameKey).
    private static final String THEFT_RINGTONE_URI_KEY = "theftaudioring";
    private static final String THEFT_RINGTONE_NAME_KEY = "THEFTBATTERY_RING_NAME";
    private static final String THEFT_ALARM_KEY = "theftalarmenable";
    private static final String THEFT_ALERT_ACTIVE_KEY = "theftalertactive";
    private static final String THEFT_ALERT_ARMED_KEY = "theftalertarmed";
    private static final String THEFT_TRIGGERED_KEY = "thefttriggered";
    /**
     * Held as a String, not an int, so it must be read and written as a string;
     * isHighTempAlertEnabled compares it with "0".
     */
    private static final String TEMPERATURE_UNIT_KEY = "temperatureunit";
    /**
     * Holds a list label, while getFullLevelPosition reads a list position under a key the caller
     * supplies; the two are written separately and nothing here keeps them matched.
     */
    private static final String FULL_BATTERY_LEVEL_KEY = "fullbatterylevel";
    private static final String LOW_BATTERY_LEVEL_KEY = "lowbatterylevel";
    /**
     * Celsius and Fahrenheit thresholds are kept as two positions, so switching the unit keeps
     * both, and isHighTempAlertEnabled reads only the one for the current unit.
     */
    private static final String CELSIUS_ALERT_KEY = "celsiusalertposition";
    private static final String FAHRENHEIT_ALERT_KEY = "fahrenheitalertposition";
    private static final String AUTO_APP_KEY = "autoappenable";
    private static final String AUTO_THEFT_KEY = "autotheftenable";
    private static final String AUTO_START_KEY = "autostartenable";
    private static final String SHOW_PERCENTAGE_KEY = "showpercentage";
    private static final String SHOW_CHARGE_TIME_KEY = "showchargetime";
    private static final String BACKGROUND_SERVICE_KEY = "backgroundservice";
    private static final String ALARM_SET_KEY = "isAlarmSet";
    private static final String CHARGER_CONNECTED_KEY = "chargerconnected";
    private static final String TEMP_PIN_KEY = "temppin";
    /**
     * The value kept in PinStore's email column. It is fixed, so deletePin finds the row that
     * savePin wrote.
     */
    private static final String PIN_OWNER = "batteryalarmpin";

    /**
     * Public and mutable, so outside code can read keys not named here through it, and assigning
     * it redirects every instance getter and setter.
     */
    public SharedPreferences prefs;

    /**
     * The framework returns the same SharedPreferences object for a given file, so several
     * AppSettings instances and the static helpers all see each other's writes at once.
     */
    public AppSettings(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Fetched again on each static call, so the helpers need only a Context and never an
     * AppSettings instance.
     */
    private static SharedPreferences defaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * apply() changes the in-memory value before returning and writes to disk later; overwriting a
     * key that held another type replaces it with a boolean.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        defaultPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns false for a missing key; if the key holds another type, SharedPreferences throws
     * ClassCastException instead of returning the default.
     */
    public static boolean getBoolean(Context context, String key) {
        return defaultPrefs(context).getBoolean(key, false);
    }

    public static void saveInt(Context context, String key, int value) {
        defaultPrefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Returns 0 for a missing key, which callers can't tell apart from a stored 0.
     */
    public static int getInt(Context context, String key) {
        return defaultPrefs(context).getInt(key, 0);
    }

    /**
     * The full level's list position; by default that of "Actual Full Battery", the default level.
     */
    public static int getFullLevelPosition(Context context, String key) {
        // The caller picks the key, so the default applies only while nothing has been saved under
        // it: a fresh install yields 34.
        return defaultPrefs(context).getInt(key, 34);
    }

    /**
     * The low level's list position; by default that of "15", the default level.
     */
    public static int getLowLevelPosition(Context context, String key) {
        return defaultPrefs(context).getInt(key, 3);
    }

    /**
     * Each overload opens its own editor and applies a single key, so two setters called in a row
     * make two separate writes, not one atomic change.
     */
    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Passing null removes the key, so the matching getter falls back to its default:
     * setTemperatureUnit(null) makes getTemperatureUnit return "0".
     */
    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean isInitialized() {
        return prefs.getBoolean(INITIALIZED_KEY, false);
    }

    public void markInitialized() {
        put(INITIALIZED_KEY, true);
    }

    /**
     * The charge (full-battery) alarm switch: the home screen's icon, first run and the
     * auto-reset on plug-in turn it on; stopping a full-battery alarm turns it off.
     */
    public boolean isFullBatteryAlarmEnabled() {
        // Off by default, so the full-battery alarm stays off until something turns this switch
        // on.
        return prefs.getBoolean(FULL_ALARM_ENABLED_KEY, false);
    }

    public void setFullBatteryAlarmEnabled(boolean enabled) {
        put(FULL_ALARM_ENABLED_KEY, enabled);
    }

    public boolean isFullAlarmStopped() {
        return prefs.getBoolean(FULL_ALARM_STOPPED_KEY, false);
    }

    public void setFullAlarmStopped(boolean stopped) {
        put(FULL_ALARM_STOPPED_KEY, stopped);
    }

    public void setFullAlarmActive(boolean active) {
        put(FULL_ALARM_ACTIVE_KEY, active);
    }

    public boolean isLowAlarmEnabled() {
        return prefs.getBoolean(LOW_ALARM_ENABLED_KEY, false);
    }

    public void setLowAlarmEnabled(boolean enabled) {
        put(LOW_ALARM_ENABLED_KEY, enabled);
    }

    public boolean isLowAlarmStopped() {
        return prefs.getBoolean(LOW_ALARM_STOPPED_KEY, false);
    }

    public void setLowAlarmStopped(boolean stopped) {
        put(LOW_ALARM_STOPPED_KEY, stopped);
    }

    public void setLowAlarmActive(boolean active) {
        put(LOW_ALARM_ACTIVE_KEY, active);
    }

    /**
     * Defaults to false, so after the key is cleared or on a fresh install, no alarm is taken to
     * be playing.
     */
    public boolean isAlarmPlaying() {
        return prefs.getBoolean(ALARM_PLAYING_KEY, false);
    }

    public void setAlarmPlaying(boolean playing) {
        put(ALARM_PLAYING_KEY, playing);
    }

    public boolean isPasswordEnabled() {
        return prefs.getBoolean(PASSWORD_ENABLED_KEY, false);
    }

    public void setPasswordEnabled(boolean enabled) {
        put(PASSWORD_ENABLED_KEY, enabled);
    }

    public boolean isVibrate() {
        return prefs.getBoolean(VIBRATE_KEY, false);
    }

    public void setVibrate(boolean vibrate) {
        put(VIBRATE_KEY, vibrate);
    }

    /**
     * Stored under AlarmConstants.flashKey, which the full-battery alarm screen reads.
     */
    public void setFlashEnabled(boolean enabled) {
        // This instance's preferences are the default file, so the value lands where a static
        // getBoolean(context, AlarmConstants.flashKey) reads it.
        put(AlarmConstants.flashKey, enabled);
    }

    public boolean isRepeatAlarm() {
        return prefs.getBoolean(REPEAT_ALARM_KEY, false);
    }

    public void setRepeatAlarm(boolean repeat) {
        put(REPEAT_ALARM_KEY, repeat);
    }

    public void setRepeatArmed(boolean armed) {
        put(REPEAT_ARMED_KEY, armed);
    }

    public boolean isRingInSilent() {
        return prefs.getBoolean(RING_IN_SILENT_KEY, false);
    }

    public void setRingInSilent(boolean ring) {
        put(RING_IN_SILENT_KEY, ring);
    }

    /**
     * The position in listExtratimeArray (and listintExtratimeArray); 0 means no extra time.
     */
    public int getExtraTime() {
        return prefs.getInt(EXTRA_TIME_KEY, 0);
    }

    public void setExtraTime(int position) {
        put(EXTRA_TIME_KEY, position);
    }

    /**
     * "" when no ringtone was chosen (the default alarm sound).
     */
    public String getRingtoneUri() {
        // The value is a Uri string; the caller has to parse it back into a Uri before playing it.
        return prefs.getString(RINGTONE_URI_KEY, "");
    }

    public void setRingtoneUri(String uri) {
        put(RINGTONE_URI_KEY, uri);
    }

    public String getRingtoneName() {
        return prefs.getString(RINGTONE_NAME_KEY, "");
    }

    public void setRingtoneName(String name) {
        put(RINGTONE_NAME_KEY, name);
    }

    public String getTheftRingtoneUri() {
        return prefs.getString(THEFT_RINGTONE_URI_KEY, "");
    }

    public void setTheftRingtoneUri(String uri) {
        put(THEFT_RINGTONE_URI_KEY, uri);
    }

    public void setTheftRingtoneName(String name) {
        put(THEFT_RINGTONE_NAME_KEY, name);
    }

    public boolean isTheftAlarmOn() {
        return prefs.getBoolean(THEFT_ALARM_KEY, false);
    }

    public void setTheftAlarmOn(boolean on) {
        put(THEFT_ALARM_KEY, on);
    }

    public void setTheftAlertActive(boolean active) {
        put(THEFT_ALERT_ACTIVE_KEY, active);
    }

    public void setTheftAlertArmed(boolean armed) {
        put(THEFT_ALERT_ARMED_KEY, armed);
    }

    public void setTheftTriggered(boolean triggered) {
        put(THEFT_TRIGGERED_KEY, triggered);
    }

    /**
     * "0" for °C, "1" for °F.
     */
    public String getTemperatureUnit() {
        // Stored and returned as a string, so a caller comparing it must compare strings, as
        // isHighTempAlertEnabled does with "0".equals.
        return prefs.getString(TEMPERATURE_UNIT_KEY, "0");
    }

    public void setTemperatureUnit(String unit) {
        put(TEMPERATURE_UNIT_KEY, unit);
    }

    /**
     * A list label such as "90", or "101%" for "Actual Full Battery" (the default).
     */
    public String getFullBatteryLevel() {
        return prefs.getString(FULL_BATTERY_LEVEL_KEY, "101%");
    }

    public void setFullBatteryLevel(String level) {
        put(FULL_BATTERY_LEVEL_KEY, level);
    }

    public String getLowBatteryLevel() {
        // The label is a string, so callers must parse it before comparing it with a numeric
        // battery level.
        return prefs.getString(LOW_BATTERY_LEVEL_KEY, "15");
    }

    public void setLowBatteryLevel(String level) {
        put(LOW_BATTERY_LEVEL_KEY, level);
    }

    public int getCelsiusAlertPosition() {
        return prefs.getInt(CELSIUS_ALERT_KEY, 0);
    }

    public void setCelsiusAlertPosition(int position) {
        put(CELSIUS_ALERT_KEY, position);
    }

    public int getFahrenheitAlertPosition() {
        return prefs.getInt(FAHRENHEIT_ALERT_KEY, 0);
    }

    public void setFahrenheitAlertPosition(int position) {
        put(FAHRENHEIT_ALERT_KEY, position);
    }

    /**
     * On when the warning level for the chosen unit is not "Off" (position 0).
     */
    public boolean isHighTempAlertEnabled() {
        // Any unit other than "0", including an unexpected string, falls through to the Fahrenheit
        // position. For example, unit "1" with Fahrenheit position 2 and Celsius position 0 gives
        // true, while unit "0" with the same positions gives false.
        return "0".equals(getTemperatureUnit()) ? getCelsiusAlertPosition() != 0 : getFahrenheitAlertPosition() != 0;
    }

    /**
     * Open the app when the charger is plugged in.
     */
    public boolean isAutoAppEnabled() {
        return prefs.getBoolean(AUTO_APP_KEY, false);
    }

    public void setAutoAppEnabled(boolean enabled) {
        put(AUTO_APP_KEY, enabled);
    }

    public boolean isAutoTheftEnabled() {
        return prefs.getBoolean(AUTO_THEFT_KEY, false);
    }

    public void setAutoTheftEnabled(boolean enabled) {
        put(AUTO_THEFT_KEY, enabled);
    }

    /**
     * Re-arm the full-battery alarm when the charger is plugged in.
     */
    public boolean isAutoStartEnabled() {
        return prefs.getBoolean(AUTO_START_KEY, false);
    }

    public void setAutoStartEnabled(boolean enabled) {
        put(AUTO_START_KEY, enabled);
    }

    /**
     * Battery percentage in the foreground notification.
     */
    public boolean isShowPercentage() {
        // The only boolean here that defaults to true, so the percentage shows until it is turned
        // off.
        return prefs.getBoolean(SHOW_PERCENTAGE_KEY, true);
    }

    public void setShowPercentage(boolean show) {
        put(SHOW_PERCENTAGE_KEY, show);
    }

    /**
     * Charging-time notification on unplug.
     */
    public Boolean isShowChargeTime() {
        // The primitive read is autoboxed into Boolean, so the result is never null and is false
        // when unset.
        return prefs.getBoolean(SHOW_CHARGE_TIME_KEY, false);
    }

    public void setShowChargeTime(boolean show) {
        put(SHOW_CHARGE_TIME_KEY, show);
    }

    public boolean isBackgroundServiceEnabled() {
        return prefs.getBoolean(BACKGROUND_SERVICE_KEY, false);
    }

    public void setBackgroundServiceEnabled(boolean enabled) {
        put(BACKGROUND_SERVICE_KEY, enabled);
    }

    public boolean isAlarmSet() {
        return prefs.getBoolean(ALARM_SET_KEY, false);
    }

    public void setAlarmSet(boolean set) {
        put(ALARM_SET_KEY, set);
    }

    public void setChargerConnected(boolean connected) {
        put(CHARGER_CONNECTED_KEY, connected);
    }

    /**
     * The first entry of a new PIN, kept until it is confirmed.
     */
    public String getTempPin() {
        // This class only stores the first entry; comparing a confirmation against it, and
        // clearing it afterwards, is left to the caller.
        return prefs.getString(TEMP_PIN_KEY, "");
    }

    public void setTempPin(String pin) {
        put(TEMP_PIN_KEY, pin);
    }

    /**
     * Returns the fixed owner string rather than a preference, so every caller gets the same value
     * without a stored lookup.
     */
    public String getPinKey() {
        return PIN_OWNER;
    }
}
