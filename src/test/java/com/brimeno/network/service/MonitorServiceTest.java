/*
 * Drives the network monitor service under Robolectric the way the app and the system do: from the
 * dashboard, by a direct start, by boot and connectivity broadcasts, and through the screen
 * receiver. It then checks the service's notifications, polls, counters and recorded starts and
 * stops. Every event posted on the default EventBus lands in one list, which the helpers read back
 * by type or as a text of notification actions. Setup resets the service's static state and the
 * recorded starts before each test and registers the test on the bus. Teardown unregisters it and
 * clears any permanent stop, since the static fields would otherwise carry state from one test
 * into the next.
 */
package com.brimeno.network.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.R;
import com.brimeno.network.event.DatetimeEvent;
import com.brimeno.network.event.NetworkDataEvent;
import com.brimeno.network.event.NetworkStateChanged;
import com.brimeno.network.event.NotificationEvent;
import com.brimeno.network.event.PreferenceChangeEvent;
import com.brimeno.network.model.Usage;
import com.brimeno.network.receiver.NetworkStateReceiver;
import com.brimeno.network.receiver.ScreenBroadcast;
import com.brimeno.network.util.Utils;
import com.brimeno.network.view.MainActivity;
import com.brimeno.network.view.MainScreenTest;
import com.brimeno.network.view.PermissionActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTrafficStats;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static com.brimeno.network.view.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The monitor as the app starts it, its polls and notification, the receivers. */
@RunWith(RobolectricTestRunner.class)
public class MonitorServiceTest {
    /**
     * Every event seen on the default bus, in posting order; tests clear it when only what follows
     * a step matters.
     */
    final List<Object> events = new ArrayList<>();
    /**
     * Class name compared against the component of recorded service starts and stops.
     */
    static final String NS = NetworkService.class.getName();
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * A parameter of type Object makes EventBus, with its default event inheritance, deliver every
     * posted event here on the posting thread.
     */
    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    @Before
    public void newPhone() {
        // Reuses the dashboard tests' device setup, so both suites start from the same phone.
        new MainScreenTest().newPhone();
        // Baseline mobile counters of 1000 bytes each; the speed test measures its differences
        // from these.
        ShadowTrafficStats.setMobileTxBytes(1000);
        ShadowTrafficStats.setMobileRxBytes(1000);
        // The counter state the service starts from; the connectivity test expects a network
        // change to move it to 3.
        NetworkService.trafficStatsState = 2;
        NetworkService.setRefreshTicks(0); // no save of an earlier test's polls falls into this one
        // Every test starts offline, so a connected flag left by an earlier test cannot change
        // what a broadcast does.
        NetworkService.networkConnected = false;
        Utils.restartServices(null); // a fresh process: nothing stopped for good
        // Drops the starts recorded during setup, so nextStarted sees only the test's own.
        shadowOf(app).clearStartedServices();
        // Registered last, so events posted during setup never reach the list.
        EventBus.getDefault().register(this);
    }

    @After
    public void close() {
        // The bus is process-wide, so a subscriber left registered would keep collecting into a
        // stale list.
        EventBus.getDefault().unregister(this);
        Utils.restartServices(null); // nothing stays stopped for good
        new MainScreenTest().close();
    }

    <T> T last(Class<T> type) {
        // Walks backwards so the most recent event of the type wins, and returns null when none
        // was posted.
        for (int i = events.size() - 1; i >= 0; i--) if (type.isInstance(events.get(i))) return type.cast(events.get(i));
        return null;
    }

    String notices() {
        // Renders each notification event as its action type and priority joined by a space, in
        // posting order; one pause with no priority reads "[0 null]".
        return events.stream().filter(NotificationEvent.class::isInstance).map(e -> ((NotificationEvent) e).getActionType()
                + " " + ((NotificationEvent) e).getNotificationPriority()).collect(Collectors.toList()).toString();
    }

