package com.brimeno.network.util;

import android.graphics.Color;

public final class ColorChecks {
    /** True when the colour is dark (perceived brightness below one half). */
    public static boolean isDarkColor(int color) {
        double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return brightness < 128;
    }
}
