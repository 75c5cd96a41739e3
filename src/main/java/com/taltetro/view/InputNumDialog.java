/*
 * Asks for a stock-check count for one item and passes the parsed number to an
 * OnUpdateNumListener. The type chosen at construction (0, 1 or 2) picks the field hint and which
 * earlier quantity of the detail record is shown. With no detail record there is a single OK
 * button that calls onUpdateNum. With a record, that button is relabelled to accumulate, a second
 * button appears that calls onUpdateAllNum, and the current quantity is displayed. Window setup
 * and key handling follow the same pattern as InputDialog.
 */
package com.taltetro.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.t_im_check_detail;
import com.taltetro.mobilepos.R;

/**
 * 类描述:  输入盘点数量
 */
public class InputNumDialog extends Dialog implements View.OnClickListener {
    private String TAG = "InputNumDialog";
    private Context mContext;
    private SheetGoodItemInfo mInfo;
    private EditText mEtPrice;
    // 0: 初盘, 1: 复盘, 2: 抽盘
    private int type = 0;
    private TextView mTvItemName, mTvItemNo, mTvNum;
    private Button mBtnCancel, mBtnOk, mBtnOk1;
    /**
     * Existing check-detail record, which may be null; when present it switches the dialog to
     * two-button mode and supplies the quantity shown in mTvNum.
     */
    private t_im_check_detail mDetail;

    private OnUpdateNumListener mOnPriceEnterCompleteListener;

    /**
     * info, type and detail are stored before windowDeploy and initialize, because initData runs
     * at the end of initialize and reads all three.
     */
    public InputNumDialog(Context context, SheetGoodItemInfo info, int type, t_im_check_detail detail) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.mContext = context;
        this.mInfo = info;
        this.mDetail = detail;
        this.type = type;
        windowDeploy();
        initialize();
        setOnKeyListener((dialog, keyCode, event) -> {
            Log.e("onKey", "KeyEvent:" + event.getKeyCode() + "  keyCode :" + keyCode);
            if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
                dismiss();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {//回车键
                mBtnOk.performClick();
                return true;
            } else {
                return false;
            }
        });
    }

    public void setOnUpdateNumListener(OnUpdateNumListener onPriceEnterCompleteListener) {
        this.mOnPriceEnterCompleteListener = onPriceEnterCompleteListener;
    }

    private void initialize() {
        setContentView(R.layout.input_num_dlg);
        mEtPrice = findViewById(R.id.et_price);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnOk = findViewById(R.id.btn_ok);
        mBtnOk1 = findViewById(R.id.btn_ok1);
        mTvItemName = findViewById(R.id.tv_item_name);
        mTvItemNo = findViewById(R.id.tv_item_no);
        mTvNum = findViewById(R.id.tv_num);
        mBtnCancel.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        mBtnOk1.setOnClickListener(this);
        initData();
    }

    private void initData() {
        switch (type) {
            case 0:
                mEtPrice.setHint("请输入初盘数量");
                break;
            case 1:
                mEtPrice.setHint("请输入复盘数量");
                break;
            case 2:
                mEtPrice.setHint("请输入抽盘数量");
                break;
            default:
                break;
        }
        if (mInfo != null) {
            // A null, empty or all-space unit gives no suffix; otherwise the trimmed unit is added
            // in parentheses, so item_name "Rice" with unit_no " kg " shows "Rice(kg)".
            String unit_no = TextUtils.isEmpty(mInfo.unit_no) || TextUtils.isEmpty(mInfo.unit_no.trim()) ? "" : "(" + mInfo.unit_no.trim() + ")";
            mTvItemName.setText(mInfo.item_name + unit_no);
            mTvItemNo.setText(mInfo.item_no);
        }
        if (mDetail != null) {
            mBtnOk.setText("累加");
            mBtnOk1.setVisibility(View.VISIBLE);
            // Cleared first, so a type outside 0 to 2 leaves this line blank.
            mTvNum.setText("");
            switch (type) {
                case 0:
                    mTvNum.setText("初盘：" + mDetail.c_qty);
                    break;
                case 1:
                    mTvNum.setText("复盘：" + mDetail.f_qty);
                    break;
                case 2:
                    mTvNum.setText("抽盘：" + mDetail.m_qty);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 窗口部署
     */
    private void windowDeploy() {
        Window window = getWindow(); // 得到对话框窗口
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setDimAmount(0.7f);
        this.setCanceledOnTouchOutside(true); //点击空白区域消失

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;

        wl.x = 0;
        wl.y = 0;
        //得到屏幕的宽度和高度
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        wl.width = screenWidth;
        wl.height = screenHeight;

        wl.alpha = 1f;//(0,1)

        wl.windowAnimations = R.style.dialogWindowAnim;//添加动画
        window.setAttributes(wl);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                onOk(true);
                break;
            case R.id.btn_ok1:
                onOk(false);
                break;
            default:
                break;
        }
    }

    /**
     * This type parameter shadows the field and records which button was pressed: true for btn_ok,
     * false for btn_ok1.
     */
    private void onOk(boolean type) {
        String num = mEtPrice.getText().toString();
        if (TextUtils.isEmpty(num)) {
            Toast.makeText(mContext, mEtPrice.getHint().toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Double.parseDouble trims surrounding spaces, so " 3 " gives 3.0. "0" and "0.00" are
            // rejected with the hint toast, while negative numbers pass both checks and reach the
            // listener. Text such as "abc" or "1.2.3" throws and lands in the catch below.
            double price = Double.parseDouble(num);
            if (price == 0) {
                Toast.makeText(mContext, mEtPrice.getHint().toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (mOnPriceEnterCompleteListener != null) {
                if (type) {
                    mOnPriceEnterCompleteListener.onUpdateNum(price);
                } else {
                    mOnPriceEnterCompleteListener.onUpdateAllNum(price);
                }
            }
            // Dismisses only after a number is accepted, so on any rejection the dialog stays open
            // for another try.
            dismiss();
        } catch (NumberFormatException e) {
            // The bad text is cleared, so a following Enter press shows the hint prompt instead of
            // failing to parse the same text again.
            mEtPrice.setText("");
            Toast.makeText(mContext, "输入不合法，请重新输入！", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void show() {
        super.show();
    }


    /**
     * Receives the accepted count; which method runs depends only on the button pressed, and the
     * parsed double is passed on unchanged.
     */
    public interface OnUpdateNumListener {
        void onUpdateNum(double num);

        void onUpdateAllNum(double num);
    }
}
