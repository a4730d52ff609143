package com.brimeno.network.database;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.RemoteException;

import androidx.core.util.Pair;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.model.Usage;
import com.brimeno.network.util.PermissionUtils;
import com.brimeno.network.util.StatsPeriods;

import io.requery.sql.EntityDataStore;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Usage repository: one {@link Usage} row per day (key yyMMdd). Without usage access the totals come from these rows,
 * with it from the system's NetworkStatsManager. The stat-card pairs hold {total, mobile part}.
 */
public class UsageRepository {
    /** Today's record, created (with the traffic the system counted so far today, when usage access is given) if missing. */
    public static Usage getOrCreateDayRecord(boolean usageAccess, EntityDataStore<Object> store, int day, int month0, int year, String todayDate, boolean allProfiles) {
        int id = key(day, month0, year);
        Usage usage = store.findByKey(Usage.class, id);
        if (usage == null) {
            usage = new Usage();
            usage.setId(id);
            usage.setDayData(day);
            usage.setMonthData(month0);
            usage.setYearData(year);
            if (usageAccess) {
                try {
                    Calendar from = new GregorianCalendar(year, month0, day), to = (Calendar) from.clone();
                    to.add(Calendar.DATE, 1);
                    long[] u = usage(true, store, from, to, allProfiles);
                    usage.setWifiRx(u[3]);
                    usage.setWifiTx(u[4]);
                    usage.setMobileRx(u[5]);
                    usage.setMobileTx(u[6]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            store.insert(usage);
        }
        return usage;
    }

    /** Today. */
    public static Pair<Long, Long> getTodayTotals(boolean usageAccess, EntityDataStore<Object> store, boolean allProfiles) {
        return card(usageAccess, store, allProfiles, Calendar.DATE, 0);
    }

    /** This month. */
    public static Pair<Long, Long> getThisMonthTotals(boolean usageAccess, EntityDataStore<Object> store, boolean allProfiles) {
        return card(usageAccess, store, allProfiles, Calendar.MONTH, 0);
    }

    /** Yesterday. */
    public static Pair<Long, Long> getYesterdayTotals(boolean usageAccess, EntityDataStore<Object> store, boolean allProfiles) {
        return card(usageAccess, store, allProfiles, Calendar.DATE, 1);
    }

    /** Last month. */
    public static Pair<Long, Long> getLastMonthTotals(boolean usageAccess, EntityDataStore<Object> store, boolean allProfiles) {
        return card(usageAccess, store, allProfiles, Calendar.MONTH, 1);
    }

    /** Makes sure today's record exists. */
    public static void ensureTodayRecord(EntityDataStore<Object> store) {
        Calendar c = Calendar.getInstance();
        getOrCreateDayRecord(PermissionUtils.hasNetworkStatsAccess(BaseApplication.getContext()), store, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c.get(Calendar.YEAR), null, false);
    }

    /** Deletes every usage record, one by one so that the store's cache forgets them too. */
    public static void deleteAllUsage(EntityDataStore<Object> store) {
        store.delete(store.select(Usage.class).get().toList());
    }

    /** Bytes of one record: direction "rx", "tx" or "both", network "wifi" or "mobile"; 0 without a record. */
    public static long getUsageBytes(Usage usage, String direction, String network) {
        if (usage == null) return 0;
        boolean wifi = "wifi".equals(network);
        long rx = wifi ? usage.getWifiRx() : usage.getMobileRx();
        long tx = wifi ? usage.getWifiTx() : usage.getMobileTx();
        return "rx".equals(direction) ? rx : "tx".equals(direction) ? tx : rx + tx;
    }

    static int key(int day, int month0, int year) {
        return year % 100 * 10000 + (month0 + 1) * 100 + day;
    }

    /** {total, mobile} of the period {@code back} days/months before the current one; null halves when unreadable. */
    private static Pair<Long, Long> card(boolean usageAccess, EntityDataStore<Object> store, boolean allProfiles, int field, int back) {
        Calendar from = StatsPeriods.midnight(System.currentTimeMillis());
        if (field == Calendar.MONTH) from.set(Calendar.DAY_OF_MONTH, 1);
        from.add(field, -back);
        Calendar to = (Calendar) from.clone();
        to.add(field, 1);
        try {
            long[] u = usage(usageAccess, store, from, to, allProfiles);
            return new Pair<>(u[0], u[2]);
        } catch (Exception e) {
            e.printStackTrace();
            return new Pair<>(null, null);
        }
    }

    /**
     * Traffic of the days in [from, to) (both at midnight): {total, wifi, mobile, wifi rx, wifi tx, mobile rx, mobile tx};
     * from the records (total includes Ethernet) or, with usage access, from NetworkStatsManager.
     */
    static long[] usage(boolean usageAccess, EntityDataStore<Object> store, Calendar from, Calendar to, boolean allProfiles) throws RemoteException {
        long wrx = 0, wtx = 0, mrx = 0, mtx = 0, eth = 0;
        if (usageAccess) {
            Context context = BaseApplication.getContext();
            long[] w = NetworkStatsReader.total(context, ConnectivityManager.TYPE_WIFI, null, from.getTimeInMillis(), to.getTimeInMillis(), allProfiles);
            long[] m = NetworkStatsReader.total(context, ConnectivityManager.TYPE_MOBILE, null, from.getTimeInMillis(), to.getTimeInMillis(), allProfiles);
            wrx = w[0];
            wtx = w[1];
            mrx = m[0];
            mtx = m[1];
        } else {
            Calendar last = (Calendar) to.clone();
            last.add(Calendar.DATE, -1);
            for (Usage u : store.raw(Usage.class, "select * from Usage where id >= ? and id <= ?",
                    key(from.get(Calendar.DAY_OF_MONTH), from.get(Calendar.MONTH), from.get(Calendar.YEAR)),
                    key(last.get(Calendar.DAY_OF_MONTH), last.get(Calendar.MONTH), last.get(Calendar.YEAR))).toList()) {
                wrx += u.getWifiRx();
                wtx += u.getWifiTx();
                mrx += u.getMobileRx();
                mtx += u.getMobileTx();
                eth += u.getEthRx() + u.getEthTx();
            }
        }
        return new long[]{wrx + wtx + mrx + mtx + eth, wrx + wtx, mrx + mtx, wrx, wtx, mrx, mtx};
    }
}
