/*
 * Tests the per-app traffic list in AppStatsActivity and the app page in AppDetailActivity over
 * faked per-uid statistics, then the totals, byte lookup and period rules without any screen.
 * setUp installs two fake packages under uids 10101 and 10102 and feeds seven stats buckets, one
 * of them for uid 1013, which has no package and so is listed by its number. Rows are read by
 * creating and binding view holders straight from the adapter. detailOfRow reaches a detail page
 * the way a user does, through the drawer and a row click with UsageHistoryTest's helpers, so its
 * intent extras are the ones the list sets.
 */
package com.brimeno.network.view;

import android.Manifest;
import android.app.Activity;
import android.app.usage.NetworkStats;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brimeno.network.Device;
import com.brimeno.network.R;
import com.brimeno.network.database.UsageRepository;
import com.brimeno.network.helper.UsageBarView;
import com.brimeno.network.model.AppUsage;
import com.brimeno.network.util.StatsPeriods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The per-app statistics and the app detail page, on the system's per-uid traffic. */
@RunWith(RobolectricTestRunner.class)
public class AppStatsTest {
    /**
     * Shorthands for the network type and bucket state columns of the stats rows in setUp; BG is
     * the bucket's default state.
     */
    private static final int WIFI = android.net.ConnectivityManager.TYPE_WIFI, MOBILE = android.net.ConnectivityManager.TYPE_MOBILE,
            FG = NetworkStats.Bucket.STATE_FOREGROUND, BG = NetworkStats.Bucket.STATE_DEFAULT;
    /** A self-signed certificate: issuer CN=Example Dev, serial 4660. */
    private static final String CERT = "MIIBbzCCARWgAwIBAgICEjQwCgYIKoZIzj0EAwIwFjEUMBIGA1UEAwwLRXhhbXBsZSBEZXYwHhcNMjYxMjE2MTY1NDI4WhcNMzYxMjEzMTY1NDI4WjAWMRQwEgYDVQQDDAtFeGFtcGxlIERldjBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABPuyRWyQAaAmSjNPjsH88z6T+XkAlI2AO5iUrJ+3YuY+J8VtSYFH2JhSKK11wul8jTpXVhPVJm4HwN4TFBp/EEqjUzBRMB0GA1UdDgQWBBQ8jNrId3WCOfX1PAtbaPSfAt6FYTAfBgNVHSMEGDAWgBQ8jNrId3WCOfX1PAtbaPSfAt6FYTAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0gAMEUCIQDeef+vJNvS9/IUEe3i0+UWDimFzld5+TI8pHt0O6RiqwIgWp01sdkYE/49y7+cYFsDF1SB/lYztF53LBhFyrtaAC4=";

    @Before
    public void setUp() {
        Device.genuineInstall();
        Device.rxInline();
        // Usage access starts granted; perAppListIsSortedByTotal and
        // detailPageFetchesItsFiguresOnlyWithUsageAccess switch it off part-way.
        Device.usageAccess(true);
        install("com.example.video", "Video", 10101);
        install("com.example.mail", "Mail", 10102);
        // Each row is uid, network type, state, two byte counts that add up, and a time. Every row
        // is stamped now except Mail's last, which is three days earlier (3 × 86 400 000 ms) and
        // outside the day period. Mail's expected figure is therefore 3000 + 2000 = 5000 B, not 23
        // 000 B.
        long now = System.currentTimeMillis();
        // Video: mobile 1000 foreground + 3000 background, Wi-Fi 5000 + 7000; Mail: Wi-Fi 5000; uid 1013 (no package): 200
        Device.networkStats(new long[] {10101, MOBILE, FG, 600, 400, now}, new long[] {10101, MOBILE, BG, 2000, 1000, now},
                new long[] {10101, WIFI, FG, 4000, 1000, now}, new long[] {10101, WIFI, BG, 5000, 2000, now},
                new long[] {10102, WIFI, FG, 3000, 2000, now}, new long[] {1013, WIFI, BG, 100, 100, now},
                new long[] {10102, WIFI, FG, 9000, 9000, now - 3 * 86400000L});
    }

