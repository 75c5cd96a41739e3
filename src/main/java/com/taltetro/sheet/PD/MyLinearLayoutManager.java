/*
 * Lays out RecyclerView items in a line while turning one kind of failed layout pass into a log
 * line instead of a crash.
 */
package com.taltetro.sheet.PD;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that survives a data set changed under a pending layout: RecyclerView's
 * "Inconsistency detected" IndexOutOfBoundsException is caught and logged, the next layout
 * pass shows the new data.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Uses the superclass defaults of vertical orientation and no reversed layout.
     */
    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("MyLinearLayoutManager", "onLayoutChildren: " + e.getMessage());
        }
    }
}
