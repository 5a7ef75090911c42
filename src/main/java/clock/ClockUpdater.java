/*
 * Formats one shared instant into five views with separate patterns, in the device's default
 * locale.
 */
package clock;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the current time into the five clock views: hour, minute, weekday, date and AM/PM.
 */
public class ClockUpdater {

    private final TextView hourView, minuteView, dayView, dateView, amPmView;

    public ClockUpdater(TextView hourView, TextView minuteView, TextView dayView, TextView dateView, TextView amPmView) {
        this.hourView = hourView;
        this.minuteView = minuteView;
        this.dayView = dayView;
        this.dateView = dateView;
        this.amPmView = amPmView;
    }

    public void update() {
        // One Date serves all five views, so hour, minute and AM/PM cannot disagree across a
        // minute boundary.
        Date now = new Date();
        set(hourView, "hh", now);
        set(minuteView, "mm", now);
        set(dayView, "EEEE", now);
        set(dateView, "dd MMMM yyyy", now);
        set(amPmView, "a", now);
    }

    private static void set(TextView view, String pattern, Date date) {
        // The hour pattern "hh" is 12-hour with a leading zero: at 14:05 the views read "02", "05"
        // and "PM", with the AM/PM text following the locale.
        view.setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(date));
    }
}
