package com.google.android.gms.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Permission to draw over other apps (needed from Android M on).
 */
public final class u1e6f {
    private static final u1e6f INSTANCE = new u1e6f();

    public static u1e6f ﾠ__3() {
        return INSTANCE;
    }

    public boolean ﾠ_͏_9(Context context) {
        return !u14b5.ﾠ͏__2() || Settings.canDrawOverlays(context);
    }

    /** Opens the system page where the user allows it for this app. */
    public void ﾠ_͏_8(Activity activity) {
        if (!u14b5.ﾠ͏__2()) {
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
