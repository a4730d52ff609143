package com.google.android.gms.internal;

/**
 * Hidden strings: the id is returned as text, nothing else.
 */
public final class u6e6u6d8u6e7 {
    public static String ﾠ_͏(long id) {
        return String.valueOf(id);
    }
}
