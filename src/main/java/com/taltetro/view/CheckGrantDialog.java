/*
 * Collects an operator id and password in a dialog, checks whether that operator may perform a
 * given action, and reports success to listeners. The OK button runs one of two checks, chosen by
 * setGrantSend. checkGrant sends the grant id to a server check and, for some grants, also
 * compares a discount limit. userLogin logs the operator in and reads a per-menu permission
 * string. Both paths signal success only by posting OPER_POS_GRANT_CHECK_SUCCESS to mHandler,
 * which dismisses the dialog and calls the listeners. The setters must run before OK is pressed,
 * because the checks read the fields they set.
 */
package com.taltetro.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.data.OperPosGrantRequest;
import com.taltetro.data.OperPosGrantResponse;
import com.taltetro.frags.permissionControl.bean.t_ipad_pos_menu;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.LibUtil;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckGrantDialog extends Dialog implements View.OnClickListener {
    private String TAG = "CheckGrantDialog";
    private EditText mEtOperId;
    private EditText mEtPwd;
    private Button mBtnOk;
    private Button mBtnCancel;
    /**
     * Grant id, sent as text in the request; ids 10, 3 and 4 also trigger the discount-limit
     * comparison in checkGrant.
     */
    private int mGrantId;
    /**
     * Requested discount rate, compared against the operator's limitdiscount and then passed to
     * the listener unchanged.
     */
    private double mDiscountRate;
    private double mDiscountPrice;
    /**
     * Per-item and whole-order limits copied from a passing response; they keep their previous
     * values when the grant needs no discount check.
     */
    private double mBigDiscountPrice = 0.00;
    private double mBigDiscountPriceAll = 0.00;

    private Activity mActivity;
    private OnGrantCheckListener mOnGrantCheckListener;
    private OnSendGrantCheckListener mOnSendGrantCheckListener;

    /**
     * When true, OK runs the login-based check against menu_id and grantPos instead of the
     * grant-id check.
     */
    private boolean mIsSend = false;
    private String menu_id;
    /**
     * One-based position in the menu entry's grants string, so position 2 reads the second
     * character.
     */
    private int grantPos;

    public interface OnGrantCheckListener {
        void OnGrantCheckSuccess(OperPosGrantResponse response, double disRate, double disValue, double bigDisValueAll, double bigDisValue);
    }

    public interface OnSendGrantCheckListener {
        void OnGrantCheckSuccess();
    }

    public CheckGrantDialog(Activity activity) {
        super(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        mActivity = activity;
        // A tap outside the dialog does not close it, so it stays open while a check is running.
        setCanceledOnTouchOutside(false);
        initialize();
    }

    public void setOnGrantCheckListener(OnGrantCheckListener onGrantCheckListener) {
        mOnGrantCheckListener = onGrantCheckListener;
    }

    public void setOnSednGrantCheckListener(OnSendGrantCheckListener onGrantCheckListener) {
        mOnSendGrantCheckListener = onGrantCheckListener;
    }

    /**
     * Overload for grants without a discount: a rate of 1.00 passes the discount comparison for
     * any limitdiscount up to 1.00.
     */
    public void setGrant(int grant) {
        mGrantId = grant;
        mDiscountRate = 1.00;
        mDiscountPrice = 0.00;
    }

    public void setGrant(int grant, double disRate, double disValue) {
        mGrantId = grant;
        mDiscountRate = disRate;
        mDiscountPrice = disValue;
    }

    public void setGrantSend(boolean isSend, String menu_id, int grantPos) {
        mIsSend = isSend;
        this.menu_id = menu_id;
        this.grantPos = grantPos;
    }

    /**
     * Binds the layout views and routes both buttons to onClick; it runs from the constructor, so
     * the views exist before any setter or click.
     */
    private void initialize() {
        this.setContentView(R.layout.dlg_check_grant);
        mEtOperId = (EditText) this.findViewById(R.id.et_operid);
        mEtPwd = (EditText) this.findViewById(R.id.et_pwd);
        mBtnOk = (Button) this.findViewById(R.id.btn_ok);
        mBtnCancel = (Button) this.findViewById(R.id.btn_cancel);
        mBtnOk.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    private void checkGrant() {
        final String operId = mEtOperId.getText().toString().trim();
        final String pwd = mEtPwd.getText().toString().trim();
        // Empty fields, judged after trimming, stop here with a toast before any request is sent
        // or progress indicator is shown.
        if (TextUtils.isEmpty(operId)) {
            Toast.makeText(getContext(), "请输入操作员！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(getContext(), "请输入密码！", Toast.LENGTH_SHORT).show();
            return;
        }
        OperPosGrantRequest request = new OperPosGrantRequest();
        request.OperId = operId;
        request.Password = pwd;
        request.Grant = mGrantId + "";
        // The progress indicator shown here is dismissed first in the callback, whatever the
        // outcome.
        ProgressFragmentUtils.show(mActivity, "请稍后...");
        GeneralQuery.operPosGrantCheck(mActivity, mHandler,
                request,
                (flag, msg) -> {
                    try {
                        ProgressFragmentUtils.dismiss();
                        if (!flag) {
                            AlertDialogUtils.show(mActivity, "收银员权限验证失败\n" + msg.toString());
                        } else {
                            // On success msg holds the parsed response; the entered credentials
                            // are copied onto it so the listener receives them.
                            OperPosGrantResponse opgResponse = (OperPosGrantResponse) msg;
                            if (opgResponse != null) {
                                opgResponse.operId = operId;
                                opgResponse.passWord = pwd;
                                // isgrant "1" passes, "2" means no permission and "3" means a
                                // wrong id or password; any other value is reported as an
                                // unexpected reply.
                                if (opgResponse.isgrant.equals("1")) {
                                    //权限通过
                                    if (mGrantId == 10 || mGrantId == 3 || mGrantId == 4) {
                                        //检查折扣额度
                                        if (mDiscountRate < opgResponse.limitdiscount) {
                                            // Reached when the requested rate is below the limit:
                                            // a rate of 0.80 with limitdiscount 0.85 lands here,
                                            // while a rate of 0.90 goes on to success.
                                            AlertDialogUtils.show(mActivity, "操作员[" + operId + "]折扣额度不足！");
                                        } else {

                                            // Stored before posting OPER_POS_GRANT_CHECK_SUCCESS,
                                            // because the handler reads these fields when it
                                            // notifies the listener.
                                            mBigDiscountPrice = opgResponse.limitAmountOne;
                                            mBigDiscountPriceAll = opgResponse.limitAmountAll;

                                            Message message = new Message();
                                            message.what = Constant.Msg.OPER_POS_GRANT_CHECK_SUCCESS;
                                            message.obj = opgResponse;
                                            mHandler.sendMessage(message);
                                        }
                                    } else {
                                        // Other grant ids succeed as soon as isgrant is "1", with
                                        // no limit check.
                                        Message message = new Message();
                                        message.what = Constant.Msg.OPER_POS_GRANT_CHECK_SUCCESS;
                                        message.obj = opgResponse;
                                        mHandler.sendMessage(message);
                                    }
                                } else if (opgResponse.isgrant.equals("2")) {
                                    //无该权限
                                    AlertDialogUtils.show(mActivity, "操作员[" + operId + "]无此操作权限！");
                                } else if (opgResponse.isgrant.equals("3")) {
                                    //操作员错误
                                    AlertDialogUtils.show(mActivity, "操作员或密码错误！");
                                } else {
                                    AlertDialogUtils.show(mActivity, "收银员权限验证失败: 错误的返回信息");
                                }
                            } else {
                                AlertDialogUtils.show(mActivity, "收银员权限验证失败：返回null");
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception thrown while reading the response is shown as its text
                        // instead of escaping the callback.
                        AlertDialogUtils.show(mActivity, ex.toString());
                    }
                });

    }


    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the dialog. Only OPER_POS_GRANT_CHECK_SUCCESS is handled; other message codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constant.Msg.OPER_POS_GRANT_CHECK_SUCCESS) {
                // The dialog is dismissed before the toast and the listener calls.
                dismiss();
                Toast.makeText(getContext(), "授权成功", Toast.LENGTH_SHORT).show();
                if (mOnGrantCheckListener != null) {
                    // The userLogin path posts OPER_POS_GRANT_CHECK_SUCCESS without obj, so this
                    // listener then receives a null response. Both listeners fire if both are set.
                    mOnGrantCheckListener.OnGrantCheckSuccess((OperPosGrantResponse) msg.obj, mDiscountRate, mDiscountPrice,
                            mBigDiscountPriceAll, mBigDiscountPrice);
                }
                if (null != mOnSendGrantCheckListener) {
                    mOnSendGrantCheckListener.OnGrantCheckSuccess();
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        // OK picks the check from mIsSend; Cancel only dismisses the dialog, and no listener is
        // called.
        switch (view.getId()) {
            case R.id.btn_ok:
                if (mIsSend) {
                    userLogin();
                } else
                    checkGrant();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    private void userLogin() {
        String url = ApplicationContext.getLongWebApi("call/Operator/Login/OperatorLogin");
        String operId = mEtOperId.getText().toString();
        String passWord = mEtPwd.getText().toString();
        JSONObject jsonObject = new JSONObject();
        try {
            // DEBCode is a device identifier that depends on the hardware; on devices that match
            // no branch it stays empty.
            String sfSn = "";
            // On one specific brand and model, the serial comes from a global setting on Android
            // 10 (Q) and later, and from Build.SERIAL before that.
            if (Build.BRAND.equalsIgnoreCase("wtk") && Build.MODEL.equalsIgnoreCase("D5500") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                sfSn = Settings.Global.getString(getContext().getContentResolver(), "Serial");
            } else if (Build.BRAND.equalsIgnoreCase("wtk") && Build.MODEL.equalsIgnoreCase("D5500")) {
                sfSn = Build.SERIAL;
            } else if (ApplicationContext.isSIXUNPDAL2ks()) {
                LibUtil libUtil = new LibUtil(getContext());
                String imei = libUtil.getSunmiIMEI();
                String pCode = "E210";
                // On the other supported device type the code is "E210" plus the last six IMEI
                // characters, or the whole IMEI if it has six or fewer: IMEI 123456789012345 gives
                // E210012345.
                if (imei.length() > 6) {
                    pCode += imei.substring(imei.length() - 6);
                } else {
                    pCode += imei;
                }
                sfSn = pCode;
            }
            jsonObject.put("DEBCode", sfSn);
            jsonObject.put("OperId", operId);
            jsonObject.put("Password", passWord);
        } catch (Exception ex) {
            // A failure while building the JSON is only logged; the post still goes out with
            // whatever fields were already put.
            ex.printStackTrace();
        }
        URLSession.shareInstance().startPostTaskWithEncrypt(url, jsonObject, this.getContext(), mHandler, false, (result, response, message) -> {

            // The session result code decides failure; a failure shows the session's message and
            // never posts success.
            if (result != URLSessionResultCode.SUCCESS) {
                AlertDialogUtils.show(mActivity, "收银员权限验证失败\n" + message);
            } else {
                try {
                    JSONObject jsonData = response.getJSONObject("Data");
                    // Data.menu_list holds the menu array as a JSON string, which Gson parses into
                    // t_ipad_pos_menu entries.
                    String dataMsg = jsonData.getString("menu_list").trim();
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<t_ipad_pos_menu>())
                            .create();
                    List<t_ipad_pos_menu> users = new ArrayList<>(gson.fromJson(dataMsg, new TypeToken<List<t_ipad_pos_menu>>() {
                    }.getType()));
                    if (users.size() > 0) {
                        int isPD = 0;
                        t_ipad_pos_menu data = null;
                        // Takes the first entry whose menu_id equals this dialog's menu_id,
                        // ignoring case.
                        for (int i = 0; i < users.size(); i++) {
                            if (menu_id.equalsIgnoreCase(users.get(i).menu_id)) {
                                isPD = 1;
                                data = users.get(i);
                                break;
                            }
                        }
                        if (isPD == 1) {
                            // Permission is the grantPos-th character of grants: grants "0110"
                            // with grantPos 2 reads '1' and passes, while grantPos 5 exceeds the
                            // length of 4 and is refused.
                            if (data.grants.length() < grantPos || data.grants.charAt(grantPos - 1) != '1') {
                                AlertDialogUtils.show(mActivity, "操作员[" + operId + "]无此操作权限！");
                            } else {
                                Message message0 = new Message();
                                message0.what = Constant.Msg.OPER_POS_GRANT_CHECK_SUCCESS;
                                mHandler.sendMessage(message0);
                            }
                        } else
                            AlertDialogUtils.show(mActivity, "操作员[" + operId + "]无此操作权限！");
                    } else
                        AlertDialogUtils.show(mActivity, "收银员权限验证失败!");
                } catch (Exception ex) {
                    // Parse errors end up here and produce an alert, for example a missing Data or
                    // menu_list key, which makes the JSONObject getters throw.
                    ex.printStackTrace();
                    AlertDialogUtils.show(mActivity, "收银员权限验证异常!");
                }
            }
        });
    }
}
