package com.google.android.gms.internal;

import android.util.Log;

/**
 * Reports a failed network request to the log.
 */
public final class u4cc {
    public static void ﾠ__(Throwable error, boolean fatal) {
        if (fatal) {
            Log.e("u4cc", "network request failed", error);
        } else {
            Log.w("u4cc", "network request failed", error);
        }
    }
}
