/*
 * Contract for one interstitial ad: initialize it once, then loadAd, check isLoaded and show.
 */
package com.sydania.news.analytics.interstitial;

import android.app.Activity;
import android.content.Context;

import com.sydania.news.model.config.Advertising;

public interface InterstitialAd {

    void initialize(Context context, InterstitialAdListener listener, Advertising.AdTarget target, Advertising.AdNetwork adNetwork);

    boolean isLoaded();

    void loadAd(Activity activity);

    void show();
}
