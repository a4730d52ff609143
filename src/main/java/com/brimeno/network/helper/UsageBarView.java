/*
 * Draws a horizontal bar of four colored segments sized in proportion to four values. Callers pass
 * values one by one to addValue; the fourth call builds every rectangle and paint and requests a
 * redraw, onDraw paints them, and reset clears everything for a new set.
 */
package com.brimeno.network.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brimeno.network.R;

import java.util.ArrayList;
import java.util.List;

public class UsageBarView extends View {

    /**
     * Values added since the last reset, at most four; totalValue is their running sum and the
     * divisor for each segment width.
     */
    public List<Long> values;
    public long totalValue;
    public List<Paint> paints;
    public List<RectF> rects;

    public UsageBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UsageBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        totalValue = 0;
        values = new ArrayList<>();
        paints = new ArrayList<>();
        rects = new ArrayList<>();
    }

    public List<Paint> getPaints() {
        return paints;
    }

    public List<RectF> getRects() {
        return rects;
    }

    public long getTotalValue() {
        return totalValue;
    }

    public List<Long> getValues() {
        return values;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // addValue fills rects and paints together, so index i matches in both; before the fourth
        // value both are empty and nothing is drawn.
        for (int i = 0; i < rects.size(); i++) {
            RectF segment = rects.get(i);
            canvas.drawRect(segment, paints.get(i));
        }
    }

    // Once the fourth value arrives, builds one colored segment per value, sized by its share of the total.
    public void addValue(int width, int height, long value) {
        values.add(value);
        totalValue += value;

        if (values.size() == 4) {
            int[] colors = getContext().getResources().getIntArray(R.array.ac);
            float start = 0;

            for (int i = 0; i < 4; i++) {
                Paint paint = new Paint();
                paint.setColor(colors[i]);
                paints.add(paint);

                // Example: width 200 and values 10, 20, 30, 40 give total 100, so the segments
                // span 0–20, 20–60, 60–120 and 120–200.
                float length = width * ((1.0f * values.get(i)) / totalValue);
                float end = start + length;

                rects.add(new RectF(start, 0, end, height));
                start = end;
            }

            invalidate();
        } else if (values.size() > 4) {
            throw new RuntimeException("Cannot add more than 4 values");
        }
    }

    public void reset() {
        totalValue = 0;
        values.clear();
        rects.clear();
        paints.clear();
    }
}
