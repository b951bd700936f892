// Stand-in for Google Mobile Ads' AdListener: ad events, each a no-op until overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() { }
    /** errorCode: 0 internal, 1 invalid request, 2 network error, 3 no fill. */
    public void onAdFailedToLoad(int errorCode) { }
    public void onAdLeftApplication() { }
    public void onAdLoaded() { }
    public void onAdClicked() { }
    public void onAdImpression() { }
}
