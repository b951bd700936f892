package com.sydania.news.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sydania.news.App;
import com.sydania.news.activity.FranklyNewsActivity;
import com.sydania.news.activity.LauncherActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

/**
 * The app's start as the launcher runs it: LauncherActivity on a fresh start (no main screen yet),
 * with the real App and the bundled config, the main looper run until the launcher finishes.
 */
public final class AppLaunch {

    private AppLaunch() {
    }

    /**
     * Runs the launcher (with its own intent when null) until it finishes; shadowOf(its activity)
     * .getNextStartedActivity() is the screen it opened. The config server's secondary config 404s
     * unless a test serves one; the identity server knows the device (so analytics asks no more).
     */
    public static ActivityController<LauncherActivity> launch(Intent intent) throws InterruptedException {
        // Every news-feeds.example path 404s unless a test serves a more specific one.
        TestServers.serve("news-feeds.example/", 404, "");
        TestServers.serve("id.newsidentity.example/identify", 200, "{\"id\": \"u-1\"}");
        // Without this, a main screen left open by an earlier test would change the launcher's
        // path.
        App.setMainScreenOpen(false);
        // Drops earlier starts so the next started activity is the one the launcher opens.
        clearStarted();
        ActivityController<LauncherActivity> controller = (intent == null ? Robolectric.buildActivity(LauncherActivity.class)
                : Robolectric.buildActivity(LauncherActivity.class, intent)).setup();
        LauncherActivity launcher = controller.get();
        long deadline = System.currentTimeMillis() + 30_000;
        while (!launcher.isFinishing()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the launcher did not finish within 30 s");
            }
            // The sleep lets background threads progress; idleFor then moves the clock 100 ms so
            // delayed tasks run.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return controller;
    }

    /**
     * Serves the bundled config's feeds (feeds.example.com/feed/NAME) from sample-feeds.json, a feed
     * under each NAME, and answers that file.
     */
    public static JsonObject serveSampleFeeds() {
        JsonObject feeds = new Gson().fromJson(new InputStreamReader(AppLaunch.class.getResourceAsStream("/sample-feeds.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        // Each top-level key of the file is a feed name, and its value is served as that feed's
        // body.
        for (Map.Entry<String, JsonElement> feed : feeds.entrySet()) {
            TestServers.serve("feeds.example.com/feed/" + feed.getKey(), 200, feed.getValue().toString());
        }
        return feeds;
    }

    /** Drops the screens started so far (as shadowOf(...).getNextStartedActivity() lists them). */
    public static void clearStarted() {
        // The call itself removes one entry, so the loop needs no body.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** The main screen the launcher opens, created, started and resumed; what its start opened is dropped. */
    public static ActivityController<FranklyNewsActivity> mainScreen() throws InterruptedException {
        // launch(null) runs the launcher with its own intent; its first start is the main screen's
        // intent.
        Intent main = shadowOf(launch(null).get()).getNextStartedActivity();
        ActivityController<FranklyNewsActivity> controller = Robolectric.buildActivity(FranklyNewsActivity.class, main).setup();
        // Runs what the main screen posted during setup before its starts are dropped.
        shadowOf(Looper.getMainLooper()).idle();
        clearStarted();
        return controller;
    }
}
