package com.brimeno.network.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;

/**
 * Draws a speed as a square status-bar icon: the value on top and its unit below, white on
 * transparent (the system tints small icons). The argument picks bold text. One bitmap is reused
 * for the notification icon until it is released.
 */
public class SpeedIconDrawer {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int size = Math.round(24 * Resources.getSystem().getDisplayMetrics().density);
    public Bitmap bitmap;

    public SpeedIconDrawer(boolean bold) {
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public Icon createIcon(String value, String unit) {
        return Icon.createWithBitmap(drawReusedBitmap(value, unit));
    }

    public Bitmap drawReusedBitmap(String value, String unit) {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        } else {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        draw(new Canvas(bitmap), value, unit);
        return bitmap;
    }

    /**
     * A new bitmap each time, for callers that keep it (the quick-settings tile).
     */
    public Bitmap drawNewBitmap(String value, String unit) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        draw(new Canvas(result), value, unit);
        return result;
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void draw(Canvas canvas, String value, String unit) {
        drawLine(canvas, value, 0.62f, size * 0.58f);
        drawLine(canvas, unit, 0.38f, size * 0.94f);
    }

    /**
     * Draws the text centred on the baseline y, at the given share of the icon height, made
     * smaller when it would be wider than the icon.
     */
    public final void drawLine(Canvas canvas, String text, float share, float y) {
        if (text == null) {
            return;
        }
        paint.setTextSize(size * share);
        float width = paint.measureText(text);
        if (width > size) {
            paint.setTextSize(paint.getTextSize() * size / width);
        }
        canvas.drawText(text, size / 2f, y, paint);
    }
}
