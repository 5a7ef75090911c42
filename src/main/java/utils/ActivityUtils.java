package utils;

import android.app.Activity;

/**
 * The back step shared by the screens.
 */
public class ActivityUtils {

    public static void handleBackPress(Activity activity) {
        activity.finish();
    }
}
