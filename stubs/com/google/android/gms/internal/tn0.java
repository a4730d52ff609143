// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings.
package com.google.android.gms.internal;

public class tn0 {
    public static class uffa0_u34f {
        // setMinimumFetchIntervalInSeconds: there is nothing to fetch.
        public uffa0_u34f ﾠ_͏_9(long seconds) {
            return this;
        }

        public tn0 ﾠ__() {
            return new tn0();
        }
    }
}
