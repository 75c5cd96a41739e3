// Stand-in for com.huxq17.handygridview.scrollrunner.OnItemMovedListener (HandyGridView): an adapter that lets its items be dragged to a new place.
package com.huxq17.handygridview.scrollrunner;

public interface OnItemMovedListener {
    void onItemMoved(int from, int to);

    boolean isFixed(int position);
}
