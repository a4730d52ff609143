// Stand-in for MPAndroidChart's ILineDataSet: what the chart needs of a line data set.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    // getEntryCount
    int getEntryCount();

    Entry entry(int index);

    void add(Entry entry);

    String label();

    int color();

    // Draws the set into area, where x0..x1 and y0..y1 are the shown value ranges.
    void draw(Canvas canvas, Paint paint, RectF area, float x0, float x1, float y0, float y1, int valueTextColor);
}
