// Stand-in for Google Mobile Ads' NativeCustomTemplateAd and its listeners.
package com.google.android.gms.ads.formats;

public interface NativeCustomTemplateAd {
    String getCustomTemplateId();

    /** The text of the template's asset of that name. */
    CharSequence getText(String assetName);

    interface OnCustomTemplateAdLoadedListener { void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad); }
    interface OnCustomClickListener { void onCustomClick(NativeCustomTemplateAd ad, String assetName); }
}
