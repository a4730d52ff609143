// Stand-in for Google Mobile Ads' MobileAds: initialisation completes at once.
package com.google.android.gms.internal;

import android.content.Context;

public class o7 {
    public static void initialize(Context context, f9 listener) {
        if (listener != null) listener.onInitializationComplete(new e9());
    }
}
