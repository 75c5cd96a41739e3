/*
 * A modal dialog that asks an operator for an account and password to authorize a return, then
 * checks them through GeneralQuery.operPosGrantCheck. The OK button validates both fields, and
 * querySaleMan sends a request with Grant set to "1" while a progress fragment is shown. The
 * callback closes the progress fragment and maps the response's isgrant code to a listener call or
 * an alert. Callers register OnOperGrantCheckListener before showing, because success is reported
 * only through it.
 */
package com.taltetro.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetro.data.OperPosGrantRequest;
import com.taltetro.data.OperPosGrantResponse;
import com.taltetro.mobilepos.R;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;

public class OperPosGrantDialog extends Dialog implements View.OnClickListener {
	
	private String TAG = "InputSaleManDialog";
	
	private Context mContext;
	private TextView mTvTitle;
	private EditText mEtOperMan;
	private EditText mEtOperPassword;
	private Button mBtnCancel;
	private Button mBtnOk;

	/**
	 * The listener is called only with true, when the response code is "1"; every other outcome
	 * ends in an alert dialog instead.
	 */
	private OnOperGrantCheckListener mOperGrantListener;
	public interface OnOperGrantCheckListener {
		public void OnOperGrantCheck(boolean isGrant);
	}

	public OperPosGrantDialog(Context context, int style) {
		super(context, style);
		mContext = context;
		initialize();
	}

	public OperPosGrantDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		mContext = context;
		initialize();		
	}
	
	public void setOnOperGrantCheckListener(OnOperGrantCheckListener listener) {
		mOperGrantListener = listener;
	}
	
	/**
	 * Runs from both constructors right after super, so every view field is bound before show() or
	 * a click can use it.
	 */
	private void initialize() {
		
		setContentView(R.layout.operposgrant_dialog);
		
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mEtOperMan = (EditText) findViewById(R.id.et_oper_man);
		mEtOperPassword = (EditText) findViewById(R.id.et_oper_password);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		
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
			
			// The account is checked before the password; the first empty field shows a toast and
			// returns without sending any query.
			if (TextUtils.isEmpty(mEtOperMan.getText().toString())) {
				Toast.makeText(mContext, "请输入操作员账号！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(mEtOperPassword.getText().toString())) {
				Toast.makeText(mContext, "请输入操作员密码！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			querySaleMan();
						
			break;
		}
	}
	
	@Override
	public void show() {
		super.show();
		// The title is reset on every show because querySaleMan replaces it with a "verifying"
		// message. Only the account field is cleared; the password keeps its earlier text.
		mTvTitle.setText("您没有退货权限，请操作员授权：");
		mEtOperMan.setText("");
	}

	private void querySaleMan() {
		
		final String operId = mEtOperMan.getText().toString();
		final String password = mEtOperPassword.getText().toString();
		
		OperPosGrantRequest grantRequest = new OperPosGrantRequest();
		grantRequest.OperId = operId;
		grantRequest.Password = password;
		// The grant code is sent as the string "1".
		grantRequest.Grant = String.valueOf(1);
		
		mTvTitle.setText("正在验证操作员权限...");
		
		// The progress fragment is opened before the query and closed as the callback's first
		// step, so it goes away before any outcome is shown.
		ProgressFragmentUtils.show(getOwnerActivity(), "请稍后...");
		GeneralQuery.operPosGrantCheck(getOwnerActivity(), new Handler(), 
				grantRequest, (isOperSuccess, resultObj) -> {
			try {
				ProgressFragmentUtils.dismiss();
				
				if (!isOperSuccess) {
					// On failure, the message text comes from resultObj.toString().
					AlertDialogUtils.show(getOwnerActivity(), "退货权限验证失败\n" + resultObj.toString());
					return;
				}
				// On success, resultObj is cast to the response type; a wrong type throws
				// ClassCastException, and the catch below shows it.
				OperPosGrantResponse operPosGrantResponse = (OperPosGrantResponse) resultObj;
				if (operPosGrantResponse != null) {
					operPosGrantResponse.operId = operId;
					operPosGrantResponse.passWord = password;
					// The codes are compared as strings: "1" grants, "2" means no return
					// permission, "3" means a wrong account or password, and anything else is an
					// unexpected reply. A null isgrant throws here and ends in the catch.
					if (operPosGrantResponse.isgrant.equals("1")) {													
						if (mOperGrantListener != null) {
							mOperGrantListener.OnOperGrantCheck(true);
						}
					} else if (operPosGrantResponse.isgrant.equals("2")) {
						AlertDialogUtils.show(getOwnerActivity(), "操作员[" + operId + "]无退货操作权限！");
					} else if (operPosGrantResponse.isgrant.equals("3")) {
						AlertDialogUtils.show(getOwnerActivity(), "操作员或密码错误！");
					} else {
						AlertDialogUtils.show(getOwnerActivity(), "操作员退货权限验证失败: 错误的返回信息");
					}					
				} else {
					AlertDialogUtils.show(getOwnerActivity(), "操作员退货权限验证失败：返回null");
				}						
			
			} catch (Exception ex) {
				// Any exception in the callback, including one from the steps above, is shown as
				// an alert with its toString().
				AlertDialogUtils.show(getOwnerActivity(), ex.toString());
			}
		});
	}	
}