    private static void install(String pkg, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.2";
        info.versionCode = 34;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        // Three permissions, each marked granted; appInfoPage expects them summarised as
        // "Contacts, Calendar" and, once their group is known, by name.
        info.requestedPermissions = new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR};
        info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED, PackageInfo.REQUESTED_PERMISSION_GRANTED, PackageInfo.REQUESTED_PERMISSION_GRANTED};
        // The signature is the decoded certificate bytes, from which the page reads the issuer and
        // serial number.
        info.signatures = new Signature[] {new Signature(Base64.getDecoder().decode(CERT))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
    }

    /** The per-app list's rows as text, each "name|detail|total|". */
    private static List<String> rows(Activity stats) {
        RecyclerView list = stats.findViewById(R.id.app_usage_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = holder(list, i).itemView;
            rows.add(text(row, R.id.app_usage_name) + "|" + text(row, R.id.app_usage_detail) + "|" + text(row, R.id.app_usage_total) + "|");
        }
        return rows;
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Builds a holder with view type 0 and binds it directly, without layout, so every
        // position is read even if it would be off screen.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    private static String text(View v, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is missing from the view.
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    /** The detail page a row of the per-app list (opened from the drawer) opens. */
    private static AppDetailActivity detailOfRow(int position) {
        // Opens the list through the drawer item mo, clicks the row and builds the detail activity
        // from the intent the click started.
        AppStatsActivity stats = UsageHistoryTest.fromDrawer(R.id.mo, AppStatsActivity.class);
        UsageHistoryTest.click(holder(stats.findViewById(R.id.app_usage_list), position).itemView);
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, UsageHistoryTest.next(AppDetailActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    @Test
    public void perAppListIsSortedByTotal() {
        AppStatsActivity stats = UsageHistoryTest.fromDrawer(R.id.mo, AppStatsActivity.class);
        Fragment fragment = stats.getSupportFragmentManager().findFragmentByTag("statistics_fragment");
        // The fragment receives stats_type 0; the -1 fallback would show the argument was missing.
        assertEquals(0, fragment.getArguments().getInt("stats_type", -1));
        // Largest total first, sizes in units of 1024. Video's mobile 1000 + 3000 = 4000 B is 3.9
        // KB, its Wi-Fi 5000 + 7000 = 12 000 B is 11.7 KB, and its total 16 000 B is 15.6 KB.
        // Mail's 5000 B is 4.9 KB, and uid 1013 has 200 B.
        assertEquals(List.of("Video|Wi-Fi 11.7 KB · Mobile 3.9 KB|15.6 KB|", "Mail|Wi-Fi 4.9 KB · Mobile 0 B|4.9 KB|", "1013|Wi-Fi 200 B · Mobile 0 B|200 B|"), rows(stats));
        // without usage access the system gives no statistics: the list stays empty
        Device.usageAccess(false);
        // Built directly rather than from the drawer; the stats rows are still installed, so the
        // empty list comes from the denied access alone.
        AppStatsActivity denied = Robolectric.buildActivity(AppStatsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows(denied).size());
        assertEquals(View.VISIBLE, denied.findViewById(R.id.app_usage_empty).getVisibility());
    }

    @Test
    public void appInfoPage() {
        AppDetailActivity detail = detailOfRow(0);
        assertEquals("Video", text(detail.getWindow().getDecorView(), R.id.u2));
        assertEquals("com.example.video", text(detail.getWindow().getDecorView(), R.id.u3));
        assertEquals("1.2 (34)", text(detail.getWindow().getDecorView(), R.id.u6));
        assertEquals("Issuer: CN=Example Dev\nSerial number: 4660", text(detail.getWindow().getDecorView(), R.id.u8));
        // With no permission group info registered, the two contacts permissions collapse into one
        // "Contacts" entry.
        assertEquals("Contacts, Calendar", text(detail.getWindow().getDecorView(), R.id.u4));
        // from Android 10 every runtime permission is in the one UNDEFINED group: each is named
        PermissionGroupInfo undefined = new PermissionGroupInfo();
        undefined.name = "android.permission-group.UNDEFINED";
        shadowOf(detail.getPackageManager()).addPermissionGroupInfo(undefined);
        for (String name : new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR}) {
            PermissionInfo permission = new PermissionInfo();
            permission.name = name;
            permission.group = undefined.name;
            shadowOf(detail.getPackageManager()).addPermissionInfo(permission);
        }
        // getPermissionsSummary is static and takes a context and package name, so it can be
        // checked after the group data is added without rebuilding the page.
        assertEquals("Read contacts, Write contacts, Read calendar", AppDetailActivity.getPermissionsSummary(detail, "com.example.video"));
        // a row without a package: only its name, no package details
        AppDetailActivity uidOnly = detailOfRow(2);
        assertEquals("1013", text(uidOnly.getWindow().getDecorView(), R.id.u2));
        assertEquals(View.GONE, uidOnly.findViewById(R.id.c7).getVisibility());
    }

    @Test
    public void trafficBreakdownWithUsageBar() {
        AppDetailActivity detail = detailOfRow(0);
        View page = detail.getWindow().getDecorView();
        // The page's three figures equal Video's mobile, Wi-Fi and total from its list row.
        assertEquals("3.9 KB", text(page, R.id.lf));
        assertEquals("11.7 KB", text(page, R.id.w1));
        assertEquals("15.6 KB", text(page, R.id.ti));
        // Period 0 is one day and is labelled with today's medium date in the default locale.
        assertEquals("Day: " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date()), text(page, R.id.vf));
        assertEquals(View.GONE, page.findViewById(R.id.ge).getVisibility());
        List<RectF> bar = ((UsageBarView) page.findViewById(R.id.ve)).getRects();
        // Four segments, one per Video bucket of 1000, 3000, 5000 and 7000 B. Widths are compared
        // as ratios to the first, 1 : 3 : 5 : 7, within 0.01, so the check holds at any view
        // width; unit > 0 keeps those divisions meaningful.
        assertEquals(4, bar.size());
        float unit = bar.get(0).width();
        assertTrue(unit > 0);
        assertEquals(3, bar.get(1).width() / unit, 0.01);
        assertEquals(5, bar.get(2).width() / unit, 0.01);
        assertEquals(7, bar.get(3).width() / unit, 0.01);
    }

    @Test
    public void detailPageFetchesItsFiguresOnlyWithUsageAccess() {
        // The extras a list row would pass are set by hand, with read_package_info and
        // is_fetch_stats on, so the page loads Mail's package data and fetches today's figures.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class).putExtra("read_package_info", true)
                .putExtra("package_name", "com.example.mail").putExtra("is_fetch_stats", true).putExtra("stats_type", 0)
                .putExtra("stats_timestamp", System.currentTimeMillis());
        View page = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get().getWindow().getDecorView();
        assertEquals("Mail", text(page, R.id.u2));
        // Mail has only Wi-Fi today: 5000 B shows as 4.9 KB, mobile as 0 B and the total as 4.9
        // KB.
        assertEquals("4.9 KB", text(page, R.id.w1));
        assertEquals("0 B", text(page, R.id.lf));
        assertEquals("4.9 KB", text(page, R.id.ti));
        Device.usageAccess(false);
        page = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get().getWindow().getDecorView();
        // Without usage access the same intent leaves the views le, w0, ge and th all gone.
        for (int id : new int[] {R.id.le, R.id.w0, R.id.ge, R.id.th}) assertEquals(View.GONE, page.findViewById(id).getVisibility());
    }

    @Test
    public void totalsAndSortingRules() {
        AppUsage a = new AppUsage(), b = new AppUsage(), c = new AppUsage();
        // a has 300 B mobile, 700 B Wi-Fi and 50 B Ethernet; b has 2000 B Wi-Fi; c has 1000 B
        // mobile.
        a.setMobileBytes(300);
        a.setWifiBytes(700);
        a.setEthernetBytes(50);
        b.setWifiBytes(2000);
        c.setMobileBytes(1000);
        List<AppUsage> apps = new ArrayList<>(List.of(a, b, c));
        Collections.sort(apps);
        assertEquals(List.of(b, a, c), apps);
        // The default total is mobile plus Wi-Fi only, 300 + 700 = 1000, leaving out the 50 B
        // Ethernet; setMode narrows the total to one network, 300 for mobile and 50 for Ethernet.
        assertEquals(1000, a.getTotalBytes());
        a.setMode(AppUsage.MODE_MOBILE);
        assertEquals(300, a.getTotalBytes());
        a.setMode(AppUsage.MODE_ETHERNET);
        assertEquals(50, a.getTotalBytes());
        // A null usage gives 0 rather than throwing.
        assertEquals(0, UsageRepository.getUsageBytes(null, "rx", "wifi"));
        com.brimeno.network.model.Usage u = new com.brimeno.network.model.Usage();
        // The four counters are distinct powers of two, so each direction and network choice
        // yields a different sum: "both" on Wi-Fi is 1 + 2 = 3, and "tx" on mobile is 8.
        u.setWifiRx(1);
        u.setWifiTx(2);
        u.setMobileRx(4);
        u.setMobileTx(8);
        assertEquals(3, UsageRepository.getUsageBytes(u, "both", "wifi"));
        assertEquals(8, UsageRepository.getUsageBytes(u, "tx", "mobile"));
        Calendar c0 = Calendar.getInstance();
        c0.set(2025, Calendar.FEBRUARY, 10, 15, 30);
        Calendar day = Calendar.getInstance();
        // Period 0 from 15:30 on 10 February starts at midnight of that day and spans 86 400 000
        // ms.
        day.setTimeInMillis(StatsPeriods.getPeriodRange(c0.getTimeInMillis(), 0).first);
        assertEquals(10, day.get(Calendar.DATE));
        assertEquals(0, day.get(Calendar.HOUR_OF_DAY));
        assertEquals(86400000L, StatsPeriods.getPeriodRange(c0.getTimeInMillis(), 0).second - StatsPeriods.getPeriodRange(c0.getTimeInMillis(), 0).first);
        // From the same date, period 3 spans 28 days.
        assertEquals(28 * 86400000L, StatsPeriods.getPeriodRange(c0.getTimeInMillis(), 3).second - StatsPeriods.getPeriodRange(c0.getTimeInMillis(), 3).first);
        // An unknown period number such as 9 gives a pair whose first value is null.
        assertNull(StatsPeriods.getPeriodRange(c0.getTimeInMillis(), 9).first);
    }
}
