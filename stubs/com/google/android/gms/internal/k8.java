// Stand-in for Google Mobile Ads' NativeAdOptions.
package com.google.android.gms.internal;

public class k8 {
    public static class uffa0_u34f {
        public uffa0_u34f setVideoOptions(x7 options) {
            return this;
        }

        public k8 build() {
            return new k8();
        }
    }
}
