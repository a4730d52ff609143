package com.brimeno.network.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

public final class ScreenUtils {
    /** Floating window position in pixels from the saved percentages of the screen size. */
    public static int[] getFloatingWindowPosition(Context context, SharedPreferences preferences) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float x = preferences.getFloat("floating_pos_x_percentage", 0f);
        float y = preferences.getFloat("floating_pos_y_percentage", 0f);
        return new int[]{Math.round(x * metrics.widthPixels / 100f), Math.round(y * metrics.heightPixels / 100f)};
    }

    /** Status bar height in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
