package com.google.android.gms.internal;

import com.brimeno.network.R;

// Set-B resource ids (R values), see RESOURCES.md §6.
public final class uh {
    public static final int ﾠﾠ͏ = R.layout.lan_scan;
    public static final int ﾠ__6 = R.layout.permission_location;
}
