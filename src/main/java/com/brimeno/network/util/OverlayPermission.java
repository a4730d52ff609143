package com.brimeno.network.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Permission to draw over other apps (needed from Android M on).
 */
public final class OverlayPermission {
    private static final OverlayPermission INSTANCE = new OverlayPermission();

    public static OverlayPermission getInstance() {
        return INSTANCE;
    }

    public boolean canDrawOverlays(Context context) {
        return !Utils.isAtLeastMarshmallow() || Settings.canDrawOverlays(context);
    }

    /** Opens the system page where the user allows it for this app. */
    public void requestPermission(Activity activity) {
        if (!Utils.isAtLeastMarshmallow()) {
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
