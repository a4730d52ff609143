package com.google.android.gms.internal;

import kotlin.text.StringsKt;

/** Kotlin's StringsKt. */
public final class t00 {
    /** indexOf with Kotlin's default-argument mask: bit 2 defaults startIndex to 0, bit 4 ignoreCase to false. */
    public static int ﾠﾠ__2(CharSequence text, char c, int startIndex, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.indexOf(text, c, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) == 0 && ignoreCase);
    }
}
