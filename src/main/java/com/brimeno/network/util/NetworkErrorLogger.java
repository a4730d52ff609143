package com.brimeno.network.util;

import android.util.Log;

/**
 * Reports a failed network request to the log.
 */
public final class NetworkErrorLogger {
    public static void log(Throwable error, boolean fatal) {
        if (fatal) {
            Log.e("NetworkErrorLogger", "network request failed", error);
        } else {
            Log.w("NetworkErrorLogger", "network request failed", error);
        }
    }
}