    String nextStarted() {
        // Takes the next recorded start off Robolectric's queue, so two calls read two different
        // starts; null once the queue is empty.
        Intent i = shadowOf(app).getNextStartedService();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void drawerExitStopsForGood() {
        // Launching the dashboard records a monitor start, and startMonitor then runs it.
        MainActivity a = launch().get();
        startMonitor(shadowOf(app).getNextStartedService());
        // Clears what the launch posted, so the first event left is the one the menu action posts.
        events.clear();
        a.navigationView.getMenu().performIdentifierAction(R.id.ms, 0);
        // The drawer action sets one flag and clears another under the app's stored keys; each
        // default passed is the opposite value, so a key that was never written fails its check.
        assertTrue(BaseApplication.getPreferences().getBoolean("-49838284392378", false)); // stops at MA:676/680
        assertFalse(BaseApplication.getPreferences().getBoolean("-49881234065338", true));
        assertTrue(((PreferenceChangeEvent) events.get(0)).isPrefChanged());
        // The exit posts exactly one notification event: action 0 with no priority.
        assertEquals("[0 null]", notices());
        assertEquals(NS, shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Cleared first, so the null below reflects only the boot broadcast.
        shadowOf(app).clearStartedServices();
        // A boot after the exit must not start the monitor again.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        assertNull(nextStarted());
    }

    @Test
    public void startedByTheDashboardWithItsIdleNotification() {
        launch();
        // The dashboard launch queues the start intent that the controller then runs.
        NetworkService s = startMonitor(shadowOf(app).getNextStartedService()).get();
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals(Notification.PRIORITY_MIN, n.priority);
        assertEquals(Notification.VISIBILITY_SECRET, n.visibility);
        assertEquals(R.drawable.ec, n.getSmallIcon().getResId());
        int id = shadowOf(s).getLastForegroundNotificationId();
        // The foreground id must lie in a window of 10000 values, from 19121 to 29120.
        assertTrue(id > 19120 && id <= 29120);
        assertTrue(EventBus.getDefault().isRegistered(s));
        List<Object> receivers = shadowOf(app).getRegisteredReceivers().stream().map(w -> w.broadcastReceiver.getClass()).collect(Collectors.toList());
        assertTrue(receivers.contains(ScreenBroadcast.class));
        assertEquals(2, receivers.stream().filter(NetworkStateReceiver.class::equals).count()); // the manifest's and its own
        assertEquals(Service.START_STICKY, s.onStartCommand(null, 0, 2)); // restarted by the system without an intent
    }

    @Test
    public void pollsTurnCountersIntoSpeeds() {
        startMonitor(new Intent(app, NetworkService.class));
        idle(0);
        idle(1000); // the first two polls only take the baseline
        // Nothing has changed since the baseline, so the total speed is zero.
        assertEquals(0, last(NetworkDataEvent.class).getTotalSpeed());
        // Month total before any traffic; the later checks measure against it.
        long month = NetworkService.getMonthRxWifi();
        ShadowTrafficStats.setMobileRxBytes(9192);
        ShadowTrafficStats.setMobileTxBytes(3048);
        // One second on, download is 9192 - 1000 = 8192 and upload is 3048 - 1000 = 2048, for a
        // total of 10240.
        idle(1000);
        NetworkDataEvent e = last(NetworkDataEvent.class);
        assertEquals(8192, e.getDownloadSpeed());
        assertEquals(2048, e.getUploadSpeed());
        assertEquals(10240, e.getTotalSpeed());
        ShadowTrafficStats.setMobileRxBytes(20000);
        idle(1000);
        // 20000 - 9192 = 10808, because each poll diffs against the previous reading rather than
        // the baseline.
        assertEquals(10808, last(NetworkDataEvent.class).getDownloadSpeed());
        // 19000 is 20000 - 1000, the whole download since the baseline.
        assertEquals(month + 19000, NetworkService.getMonthRxWifi()); // mobile bytes counted
        ShadowTrafficStats.setMobileRxBytes(5000); // a counter going backwards
        ShadowTrafficStats.setMobileTxBytes(4048);
        idle(1000);
        assertEquals(0, last(NetworkDataEvent.class).getTotalSpeed()); // the pair is dropped, upload included
        // The month total stays at +19000: neither the backward download nor the 1000-byte upload
        // rise from the same poll is added.
        assertEquals(month + 19000, NetworkService.getMonthRxWifi());
        // The reading of 5000 became the new baseline, so 6000 yields 1000.
        ShadowTrafficStats.setMobileRxBytes(6000);
        idle(1000);
        assertEquals(1000, last(NetworkDataEvent.class).getDownloadSpeed()); // counting goes on from there
    }

    @Test
    public void ethernetOnlyNamesEthernetOnce() {
        // Ethernet is connected with no extra info, and the active info is also filed under the
        // ethernet type so a lookup by type finds it.
        connect(ConnectivityManager.TYPE_ETHERNET, null);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, cm.getActiveNetworkInfo());
        startMonitor(new Intent(app, NetworkService.class));
        idle(0);
        idle(1000);
        idle(1000);
        // The detail must equal the ethernet text exactly, so a name added twice fails.
        assertEquals(app.getString(R.string.d8), NetworkService.networkDetail);
    }

    @Test
    public void trafficNotificationReplacesTheIdleOne() {
        // Sets the notification theme and title format that the title check below depends on, and
        // asks for the idle notification while offline.
        BaseApplication.getPreferences().edit()
                .putString("notification_theme", "-16260230072250").putString("notification_content_title", "-14636732434362")
                .putBoolean("idle_notification_when_disconnected", true).commit();
        // With no network yet, the service starts with the idle notification.
        connect(-1, null);
        NetworkService s = startMonitor(new Intent(app, NetworkService.class)).get();
        idle(0);
        assertEquals(Notification.PRIORITY_MIN, shadowOf(s).getLastForegroundNotification().priority); // offline: idle
        // Going online and letting one poll run swaps in the traffic notification.
        connect(TYPE_MOBILE, "internet");
        connectivityBroadcast();
        idle(1000);
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals("0", n.getSortKey());
        // The expected title is the resource text followed by the configured pieces around the
        // zero speed, in that order.
        assertEquals(app.getString(R.string.mb) + "-15066229163962" + "0 B/s" + "-12326040029114", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Icon.TYPE_BITMAP, n.getSmallIcon().getType()); // the speed drawn as the status-bar icon
        // The traffic notification is marked ongoing, so it cannot be swiped away.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // the speed notification switched off: the idle one replaces the last speed
        BaseApplication.getPreferences().edit().putBoolean("speed_notification_enabled", false).commit();
        EventBus.getDefault().post(new PreferenceChangeEvent(true));
        // No poll runs in between, so the switch back to the idle priority comes from the
        // preference event alone.
        assertEquals(Notification.PRIORITY_MIN, NetworkService.activeNotification.priority);
    }

    @Test
    public void idActionEnablesTheWatchdogAndAsksForUsageAccess() {
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, Utils.getComponentEnabledState(app, WatchDogService.class)); // manifest: disabled
        // Starting the monitor by itself enables the watchdog component and opens no activity.
        NetworkService s = startMonitor(new Intent(app, NetworkService.class)).get();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, Utils.getComponentEnabledState(app, WatchDogService.class));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Only a start carrying this action opens the permission screen; the plain start above
        // opened nothing.
        s.onStartCommand(new Intent(app, NetworkService.class).setAction("-13915177928634"), 0, 2); // stops at NS:1489
        assertEquals(PermissionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sum of six month and day counters; the date test sets each to a distinct power of two, so
     * any nonzero sum shows which counters kept a value.
     */
    long counters() {
        return NetworkService.getMonthTxWifi() + NetworkService.getMonthRxWifi() + NetworkService.getDayTxWifi()
                + NetworkService.getDayRxWifi() + NetworkService.getDayTxMobile() + NetworkService.getMobileRxDaily();
    }

    @Test
    public void dateChangeZeroesTheCounters() {
        startMonitor(new Intent(app, NetworkService.class));
        // 1 + 2 + 4 + 8 + 16 + 32 = 63.
        NetworkService.setMonthTxWifi(1);
        NetworkService.setMonthRxWifi(2);
        NetworkService.setDayTxWifi(4);
        NetworkService.setDayRxWifi(8);
        NetworkService.setDayTxMobile(16);
        NetworkService.setMobileRxDaily(32);
        // A date event carrying false leaves all six counters alone.
        EventBus.getDefault().post(new DatetimeEvent(false));
        assertEquals(63, counters());
        EventBus.getDefault().post(new DatetimeEvent(true)); // saving stops at NS:886/583
        assertEquals(0, counters());
        // the screen comes on on a new day: what was counted is saved to the day it was counted on first
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Moves the stored day back to yesterday in yyMMdd form and reloads usage for it, before
        // 4096 bytes are counted.
        NetworkService.todayDate = new SimpleDateFormat("yyMMdd", Locale.US).format(yesterday.getTime());
        NetworkService.dayOfMonth = yesterday.get(Calendar.DAY_OF_MONTH);
        NetworkService.refreshUsageFromDb();
        NetworkService.setDayRxWifi(4096);
        // The record key is the six-digit yyMMdd text read as an integer.
        int key = Integer.parseInt(NetworkService.todayDate);
        // Action 2 is the resume that the screen turning on posts; it must save the 4096 bytes
        // under yesterday's key before zeroing.
        EventBus.getDefault().post(new NotificationEvent(2, null));
        assertEquals(4096, NetworkService.database.findByKey(Usage.class, key).getWifiRx());
        assertEquals(0, counters());
    }

    @Test
    public void screenOffPausesScreenOnCredits() {
        ServiceController<NetworkService> monitor = startMonitor(new Intent(app, NetworkService.class));
        NetworkService s = monitor.get();
        idle(0);
        // Action 0 pauses polling, so no message with what 1 stays queued.
        EventBus.getDefault().post(new NotificationEvent(0, null));
        assertFalse(s.pollHandler.hasMessages(1));
        long month = NetworkService.getMonthTxWifi();
        // 5000 bytes are sent while paused, counted from the 1000 baseline.
        ShadowTrafficStats.setMobileTxBytes(6000);
        EventBus.getDefault().post(new NotificationEvent(2, null));
        // Resuming credits the 5000 paused bytes at once and queues polling again.
        assertEquals(month + 5000, NetworkService.getMonthTxWifi());
        assertTrue(s.pollHandler.hasMessages(1));
        // Zeroed first, so the check below shows that the event set the level.
        NetworkService.priorityLevel = 0;
        EventBus.getDefault().post(new NotificationEvent(4, "min")); // stops at NS:1914
        assertEquals(NotificationManager.IMPORTANCE_HIGH, NetworkService.priorityLevel);
        // Exit pauses and stops the monitor: the next one in this process credits nothing from that pause
        EventBus.getDefault().post(new NotificationEvent(0, null));
        // A new service instance in the same process; 9000 bytes appear while the old one was
        // paused.
        monitor.destroy();
        startMonitor(new Intent(app, NetworkService.class));
        month = NetworkService.getMonthTxWifi();
        ShadowTrafficStats.setMobileTxBytes(9000);
        EventBus.getDefault().post(new NotificationEvent(2, null));
        assertEquals(month, NetworkService.getMonthTxWifi());
    }

    @Test
    public void connectivityChangeReachesTheMonitor() {
        startMonitor(new Intent(app, NetworkService.class));
        NetworkService.todayDate = new SimpleDateFormat("yyMMdd", Locale.US).format(new Date()); // the record key, as the history reads it
        NetworkService.lastEventTime = 0; // no change for a while
        NetworkService.setDayRxWifi(NetworkService.getDayRxWifi() + 4096); // counted since the last save
        // Total before the broadcast; the change must leave this sum unchanged.
        long counted = counters();
        connectivityBroadcast();
        assertEquals(counted, counters());
        assertTrue(NetworkService.networkConnected);
        assertEquals(TYPE_MOBILE, NetworkService.lastNetworkType);
        assertTrue(NetworkService.networkInfoText.endsWith("internet"));
        assertEquals(3, NetworkService.trafficStatsState); // the next polls let the counters settle
        // Going offline must give disconnected, type -1 and the offline text as the network info.
        connect(-1, null);
        connectivityBroadcast();
        assertFalse(NetworkService.networkConnected);
        assertEquals(-1, NetworkService.lastNetworkType);
        assertEquals(app.getString(R.string.hz), NetworkService.networkInfoText);
        // the notification's network line follows a change while no traffic flows
        BaseApplication.getPreferences().edit().putString("notification_theme", "-16260230072250").putString("notification_content_title", "-14761286485946").commit();
        EventBus.getDefault().post(new PreferenceChangeEvent(true));
        // The title is read only after eight one-second polls with no traffic between them.
        for (int i = 0; i < 8; i++) idle(1000);
        assertTrue(NetworkService.activeNotification.extras.getString(Notification.EXTRA_TITLE).startsWith(app.getString(R.string.hz)));
        connect(TYPE_MOBILE, "internet");
        connectivityBroadcast();
        for (int i = 0; i < 8; i++) idle(1000);
        assertTrue(NetworkService.activeNotification.extras.getString(Notification.EXTRA_TITLE).contains("internet"));
    }

    @Test
    public void bootStartsAndShutdownStopsTheMonitor() {
        // The boot broadcast by itself starts the monitor.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        assertEquals(NS, nextStarted());
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        idle(0);
        assertEquals(0, last(NotificationEvent.class).getActionType()); // the monitor pauses and saves
        assertEquals(NS, shadowOf(app).getNextStoppedService().getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)); // stopped for good until the app starts it
        idle(0);
        assertNull(nextStarted());
    }

