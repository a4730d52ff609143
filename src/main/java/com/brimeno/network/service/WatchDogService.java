package com.brimeno.network.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.internal.u14b5;

/**
 * Enabled by NetworkService on every start. When the system starts it, it makes sure the
 * monitoring service runs and stops itself.
 */
public class WatchDogService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!u14b5.ﾠ_͏_47(this, NetworkService.class)) {
            u14b5.ﾠ_͏(true);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
