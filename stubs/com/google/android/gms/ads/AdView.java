// Stand-in for Google Mobile Ads' banner AdView: a view that never receives an ad (no fill).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // No fill: the view stays empty.
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
        removeAllViews();
    }
}
