// Stand-in for MPAndroidChart's LineDataSet: the entries and line style of one line.
package com.github.mikephil.charting.data;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode { CUBIC_BEZIER }

    private final List<Entry> entries;
    private final String label;
    private int color = 0xFF8CEAFF;
    private int fillColor = 0xFF8CEAFF;
    private float lineWidth = 1;
    private float cubicIntensity = 0.2f;
    private boolean drawCircles = true;
    private boolean drawValues = true;
    private boolean drawFilled;
    private Mode mode;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<>();
        this.label = label;
    }

    // setAxisDependency: the chart scales every set by its one value axis (left).
    public void setAxisDependency(YAxis.AxisDependency axis) {
    }

    // setColor
    public void setColor(int color) {
        this.color = color;
    }

    // setLineWidth (dp)
    public void setLineWidth(float width) {
        // Stores the dp value as given, and draw scales it by density; MPAndroidChart clamps it
        // and converts it to pixels here.
        lineWidth = width;
    }

    // setFillColor
    public void setFillColor(int color) {
        fillColor = color;
    }

    // setDrawCircles
    public void setDrawCircles(boolean draw) {
        drawCircles = draw;
    }

    // setDrawValues
    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }

    // setDrawFilled
    public void setDrawFilled(boolean draw) {
        drawFilled = draw;
    }

    // setDrawHighlightIndicators: the chart shows no highlight.
    public void setDrawHighlightIndicators(boolean draw) {
    }

    // setMode
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    // setCubicIntensity
    public void setCubicIntensity(float intensity) {
        // Stores any value, unlike MPAndroidChart, which clamps the intensity to 0.05..1.
        cubicIntensity = intensity;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry entry(int index) {
        return entries.get(index);
    }

    @Override
    public void add(Entry entry) {
        entries.add(entry);
    }

    @Override
    public String label() {
        return label;
    }

    @Override
    public int color() {
        return color;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, RectF area, float x0, float x1, float y0, float y1, int valueTextColor) {
        if (entries.isEmpty()) return;
        float dp = Resources.getSystem().getDisplayMetrics().density;
        float[] p = new float[entries.size() * 2];
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            float x = area.left + (entries.get(i).x - x0) / (x1 - x0) * area.width();
            float y = area.bottom - (entries.get(i).y - y0) / (y1 - y0) * area.height();
            if (i == 0) {
                path.moveTo(x, y);
            } else if (mode == Mode.CUBIC_BEZIER) {
                float d = (x - p[2 * i - 2]) * cubicIntensity;
                path.cubicTo(p[2 * i - 2] + d, p[2 * i - 1], x - d, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            p[2 * i] = x;
            p[2 * i + 1] = y;
        }
        if (drawFilled) {
            Path fill = new Path(path);
            fill.lineTo(p[p.length - 2], area.bottom);
            fill.lineTo(p[0], area.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth * dp);
        paint.setColor(color);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            if (drawCircles) {
                paint.setColor(color);
                canvas.drawCircle(p[2 * i], p[2 * i + 1], 4 * dp, paint);
            }
            if (drawValues) {
                paint.setColor(valueTextColor);
                canvas.drawText(YAxis.format(entries.get(i).y), p[2 * i], p[2 * i + 1] - 6 * dp, paint);
            }
        }
    }
}
