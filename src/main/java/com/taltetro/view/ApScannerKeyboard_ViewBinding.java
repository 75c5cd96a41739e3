/*
 * Wires ApScannerKeyboard to its layout for ButterKnife, which finds this class by its name when
 * initIalize calls ButterKnife.bind. The constructor looks up each child by id under source,
 * checks its type, stores it in the matching field of target, and, for each clickable child,
 * installs a debouncing listener that forwards the click to target.onViewClicked. It also keeps
 * each clickable view in a field of its own so that unbind can remove the listeners it added.
 * unbind nulls the target's view fields and detaches those listeners, and it may run once per
 * instance.
 */
package com.taltetro.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

/**
 * The generic Unbinder type lets initIalize hold this binding without knowing the class.
 */
public class ApScannerKeyboard_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which is how a second unbind call is detected.
     */
    private ApScannerKeyboard target;

    /**
     * The views holding listeners are kept here because unbind has to reach them after target's
     * fields are nulled.
     */
    private View theEditTxClick;
    private View btnCount7Click;
    private View btnCount8Click;
    private View btnCount9Click;
    private View btnCount0Click;
    private View btnCount4Click;
    private View btnCount5Click;
    private View btnCount6Click;
    private View btnPointClick;
    private View btnCount1Click;
    private View btnCount2Click;
    private View btnCount3Click;
    private View btnBackClick;
    private View theDecButtonClick;
    private View theAlertCountButtonClick;
    private View theAddCountButtonClick;

    /**
     * Uses target as the source, so ids are searched in the keyboard's own view hierarchy.
     */
    public ApScannerKeyboard_ViewBinding(ApScannerKeyboard target) {
        this(target, target);
    }

    /**
     * Binding order does not matter, because each block only reads source and writes one target
     * field plus one listener.
     */
    public ApScannerKeyboard_ViewBinding(final ApScannerKeyboard target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException if the id is missing under source. The
        // quoted description is placed in that message to name the field and method that needed
        // the view.
        view = Utils.findRequiredView(source, R.id.theEditTx, "field 'theEditTx' and method 'onViewClicked'");
        // castView throws if the view is not an EditText, which catches a layout where the id sits
        // on a different widget type.
        target.theEditTx = Utils.castView(view, R.id.theEditTx, "field 'theEditTx'", EditText.class);
        // Kept so that unbind can detach this listener even after target.theEditTx is nulled.
        theEditTxClick = view;
        // ButterKnife's DebouncingOnClickListener drops further clicks on any debounced view until
        // a re-enable posted to the main thread runs. A fast double tap on two keys can therefore
        // register only the first key.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_count7, "field 'btnCount7' and method 'onViewClicked'");
        target.btnCount7 = Utils.castView(view, R.id.btn_count7, "field 'btnCount7'", Button.class);
        btnCount7Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_count8, "field 'btnCount8' and method 'onViewClicked'");
        target.btnCount8 = Utils.castView(view, R.id.btn_count8, "field 'btnCount8'", Button.class);
        btnCount8Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_count9, "field 'btnCount9' and method 'onViewClicked'");
        target.btnCount9 = Utils.castView(view, R.id.btn_count9, "field 'btnCount9'", Button.class);
        btnCount9Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_count0, "field 'btnCount0' and method 'onViewClicked'");
        target.btnCount0 = Utils.castView(view, R.id.btn_count0, "field 'btnCount0'", Button.class);
        btnCount0Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_count4, "field 'btnCount4' and method 'onViewClicked'");
        target.btnCount4 = Utils.castView(view, R.id.btn_count4, "field 'btnCount4'", Button.class);
        btnCount4Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_count5, "field 'btnCount5' and method 'onViewClicked'");
        target.btnCount5 = Utils.castView(view, R.id.btn_count5, "field 'btnCount5'", Button.class);
        btnCount5Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_count6, "field 'btnCount6' and method 'onViewClicked'");
        target.btnCount6 = Utils.castView(view, R.id.btn_count6, "field 'btnCount6'", Button.class);
        btnCount6Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The point key follows the same path as the digit keys and reaches onNumKeyClick with its
        // label as the value.
        view = Utils.findRequiredView(source, R.id.btn_point, "field 'btnPoint' and method 'onViewClicked'");
        target.btnPoint = Utils.castView(view, R.id.btn_point, "field 'btnPoint'", Button.class);
        btnPointClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_count1, "field 'btnCount1' and method 'onViewClicked'");
        target.btnCount1 = Utils.castView(view, R.id.btn_count1, "field 'btnCount1'", Button.class);
        btnCount1Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_count2, "field 'btnCount2' and method 'onViewClicked'");
        target.btnCount2 = Utils.castView(view, R.id.btn_count2, "field 'btnCount2'", Button.class);
        btnCount2Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_count3, "field 'btnCount3' and method 'onViewClicked'");
        target.btnCount3 = Utils.castView(view, R.id.btn_count3, "field 'btnCount3'", Button.class);
        btnCount3Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // onViewClicked sends this id to onBackClick, which removes one character.
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
        target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", Button.class);
        btnBackClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // onViewClicked treats this like a digit key, so its label text is what onNumKeyClick
        // receives.
        view = Utils.findRequiredView(source, R.id.theDecButton, "field 'theDecButton' and method 'onViewClicked'");
        target.theDecButton = Utils.castView(view, R.id.theDecButton, "field 'theDecButton'", Button.class);
        theDecButtonClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // onViewClicked maps this id to onAlertCountClick(false).
        view = Utils.findRequiredView(source, R.id.theAlertCountButton, "field 'theAlertCountButton' and method 'onViewClicked'");
        target.theAlertCountButton = Utils.castView(view, R.id.theAlertCountButton, "field 'theAlertCountButton'", Button.class);
        theAlertCountButtonClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // onViewClicked maps this id to onAlertCountClick(true).
        view = Utils.findRequiredView(source, R.id.theAddCountButton, "field 'theAddCountButton' and method 'onViewClicked'");
        target.theAddCountButton = Utils.castView(view, R.id.theAddCountButton, "field 'theAddCountButton'", Button.class);
        theAddCountButtonClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // This container gets no listener because it is absent from the @OnClick list, so the view
        // is only looked up and type-checked.
        target.scannerKeyboardNumber = Utils.findRequiredViewAsType(source, R.id.scannerKeyboard_number, "field 'scannerKeyboardNumber'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ApScannerKeyboard target = this.target;
        // A second unbind call fails here, before any view field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that any later unbind call hits the check above.
        this.target = null;

        // After this point, any keyboard method that reads theEditTx or the buttons throws
        // NullPointerException.
        target.theEditTx = null;
        target.btnCount7 = null;
        target.btnCount8 = null;
        target.btnCount9 = null;
        target.btnCount0 = null;
        target.btnCount4 = null;
        target.btnCount5 = null;
        target.btnCount6 = null;
        target.btnPoint = null;
        target.btnCount1 = null;
        target.btnCount2 = null;
        target.btnCount3 = null;
        target.btnBack = null;
        target.theDecButton = null;
        target.theAlertCountButton = null;
        target.theAddCountButton = null;
        target.scannerKeyboardNumber = null;

        // Removing the listeners releases the anonymous classes that capture target, so these
        // views no longer hold a reference to the keyboard and cannot route clicks to
        // onViewClicked.
        theEditTxClick.setOnClickListener(null);
        theEditTxClick = null;
        btnCount7Click.setOnClickListener(null);
        btnCount7Click = null;
        btnCount8Click.setOnClickListener(null);
        btnCount8Click = null;
        btnCount9Click.setOnClickListener(null);
        btnCount9Click = null;
        btnCount0Click.setOnClickListener(null);
        btnCount0Click = null;
        btnCount4Click.setOnClickListener(null);
        btnCount4Click = null;
        btnCount5Click.setOnClickListener(null);
        btnCount5Click = null;
        btnCount6Click.setOnClickListener(null);
        btnCount6Click = null;
        btnPointClick.setOnClickListener(null);
        btnPointClick = null;
        btnCount1Click.setOnClickListener(null);
        btnCount1Click = null;
        btnCount2Click.setOnClickListener(null);
        btnCount2Click = null;
        btnCount3Click.setOnClickListener(null);
        btnCount3Click = null;
        btnBackClick.setOnClickListener(null);
        btnBackClick = null;
        theDecButtonClick.setOnClickListener(null);
        theDecButtonClick = null;
        theAlertCountButtonClick.setOnClickListener(null);
        theAlertCountButtonClick = null;
        theAddCountButtonClick.setOnClickListener(null);
        theAddCountButtonClick = null;
    }
}
