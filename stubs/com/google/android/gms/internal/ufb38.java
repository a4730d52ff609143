// Stand-in for MPAndroidChart's Entry: one point of a data set.
package com.google.android.gms.internal;

public class ufb38 {
    public final float x;
    public final float y;

    public ufb38(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
