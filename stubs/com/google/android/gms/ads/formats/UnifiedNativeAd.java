// Stand-in for Google Mobile Ads' UnifiedNativeAd; the stand-in loader never delivers one.
package com.google.android.gms.ads.formats;


public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
