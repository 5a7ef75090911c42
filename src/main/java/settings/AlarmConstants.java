package settings;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.shiv.batterychargeralarm.R;

/**
 * Intent-extra names, preference keys and the static alarm state shared by the screens,
 * receivers and services. An extra that one file puts and another reads is the same field here.
 */
public class AlarmConstants {

    // Extras read by ActivityPassword_FBL (checked in this order: set, change, verify, theft).
    public static String extraSetPassword = "extraSetPassword";
    public static String extraSetPasswordOption = "extraSetPasswordOption";
    public static String extraChangePassword = "extraChangePassword";
    public static String extraVerifyPassword = "extraVerifyPassword";
    public static String extraTheftAlarm = "extraTheftAlarm";
    public static String extraPasswordCheck = "extraPasswordCheck";
    public static String extraFromMain = "extraFromMain";
    public static String EXTRA_FINISH_APP = "extraFinishApp";

    // Extras put on MainActivity intents.
    public static String extraLowBattery = "extraLowBattery";
    public static String extraFullBattery = "extraFullBattery";
    public static String extraShowAlarm = "extraShowAlarm";
    public static String extraFromPassword = "extraFromPassword";
    public static String fromAlarmKey = "fromAlarmKey";
    public static String extraAdFlag = "extraAdFlag";
    public static String extraPushKey = "extraPushKey";
    public static String extraPushValue = "extraPushValue";

    // Extra put on the Activity_Settingnew_FBL intent.
    public static String extraPasscodeSet = "extraPasscodeSet";

    // Preference keys.
    public static String flashKey = "flashenable";
    public static String levelSoundKey = "levelsoundenable";
    public static String startupCheckKey = "startupcheck";
    public static String PREF_SECURITY_QUESTION = "securityQuestion";
    public static String PREF_SECURITY_ANSWER = "securityAnswer";

    /**
     * Font asset for the second part of the app title.
     */
    public static String titleFont = "fonts/title_font.ttf";
    public static float defaultTextSize = 16f;

    /**
     * The last ringtone chosen or played; shared by the sound settings, the receiver and the
     * low-battery alarm screen.
     */
    public static Uri ringtoneUri;

    // Static alarm state.
    public static int passwordLockState;
    public static int chargeState;
    public static boolean suppressAd;
    public static boolean lowAlarmHandled;
    public static boolean fullAlarmHandled;
    public static boolean pluggedFlag;
    public static boolean soundFlag;
    public static boolean unlocked;
    public static boolean pendingPrimary;
    public static boolean pendingSecondary;
    public static boolean highTempNotified;
    public static boolean passwordVerified;
    public static boolean lockScreenPending;
    public static boolean theftAlarmShowing;
    public static boolean alarmRunning;
    public static boolean chargeAlarmStopped;

    private static final String CHANNEL_ID = "alarm_notification";
    private static final int NOTIFICATION_ID = 12;

    public static Typeface loadFont(Context context, String path) {
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    /**
     * Sets the text size in sp.
     */
    public static void applyTextSize(Context context, TextView textView, float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * A push payload whose value is a link opens that link.
     */
    public static void handlePushExtras(Context context, String key, String value) {
        Log.d("AlarmConstants", "push " + key + "=" + value);
        Uri uri = Uri.parse(value);
        if (uri.getScheme() == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("AlarmConstants", "handlePushExtras: " + e.getMessage());
        }
    }

    /**
     * Shows the message as a toast, after the title when there is one.
     */
    public static void showMessage(Context context, String title, String message) {
        String text = title == null || title.isEmpty() ? message : title + "\n" + message;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showNotification(Context context, PendingIntent pendingIntent, Bitmap largeIcon, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.appicon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
