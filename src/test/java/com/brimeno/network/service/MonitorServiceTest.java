package com.brimeno.network.service;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static com.brimeno.network.view.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.Device;
import com.brimeno.network.R;
import com.brimeno.network.event.NetworkDataEvent;
import com.brimeno.network.event.NetworkStateChanged;
import com.brimeno.network.event.NotificationEvent;
import com.brimeno.network.receiver.NetworkStateReceiver;
import com.brimeno.network.receiver.ScreenBroadcast;
import com.brimeno.network.view.MainScreenTest;
import com.google.android.gms.internal.u14b5;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** J13-J22: the monitor as the app starts it, its polls and notification, the receivers. */
@RunWith(RobolectricTestRunner.class)
public class MonitorServiceTest {
    final List<Object> events = new ArrayList<>();
    static final String NS = NetworkService.class.getName();
    final Application app = RuntimeEnvironment.getApplication();

    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    @Before
    public void newPhone() {
        Device.genuineInstall();
        Device.usageAccess(false);
        Device.rxInline();
        connect(TYPE_MOBILE, "internet");
        ShadowTrafficStats.setMobileTxBytes(1000);
        ShadowTrafficStats.setMobileRxBytes(1000);
        NetworkService.trafficStatsState = 2;
        NetworkService.networkConnected = false;
        u14b5.ͺ(null); // a fresh process: nothing stopped for good
        shadowOf(app).clearStartedServices();
        EventBus.getDefault().register(this);
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(this);
        new MainScreenTest().close();
    }

    <T> T last(Class<T> type) {
        for (int i = events.size() - 1; i >= 0; i--) if (type.isInstance(events.get(i))) return type.cast(events.get(i));
        return null;
    }

    String nextStarted() {
        Intent i = shadowOf(app).getNextStartedService();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void j13StartedByTheDashboardWithItsIdleNotification() {
        launch();
        NetworkService s = startMonitor(shadowOf(app).getNextStartedService()).get();
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals(Notification.PRIORITY_MIN, n.priority);
        assertEquals(Notification.VISIBILITY_SECRET, n.visibility);
        assertEquals(R.drawable.ec, n.getSmallIcon().getResId());
        int id = shadowOf(s).getLastForegroundNotificationId();
        assertTrue(id > 19120 && id <= 29120);
        assertTrue(EventBus.getDefault().isRegistered(s));
        List<Object> receivers = shadowOf(app).getRegisteredReceivers().stream().map(w -> w.broadcastReceiver.getClass()).collect(Collectors.toList());
        assertTrue(receivers.contains(ScreenBroadcast.class));
        assertEquals(2, receivers.stream().filter(NetworkStateReceiver.class::equals).count()); // the manifest's and its own
        assertEquals(Service.START_STICKY, s.onStartCommand(null, 0, 2)); // restarted by the system without an intent
    }

    @Test
    public void j14PollsTurnCountersIntoSpeeds() {
        startMonitor(new Intent(app, NetworkService.class));
        idle(0);
        idle(1000); // the first two polls only take the baseline
        assertEquals(0, last(NetworkDataEvent.class).getTotalSpeed());
        long month = NetworkService.getMonthRxWifi();
        ShadowTrafficStats.setMobileRxBytes(9192);
        ShadowTrafficStats.setMobileTxBytes(3048);
        idle(1000);
        NetworkDataEvent e = last(NetworkDataEvent.class);
        assertEquals(8192, e.getDownloadSpeed());
        assertEquals(2048, e.getUploadSpeed());
        assertEquals(10240, e.getTotalSpeed());
        ShadowTrafficStats.setMobileRxBytes(20000);
        idle(1000);
        assertEquals(10808, last(NetworkDataEvent.class).getDownloadSpeed());
        assertEquals(month + 19000, NetworkService.getMonthRxWifi()); // mobile bytes counted
        ShadowTrafficStats.setMobileRxBytes(5000); // a counter going backwards
        ShadowTrafficStats.setMobileTxBytes(4048);
        idle(1000);
        assertEquals(0, last(NetworkDataEvent.class).getTotalSpeed()); // the pair is dropped, upload included
        assertEquals(month + 19000, NetworkService.getMonthRxWifi());
        ShadowTrafficStats.setMobileRxBytes(6000);
        idle(1000);
        assertEquals(1000, last(NetworkDataEvent.class).getDownloadSpeed()); // counting goes on from there
    }

    @Test
    public void j15TrafficNotificationReplacesTheIdleOne() {
        BaseApplication.getPreferences().edit()
                .putBoolean("compact_notification", true).putBoolean("idle_notification_when_disconnected", true).commit();
        connect(-1, null);
        NetworkService s = startMonitor(new Intent(app, NetworkService.class)).get();
        idle(0);
        assertEquals(Notification.PRIORITY_MIN, shadowOf(s).getLastForegroundNotification().priority); // offline: idle
        connect(TYPE_MOBILE, "internet");
        connectivityBroadcast();
        idle(1000);
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals("0", n.getSortKey());
        assertEquals(R.layout.dw, n.contentView.getLayoutId());
        assertEquals(Icon.TYPE_BITMAP, n.getSmallIcon().getType()); // the speed drawn as the status-bar icon
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void j20ConnectivityChangeReachesTheMonitor() {
        startMonitor(new Intent(app, NetworkService.class));
        connectivityBroadcast();
        assertTrue(NetworkService.networkConnected);
        assertEquals(TYPE_MOBILE, NetworkService.lastNetworkType);
        assertTrue(NetworkService.networkInfoText.endsWith("internet"));
        assertEquals(3, NetworkService.trafficStatsState); // the next polls let the counters settle
        connect(-1, null);
        connectivityBroadcast();
        assertFalse(NetworkService.networkConnected);
        assertEquals(-1, NetworkService.lastNetworkType);
        assertEquals(app.getString(R.string.hz), NetworkService.networkInfoText);
    }

    @Test
    public void j21BootStartsAndShutdownStopsTheMonitor() {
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
        u14b5.ͺ(null);
    }

    @Test
    public void j22ConnectivityBroadcastRestartsAndTells() {
        connectivityBroadcast();
        assertEquals(NS, nextStarted());
        assertEquals(TYPE_MOBILE, last(NetworkStateChanged.class).getNetworkInfo().getType());
        events.clear();
        BaseApplication.getPreferences().edit().putBoolean("full_exit", true).commit();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // no extras
        idle(0);
        assertNull(nextStarted());
        assertNull(last(NetworkStateChanged.class));
    }
}
