// Stand-in for Google Mobile Ads' AdRequest as built by its Builder.
package com.google.android.gms.internal;

import com.google.android.gms.ads.AdRequest;

public class d7 extends AdRequest {
    public static class uffa0_u34f {
        public d7 build() {
            return new d7();
        }
    }
}
