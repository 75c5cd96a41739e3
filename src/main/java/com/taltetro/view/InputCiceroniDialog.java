/*
 * A dialog that takes a number typed by the user, checks it through GeneralQuery.ciceroniNoQuery
 * and passes the result to an OnSaleManCheckListener. Pressing OK with an empty field shows a
 * toast and keeps the dialog open. Otherwise the title switches to a progress message while the
 * query runs. When the callback arrives, the dialog closes, restores the title and passes the
 * success flag and the string form of the data to the listener.
 */
package com.taltetro.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetro.interfaces.OnSaleManCheckListener;
import com.taltetro.mobilepos.R;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.widget.AlertDialogUtils;

public class InputCiceroniDialog extends Dialog implements View.OnClickListener {
    private String TAG = InputCiceroniDialog.class.getSimpleName();
    private Activity mContext;
    private TextView mTvTitle;
    private EditText mEtCiceroniNo;
    private OnSaleManCheckListener mOnSaleManCheckListener;
    private Button mBtnCancel, mBtnOk;

    public InputCiceroniDialog(Activity context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        // Kept as an Activity because it is passed to the query and to AlertDialogUtils as well as
        // used for toasts.
        this.mContext = context;
        initialize();
    }

    public void setOnSaleManCheckListener(OnSaleManCheckListener onSaleManCheckListener) {
        this.mOnSaleManCheckListener = onSaleManCheckListener;
    }

    private void initialize() {
        setContentView(R.layout.dlg_input_ciceroni);
        mTvTitle = findViewById(R.id.tv_title);
        mEtCiceroniNo = findViewById(R.id.et_ciceroni_no);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnOk = findViewById(R.id.btn_ok);
        mBtnCancel.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                if (TextUtils.isEmpty(mEtCiceroniNo.getText().toString())) {
                    Toast.makeText(mContext, "请输入接待号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                queryCiceroniNo();
                break;
            default:
                break;
        }
    }


    @Override
    public void show() {
        // Each showing starts from a clean state: the prompt title is restored and any number left
        // from an earlier entry is cleared.
        super.show();
        mTvTitle.setText("请输入接待号：");
        mEtCiceroniNo.setText("");
    }

    private void queryCiceroniNo() {
        String ciceroni_no = mEtCiceroniNo.getText().toString();
        if (TextUtils.isEmpty(ciceroni_no)) {
            AlertDialogUtils.show(mContext, "请输入接待号！");
            return;
        }
        mTvTitle.setText("正在验证接待号...");
        // new Handler() binds to the calling thread's Looper, which is the UI thread when reached
        // from onClick. The listener is optional; without one, the result is dropped after the
        // dialog closes.
        GeneralQuery.ciceroniNoQuery(mContext, new Handler(), ciceroni_no, (success, data) -> {
            dismiss();
            mTvTitle.setText("请输入接待号：");
            if (mOnSaleManCheckListener != null) {
                mOnSaleManCheckListener.OnSaleManCheck(success, data.toString());
            }
        });
    }
}
