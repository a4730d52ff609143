package com.google.android.gms.internal;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Root view of the traffic overlay window. Back, a tap on it or a touch outside it closes the
 * overlay.
 */
public class ue21 extends FrameLayout {
    public Runnable closer;

    public ue21(Context context) {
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
