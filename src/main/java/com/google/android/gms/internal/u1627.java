package com.google.android.gms.internal;

import android.content.Context;

/**
 * MainActivity stores ﾠ_͏().ﾠ__().ﾠ_͏_8(context) under a hidden key on API 24+ and nothing reads it
 * back; what it checks is not visible, so it reports false.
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
        return false;
    }
}
