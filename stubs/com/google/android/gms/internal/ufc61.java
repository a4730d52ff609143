// Stand-in for MPAndroidChart's ValueFormatter.
package com.google.android.gms.internal;

public abstract class ufc61 {
    // getFormattedValue
    public abstract String ﾠ_͏_9(float value);
}
