// Stand-in for AndroidNetworkTools' Ping: measures whether an address answers and how long it takes.
package com.google.android.gms.internal;

import java.io.IOException;
import java.net.InetAddress;

public class u30c3 {
    private final InetAddress address;
    private int timeOutMillis = 1000;
    private int times = 1;

    private u30c3(InetAddress address) {
        this.address = address;
    }

    // onAddress
    public static u30c3 ﾠ_͏_8(InetAddress address) {
        return new u30c3(address);
    }

    // setTimeOutMillis
    public u30c3 ﾠ_͏_9(int timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    // setTimes
    public u30c3 ﾠ_(int times) {
        this.times = times;
        return this;
    }

    // doPing (blocking): reachable when any attempt is answered; the time is the mean of the answered ones.
    public u4e40 ﾠ_͏() {
        int answered = 0;
        float totalMillis = 0;
        for (int i = 0; i < times; i++) {
            long start = System.nanoTime();
            try {
                if (!address.isReachable(timeOutMillis)) continue;
            } catch (IOException e) {
                continue;
            }
            answered++;
            totalMillis += (System.nanoTime() - start) / 1e6f;
        }
        return new u4e40(answered > 0, answered > 0 ? totalMillis / answered : 0);
    }
}
