// Stand-in for the ad SDKs (no real ads): the switch and the main-looper delivery they share.
package standin;

import android.os.Handler;
import android.os.Looper;

public final class AdStandIn {
    /** Only a test sets this: true makes every load deliver a blank ad; false (default) is "no fill". */
    public static boolean fill;

    private AdStandIn() {
    }

    /** Every result is delivered later on the main looper, never inside the call that asked for it. */
    public static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }
}
