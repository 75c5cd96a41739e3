/*
 * Binds a ScannerKeyboard's child views to its fields and sends their clicks back to it, then
 * undoes both. The constructor looks up each required view in the source tree and casts it into
 * the matching field on the target. For 22 of them it also keeps the view in a private field and
 * attaches a debouncing listener that forwards to target.onViewClicked. unbind reverses this: it
 * drops the target reference, nulls all 25 bound fields, then detaches each stored listener, and
 * may run only once per binding.
 */
package com.taltetro.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

/**
 * Implements the ButterKnife Unbinder contract, so whoever creates this object holds it and calls
 * unbind when the views are released.
 */
public class ScannerKeyboard_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null here marks the bindings as already
   * released, which unbind checks before doing anything.
   */
  private ScannerKeyboard target;

  /**
   * Each of these fields holds one clickable view so unbind can remove its listener later;
   * view7f0905f9 holds the view found for R.id.theEditTx, and the others are filled by the same
   * find-and-store blocks below.
   */
  private View view7f0905f9;

  private View view7f0905f8;

  private View view7f0900c6;

  private View view7f090095;

  private View view7f090096;

  private View view7f090097;

  private View view7f09008e;

  private View view7f090092;

  private View view7f090093;

  private View view7f090094;

  private View view7f090086;

  private View view7f09008f;

  private View view7f090090;

  private View view7f090091;

  private View view7f0900b7;

  private View view7f0905e9;

  private View view7f090584;

  private View view7f090355;

  private View view7f0905eb;

  private View view7f090781;

  private View view7f090782;

  private View view7f0906ba;

  /**
   * Uses the target as the root for every lookup, which works because ScannerKeyboard is itself a
   * View whose tree contains all the ids below.
   */
  public ScannerKeyboard_ViewBinding(ScannerKeyboard target) {
    this(target, target);
  }

  /**
   * Lookups go through source rather than target, so a caller can bind against a different root
   * view. If any id is missing or its view is not the expected class, the library throws an
   * IllegalStateException at that point. Listeners already attached to earlier views stay in
   * place, and no binding is returned.
   */
  public ScannerKeyboard_ViewBinding(final ScannerKeyboard target, View source) {
    this.target = target;

    View view;
    // findRequiredView's message names both the field and the click method, so a missing theEditTx
    // is reported as the cause of either binding.
    view = Utils.findRequiredView(source, R.id.theEditTx, "field 'theEditTx' and method 'onViewClicked'");
    // castView checks the found view against EditText. The same reference is then kept in
    // view7f0905f9 so its listener can be detached in unbind.
    target.theEditTx = Utils.castView(view, R.id.theEditTx, "field 'theEditTx'", EditText.class);
    view7f0905f9 = view;
    // Every listener in this constructor forwards to the single target.onViewClicked, so the
    // target must tell the keys apart by the clicked view it receives, for example by its id. The
    // debouncing base class ignores further clicks until the view has run the re-enable step it
    // posts. That flag is shared across all such listeners, so two near-simultaneous taps on
    // different keys produce one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // This listener captures target, which is why unbind must remove it; otherwise the view
        // would keep the target reachable.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.theEditTwoTx, "field 'theEditTwoTx' and method 'onViewClicked'");
    target.theEditTwoTx = Utils.castView(view, R.id.theEditTwoTx, "field 'theEditTwoTx'", EditText.class);
    view7f0905f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // From here on each block repeats the same four steps: find the view, cast it into the
    // target's field, store it here, and attach a forwarding listener.
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onViewClicked'");
    target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", Button.class);
    view7f0900c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_count7, "field 'btnCount7' and method 'onViewClicked'");
    target.btnCount7 = Utils.castView(view, R.id.btn_count7, "field 'btnCount7'", Button.class);
    view7f090095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_count8, "field 'btnCount8' and method 'onViewClicked'");
    target.btnCount8 = Utils.castView(view, R.id.btn_count8, "field 'btnCount8'", Button.class);
    view7f090096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_count9, "field 'btnCount9' and method 'onViewClicked'");
    target.btnCount9 = Utils.castView(view, R.id.btn_count9, "field 'btnCount9'", Button.class);
    view7f090097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_count0, "field 'btnCount0' and method 'onViewClicked'");
    target.btnCount0 = Utils.castView(view, R.id.btn_count0, "field 'btnCount0'", Button.class);
    view7f09008e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_count4, "field 'btnCount4' and method 'onViewClicked'");
    target.btnCount4 = Utils.castView(view, R.id.btn_count4, "field 'btnCount4'", Button.class);
    view7f090092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_count5, "field 'btnCount5' and method 'onViewClicked'");
    target.btnCount5 = Utils.castView(view, R.id.btn_count5, "field 'btnCount5'", Button.class);
    view7f090093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_count6, "field 'btnCount6' and method 'onViewClicked'");
    target.btnCount6 = Utils.castView(view, R.id.btn_count6, "field 'btnCount6'", Button.class);
    view7f090094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // btnBack follows the same pattern. The order of these blocks only decides which missing id is
    // reported first when several are absent.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", Button.class);
    view7f090086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_count1, "field 'btnCount1' and method 'onViewClicked'");
    target.btnCount1 = Utils.castView(view, R.id.btn_count1, "field 'btnCount1'", Button.class);
    view7f09008f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_count2, "field 'btnCount2' and method 'onViewClicked'");
    target.btnCount2 = Utils.castView(view, R.id.btn_count2, "field 'btnCount2'", Button.class);
    view7f090090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_count3, "field 'btnCount3' and method 'onViewClicked'");
    target.btnCount3 = Utils.castView(view, R.id.btn_count3, "field 'btnCount3'", Button.class);
    view7f090091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_point, "field 'btnPoint' and method 'onViewClicked'");
    target.btnPoint = Utils.castView(view, R.id.btn_point, "field 'btnPoint'", Button.class);
    view7f0900b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.theDecButton, "field 'theDecButton' and method 'onViewClicked'");
    target.theDecButton = Utils.castView(view, R.id.theDecButton, "field 'theDecButton'", Button.class);
    view7f0905e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.theAddButton, "field 'theAddButton' and method 'onViewClicked'");
    target.theAddButton = Utils.castView(view, R.id.theAddButton, "field 'theAddButton'", Button.class);
    view7f090584 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // scannerKeyboard is bound with findRequiredViewAsType and gets no listener, so no view is
    // stored for it and unbind only nulls the target field.
    target.scannerKeyboard = Utils.findRequiredViewAsType(source, R.id.scannerKeyboard, "field 'scannerKeyboard'", LinearLayout.class);
    // ll_spinner is a LinearLayout yet still gets a click listener; any view class can take one,
    // so taps anywhere on that layout reach onViewClicked.
    view = Utils.findRequiredView(source, R.id.ll_spinner, "field 'll_spinner' and method 'onViewClicked'");
    target.ll_spinner = Utils.castView(view, R.id.ll_spinner, "field 'll_spinner'", LinearLayout.class);
    view7f090355 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.theDelete, "field 'theDelete' and method 'onViewClicked'");
    target.theDelete = Utils.castView(view, R.id.theDelete, "field 'theDelete'", ImageView.class);
    view7f0905eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mode, "field 'tv_mode' and method 'onViewClicked'");
    target.tv_mode = Utils.castView(view, R.id.tv_mode, "field 'tv_mode'", TextView.class);
    view7f090781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mode_tag, "field 'tv_mode_tag' and method 'onViewClicked'");
    target.tv_mode_tag = Utils.castView(view, R.id.tv_mode_tag, "field 'tv_mode_tag'", TextView.class);
    view7f090782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Like scannerKeyboard, scannerKeyboardNumber is bound without a click handler and has no
    // stored view here.
    target.scannerKeyboardNumber = Utils.findRequiredViewAsType(source, R.id.scannerKeyboard_number, "field 'scannerKeyboardNumber'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.theUpdateNum, "field 'theUpdateNum' and method 'onViewClicked'");
    target.theUpdateNum = Utils.castView(view, R.id.theUpdateNum, "field 'theUpdateNum'", Button.class);
    view7f0906ba = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // rbMultunitSpec is cast to Spinner and gets no listener; this binding attaches nothing for
    // its selections or clicks.
    target.rbMultunitSpec = Utils.findRequiredViewAsType(source, R.id.rb_multunit_spec, "field 'rbMultunitSpec'", Spinner.class);
  }

  /**
   * Releases the bindings in a fixed order: first the target reference, then the target's fields,
   * then the listeners on the stored views.
   */
  @Override
  public void unbind() {
    ScannerKeyboard target = this.target;
    // A second call finds target null and throws, so each binding can be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field before the rest means the binding counts as released even if a later step
    // in this method fails.
    this.target = null;

    // Nulling these 25 fields lets the target drop its references to the views; any code in the
    // target that reads them after this point gets null.
    target.theEditTx = null;
    target.theEditTwoTx = null;
    target.btnSure = null;
    target.btnCount7 = null;
    target.btnCount8 = null;
    target.btnCount9 = null;
    target.btnCount0 = null;
    target.btnCount4 = null;
    target.btnCount5 = null;
    target.btnCount6 = null;
    target.btnBack = null;
    target.btnCount1 = null;
    target.btnCount2 = null;
    target.btnCount3 = null;
    target.btnPoint = null;
    target.theDecButton = null;
    target.theAddButton = null;
    target.scannerKeyboard = null;
    target.ll_spinner = null;
    target.theDelete = null;
    target.tv_mode = null;
    target.tv_mode_tag = null;
    target.scannerKeyboardNumber = null;
    target.theUpdateNum = null;
    target.rbMultunitSpec = null;

    // Each stored view gets a null listener before its field is dropped. Without this the
    // anonymous listener, which holds target, would stay attached to the view and keep the target
    // reachable from it.
    view7f0905f9.setOnClickListener(null);
    view7f0905f9 = null;
    view7f0905f8.setOnClickListener(null);
    view7f0905f8 = null;
    view7f0900c6.setOnClickListener(null);
    view7f0900c6 = null;
    view7f090095.setOnClickListener(null);
    view7f090095 = null;
    view7f090096.setOnClickListener(null);
    view7f090096 = null;
    view7f090097.setOnClickListener(null);
    view7f090097 = null;
    view7f09008e.setOnClickListener(null);
    view7f09008e = null;
    view7f090092.setOnClickListener(null);
    view7f090092 = null;
    view7f090093.setOnClickListener(null);
    view7f090093 = null;
    view7f090094.setOnClickListener(null);
    view7f090094 = null;
    view7f090086.setOnClickListener(null);
    view7f090086 = null;
    view7f09008f.setOnClickListener(null);
    view7f09008f = null;
    view7f090090.setOnClickListener(null);
    view7f090090 = null;
    view7f090091.setOnClickListener(null);
    view7f090091 = null;
    view7f0900b7.setOnClickListener(null);
    view7f0900b7 = null;
    view7f0905e9.setOnClickListener(null);
    view7f0905e9 = null;
    view7f090584.setOnClickListener(null);
    view7f090584 = null;
    view7f090355.setOnClickListener(null);
    view7f090355 = null;
    view7f0905eb.setOnClickListener(null);
    view7f0905eb = null;
    view7f090781.setOnClickListener(null);
    view7f090781 = null;
    view7f090782.setOnClickListener(null);
    view7f090782 = null;
    // theUpdateNum is the last of the 22 stored views. A newly bound clickable view needs its own
    // field, its own find block and its own pair of lines here, or its listener is left attached
    // after unbind.
    view7f0906ba.setOnClickListener(null);
    view7f0906ba = null;
  }
}
