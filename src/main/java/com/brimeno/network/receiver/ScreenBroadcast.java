/*
 * Turns screen and unlock broadcasts into NotificationEvent posts on the default EventBus. An
 * unlock records lastUnlockTime, which a later screen-off compares against before it posts the
 * privacy "min" event. The screenOn flag is cleared by screen-off and set again by screen-on, so
 * repeated screen-off broadcasts post the code-0 event only once. Any action other than unlock or
 * screen-off is handled as screen on.
 */
package com.brimeno.network.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.event.NotificationEvent;
import com.brimeno.network.util.AppSettings;

import org.greenrobot.eventbus.EventBus;

public class ScreenBroadcast extends BroadcastReceiver {
    /**
     * Starts true so that the first screen-off posts its event; it is only cleared when background
     * mode is off.
     */
    public boolean screenOn = true;
    public long lastUnlockTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }

        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {

            EventBus.getDefault().post(new NotificationEvent(4, "restore"));
            lastUnlockTime = System.currentTimeMillis();

        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {

            SharedPreferences prefs = BaseApplication.getPreferences();
            boolean minimalMode = AppSettings.isPrivacyMode(prefs);
            boolean backgroundMode = AppSettings.isBackgroundMode(prefs);

            // Example: unlock at 1000 ms and screen off at 1300 ms gives 300, so no "min" event is
            // posted, while screen off at 1500 ms gives 500 and posts it. Before any unlock
            // lastUnlockTime is 0, so every screen-off passes this check.
            if (minimalMode && System.currentTimeMillis() - lastUnlockTime > 400) {
                //only if there's more than 400ms elapsed since unlock
                EventBus.getDefault().post(new NotificationEvent(4, "min"));
            }

            if (!backgroundMode) {
                //do not pause if background mode enabled

                if (screenOn) {
                    //skip on double event
                    EventBus.getDefault().post(new NotificationEvent(0, null));
                }

                screenOn = false;
            }

        } else {
            // screen on
            if (AppSettings.isPrivacyMode(BaseApplication.getPreferences()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                if (!myKM.isKeyguardLocked()) {

                    //only if the keyguard is not locked
                    EventBus.getDefault().post(new NotificationEvent(4, "high"));
                }
            }

            // Set on every action that reaches this branch, which re-arms the single code-0 post
            // for the next screen-off.
            screenOn = true;
            EventBus.getDefault().post(new NotificationEvent(2, null));
        }
    }
}
