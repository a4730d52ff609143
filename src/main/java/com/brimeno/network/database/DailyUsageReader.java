package com.brimeno.network.database;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.model.Usage;

import io.requery.sql.EntityDataStore;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Reads one day's usage: the stored record, or with usage access the system's count for that day.
 */
public class DailyUsageReader {
    private final EntityDataStore<Object> store;

    public DailyUsageReader(EntityDataStore<Object> store) {
        this.store = store;
    }

    /** The day's usage (month zero-based); with usage access an unsaved record built from NetworkStatsManager, null when unreadable. */
    public Usage getDayUsage(boolean usageAccess, int day, int month0, int year, String subscriberId, boolean allProfiles) {
        if (!usageAccess) return getStoredUsage(UsageRepository.key(day, month0, year));
        Calendar from = new GregorianCalendar(year, month0, day), to = (Calendar) from.clone();
        to.add(Calendar.DATE, 1);
        try {
            Context context = BaseApplication.getContext();
            long start = from.getTimeInMillis(), end = to.getTimeInMillis();
            long[] w = NetworkStatsReader.total(context, ConnectivityManager.TYPE_WIFI, null, start, end, allProfiles);
            long[] m = NetworkStatsReader.total(context, ConnectivityManager.TYPE_MOBILE, subscriberId, start, end, allProfiles);
            Usage usage = new Usage();
            usage.setId(UsageRepository.key(day, month0, year));
            usage.setWifiRx(w[0]);
            usage.setWifiTx(w[1]);
            usage.setMobileRx(m[0]);
            usage.setMobileTx(m[1]);
            return usage;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The stored record with key yyMMdd, or null. */
    public Usage getStoredUsage(int id) {
        return store.findByKey(Usage.class, id);
    }
}
