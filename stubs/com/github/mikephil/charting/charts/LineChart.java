// Stand-in for MPAndroidChart's LineChart: a view that keeps its line data, axes and legend and draws the lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends ViewGroup {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF area = new RectF();
    private ChartData<ILineDataSet> data;
    private String description;
    private boolean drawGridBackground = true;
    private boolean autoScale;
    private float visibleXRange = Float.MAX_VALUE;
    private float viewX = -Float.MAX_VALUE;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    // The view has no touch gestures (highlight, drag, zoom), so these four change nothing.
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
        invalidate();
    }

    public void setData(ChartData<ILineDataSet> data) {
        this.data = data;
        invalidate();
    }

    public ChartData<ILineDataSet> getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRange = range;
        invalidate();
    }

    // Scales the value axis to the entries in view.
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScale = enabled;
        invalidate();
    }

    // notifyDataSetChanged: ranges are worked out from the data on every draw.
    public void notifyDataSetChanged() {
        // Here this redraws at once; in MPAndroidChart, notifyDataSetChanged only recalculates,
        // and the caller must still call invalidate.
        invalidate();
    }

    // moveViewToX: x becomes the first shown value, as far as the data reaches.
    public void moveViewToX(float x) {
        viewX = x;
        invalidate();
    }

    /**
     * Children are never laid out in this stub, while MPAndroidChart's Chart lays each child out
     * over the whole chart.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With null or empty data this stub draws nothing, while MPAndroidChart draws its no-data
        // text when the data is null.
        if (data == null || data.getEntryCount() == 0) return;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        for (ILineDataSet set : data.sets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                minX = Math.min(minX, set.entry(i).x);
                maxX = Math.max(maxX, set.entry(i).x);
            }
        }
        float range = Math.min(visibleXRange, maxX - minX);
        float x0 = Math.max(minX, Math.min(viewX, maxX - range));
        float x1 = range > 0 ? x0 + range : x0 + 1;
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : data.sets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.entry(i);
                if (autoScale && (e.x < x0 || e.x > x1)) continue;
                minY = Math.min(minY, e.y);
                maxY = Math.max(maxY, e.y);
            }
        }
        if (minY > maxY) minY = maxY = 0;
        float[] y = axisLeft.range(minY, maxY);

        float dp = getResources().getDisplayMetrics().density, line = paint.getTextSize() * 1.5f;
        area.set(getPaddingLeft(), getPaddingTop() + line / 2,
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - line);
        if (xAxis.labelsShown()) area.bottom -= line;
        area.left += axisLeft.width(paint, y[0], y[1]);
        area.right -= axisRight.width(paint, y[0], y[1]);
        if (area.width() <= 0 || area.height() <= 0) return;

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dp);
        if (drawGridBackground) {
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(area, paint);
        }
        xAxis.draw(canvas, paint, area, x0, x1);
        axisLeft.draw(canvas, paint, area, y[0], y[1], false);
        axisRight.draw(canvas, paint, area, y[0], y[1], true);
        canvas.save();
        canvas.clipRect(area);
        for (ILineDataSet set : data.sets()) set.draw(canvas, paint, area, x0, x1, y[0], y[1], data.valueTextColor());
        canvas.restore();
        legend.draw(canvas, paint, data.sets(), getPaddingLeft(), getHeight() - getPaddingBottom() - line / 3);
        if (description != null) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, area.right, area.bottom - 2 * dp, paint);
        }
    }
}
