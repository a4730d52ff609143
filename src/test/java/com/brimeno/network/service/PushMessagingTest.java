/*
 * Feeds push messages straight into the two messaging services and checks what reaches the
 * notification manager. A message carrying a notification shows exactly one notification with its
 * title and text. A missing title falls back to a fixed text, and a data-only message shows
 * nothing. assertShown cancels everything after each check, so each check counts only the latest
 * message. For the second service, data payloads and new tokens are expected in the log under its
 * tag, in arrival order.
 */
package com.brimeno.network.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brimeno.network.view.MainActivity;
import com.huawei.hms.push.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages reaching the manifest's messaging services (FCM through firebase-messaging's own delivery, HMS stand-in). */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingTest {
    /**
     * The real notification manager, whose shadow records every notification posted.
     */
    private final NotificationManager manager = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /** The one push notification shown has this title and text, on the high-importance cloud channel, and opens the app. */
    private void assertShown(String title, String text) {
        // Exactly one notification under id 196212, on a channel whose importance is also checked
        // as high.
        assertEquals(1, notifications.size());
        Notification n = notifications.getNotification(196212);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("cloud_alert_channel", n.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("cloud_alert_channel").getImportance());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Cancelling resets the count to zero for the next message.
        manager.cancelAll();
    }

    /** A message as Google Play services hands it to the app's messaging service. */
    private static Intent fcm(String... extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Arguments are read as key, value pairs; an odd count throws once the last key has no
        // value.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    @Test
    public void cloudMessageWithNotificationIsShown() {
        CloudMessagingService service = Robolectric.buildService(CloudMessagingService.class).create().get();
        // The gcm.n.e extra set to 1 is Firebase's mark of a notification message; the next
        // message has no title key, so its title falls back to Notification.
        service.handleIntent(fcm("gcm.n.e", "1", "gcm.n.title", "Sale", "gcm.n.body", "50% off"));
        assertShown("Sale", "50% off");
        service.handleIntent(fcm("gcm.n.e", "1", "gcm.n.body", "Back soon"));
        assertShown("Notification", "Back soon");
        // A data-only message produces no notification.
        service.handleIntent(fcm("offer", "50"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void hmsMessageWithNotificationIsShownAndDataLogged() {
        HmsMessagingService service = Robolectric.buildService(HmsMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("", new RemoteMessage.Notification("Sale", "50% off")));
        assertShown("Sale", "50% off");
        service.onMessageReceived(new RemoteMessage("", new RemoteMessage.Notification(null, "Hi")));
        assertShown("Notification", "Hi");
        // Shown notifications log nothing under the service's tag.
        assertTrue(ShadowLog.getLogsForTag("HmsMessagingService").isEmpty());
        service.onMessageReceived(new RemoteMessage("{\"offer\":\"50\"}", null));
        service.onNewToken("t1");
        assertEquals(0, notifications.size());
        // The data payload is logged first and the token second.
        assertEquals("Message data payload: {\"offer\":\"50\"}", ShadowLog.getLogsForTag("HmsMessagingService").get(0).msg);
        assertEquals("receive token:t1", ShadowLog.getLogsForTag("HmsMessagingService").get(1).msg);
    }
}
