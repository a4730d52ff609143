// Stand-in for the wave widget's solid part: fills the space under the waves with the wave paints.
package com.brimeno.network.helper.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Solid extends View {
    private Paint front;
    private Paint back;

    public Solid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setAboveWavePaint(Paint front) {
        this.front = front;
    }

    public void setBlowWavePaint(Paint back) {
        this.back = back;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (back != null) canvas.drawRect(0, 0, getWidth(), getHeight(), back);
        if (front != null) canvas.drawRect(0, 0, getWidth(), getHeight(), front);
    }
}
