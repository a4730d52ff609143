// Stand-in for Facebook Audience Network's InterstitialAd: every load reports no fill, so nothing is shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadConfig config) {
        config.noFill(this);
    }

    // Nothing is ever loaded, so there is nothing to show.
    public void show() {
    }

    public void destroy() {
    }
}
