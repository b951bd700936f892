// Stand-in for Google Mobile Ads' AdLoader (no network): every load fails with a network error, told on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final AdListener listener;

    private AdLoader(AdListener listener) { this.listener = listener; }

    /**
     * Every load fails here with code 2, unlike the real loader, which requests an ad.
     */
    public void loadAd(PublisherAdRequest request) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(2)); // network error
    }

    public static class Builder {
        private AdListener listener;

        public Builder(Context context, String adUnitId) { }
        public Builder withCorrelator(Correlator correlator) { return this; }
        /** No ad is ever loaded, so the loaded listener is never called. */
        public Builder forCustomTemplateAd(String templateId, NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener loaded, NativeCustomTemplateAd.OnCustomClickListener clicked) { return this; }
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loaded) { return this; }
        public Builder withAdListener(AdListener listener) { this.listener = listener; return this; }
        public AdLoader build() { return new AdLoader(listener); }
    }
}
