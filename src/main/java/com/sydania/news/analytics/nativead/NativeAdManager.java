/*
 * Keeps two pools of native ads, content and install, and fills each in batches of five from one
 * ad unit with a shared correlator. getNativeAd picks a pool by rolling a random number against
 * the configured install percentage and hands out the oldest ad in that pool. It then schedules a
 * background refill when the pool holds five or fewer ads and no request for it is pending.
 * initialize must run before loadAds or getNativeAd, because it sets the config, the ad unit and
 * the handler that refills run on.
 */
package com.sydania.news.analytics.nativead;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.sydania.news.App;
import com.sydania.news.analytics2.AnalyticsTracker;
import com.sydania.news.model.config.Advertising;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.Correlator;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * The NativeAdManager prefetches both install and content ads, and interleaves them using a weighted random based on the configured install ad percentage
 */
public class NativeAdManager {

    private final NativeAdManager.ContentAdsTask contentTask;
    private final InstallAdsTask installTask;
    /**
     * Holds NativeCustomTemplateAd or UnifiedNativeAd objects, which is why the element type is
     * Object. Ads are served first in, first out.
     */
    private final List<Object> contentAds = new ArrayList<>();
    private final List<Object> installAds = new ArrayList<>();
    /**
     * One correlator is shared by every request this manager sends.
     */
    private final Correlator correlator;
    private final Random random;
    private Advertising.NativeAdConfig config;
    private Handler handler;
    private String adUnitId;
    private boolean initialized = false;
    /**
     * Counts requests that have been sent but not yet answered by an ad or a failure. Each batch
     * raises it by five.
     */
    private volatile AtomicInteger pendingContentRequests = new AtomicInteger();
    private volatile AtomicInteger pendingInstallRequests = new AtomicInteger();

    private static final NativeAdManager instance = new NativeAdManager();

    private void scheduleContentLoad() {
        // Example: with 5 content ads left and nothing pending, a batch is posted. With 6 ads, or
        // any request still outstanding, nothing is scheduled.
        if (contentAds.size() <= 5 && pendingContentRequests.get() <= 0) {
            handler.post(contentTask);
        }
    }

    private void scheduleInstallLoad() {
        if (installAds.size() <= 5 && pendingInstallRequests.get() <= 0) {
            handler.post(installTask);
        }
    }

    /**
     * Returns the single shared instance.
     */
    public static NativeAdManager getInstance() {
        return instance;
    }

    private void loadContentAds() {
        // At 100 percent every roll picks the install pool, so content ads would never be served.
        if (config.installAdPercentage == 100) {
            Log.i("NativeAdManager", "No need to load content ads.");

            return;
        }

        Log.i("NativeAdManager", "Loading content ads...");

        // Each pass builds its own AdLoader and sends one request, so a batch is five independent
        // requests.
        for (int i = 0; i < 5; i++) {
            pendingContentRequests.incrementAndGet();
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(App.getContext(), adUnitId).withCorrelator(correlator);
            // Ads with this custom template ID go into the content pool. isContentAd compares
            // against the same ID, so the two must stay equal.
            adLoaderBuilder.forCustomTemplateAd("11747892", customTemplateAd -> {
                contentAds.add(customTemplateAd);
                pendingContentRequests.decrementAndGet();

                Log.i("NativeAdManager", "Received CustomTemplateAd. Loaded content ads = " + contentAds.size());

            }, null).forUnifiedNativeAd(ad -> {
                contentAds.add(ad);
                pendingContentRequests.decrementAndGet();

                Log.i("NativeAdManager", "Received UnifiedAd. Loaded content ads = " + contentAds.size());
            });
            adLoaderBuilder.withAdListener(new AdListener() {

                @Override
                public void onAdClicked() {
                    AnalyticsTracker.instance.trackAdvertisementOpen("native");
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Failures also decrement the counter, so a failed batch does not block later
                    // refills.
                    pendingContentRequests.decrementAndGet();
                    Log.e("NativeAdManager", "The content native ad request failed. ErrorCode = " + errorCode);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    AnalyticsTracker.instance.trackAdvertisementView("native");
                }
            }).build().loadAd(new PublisherAdRequest.Builder().build());
        }
    }

