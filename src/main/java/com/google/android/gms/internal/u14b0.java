package com.google.android.gms.internal;

/**
 * Ad placement ids and feature switches; remote config may overwrite them (MainActivity).
 */
public final class u14b0 {
    public static String ﾠ_͏ = "";
    public static String ﾠ__ = "";
    /** AdMob native ad unit. */
    public static String ﾠ_͏_8 = "";
    /** Facebook native, interstitial and banner placements. */
    public static String ﾠ_͏_9 = "";
    public static String ﾠ_ = "";
    public static String ﾠﾠ͏ = "";
    /** Purchase menu item shown. */
    public static boolean ﾠ_͏_3 = true;
    /** Google Play billing channel on. */
    public static boolean ﾠ___2 = true;
    /** Second purchase channel (HMS) on; also needs HMS Core on the device (Utils). */
    public static boolean ﾠ_͏_15 = true;
}
