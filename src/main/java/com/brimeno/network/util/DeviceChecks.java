package com.brimeno.network.util;

import android.os.Build;

/**
 * Device checks.
 */
public final class DeviceChecks {
    /** The system is a debug build (not "user"): turns on NetworkService's notification hook. */
    public static boolean isDebugSystemBuild() {
        return !"user".equals(Build.TYPE);
    }

    /** From Android O, minimum-importance notifications lose their status-bar icon. */
    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
