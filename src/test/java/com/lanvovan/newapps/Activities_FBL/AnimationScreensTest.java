/*
 * Drives the animation catalogue screens against a local StandInServer and, for one case, a plain
 * HTTP server. The tests cover loading and keeping the catalogue, empty or missing catalogues,
 * resumed and restarted video downloads, failed downloads, list ads with the rating dialog,
 * rewarded unlocking, and applying and previewing an animation. Network work answers on other
 * threads, so waitFor alternates real sleeps with main-looper idling until a condition holds.
 * setUp resets the static state in DownloadDialogs, DownloadTask, AnimationActivity and AdManager
 * because it lives on between tests.
 */
package com.lanvovan.newapps.Activities_FBL;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shiv.batterychargeralarm.R;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import ads2.AdManager;
import app.animation.DownloadDialogs;
import app.animation.DownloadTask;
import app.ui.adapter.WallpaperListAdapter;
import config.AdConfig;
import standin.AdStandIn;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AnimationScreensTest {
    /**
     * Resolved from the working directory the tests run in. It is the file the server sends as the
     * Neon video, read so downloads can be compared byte for byte.
     */
    private static final Path VIDEO = Paths.get("stubs/server/data/animations/media/neon_video.mp4");
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 through the system property lets the no-argument server bind any free port, which
        // getBaseUrl then reports. tearDown clears the property.
        System.setProperty(StandInServer.PORT_PROPERTY, "0");
        server = new StandInServer();
        server.start();
        // The URL SplashActivity decodes from the native lib and hands on through this static.
        DownloadDialogs.catalogUrl = server.getBaseUrl() + "animations/catalog.json";
        // Registers Picasso's provider so Picasso has its context before the lists load images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // These statics persist between tests in one process, so each one starts from null, zero
        // or false.
        AdManager.adConfig = null;
        AnimationActivity.selectedCategory = 0;
        AnimationActivity.itemClickLocked = false;
        DownloadTask.progressDialog = null;
        AdManager.adMayOccurDialog = null;
    }

    @After
    public void tearDown() {
        // Tests that stop the server themselves set it to null, so it is only stopped here if it
        // is still running.
        if (server != null) server.stop();
        System.clearProperty(StandInServer.PORT_PROPERTY);
        // AdStandIn.fill is static, and leaving it true would let ads load in later tests.
        AdStandIn.fill = false;
    }

    /** Runs the main looper until the network threads have answered (bounded). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of a 10 ms sleep plus 100 ms of looper time. A request that never
        // answers fails the assert after about ten seconds of real time instead of hanging.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checked once more, so a condition still false after the last round fails the test.
        assertTrue(done.getAsBoolean());
    }

    private AnimationActivity openCatalogue() throws InterruptedException {
        AnimationActivity activity = Robolectric.buildActivity(AnimationActivity.class).setup().get();
        // The catalogue load shows DownloadDialogs.dialog, and the screen counts as ready once
        // that dialog has closed.
        waitFor(() -> !DownloadDialogs.dialog.isShowing());
        return activity;
    }

    private static void tap(RecyclerView list, int position, int viewId) {
        // Idling first lets the RecyclerView lay out, so the view holder at the position exists.
        // Idling afterwards runs whatever the click posted.
        shadowOf(getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private AnimationActivity openNeon() throws InterruptedException {
        AnimationActivity activity = openCatalogue();
        // Position 1 is the second category, the server's Neon one after the local category.
        tap(activity.categoryRecycler, 1, R.id.txtCategory);
        return activity;
    }

    private static Intent waitForStart(AnimationActivity activity) throws InterruptedException {
        // peek leaves the intent in place, so getNextStartedActivity can still return it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void catalogueShowsLocalAndServerCategoriesFiltersByTabAndIsKept() throws Exception {
        AnimationActivity activity = openCatalogue();
        assertEquals(0, AnimationActivity.backState);
        // Two categories means the local one plus Neon from the server. The first tab lists the
        // three local items, starting with Gif1.gif.
        assertEquals(2, activity.categoryAdapter.getItemCount());
        assertEquals(3, activity.animationAdapter.getItemCount());
        assertEquals("Gif1.gif", activity.animationAdapter.items.get(0).getVideo());
        // The screen's own broadcasts reach it from this app only.
        List<String> own = Arrays.asList("UPDATEDATA", "videocategory", "videodownload");
        // Counts receivers that were registered not-exported and whose filter has one of the three
        // actions; exactly three must match.
        assertEquals(3, shadowOf(app).getRegisteredReceivers().stream().filter(w -> (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0
                && own.stream().anyMatch(w.intentFilter::hasAction)).count());

        tap(activity.categoryRecycler, 1, R.id.txtCategory);
        // The Neon tab holds two items, and the first item's video URL is resolved against the
        // server's base URL.
        assertEquals(2, activity.animationAdapter.items.size());
        assertEquals(server.getBaseUrl() + "animations/media/neon_video.mp4", activity.animationAdapter.items.get(0).getVideo());

        // A second visit reads the stored copy: no loading dialog, no request.
        server.stop();
        // The server is set to null so tearDown skips a second stop. The dialog is cleared so a
        // new load would show up in the assert below.
        server = null;
        DownloadDialogs.dialog = null;
        AnimationActivity again = Robolectric.buildActivity(AnimationActivity.class).setup().get();
        // The dialog stays null, so the second screen read its stored catalogue without starting a
        // load.
        assertNull(DownloadDialogs.dialog);
        assertEquals("Neon", again.categories.get(1).getTitle());
    }

    @Test
    public void emptyMissingOrUnsetCatalogueKeepsLocalOnesAndClosesTheDialog() throws Exception {
        // Writes an empty JSON object as the catalogue into a temporary directory that a second
        // server serves.
        Path data = Files.createTempDirectory("catalogue");
        Files.createDirectories(data.resolve("animations"));
        Files.write(data.resolve("animations/catalog.json"), "{}".getBytes());
        StandInServer empty = new StandInServer(0, data);
        empty.start();
        try {
            // Three failing sources: an empty catalogue, a path the server does not have, and no
            // URL at all. Each assert carries the URL as its message so failures can be told
            // apart.
            for (String url : Arrays.asList(empty.getBaseUrl() + "animations/catalog.json",
                    server.getBaseUrl() + "animations/none.json", null)) {
                DownloadDialogs.catalogUrl = url;
                // Clearing the default preferences drops anything an earlier round stored, so each
                // round goes through the load again.
                PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
                AnimationActivity activity = openCatalogue();
                assertEquals(url, 0, AnimationActivity.backState);
                // Only the local category and its three items remain.
                assertEquals(url, 1, activity.categoryAdapter.getItemCount());
                assertEquals(url, 3, activity.animationAdapter.getItemCount());
            }
            // Nothing of a failed load is kept: the next visit asks the server again.
            DownloadDialogs.catalogUrl = server.getBaseUrl() + "animations/catalog.json";
            // Two categories again shows that the failed rounds stored nothing.
            assertEquals(2, openCatalogue().categoryAdapter.getItemCount());
        } finally {
            empty.stop();
        }
    }

    @Test
    public void freeItemDownloadsThumbnailResumesTheVideoAndOpensThePlayer() throws Exception {
        AnimationActivity activity = openNeon();
        // Item 101 is the first Neon item. A file holding only the first 100 bytes makes the
        // download resume from there.
        File dir = DownloadDialogs.getDownloadDirectory(app, "101");
        File video = new File(dir, "neon_video.mp4");
        byte[] whole = Files.readAllBytes(VIDEO);
        Files.write(video.toPath(), Arrays.copyOf(whole, 100));

        tap(activity.animationRecycler, 0, R.id.imgthumbimage);
        // The progress dialog is up right after the tap, before the network threads answer.
        assertTrue(DownloadTask.progressDialog.isShowing());
        Intent play = waitForStart(activity);
        assertEquals(Animation_Play_Activity.class.getName(), play.getComponent().getClassName());
        // The player receives the local file path, and videoAssetsKey must be 0. The default of 1
        // makes a missing extra fail the check.
        assertEquals(video.getPath(), play.getStringExtra(DownloadDialogs.videoPathKey));
        assertEquals(0, play.getIntExtra(DownloadDialogs.videoAssetsKey, 1));
        // The whole file equals the source, so the resumed part was written after the 100 kept
        // bytes.
        assertArrayEquals(whole, Files.readAllBytes(video.toPath()));
        assertTrue(new File(dir, "neon_thumb.png").exists());
        // Progress ends at 100 and 100%, the dialog closes, and the click lock is released so the
        // next tap works.
        assertEquals(100, DownloadTask.seekBar.getProgress());
        assertEquals("100%", DownloadTask.progressText.getText().toString());
        assertFalse(DownloadTask.progressDialog.isShowing());
        assertFalse(AnimationActivity.itemClickLocked);

        // Thumbnail lost, video complete: the range from its end must not cost the video.
        new File(dir, "neon_thumb.png").delete();
        tap(activity.animationRecycler, 0, R.id.imgthumbimage);
        assertEquals(video.getPath(), waitForStart(activity).getStringExtra(DownloadDialogs.videoPathKey));
        assertArrayEquals(whole, Files.readAllBytes(video.toPath()));
    }

    @Test
    public void videoServerIgnoringTheRangeRestartsTheFile() throws Exception {
        AnimationActivity activity = openCatalogue();
        byte[] whole = Files.readAllBytes(VIDEO);
        // A server that always answers 200 with the whole body, whatever range the request asks
        // for.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, whole.length);
            exchange.getResponseBody().write(whole);
            exchange.close();
        });
        plain.start();
        try {
            String base = "http://127.0.0.1:" + plain.getAddress().getPort();
            File dir = DownloadDialogs.getDownloadDirectory(app, "9");
            File video = new File(dir, "clip.mp4");
            Files.write(video.toPath(), Arrays.copyOf(whole, 100));
            // Runs DownloadTask directly over a 100-byte partial file. A full 200 answer must
            // replace the file, not be appended to it, for the file to match the source.
            new DownloadTask(activity, base + "/thumb.png", base + "/clip.mp4", dir, null, 0, "Clip").execute();
            assertEquals(video.getPath(), waitForStart(activity).getStringExtra(DownloadDialogs.videoPathKey));
            assertArrayEquals(whole, Files.readAllBytes(video.toPath()));
        } finally {
            // Stops at once, with no delay for open exchanges.
            plain.stop(0);
        }
    }

    @Test
    public void failedDownloadDeletesTheFileAndSaysSo() throws Exception {
        AnimationActivity activity = openNeon();
        File video = new File(DownloadDialogs.getDownloadDirectory(app, "101"), "neon_video.mp4");
        // Ten zero bytes act as a partial file, and stopping the server makes the resumed request
        // fail.
        Files.write(video.toPath(), new byte[10]);
        server.stop();
        server = null;

        tap(activity.animationRecycler, 0, R.id.imgthumbimage);
        waitFor(() -> "Download failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the partial file is deleted and no player is started.
        assertFalse(video.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void repeatedListAdsHideNoAnimationAndHalfStarsBelowFourAskForFeedback() throws Exception {
        AdConfig config = new AdConfig();
        // A native list ad at position 1 with extra natives on, plus the rate prompt switched on
        // by setShowRate.
        config.setNativeAdListPos(1);
        config.setShowExtraNative("1");
        config.setAdsSequence("g");
        config.setGoogleBanner("banner-id");
        config.setNativeBackgroundColor("#FFFFFF");
        config.setShowRate(1);
        AdManager.adConfig = config;
        AnimationActivity activity = openCatalogue();
        WallpaperListAdapter grid = activity.animationAdapter;
        List<String> shown = new ArrayList<>();
        // Rows of view type 1 hold animations. Collecting their videos shows all three local items
        // survive, in order, between the inserted ads.
        for (int i = 0; i < grid.getItemCount(); i++) {
            if (grid.getItemViewType(i) == 1) shown.add(grid.items.get(i).getVideo());
        }
        assertEquals(Arrays.asList("Gif1.gif", "Gif2.gif", "Gif3.gif"), shown);

        // Picks the shown dialog that holds the rating bar.
        Dialog rate = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.customRatingBar) != null).findFirst().get();
        ((RatingBar) rate.findViewById(R.id.customRatingBar)).setRating(3.5f);
        // 3.5 stars, below four, changes the description to a feedback request.
        assertEquals("Please leave us some feedback.", ((TextView) rate.findViewById(R.id.txtRateDescription)).getText().toString());
        rate.findViewById(R.id.btnRateUs).performClick();
        // Below four stars, the rate button starts an ACTION_SENDTO intent.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void proItemDownloadsOnlyAfterTheRewardedAd() throws Exception {
        AnimationActivity activity = openNeon();
        AdConfig config = new AdConfig();
        // A rewarded config for the second Neon item, id 102. AdStandIn.fill is still false, so no
        // ad loads on the first try.
        config.setShowReward("g");
        config.setAdsSequence("g");
        config.setGoogleReward("reward-id");
        AdManager.adConfig = config;
        File video = new File(DownloadDialogs.getDownloadDirectory(app, "102"), "neon_video.mp4");

        tap(activity.animationRecycler, 1, R.id.imgthumbimage);
        // Tapping imgunlock on the unlock dialog asks for the rewarded ad.
        ShadowDialog.getLatestDialog().findViewById(R.id.imgunlock).performClick();
        // Three seconds of looper time let the unfilled ad finish. With no reward, the ad dialog
        // closes, no progress dialog is made and nothing is downloaded.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(AdManager.adMayOccurDialog.isShowing());
        assertNull(DownloadTask.progressDialog);
        assertFalse(video.exists());

        // With fill on, the reward arrives and the download runs through to the player.
        AdStandIn.fill = true;
        tap(activity.animationRecycler, 1, R.id.imgthumbimage);
        ShadowDialog.getLatestDialog().findViewById(R.id.imgunlock).performClick();
        assertEquals(video.getPath(), waitForStart(activity).getStringExtra(DownloadDialogs.videoPathKey));
        assertTrue(video.exists());
    }

    @Test
    public void playerAppliesTheAnimationAndPreviewShowsItWithClockAndLevel() throws Exception {
        // A sticky battery broadcast at level 57 of scale 100, which the preview later reads and
        // shows as 57%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        AnimationActivity list = openCatalogue();
        // Position 1 on the first tab is the local Gif2.gif, which opens the player directly
        // without a download.
        tap(list.animationRecycler, 1, R.id.imgthumbimage);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals("Gif2.gif", play.getStringExtra(DownloadDialogs.gifNameKey));

        Animation_Play_Activity player = Robolectric.buildActivity(Animation_Play_Activity.class, play).setup().get();
        // Applying stores the gif name and videoAssetsKey 1 through appHelper, broadcasts
        // UPDATEDATA, shows a toast and finishes the player.
        player.applyLayout.performClick();
        assertEquals("Set Animation Successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "UPDATEDATA".equals(i.getAction())));
        assertEquals("Gif2.gif", player.appHelper.getString(DownloadDialogs.gifNameKey));
        assertEquals(1, player.appHelper.getInt(DownloadDialogs.videoAssetsKey, -1));

        // A second player built from the same intent shows the applied marker for that item.
        Animation_Play_Activity again = Robolectric.buildActivity(Animation_Play_Activity.class, play).setup().get();
        assertEquals(View.VISIBLE, again.appliedLayout.getVisibility());
        again.previewButton.performClick();
        Intent preview = shadowOf(again).getNextStartedActivity();
        assertEquals(Preview_Activity.class.getName(), preview.getComponent().getClassName());

        ActivityController<Preview_Activity> previewScreen = Robolectric.buildActivity(Preview_Activity.class, preview).setup();
        Preview_Activity shown = previewScreen.get();
        assertEquals("Gif2.gif", shown.animationPath);
        assertEquals(View.VISIBLE, shown.animationView.getVisibility());
        assertEquals("57%", shown.batteryText.getText().toString());
        assertFalse(((TextView) shown.findViewById(R.id.txt_timehour)).getText().toString().isEmpty());
        // Closed, the preview leaves no receiver behind.
        previewScreen.destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(w -> w.intentFilter.hasAction(Intent.ACTION_TIME_TICK)
                || w.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED)));
    }
}
