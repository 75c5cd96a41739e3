/*
 * Binds FjmFragment's six layout views (its top bar, list, three buttons and button row) to its
 * fields, and clears them in unbind. Each typed lookup throws if a view is missing or has another
 * class. Because target is set to null before the fields are cleared, a second unbind call throws
 * IllegalStateException.
 */
package com.taltetro.frags.newManage;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class FjmFragment_ViewBinding implements Unbinder {
    private FjmFragment target;

    public FjmFragment_ViewBinding(FjmFragment target, View source) {
        this.target = target;

        target.theTop = Utils.findRequiredViewAsType(source, R.id.theTop, "field 'theTop'", LinearLayout.class);
        // theFjmList must be a RecyclerView, because initData sets its layout manager and adapter.
        target.theFjmList = Utils.findRequiredViewAsType(source, R.id.theFjmList, "field 'theFjmList'", RecyclerView.class);
        target.theAdd = Utils.findRequiredViewAsType(source, R.id.theAdd, "field 'theAdd'", Button.class);
        target.theDelete = Utils.findRequiredViewAsType(source, R.id.theDelete, "field 'theDelete'", Button.class);
        target.theSave = Utils.findRequiredViewAsType(source, R.id.theSave, "field 'theSave'", Button.class);
        target.theButton = Utils.findRequiredViewAsType(source, R.id.theButton, "field 'theButton'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FjmFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After the fields are cleared, the fragment's handlers must not touch these views.
        target.theTop = null;
        target.theFjmList = null;
        target.theAdd = null;
        target.theDelete = null;
        target.theSave = null;
        target.theButton = null;
    }
}
