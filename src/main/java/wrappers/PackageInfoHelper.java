/*
 * Fetches package information for a package name and flags through the package manager of a
 * context, which the factory picks once when it builds the helper.
 */
package wrappers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package lookups through the package manager of a context.
 */
public final class PackageInfoHelper {
    private final Context context;

    private PackageInfoHelper(Context context) {
        this.context = context;
    }

    public static PackageInfoHelper of(Context context) {
        // Keeps the application context when there is one and falls back to the context passed in
        // when that is null.
        return new PackageInfoHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }
}