    @Test
    public void connectivityBroadcastRestartsAndTells() {
        // The connectivity broadcast starts the monitor and posts the network info it carries,
        // here a mobile one.
        connectivityBroadcast();
        assertEquals(NS, nextStarted());
        assertEquals(TYPE_MOBILE, last(NetworkStateChanged.class).getNetworkInfo().getType());
        events.clear();
        // With a full exit recorded, a bare connectivity broadcast starts nothing and posts
        // nothing.
        BaseApplication.getPreferences().edit().putBoolean("full_exit", true).commit();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // no extras
        idle(0);
        assertNull(nextStarted());
        assertNull(last(NetworkStateChanged.class));
    }

    @Test
    public void screenReceiverPausesAndResumes() {
        BaseApplication.getPreferences().edit().putBoolean("privacy_mode", true).commit();
        idle(1000);
        ScreenBroadcast sb = new ScreenBroadcast(); // NS:1387-1388 register it for id-text actions
        for (String a : new String[] {Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON}) sb.onReceive(app, new Intent(a));
        // The first screen off posts 4 min and then 0; the second off posts only 4 min, so an
        // already paused monitor is not paused again; screen on posts 4 high and then 2.
        assertEquals("[4 min, 0 null, 4 min, 4 high, 2 null]", notices());
    }
}
