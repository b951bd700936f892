/*
 * Callbacks an InterstitialAd uses to report its load, close and click-out events.
 */
package com.sydania.news.analytics.interstitial;

public interface InterstitialAdListener {
    void onAdClosed();

    void onAdFailed();

    void onAdLeftApplication();

    void onAdLoaded();
}
