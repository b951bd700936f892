// Stand-in for Google Mobile Ads' PublisherInterstitialAd (no network): a load fails with a network error on the main thread, so it never becomes loaded; show() shows nothing.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private volatile boolean loading;

    public PublisherInterstitialAd(Context context) { }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdListener(AdListener listener) { this.listener = listener; }
    /** No load ever succeeds here. */
    public boolean isLoaded() { return false; }
    public boolean isLoading() { return loading; }

    public void loadAd(PublisherAdRequest request) {
        loading = true;
        mainHandler.post(() -> {
            loading = false;
            if (listener != null) listener.onAdFailedToLoad(2); // network error
        });
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show() { }
}
