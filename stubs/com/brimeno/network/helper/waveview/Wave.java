// Stand-in for the wave widget's wave view: two moving sine waves, the back one behind the front one.
package com.brimeno.network.helper.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Wave extends View {
    private final Paint front = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int frontColor;
    private int backColor;
    private int speed;
    private int density;

    public Wave(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // speed: half-waves per second; amplitude: wave height in steps of 6 dp; density: waves across the width.
    public void initializeWaveSize(int speed, int amplitude, int density) {
        this.speed = speed;
        this.density = density;
        int height = Math.round(2 * amplitude * 6 * getResources().getDisplayMetrics().density);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void setAboveWaveColor(int color) {
        frontColor = color;
    }

    public void setBlowWaveColor(int color) {
        backColor = color;
    }

    // Builds the two paints from the colours.
    public void initializePainters() {
        front.setColor(frontColor);
        back.setColor(backColor);
    }

    public Paint getAboveWavePaint() {
        return front;
    }

    public Paint getBlowWavePaint() {
        return back;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double shift = SystemClock.uptimeMillis() / 1000.0 * speed * Math.PI;
        drawWave(canvas, back, shift + Math.PI / 2);
        drawWave(canvas, front, shift);
        if (speed != 0) postInvalidateOnAnimation();
    }

    private void drawWave(Canvas canvas, Paint paint, double shift) {
        float width = getWidth(), height = getHeight(), middle = height / 2;
        path.reset();
        path.moveTo(0, height);
        for (float x = 0; x <= width; x += 4) {
            path.lineTo(x, (float) (middle + middle * Math.sin(2 * Math.PI * density * x / width + shift)));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
