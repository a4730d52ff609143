package com.google.android.gms.internal;

/**
 * Hidden strings: the id is returned as text, nothing else.
 */
public final class wy0 {
    public static String ﾠ_͏(long id) {
        return String.valueOf(id);
    }
}
