// Stand-in for Google Mobile Ads' Correlator (ties requests together; nothing to hold here).
package com.google.android.gms.ads;

public class Correlator { }
