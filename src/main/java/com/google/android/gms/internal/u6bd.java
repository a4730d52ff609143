package com.google.android.gms.internal;

import android.graphics.Canvas;
import android.graphics.drawable.Icon;

/**
 * The two-value speed icon: upload on the top line, download on the bottom line.
 */
public class u6bd extends u693 {

    public u6bd(boolean bold) {
        super(bold);
    }

    public Icon ﾠ__(String up, String down) {
        return ﾠ_(up, down);
    }

    @Override
    public void draw(Canvas canvas, String up, String down) {
        drawLine(canvas, up, 0.5f, size * 0.44f);
        drawLine(canvas, down, 0.5f, size * 0.94f);
    }
}
