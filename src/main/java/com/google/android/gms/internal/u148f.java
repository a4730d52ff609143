package com.google.android.gms.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brimeno.network.BaseApplication;

/**
 * Connectivity state. A null manager is looked up from the application context.
 */
public final class u148f {
    /** Wi-Fi connected. */
    public static boolean ﾠ_(ConnectivityManager cm) {
        return connected(cm, ConnectivityManager.TYPE_WIFI);
    }

    /** Mobile data connected. */
    public static boolean ﾠ_͏_9(ConnectivityManager cm) {
        return connected(cm, ConnectivityManager.TYPE_MOBILE);
    }

    /** Ethernet connected. */
    public static boolean ﾠ__(ConnectivityManager cm) {
        return connected(cm, ConnectivityManager.TYPE_ETHERNET);
    }

    /** The active network, or null. */
    public static NetworkInfo ﾠ_͏(Context context) {
        ConnectivityManager cm = manager(context);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** Some network is connected. */
    public static boolean ﾠ_͏_8(Context context) {
        NetworkInfo info = ﾠ_͏(context);
        return info != null && info.isConnected();
    }

    private static ConnectivityManager manager(Context context) {
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static boolean connected(ConnectivityManager cm, int type) {
        if (cm == null) {
            cm = manager(BaseApplication.getContext());
            if (cm == null) {
                return false;
            }
        }
        NetworkInfo info = cm.getNetworkInfo(type);
        return info != null && info.isConnected();
    }
}
