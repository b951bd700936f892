// Stand-in for Google Mobile Ads' UnifiedNativeAd and its loaded listener.
package com.google.android.gms.ads.formats;

public interface UnifiedNativeAd {
    /** The app store of an app-install ad, null for other ads. */
    String getStore();

    String getHeadline();

    interface OnUnifiedNativeAdLoadedListener { void onUnifiedNativeAdLoaded(UnifiedNativeAd ad); }
}
