/*
 * Receives Huawei Mobile Services push messages and, like CloudMessagingService, shows a
 * notification for those that carry a notification payload. New tokens and any data payload are
 * only written to the log, and the send callbacks are empty. showNotification uses the same
 * channel id, request code and notification id as CloudMessagingService, so a notification from
 * either push service replaces the other's.
 */
package com.brimeno.network.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.brimeno.network.R;
import com.brimeno.network.view.MainActivity;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class HmsMessagingService extends HmsMessageService {

    private static final String TAG = "HmsMessagingService";

    /**
     * Results of upstream sends are neither logged nor acted on.
     */
    @Override
    public void onMessageSent(String s) {
        // Message send success.
    }

    @Override
    public void onSendError(String s, Exception e) {
        // Message send failure.
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The token is only written to the log here.
        Log.i(TAG, "receive token:" + s);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // Message received
        if (message.getData().length() > 0) {
            // A message can carry both parts, in which case it is logged here and also shown
            // below.
            Log.i(TAG, "Message data payload: " + message.getData());
        }

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            showNotification(message.getNotification().getTitle(), message.getNotification().getBody());
        }
    }

    /**
     * A null title becomes "Notification", while a null body is passed through to the text and the
     * big text style.
     */
    public final void showNotification(String title, String body) {
        if (title == null) {
            title = "Notification";
        }

        // Create an explicit intent for an Activity in your app
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The pending intent is one-shot and opens MainActivity, reusing an existing instance
        // through CLEAR_TOP.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 196211, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "cloud_alert_channel");

        mBuilder.setSmallIcon(R.drawable.ic_network_check);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(body);


        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(body);
        mBuilder.setStyle(style);

        mBuilder.setAutoCancel(true);
        mBuilder.setShowWhen(false);
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        mBuilder.setColor(ContextCompat.getColor(this, R.color.primary));
        mBuilder.setContentIntent(pendingIntent); //when notification body is clicked
        Notification notification = mBuilder.build();

        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        //  notificationID allows you to update the notification later on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the channel must exist before notify, or the notification is not
            // shown; re-creating an existing channel id keeps a single channel.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("cloud_alert_channel", "Cloud Notification", importance);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }

        if (mNotificationManager != null) {
            mNotificationManager.notify(196212, notification);
        }
    }
}
