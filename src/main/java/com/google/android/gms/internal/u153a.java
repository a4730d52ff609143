package com.google.android.gms.internal;

import androidx.room.util.DBUtil;

/** Room's DBUtil. */
public final class u153a {
    public static void ﾠ_͏(y10 db) {
        DBUtil.dropFtsSyncTriggers(db);
    }
}
