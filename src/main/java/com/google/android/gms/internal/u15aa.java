package com.google.android.gms.internal;

import android.content.SharedPreferences;

import io.requery.sql.EntityDataStore;

import java.util.Calendar;

/**
 * Data limit: traffic of the last N days (the limit period) on the networks the filter names, against the limit.
 */
public class u15aa {
    /** Bytes used in the limit period (u15a8.ˣ days) on the networks named in {@code filter} ("wifi", "mobile"). */
    public static long ﾠ__3(SharedPreferences prefs, boolean usageAccess, EntityDataStore<Object> store, String filter, boolean allProfiles) {
        return used(usageAccess, store, u15a8.ˣ(prefs), filter, allProfiles);
    }

    /** Used bytes as a percentage of the limit (u15a8.ᒢ); 0 without a limit. */
    public static float ﾠ__4(SharedPreferences prefs, long used) {
        long limit = u15a8.ᒢ(prefs);
        return limit > 0 ? used * 100f / limit : 0;
    }

    /** True when a limit is set and the last {@code days} days used it up. */
    public static boolean ﾠ_͏_9(SharedPreferences prefs, boolean usageAccess, EntityDataStore<Object> store, int days, boolean allProfiles) {
        long limit = u15a8.ᒢ(prefs);
        return limit > 0 && used(usageAccess, store, days, u15a8.ו(prefs), allProfiles) >= limit;
    }

    private static long used(boolean usageAccess, EntityDataStore<Object> store, int days, String filter, boolean allProfiles) {
        Calendar from = u14b4.midnight(System.currentTimeMillis());
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DATE, 1);
        from.add(Calendar.DATE, 1 - Math.max(days, 1));
        try {
            long[] u = u14b1.usage(usageAccess, store, from, to, allProfiles);
            return (filter == null || filter.contains("wifi") ? u[1] : 0) + (filter == null || filter.contains("mobile") ? u[2] : 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
