// Stand-in for Google Mobile Ads' AdListener.
package com.google.android.gms.internal;

public abstract class b7 {
    public void onAdFailedToLoad(l7 error) {
    }

    public void onAdLoaded() {
    }
}
