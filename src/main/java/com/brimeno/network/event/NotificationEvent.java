/*
 * Immutable event pairing an int action type with a notification priority string; neither value is
 * checked here, so their meaning is fixed by senders and receivers.
 */
package com.brimeno.network.event;

public class NotificationEvent {
    private final int actionType;
    private final String notificationPriority;

    public NotificationEvent(int actionType, String notificationPriority) {
        this.actionType = actionType;
        this.notificationPriority = notificationPriority;
    }

    public int getActionType() {
        return actionType;
    }

    public String getNotificationPriority() {
        return notificationPriority;
    }
}
