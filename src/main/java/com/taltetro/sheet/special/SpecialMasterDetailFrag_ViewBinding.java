/*
 * Binds the views of the master-detail fragment's inflated layout to that fragment's fields, and
 * clears them again later. The constructor looks up each id under the source view, casts the
 * result to the expected widget class and assigns it to the matching field on the target. unbind
 * must run once afterwards, and it nulls the same fields so the fragment no longer holds the
 * views. A second unbind throws, because the stored target is cleared on the first call.
 */
package com.taltetro.sheet.special;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class SpecialMasterDetailFrag_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields were filled. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private SpecialMasterDetailFrag target;

  /**
   * source must be the root of a layout that contains every listed id. Each lookup is a required
   * lookup, so a missing id or a view of another class fails the whole binding with an exception
   * naming the field, instead of leaving that field null.
   */
  public SpecialMasterDetailFrag_ViewBinding(SpecialMasterDetailFrag target, View source) {
    this.target = target;

    target.editSpName = Utils.findRequiredViewAsType(source, R.id.edit_sp_name, "field 'editSpName'", TextView.class);
    target.editSpNo = Utils.findRequiredViewAsType(source, R.id.edit_sp_no, "field 'editSpNo'", TextView.class);
    target.spBranch = Utils.findRequiredViewAsType(source, R.id.sp_branch, "field 'spBranch'", TextView.class);
    target.vipType = Utils.findRequiredViewAsType(source, R.id.vip_type, "field 'vipType'", TextView.class);
    target.makeSheetTime = Utils.findRequiredViewAsType(source, R.id.make_sheet_time, "field 'makeSheetTime'", TextView.class);
    target.makeSheetMan = Utils.findRequiredViewAsType(source, R.id.make_sheet_man, "field 'makeSheetMan'", TextView.class);
    target.approveMan = Utils.findRequiredViewAsType(source, R.id.approve_man, "field 'approveMan'", TextView.class);
    target.spDate = Utils.findRequiredViewAsType(source, R.id.sp_date, "field 'spDate'", TextView.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    target.approveStatus = Utils.findRequiredViewAsType(source, R.id.approve_status, "field 'approveStatus'", TextView.class);
    // The only list in this layout is bound as RecyclerView, so the id must be declared with that
    // class or a subclass of it.
    target.detailList = Utils.findRequiredViewAsType(source, R.id.detail_list, "field 'detailList'", RecyclerView.class);
    target.deleteSheet = Utils.findRequiredViewAsType(source, R.id.delete_sheet, "field 'deleteSheet'", TextView.class);
    target.editSheet = Utils.findRequiredViewAsType(source, R.id.edit_sheet, "field 'editSheet'", TextView.class);
    target.approveSheet = Utils.findRequiredViewAsType(source, R.id.approve_sheet, "field 'approveSheet'", TextView.class);
    target.stopSheet = Utils.findRequiredViewAsType(source, R.id.stop_sheet, "field 'stopSheet'", TextView.class);
    // Container rows such as the footer and the confirm and stop rows are bound as LinearLayout,
    // so the layout must use that class or a subclass for these ids.
    target.footLl = Utils.findRequiredViewAsType(source, R.id.foot_ll, "field 'footLl'", LinearLayout.class);
    target.confirmManLl = Utils.findRequiredViewAsType(source, R.id.confirm_man_ll, "field 'confirmManLl'", LinearLayout.class);
    target.confirmSheetTime = Utils.findRequiredViewAsType(source, R.id.confirm_sheet_time, "field 'confirmSheetTime'", TextView.class);
    target.confirmTimeLl = Utils.findRequiredViewAsType(source, R.id.confirm_time_ll, "field 'confirmTimeLl'", LinearLayout.class);
    target.stopMan = Utils.findRequiredViewAsType(source, R.id.stop_man, "field 'stopMan'", TextView.class);
    target.stopManLl = Utils.findRequiredViewAsType(source, R.id.stop_man_ll, "field 'stopManLl'", LinearLayout.class);
    target.stopSheetTime = Utils.findRequiredViewAsType(source, R.id.stop_sheet_time, "field 'stopSheetTime'", TextView.class);
    target.editSpRule = Utils.findRequiredViewAsType(source, R.id.edit_sp_rule, "field 'editSpRule'", TextView.class);
    target.stopTimeLl = Utils.findRequiredViewAsType(source, R.id.stop_time_ll, "field 'stopTimeLl'", LinearLayout.class);
    target.cardLimit = Utils.findRequiredViewAsType(source, R.id.card_limit, "field 'cardLimit'", TextView.class);
    target.llCardLimit = Utils.findRequiredViewAsType(source, R.id.ll_card_limit, "field 'llCardLimit'", LinearLayout.class);
    // The only CheckBox binding in this layout; every other non-container field is a TextView.
    target.cbIsTime = Utils.findRequiredViewAsType(source, R.id.cb_is_time, "field 'cbIsTime'", CheckBox.class);
    target.timeBegin = Utils.findRequiredViewAsType(source, R.id.time_begin, "field 'timeBegin'", TextView.class);
    target.timeEnd = Utils.findRequiredViewAsType(source, R.id.time_end, "field 'timeEnd'", TextView.class);
    target.llIsTime = Utils.findRequiredViewAsType(source, R.id.ll_is_time, "field 'llIsTime'", LinearLayout.class);
    target.masterDetailLl = Utils.findRequiredViewAsType(source, R.id.master_detail_ll, "field 'masterDetailLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is reset, so the fragment's fields can
    // still be reached and cleared below.
    SpecialMasterDetailFrag target = this.target;
    // Guards against a double unbind: the first call has already set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears exactly the fields assigned in the constructor. A field added there must also be
    // nulled here, or the fragment keeps a reference to that view after unbind.
    target.editSpName = null;
    target.editSpNo = null;
    target.spBranch = null;
    target.vipType = null;
    target.makeSheetTime = null;
    target.makeSheetMan = null;
    target.approveMan = null;
    target.spDate = null;
    target.startTime = null;
    target.approveStatus = null;
    target.detailList = null;
    target.deleteSheet = null;
    target.editSheet = null;
    target.approveSheet = null;
    target.stopSheet = null;
    target.footLl = null;
    target.confirmManLl = null;
    target.confirmSheetTime = null;
    target.confirmTimeLl = null;
    target.stopMan = null;
    target.stopManLl = null;
    target.stopSheetTime = null;
    target.editSpRule = null;
    target.stopTimeLl = null;
    target.cardLimit = null;
    target.llCardLimit = null;
    target.cbIsTime = null;
    target.timeBegin = null;
    target.timeEnd = null;
    target.llIsTime = null;
    target.masterDetailLl = null;
  }
}
