package com.google.android.gms.internal;

import com.brimeno.network.R;

// Set-B resource ids (R values), see RESOURCES.md §6.
public final class bi {
    public static final int ﾠ_͏_12 = R.menu.lan_scan;
}
