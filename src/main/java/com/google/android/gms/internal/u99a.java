package com.google.android.gms.internal;

import android.graphics.Color;

public final class u99a {
    /** True when the colour is dark (perceived brightness below one half). */
    public static boolean ﾠ_͏_9(int color) {
        double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return brightness < 128;
    }
}
