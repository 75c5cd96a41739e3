/*
 * Connects a PrintDetailItemAdapter.ViewHolder to the views of one inflated row and later detaches
 * it. The constructor looks up five views by id in the row and stores them in the holder's fields,
 * and unbind clears them again, only once per binding.
 */
package com.taltetro.sheet.settings.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class PrintDetailItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PrintDetailItemAdapter.ViewHolder target;

  public PrintDetailItemAdapter$ViewHolder_ViewBinding(PrintDetailItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is absent from the row or
    // the view has another type.
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tvTopTitle'", TextView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tv_item_name, "field 'tvItemName'", TextView.class);
    target.checkboxIsPrint = Utils.findRequiredViewAsType(source, R.id.checkbox_is_print, "field 'checkboxIsPrint'", CheckBox.class);
    target.etPrintLen = Utils.findRequiredViewAsType(source, R.id.et_print_len, "field 'etPrintLen'", EditText.class);
  }

  @Override
  public void unbind() {
    PrintDetailItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind fails on the check above instead of clearing again.
    this.target = null;

    target.tvTopTitle = null;
    target.llTop = null;
    target.tvItemName = null;
    target.checkboxIsPrint = null;
    target.etPrintLen = null;
  }
}
