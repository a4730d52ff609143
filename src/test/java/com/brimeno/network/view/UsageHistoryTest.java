/*
 * Robolectric tests of the usage-history screen: rows inserted straight into the app's data source
 * for chosen days back are read back through DetailsActivity's daily list, month total, timeline
 * chart and day dialog. Each test inserts rows with row or threeDays, opens DetailsActivity
 * through the main screen's drawer with fromDrawer, and then drives it with touch and click. Both
 * touch and click idle the main looper, so posted work has run before the asserts. The chart test
 * replaces the default time zone with one that has a summer-time change, and restoreZone puts the
 * saved zone back after every test.
 */
package com.brimeno.network.view;

import android.app.usage.NetworkStats;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.Device;
import com.brimeno.network.R;
import com.brimeno.network.helper.timelinechart.TimelineChartCursor;
import com.brimeno.network.model.Usage;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The usage history (list, month totals, chart, day dialog). */
@RunWith(RobolectricTestRunner.class)
public class UsageHistoryTest {
    /**
     * One mebibyte. The list and dialog show multiples of it in steps of 1024 (MB gives "1.0 MB"),
     * while the chart legend divides by 1000 (3 * MB gives "3.1 MB").
     */
    private static final long MB = 1048576;
    private BaseApplication app;
    /**
     * Read when each test instance is created, before that test changes the default, so
     * restoreZone and summerFrom(zone.getRawOffset(), -5) use the zone the run started with.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        Device.genuineInstall();
        Device.rxInline();
        // dailyListAndMonthTotals and the chart test run with usageAccess(false); the day-dialog
        // test switches it to true.
        Device.usageAccess(false);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Usage rows of today (3.5 MB), yesterday (2 MB) and 10 days back (5 MB). */
    private void threeDays() {
        // Today's 1.5 MB of Wi-Fi splits as 1.0 MB down and 0.5 MB up, which the list shows as "↑
        // 512.0 KB".
        row(0, MB, MB / 2, 2 * MB, 0);
        row(1, MB, MB, 0, 0);
        row(10, 4 * MB, MB, 0, 0);
    }

