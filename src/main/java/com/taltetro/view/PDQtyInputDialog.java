/*
 * Shows a full-screen dialog for entering the counted quantity of one stock-check row, split into
 * boxes, multi-unit packs and single units, and hands the combined total to an
 * OnUpdateNumListener. The constructor sizes the window, inflates the layout, fills the views from
 * the detail record and wires the buttons and keys. The plus and minus buttons only rewrite the
 * text of their own field; nothing is totalled until a confirm button reads all three fields at
 * once. When transNo is "DC", two text watchers keep the single-quantity field and the rate field
 * in step. Delete, back or a confirm click each dismiss the dialog.
 */
package com.taltetro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetro.commom.PrecisionInputFilter;
import com.taltetro.commom.Utils;
import com.taltetro.data.t_im_check_detail;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

/**
 * 盘点商品数量弹框
 */

public class PDQtyInputDialog extends Dialog {
    private Context mContext;
    /**
     * Record being edited; its real_qty, purchase_spec and multunit_spec set the initial field
     * values, and confirm uses purchase_spec and multunit_spec as multipliers.
     */
    private t_im_check_detail detail;
    /**
     * When true, the delete button is relabelled as cancel and buttonConfirm is hidden, so a click
     * on the visible confirm button goes to onUpdateNum.
     */
    private boolean isAdd = false;
    /**
     * Only the value "DC" turns on the rate row and its two linked text watchers.
     */
    private String transNo = "";
    /**
     * Receives the outcome: one of the two update methods on confirm, or onDelete from the delete
     * button.
     */
    private OnUpdateNumListener completeBlock;
    //商品 名称   编码  库存 单位
    TextView textViewItemName, textViewItemNo, tvStockQty, tvUnit;
    //箱数
    EditText editTextBoxQty;
    //单数数
    EditText editTextSingleQty;
    //箱数 减号 加号
    Button buttonDecBoxQty, buttonAddBoxQty, buttonDecSingleQty, buttonAddSingleQty, buttonConfirm, buttonConfirm1, buttonDelete;
    //多单位
    private Button mButtonDecMultunitSpec;
    private Button mButtonAddMultunitSpec;
    private TextView mMultunitSpecTitle;
    private EditText mEditMultunitSpec;
    private LinearLayout mLayoutMultunitSpec;
    private TextView memo;
    //联营扣率
    private EditText editOther4;


    View ll_largeqty,multiSpecRl;
    private RelativeLayout other4Rl;

    /**
     * windowDeploy runs first to set the window attributes, then initialize inflates the layout;
     * setupControl must come after setContentView because every findViewById depends on the
     * inflated views.
     */
    public PDQtyInputDialog(Context context, t_im_check_detail detail, boolean isAdd, String transNo, OnUpdateNumListener completeBlock) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.mContext = context;
        this.detail = detail;
        this.isAdd = isAdd;
        this.transNo = transNo;
        this.completeBlock = completeBlock;
        windowDeploy();
        initialize();

