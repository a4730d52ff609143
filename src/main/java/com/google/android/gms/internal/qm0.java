package com.google.android.gms.internal;

import com.google.firebase.messaging.RemoteMessage;

/** Firebase Messaging's RemoteMessage (final: wrapped). */
public final class qm0 {
    private final RemoteMessage message;

    public qm0(RemoteMessage message) {
        this.message = message;
    }

    public Notification ﾠ__6() {
        RemoteMessage.Notification notification = message.getNotification();
        return notification == null ? null : new Notification(notification);
    }

    /** RemoteMessage.Notification (wrapped). */
    public static final class Notification {
        private final RemoteMessage.Notification notification;

        Notification(RemoteMessage.Notification notification) {
            this.notification = notification;
        }

        public String ﾠ__() {
            return notification.getTitle();
        }

        public String ﾠ_͏() {
            return notification.getBody();
        }
    }
}
