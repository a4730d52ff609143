// Stand-in for MPAndroidChart's LineDataSet: the entries and line style of one line.
package com.google.android.gms.internal;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ufb43 implements h {
    public enum uffa0_u34f { CUBIC_BEZIER }

    private final List<ufb38> entries;
    private final String label;
    private int color = 0xFF8CEAFF;
    private int fillColor = 0xFF8CEAFF;
    private float lineWidth = 1;
    private float cubicIntensity = 0.2f;
    private boolean drawCircles = true;
    private boolean drawValues = true;
    private boolean drawFilled;
    private uffa0_u34f mode;

    public ufb43(List<ufb38> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<>();
        this.label = label;
    }

    // setAxisDependency: the chart scales every set by its one value axis (left).
    public void ˮ(u30a5.uffa0_u34f axis) {
    }

    // setColor
    public void ۥ(int color) {
        this.color = color;
    }

    // setLineWidth (dp)
    public void ᔇ(float width) {
        lineWidth = width;
    }

    // setFillColor
    public void ᒽ(int color) {
        fillColor = color;
    }

    // setDrawCircles
    public void ᐠ(boolean draw) {
        drawCircles = draw;
    }

    // setDrawValues
    public void יּ(boolean draw) {
        drawValues = draw;
    }

    // setDrawFilled
    public void ᐪ(boolean draw) {
        drawFilled = draw;
    }

    // setDrawHighlightIndicators: the chart shows no highlight.
    public void ᗮ(boolean draw) {
    }

    // setMode
    public void ᴶ(uffa0_u34f mode) {
        this.mode = mode;
    }

    // setCubicIntensity
    public void ᔈ(float intensity) {
        cubicIntensity = intensity;
    }

    @Override
    public int ﾠ___12() {
        return entries.size();
    }

    @Override
    public ufb38 entry(int index) {
        return entries.get(index);
    }

    @Override
    public void add(ufb38 entry) {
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
            } else if (mode == uffa0_u34f.CUBIC_BEZIER) {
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
                canvas.drawText(u30a5.format(entries.get(i).y), p[2 * i], p[2 * i + 1] - 6 * dp, paint);
            }
        }
    }
}
