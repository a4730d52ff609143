package com.brimeno.network.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brimeno.network.util.Utils;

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
        if (!Utils.isServiceRunning(this, NetworkService.class)) {
            Utils.startNetworkService(true);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
