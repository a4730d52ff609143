package com.google.android.gms.internal;

import android.app.Activity;

/**
 * Built by MainActivity with a key and a count (10). What it shows is not visible in the code, so
 * it does nothing.
 */
public class u67a {
    public u67a(Activity activity, String key) {
    }

    public void ﾠ___6(int count) {
    }
}
