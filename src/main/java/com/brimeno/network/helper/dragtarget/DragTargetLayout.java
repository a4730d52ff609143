package com.brimeno.network.helper.dragtarget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brimeno.network.R;
import com.brimeno.network.util.Utils;

/**
 * LinearLayout that accepts dragged {@link DraggableText} views and inserts a TextView copy of
 * them at the position under the drag. Tapping an inserted TextView removes it.
 */
public class DragTargetLayout extends LinearLayout implements View.OnClickListener {
    public final int layoutResId;
    public TextView draggedView;
    public boolean dragActive;

    public DragTargetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragTargetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 of the styled attributes selects the layout inflated for each inserted item,
        // falling back to R.layout.c3. The array is recycled only after it is read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DragTargetLayout, defStyleAttr, 0);

        layoutResId = typedArray.getResourceId(0, R.layout.c3);

        typedArray.recycle();
    }

    @Override
    public void onClick(View view) {
        // Every inserted copy has this layout as its click listener, so tapping an item removes
        // it.
        removeView(view);
    }

    /**
     * This is where most of the behavior of the drag & drop goes in response to which drag event
     * occurred.
     *
     * @param event Describes the current drag event including the type, and supplemental data (if
     *              exists).
     * @return true on drag start and drop, the current drag state on location and other events,
     * false otherwise.
     */
    @Override
    public boolean onDragEvent(DragEvent event) {
        switch (event.getAction()) {
            // Returning true here is what makes the system deliver the later events of this drag
            // to the layout.
            case DragEvent.ACTION_DRAG_STARTED:
                Log.i("DragTargetLayout", "Drag started, event=" + event);
                dragActive = true;
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
                Log.i("DragTargetLayout", "Entered dot @ " + this);
                invalidate();
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                Log.i("DragTargetLayout", "Exited dot @ " + this);
                // Leaving the layout drops the provisional copy, so a drag that moves elsewhere
                // leaves nothing behind here.
                removeView(draggedView);
                draggedView = null;
                invalidate();
                break;
            case DragEvent.ACTION_DROP:
                Log.i("DragTargetLayout", "Got a drop! dot=" + this + " event=" + event);
                handleDrop();
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                Log.i("DragTargetLayout", "Drag ended.");
                // The copy stays as a child; clearing the reference lets the next drag insert a
                // fresh one.
                draggedView = null;
                if (dragActive) {
                    invalidate();
                }
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                updateDragPosition(event);
                return dragActive;
            default:
                Log.i("DragTargetLayout", "other drag event: " + event);
                return dragActive;
        }
        return false;
    }

    /**
     * Count existing items added to the {@link DragTargetLayout}.
     *
     * @return Current total of the items in the {@link DragTargetLayout}.
     */
    public int getItemCount() {
        return getChildCount();
    }

    public void clearChildren() {
        removeAllViews();
    }

    /**
     * Appends a TextView copy of the given DraggableText at the end of the layout.
     *
     * @param text DraggableText whose text and tag are copied.
     * @return The inserted TextView, or null if text is null.
     */
    public TextView appendText(DraggableText text) {
        return insertText(text, getChildCount());
    }

    /**
     * Called for each location event. Requires a LayoutTransition on this layout; updates are
     * skipped while it is changing the layout.
     */
    public final void updateDragPosition(DragEvent event) {
        // Ignore location updates while a layout transition is running.
        if (getLayoutTransition().isChangingLayout())
            return;

        int targetPosition;
        float x = event.getX();
        float y = event.getY();

        targetPosition = indexAt(x);

        // On the first location event insert a copy of the dragged text; afterwards only move it
        // when the target index changes.
        if (draggedView == null) {
            // The local state must be a DraggableText, as DraggableText passes itself. If it is
            // null, nothing is inserted and the next location event tries again.
            draggedView = insertText((DraggableText) event.getLocalState(), targetPosition);
        } else {
            // Nothing to do while over the inserted view, or when it is already last and the target is the end.
            if ((x >= draggedView.getLeft() && x <= draggedView.getRight()) ||
                    (indexOfChild(draggedView) == (getChildCount() - 1) && targetPosition == getChildCount()))
                return;
            if (targetPosition != indexOfChild(draggedView)) {
                removeView(draggedView);
                // Recomputed after removal because the earlier index can exceed the new child
                // count by one, which addView would reject.
                targetPosition = indexAt(x);
                addView(draggedView, targetPosition);
            }
        }
        Log.d("DragTargetLayout", "target position: " + targetPosition);
    }

    /**
     * Returns an insertion index: x in the left half of child i gives i, and the right half gives
     * i + 1. For example, a child spanning 100 to 200 gives i for x = 140 and i + 1 for x = 160.
     */
    public final int indexAt(float x) {
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x <= child.getRight()) {
                if (x < child.getLeft() + (child.getRight() - child.getLeft()) / 2) {
                    return i;
                } else {
                    return i + 1;
                }
            }
        }
        // No child under x; place it at the end.
        return getChildCount();
    }

    /**
     * Inflates a TextView copy of the given DraggableText and inserts it into the layout. The copy
     * keeps the source's tag and its original text color as tags, and is shown in a highlight color
     * until the drop is accepted.
     *
     * @param text DraggableText whose text and tag are copied.
     * @param rightmostIndex The desired index location.
     * @return The inserted TextView, or null if text is null.
     */
    public TextView insertText(DraggableText text, int rightmostIndex) {
        if (text == null) {
            return null;
        } else {
            // Inflated without attaching, so it takes this layout's params but is added at the
            // requested index below.
            TextView dot = (TextView) LayoutInflater.from(getContext()).inflate(
                    layoutResId, this, false);

            dot.setOnClickListener(this);
            dot.setText(text.getText());
            dot.setTag(R.id.is, text.getTag());
            // The original color must be saved before recoloring, because handleDrop reads it back
            // from R.id.it as an Integer.
            dot.setTag(R.id.it, dot.getCurrentTextColor());

            dot.setTextColor(ContextCompat.getColor(getContext(), R.color.hv));

            this.addView(dot, rightmostIndex);
            return dot;
        }
    }

    public void handleDrop() {
        // The count includes the just-dropped copy. Under parent j0 at most 2 items are kept,
        // under j1 at most 4 and under j2 at most 1. Over the limit, items still carrying a
        // background are removed and the limit is reported. Otherwise every item is accepted: its
        // background is cleared and its original color restored.
        if(((View) getParent()).getId() == R.id.j0 && getChildCount() > 2) {
            removeHighlightedViews();
            Utils.showToast(getContext(), String.format(getContext().getString(R.string.fd), 2));
        } else if(((View) getParent()).getId() == R.id.j1 && getChildCount() > 4) {
            removeHighlightedViews();
            Utils.showToast(getContext(), String.format(getContext().getString(R.string.fd), 4));
        } else if(((View) getParent()).getId() == R.id.j2 && getChildCount() > 1) {
            removeHighlightedViews();
            Utils.showToast(getContext(), String.format(getContext().getString(R.string.fd), 1));
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                TextView dot = (TextView) getChildAt(i);
                dot.setBackground(null);
                dot.setTextColor((Integer) dot.getTag(R.id.it));
            }
        }
    }

    /**
     * Removes the items that still have a background, which handleDrop clears only on acceptance.
     */
    public final void removeHighlightedViews() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            TextView dot = (TextView) getChildAt(i);
            if (dot.getBackground() != null) {
                removeView(dot);
                invalidate();
            }
        }
    }
}
