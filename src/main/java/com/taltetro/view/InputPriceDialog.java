package com.taltetro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.interfaces.OnUpdatePriceListener;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.LimitClickUtils;

/**
 * Dialog for changing a sale line either by entering a new amount or a discount rate. Above the
 * input it shows the item's name, code, special and original price, weight, subtotal and discount.
 * It is built from either a t_pm_sheet_detail or a SheetGoodItemInfo, and every display branch
 * tests the detail first. The detail constructor also maps Back to dismiss and Enter to the OK
 * button. The update_price radio button decides which EditText is visible and which one OK reads.
 * OK parses that field as a double, passes it to onUpdatePrice or onUpdateLate and then dismisses;
 * Cancel calls onCancel first.
 */
public class InputPriceDialog extends Dialog implements android.view.View.OnClickListener {

    private TextView mTvItemName,mTvItemNo,mTvValidPrice,mTvSalePrice,mTvRealQty,mTvSubAmt,mTvDiscount;
    private Button mBtnCancel;
    private Button mBtnOk;
    private EditText mEtPrice;

    private String TAG = "InputPriceDialog";
    private Context mContext;
    /**
     * Each constructor sets only one of mInfo and mDetail, so the other stays null.
     */
    private SheetGoodItemInfo mInfo;
    private t_pm_sheet_detail mDetail;
    private OnUpdatePriceListener mOnPriceEnterCompleteListener;
    private RadioButton updateLate,updatePrice;
    private EditText mEtLate;

