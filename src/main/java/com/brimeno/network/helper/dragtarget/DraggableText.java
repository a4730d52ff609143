/*
 * Each instance starts a platform drag on touch down and also receives drag events itself. The
 * touch listener set in the constructor launches the drag with a DotShadowBuilder shadow;
 * onDragEvent then accepts the drag when it starts, sets dragActive, and for later events only
 * logs, redraws and reports status, leaving insertion to the receiving layout.
 */
package com.brimeno.network.helper.dragtarget;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that starts a drag on touch down, passing itself as the drag's local state so a
 * {@link DragTargetLayout} can insert a copy of it.
 */
public class DraggableText extends AppCompatTextView {
    public boolean dragActive;

    public DraggableText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public DraggableText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // The view itself is the local state, which DragTargetLayout casts back to
                // DraggableText; the clip text and zero flags carry nothing that layout reads.
                view.startDrag(ClipData.newPlainText("dot",
                        "Dot : " + view.toString()), new DotShadowBuilder((TextView) view),
                        view, 0);
                // Only ACTION_DOWN is consumed; every other touch action returns false and goes on
                // to the view's normal handling.
                return true;
            } else {
                return false;
            }
        });
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        switch (event.getAction()) {
            // Returning true registers this view for the rest of this drag's events; returning
            // false would stop them.
            case DragEvent.ACTION_DRAG_STARTED:
                Log.i("DraggableText", "Drag started, event=" + event);
                dragActive = true;
                invalidate();
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                Log.i("DraggableText", "... seeing drag locations ...");
                return dragActive;
            case DragEvent.ACTION_DRAG_ENTERED:
                Log.i("DraggableText", "Entered dot @ " + this);
                invalidate();
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                Log.i("DraggableText", "Exited dot @ " + this);
                invalidate();
                break;
            case DragEvent.ACTION_DROP:
                Log.i("DraggableText", "Got a drop! dot=" + this + " event=" + event);
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                Log.i("DraggableText", "Drag ended.");
                if (dragActive) {
                    invalidate();
                }
                break;
            default:
                Log.i("DraggableText", "other drag event: " + event);
                return dragActive;
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Adds nothing to DragShadowBuilder, whose default shadow is the passed view drawn as it is.
     */
    public static class DotShadowBuilder extends View.DragShadowBuilder {
        public DotShadowBuilder(TextView dot) {
            super(dot);
        }
    }
}
