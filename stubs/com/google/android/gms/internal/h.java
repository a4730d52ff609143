// Stand-in for MPAndroidChart's ILineDataSet: what the chart needs of a line data set.
package com.google.android.gms.internal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public interface h {
    // getEntryCount
    int ﾠ___12();

    ufb38 entry(int index);

    void add(ufb38 entry);

    String label();

    int color();

    // Draws the set into area, where x0..x1 and y0..y1 are the shown value ranges.
    void draw(Canvas canvas, Paint paint, RectF area, float x0, float x1, float y0, float y1, int valueTextColor);
}
