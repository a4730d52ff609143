package com.google.android.gms.internal;

import android.content.Context;
import android.content.Intent;

import com.brimeno.network.view.PermissionActivity;

public final class u1623 {
    /** Opens the permission screen (from a service, so in a new task). */
    public static void ﾠ_͏(Context context) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
