/*
 * Immutable event carrying one sample of download, upload and total speed, plus a snooze flag. The
 * total is passed in, not computed from the other two, so the sender must keep it consistent.
 */
package com.brimeno.network.event;

public class NetworkDataEvent {
    private final long downloadSpeed;
    private final long uploadSpeed;
    private final long totalSpeed;
    private final boolean snoozeNotification;

    public NetworkDataEvent(long downloadSpeed, long uploadSpeed, long totalSpeed, boolean snoozeNotification) {
        this.downloadSpeed = downloadSpeed;
        this.uploadSpeed = uploadSpeed;
        this.totalSpeed = totalSpeed;
        this.snoozeNotification = snoozeNotification;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public long getUploadSpeed() {
        return uploadSpeed;
    }

    public long getTotalSpeed() {
        return totalSpeed;
    }

    public boolean isSnoozeNotification() {
        return snoozeNotification;
    }
}
