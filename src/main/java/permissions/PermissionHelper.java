/*
 * Keeps two process-wide permission lists that callers set, reports which entries the system has
 * not granted, and opens the app's system settings page where the user can grant them by hand.
 */
package permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the permissions the app asks for and reports which of them are not granted yet.
 */
public class PermissionHelper {

    /**
     * Both start empty, so getMissingPermissions returns an empty array until a setter is called.
     */
    private static String[] defaultPermissions = new String[0];
    private static String[] runtimePermissions = new String[0];

    /**
     * The array is kept as passed and must not be null, since getMissingPermissions iterates it.
     */
    public static void setDefaultPermissions(String[] permissions) {
        defaultPermissions = permissions;
    }

    public static void setRuntimePermissions(String[] permissions) {
        runtimePermissions = permissions;
    }

    /**
     * The entries of both lists that are not granted, default list first.
     */
    public static String[] getMissingPermissions(Context context) {
        List<String> missing = new ArrayList<>();
        // A permission listed in both arrays is reported twice: default {CAMERA} and runtime
        // {CAMERA}, not granted, give {CAMERA, CAMERA}.
        for (String[] list : new String[][]{defaultPermissions, runtimePermissions}) {
            for (String permission : list) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing.toArray(new String[0]);
    }

    public static void openAppSettings(Activity activity) {
        // The "package:" Uri opens the details page of this app rather than the general settings
        // list.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
