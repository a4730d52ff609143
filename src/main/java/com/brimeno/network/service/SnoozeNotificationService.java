/*
 * A notification listener that snoozes notifications according to three preferences. When snoozing
 * is enabled, the app's own "network_monitor_minimal_channel" notifications are snoozed for 5
 * seconds, either always or, if the speed-notification setting is on, only while the latest
 * NetworkDataEvent asks for it. With system snoozing on, matching notifications from the "android"
 * package are snoozed for 30 seconds. New posts are handled only when enabled is true, and
 * already-showing notifications are rescanned on listener connection and on preference changes,
 * but only while system snoozing is on.
 */
package com.brimeno.network.service;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.event.NetworkDataEvent;
import com.brimeno.network.event.PreferenceChangeEvent;
import com.brimeno.network.util.AppSettings;
import com.brimeno.network.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@TargetApi(Build.VERSION_CODES.O)
public class SnoozeNotificationService extends NotificationListenerService {
    public final EventBus eventBus = EventBus.getDefault();
    public boolean minimalSnooze = false;
    public boolean alertSnooze = false;
    public boolean snoozeActive = false;

    /**
     * Overwritten by every NetworkDataEvent, so it always reflects the most recent event; it stays
     * false until the first one arrives.
     */
    public boolean snoozeRequested = false;
    public boolean enabled = false;
    public SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = BaseApplication.getPreferences();

        eventBus.register(this);

        loadSnoozeSettings(prefs);
        // This flag gates only onNotificationPosted; scanActiveNotifications does not check it.
        enabled = Utils.isAtLeastOreo();

        // Matches QSTileService: when NetworkService is not running, Utils.startNetworkService(true) is called.
        if (!Utils.isServiceRunning(this, NetworkService.class)) {
            Utils.startNetworkService(true);
        }
    }

    @Override
    public void onDestroy() {
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        stopSelf();
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(PreferenceChangeEvent event) {
        if (event.isPrefChanged()) {
            loadSnoozeSettings(prefs);
            scanActiveNotifications(alertSnooze);
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        scanActiveNotifications(alertSnooze);
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (!enabled) {
            return;
        }

        if (alertSnooze || snoozeActive) {
            snoozeMatching(sbn);
        }
    }

    public final void snoozeMatching(StatusBarNotification notification) {
        try {
            // Example: with snoozeActive true and minimalSnooze false the app's notification is
            // always snoozed; with minimalSnooze true it is snoozed only while snoozeRequested is
            // true. With snoozeActive false this branch never matches.
            if (((!minimalSnooze && snoozeActive) || (snoozeActive && snoozeRequested))
                    && "com.brimeno.network".equals(notification.getPackageName())
                    && "network_monitor_minimal_channel".equals(notification.getNotification().getChannelId())) {

                long snoozeTime = 5000;
                snoozeNotification(notification.getKey(), snoozeTime);

            } else if (alertSnooze) {
                // package name = "android"

                if (!"android".equals(notification.getPackageName())) {
                    return;
                }

                // Two kinds of "android" notifications match: those on one of the two listed
                // channel ids, and those whose extras contain "android.foregroundApps". Both are
                // snoozed for 30 seconds.
                if ("FOREGROUND_SERVICE".equals(notification.getNotification().getChannelId()) ||
                        "com.android.server.wm.AlertWindowNotification - com.brimeno.network".equals(notification.getNotification().getChannelId())) {

                    long snoozeTime = 30000;
                    snoozeNotification(notification.getKey(), snoozeTime);

                } else if (notification.getNotification().extras != null &&
                        notification.getNotification().extras.containsKey("android.foregroundApps")) {

                    long snoozeTime = 30000;
                    snoozeNotification(notification.getKey(), snoozeTime);
                }
            }
        } catch (SecurityException e) {
            // If snoozing is refused, the notification stays visible and only the stack trace is
            // printed.
            e.printStackTrace();
        }
    }

    public void scanActiveNotifications(boolean runScan) {

        // Callers pass alertSnooze, so with system snoozing off even the app's own showing
        // notifications are not rescanned.
        if (runScan) {
            try {
                StatusBarNotification[] notificationList = getActiveNotifications();
                if (notificationList != null) {
                    for (StatusBarNotification sbn : notificationList) {
                        // search if there's any alert window notification
                        snoozeMatching(sbn);
                    }
                }
            } catch (Throwable th) {
                // getActiveNotifications fails when the listener is not connected or lacks access.
                // Any Throwable here only logs a warning and skips the scan.
                Log.w("netspeed", "No notification access permission");
            }
        }
    }

    public final void loadSnoozeSettings(SharedPreferences sp) {
        this.minimalSnooze = AppSettings.isSpeedNotificationEnabled(sp);
        this.alertSnooze = AppSettings.isSnoozeSystemNotifications(sp);
        this.snoozeActive = AppSettings.isSnoozeEnabled(sp);
    }

    @Subscribe
    public void onEvent(NetworkDataEvent event) {
        this.snoozeRequested = event.isSnoozeNotification();
    }
}
