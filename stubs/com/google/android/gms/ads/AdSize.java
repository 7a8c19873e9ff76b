package com.google.android.gms.ads;

/** Stand-in for AdMob's ad sizes. */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
