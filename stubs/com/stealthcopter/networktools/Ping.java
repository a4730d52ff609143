// Stand-in for AndroidNetworkTools' Ping: measures whether an address answers and how long it takes.
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.ping.PingResult;

import java.io.IOException;
import java.net.InetAddress;

public class Ping {
    private final InetAddress address;
    private int timeOutMillis = 1000;
    private int times = 1;

    private Ping(InetAddress address) {
        this.address = address;
    }

    // onAddress
    public static Ping onAddress(InetAddress address) {
        return new Ping(address);
    }

    // setTimeOutMillis
    public Ping setTimeOutMillis(int timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    // setTimes
    public Ping setTimes(int times) {
        this.times = times;
        return this;
    }

    // doPing (blocking): reachable when any attempt is answered; the time is the mean of the answered ones.
    public PingResult doPing() {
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
        return new PingResult(answered > 0, answered > 0 ? totalMillis / answered : 0);
    }
}
