package com.brimeno.network.helper;

import android.graphics.Canvas;
import android.graphics.drawable.Icon;

/**
 * The two-value speed icon: upload on the top line, download on the bottom line.
 */
public class UpDownSpeedIconDrawer extends SpeedIconDrawer {

    public UpDownSpeedIconDrawer(boolean bold) {
        super(bold);
    }

    public Icon createUpDownIcon(String up, String down) {
        return createIcon(up, down);
    }

    @Override
    public void draw(Canvas canvas, String up, String down) {
        drawLine(canvas, up, 0.5f, size * 0.44f);
        drawLine(canvas, down, 0.5f, size * 0.94f);
    }
}
