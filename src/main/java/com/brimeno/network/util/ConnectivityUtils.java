/*
 * Answers whether Wi-Fi, mobile, Ethernet or any network is connected, using ConnectivityManager's
 * NetworkInfo. The per-type checks accept a null manager and then use the application context's
 * one. The context-based checks give null or false when the context is null.
 */
package com.brimeno.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brimeno.network.BaseApplication;

/**
 * Connectivity state. A null manager is looked up from the application context.
 */
public final class ConnectivityUtils {
    /** Wi-Fi connected. */
    public static boolean isWifiConnected(ConnectivityManager cm) {
        return connected(cm, ConnectivityManager.TYPE_WIFI);
    }

    /** Mobile data connected. */
    public static boolean isMobileConnected(ConnectivityManager cm) {
        return connected(cm, ConnectivityManager.TYPE_MOBILE);
    }

    /** Ethernet connected. */
    public static boolean isEthernetConnected(ConnectivityManager cm) {
        return connected(cm, ConnectivityManager.TYPE_ETHERNET);
    }

    /** The active network, or null. */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = manager(context);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** Some network is connected. */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * A null context gives a null manager instead of an exception, which getActiveNetworkInfo
     * turns into null.
     */
    private static ConnectivityManager manager(Context context) {
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static boolean connected(ConnectivityManager cm, int type) {
        if (cm == null) {
            // Falls back to the manager of BaseApplication's context so callers without a manager
            // still get an answer; with neither, the type counts as disconnected.
            cm = manager(BaseApplication.getContext());
            if (cm == null) {
                return false;
            }
        }
        // getNetworkInfo returns null for a network type the device does not have, which reads as
        // not connected.
        NetworkInfo info = cm.getNetworkInfo(type);
        return info != null && info.isConnected();
    }
}
