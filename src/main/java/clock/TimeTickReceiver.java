/*
 * Wraps a ClockUpdater and calls update on each minute tick; the views keep their old text until
 * the first tick after registration.
 */
package clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

/**
 * Refreshes the clock views on every ACTION_TIME_TICK.
 */
public class TimeTickReceiver extends BroadcastReceiver {

    private final ClockUpdater clockUpdater;

    public TimeTickReceiver(TextView hourView, TextView minuteView, TextView dayView, TextView dateView, TextView amPmView) {
        clockUpdater = new ClockUpdater(hourView, minuteView, dayView, dateView, amPmView);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action reaching the receiver is ignored.
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            clockUpdater.update();
        }
    }
}
