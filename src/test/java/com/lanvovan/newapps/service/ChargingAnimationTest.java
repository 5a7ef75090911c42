/*
 * Covers the charging animation. setUp publishes a sticky charging state at 64%, applies a local
 * GIF through Animation_Play_Activity and starts NotificationAnimationService. A power-connected
 * broadcast is then expected to queue AnimationView, which the tests build from that intent and
 * drive through its clock, taps and unplug. CallBroadCast.animationStarted and AdManager.adConfig
 * are static, so setUp resets them before each test.
 */
package com.lanvovan.newapps.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanvovan.newapps.Activities_FBL.AnimationActivity;
import com.lanvovan.newapps.Activities_FBL.Animation_Play_Activity;
import com.lanvovan.newapps.Receivers_FBL.CallBroadCast;
import com.shiv.batterychargeralarm.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ads2.AdManager;
import app.animation.DownloadDialogs;

@RunWith(RobolectricTestRunner.class)
public class ChargingAnimationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AdManager.adConfig = null;
        // Must be false whenever no animation is on screen; cleared so an earlier test's value
        // does not carry over.
        CallBroadCast.animationStarted = false;
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, 64).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // Applied as the player applies it: a local GIF.
        Intent play = new Intent(app, Animation_Play_Activity.class).putExtra(DownloadDialogs.gifNameKey, "Gif3.gif")
                .putExtra(DownloadDialogs.videoNameKey, "Gif3.gif").putExtra(DownloadDialogs.videoAssetsKey, 1);
        // Pressing apply saves the GIF as the chosen animation before the service starts
        // listening.
        Robolectric.buildActivity(Animation_Play_Activity.class, play).setup().get().applyLayout.performClick();
        // The service is started after the sticky state and the applied GIF are in place, so a
        // later plug-in has both to show.
        Robolectric.buildService(NotificationAnimationService.class).create().startCommand(0, 1);
    }

    private Intent plugIn() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(getMainLooper()).idle();
        // The activity start caused by plugging in, or null when there is none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void plugInShowsTheAppliedAnimationWithTimeAndLevelUntilTheTimeRunsOut() {
        Intent shown = plugIn();
        assertEquals(AnimationView.class.getName(), shown.getComponent().getClassName());
        // Started from outside an activity, so it needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        AnimationView view = Robolectric.buildActivity(AnimationView.class, shown).setup().get();
        // Type 1 and the GIF name come from the applied settings. The level text is the sticky 64
        // with a percent sign.
        assertEquals(1, view.animationType);
        assertEquals("Gif3.gif", view.gifName);
        assertEquals("64%", view.batteryText.getText().toString());
        assertFalse(view.hourText.getText().toString().isEmpty());
        // Its close action reaches it from this app only.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.intentFilter.hasAction("com.batterycall.action")
                && (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0));

        // Nine seconds of looper time leave it open and one more closes it, so the display lasts
        // ten seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(view.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.isFinishing());
        assertFalse(CallBroadCast.animationStarted);
    }

    @Test
    public void doubleTapOrUnplugClosesItAndTheSwitchOffKeepsItShut() {
        AnimationView view = Robolectric.buildActivity(AnimationView.class, plugIn()).setup().get();
        long t = SystemClock.uptimeMillis();
        View layout = view.findViewById(R.id.linmain);
        // A down, an up 50 ms later and a second down 150 ms after the first count as a double
        // tap.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(view.isFinishing());

        AnimationView second = Robolectric.buildActivity(AnimationView.class, plugIn()).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(getMainLooper()).idle();
        assertTrue(second.isFinishing());
        // Closing by either route also clears the static started flag.
        assertFalse(CallBroadCast.animationStarted);

        // The switch on the animation list turns it off (it is on by default).
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.buildActivity(AnimationActivity.class).setup().get().onOffLayout.performClick();
        // With the switch off, plugging in starts no activity at all.
        assertNull(plugIn());
    }
}