        //返回键点击监听
        setOnKeyListener(
                new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        Log.e("onKey", "KeyEvent:" + event.getKeyCode() + "  keyCode :" + keyCode);
                        // Back closes the dialog without calling any listener method, so nothing
                        // is saved or deleted.
                        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                            dismiss();
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            // Enter goes through buttonConfirm's listener. Because the view id is
                            // buttonConfirm, the total is reported via onUpdateAllNum, and this
                            // also happens when that button is hidden in add mode.
                            buttonConfirm.performClick();
                            return true;
                        }
                        return false;
                    }
                }
        );
    }

    public interface OnUpdateNumListener {
        void onUpdateNum(double number);

        void onDelete();

        void onUpdateAllNum(double number);
    }


    /**
     * 箱数减
     */
    private View.OnClickListener decBoxQty = view -> {
        // A count of 1 or less resets to 0, so the box count never goes negative. For example, 3
        // becomes 2, and 1 becomes 0.
        int boxQty = ExtFunc.parseInt(editTextBoxQty.getText().toString());
        if (boxQty <= 1)
            editTextBoxQty.setText(String.format("%s", "0"));
        else {
            boxQty = boxQty - 1;
            editTextBoxQty.setText(ExtFunc.formatDoubleValue(boxQty));
        }
        // Moves the cursor to the end after setText, so further typing appends to the number.
        editTextBoxQty.setSelection(editTextBoxQty.getText().toString().length());
    };
    /**
     * 箱数加
     */
    private View.OnClickListener addBoxQty = view -> {
        int boxQty = ExtFunc.parseInt(editTextBoxQty.getText().toString());
        editTextBoxQty.setText(ExtFunc.formatDoubleValue(boxQty + 1));
        editTextBoxQty.setSelection(editTextBoxQty.getText().toString().length());
    };

    /**
     * 单数数减
     */
    private View.OnClickListener decSingleQty = view -> {
        // Focusing this field first lets the "DC" quantity watcher, which only acts while its own
        // field has focus, update the rate after the button changes the number.
        editTextSingleQty.requestFocus();
        double singleQty = ExtFunc.parseDouble(editTextSingleQty.getText().toString());
        // Any result at or below zero is shown as 0. For example, 0.5 minus 1 gives 0, not -0.5.
        if (singleQty - 1 <= 0)
            editTextSingleQty.setText(String.format("%s", "0"));
        else
            editTextSingleQty.setText(ExtFunc.formatDoubleValue4(singleQty - 1));

        editTextSingleQty.setSelection(editTextSingleQty.getText().toString().length());
    };

    /**
     * Makes the dialog cover the full display size, centred with no offset. The transparent
     * background means only the layout's own drawables are visible, and the area behind is dimmed
     * to 70%.
     */
    private void windowDeploy() {

        Window win = this.getWindow();
        win.setBackgroundDrawableResource(android.R.color.transparent);
        win.setDimAmount(0.7f);
        this.setCanceledOnTouchOutside(true);
        // 得到布局参数设置
        WindowManager.LayoutParams wl = win.getAttributes();

        wl.gravity = Gravity.CENTER;

        wl.x = 0;
        wl.y = 0;

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();

        wl.width = screenWidth;
        wl.height = screenHeight;
        wl.alpha = 1.0f;

        wl.windowAnimations = R.style.dialogWindowAnim;
        win.setAttributes(wl);
    }

    private void initialize() {
        setContentView(R.layout.fragment_pdqty_input);
        setupControl();

    }

    private void setupControl() {
        textViewItemName = (TextView) findViewById(R.id.textViewItemName);
        textViewItemNo = (TextView) findViewById(R.id.textViewItemNo);

        tvStockQty = (TextView) findViewById(R.id.tv_stock_qty);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        ll_largeqty = findViewById(R.id.ll_largeqty);


        editTextBoxQty = (EditText) findViewById(R.id.editTextBoxQty);
        editTextSingleQty = (EditText) findViewById(R.id.editTextSingleQty);

        buttonDecBoxQty = (Button) findViewById(R.id.buttonDecBoxQty);
        buttonAddBoxQty = (Button) findViewById(R.id.buttonAddBoxQty);

        buttonDecSingleQty = (Button) findViewById(R.id.buttonDecSingleQty);
        buttonAddSingleQty = (Button) findViewById(R.id.buttonAddSingleQty);

        buttonConfirm = (Button) findViewById(R.id.buttonConfirm);
        buttonConfirm1 = (Button) findViewById(R.id.buttonConfirm1);

        buttonDelete = (Button) findViewById(R.id.buttonDelete);

        mMultunitSpecTitle = findViewById(R.id.multunitSpecTitle);
        mEditMultunitSpec = findViewById(R.id.editMultunitSpec);
        mLayoutMultunitSpec = findViewById(R.id.layoutMultunitSpec);
        mButtonDecMultunitSpec = findViewById(R.id.buttonDecMultunitSpec);
        mButtonAddMultunitSpec = findViewById(R.id.buttonAddMultunitSpec);
        memo = findViewById(R.id.memo);
        multiSpecRl = findViewById(R.id.multiSpecRl);

        other4Rl = findViewById(R.id.other4Rl);
        editOther4 = findViewById(R.id.edit_other4);

        // The two watchers registered below update each other's field. Each one returns early
        // unless its own EditText has focus, so a setText made by one does not run the other's
        // logic in response.
        if (TextUtils.equals(transNo, "DC")) {
            other4Rl.setVisibility(View.VISIBLE);
            editOther4.setText(ExtFunc.formatDoubleValue(detail.other3));

            //监听联营扣率变化
            editOther4.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    if(!editOther4.hasFocus())
                    return;
                    // With a base value (other4) of zero or less, no rate can be derived and the
                    // rate is forced to 0.
                    if (detail.other4 > 0.0) {
                        if (!TextUtils.isEmpty(editable)) {
                            try {
                                double value = Double.valueOf(editable.toString());
                                // A rate above 1 is clamped to 1 and the quantity is set to 0; a
                                // rate below 0 is clamped to 0 and the quantity is reset to
                                // real_qty.
                                if (value > 1) {
                                    editOther4.setText("1");
                                    Toast.makeText(mContext, "联营扣率取值应该在0~1之间", Toast.LENGTH_SHORT).show();
                                    editTextSingleQty.setText("0");
                                    editOther4.requestFocus();
                                } else if (value < 0) {
                                    editOther4.setText("0");
                                    editTextSingleQty.setText(ExtFunc.formatDoubleValue(detail.real_qty));
                                    Toast.makeText(mContext, "联营扣率取值应该在0~1之间", Toast.LENGTH_SHORT).show();
                                    editOther4.requestFocus();
                                } else {
                                    // Quantity equals base minus base times rate. For example,
                                    // other4 = 100 and rate 0.2 give a quantity of 80.
                                    editTextSingleQty.setText(ExtFunc.formatDoubleValue(detail.other4 - detail.other4 * value));
                                }
                            } catch (NumberFormatException n) {
                                //如果输入的不是数字  置为 other3
                                editOther4.setText(ExtFunc.formatDoubleValue(detail.other3));
                                // Text that does not parse restores both fields to the record's
                                // stored values (other3 and real_qty).
                                editTextSingleQty.setText(ExtFunc.formatDoubleValue(detail.real_qty));
                                editOther4.requestFocus();
                                Toast.makeText(mContext, "联营扣率输入有误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        editOther4.setText("0");
                    }
                }
            });
            //监听数量变化
            editTextSingleQty.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                @Override
                public void afterTextChanged(Editable editable) {
                    if(!editTextSingleQty.hasFocus())
                        return;
                    if (detail.other4 > 0.0) {
                        if (!TextUtils.isEmpty(editable)) {
                            try {
                                double value = Double.valueOf(editable.toString());
                                // A quantity above the base sets the rate to 0 and stops. A
                                // negative quantity sets "1" but still falls through, and the
                                // clamp below ends on 1 as well.
                                if (value > detail.other4) {
                                    editOther4.setText("0");
                                    return;
                                } else if (value < 0) {
                                    editOther4.setText("1");
                                }
                                // This reverses the rate formula and rounds to two places. For
                                // example, quantity 80 with other4 = 100 gives 1 - 0.8 = 0.2.
                                double other3 = ExtFunc.round(1 - value / detail.other4, 2);
                                if (other3 < 0)
                                    other3 = 0;
                                else if (other3 > 1)
                                    other3 = 1;
                                editOther4.setText(ExtFunc.formatDoubleValue(other3));
                            } catch (NumberFormatException n) {
                                //如果输入的不是数字  置为 other3
                                editOther4.setText(ExtFunc.formatDoubleValue(detail.other3));
                                editTextSingleQty.setText(ExtFunc.formatDoubleValue(detail.real_qty));
                                editTextSingleQty.requestFocus();
                                Toast.makeText(mContext, "数量输入有误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Compares with the current text first, so setText is skipped when the
                        // rate already reads "0".
                        if (!TextUtils.equals("0", editOther4.getText()))
                            editOther4.setText("0");
                    }
                }
            });
        }

        // Name parts are joined with spaces, and item_size goes in brackets. For example, "Shirt",
        // size "L", colour "Red" and item_size "500g" give "Shirt L Red(500g)".
        String subProductName = detail.item_name;
        subProductName = subProductName + (TextUtils.isEmpty(detail.size_name) ? "" : " " + detail.size_name);
        subProductName = subProductName + (TextUtils.isEmpty(detail.color_name) ? "" : " " + detail.color_name);
        if (!TextUtils.isEmpty(detail.item_size)) {
            subProductName = subProductName + "(" + detail.item_size + ")";
        }

        textViewItemName.setText(subProductName);
        textViewItemNo.setText(detail.item_no);
        tvStockQty.setText("库存：" + (Utils.hasMenuGrant("D003", 14) ? ExtFunc.formatDoubleValue(detail.stock_qty) : "***"));
        tvStockQty.setText("库存：" + ExtFunc.formatDoubleValue(detail.stock_qty));
        tvUnit.setText("单位：" + detail.unit_no);


        // The length filter caps each quantity at 6 characters, and a decimal point counts as one
        // of them.
        editTextBoxQty.setFilters(new InputFilter[]{new PrecisionInputFilter(), new InputFilter.LengthFilter(6)});    //数量最大6位
        editTextSingleQty.setFilters(new InputFilter[]{new PrecisionInputFilter(), new InputFilter.LengthFilter(6)});  //数量最大6位

        // Builds a formula caption that matches the fields shown. With purchase_spec 12 and
        // multunit_spec 6, it reads "最终数量 = 箱数 x 进货规格 + 多单位*系数 + 数量 ".
        StringBuffer memoStr = new StringBuffer();
        memoStr.append("最终数量 = ");

        // A purchase spec of 1 means boxes and singles are the same unit. The box row is hidden
        // and held at 0, so confirm adds nothing for boxes, and real_qty goes straight into the
        // singles field, fully selected so typing replaces it.
        if (detail.purchase_spec == 1) {
            editTextBoxQty.setEnabled(false);
            editTextBoxQty.setText("0");
            ll_largeqty.setVisibility(View.GONE);
            editTextSingleQty.setText(ExtFunc.formatDoubleValue(detail.real_qty));
            editTextSingleQty.setSelection(editTextSingleQty.getText().toString().length());
            editTextSingleQty.selectAll();

        } else {
            memoStr.append("箱数 x 进货规格 + ");

            // With a larger spec, real_qty is split into a box count and the quantity left over
            // after those boxes. The box field is selected so it can be overwritten at once.
            double boxQty = detail.real_qty / detail.purchase_spec;
            editTextBoxQty.setText(ExtFunc.formatDoubleValue(boxQty));
            boxQty = boxQty * detail.purchase_spec;
            editTextSingleQty.setText(ExtFunc.formatDoubleValue(detail.real_qty - boxQty));
            // 将光标移到最后
            editTextBoxQty.setSelection(editTextBoxQty.getText().toString().length());
            editTextBoxQty.selectAll();
        }
        //多单位
        if (detail.multunit_spec <= 0) {
            multiSpecRl.setVisibility(View.GONE);

        } else {
            memoStr.append("多单位*系数 +");
            multiSpecRl.setVisibility(View.VISIBLE);
        }
        memoStr.append(" 数量 ");
        memo.setText(memoStr);

        buttonDecBoxQty.setOnClickListener(decBoxQty);
        buttonAddBoxQty.setOnClickListener(addBoxQty);
        buttonDecSingleQty.setOnClickListener(decSingleQty);
        buttonAddSingleQty.setOnClickListener(addSingleQty);
        buttonConfirm.setOnClickListener(confirm);
        buttonConfirm1.setOnClickListener(confirm);
        buttonDelete.setOnClickListener(delete);
        mButtonDecMultunitSpec.setOnClickListener(view -> {
            double multunitSpec = ExtFunc.parseDouble(mEditMultunitSpec.getText().toString());
            // Multi-unit counts follow the box rule: a value of 1 or less resets to 0, and
            // anything larger drops by 1.
            if (multunitSpec <= 1) {
                mEditMultunitSpec.setText("0");
            } else {
                multunitSpec = multunitSpec - 1;
                mEditMultunitSpec.setText(ExtFunc.formatDoubleValue(multunitSpec));
            }
            mEditMultunitSpec.setSelection(mEditMultunitSpec.getText().toString().length());
        });
        mButtonAddMultunitSpec.setOnClickListener(view -> {
            double multunitSpec = ExtFunc.parseDouble(mEditMultunitSpec.getText().toString());
            mEditMultunitSpec.setText(ExtFunc.formatDoubleValue(multunitSpec + 1));
            mEditMultunitSpec.setSelection(mEditMultunitSpec.getText().toString().length());
        });
        // In add mode the delete button reads as cancel, but its listener still calls onDelete.
        if (isAdd) {
            buttonDelete.setText("取消");
            buttonConfirm.setText("确定");
            buttonConfirm.setVisibility(View.GONE);
        }
    }

    /**
     * 单数数加
     */
    private View.OnClickListener addSingleQty = view -> {
        editTextSingleQty.requestFocus();
        double singleQty = ExtFunc.parseDouble(editTextSingleQty.getText().toString());
        // Incrementing does not set an upper limit in code. The field's filters apply to what is
        // typed.
        editTextSingleQty.setText(ExtFunc.formatDoubleValue4(singleQty + 1));
        editTextSingleQty.setSelection(editTextSingleQty.getText().toString().length());
    };

    /**
     * 确定
     */
    private View.OnClickListener confirm = view -> {
        double totalQty = 0d;
        double sigleQty;
        try {
            //点击确认时，假如硬件输入框仍然有光标，很可能键盘也没收起，将收键盘
            ExtFunc.hideKeyboard(editTextSingleQty);

            // Counted items (item_pricetype 2) reject any value whose first two decimals are not
            // zero. For example, 2.5 gives 250 % 100 = 50 and shows the toast, which keeps the
            // dialog open.
            sigleQty = ExtFunc.parseDouble(editTextSingleQty.getText().toString());
            if ((detail.item_pricetype == 2) && ((int) (sigleQty * 100) % 100) != 0) {
                Toast.makeText(getContext(), "计数商品,请输入整数", Toast.LENGTH_SHORT).show();
                return;
            }
            double boxQty = ExtFunc.parseDouble(editTextBoxQty.getText().toString());
            // Total = boxes × purchase_spec + multi-units × multunit_spec + singles. For example,
            // 2 boxes of 12, 1 multi-unit of 6 and 3 singles give 24 + 6 + 3 = 33.
            totalQty = boxQty * detail.purchase_spec;
            double multunitSpec = ExtFunc.parseDouble(mEditMultunitSpec.getText().toString());
            totalQty += multunitSpec * detail.multunit_spec;
            totalQty += ExtFunc.parseDouble(editTextSingleQty.getText().toString());

            // The same listener serves both confirm buttons. The clicked view's id decides the
            // route: buttonConfirm reports via onUpdateAllNum and buttonConfirm1 via onUpdateNum.
            if (view.getId() == R.id.buttonConfirm) {
                completeBlock.onUpdateAllNum(totalQty);
            } else {
                completeBlock.onUpdateNum(totalQty);
            }

            // Dismissal happens only after the callback returns normally.
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * 删除
     */
    private View.OnClickListener delete = view -> {
        try {
            //点击删除时，假如硬件输入框仍然有光标，很可能键盘也没收起，将收键盘
            ExtFunc.hideKeyboard(editTextSingleQty);
            // The listener is told first and the dialog closes afterwards. An exception from
            // onDelete leaves the dialog open.
            completeBlock.onDelete();
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    };
}
