package com.google.android.gms.internal;

import com.brimeno.network.R;

// Set-B resource ids (R values), see RESOURCES.md §6.
public final class ah {
    public static final int ᵊ = R.id.tc;
    public static final int ذ = R.id.lan_refresh;
    public static final int ﺒ = R.id.lan_banner;
    public static final int ᑦ = R.id.lan_info;
    public static final int ˈ = R.id.lan_message;
    public static final int г = R.id.lan_status;
    public static final int ﭘ = R.id.lan_progress;
    public static final int ﺛ = R.id.lan_hosts;
    public static final int ﾠ__3 = R.id.lan_rescan;
    public static final int ȋ = R.id.lan_sort_ip;
    public static final int Ȉ = R.id.lan_sort_name;
    public static final int ɨ = R.id.lan_sort_vendor;
    public static final int ﾠ͏__2 = R.id.lan_oui_download;
    public static final int ﾠ___13 = R.id.c9;
    public static final int ڊ = R.id.rk;
    public static final int ı = R.id.il;
}
