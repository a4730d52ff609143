package com.brimeno.network.database;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.brimeno.network.model.AppUsage;

/**
 * Per-app and per-device traffic from the system's NetworkStatsManager (Wi-Fi and mobile; API 23+, usage access).
 */
public class NetworkStatsReader {
    private final Context context;

    public NetworkStatsReader(Context context) {
        this.context = context;
    }

    /**
     * Fills {@code out} with the traffic of {@code uid} in [start, end), split by network and foreground/background.
     * With {@code allProfiles} the same app in the other profiles (same app id) counts too.
     */
    public void fillAppUsage(Long start, Long end, AppUsage out, int uid, boolean allProfiles) throws RemoteException {
        out.setUid(uid);
        out.setStartTime(start);
        out.setEndTime(end);
        SparseArray<AppUsage> one = new SparseArray<>();
        one.put(allProfiles ? uid % 100000 : uid, out);
        collect(start, end, one, allProfiles);
    }

    /**
     * Adds every summary bucket in [start, end) to the entry of its uid (of its app id, uid % 100000, with
     * {@code allProfiles}); entries are created when {@code apps} starts empty.
     */
    public void collect(long start, long end, SparseArray<AppUsage> apps, boolean allProfiles) throws RemoteException {
        boolean create = apps.size() == 0;
        NetworkStatsManager manager = manager(context);
        NetworkStats.Bucket b = new NetworkStats.Bucket();
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            NetworkStats stats = manager.querySummary(type, subscriberId(context, type), start, end);
            while (stats.hasNextBucket()) {
                stats.getNextBucket(b);
                int key = allProfiles ? b.getUid() % 100000 : b.getUid();
                AppUsage u = apps.get(key);
                if (u == null && create) {
                    u = new AppUsage();
                    u.setUid(b.getUid());
                    u.setStartTime(start);
                    u.setEndTime(end);
                    apps.put(key, u);
                }
                if (u != null) add(u, type == ConnectivityManager.TYPE_WIFI, b);
            }
            stats.close();
        }
    }

    private static void add(AppUsage u, boolean wifi, NetworkStats.Bucket b) {
        long rx = b.getRxBytes(), tx = b.getTxBytes();
        boolean fg = b.getState() == NetworkStats.Bucket.STATE_FOREGROUND;
        if (wifi) {
            u.setWifiRxBytes(u.getWifiRxBytes() + rx);
            u.setWifiTxBytes(u.getWifiTxBytes() + tx);
            u.setWifiBytes(u.getWifiBytes() + rx + tx);
            if (fg) u.setWifiForegroundBytes(u.getWifiForegroundBytes() + rx + tx);
            else u.setWifiBackgroundBytes(u.getWifiBackgroundBytes() + rx + tx);
        } else {
            u.setMobileRxBytes(u.getMobileRxBytes() + rx);
            u.setMobileTxBytes(u.getMobileTxBytes() + tx);
            u.setMobileBytes(u.getMobileBytes() + rx + tx);
            if (fg) u.setMobileForegroundBytes(u.getMobileForegroundBytes() + rx + tx);
            else u.setMobileBackgroundBytes(u.getMobileBackgroundBytes() + rx + tx);
        }
    }

    /**
     * {rx, tx} bytes of one network type (ConnectivityManager.TYPE_WIFI / TYPE_MOBILE) in [start, end):
     * the whole device with {@code allProfiles}, else this user.
     */
    static long[] total(Context context, int type, String subscriberId, long start, long end, boolean allProfiles) throws RemoteException {
        NetworkStatsManager manager = manager(context);
        String sub = subscriberId != null ? subscriberId : subscriberId(context, type);
        NetworkStats.Bucket b = allProfiles ? manager.querySummaryForDevice(type, sub, start, end)
                : manager.querySummaryForUser(type, sub, start, end);
        return b == null ? new long[2] : new long[]{b.getRxBytes(), b.getTxBytes()};
    }

    private static NetworkStatsManager manager(Context context) throws RemoteException {
        NetworkStatsManager manager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        if (manager == null) throw new RemoteException("network stats service unavailable");
        return manager;
    }

    /** Subscriber of the mobile network; null (all mobile networks) from Android 10 on, where apps may not read it. */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String subscriberId(Context context, int type) {
        if (type != ConnectivityManager.TYPE_MOBILE || Build.VERSION.SDK_INT >= 29) return null;
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
