package com.brimeno.network.helper;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Root view of the traffic overlay window. Back, a tap on it or a touch outside it closes the
 * overlay.
 */
public class TrafficOverlayView extends FrameLayout {
    public Runnable closer;

    public TrafficOverlayView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && closer != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                closer.run();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (closer != null && (event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_UP)) {
            closer.run();
        }
        return true;
    }
}
