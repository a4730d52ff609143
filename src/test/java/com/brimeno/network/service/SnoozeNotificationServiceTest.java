/*
 * Binds the notification-listener service through a Mockito spy and checks which posted
 * notifications it snoozes and for how long; the verified calls on the spy are the only record of
 * a snooze. Each test stores three settings, builds the listener and adds notifications to its
 * shadow. It then drives onNotificationPosted, onListenerConnected or bus events. The app's own
 * notification on its minimal channel is snoozed for 5000 ms. The system's foreground-service,
 * overlay and foreground-apps notifications are snoozed for 30000 ms, both on connecting and when
 * posted. After a refused read of the active notifications, no snooze call follows, and teardown
 * destroys the listener after each test.
 */
package com.brimeno.network.service;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.event.NetworkDataEvent;
import com.brimeno.network.event.PreferenceChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

/** The notification listener as the system binds it once the user grants notification access. */
@RunWith(RobolectricTestRunner.class)
public class SnoozeNotificationServiceTest {
    /**
     * Channel id the tests give the system's overlay alert for this package.
     */
    private static final String OVERLAY = "com.android.server.wm.AlertWindowNotification - com.brimeno.network";
    private ServiceController<SnoozeNotificationService> controller;
    /**
     * Incremented before each post, so every added notification gets a distinct id starting at 1.
     */
    private int id;

    /** The listener with the given settings; a spy, since the device keeps no record of snoozes. */
    private SnoozeNotificationService listener(boolean snooze, boolean speedNotification, boolean system) {
        BaseApplication.getPreferences().edit().putBoolean("snooze_enabled", snooze)
                .putBoolean("speed_notification_enabled", speedNotification).putBoolean("snooze_system_notifications", system).commit();
        // Built through ServiceController.of with the spy, so the lifecycle runs on the same
        // object that verify inspects.
        controller = ServiceController.of(spy(SnoozeNotificationService.class), null).create();
        return controller.get();
    }

    private StatusBarNotification post(SnoozeNotificationService s, String pkg, String channel, Bundle extras) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), channel).addExtras(extras).build();
        // The shadow returns the new notification's key; the loop fetches the matching
        // StatusBarNotification as the listener reports it.
        String key = shadowOf(s).addActiveNotification(pkg, ++id, n);
        for (StatusBarNotification sbn : s.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) return sbn;
        }
        // Fails with the key when the listener does not report the notification just added.
        throw new AssertionError(key);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void snoozesTheAppsMinimalNotification() {
        SnoozeNotificationService s = listener(true, false, false);
        StatusBarNotification own = post(s, "com.brimeno.network", "network_monitor_minimal_channel", new Bundle());
        StatusBarNotification other = post(s, "com.other.app", "network_monitor_minimal_channel", new Bundle());
        s.onNotificationPosted(own);
        s.onNotificationPosted(other);
        // Both notifications use the minimal channel, but only the one from the app's own package
        // is snoozed, for 5000 ms.
        verify(s).snoozeNotification(own.getKey(), 5000);
        verify(s, never()).snoozeNotification(eq(other.getKey()), anyLong());
        // with the speed notification on, only after a data event that asks for it
        BaseApplication.getPreferences().edit().putBoolean("speed_notification_enabled", true).commit();
        // Once the speed notification is on, a plain post no longer snoozes, so the count stays at
        // one.
        EventBus.getDefault().post(new PreferenceChangeEvent(true));
        s.onNotificationPosted(own);
        verify(s, times(1)).snoozeNotification(own.getKey(), 5000);
        // A data event whose last flag is true lets the next post snooze again.
        EventBus.getDefault().post(new NetworkDataEvent(1, 1, 2, true));
        s.onNotificationPosted(own);
        verify(s, times(2)).snoozeNotification(own.getKey(), 5000);
    }

    @Test
    public void snoozesSystemForegroundAndOverlayAlerts() {
        SnoozeNotificationService s = listener(false, true, true);
        Bundle apps = new Bundle();
        apps.putStringArray("android.foregroundApps", new String[] {"com.other.app"});
        StatusBarNotification fg = post(s, "android", "FOREGROUND_SERVICE", new Bundle());
        StatusBarNotification overlay = post(s, "android", OVERLAY, new Bundle());
        StatusBarNotification running = post(s, "android", "other", apps);
        StatusBarNotification plain = post(s, "android", "other", new Bundle());
        StatusBarNotification foreign = post(s, "com.other.app", "FOREGROUND_SERVICE", new Bundle());
        // Connecting scans the active notifications and snoozes, for 30000 ms, the three from the
        // system package that have the foreground-service channel, the overlay channel or a
        // foreground-apps list.
        s.onListenerConnected();
        for (StatusBarNotification sbn : new StatusBarNotification[] {fg, overlay, running}) verify(s).snoozeNotification(sbn.getKey(), 30000);
        // A system notification without any of these marks is left alone, and so is another app's
        // notification on the foreground-service channel.
        verify(s, never()).snoozeNotification(eq(plain.getKey()), anyLong());
        verify(s, never()).snoozeNotification(eq(foreign.getKey()), anyLong());
        // A later post of the same notification snoozes it a second time.
        s.onNotificationPosted(fg);
        verify(s, times(2)).snoozeNotification(fg.getKey(), 30000);
    }

    @Test
    public void refusedSnoozesAndScansAreOnlyLogged() {
        SnoozeNotificationService s = listener(false, true, true);
        StatusBarNotification fg = post(s, "android", "FOREGROUND_SERVICE", new Bundle());
        StatusBarNotification overlay = post(s, "android", OVERLAY, new Bundle());
        // Every snooze throws from here on, yet the overlay one is still attempted after the first
        // fails, so one refusal does not end the scan.
        doThrow(new SecurityException()).when(s).snoozeNotification(anyString(), anyLong());
        s.onListenerConnected();
        verify(s).snoozeNotification(fg.getKey(), 30000);
        verify(s).snoozeNotification(overlay.getKey(), 30000);
        doThrow(new SecurityException()).when(s).getActiveNotifications();
        // Earlier calls are forgotten, so the checks below count only the rescan.
        clearInvocations(s);
        EventBus.getDefault().post(new PreferenceChangeEvent(true)); // the rescan's refused read ends it quietly
        verify(s).getActiveNotifications();
        // Once the read fails, no snooze follows.
        verify(s, never()).snoozeNotification(anyString(), anyLong());
    }
}
