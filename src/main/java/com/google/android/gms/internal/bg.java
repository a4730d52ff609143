package com.google.android.gms.internal;

import com.brimeno.network.R;

// Set-B resource ids (R values), see RESOURCES.md §6.
public final class bg {
    public static final int ﾠ͏__2 = R.color.lan_snackbar;
}
