package com.google.android.gms.internal;

import kotlin.jvm.internal.Intrinsics;

/** Kotlin's Intrinsics. */
public final class u6e6u6dfu6e4u6e4 {
    public static void ﾠﾠ͏(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void ﾠ_(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
