// Stand-in for Google Mobile Ads' legacy InterstitialAd: every load fails with no fill.
package com.google.android.gms.internal;

import android.content.Context;

public class k7 {
    private b7 listener;

    public k7(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(b7 listener) {
        this.listener = listener;
    }

    public void loadAd(d7 request) {
        if (listener != null) listener.onAdFailedToLoad(new l7());
    }

    // Nothing is ever loaded, so there is nothing to show.
    public void show() {
    }
}