    public InputPriceDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 自定义构造函数
     */
    public InputPriceDialog(Context context, SheetGoodItemInfo info) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        // mContext must be assigned before windowDeploy, which reads it to get the window service.
        this.mContext = context;
        this.mInfo = info;
        windowDeploy();
        initialize();
    }

    public InputPriceDialog(Context context, t_pm_sheet_detail detail) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.mContext = context;
        this.mDetail = detail;
        windowDeploy();
        initialize();

        // Registered only for a detail-based dialog; its Back branch dismisses without calling
        // onCancel, unlike the Cancel button.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                Log.e("onKey","KeyEvent:"+event.getKeyCode()+"  keyCode :"+keyCode);
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enter goes through the same OK path, including its isShowing and fast-click
                    // guards.
                    mBtnOk.performClick();
                    return true;
                } else
                    return false;
            }
        });
    }

    public void setOnPriceEnterCompleteListener(OnUpdatePriceListener listener) {
        mOnPriceEnterCompleteListener = listener;
    }

    private void initialize() {
        setContentView(R.layout.input_price_dlg);
        mEtPrice = findViewById(R.id.et_price);
        mEtLate = findViewById(R.id.et_late);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnOk = findViewById(R.id.btn_ok);
        updatePrice = findViewById(R.id.update_price);
        updateLate = findViewById(R.id.update_late);

        mTvItemName = findViewById(R.id.tv_item_name);
        mTvItemNo = findViewById(R.id.tv_item_no);
        mTvValidPrice = findViewById(R.id.tv_valid_price);
        mTvSalePrice = findViewById(R.id.tv_sale_price);
        mTvRealQty = findViewById(R.id.tv_real_qty);
        mTvSubAmt = findViewById(R.id.tv_sub_amt);
        mTvDiscount = findViewById(R.id.tv_discount);

        mBtnCancel.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        // The hint shows the current line total: the stored sub_amt for a detail, or sale_price
        // times real_qty for an item (12.5 × 0.8 gives 10 before formatting).
        if (mDetail!=null) {
            mEtPrice.setHint(ExtFunc.formatDoubleValueEx(mDetail.sub_amt));
        }else {
            mEtPrice.setHint(ExtFunc.formatDoubleValueEx(mInfo.sale_price*mInfo.real_qty));
        }

        // Fires both when update_price becomes checked and when it becomes unchecked, so this one
        // listener keeps exactly one of the two fields visible.
        updatePrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (updatePrice.isChecked()) {
                    mEtPrice.setVisibility(View.VISIBLE);
                    mEtLate.setVisibility(View.GONE);
                }else {
                    mEtLate.setVisibility(View.VISIBLE);
                    mEtPrice.setVisibility(View.GONE);
                }
            }
        });
        initData();
    }

    private void initData()
    {
        if (mDetail!=null) {
            mTvItemName.setText(mDetail.item_name);
            mTvItemNo.setText(mDetail.other2);
            mTvValidPrice.setText("特价:"+ExtFunc.formatDoubleValueEx(mDetail.valid_price));
            mTvSalePrice.setText("原售价:"+ExtFunc.formatDoubleValueEx(mDetail.orgi_price));
            String str_unit = "";
            if (!TextUtils.isEmpty(mDetail.unit_no)) {
                str_unit = "/"+mDetail.unit_no;
            }
            mTvRealQty.setText("重量:"+ExtFunc.formatDoubleValueEx(mDetail.real_qty)+str_unit);
            mTvSubAmt.setText("合计:"+ExtFunc.formatDoubleValueEx(mDetail.sub_amt));
            // The discount uses formatDoubleValue rather than the Ex variant used for the amounts,
            // and a percent sign is appended to num2.
            mTvDiscount.setText("折扣:"+ExtFunc.formatDoubleValue(mDetail.num2)+"%");
        }
        else if (mInfo!=null) {
            mTvItemName.setText(mInfo.item_name);
            mTvItemNo.setText(mInfo.orgi_code);
            // For an item the special-price label shows sale_price, while for a detail it shows
            // valid_price.
            mTvValidPrice.setText("特价:"+ExtFunc.formatDoubleValueEx(mInfo.sale_price));
            mTvSalePrice.setText("原售价:"+ExtFunc.formatDoubleValueEx(mInfo.orgi_price));
            String str_unit = "";
            // The unit is appended as "/unit" only when unit_no is non-empty, so a blank unit
            // leaves just the number.
            if (!TextUtils.isEmpty(mInfo.unit_no)) {
                str_unit = "/"+mInfo.unit_no;
            }
            mTvRealQty.setText("重量:"+ExtFunc.formatDoubleValueEx(mInfo.real_qty)+str_unit);
            mTvSubAmt.setText("合计:"+ExtFunc.formatDoubleValueEx(mInfo.sale_price*mInfo.real_qty));
            mTvDiscount.setText("折扣:"+ExtFunc.formatDoubleValue(mInfo.num2)+"%");
        }
    }

    private void windowDeploy() {
        Window window = getWindow(); // 得到对话框
        window.setBackgroundDrawableResource(android.R.color.transparent); // 设置窗口背景
        window.setDimAmount(0.7f);
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        // 设置坐标
        wl.x = 0;
        wl.y = 0;
        // 得到屏幕宽、高
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The window is stretched to the full default display size in pixels, centred at offset
        // 0,0.
        int screenWidth = m.getDefaultDisplay().getWidth();
        int screenHeight = m.getDefaultDisplay().getHeight();
        wl.width = screenWidth;
        wl.height = screenHeight;
        wl.alpha = 1.0f; // 设置透明度
        wl.windowAnimations = R.style.dialogWindowAnim;
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            if (mOnPriceEnterCompleteListener != null) {
                mOnPriceEnterCompleteListener.onCancel();
            }
            dismiss();
        } else if (id == R.id.btn_ok) {
            // Ignores OK once the dialog is closed, for example a repeated Enter key after
            // dismiss.
            if (isShowing() == false) {
                return;
            }

            // Returns without any action whenever LimitClickUtils.isFastClick(100) returns true.
            if (LimitClickUtils.isFastClick(100)){
                return;
            }

            if (updatePrice.isChecked()){
                String price = mEtPrice.getText().toString();
                Log.e("price",""+price);
                // An empty field, or text that Double.valueOf cannot parse, shows a toast and
                // returns before dismiss, so the dialog stays open for correction.
                if (TextUtils.isEmpty(price)) {
                    Toast.makeText(mContext, "请输入商品价格！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (mOnPriceEnterCompleteListener!=null) {
                    double value;
                    try {
                        value = Double.valueOf(price);
                    } catch (NumberFormatException e) {
                        Toast.makeText(mContext, "请输入商品价格！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mOnPriceEnterCompleteListener.onUpdatePrice(value);
                }
            }else {
                String late = mEtLate.getText().toString();
                Log.e("late",""+late);
                if (TextUtils.isEmpty(late)) {
                    Toast.makeText(mContext, "请输入商品折扣！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (mOnPriceEnterCompleteListener!=null) {
                    double value;
                    try {
                        // The discount is passed on as typed with no range check, so 85 and 0.85
                        // both reach onUpdateLate unchanged.
                        value = Double.valueOf(late);
                    } catch (NumberFormatException e) {
                        Toast.makeText(mContext, "请输入商品折扣！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mOnPriceEnterCompleteListener.onUpdateLate(value);
                }
            }
            // Reached only after a successful callback or when no listener is set.
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