    private void row(int back, long wifiRx, long wifiTx, long mobileRx, long mobileTx) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -back);
        Usage u = new Usage();
        // The id is the day written as yyMMdd and parsed as an int, so ids grow with the date.
        u.setId(Integer.parseInt(new SimpleDateFormat("yyMMdd", Locale.US).format(c.getTime())));
        u.setDayData(c.get(Calendar.DATE));
        // Calendar.MONTH is zero-based, so January is stored as 0.
        u.setMonthData(c.get(Calendar.MONTH));
        u.setYearData(c.get(Calendar.YEAR));
        u.setWifiRx(wifiRx);
        u.setWifiTx(wifiTx);
        u.setMobileRx(mobileRx);
        u.setMobileTx(mobileTx);
        app.getDataSource().insert(u);
    }

    /** The activity a drawer item of the main screen opens. */
    static <T extends android.app.Activity> T fromDrawer(int item, Class<T> type) {
        // Performing the drawer item only records a start intent, because Robolectric does not
        // launch it, so the target activity is built from that intent here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.n2)).getMenu().performIdentifierAction(item, 0);
        T activity = Robolectric.buildActivity(type, next(type)).setup().get();
        // Runs what the new activity posted to the main looper during setup before the caller
        // reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next started activity of that class (others started before it are passed over), null if none. */
    static Intent next(Class<?> type) {
        // Each call takes intents off the queue of started activities. Intents of other classes
        // ahead of the match are dropped, and a later call only sees later starts.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        return null;
    }

    private static String rowText(RecyclerView list, int position) {
        // A fresh holder of view type 0 is bound directly, so rows beyond the visible ones can be
        // read without scrolling. Every child of the item view must be a TextView, or the cast
        // throws.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) holder.itemView).getChildCount(); i++)
            s.append(((TextView) ((ViewGroup) holder.itemView).getChildAt(i)).getText()).append('|');
        return s.toString();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(View v) {
        // Idling runs what the click posted to the main looper before the test checks its effect.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, float... xs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            // The first x is the press, the last is the release and any in between are moves. Two
            // equal xs make a tap at that point; a single x only presses.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are 20 ms apart, all at half the view height.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, xs[i], v.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailyListAndMonthTotals() {
        threeDays();
        DetailsActivity details = fromDrawer(R.id.mr, DetailsActivity.class);
        RecyclerView list = details.findViewById(R.id.recycler_view);
        // Position n is the day n back (ten back is position 10), so positions 0 to 29 are days
        // and 30 and 31 are the two summaries.
        assertEquals(32, list.getAdapter().getItemCount());
        assertEquals("Today|Wi-Fi: 1.5 MB (↓ 1.0 MB ↑ 512.0 KB)|Mobile: 2.0 MB (↓ 2.0 MB ↑ 0 B)|Total: 3.5 MB|", rowText(list, 0));
        assertTrue(rowText(list, 1).endsWith("|Total: 2.0 MB|"));
        // Five days back has no row, so every value is zero.
        assertTrue(rowText(list, 5).endsWith("|Mobile: 0 B (↓ 0 B ↑ 0 B)|Total: 0 B|"));
        assertTrue(rowText(list, 10).endsWith("|Total: 5.0 MB|"));
        // Last 7 days takes only today and yesterday: Wi-Fi 1.5 + 2.0 = 3.5 MB (down 1.0 + 1.0, up
        // 0.5 + 1.0), and the total is 3.5 + 2.0 = 5.5 MB.
        assertTrue(rowText(list, 30).startsWith("Last 7 days|Wi-Fi: 3.5 MB (↓ 2.0 MB ↑ 1.5 MB)|") && rowText(list, 30).endsWith("|Total: 5.5 MB|"));
        // Last 30 days adds the 5 MB of ten days back: 10.5 MB.
        assertTrue(rowText(list, 31).startsWith("Last 30 days|") && rowText(list, 31).endsWith("|Total: 10.5 MB|"));
        int day = Calendar.getInstance().get(Calendar.DATE);
        // Only rows in the current month count. On the 1st, yesterday falls in last month, so the
        // total is 3.5; on the 5th it is 5.5; from the 11th on, all three rows give 10.5.
        double month = 3.5 + (day > 1 ? 2 : 0) + (day > 10 ? 5 : 0);
        assertEquals(String.format(Locale.US, "%.1f MB", month), text(details, R.id.total_usage));
    }

    @Test
    public void chartHasOneSamplePerDayFromTheFirstDayWithTraffic() {
        // no usage at all: one empty sample, on today also when the clocks go forward today
        summerFrom((12 - (int) (System.currentTimeMillis() / 3600000 % 24)) * 3600000, 0); // standard time is now 12:xx
        TimelineChartCursor empty = Robolectric.buildActivity(DetailsActivity.class).setup().get().createTimelineData();
        assertEquals(1, empty.getCount());
        empty.moveToFirst();
        Calendar sample = Calendar.getInstance();
        // Column 0 holds the sample's time in milliseconds.
        sample.setTimeInMillis(empty.getLong(0));
        assertEquals(Calendar.getInstance().get(Calendar.DATE), sample.get(Calendar.DATE));
        // the clocks went forward five days ago: that 23-hour day keeps its sample
        summerFrom(zone.getRawOffset(), -5);
        threeDays();
        DetailsActivity details = fromDrawer(R.id.mr, DetailsActivity.class);
        // Ten days back to today inclusive gives 11 samples, one per day, counting the days
        // without rows in between.
        assertEquals(11, details.createTimelineData().getCount());
        ViewGroup legend = details.findViewById(R.id.chart_legend);
        // the last day is selected: download and upload of today (Wi-Fi plus mobile, in steps of 1000)
        assertEquals("3.1 MB", ((TextView) legend.getChildAt(0).findViewById(R.id.legend_value)).getText().toString());
        assertEquals("524.3 KB", ((TextView) legend.getChildAt(1).findViewById(R.id.legend_value)).getText().toString());
        View chart = details.findViewById(R.id.timeline_chart);
        // A drag from x 10 to 1200 in 200 px steps. Afterwards the legend shows 4.2 MB, the
        // download of ten days back (4 × 1048576 = 4194304 bytes), the only day whose download
        // rounds to that.
        touch(chart, 10, 200, 400, 600, 800, 1000, 1200);
        assertEquals("4.2 MB", ((TextView) legend.getChildAt(0).findViewById(R.id.legend_value)).getText().toString());
    }

    // summer time for 60 days from 02:00 on the given day, in a zone whose standard time is offset from UTC
    private static void summerFrom(int offset, int days) {
        // Both calendars are read in a zone with the same offset and no summer time, so the rule
        // uses standard-time dates. end is cloned before start is moved, so it lies 60 days after
        // today for any value of days.
        Calendar start = Calendar.getInstance(new SimpleTimeZone(offset, "Winter")), end = (Calendar) start.clone();
        start.add(Calendar.DATE, days);
        end.add(Calendar.DATE, 60);
        // A day-of-week of 0 makes each rule an exact day of the month; both changes happen at
        // 7200000 ms, that is 02:00.
        TimeZone.setDefault(new SimpleTimeZone(offset, "Summer", start.get(Calendar.MONTH), start.get(Calendar.DATE), 0, 7200000,
                end.get(Calendar.MONTH), end.get(Calendar.DATE), 0, 7200000));
    }

    @Test
    public void dayDialogShowsTheDayAndOpensItsAppStats() {
        threeDays();
        Device.usageAccess(true);
        // A single system stats bucket: Wi-Fi, foreground, MB down and MB / 2 up, stamped now.
        Device.networkStats(new long[] {10100, ConnectivityManager.TYPE_WIFI, NetworkStats.Bucket.STATE_FOREGROUND, MB, MB / 2, System.currentTimeMillis()});
        DetailsActivity details = fromDrawer(R.id.mr, DetailsActivity.class);
        // with usage access the list counts what the system counted
        assertEquals("Today|Wi-Fi: 1.5 MB (↓ 1.0 MB ↑ 512.0 KB)|Mobile: 0 B (↓ 0 B ↑ 0 B)|Total: 1.5 MB|", rowText(details.findViewById(R.id.recycler_view), 0));
        View chart = details.findViewById(R.id.timeline_chart);
        // Equal press and release points make a tap at the centre, which opens the dialog for
        // today.
        touch(chart, chart.getWidth() / 2f, chart.getWidth() / 2f);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd | EEEE", Locale.getDefault()).format(today.getTime()), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The dialog still shows the stored row: 2 MB mobile download and 512 KB Wi-Fi upload.
        assertEquals("2.0 MB", ((TextView) dialog.findViewById(R.id.mobile_rx_value)).getText().toString());
        assertEquals("512.0 KB", ((TextView) dialog.findViewById(R.id.wifi_tx_value)).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        Intent stats = next(AppStatsActivity.class);
        // stats_timestamp must equal today's local midnight, so the time fields are cleared before
        // comparing.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        assertEquals(0, stats.getIntExtra("stats_type", -1));
        assertEquals(today.getTimeInMillis(), stats.getLongExtra("stats_timestamp", 0));
        // a day without usage: its app stats are not opened
        float item = 28 * chart.getResources().getDisplayMetrics().density;
        touch(chart, chart.getWidth() / 2f - 4 * item, chart.getWidth() / 2f - 4 * item);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        // This gives null because the earlier AppStatsActivity intent was already taken off the
        // queue and no new one was started.
        assertNull(next(AppStatsActivity.class));
        assertEquals("No usage data", ShadowToast.getTextOfLatestToast());
    }
}
