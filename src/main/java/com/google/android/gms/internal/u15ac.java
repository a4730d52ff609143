package com.google.android.gms.internal;

import android.os.Build;

/**
 * Device checks.
 */
public final class u15ac {
    /** The system is a debug build (not "user"): turns on NetworkService's notification hook. */
    public static boolean ﾠ___10() {
        return !"user".equals(Build.TYPE);
    }

    /** From Android O, minimum-importance notifications lose their status-bar icon. */
    public static boolean ﾠﾠ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
