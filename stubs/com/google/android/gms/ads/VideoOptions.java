// Stand-in for Google Mobile Ads' VideoOptions.
package com.google.android.gms.ads;


public class VideoOptions {
    public static class Builder {
        /**
         * Ignores the flag.
         */
        public Builder setStartMuted(boolean muted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
