/*
 * Adapts a Google Ad Manager PublisherInterstitialAd to the InterstitialAd interface. initialize
 * must run first: it builds the ad, resolves the ad unit path from the target, and relays SDK
 * callbacks to the given listener. loadAd then requests an ad that carries the optional content
 * URL. show displays the ad and records two analytics events.
 */
package com.sydania.news.analytics.interstitial;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.sydania.news.analytics2.AnalyticsTracker;
import com.sydania.news.model.config.Advertising;
import com.sydania.news.util.AppInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public final class DfpInterstitialAd implements InterstitialAd {

    private Context context;
    private PublisherInterstitialAd interstitialAd;
    /**
     * Optional. It is passed to the ad request only when it is not null.
     */
    private String contentUrl;

    DfpInterstitialAd(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    @Override
    public void initialize(Context context, InterstitialAdListener listener, Advertising.AdTarget target, Advertising.AdNetwork adNetwork) {
        this.context = context;
        interstitialAd = new PublisherInterstitialAd(context);

        final String mappedTarget = target != null ? target.target : "";

        String path = adNetwork.adUnitId;
        // With target "news" and unit "/123/app/{AD_TARGET}", the path becomes "/123/app/news".
        // With a null or empty target, the whole "/{AD_TARGET}" segment, slash included, is
        // removed, giving "/123/app".
        path = !TextUtils.isEmpty(mappedTarget) ? path.replace("{AD_TARGET}", mappedTarget) : path.replace("/{AD_TARGET}", "");
        interstitialAd.setAdUnitId(path);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is dropped, so the listener only learns that loading failed.
                listener.onAdFailed();
            }

            @Override
            public void onAdLeftApplication() {
                listener.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void loadAd(Activity activity) {
        // Skips a new request while an ad is loaded or still loading, so repeated calls do not
        // stack requests. The activity argument is not read here.
        if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            // Registers the current device as a test device in debug builds only.
            if (AppInfo.isDebug()) builder.addTestDevice(androidId);
            if (contentUrl != null) builder.setContentUrl(contentUrl);
            PublisherAdRequest request = builder.build();
            interstitialAd.loadAd(request);
        }
    }

    @Override
    public void show() {
        interstitialAd.show();
        // The view is counted when show is called, not on a display callback from the SDK.
        AnalyticsTracker.instance.trackAdvertisementView("interstitial");
        AnalyticsTracker.instance.trackScreenViewInterstitialAdvertisement();
    }
}
