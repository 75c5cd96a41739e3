/*
 * Connects the views of the sheet-import screen's layout to the fields of a JhIntroduceSheetFrag,
 * and sends four views' clicks to its handler methods. The constructor finds each view by id in
 * the given source view, checks it against the declared widget type and stores it on the target.
 * It also keeps the four clickable views in private fields. unbind is meant to run once after
 * construction: it nulls every target field and detaches the four click listeners, and a second
 * call throws.
 */
package com.taltetro.sheet.JH;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.taltetro.view.XListView;

/**
 * 单据导入 业务界面
 */

public class JhIntroduceSheetFrag_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in; unbind sets it to null, which is how a repeated
   * unbind is detected.
   */
  private JhIntroduceSheetFrag target;

  /**
   * Each of these four view fields keeps one clickable view (back image button, query-sheet text,
   * back button, import button), so unbind can remove its listener without looking the view up
   * again.
   */
  private View view7f09020f;

  private View view7f0907b5;

  private View view7f090086;

  private View view7f0900ab;

  /**
   * Every lookup goes through findRequiredView or findRequiredViewAsType, so an id missing from
   * source, or a view of the wrong type, throws during binding instead of leaving a null field.
   * The text argument names the field and method for that error message.
   */
  public JhIntroduceSheetFrag_ViewBinding(final JhIntroduceSheetFrag target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'onIbBackClicked'");
    target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    view7f09020f = view;
    // DebouncingOnClickListener filters out repeated clicks that arrive in quick succession, so a
    // fast double tap reaches onIbBackClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onIbBackClicked();
      }
    });
    // Views with no handler are fetched and type-checked in one call, without being kept in a
    // private field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_query_sheet, "field 'tvQuerySheet' and method 'onTvQuerySheetClicked'");
    target.tvQuerySheet = Utils.castView(view, R.id.tv_query_sheet, "field 'tvQuerySheet'", TextView.class);
    view7f0907b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTvQuerySheetClicked();
      }
    });
    target.flTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'flTitle'", FrameLayout.class);
    target.etSheetNo = Utils.findRequiredViewAsType(source, R.id.et_sheet_no, "field 'etSheetNo'", EditText.class);
    target.rbNotAudited = Utils.findRequiredViewAsType(source, R.id.rb_not_audited, "field 'rbNotAudited'", RadioButton.class);
    target.rbAudited = Utils.findRequiredViewAsType(source, R.id.rb_audited, "field 'rbAudited'", RadioButton.class);
    target.rgAudit = Utils.findRequiredViewAsType(source, R.id.rg_audit, "field 'rgAudit'", RadioGroup.class);
    target.llState = Utils.findRequiredViewAsType(source, R.id.ll_state, "field 'llState'", LinearLayout.class);
    target.tagSheetType = Utils.findRequiredViewAsType(source, R.id.tag_sheet_type, "field 'tagSheetType'", TextView.class);
    target.cbSheetAll = Utils.findRequiredViewAsType(source, R.id.cb_sheet_all, "field 'cbSheetAll'", CheckBox.class);
    target.cbSheetYh = Utils.findRequiredViewAsType(source, R.id.cb_sheet_yh, "field 'cbSheetYh'", CheckBox.class);
    target.cbSheetMo = Utils.findRequiredViewAsType(source, R.id.cb_sheet_mo, "field 'cbSheetMo'", CheckBox.class);
    target.cbSheetSs = Utils.findRequiredViewAsType(source, R.id.cb_sheet_ss, "field 'cbSheetSs'", CheckBox.class);
    target.cbSheetSo = Utils.findRequiredViewAsType(source, R.id.cb_sheet_so, "field 'cbSheetSo'", CheckBox.class);
    target.llSheetType = Utils.findRequiredViewAsType(source, R.id.ll_sheet_type, "field 'llSheetType'", ConstraintLayout.class);
    target.xlvMaster = Utils.findRequiredViewAsType(source, R.id.xlv_master, "field 'xlvMaster'", XListView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBtnBackClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", Button.class);
    view7f090086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnBackClicked();
      }
    });
    // Like the other clickable views, the import button is found once, stored on the target and
    // kept here, and its clicks go to onBtnInstroduceClicked.
    view = Utils.findRequiredView(source, R.id.btn_instroduce, "field 'btnInstroduce' and method 'onBtnInstroduceClicked'");
    target.btnInstroduce = Utils.castView(view, R.id.btn_instroduce, "field 'btnInstroduce'", Button.class);
    view7f0900ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnInstroduceClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target to a local before clearing the field, so the rest of the method can still
    // reach the fragment while any later call sees null and throws.
    JhIntroduceSheetFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields drops its references to a view hierarchy that is being
    // torn down.
    target.ibBack = null;
    target.tvTitle = null;
    target.tvQuerySheet = null;
    target.flTitle = null;
    target.etSheetNo = null;
    target.rbNotAudited = null;
    target.rbAudited = null;
    target.rgAudit = null;
    target.llState = null;
    target.tagSheetType = null;
    target.cbSheetAll = null;
    target.cbSheetYh = null;
    target.cbSheetMo = null;
    target.cbSheetSs = null;
    target.cbSheetSo = null;
    target.llSheetType = null;
    target.xlvMaster = null;
    target.btnBack = null;
    target.btnInstroduce = null;

    // Removing each listener cuts the path from the view to the anonymous listener, which holds
    // the fragment through the captured target.
    view7f09020f.setOnClickListener(null);
    view7f09020f = null;
    view7f0907b5.setOnClickListener(null);
    view7f0907b5 = null;
    view7f090086.setOnClickListener(null);
    view7f090086 = null;
    view7f0900ab.setOnClickListener(null);
    view7f0900ab = null;
  }
}
