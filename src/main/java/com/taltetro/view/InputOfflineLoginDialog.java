/*
 * Shows an offline sign-in form with account and password fields and checks them against locally
 * downloaded operator and cashier tables, not a server. OK first checks that both fields are
 * non-empty. OfflineLogin then closes the dialog and looks up the trimmed account in both tables.
 * Only an operator whose stored oper_pw equals LibUtil.NewEncrypt of the trimmed password is
 * logged in: the static offline flag and login operator id are set, the operator's grants are
 * written as the menu list, and the listener is told of success. A cashier match or any mismatch
 * only shows a toast.
 */
package com.taltetro.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetro.dao.DbDao;
import com.taltetro.downloaddata.bean.t_rm_cashier;
import com.taltetro.downloaddata.bean.t_sys_operator;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.interfaces.OnSaleManCheckListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.LibUtil;

/**
 * 离线登录输入框
 *
 */
public class InputOfflineLoginDialog extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * Activity used for the toasts and for building LibUtil; supplied by the only constructor.
     */
    private Activity mContext;
    private TextView mTvTitle;
    private Button mBtnCancel;
    private Button mBtnOk;
    private EditText mEtOperID, mEtOperPw;

    private String TAG = "InputSaleManDialog";
    private OnSaleManCheckListener mOnSaleManCheckListener;


    /**
     * 自定义构造函数
     */
    public InputOfflineLoginDialog(Activity context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.mContext = context;
        initialize();
    }

    public void setOnSaleManCheckListener(OnSaleManCheckListener listener) {
        mOnSaleManCheckListener = listener;
    }

    private void initialize() {
        setContentView(R.layout.dlg_input_offline_login);
        mTvTitle = findViewById(R.id.tv_title);
        mEtOperID = findViewById(R.id.et_operid);
        mEtOperPw = findViewById(R.id.et_oper_password);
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
            if (TextUtils.isEmpty(mEtOperID.getText().toString())) {
                Toast.makeText(mContext, "请输入账号！", Toast.LENGTH_SHORT).show();
            } else if(TextUtils.isEmpty(mEtOperPw.getText().toString())) {
                Toast.makeText(mContext, "请输入密码！", Toast.LENGTH_SHORT).show();
            } else {
                OfflineLogin();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        mTvTitle.setText("离线登录");
    }


    public void OfflineLogin() {
        // The dialog closes before the check, so after any failure the user must reopen it to try
        // again.
        dismiss();
        // Passes when either table exists, so a device with only cashier data still reaches the
        // lookups and ends in the cashier or mismatch toast.
        if(DownloadDataDbDao.isExit_t_rm_cashier() || DownloadDataDbDao.isExit_t_sys_operator()){
            t_rm_cashier t_rm_cashierInfo = DownloadDataDbDao.query_t_rm_cashier(mEtOperID.getText().toString().trim());
            t_sys_operator t_sys_operatorInfo = DownloadDataDbDao.query_t_sys_operator(mEtOperID.getText().toString().trim());
            LibUtil libUtil = new LibUtil(mContext);

            // 仅操作员可离线登录，收银员不可以
            if (t_sys_operatorInfo != null && t_sys_operatorInfo.oper_pw.trim().equals(libUtil.NewEncrypt(mEtOperPw.getText().toString().trim()))) {
                ApplicationContext.isOfflineLogin = true;
                ApplicationContext.getApplicationContext(getContext()).setLoginOperId(t_sys_operatorInfo.oper_id);
                DbDao.insertMenuList(DownloadDataDbDao.query_oper_grants(mEtOperID.getText().toString().trim()));
                // setOnSaleManCheckListener must have been called before a successful login
                // reaches this call, since the listener is used without a null test.
                mOnSaleManCheckListener.OnSaleManCheck(true, t_sys_operatorInfo.oper_id);
            } else if (t_rm_cashierInfo != null && t_rm_cashierInfo.cashier_pw.trim().equals(libUtil.NewEncrypt(mEtOperPw.getText().toString().trim()))) {
                Toast.makeText(getContext(), "收银员不可以离线登录", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "账号或密码输入有误", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(getContext(), "尚未下载离线数据，不能登录", Toast.LENGTH_SHORT).show();
        }
    }
}
