// Stand-in for Google Mobile Ads' AdSize: the banner sizes the code asks for.
package com.google.android.gms.ads;

public class AdSize {
    /** Full screen width, its height following the screen's. */
    public static final AdSize SMART_BANNER = new AdSize();
}
