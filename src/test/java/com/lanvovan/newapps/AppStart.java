/*
 * Walks the app screen by screen from its launcher intent and records each one. start registers
 * the manifest's content providers, then loops: it builds the activity for the current intent,
 * lets runLooper advance background work and main-looper time until that activity starts another,
 * and uses the started intent for the next round. collectTexts and writePng record the decor view
 * and any showing dialog owned by that activity. The server is stopped in a finally block whatever
 * happens, and the test passes only if at least two screens were reached.
 */
package com.lanvovan.newapps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/**
 * Starts the app as Android would, under Robolectric, with the stand-in server up (README, "Start
 * the app"): sets up the manifest's content providers, creates the manifest's launcher activity,
 * runs the looper and follows each activity it opens, printing each screen (activity and visible
 * texts) and writing a PNG of it to target/screens (native graphics). Stops after MAX_SCREENS
 * screens or when a screen opens no other within WAIT_PER_SCREEN of looper time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final int MAX_SCREENS = 5;
    private static final Duration WAIT_PER_SCREEN = Duration.ofSeconds(20);
    /**
     * Each runLooper step advances 250 ms, so a screen gets up to 20 s / 250 ms = 80 steps to
     * start another.
     */
    private static final Duration STEP = Duration.ofMillis(250);

    @Test
    public void start() throws Exception {
        // Sets the port property to "0" only when neither the property nor the environment
        // variable is set, so an explicit choice wins.
        if (System.getProperty(StandInServer.PORT_PROPERTY) == null && System.getenv(StandInServer.PORT_VARIABLE) == null) {
            System.setProperty(StandInServer.PORT_PROPERTY, "0");
        }
        StandInServer server = new StandInServer();
        server.start();
        System.out.println("Stand-in server: " + server.getBaseUrl());
        List<String> screens = new ArrayList<>();
        try {
            Application application = RuntimeEnvironment.getApplication();
            PackageManager packageManager = application.getPackageManager();
            // providers is null when the package declares none, hence the empty-array fallback.
            ProviderInfo[] providers = packageManager.getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                // Registers each provider by its manifest class and authority before any activity
                // starts; a class not on the classpath throws ClassNotFoundException, which ends
                // the test after the server is stopped.
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
            // The app.screens.dir property overrides the output folder.
            Path folder = Paths.get(System.getProperty("app.screens.dir", "target/screens"));
            Files.createDirectories(folder);
            Intent intent = packageManager.getLaunchIntentForPackage(application.getPackageName());
            while (intent != null && screens.size() < MAX_SCREENS) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // Passing the intent gives the activity the extras the previous screen put on it.
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                Intent next = runLooper(activity);
                // A screen is counted even when it starts nothing; next is then null and the loop
                // ends after recording it.
                screens.add(type.getName());
                // Numbers screens from 1 with two digits, so the first screen built from
                // SplashActivity is named "01-SplashActivity".
                String name = String.format("%02d-%s", screens.size(), type.getSimpleName());
                List<String> texts = new ArrayList<>();
                collectTexts(activity.getWindow().getDecorView(), texts);
                writePng(activity.getWindow().getDecorView(), folder.resolve(name + ".png"));
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only a showing dialog owned by this activity is recorded, so a dialog left from
                // an earlier screen is not reported again.
                if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
                    texts.add("[dialog]");
                    collectTexts(dialog.getWindow().getDecorView(), texts);
                    writePng(dialog.getWindow().getDecorView(), folder.resolve(name + "-dialog.png"));
                }
                System.out.println("Screen " + name + ": " + type.getName() + " " + texts);
                intent = next;
            }
        } finally {
            server.stop();
        }
        System.out.println("Screens reached: " + screens);
        assertTrue("the launcher opens a next screen", screens.size() > 1);
    }

    /** Runs the looper, letting background tasks finish, until the activity starts another one or the wait is over. */
    private static Intent runLooper(Activity activity) throws InterruptedException {
        for (Duration waited = Duration.ZERO; waited.compareTo(WAIT_PER_SCREEN) < 0; waited = waited.plus(STEP)) {
            // Queues a no-op on the serial executor so the wait covers AsyncTask work queued
            // before it; the await result is ignored, so a stuck task only delays the step by up
            // to 30 s.
            CountDownLatch background = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(background::countDown);
            background.await(30, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent without a component, such as a settings action, is skipped because no
            // activity class can be built from it.
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or clipped-out view is skipped along with its whole subtree; the rest is walked
        // depth first, so texts come in layout order.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void writePng(View root, Path file) throws Exception {
        // A root never laid out has zero size, so it is measured at exactly the screen width and
        // at most the screen height and laid out at the origin before drawing.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            DisplayMetrics metrics = root.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream output = new FileOutputStream(file.toFile())) {
            // PNG is lossless, so the quality of 100 has no effect; try-with-resources closes the
            // stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
    }
}
