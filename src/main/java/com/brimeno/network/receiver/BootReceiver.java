package com.brimeno.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brimeno.network.event.NotificationEvent;
import com.brimeno.network.util.Utils;

import org.greenrobot.eventbus.EventBus;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every exception is swallowed, so a failure here never escapes the receiver.
        try {
            // Only an explicit shutdown broadcast takes this branch; any other action, and a null
            // intent, falls through to Utils.startNetworkService(false).
            if (intent != null && Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                EventBus.getDefault().post(new NotificationEvent(0, null));
                Utils.stopAllServices();
            } else {
                Utils.startNetworkService(false);
            }
        } catch (Exception ignored) {
        }
    }
}
