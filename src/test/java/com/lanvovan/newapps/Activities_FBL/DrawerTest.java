/*
 * Taps each drawer row of MainActivity and checks that the matching screen starts. The settings
 * row must pass no passcode extra and the history row a capacity extra. The share row must start a
 * chooser around a plain-text send that ends with the app's package. The static helpers next, open
 * and shows are package-visible.
 */
package com.lanvovan.newapps.Activities_FBL;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shiv.batterychargeralarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import settings.AlarmConstants;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /** The next started activity of the given screen; other starts before it are skipped. */
    static Intent next(Class<?> screen) {
        // Drains started activities until one targets the screen. Intents with no component are
        // skipped, and running out fails with the screen's simple name.
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("not started: " + screen.getSimpleName(), started);
        } while (started.getComponent() == null || !screen.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    /** Taps the view and opens the screen its tap starts. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        shadowOf(getMainLooper()).idle();
        // Robolectric does not launch started activities itself, so the found intent builds the
        // screen, extras included.
        T activity = Robolectric.buildActivity(screen, next(screen)).setup().get();
        // Idles again so work the new screen posted during setup runs before it is returned.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * A depth-first search for a TextView containing the text. isShown also needs the view and
     * every ancestor to be visible.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void everyDrawerRowOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops any starts from MainActivity's own setup, so only the row taps are checked.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // rows and screens are parallel arrays: the row at index i must start screens[i].
        int[] rows = {R.id.setting_dr, R.id.chargehis_dr, R.id.privacy_dr, R.id.howus_dr, R.id.aboutlay_dr, R.id.batterydetails};
        Class<?>[] screens = {Activity_Settingnew_FBL.class, ChargingOrDischargingGraph_FBL.class, Privacy_Policy_Activity_FBL.class,
                Howuse_Activity_FBL.class, AboutActivity__FBL.class, ActivityBatteryDetails_FBL.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            shadowOf(getMainLooper()).idle();
            Intent started = next(screens[i]);
            if (i == 0) {
                // The settings screen opened from the drawer gets no passcode extra.
                assertFalse(started.hasExtra(AlarmConstants.extraPasscodeSet));
            }
            if (i == 1) {
                // The charge history screen gets a totalCapacity string.
                assertNotNull(started.getStringExtra("totalCapacity"));
            }
        }

        main.findViewById(R.id.sharealy_dr).performClick();
        // The share row's chooser is read directly, since next would skip it for having no
        // component.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.share_text)));
        // The shared text starts with the share_text string and ends with a details link for this
        // package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));
    }
}
