/*
 * Tests when InterstitialAdManager makes an ad due, loads it, shows it and replaces it. The tests
 * feed it swipe and tap triggers and read its private currentAd, pendingShow and swipeCount fields
 * through ConfigFixture.get, on a config with one DFP network.
 */
package com.sydania.news.analytics.interstitial;

import static com.sydania.news.testing.ConfigFixture.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.sydania.news.testing.ConfigFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {

    /**
     * Clears the static instance so getInstance builds a new manager on this config. The unit
     * template /123/{AD_TARGET} with target news comes out as /123/news.
     */
    private static InterstitialAdManager manager(String type, int count) {
        ConfigFixture.set(InterstitialAdManager.class, "instance", null);
        return InterstitialAdManager.getInstance(RuntimeEnvironment.getApplication(), ConfigFixture.use(String.format(
                "{advertising:{interstitialAdsEnabled:true, interstitialTrigger:{type:'%s', count:%d}, adTarget:{target:'news'},"
                        + " adNetworks:[{provider:'dfp', adUnitId:'/123/{AD_TARGET}', weight:100}]}}", type, count)).advertising);
    }

    /** y for each trigger (0 swipe, 1 tap) that made an ad due, n otherwise. */
    private static String due(String type, int count, int... triggers) {
        // pendingShow is cleared after each trigger so each letter reflects that trigger alone,
        // while the manager's counts carry on.
        InterstitialAdManager ads = manager(type, count);
        StringBuilder sb = new StringBuilder();
        for (int trigger : triggers) {
            ads.attemptInterstitialAd(null, trigger);
            sb.append((boolean) get(ads, "pendingShow") ? 'y' : 'n');
            ConfigFixture.set(ads, "pendingShow", false);
        }
        return sb.toString();
    }

    @Test
    public void swipesReachTheCountThenTheLoadedAdShowsAndTheNextIsPrefetched() {
        InterstitialAdManager ads = manager("swipe", 2);
        ads.attemptInterstitialAd(null, 0);
        // One swipe of two, so no ad exists yet.
        assertNull(get(ads, "currentAd"));

        ads.attemptInterstitialAd(null, 0);
        InterstitialAd ad = get(ads, "currentAd");
        PublisherInterstitialAd dfp = get(ad, "interstitialAd");
        assertEquals("/123/news", dfp.getAdUnitId());
        assertTrue(get(ads, "pendingShow"));

        // The test calls the ad's listener itself. A load clears the pending show and sets the
        // swipe count back to 0; a close puts a new ad in place.
        AdListener listener = get(dfp, "listener");
        listener.onAdLoaded();
        assertFalse(get(ads, "pendingShow"));
        assertEquals(0, (int) get(ads, "swipeCount"));
        listener.onAdClosed();
        assertNotSame(ad, get(ads, "currentAd"));

        // A failed load cancels the pending show.
        ads.attemptInterstitialAd(null, 0);
        ads.attemptInterstitialAd(null, 0);
        assertTrue(get(ads, "pendingShow"));
        // Idling lets the new ad's load run, and it fails here.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(get(ads, "pendingShow"));
    }

    @Test
    public void triggerTypeAndCountDecide() {
        // For swipe with count 2 over swipe, tap, swipe, the tap is not counted and the second
        // swipe gives nny. tap with count 1 ignores the swipe, swipe-and-tap counts both kinds, a
        // count of -1 is never reached, and an unknown type with count 0 is due at once.
        assertEquals("nny", due("swipe", 2, 0, 1, 0));
        assertEquals("ny", due("tap", 1, 0, 1));
        assertEquals("ny", due("swipe-and-tap", 2, 0, 1));
        assertEquals("nnn", due("swipe", -1, 0, 0, 0));
        assertEquals("y", due("unknown", 0, 0));
    }
}
