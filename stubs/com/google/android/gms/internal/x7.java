// Stand-in for Google Mobile Ads' VideoOptions.
package com.google.android.gms.internal;

public class x7 {
    public static class uffa0_u34f {
        public uffa0_u34f setStartMuted(boolean muted) {
            return this;
        }

        public x7 build() {
            return new x7();
        }
    }
}
