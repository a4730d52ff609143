/*
 * Shows a high-priority notification for each Firebase message that carries a notification
 * payload; data-only messages are ignored. showNotification builds the notification on the
 * "cloud_alert_channel" channel and creates that channel on Android O and later. It then posts the
 * notification under a fixed id, so each new message replaces the one still showing.
 */
package com.brimeno.network.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.brimeno.network.R;
import com.brimeno.network.view.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class CloudMessagingService extends FirebaseMessagingService {
   
    /**
     * A null title falls back to "Notification". The body is used unchanged for both the collapsed
     * text and the expanded BigTextStyle text.
     */
    public final void showNotification(String title, String body) {
        if (title == null) {
            title = "Notification";
        }
        
        // Create an explicit intent for an Activity in your app
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ONE_SHOT the pending intent can be sent only once. Tapping opens MainActivity,
        // and CLEAR_TOP reuses an existing instance by removing the activities above it.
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
        // Priority only decides how the notification is shown before Android O; from O on, the
        // channel's importance decides instead.
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        mBuilder.setColor(ContextCompat.getColor(this, R.color.primary));
        mBuilder.setContentIntent(pendingIntent); //when notification body is clicked
        Notification notification = mBuilder.build();

        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        //  notificationID allows you to update the notification later on.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The channel is created before notify because on O and later a notification naming a
            // channel that does not exist is not shown. Creating an existing channel id again does
            // not add a second channel.
            NotificationChannel mChannel = new NotificationChannel("cloud_alert_channel", "Cloud Notification", importance);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }

        if (mNotificationManager != null) {
            mNotificationManager.notify(196212, notification);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }
    
}
