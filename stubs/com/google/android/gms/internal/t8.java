// Stand-in for Google Mobile Ads' UnifiedNativeAd; the stand-in loader never delivers one.
package com.google.android.gms.internal;

public abstract class t8 {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public interface Listener {
        void onUnifiedNativeAdLoaded(t8 ad);
    }
}
