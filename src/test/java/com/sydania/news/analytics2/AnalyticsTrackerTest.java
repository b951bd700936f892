/*
 * Checks that AnalyticsTracker sends each event and screen view to two Google Analytics trackers,
 * with the same custom dimensions on every hit. One tracker is the partner's from the config and
 * the other is the app's own from a string resource. The tracker state is static, so the test
 * clears its initialized flag and dimension map before calling initialize.
 */
package com.sydania.news.analytics2;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.analytics.Tracker;
import com.sydania.news.R;
import com.sydania.news.testing.ConfigFixture;
import com.sydania.news.testing.TestServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @After
    public void tearDown() {
        TestServers.reset();
    }

    @Test
    public void eventsAndScreenViewsGoToBothTrackersWithTheSharedDimensions() throws Exception {
        TestServers.serve("id.newsidentity.example/identify", 200, "{\"id\":\"u-9\"}");
        ConfigFixture.use("{partner:{trackingId:'UA-PARTNER'}, customer:{name:'WXYZ', affiliateId:'wxyz', segment:'news'}}");
        // The tracker is a process-wide object: start it afresh for this config.
        ConfigFixture.set(AnalyticsTracker.class, "initialized", false);
        Map<Integer, String> dimensions = ConfigFixture.get(AnalyticsTracker.class, "customDimensions");
        dimensions.clear();
        AnalyticsTracker.instance.initialize();
        // initialize fills the dimensions asynchronously. Waiting for key 20 keeps the hits below
        // from going out without it.
        ConfigFixture.await(() -> dimensions.containsKey(20));

        AnalyticsTracker.instance.trackAdvertisementView("interstitial");
        AnalyticsTracker.instance.trackScreenViewHome();
        AnalyticsTracker.instance.trackVideoProgress("Clip", 25, 5000);
        Map<?, Tracker> trackers = ConfigFixture.get(AnalyticsTracker.class, "trackers");
        // Hits can arrive late, so the test waits until each tracker holds at least three before
        // reading them.
        ConfigFixture.await(() -> {
            for (Tracker t : trackers.values()) if (t.getSentHits().size() < 3) return false;
            return true;
        });

        Set<String> trackingIds = new HashSet<>();
        for (Tracker tracker : trackers.values()) {
            List<Map<String, String>> hits = tracker.getSentHits();
            trackingIds.add(tracker.get("&tid"));
            Map<String, String> event = hits.get(0);
            assertEquals("advertisement/view_advertisement/interstitial", event.get("&ec") + "/" + event.get("&ea") + "/" + event.get("&el"));
            // The config's name, affiliate id and segment go to dimensions 12, 11 and 13, and
            // 3.14.0 goes to dimension 20.
            assertEquals("WXYZ/wxyz/news/3.14.0", event.get("&cd12") + "/" + event.get("&cd11") + "/" + event.get("&cd13") + "/" + event.get("&cd20"));
            Map<String, String> screen = hits.get(1);
            // A screen view carries home as both screen name and content group 1, with 3.14.0 in
            // dimension 17 and the affiliate id again.
            assertEquals("screenview/home/home/3.14.0/wxyz", screen.get("&t") + "/" + screen.get("&cd") + "/" + screen.get("&cg1")
                    + "/" + screen.get("&cd17") + "/" + screen.get("&cd11"));
            Map<String, String> progress = hits.get(2);
            assertEquals("video/progress_25%/Clip/500.0", progress.get("&ec") + "/" + progress.get("&ea") + "/" + progress.get("&el")
                    + "/" + progress.get("&cm5"));
        }
        // There is one tracker per id, so the collected tid values must be exactly the partner id
        // and the resource id.
        assertEquals(new HashSet<>(java.util.Arrays.asList("UA-PARTNER",
                RuntimeEnvironment.getApplication().getString(R.string.google_analytics_tracker_id))), trackingIds);
    }
}
