// Stand-in for the app's Huawei (HMS) in-app purchase helper: purchases are unavailable, none is owned, nothing is granted.
package com.google.android.gms.internal;

import android.app.Activity;
import android.content.Intent;

public class uff46 {
    public static boolean ﾠ__6(Activity activity) {
        return false;
    }

    public static void ﾠ__4(Activity activity) {
    }

    public static void ﾠ_(Activity activity, String productId, int priceType) {
    }

    public static void ﾠﾠ(Activity activity) {
    }

    public static void ﾠ___8(Activity activity, Intent data) {
    }

    public static void ﾠ___6(Activity activity, Intent data) {
    }
}
