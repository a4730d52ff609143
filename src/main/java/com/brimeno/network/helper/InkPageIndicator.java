/*
 * Custom view that draws one dot per ViewPager page. setViewPager registers it as a page-change
 * listener and copies the page count and current item. Scroll callbacks set a fractional position,
 * so the filled dot slides between dots. The measured size follows from the page count, the dot
 * radius and the gap.
 */
package com.brimeno.network.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * One dot per page; the selected page's dot is filled and glides along while the pager scrolls.
 */
public class InkPageIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * Sizes are given in dp and converted with the screen density; at density 2 the radius is 8px
     * and the gap between dot edges is 24px.
     */
    private final float radius, gap;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG), selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private float position;

    public InkPageIndicator(Context context) {
        this(context, null);
    }

    public InkPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 12 * density;
        dotPaint.setColor(0x80FFFFFF);
        selectedPaint.setColor(0xFFFFFFFF);
    }

    public void setViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(this);
        // The adapter count is read only once here, so later adapter changes need a call to
        // setPageCount.
        if (pager.getAdapter() != null) setPageCount(pager.getAdapter().getCount());
        position = pager.getCurrentItem();
        invalidate();
    }

    public void setPageCount(int count) {
        pageCount = count;
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int page, float offset, int offsetPixels) {
        // The position is fractional: page 1 at offset 0.5 gives 1.5, which draws the filled dot
        // halfway between the second and third dots.
        position = page + offset;
        invalidate();
    }

    @Override
    public void onPageSelected(int page) {
        position = page;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 3 pages at density 1 give a width of 3·8 + 2·12 = 48px plus padding; the
        // max keeps zero pages from producing a negative gap.
        int width = (int) (pageCount * 2 * radius + Math.max(pageCount - 1, 0) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount <= 0) return;
        float step = 2 * radius + gap;
        // Centers the row of dots, which is pageCount·step − gap wide; left is the first dot's
        // center. For example, a width of 100 with 3 pages at density 1 gives step 20, a row of
        // 48, and left = 26 + 4 = 30, so the centers sit at 30, 50 and 70.
        float left = (getWidth() - (pageCount * step - gap)) / 2f + radius, y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) canvas.drawCircle(left + i * step, y, radius, dotPaint);
        // Pages past the last dot (e.g. a closing page) keep the last dot selected.
        canvas.drawCircle(left + Math.min(position, pageCount - 1) * step, y, radius, selectedPaint);
    }
}
