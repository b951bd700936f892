// Stand-in for Google Mobile Ads' PublisherAdView (no network): the banner view; a load fails with a network error on the main thread, so it shows nothing.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends ViewGroup {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;

    public PublisherAdView(Context context) { super(context); }

    /**
     * The sizes are dropped here, unlike the real view, which keeps them for its requests.
     */
    public void setAdSizes(AdSize... adSizes) { }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd(PublisherAdRequest request) {
        mainHandler.post(() -> {
            if (listener != null) listener.onAdFailedToLoad(2); // network error
        });
    }

    /** Nothing is loaded, so there is nothing to refresh or hold. */
    public void resume() { }
    public void pause() { }
    /** A destroyed view tells nothing more. */
    public void destroy() { listener = null; }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) { }
}
