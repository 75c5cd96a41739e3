/*
 * Connects a SpecialCreateFrag to the views of its layout and later detaches it. The constructor
 * looks up twenty-eight views by id under source and stores each in the fragment field of the same
 * name. These are eighteen TextViews, six LinearLayouts, two EditTexts, one RecyclerView and one
 * CheckBox. unbind sets every one of those fields back to null, and it may run only once per
 * binding.
 */
package com.taltetro.sheet.special;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class SpecialCreateFrag_ViewBinding implements Unbinder {
  /**
   * The only state the binding keeps; null after unbind.
   */
  private SpecialCreateFrag target;

  public SpecialCreateFrag_ViewBinding(SpecialCreateFrag target, View source) {
    this.target = target;

    // Each lookup fails with an exception whose message names the field, taken from the third
    // argument, when the id is missing under source or the view is not of the given class. A
    // layout change that drops or retypes a view therefore breaks here rather than later.
    target.spName = Utils.findRequiredViewAsType(source, R.id.sp_name, "field 'spName'", TextView.class);
    target.spDateDetail = Utils.findRequiredViewAsType(source, R.id.sp_date_detail, "field 'spDateDetail'", TextView.class);
    target.spDay = Utils.findRequiredViewAsType(source, R.id.sp_day, "field 'spDay'", TextView.class);
    target.spVip = Utils.findRequiredViewAsType(source, R.id.sp_vip, "field 'spVip'", TextView.class);
    target.spBranchDetail = Utils.findRequiredViewAsType(source, R.id.sp_branch_detail, "field 'spBranchDetail'", TextView.class);
    target.editItemNo = Utils.findRequiredViewAsType(source, R.id.edit_item_no, "field 'editItemNo'", EditText.class);
    // Typed as RecyclerView, so the layout view must be one or a subclass of it.
    target.detailList = Utils.findRequiredViewAsType(source, R.id.detail_list, "field 'detailList'", RecyclerView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", TextView.class);
    target.selectGoods = Utils.findRequiredViewAsType(source, R.id.select_goods, "field 'selectGoods'", TextView.class);
    target.saveSheet = Utils.findRequiredViewAsType(source, R.id.save_sheet, "field 'saveSheet'", TextView.class);
    // Fields are assigned straight on the fragment from this class, so none of them may be private
    // there.
    target.widget32 = Utils.findRequiredViewAsType(source, R.id.widget32, "field 'widget32'", LinearLayout.class);
    target.special_detail_ll = Utils.findRequiredViewAsType(source, R.id.special_detail_ll, "field 'special_detail_ll'", LinearLayout.class);
    target.cardLimit = Utils.findRequiredViewAsType(source, R.id.card_limit, "field 'cardLimit'", TextView.class);
    target.llCardLimit = Utils.findRequiredViewAsType(source, R.id.ll_card_limit, "field 'llCardLimit'", LinearLayout.class);
    target.tvCardLimit = Utils.findRequiredViewAsType(source, R.id.tv_card_limit, "field 'tvCardLimit'", TextView.class);
    target.cardLimitLl1 = Utils.findRequiredViewAsType(source, R.id.card_limit_ll1, "field 'cardLimitLl1'", LinearLayout.class);
    target.timeBegin = Utils.findRequiredViewAsType(source, R.id.time_begin, "field 'timeBegin'", TextView.class);
    target.timeEnd = Utils.findRequiredViewAsType(source, R.id.time_end, "field 'timeEnd'", TextView.class);
    target.llIsTime = Utils.findRequiredViewAsType(source, R.id.ll_is_time, "field 'llIsTime'", LinearLayout.class);
    target.cbIsTime = Utils.findRequiredViewAsType(source, R.id.cb_is_time, "field 'cbIsTime'", CheckBox.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
    target.spDate = Utils.findRequiredViewAsType(source, R.id.sp_date, "field 'spDate'", TextView.class);
    target.spBranch = Utils.findRequiredViewAsType(source, R.id.sp_branch, "field 'spBranch'", TextView.class);
    target.vipType = Utils.findRequiredViewAsType(source, R.id.vip_type, "field 'vipType'", TextView.class);
    target.addSheet = Utils.findRequiredViewAsType(source, R.id.add_sheet, "field 'addSheet'", TextView.class);
    target.editSpName = Utils.findRequiredViewAsType(source, R.id.edit_sp_name, "field 'editSpName'", EditText.class);
    target.special_master_ll = Utils.findRequiredViewAsType(source, R.id.special_master_ll, "field 'special_master_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before clearing so the fields can still be reached below.
    SpecialCreateFrag target = this.target;
    // A second unbind on the same binding throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to these views, so code that reads them
    // after unbind sees null.
    target.spName = null;
    target.spDateDetail = null;
    target.spDay = null;
    target.spVip = null;
    target.spBranchDetail = null;
    target.editItemNo = null;
    target.detailList = null;
    target.search = null;
    target.selectGoods = null;
    target.saveSheet = null;
    target.widget32 = null;
    target.special_detail_ll = null;
    target.cardLimit = null;
    target.llCardLimit = null;
    target.tvCardLimit = null;
    target.cardLimitLl1 = null;
    target.timeBegin = null;
    target.timeEnd = null;
    target.llIsTime = null;
    target.cbIsTime = null;
    target.startTime = null;
    target.endTime = null;
    target.spDate = null;
    target.spBranch = null;
    target.vipType = null;
    target.addSheet = null;
    target.editSpName = null;
    target.special_master_ll = null;
  }
}
