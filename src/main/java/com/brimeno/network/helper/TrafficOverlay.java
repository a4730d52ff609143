/*
 * Builds a floating window that lists the apps with the most network traffic and adds it over
 * other apps. show reads a byte total per uid, sorts the totals from largest to smallest, rebuilds
 * the rows inside the root view, and adds the window only when it is not already attached. remove
 * takes the window away, and the root view reaches remove through the closer set in the
 * constructor. The shown flag keeps addView and removeView paired, so show can be called again
 * just to refresh the list.
 */
package com.brimeno.network.helper;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimeno.network.R;
import com.brimeno.network.database.NetworkStatsReader;
import com.brimeno.network.util.CustomTrafficStats;
import com.brimeno.network.util.PermissionUtils;
import com.brimeno.network.util.StatsPeriods;
import com.brimeno.network.util.TrafficUtils;
import com.brimeno.network.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "show network traffic" overlay: a window over other apps listing the apps that used the
 * network most, today from the network statistics when usage access is granted, otherwise since
 * boot from the per-uid counters.
 */
public class TrafficOverlay {
    /**
     * Only the ten largest uids get rows; the rest are dropped after sorting.
     */
    private static final int MAX_ROWS = 10;
    public final Context context;
    public final TrafficOverlayView root;
    public final WindowManager windowManager;
    /**
     * True from addView in show until removeView in remove; WindowManager throws when a view is
     * added twice or when a view that is not attached is removed.
     */
    public boolean shown;

    public TrafficOverlay(Context context, TrafficOverlayView root) {
        this.context = context;
        this.root = root;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The root view runs this on back, on a tap or on an outside touch, so closing always goes
        // through remove and keeps shown in step.
        root.closer = this::remove;
    }

    /**
     * Shows the overlay, or refreshes its list when it is already shown.
     */
    public void show() throws RemoteException {
        // The map is copied into a list so it can be sorted, and comparing b to a gives descending
        // order, e.g. totals 5, 90 and 20 become 90, 20 and 5.
        List<Map.Entry<Integer, Long>> usage = new ArrayList<>(readUsage().entrySet());
        Collections.sort(usage, (a, b) -> Long.compare(b.getValue(), a.getValue()));

        // Clearing first makes a repeated show replace the rows instead of inflating a second
        // layout below the first.
        root.removeAllViews();
        LinearLayout list = LayoutInflater.from(context).inflate(R.layout.overlay_traffic, root, true).findViewById(R.id.overlay_list);
        // The bound is the smaller of MAX_ROWS and the number of uids, so three uids give three
        // rows.
        for (int i = 0; i < Math.min(MAX_ROWS, usage.size()); i++) {
            addRow(list, context.getString(R.string.overlay_row, label(usage.get(i).getKey()), TrafficUtils.formatSize(usage.get(i).getValue(), false)));
        }
        // With no usage at all, one placeholder row is shown instead of an empty window.
        if (usage.isEmpty()) {
            addRow(list, context.getString(R.string.overlay_empty));
        }

        if (!shown) {
            // Oreo and later need TYPE_APPLICATION_OVERLAY, and older releases use TYPE_PHONE.
            // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind it,
            // while FLAG_WATCH_OUTSIDE_TOUCH still sends ACTION_OUTSIDE to the root view so that
            // it can close.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Utils.isAtLeastOreo() ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;
            windowManager.addView(root, params);
            shown = true;
        }
    }

    public void remove() {
        if (shown) {
            windowManager.removeView(root);
            shown = false;
        }
    }

    private void addRow(LinearLayout list, String text) {
        TextView row = new TextView(context);
        row.setTextColor(Color.WHITE);
        row.setText(text);
        list.addView(row);
    }

    /**
     * Bytes sent and received per uid.
     */
    private Map<Integer, Long> readUsage() throws RemoteException {
        Map<Integer, Long> usage = new HashMap<>();
        // The statistics path needs API 23 and usage access; otherwise the per-uid counters give
        // totals since boot.
        if (Utils.isAtLeastMarshmallow() && PermissionUtils.hasNetworkStatsAccess(context)) {
            // The query runs from the start time StatsPeriods.midnight computes for now until now.
            Calendar midnight = StatsPeriods.midnight(System.currentTimeMillis());
            NetworkStatsManager manager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
            // Wi-Fi and mobile are queried separately but summed into one map, so a uid that used
            // both networks gets a single total.
            for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
                NetworkStats stats = manager.querySummary(type, NetworkStatsReader.subscriberId(context, type), midnight.getTimeInMillis(), System.currentTimeMillis());
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                while (stats.hasNextBucket()) {
                    stats.getNextBucket(bucket);
                    // Buckets with the same uid are added together, e.g. 300 bytes on Wi-Fi and
                    // 200 bytes on mobile give 500.
                    Long bytes = usage.get(bucket.getUid());
                    usage.put(bucket.getUid(), (bytes == null ? 0 : bytes) + bucket.getRxBytes() + bucket.getTxBytes());
                }
                stats.close();
            }
        } else {
            for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
                long rx = TrafficStats.getUidRxBytes(app.uid);
                long tx = TrafficStats.getUidTxBytes(app.uid);
                // If either TrafficStats counter is negative, the total comes from
                // CustomTrafficStats instead of rx plus tx.
                long bytes = rx >= 0 && tx >= 0 ? rx + tx : CustomTrafficStats.getUidTxBytes(app.uid);
                // Uids whose total is zero or negative are left out, so they never get a row.
                if (bytes > 0) {
                    usage.put(app.uid, bytes);
                }
            }
        }
        return usage;
    }

    /**
     * The name is the label of the first package of the uid. A uid with no package, or a failed
     * lookup, falls back to the overlay_uid string with the number.
     */
    private String label(int uid) {
        PackageManager pm = context.getPackageManager();
        String[] packages = pm.getPackagesForUid(uid);
        if (packages != null && packages.length > 0) {
            try {
                return pm.getApplicationLabel(pm.getApplicationInfo(packages[0], 0)).toString();
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return context.getString(R.string.overlay_uid, uid);
    }
}
