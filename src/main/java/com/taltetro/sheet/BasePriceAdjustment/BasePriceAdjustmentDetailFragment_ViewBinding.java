/*
 * Connects a BasePriceAdjustmentDetailFragment to its inflated layout. The constructor looks up
 * each view by resource ID inside source and stores it in the fragment's matching field. For the
 * clickable views it also installs a debouncing click listener that calls back into the fragment.
 * unbind reverses this by nulling every fragment field and detaching each listener, and it can run
 * only once per binding. The private View fields exist so that unbind can reach the views whose
 * listeners it must clear; views bound without a listener get no such field.
 */
package com.taltetro.sheet.BasePriceAdjustment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.taltetro.view.SwipeMenuListView;

public class BasePriceAdjustmentDetailFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views and click callbacks. It is set in the constructor and cleared
   * by unbind, which treats null here as proof that it has already run.
   */
  private BasePriceAdjustmentDetailFragment target;

  /**
   * Kept only so unbind can detach the listener installed on the back button.
   */
  private View theBackImageButtonView;

  private View theFunctionButtonView;

  /**
   * The branch and valid date fields are text inputs that also react to taps, so they are kept for
   * listener removal just like the buttons.
   */
  private View theBranchEditTextView;

  private View theValidDateEditTextView;

  /**
   * Each of the nine price checkbox views is held here for detaching in unbind; all nine share the
   * single callback onViewClicked.
   */
  private View theBasePriceCheckBoxView;

  private View theBase1PriceCheckBoxView;

  private View theBase2PriceCheckBoxView;

  private View theBase3PriceCheckBoxView;

  private View theBase4PriceCheckBoxView;

  private View theBase5PriceCheckBoxView;

  private View theBase6PriceCheckBoxView;

  private View theBase7PriceCheckBoxView;

  private View theBase8PriceCheckBoxView;

  /**
   * Held for listener removal. The list view and the layouts bound between these buttons have no
   * listener and therefore no field.
   */
  private View theAddButtonView;

  private View theEditButtonView;

  private View theSaveButtonView;

  private View theAuditButtonView;

  /**
   * Holds the sheet number row, which is a clickable LinearLayout rather than a button.
   */
  private View llSheetNoView;

  /**
   * Every lookup is required: if the layout lacks an ID, findRequiredView throws with the quoted
   * description in its message. castView throws if the view is not the expected widget type. The
   * layout and the fragment's fields must therefore change together.
   */
  public BasePriceAdjustmentDetailFragment_ViewBinding(BasePriceAdjustmentDetailFragment target,
      View source) {
    this.target = target;

    // Reused for each clickable view: the view is found once, cast into the fragment field,
    // remembered in its own field, then given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    theBackImageButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself, so a fast
    // double tap runs the fragment method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheBackImageButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theFunctionButton, "field 'theFunctionButton' and method 'onTheFunctionButtonClicked'");
    target.theFunctionButton = Utils.castView(view, R.id.theFunctionButton, "field 'theFunctionButton'", ImageButton.class);
    theFunctionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheFunctionButtonClicked();
      }
    });
    // The bill number is bound as a TextView and gets no click handler, so it needs no View field.
    target.theBillNoEditText = Utils.findRequiredViewAsType(source, R.id.theBillNoEditText, "field 'theBillNoEditText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theBranchEditText, "field 'theBranchEditText' and method 'onTheBranchEditTextClicked'");
    target.theBranchEditText = Utils.castView(view, R.id.theBranchEditText, "field 'theBranchEditText'", EditText.class);
    theBranchEditTextView = view;
    // Tapping the branch field calls into the fragment rather than only focusing text input.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheBranchEditTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theValidDateEditText, "field 'theValidDateEditText' and method 'onTheValidDateEditTextClicked'");
    target.theValidDateEditText = Utils.castView(view, R.id.theValidDateEditText, "field 'theValidDateEditText'", EditText.class);
    theValidDateEditTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheValidDateEditTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theBasePriceCheckBox, "field 'theBasePriceCheckBox' and method 'onViewClicked'");
    target.theBasePriceCheckBox = Utils.castView(view, R.id.theBasePriceCheckBox, "field 'theBasePriceCheckBox'", CheckBox.class);
    theBasePriceCheckBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view itself, because all nine checkboxes call the same onViewClicked
        // and the fragment must tell them apart by this argument.
        target.onViewClicked(p0);
      }
    });
    // Same pattern as the first checkbox; the numbered checkboxes run from 1 to 8 and differ only
    // in ID and field.
    view = Utils.findRequiredView(source, R.id.theBase1PriceCheckBox, "field 'theBase1PriceCheckBox' and method 'onViewClicked'");
    target.theBase1PriceCheckBox = Utils.castView(view, R.id.theBase1PriceCheckBox, "field 'theBase1PriceCheckBox'", CheckBox.class);
    theBase1PriceCheckBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.theBase2PriceCheckBox, "field 'theBase2PriceCheckBox' and method 'onViewClicked'");
    target.theBase2PriceCheckBox = Utils.castView(view, R.id.theBase2PriceCheckBox, "field 'theBase2PriceCheckBox'", CheckBox.class);
    theBase2PriceCheckBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.theBase3PriceCheckBox, "field 'theBase3PriceCheckBox' and method 'onViewClicked'");
    target.theBase3PriceCheckBox = Utils.castView(view, R.id.theBase3PriceCheckBox, "field 'theBase3PriceCheckBox'", CheckBox.class);
    theBase3PriceCheckBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.theBase4PriceCheckBox, "field 'theBase4PriceCheckBox' and method 'onViewClicked'");
    target.theBase4PriceCheckBox = Utils.castView(view, R.id.theBase4PriceCheckBox, "field 'theBase4PriceCheckBox'", CheckBox.class);
    theBase4PriceCheckBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.theBase5PriceCheckBox, "field 'theBase5PriceCheckBox' and method 'onViewClicked'");
    target.theBase5PriceCheckBox = Utils.castView(view, R.id.theBase5PriceCheckBox, "field 'theBase5PriceCheckBox'", CheckBox.class);
    theBase5PriceCheckBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.theBase6PriceCheckBox, "field 'theBase6PriceCheckBox' and method 'onViewClicked'");
    target.theBase6PriceCheckBox = Utils.castView(view, R.id.theBase6PriceCheckBox, "field 'theBase6PriceCheckBox'", CheckBox.class);
    theBase6PriceCheckBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.theBase7PriceCheckBox, "field 'theBase7PriceCheckBox' and method 'onViewClicked'");
    target.theBase7PriceCheckBox = Utils.castView(view, R.id.theBase7PriceCheckBox, "field 'theBase7PriceCheckBox'", CheckBox.class);
    theBase7PriceCheckBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.theBase8PriceCheckBox, "field 'theBase8PriceCheckBox' and method 'onViewClicked'");
    target.theBase8PriceCheckBox = Utils.castView(view, R.id.theBase8PriceCheckBox, "field 'theBase8PriceCheckBox'", CheckBox.class);
    theBase8PriceCheckBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The add, edit, save and audit buttons each forward to their own no-argument fragment method.
    view = Utils.findRequiredView(source, R.id.theAddButton, "field 'theAddButton' and method 'onTheAddButtonClicked'");
    target.theAddButton = Utils.castView(view, R.id.theAddButton, "field 'theAddButton'", Button.class);
    theAddButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheAddButtonClicked();
      }
    });
    // The goods list is a SwipeMenuListView and is bound here without a click listener.
    target.theGoodListView = Utils.findRequiredViewAsType(source, R.id.theGoodListView, "field 'theGoodListView'", SwipeMenuListView.class);
    view = Utils.findRequiredView(source, R.id.theEditButton, "field 'theEditButton' and method 'onTheEditButtonClicked'");
    target.theEditButton = Utils.castView(view, R.id.theEditButton, "field 'theEditButton'", Button.class);
    theEditButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheEditButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theSaveButton, "field 'theSaveButton' and method 'onTheSaveButtonClicked'");
    target.theSaveButton = Utils.castView(view, R.id.theSaveButton, "field 'theSaveButton'", Button.class);
    theSaveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheSaveButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theAuditButton, "field 'theAuditButton' and method 'onTheAuditButtonClicked'");
    target.theAuditButton = Utils.castView(view, R.id.theAuditButton, "field 'theAuditButton'", Button.class);
    theAuditButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheAuditButtonClicked();
      }
    });
    // The bottom bar is stored as a plain View with no cast, so any widget type in the layout is
    // accepted.
    target.theBottomBar = Utils.findRequiredView(source, R.id.theBottomBar, "field 'theBottomBar'");
    target.widget32 = Utils.findRequiredViewAsType(source, R.id.widget32, "field 'widget32'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_sheet_no, "field 'll_sheet_no' and method 'onLlSheetNoClicked'");
    target.ll_sheet_no = Utils.castView(view, R.id.ll_sheet_no, "field 'll_sheet_no'", LinearLayout.class);
    llSheetNoView = view;
    // Clicks anywhere in this row reach onLlSheetNoClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlSheetNoClicked();
      }
    });
    // The remaining views are the title, the navigation bar and layout containers that the
    // fragment reads or changes itself; none of them gets a listener.
    target.theTitleTextView = Utils.findRequiredViewAsType(source, R.id.theTitleTextView, "field 'theTitleTextView'", TextView.class);
    target.theNavigationBar = Utils.findRequiredViewAsType(source, R.id.theNavigationBar, "field 'theNavigationBar'", RelativeLayout.class);
    target.layout1 = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'layout1'", LinearLayout.class);
    target.layout2 = Utils.findRequiredViewAsType(source, R.id.layout2, "field 'layout2'", LinearLayout.class);
    target.layout3 = Utils.findRequiredViewAsType(source, R.id.layout3, "field 'layout3'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local before clearing the field. A second call then sees null and throws
    // IllegalStateException instead of touching a released fragment.
    BasePriceAdjustmentDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field on the fragment so that it stops referring to the view hierarchy once
    // its views are destroyed.
    target.theBackImageButton = null;
    target.theFunctionButton = null;
    target.theBillNoEditText = null;
    target.theBranchEditText = null;
    target.theValidDateEditText = null;
    target.theBasePriceCheckBox = null;
    target.theBase1PriceCheckBox = null;
    target.theBase2PriceCheckBox = null;
    target.theBase3PriceCheckBox = null;
    target.theBase4PriceCheckBox = null;
    target.theBase5PriceCheckBox = null;
    target.theBase6PriceCheckBox = null;
    target.theBase7PriceCheckBox = null;
    target.theBase8PriceCheckBox = null;
    target.theAddButton = null;
    target.theGoodListView = null;
    target.theEditButton = null;
    target.theSaveButton = null;
    target.theAuditButton = null;
    target.theBottomBar = null;
    target.widget32 = null;
    target.ll_sheet_no = null;
    target.theTitleTextView = null;
    target.theNavigationBar = null;
    target.layout1 = null;
    target.layout2 = null;
    target.layout3 = null;

    // Removes each listener, which refers to the fragment, and then drops the remembered view.
    theBackImageButtonView.setOnClickListener(null);
    theBackImageButtonView = null;
    theFunctionButtonView.setOnClickListener(null);
    theFunctionButtonView = null;
    theBranchEditTextView.setOnClickListener(null);
    theBranchEditTextView = null;
    theValidDateEditTextView.setOnClickListener(null);
    theValidDateEditTextView = null;
    // The nine checkbox listeners are removed the same way as the button listeners.
    theBasePriceCheckBoxView.setOnClickListener(null);
    theBasePriceCheckBoxView = null;
    theBase1PriceCheckBoxView.setOnClickListener(null);
    theBase1PriceCheckBoxView = null;
    theBase2PriceCheckBoxView.setOnClickListener(null);
    theBase2PriceCheckBoxView = null;
    theBase3PriceCheckBoxView.setOnClickListener(null);
    theBase3PriceCheckBoxView = null;
    theBase4PriceCheckBoxView.setOnClickListener(null);
    theBase4PriceCheckBoxView = null;
    theBase5PriceCheckBoxView.setOnClickListener(null);
    theBase5PriceCheckBoxView = null;
    theBase6PriceCheckBoxView.setOnClickListener(null);
    theBase6PriceCheckBoxView = null;
    theBase7PriceCheckBoxView.setOnClickListener(null);
    theBase7PriceCheckBoxView = null;
    theBase8PriceCheckBoxView.setOnClickListener(null);
    theBase8PriceCheckBoxView = null;
    theAddButtonView.setOnClickListener(null);
    theAddButtonView = null;
    theEditButtonView.setOnClickListener(null);
    theEditButtonView = null;
    theSaveButtonView.setOnClickListener(null);
    theSaveButtonView = null;
    theAuditButtonView.setOnClickListener(null);
    theAuditButtonView = null;
    // This is the last clickable view; every view given a listener in the constructor has that
    // listener cleared here.
    llSheetNoView.setOnClickListener(null);
    llSheetNoView = null;
  }
}
