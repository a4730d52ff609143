// Stand-in for Google Mobile Ads' AdLoader: every load fails with no fill.
package com.google.android.gms.internal;

import android.content.Context;

public class c7 {
    private final b7 listener;

    c7(b7 listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return false;
    }

    public void loadAd(d7 request) {
        if (listener != null) listener.onAdFailedToLoad(new l7());
    }

    public static class uffa0_u34f {
        private b7 listener;

        public uffa0_u34f(Context context, String adUnitId) {
        }

        public uffa0_u34f forUnifiedNativeAd(t8.Listener listener) {
            return this;
        }

        public uffa0_u34f withNativeAdOptions(k8 options) {
            return this;
        }

        public uffa0_u34f withAdListener(b7 listener) {
            this.listener = listener;
            return this;
        }

        public c7 build() {
            return new c7(listener);
        }
    }
}
