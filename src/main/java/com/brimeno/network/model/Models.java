package com.brimeno.network.model;

import com.google.android.gms.internal.w41;
import com.google.android.gms.internal.x41;

public class Models {
    /**
     * Assigned once when the class loads and shared by every caller.
     */
    public static final w41 DEFAULT;
    static {
        x41 builder = new x41("default");
        builder.ﾠ_͏(Usage.$TYPE);
        DEFAULT = builder.ﾠ_͏_8();
    }
}
