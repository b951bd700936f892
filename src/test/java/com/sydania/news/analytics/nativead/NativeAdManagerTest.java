/*
 * Tests NativeAdManager's two pools. loadAds requests content and install ads split by
 * installAdPercentage, getNativeAd picks a pool with a random roll, and an emptied pool queues a
 * refill on the manager's handler. The pending counters are replaced with fresh ones before each
 * load because the singleton outlives tests.
 */
package com.sydania.news.analytics.nativead;

import static com.sydania.news.testing.ConfigFixture.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.sydania.news.model.config.Advertising;
import com.sydania.news.testing.ConfigFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {

    /**
     * Shows the pending counts as content/install, for example 5/5.
     */
    private static String pending(NativeAdManager ads) {
        return get(ads, "pendingContentRequests") + "/" + get(ads, "pendingInstallRequests");
    }

    private static NativeAdManager start(int installAdPercentage) {
        Advertising.NativeAdConfig config = new Gson().fromJson("{installAdPercentage:" + installAdPercentage + "}", Advertising.NativeAdConfig.class);
        NativeAdManager ads = NativeAdManager.getInstance().initialize(config, "/123/native");
        ConfigFixture.set(ads, "pendingContentRequests", new AtomicInteger());
        ConfigFixture.set(ads, "pendingInstallRequests", new AtomicInteger());
        ads.loadAds();
        return ads;
    }

    @Test
    public void loadsBatchesServesByTheInstallShareAndRefills() {
        NativeAdManager ads = start(30);
        assertEquals("5/5", pending(ads));
        shadowOf(Looper.getMainLooper()).idle(); // the stand-in's loads all fail
        assertEquals("0/0", pending(ads));

        List<Object> content = get(ads, "contentAds");
        List<Object> install = get(ads, "installAds");
        content.clear();
        install.clear();
        content.add("content ad");
        install.add("install ad");
        // The roll is fixed through nextInt. 29 is under the share of 30 and takes the install ad;
        // 30 is not under it and takes the content ad.
        int[] roll = {29};
        ConfigFixture.set(ads, "random", new Random() {
            @Override
            public int nextInt(int bound) {
                return roll[0];
            }
        });
        assertEquals("install ad", ads.getNativeAd());
        // The install pool is now empty, so 5 install requests are queued, while the content pool
        // still holds its ad.
        refills(ads, "0/5");
        roll[0] = 30;
        assertEquals("content ad", ads.getNativeAd());
        refills(ads, "5/5");
        assertNull(ads.getNativeAd()); // empty, and a batch is already on its way
        refills(ads, "5/5");
    }

    private static void refills(NativeAdManager ads, String pending) {
        // Idles the looper of the manager's own handler, where refills run, then checks the
        // counts.
        Handler handler = get(ads, "handler");
        shadowOf(handler.getLooper()).idle();
        assertEquals(pending, pending(ads));
    }

    @Test
    public void allInstallLoadsNoContentAds() {
        // At 100 every request is for install ads.
        assertEquals("0/5", pending(start(100)));
    }
}
