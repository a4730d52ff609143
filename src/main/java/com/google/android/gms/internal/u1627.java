package com.google.android.gms.internal;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Data Saver state (ConnectivityManager.getRestrictBackgroundStatus, API 24, the level the caller
 * checks).
 */
public final class u1627 {
    private static final u1627 INSTANCE = new u1627();

    public static u1627 ﾠ_͏() {
        return INSTANCE;
    }

    public u1627 ﾠ__() {
        return this;
    }

    public boolean ﾠ_͏_8(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }
}
