/*
 * Immutable event wrapping a NetworkInfo exactly as the sender passed it; null is not rejected.
 */
package com.brimeno.network.event;

import android.net.NetworkInfo;

public class NetworkStateChanged {
    private final NetworkInfo networkInfo;

    public NetworkStateChanged(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public NetworkInfo getNetworkInfo() {
        return networkInfo;
    }
}
