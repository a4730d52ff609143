// Stand-in for Facebook Audience Network's Ad, with the load configuration its ads take.
package com.facebook.ads;

public interface Ad {
    // Every load with it ends in onError (no fill).
    final class LoadConfig {
        private final AdListener listener;

        LoadConfig(AdListener listener) {
            this.listener = listener;
        }

        void noFill(Ad ad) {
            if (listener != null) listener.onError(ad, new AdError());
        }
    }

    final class LoadConfigBuilder {
        private AdListener listener;

        public LoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }
}