    private void loadInstallAds() {
        // At 0 percent no roll picks the install pool, so install ads would never be served.
        if (config.installAdPercentage == 0) {
            Log.i("NativeAdManager", "No need to load install ads.");

            return;
        }

        Log.i("NativeAdManager", "Loading install ads...");

        for (int i = 0; i < 5; i++) {
            pendingInstallRequests.incrementAndGet();
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(App.getContext(), adUnitId).withCorrelator(correlator);
            adLoaderBuilder.forCustomTemplateAd("10104991", customTemplateAd -> {
                installAds.add(customTemplateAd);
                pendingInstallRequests.decrementAndGet();

                Log.i("NativeAdManager", "Received CustomTemplateAd. Loaded install ads = " + installAds.size());
            }, null).forUnifiedNativeAd(ad -> {
                installAds.add(ad);
                pendingInstallRequests.decrementAndGet();

                Log.i("NativeAdManager", "Received UnifiedAd. Loaded install ads = " + installAds.size());
            });
            adLoaderBuilder.withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {// Code to be executed when the user clicks on an ad.
                    AnalyticsTracker.instance.trackAdvertisementOpen("native");
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    pendingInstallRequests.decrementAndGet();
                    Log.e("NativeAdManager", "The install native ad request failed. ErrorCode = " + errorCode);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    AnalyticsTracker.instance.trackAdvertisementView("native");
                }
            }).build().loadAd(new PublisherAdRequest.Builder().build());
        }
    }

    public Object getNativeAd() {
        // Returns null before initialize. It also returns null when the chosen pool is empty,
        // without falling back to the other pool.
        if (!initialized) return null;

        Object ad = null;

        // nextInt gives 0 to 99: 30 percent picks install for 30 of 100 rolls.
        if (random.nextInt(100) < config.installAdPercentage) {
            if (!installAds.isEmpty()) {
                ad = installAds.remove(0);

                Log.i("NativeAdManager", "Serving install ad " + ad);
            }

            // The refill check runs on every request for this pool, whether or not an ad was
            // served.
            scheduleInstallLoad();
        } else {
            if (!contentAds.isEmpty()) {
                ad = contentAds.remove(0);

                Log.i("NativeAdManager", "Serving content ad " + ad);
            }

            scheduleContentLoad();
        }
        return ad;
    }

    public NativeAdManager initialize(Advertising.NativeAdConfig config, String adUnitId) {
        MobileAds.initialize(App.getContext());

        this.config = config;
        this.adUnitId = adUnitId;

        // Each call starts a new HandlerThread. Refills posted by the schedule methods run on its
        // looper, while loadAds runs on the caller's thread.
        HandlerThread thread = new HandlerThread("NativeAdManager");
        thread.start();

        handler = new Handler(thread.getLooper());

        initialized = true;

        return this;
    }

    /**
     * Matches the template ID that loadContentAds routes into the content pool.
     */
    public boolean isContentAd(NativeCustomTemplateAd nativeAd) {
        return nativeAd.getCustomTemplateId().equals("11747892");
    }

    /**
     * Requests one batch for each pool that the install percentage does not exclude.
     */
    public void loadAds() {
        loadContentAds();
        loadInstallAds();
    }

    public boolean isContentAd(UnifiedNativeAd nativeAd) {
        // A unified ad with no store value counts as content; one with a store value counts as
        // install.
        return nativeAd.getStore() == null;
    }

    /**
     * The single instance is built eagerly when the class loads, but it cannot serve ads until
     * initialize has been called.
     */
    private NativeAdManager() {
        contentTask = new ContentAdsTask();
        correlator = new Correlator();
        installTask = new InstallAdsTask();
        random = new Random();
    }

    private class ContentAdsTask implements Runnable {
        @Override
        public void run() {
            loadContentAds();
        }
    }

    private class InstallAdsTask implements Runnable {
        @Override
        public void run() {
            loadInstallAds();
        }
    }
}
