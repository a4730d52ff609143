// Stand-in for MPAndroidChart's XAxis: value labels, grid lines and axis line under the chart area.
package com.google.android.gms.internal;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class u3078 {
    private int textColor = Color.BLACK;
    private boolean drawGridLines = true;
    private boolean avoidFirstLastClipping;
    private boolean enabled = true;
    private boolean drawLabels = true;
    private boolean drawAxisLine = true;

    // setTextColor
    public void ﾠ__4(int color) {
        textColor = color;
    }

    // setDrawGridLines
    public void ˏ(boolean draw) {
        drawGridLines = draw;
    }

    // setAvoidFirstLastClipping
    public void ˈ(boolean avoid) {
        avoidFirstLastClipping = avoid;
    }

    // setEnabled
    public void ﾠ__3(boolean enabled) {
        this.enabled = enabled;
    }

    // setDrawLabels
    public void ᐝ(boolean draw) {
        drawLabels = draw;
    }

    // setDrawAxisLine
    public void ˎ(boolean draw) {
        drawAxisLine = draw;
    }

    public boolean labelsShown() {
        return enabled && drawLabels;
    }

    public void draw(Canvas canvas, Paint paint, RectF area, float x0, float x1) {
        if (!enabled) return;
        paint.setTextAlign(Paint.Align.CENTER);
        for (float v : u30a5.ticks(x0, x1)) {
            float x = area.left + (v - x0) / (x1 - x0) * area.width();
            if (drawGridLines) {
                paint.setColor(Color.GRAY);
                canvas.drawLine(x, area.top, x, area.bottom, paint);
            }
            if (drawLabels) {
                String text = u30a5.format(v);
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
