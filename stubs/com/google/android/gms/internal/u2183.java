// Stand-in for MPAndroidChart's Legend: one form and label per data set, drawn in a row.
package com.google.android.gms.internal;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

public class u2183 {
    public enum uffa0__ { LINE }

    private uffa0__ form;
    private int textColor = Color.BLACK;

    // setForm
    public void ᐝ(uffa0__ form) {
        this.form = form;
    }

    // setTextColor
    public void ﾠ__4(int color) {
        textColor = color;
    }

    // Draws the legend with its text baseline at y.
    public void draw(Canvas canvas, Paint paint, List<? extends h> sets, float x, float y) {
        float size = paint.getTextSize(), dp = Resources.getSystem().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.LEFT);
        for (h set : sets) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.color());
            float middle = y - size / 3;
            if (form == uffa0__.LINE) {
                paint.setStrokeWidth(3 * dp);
                canvas.drawLine(x, middle, x + size, middle, paint);
            } else {
                canvas.drawRect(x, middle - size / 2, x + size, middle + size / 2, paint);
            }
            x += size + 4 * dp;
            if (set.label() == null) continue;
            paint.setColor(textColor);
            canvas.drawText(set.label(), x, y, paint);
            x += paint.measureText(set.label()) + 12 * dp;
        }
    }
}
