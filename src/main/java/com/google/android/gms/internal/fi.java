package com.google.android.gms.internal;

import com.brimeno.network.R;

// Set-B resource ids (R values), see RESOURCES.md §6.
public final class fi {
    public static final int ﾠﾠ_ = R.string.lan_done;
    public static final int ﾠﾠ = R.string.lan_busy;
    public static final int ـ = R.string.lan_check_failed;
    public static final int ﹳ = R.string.lan_no_network_info;
    public static final int ᑊ = R.string.lan_scanning;
}
