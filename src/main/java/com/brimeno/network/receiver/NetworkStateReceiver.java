/*
 * Reacts to each connectivity broadcast in two independent steps. Unless the "full_exit"
 * preference is true, it restarts services through Utils.restartServices. Then, when the intent
 * carries extras, it posts the active network on the default EventBus as a NetworkStateChanged
 * event; that network can be null when nothing is connected.
 */
package com.brimeno.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.event.NetworkStateChanged;
import com.brimeno.network.util.Utils;

import org.greenrobot.eventbus.EventBus;

public class NetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences prefs = BaseApplication.getPreferences();
        if (!prefs.getBoolean("full_exit", false)) {

            Utils.restartServices(prefs);
        }

        // An intent without extras skips the event post, but the restart above has already run for
        // it.
        if (intent != null && intent.getExtras() != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                EventBus.getDefault().post(new NetworkStateChanged(ni));
            }
        }
    }
}
