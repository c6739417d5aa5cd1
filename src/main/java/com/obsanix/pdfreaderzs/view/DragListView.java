package com.obsanix.pdfreaderzs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.obsanix.pdfreaderzs.adapter.DragListViewAdapter;

/**
 * A ListView whose rows are reordered by dragging: when the finger moves from one row onto
 * another, the dragged row takes that place in the adapter's list. A tap that stays on one row
 * still reaches the row and its child views.
 */
public class DragListView extends ListView {

    private int mDragPos = INVALID_POSITION;
    /** True once the current gesture has moved a row. */
    private boolean mMoved;

    public DragListView(Context context) {
        super(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDragPos = pointToPosition((int) ev.getX(), (int) ev.getY());
            mMoved = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && drag(ev)) {
            // The row's child views get a cancel; the rest of the gesture comes to onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragPos = pointToPosition((int) ev.getX(), (int) ev.getY());
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a row has moved, the list itself does not scroll.
                if (drag(ev) || mMoved) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mMoved) {
                    // Ends the list's own gesture without a row click.
                    mMoved = false;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Moves the dragged row when the finger is over another row; true when it moved.
     */
    private boolean drag(MotionEvent ev) {
        int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (mDragPos == INVALID_POSITION || pos == INVALID_POSITION || pos == mDragPos
                || !(getAdapter() instanceof DragListViewAdapter)) {
            return false;
        }
        ((DragListViewAdapter<?>) getAdapter()).moveItem(mDragPos, pos);
        mDragPos = pos;
        mMoved = true;
        return true;
    }
}
