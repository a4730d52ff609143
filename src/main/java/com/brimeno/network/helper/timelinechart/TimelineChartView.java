/*
 * Turns cursor rows into items and draws each item as a group of vertical bars on a horizontally
 * scrolled strip, with a fixed centre line under the current fractional position. Drags change
 * position directly. Flings and snaps run through an OverScroller in pixels (position times
 * itemWidth), which computeScroll turns back into position. Every change goes through setPosition,
 * which clamps the value and tells selection listeners when the rounded index changes. When a
 * touch or scroll ends between items, the cursor snaps to the nearest whole index, and bar heights
 * are scaled against the largest value in the data.
 */
package com.brimeno.network.helper.timelinechart;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Day-by-day bar chart: one column per cursor row (column 0 the day's timestamp in ms, columns 1.. the series),
 * scrolled horizontally; the column under the centre cursor is the selected item.
 */
public class TimelineChartView extends View {
    public interface OnSelectedItemChangedListener {
        void onSelectedItemChanged(Item item, boolean animate);

        void onNothingSelected();
    }

    public interface OnColorPaletteChangedListener {
        void onColorPaletteChanged(int[] palette);
    }

    public interface OnClickItemListener {
        /** {@code series}: index of the bar tapped, -1 beside the bars. */
        void onClickItem(Item item, int series);
    }

    public static class Item {
        public long timestamp;
        public double[] series;
    }

    private final List<Item> items = new ArrayList<>();
    private final List<OnSelectedItemChangedListener> selectionListeners = new ArrayList<>();
    private final List<OnColorPaletteChangedListener> paletteListeners = new ArrayList<>();
    private OnClickItemListener clickListener;
    /**
     * Holds one colour per series. Its length is the series count that drawing and tap hit-testing
     * use, so it must match each item's series length after setData.
     */
    private int[] palette = new int[0];
    /**
     * The largest series value over all items; when it is 0 (no rows or all zeros), every bar gets
     * height 0.
     */
    private double max;
    /** Item index under the cursor, fractional while scrolling. */
    private float position;
    /**
     * The rounded index last reported to listeners, reset to -1 by setData. Comparing against it
     * stops listeners from firing on every pixel of a scroll.
     */
    private int selected = -1;
    private boolean animateCursor = true;
    /**
     * itemWidth is 28dp per item, and footerHeight is twice the label text size, kept free at the
     * bottom for day numbers.
     */
    private final float itemWidth, footerHeight;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG), footerPaint = new Paint(Paint.ANTI_ALIAS_FLAG), cursorPaint = new Paint();
    private final OverScroller scroller;
    private final GestureDetector gestures;
    /**
     * Reused in onDraw to get the day of month of each timestamp in the default time zone.
     */
    private final Calendar day = Calendar.getInstance();

    public TimelineChartView(Context context) {
        this(context, null);
    }

    public TimelineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemWidth = 28 * density;
        footerPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        footerPaint.setTextAlign(Paint.Align.CENTER);
        footerHeight = footerPaint.getTextSize() * 2;
        cursorPaint.setStrokeWidth(density);
        setFooterLabelColor(Color.GRAY);
        scroller = new OverScroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling or snap, so a drag starts from where the
                // cursor is shown.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // For a mostly horizontal drag, the parent is told not to intercept the gesture.
                if (Math.abs(dx) > Math.abs(dy)) getParent().requestDisallowInterceptTouchEvent(true);
                // dx is the pixels scrolled since the last event, positive when the finger moves
                // left; at itemWidth 28 a 56-pixel drag moves the cursor two items forward.
                setPosition(position + dx / itemWidth);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // The fling runs in pixels from position times itemWidth, bounded by 0 and the
                // last item's offset. vx is negated so that a leftward swipe moves toward later
                // items.
                scroller.fling((int) (position * itemWidth), 0, (int) -vx, 0, 0, (int) (Math.max(items.size() - 1, 0) * itemWidth), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // offset is the tapped place in items; with position 5 and itemWidth 28, a tap 35
                // pixels right of centre gives 6.25, which rounds to item 6.
                float offset = (e.getX() - getWidth() / 2f) / itemWidth + position;
                int index = Math.round(offset);
                if (index < 0 || index >= items.size()) return false;
                moveTo(index);
                // The bars span -0.4 to +0.4 of an item around its centre, each 0.8/palette.length
                // wide, and adding 0.4 moves that span to start at 0. With two series, offset 6.25
                // on item 6 gives 0.65/0.4 = 1.625, series 1; results outside the bars become -1.
                int series = (int) Math.floor((offset - index + 0.4f) / (0.8f / palette.length));
                if (clickListener != null)
                    clickListener.onClickItem(items.get(index), series >= 0 && series < palette.length ? series : -1);
                return true;
            }
        });
    }

    public void setFooterLabelColor(int color) {
        footerPaint.setColor(color);
        // The cursor line uses the label colour at half alpha.
        cursorPaint.setColor(ColorUtils.setAlphaComponent(color, 128));
        invalidate();
    }

    /** Whether scrollTo and snapping move the cursor smoothly. */
    public void setAnimateCursorTransition(boolean animate) {
        animateCursor = animate;
    }

    public void addOnSelectedItemChangedListener(OnSelectedItemChangedListener listener) {
        selectionListeners.add(listener);
    }

    public void addOnColorPaletteChangedListener(OnColorPaletteChangedListener listener) {
        paletteListeners.add(listener);
        // A listener added after data is loaded gets the current palette at once.
        if (palette.length > 0) listener.onColorPaletteChanged(palette);
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        clickListener = listener;
    }

    /** Reads (and closes) the cursor, reports the series colours and selects the last day. */
    public void setData(Cursor cursor) {
        items.clear();
        max = 0;
        // Column 0 holds the timestamp, so every other column is a series; a one-column cursor
        // gives items with no series.
        int series = cursor.getColumnCount() - 1;
        // Moving to -1 first makes the loop read from the first row, even if the cursor was
        // already moved.
        for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
            Item item = new Item();
            item.timestamp = cursor.getLong(0);
            item.series = new double[series];
            for (int i = 0; i < series; i++) {
                item.series[i] = cursor.getDouble(i + 1);
                max = Math.max(max, item.series[i]);
            }
            items.add(item);
        }
        cursor.close();
        // The palette is rebuilt only when the series count changes, so reloading data of the same
        // shape keeps the colours and does not notify listeners.
        if (palette.length != series) {
            TypedValue value = new TypedValue();
            // The base colour is the theme's colorAccent when it resolves to a colour int;
            // otherwise a fixed blue is used.
            int base = getContext().getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true)
                    && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT ? value.data : 0xFF2196F3;
            palette = new int[series];
            // Series i is blended toward white by 0.45*i/(series-1), so three series get shares 0,
            // 0.225 and 0.45. The max with 1 keeps a single series from dividing by zero.
            for (int i = 0; i < series; i++) palette[i] = ColorUtils.blendARGB(base, Color.WHITE, 0.45f * i / Math.max(series - 1, 1));
            for (OnColorPaletteChangedListener l : paletteListeners) l.onColorPaletteChanged(palette);
        }
        scroller.forceFinished(true);
        // Resetting the index makes the setPosition call below always report the last item, even
        // when that index equals the old selection.
        selected = -1;
        if (items.isEmpty()) {
            position = 0;
            for (OnSelectedItemChangedListener l : selectionListeners) l.onNothingSelected();
        } else {
            setPosition(items.size() - 1);
        }
        invalidate();
    }

    /** Moves the cursor to the day of the timestamp (the nearest day shown). */
    public void scrollTo(long timestamp) {
        // Finds the item with the smallest absolute time difference; on a tie the earlier item is
        // kept, and with no items nothing moves.
        int best = -1;
        for (int i = 0; i < items.size(); i++) {
            if (best < 0 || Math.abs(items.get(i).timestamp - timestamp) < Math.abs(items.get(best).timestamp - timestamp)) best = i;
        }
        if (best >= 0) moveTo(best);
    }

    private void moveTo(int index) {
        if (animateCursor) {
            // startScroll works in whole pixels, so the index is converted through itemWidth and
            // animated over 250 ms.
            int from = (int) (position * itemWidth);
            scroller.startScroll(from, 0, (int) (index * itemWidth) - from, 0, 250);
            postInvalidateOnAnimation();
        } else {
            scroller.forceFinished(true);
            setPosition(index);
        }
    }

    private void setPosition(float p) {
        // Clamped to 0 through size-1. With no items the upper bound is -1 and the max gives 0,
        // and the index check below then skips the report.
        position = Math.max(0, Math.min(p, items.size() - 1));
        int index = Math.round(position);
        if (index != selected && index < items.size()) {
            selected = index;
            // animate is true while the scroller is still running, so listeners can tell a passing
            // item from a settled one.
            for (OnSelectedItemChangedListener l : selectionListeners) l.onSelectedItemChanged(items.get(index), !scroller.isFinished());
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Turns the scroller's current pixel offset back into a fractional position on each
            // animation frame.
            setPosition(scroller.getCurrX() / itemWidth);
            if (!scroller.isFinished()) postInvalidateOnAnimation();
            else if (position != Math.round(position)) moveTo(Math.round(position));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        // When the finger lifts with no fling running, this snaps to the nearest item; if a fling
        // is running, computeScroll snaps once it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()
                && !items.isEmpty() && position != Math.round(position)) {
            moveTo(Math.round(position));
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the layout spec, and height asks for 180dp unless the parent constrains
        // it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (180 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // chart is the bar area's height, from the top padding down to the footer.
        float centre = getWidth() / 2f, bottom = getHeight() - footerHeight, chart = bottom - getPaddingTop();
        // Only items within half the view width of the cursor, plus one item on each side, are
        // drawn.
        int first = Math.max(0, (int) Math.floor(position - centre / itemWidth) - 1);
        int last = Math.min(items.size() - 1, (int) Math.ceil(position + centre / itemWidth) + 1);
        for (int i = first; i <= last; i++) {
            Item item = items.get(i);
            // x is the item's centre: the view centre plus the item's distance from position in
            // item widths.
            float x = centre + (i - position) * itemWidth, barWidth = itemWidth * 0.8f / palette.length;
            for (int s = 0; s < palette.length; s++) {
                barPaint.setColor(palette[s]);
                barPaint.setAlpha(i == selected ? 255 : 120);
                float left = x - itemWidth * 0.4f + s * barWidth;
                // Heights are proportional to max, so a value of half the max fills half the chart
                // height.
                float height = max > 0 ? (float) (item.series[s] / max * chart) : 0;
                // The one-pixel inset on each side leaves a gap between neighbouring bars.
                canvas.drawRect(left + 1, bottom - height, left + barWidth - 1, bottom, barPaint);
            }
            day.setTimeInMillis(item.timestamp);
            // The day of month is centred under the item, with its baseline a third of the footer
            // height above the bottom edge.
            canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), x, getHeight() - footerHeight / 3, footerPaint);
        }
        canvas.drawLine(centre, getPaddingTop(), centre, bottom, cursorPaint);
    }
}
