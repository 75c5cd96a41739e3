/*
 * Connects InstructionSheetLockSheetSettingsFrag's annotated fields to views in the inflated
 * layout and routes back, cancel and save clicks to its onViewClicked. The constructor looks up
 * each required view and fails if an id is missing or has the wrong type. It keeps the three
 * clickable views so that unbind can detach their listeners. unbind may run only once: it nulls
 * the target's view fields and clears the listeners, and a second call throws
 * IllegalStateException.
 */
package com.taltetro.sheet.LockManager;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.taltetro.view.ApScannerKeyboard;

public class InstructionSheetLockSheetSettingsFrag_ViewBinding implements Unbinder {
  private InstructionSheetLockSheetSettingsFrag target;

  private View theBackImageButtonView;
  private View btnCancelView;
  private View btnSaveView;

  public InstructionSheetLockSheetSettingsFrag_ViewBinding(final InstructionSheetLockSheetSettingsFrag target,
      View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a failed lookup reports what needed
    // the view.
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onViewClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    theBackImageButtonView = view;
    // DebouncingOnClickListener ignores a repeat click that comes before the previous one has
    // finished dispatching, so quick double taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views have no click handler, so they are looked up and cast in one step and no view
    // reference is kept.
    target.theTitleTextView = Utils.findRequiredViewAsType(source, R.id.theTitleTextView, "field 'theTitleTextView'", TextView.class);
    target.theTopLayout = Utils.findRequiredViewAsType(source, R.id.theTopLayout, "field 'theTopLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.scannerKeyboard = Utils.findRequiredViewAsType(source, R.id.scannerKeyboard, "field 'scannerKeyboard'", ApScannerKeyboard.class);
    target.llBtn = Utils.findRequiredViewAsType(source, R.id.ll_btn, "field 'llBtn'", LinearLayout.class);
    target.theRecyclerView = Utils.findRequiredViewAsType(source, R.id.theRecyclerView, "field 'theRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    InstructionSheetLockSheetSettingsFrag target = this.target;
    // A second call finds target already null and throws rather than touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theBackImageButton = null;
    target.theTitleTextView = null;
    target.theTopLayout = null;
    target.btnCancel = null;
    target.btnSave = null;
    target.scannerKeyboard = null;
    target.llBtn = null;
    target.theRecyclerView = null;

    // Listeners are removed so that the views stop holding the anonymous classes, which reference
    // the fragment.
    theBackImageButtonView.setOnClickListener(null);
    theBackImageButtonView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
