// Stand-in for AndroidNetworkTools' PingResult.
package com.google.android.gms.internal;

public class u4e40 {
    private final boolean reachable;
    private final float timeTaken;

    public u4e40(boolean reachable, float timeTaken) {
        this.reachable = reachable;
        this.timeTaken = timeTaken;
    }

    // isReachable
    public boolean ﾠ_͏_8() {
        return reachable;
    }

    // getTimeTaken (ms)
    public float ﾠ_͏() {
        return timeTaken;
    }
}
