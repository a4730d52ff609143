// Stand-in for MPAndroidChart's YAxis: value labels, grid lines and axis line beside the chart area.
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class YAxis {
    /**
     * Only LEFT exists here, while MPAndroidChart also has RIGHT.
     */
    public enum AxisDependency { LEFT }

    private int textColor = Color.BLACK;
    private int gridColor = Color.GRAY;
    private float spaceTop = 10;
    private float minimum = Float.NaN;
    private ValueFormatter formatter;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean enabled = true;

    // setTextColor
    public void setTextColor(int color) {
        textColor = color;
    }

    // setSpaceTop (percent of the range)
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    // setValueFormatter
    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    // setAxisMinimum
    public void setAxisMinimum(float minimum) {
        this.minimum = minimum;
    }

    // setDrawGridLines
    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    // setGridColor
    public void setGridColor(int color) {
        gridColor = color;
    }

    // setDrawAxisLine
    public void setDrawAxisLine(boolean draw) {
        drawAxisLine = draw;
    }

    // setEnabled
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // The shown range for values from min to max: the set minimum, and spaceTop percent above the top.
    public float[] range(float min, float max) {
        if (!Float.isNaN(minimum)) min = minimum;
        if (max <= min) max = min + 1;
        // No space is added below the minimum here, while MPAndroidChart's YAxis also keeps 10
        // percent of the range below unless a minimum is set.
        return new float[]{min, max + (max - min) * spaceTop / 100};
    }

    public float width(Paint paint, float min, float max) {
        if (!enabled) return 0;
        float width = 0;
        for (float v : ticks(min, max)) width = Math.max(width, paint.measureText(label(v)));
        return width + 8 * Resources.getSystem().getDisplayMetrics().density;
    }

    public void draw(Canvas canvas, Paint paint, RectF area, float min, float max, boolean right) {
        if (!enabled) return;
        float gap = 4 * Resources.getSystem().getDisplayMetrics().density;
        paint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
        for (float v : ticks(min, max)) {
            float y = area.bottom - (v - min) / (max - min) * area.height();
            if (drawGridLines) {
                paint.setColor(gridColor);
                canvas.drawLine(area.left, y, area.right, y, paint);
            }
            paint.setColor(textColor);
            canvas.drawText(label(v), right ? area.right + gap : area.left - gap, y + paint.getTextSize() / 3, paint);
        }
        if (drawAxisLine) {
            paint.setColor(Color.GRAY);
            float x = right ? area.right : area.left;
            canvas.drawLine(x, area.top, x, area.bottom, paint);
        }
    }

    private String label(float value) {
        return formatter != null ? formatter.getFormattedValue(value) : format(value);
    }

    public static String format(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    // About five round values (1, 2 or 5 times a power of ten apart) from min to max.
    static List<Float> ticks(float min, float max) {
        double raw = (max - min) / 5.0, magnitude = Math.pow(10, Math.floor(Math.log10(raw))), n = raw / magnitude;
        double step = (n > 5 ? 10 : n > 2 ? 5 : n > 1 ? 2 : 1) * magnitude;
        List<Float> ticks = new ArrayList<>();
        for (double v = Math.ceil(min / step) * step; v <= max + step / 1000; v += step) ticks.add((float) v);
        return ticks;
    }
}
