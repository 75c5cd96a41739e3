/*
 * Binds the five view fields of a JhSheetIntroduceAdapter.ViewHolder in the ButterKnife Unbinder
 * pattern. The constructor looks up and casts each view from the row by id, and unbind clears them
 * all, after which a second unbind throws.
 */
package com.taltetro.sheet.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class JhSheetIntroduceAdapter$ViewHolder_ViewBinding implements Unbinder {
    private JhSheetIntroduceAdapter.ViewHolder target;

    public JhSheetIntroduceAdapter$ViewHolder_ViewBinding(JhSheetIntroduceAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
        // quoted string names the field in that error.
        target.cbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cbSelect'", CheckBox.class);
        target.tvSheetNo = Utils.findRequiredViewAsType(source, R.id.tv_sheet_no, "field 'tvSheetNo'", TextView.class);
        target.tvApprove = Utils.findRequiredViewAsType(source, R.id.tv_approve, "field 'tvApprove'", TextView.class);
        target.tvSendBranch = Utils.findRequiredViewAsType(source, R.id.tv_send_branch, "field 'tvSendBranch'", TextView.class);
        target.tvApproveOperId = Utils.findRequiredViewAsType(source, R.id.tv_approve_oper_id, "field 'tvApproveOperId'", TextView.class);
    }

    @Override
    public void unbind() {
        JhSheetIntroduceAdapter.ViewHolder target = this.target;
        // The first unbind sets target to null, so this check makes any later call fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cbSelect = null;
        target.tvSheetNo = null;
        target.tvApprove = null;
        target.tvSendBranch = null;
        target.tvApproveOperId = null;
    }
}
