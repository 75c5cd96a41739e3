// Stand-in for com.huxq17.handygridview.HandyGridView: a GridView whose items, in TOUCH mode, are dragged to a new place with the finger.
package com.huxq17.handygridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.huxq17.handygridview.scrollrunner.OnItemMovedListener;

public class HandyGridView extends GridView {
    private MODE mode;
    private int dragPosition = INVALID_POSITION;

    public HandyGridView(Context context) {
        super(context);
    }

    public HandyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    /** A drag that starts on a child taking touches (a clickable mark) is taken from it once the finger enters another item. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ListAdapter adapter = getAdapter();
        if (mode == MODE.TOUCH && adapter instanceof OnItemMovedListener) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragPosition = dragStart((OnItemMovedListener) adapter, position);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragPosition != INVALID_POSITION && position != dragPosition) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** While dragging, each time the finger enters another item the dragged one moves there (unless either is fixed). */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ListAdapter adapter = getAdapter();
        if (mode != MODE.TOUCH || !(adapter instanceof OnItemMovedListener)) {
            return super.onTouchEvent(ev);
        }
        OnItemMovedListener mover = (OnItemMovedListener) adapter;
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragPosition = dragStart(mover, position);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition == INVALID_POSITION) {
                    break;
                }
                if (position != INVALID_POSITION && position != dragPosition && !mover.isFixed(position)) {
                    mover.onItemMoved(dragPosition, position);
                    dragPosition = position;
                    if (adapter instanceof BaseAdapter) {
                        ((BaseAdapter) adapter).notifyDataSetChanged();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** The item a drag starting at position moves: none off the items or on a fixed one. */
    private static int dragStart(OnItemMovedListener mover, int position) {
        return position != INVALID_POSITION && !mover.isFixed(position) ? position : INVALID_POSITION;
    }

    public enum MODE {
        TOUCH
    }
}
