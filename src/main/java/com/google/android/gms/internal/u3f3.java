package com.google.android.gms.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** AndroidX LocalBroadcastManager (wrapped). */
public final class u3f3 {
    private final LocalBroadcastManager manager;

    private u3f3(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static u3f3 ﾠ_͏_8(Context context) {
        return new u3f3(LocalBroadcastManager.getInstance(context));
    }

    public boolean ﾠ_͏_9(Intent intent) {
        return manager.sendBroadcast(intent);
    }

    public void ﾠ__(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void ﾠ_(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }
}
