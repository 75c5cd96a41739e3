/*
 * Asks for a salesperson number and verifies it through GeneralQuery.saleManQuery before passing
 * the result to the registered listener. OK rejects an empty field with a toast; otherwise
 * querySaleMan sets a progress title and starts the query. The query's callback dismisses the
 * dialog and restores the title. When a listener exists, it also stores the checked number and the
 * returned name as system parameters on success, or stores 9999 on failure. show() resets the
 * title and clears the field each time, so a reused dialog starts empty.
 */
package com.taltetro.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetro.dao.DbDao;
import com.taltetro.interfaces.OnSaleManCheckListener;
import com.taltetro.mobilepos.R;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.widget.AlertDialogUtils;

/**
 * 营业员输入框
 *
 */
public class InputSaleManDialog extends Dialog implements
        android.view.View.OnClickListener {

    private Activity mContext;
    private TextView mTvTitle;
    private Button mBtnCancel;
    private Button mBtnOk;
    private EditText mEtSaleMan;

    private String TAG = "InputSaleManDialog";
    private OnSaleManCheckListener mOnSaleManCheckListener;

    public InputSaleManDialog(Context context, int theme) {
        super(context, theme);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.mContext = (Activity) context;
        initialize();
    }

    /**
     * 自定义构造函数
     */
    public InputSaleManDialog(Activity context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.mContext = context;
        initialize();
    }

    public void setOnSaleManCheckListener(OnSaleManCheckListener listener) {
        mOnSaleManCheckListener = listener;
    }

    private void initialize() {
        setContentView(R.layout.dlg_input_sale_man);
        mTvTitle = findViewById(R.id.tv_title);
        mEtSaleMan = findViewById(R.id.et_sale_man);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnOk = findViewById(R.id.btn_ok);
        mBtnCancel.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_ok) {
            if (TextUtils.isEmpty(mEtSaleMan.getText().toString())) {
                Toast.makeText(mContext, "请输入营业员！", Toast.LENGTH_SHORT).show();
            } else {
                querySaleMan();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        mTvTitle.setText("请输入营业员：");
        mEtSaleMan.setText("");
    }

    /**
     * 营业员工号验证
     */
    private void querySaleMan() {
        // Captured as final so the callback stores the number that was checked, even if the field
        // changes while the query runs.
        final String sSaleMan = mEtSaleMan.getText().toString();
        if (TextUtils.isEmpty(sSaleMan)) {
            AlertDialogUtils.show(mContext,"请输入营业员！");
            return;
        }

        mTvTitle.setText("正在验证营业员...");
        // A Handler bound to the calling thread's looper is passed to the query together with the
        // number.
        GeneralQuery.saleManQuery(mContext, new Handler(), sSaleMan,
                (success, result) -> {
                    dismiss();
                    mTvTitle.setText("请输入营业员：");
                    if (mOnSaleManCheckListener != null) {
                        if (success) {
                            // Both parameters are written only on success and only when a listener
                            // is set; result is cast to String here, so the query must deliver the
                            // name as a String.
                            DbDao.setSysParms("SaleMan", sSaleMan);
                            DbDao.setSysParms("SaleManName", (String) result);
                            mOnSaleManCheckListener.OnSaleManCheck(success, sSaleMan);
                        } else {
                            DbDao.setSysParms("SaleMan", "9999");
                            // On failure the listener gets result.toString() as its second
                            // argument instead of the salesperson number.
                            mOnSaleManCheckListener.OnSaleManCheck(success, result.toString());
                        }
                    }
                });
    }

    /**
     * 声明接口
     */
    public interface OnPriceEnterCompleteListener {
        void priceEnterComplete(double Price);
    }
}
