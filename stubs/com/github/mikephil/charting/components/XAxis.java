// Stand-in for MPAndroidChart's XAxis: value labels, grid lines and axis line under the chart area.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class XAxis {
    private int textColor = Color.BLACK;
    private boolean drawGridLines = true;
    private boolean avoidFirstLastClipping;
    private boolean enabled = true;
    private boolean drawLabels = true;
    private boolean drawAxisLine = true;

    // setTextColor
    public void setTextColor(int color) {
        textColor = color;
    }

    // setDrawGridLines
    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    // setAvoidFirstLastClipping
    public void setAvoidFirstLastClipping(boolean avoid) {
        avoidFirstLastClipping = avoid;
    }

    // setEnabled
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // setDrawLabels
    public void setDrawLabels(boolean draw) {
        drawLabels = draw;
    }

    // setDrawAxisLine
    public void setDrawAxisLine(boolean draw) {
        drawAxisLine = draw;
    }

    public boolean labelsShown() {
        return enabled && drawLabels;
    }

    /**
     * Labels always go under the area in this stub, while MPAndroidChart's XAxis defaults to the
     * top position and has setPosition to move them.
     */
    public void draw(Canvas canvas, Paint paint, RectF area, float x0, float x1) {
        if (!enabled) return;
        paint.setTextAlign(Paint.Align.CENTER);
        for (float v : YAxis.ticks(x0, x1)) {
            float x = area.left + (v - x0) / (x1 - x0) * area.width();
            if (drawGridLines) {
                paint.setColor(Color.GRAY);
                canvas.drawLine(x, area.top, x, area.bottom, paint);
            }
            if (drawLabels) {
                String text = YAxis.format(v);
                float half = paint.measureText(text) / 2;
                if (avoidFirstLastClipping) x = Math.max(area.left + half, Math.min(x, area.right - half));
                paint.setColor(textColor);
                canvas.drawText(text, x, area.bottom + paint.getTextSize() * 1.2f, paint);
            }
        }
        if (drawAxisLine) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
        }
    }
}
