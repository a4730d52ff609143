// Stand-in for MPAndroidChart's Legend: one form and label per data set, drawn in a row.
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class Legend {
    /**
     * Only LINE exists here, while MPAndroidChart's LegendForm also has NONE, EMPTY, DEFAULT,
     * SQUARE and CIRCLE. A form left unset draws a square in this stub.
     */
    public enum LegendForm { LINE }

    private LegendForm form;
    private int textColor = Color.BLACK;

    // setForm
    public void setForm(LegendForm form) {
        this.form = form;
    }

    // setTextColor
    public void setTextColor(int color) {
        textColor = color;
    }

    // Draws the legend with its text baseline at y.
    public void draw(Canvas canvas, Paint paint, List<? extends ILineDataSet> sets, float x, float y) {
        float size = paint.getTextSize(), dp = Resources.getSystem().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.LEFT);
        for (ILineDataSet set : sets) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.color());
            float middle = y - size / 3;
            if (form == LegendForm.LINE) {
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
