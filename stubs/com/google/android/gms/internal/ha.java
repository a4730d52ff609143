// Stand-in for AndroidNetworkTools' PingResult as held by a LAN host (no member is used).
package com.google.android.gms.internal;

public class ha {
}
