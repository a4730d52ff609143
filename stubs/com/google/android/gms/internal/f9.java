// Stand-in for Google Mobile Ads' OnInitializationCompleteListener.
package com.google.android.gms.internal;

public interface f9 {
    void onInitializationComplete(e9 status);
}
