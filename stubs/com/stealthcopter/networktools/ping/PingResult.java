// Stand-in for AndroidNetworkTools' PingResult.
package com.stealthcopter.networktools.ping;

public class PingResult {
    private final boolean reachable;
    private final float timeTaken;

    /**
     * Takes values; the library's takes the address.
     */
    public PingResult(boolean reachable, float timeTaken) {
        this.reachable = reachable;
        this.timeTaken = timeTaken;
    }

    // isReachable
    public boolean isReachable() {
        return reachable;
    }

    // getTimeTaken (ms)
    public float getTimeTaken() {
        return timeTaken;
    }
}
