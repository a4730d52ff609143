package com.brimeno.network.database;

import android.content.SharedPreferences;

import com.brimeno.network.util.AppSettings;
import com.brimeno.network.util.StatsPeriods;

import io.requery.sql.EntityDataStore;

import java.util.Calendar;

/**
 * Data limit: traffic of the last N days (the limit period) on the networks the filter names, against the limit.
 */
public class DataLimit {
    /** Bytes used in the limit period (AppSettings.getDataLimitDays days) on the networks named in {@code filter} ("wifi", "mobile"). */
    public static long getUsedBytes(SharedPreferences prefs, boolean usageAccess, EntityDataStore<Object> store, String filter, boolean allProfiles) {
        return used(usageAccess, store, AppSettings.getDataLimitDays(prefs), filter, allProfiles);
    }

    /** Used bytes as a percentage of the limit (AppSettings.getDataLimitBytes); 0 without a limit. */
    public static float getUsedPercent(SharedPreferences prefs, long used) {
        long limit = AppSettings.getDataLimitBytes(prefs);
        return limit > 0 ? used * 100f / limit : 0;
    }

    /** True when a limit is set and the last {@code days} days used it up. */
    public static boolean isLimitExceeded(SharedPreferences prefs, boolean usageAccess, EntityDataStore<Object> store, int days, boolean allProfiles) {
        long limit = AppSettings.getDataLimitBytes(prefs);
        return limit > 0 && used(usageAccess, store, days, AppSettings.getDataLimitNetwork(prefs), allProfiles) >= limit;
    }

    private static long used(boolean usageAccess, EntityDataStore<Object> store, int days, String filter, boolean allProfiles) {
        Calendar from = StatsPeriods.midnight(System.currentTimeMillis());
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DATE, 1);
        from.add(Calendar.DATE, 1 - Math.max(days, 1));
        try {
            long[] u = UsageRepository.usage(usageAccess, store, from, to, allProfiles);
            return (filter == null || filter.contains("wifi") ? u[1] : 0) + (filter == null || filter.contains("mobile") ? u[2] : 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
