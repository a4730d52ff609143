package com.google.android.gms.internal;

import android.app.Activity;
import android.content.SharedPreferences;

import com.brimeno.network.model.IAP;

/**
 * Premium state: set only once a purchase came back verified from the server.
 */
public final class u1448 {
    private static final String KEY_PREMIUM = "premium";
    private static boolean purchaseInProgress;

    public static boolean ﾠ_͏_8(SharedPreferences preferences) {
        return preferences.getBoolean(KEY_PREMIUM, false);
    }

    public static void ﾠﾠ͏(Activity activity, SharedPreferences preferences, IAP verified) {
        preferences.edit().putBoolean(KEY_PREMIUM, true).apply();
    }

    public static void ﾠ__(boolean inProgress) {
        purchaseInProgress = inProgress;
    }

    /** No purchase to verify: only the pending state ends, nothing is granted. */
    public static void ﾠ_(Activity activity, SharedPreferences preferences) {
        purchaseInProgress = false;
    }
}
