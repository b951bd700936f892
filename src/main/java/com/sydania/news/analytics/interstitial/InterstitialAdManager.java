/*
 * Decides when to show interstitial ads and keeps one ad prefetched. Each attempt counts a swipe
 * or a tap and checks the configured count for the configured trigger type. When the check passes,
 * the manager either shows the loaded ad or prefetches one and marks it to show once it loads.
 * Showing an ad resets both counters. A single listener type chains the close of one ad to the
 * prefetch of the next, reusing the content URL last stored by attempt or prepare.
 */
package com.sydania.news.analytics.interstitial;

import android.app.Activity;
import android.content.Context;

import com.sydania.news.analytics.AdNetworkProvider;
import com.sydania.news.analytics2.AnalyticsTracker;
import com.sydania.news.model.config.Advertising;

import org.apache.commons.lang3.StringUtils;

public final class InterstitialAdManager {

    /**
     * Hook for the caller of attemptInterstitialAd. Each attempt installs one whose methods do
     * nothing.
     */
    interface InterstitialCallback {
        void onAdDisplayed();

        void onAdFailedToLoad();
    }

    private Advertising config;
    private InterstitialAd currentAd;
    private Context appContext;
    private static InterstitialAdManager instance;
    private InterstitialCallback callback;
    private int swipeCount;
    private int tapCount;
    private String contentUrl;
    /**
     * Set when the threshold is met before an ad has loaded. onAdLoaded then shows the ad and
     * clears the flag, and onAdFailed clears it as well.
     */
    private boolean pendingShow;

    private InterstitialAdManager(Context context, Advertising config) {
        appContext = context;
        this.config = config;
    }

    private void showAd() {
        if (callback != null) {
            callback.onAdDisplayed();
        }
        currentAd.show();
        swipeCount = 0;
        tapCount = 0;
    }

    /**
     * Example: with type "swipe-and-tap" and count 3, two swipes and one tap give a sum of 3, so
     * this returns true. A null or unknown type leaves the sum at 0, so the check then passes only
     * for a count of 0 or below.
     */
    private boolean shouldShowAd(int trigger) {
        if (!config.isInterstitialAdsEnabled()) return false;

        // trigger 0 counts a swipe, trigger 1 counts a tap
        if (trigger == 0) {
            swipeCount++;
        } else if (trigger == 1) {
            tapCount++;
        }

        // the configured trigger type decides which counts reach the threshold
        int sum = 0;
        if (config.interstitialTrigger.type != null) {
            switch (config.interstitialTrigger.type) {
                case "swipe":
                    sum = swipeCount;
                    break;
                case "tap":
                    sum = tapCount;
                    break;
                case "swipe-and-tap":
                    sum = swipeCount + tapCount;
                    break;
            }
        }

        // A count of -1 disables showing, whatever the counters hold.
        return sum >= config.interstitialTrigger.count && config.interstitialTrigger.count != -1;
    }

    public static synchronized InterstitialAdManager getInstance(Context context, Advertising config) {
        if (instance == null) {
            // Keeps the application context so the singleton does not hold an activity. The config
            // from the first call is kept, and later configs are ignored.
            instance = new InterstitialAdManager(context.getApplicationContext(), config);
        }

        return instance;
    }

    /**
     * Will show only if the config passes
     */
    public void attemptInterstitialAd(Activity activity, int trigger, String contentUrl) {
        // Stored so ads prefetched after a close reuse this content URL.
        this.contentUrl = contentUrl;

        callback = new InterstitialCallback() {
            @Override
            public void onAdDisplayed() {

            }

            @Override
            public void onAdFailedToLoad() {

            }
        };
        // The counters reset only in showAd. Once the threshold is reached, every further attempt
        // passes again until an ad is actually displayed.
        if (shouldShowAd(trigger)) {
            if (currentAd != null && currentAd.isLoaded()) {
                // if the ad is loaded, then display immediately
                showAd();
            } else {
                prefetchAd(activity, contentUrl);
                // else show the ad once it loads
                pendingShow = true;
            }
        } else if (!config.isInterstitialAdsEnabled()) {
            prefetchAd(activity, contentUrl);
        }
    }

    public void attemptInterstitialAd(Activity activity, int trigger) {
        attemptInterstitialAd(activity, trigger, null);
    }

    /**
     * Each call replaces currentAd with a new DFP ad, even if the previous one had loaded. Only
     * the "dfp" provider is handled. Any other provider, or a null network, leaves currentAd
     * unchanged.
     */
    public void prefetchAd(Activity activity, String contentUrl) {
        if (config.isInterstitialAdsEnabled()) {
            Advertising.AdNetwork adNetwork = AdNetworkProvider.getAdNetwork();
            if (adNetwork != null) {
                String publisher = adNetwork.provider;
                ManagerAdListener listener = new ManagerAdListener();

                if (StringUtils.equals(publisher, "dfp")) {
                    currentAd = new DfpInterstitialAd(contentUrl);
                    currentAd.initialize(appContext, listener, config.getAdTarget(), adNetwork);
                    currentAd.loadAd(activity);
                }
            }
        }
    }

    public void prepareInterstitialAds(Activity activity, String contentUrl) {
        this.contentUrl = contentUrl;
        // if we had a current ad and its not loaded, just ask it to load
        // otherwise, prefetch an ad

        if (currentAd != null && !currentAd.isLoaded()) {
            // Reuses the existing unloaded ad. Its own guard ignores the call if a load is already
            // in progress.
            currentAd.loadAd(activity);
        } else {
            prefetchAd(activity, this.contentUrl);
        }
    }

    private class ManagerAdListener implements InterstitialAdListener {

        @Override
        public void onAdClosed() {
            // closed the ad, start loading the next automatically
            prefetchAd(null, contentUrl);
        }

        @Override
        public void onAdFailed() {
            if (callback != null) {
                callback.onAdFailedToLoad();
            }

            pendingShow = false;
        }

        @Override
        public void onAdLeftApplication() {
            AnalyticsTracker.instance.trackAdvertisementOpen("interstitial");
        }

        @Override
        public void onAdLoaded() {
            if (pendingShow) {
                showAd();
            }

            pendingShow = false;
        }
    }
}
