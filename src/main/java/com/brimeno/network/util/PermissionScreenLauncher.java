package com.brimeno.network.util;

import android.content.Context;
import android.content.Intent;

import com.brimeno.network.view.PermissionActivity;

public final class PermissionScreenLauncher {
    /** Opens the permission screen (from a service, so in a new task). */
    public static void open(Context context) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
