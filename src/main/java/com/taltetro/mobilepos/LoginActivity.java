/*
 * Runs the login screen, which supports two paths. Online login chains LoginRect calls through
 * mProceduresHandler: each complete() callback advances proceduresStep by one, and any onError()
 * stops the chain with a dialog. Offline login checks the typed credentials against locally
 * downloaded operator and cashier tables on a background thread. Views come from ButterKnife
 * bindings plus initView() when Constant.isDEB() holds. Username, the remember-password flag and
 * the password are stored through DbDao system parameters and restored in onStart().
 */
package com.taltetro.mobilepos;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.SysParmsCommons;
import com.taltetro.dao.DbDao;
import com.taltetro.downloaddata.bean.t_rm_cashier;
import com.taltetro.downloaddata.bean.t_sys_operator;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.LibUtil;
import com.taltetro.util.SysParmsDataUtil;
import com.taltetro.util.urlsession.LoginRect;
import com.taltetro.view.BaseActivity;

/***
 * PDA登录界面
 */

public class LoginActivity extends BaseActivity implements LoginRect.ReactListener {
    @BindView(R.id.theUserNameEditText)
    EditText theUserNameEditText;
    @BindView(R.id.thePasswdEditText)
    EditText thePasswdEditText;
    @BindView(R.id.theLoginButton)
    Button theLoginButton;
    @BindView(R.id.theOfflineLogin)
    Button theOfflineLogin;
    @BindView(R.id.theConnectSettingButton)
    Button theConnectSettingButton;
    private LoginRect loginRect;

    /**
     * Agreement checkbox; in DEB builds it must be ticked before either login path proceeds, and
     * it stays null otherwise.
     */
    private CheckBox mCbReadAgree;
    /**
     * 用户协议
     */
    private TextView mCbUserXy;
    /**
     * 隐私协议
     */
    private TextView mCbPrivate;

    /**
     * Show/hide toggle for the password; checked means masked. onStart() forces it checked, so the
     * password starts hidden.
     */
    private CheckBox mRbPs;
    /**
     * 记住密码
     */
    private CheckBox mCbRemberPs;

    /*
     * 进度状态值,
     */
    public final int msg_init = 0;
    /**
     * Message codes for mProceduresHandler; they are final ints with constant initializers, which
     * lets them serve as switch case labels.
     */
    public final int msg_next = 2;
    public final int msg_error = 3;
    /**
     * Index of the online-login step last started; reset to 0 by msg_init and incremented on every
     * msg_next.
     */
    private int proceduresStep = 0;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always show the hint.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView(), because initView() looks up views with
        // findViewById.
        setContentView(R.layout.activity_login);
        if (isNewDebLogin()) {
            // initView() runs before ButterKnife.bind, but its listeners only touch the bound
            // password field when the user fires them, which happens after binding.
            initView();
        }

        //界面控件绑定
        ButterKnife.bind(this);
        loginRect = new LoginRect();
        loginRect.setListener(this);
        // The listener is registered before any LoginRect call, so complete()/onError() always
        // have a receiver.
        loginRect.saveDbFile(this);
        //事件绑定
        if (theLoginButton != null) {
            theLoginButton.setOnClickListener((v) -> onTheLoginButtonClick());
        }
        if (theConnectSettingButton != null) {
            theConnectSettingButton.setOnClickListener((v) -> onTheConnectSettingButtonClick());
        }
        if (theOfflineLogin != null) {
            theOfflineLogin.setOnClickListener((v) -> onTheOfflineLoginClick());
        }

        //获取存储读写权限
        loginRect.GetPermission(this, mHandler);


    }

    private boolean isNewDebLogin() {
        return Constant.isDEB();
    }

    /***
     * 离线登录点击事件
     */
    private void onTheOfflineLoginClick() {
        if (TextUtils.isEmpty(ApplicationContext.ProductVersion)) {
            toastMessage("尚未下载离线数据，不能登录");
            return;
        }
        if (ProductFunction.isUseOfflineData()) {
            OfflineLogin();
        } else {
            toastMessage("该产品暂不支持离线登录");
        }
    }

    /***
     * 连接设置点击事件
     */
    private void onTheConnectSettingButtonClick() {
        if (!Constant.isDefault()) {    //如果不是一般客户编译
            if (ApplicationContext.isSIXUNPDA()) {    //当前设备是超人手持终端
                // On a non-default build running on a SIXUNPDA device with no stored
                // DEVICE_ACTIONCODE, the click activates the device instead of opening connection
                // settings.
                if (TextUtils.isEmpty(DbDao.getSysParms("DEVICE_ACTIONCODE", ""))) {  //并且没有激活该设备，则点击连接设置，则激活该设备
                    loginRect.actionDevice(this, mHandler);
                    return;
                }
            }
        }
        startActivity(new Intent(this, ConnectSettingActivity.class));
    }

    /***
     * 登录点击事件
     */
    private void onTheLoginButtonClick() {
        if (!Constant.isDefault()) {    //如果不是一般客户编译
            if (ApplicationContext.isSIXUNPDA()) {    //当前设备是超人手持终端
                // Same activation gate as the settings button: an unactivated device gets
                // activation instead of a login attempt.
                if (TextUtils.isEmpty(DbDao.getSysParms("DEVICE_ACTIONCODE", ""))) {  //并且没有激活该设备，则激活该设备
                    loginRect.actionDevice(this, mHandler);
                    return;
                }
            }
        }

        if (theUserNameEditText.getText().toString().isEmpty()) {
            theUserNameEditText.requestFocus();
            toastMessage("请输入账号或密码");
            return;
        }
        if (thePasswdEditText.getText().toString().isEmpty()) {
            thePasswdEditText.requestFocus();
            toastMessage("请输入账号或密码");
            return;
        }
        if (isNewDebLogin()) {
            if (mCbReadAgree != null) {
                if (!mCbReadAgree.isChecked()) {
                    toastMessage("请阅读并同意使用协议、隐私政策");
                    return;
                }
            }
        }
        // Starts the online chain; the actual work happens in mProceduresHandler.
        mProceduresHandler.sendEmptyMessage(msg_init);
    }

    @Override
    protected void onStart() {
        super.onStart();
        theUserNameEditText.setText(DbDao.getSysParms("user_name", ""));
        // The saved username is always restored, and the password is filled in only when
        // remember-password is "Y".
        String isUseLogin = DbDao.getSysParms(SysParmsCommons.isUseLogin);
        if (isUseLogin.equalsIgnoreCase("Y")) {
            String password = DbDao.getSysParms("user_ps", "");
            thePasswdEditText.setText(password);
            thePasswdEditText.setSelection(thePasswdEditText.getText().length());
            thePasswdEditText.requestFocus();
        } else {
            thePasswdEditText.setText("");
            theUserNameEditText.setSelection(theUserNameEditText.getText().length());
            thePasswdEditText.requestFocus();
        }
        ExtFunc.hideKeyboard(thePasswdEditText);
        // Checking the toggle fires its listener, which applies PasswordTransformationMethod so
        // the restored password is masked.
        if (mRbPs != null) mRbPs.setChecked(true);
    }

    /***
     * 本地离线登录方法
     */
    public void OfflineLogin() {
        // The same input and agreement checks as online login are repeated, since the LoginRect
        // offlineLogin() callback reaches this method directly.
        if (theUserNameEditText.getText().toString().isEmpty()) {
            theUserNameEditText.requestFocus();
            toastMessage("请输入账号或密码");
            return;
        }
        if (thePasswdEditText.getText().toString().isEmpty()) {
            thePasswdEditText.requestFocus();
            toastMessage("请输入账号或密码");
            return;
        }

        if (isNewDebLogin()) {
            if (mCbReadAgree != null) {
                if (!mCbReadAgree.isChecked()) {
                    toastMessage("请阅读并同意使用协议、隐私政策");
                    return;
                }
            }
        }


        // Table queries run off the main thread, so every toast is posted back through mHandler.
        GCD.dispatch_async_in_thread(() -> {
            boolean pan1 = DownloadDataDbDao.isExit_t_rm_cashier();
            boolean pan2 = DownloadDataDbDao.isExit_t_sys_operator();
            // Login is refused only when both the cashier and operator tables are missing; if just
            // one exists, its lookup still proceeds.
            if (!pan1 && !pan2) {
                mHandler.post(() -> toastMessage("尚未下载离线数据，不能登录"));
                return;
            }
            t_rm_cashier cashier = DownloadDataDbDao.query_t_rm_cashier(theUserNameEditText.getText().toString().trim());
            t_sys_operator operator = DownloadDataDbDao.query_t_sys_operator(theUserNameEditText.getText().toString().trim());
            LibUtil libUtil = new LibUtil(LoginActivity.this);

            // The stored password is compared with LibUtil.NewEncrypt of the trimmed input.
            // Operators are checked first, so a name that matches both tables logs in as an
            // operator.
            if (operator != null && operator.oper_pw.trim().equals(libUtil.NewEncrypt(thePasswdEditText.getText().toString().trim()))) {//判断操作员密码是否正确
                ApplicationContext.isOfflineLogin = true;
                ApplicationContext.ProductVersion = DbDao.getSysParms("ProductVer", "");
                // The menu list is replaced with this operator's grants before CheckList runs and
                // the main page opens.
                DbDao.insertMenuList(DownloadDataDbDao.query_oper_grants(theUserNameEditText.getText().toString().trim()));//给定操作员分配权限

                GeneralQuery.CheckList(LoginActivity.this, mHandler, true, (success, result) -> {
                    if (!success) {
                        mHandler.post(() -> toastMessage((String) result));
                        return;
                    }
                    gotoMainPageActivity();
                });
            } else if (cashier != null && cashier.cashier_pw.trim().equals(libUtil.NewEncrypt(thePasswdEditText.getText().toString().trim()))) {
                mHandler.post(() -> toastMessage("收银员不可以离线登录"));
                return;
            } else {
                mHandler.post(() -> toastMessage("账号或密码输入有误"));
            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                // This handles only request code 0, and only when the first permission was
                // granted. The device is activated after SysParmsDataUtil.isFrist calls back,
                // whatever that callback reports.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SysParmsDataUtil.getInstance().isFrist(LoginActivity.this, (b, errmsg) -> {
                        loginRect.actionDevice(this, mHandler);
                    });
                }
                break;


        }
    }

    /**
     * 页面获取焦点的时候回调
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after ConnectSettingActivity closes.
        ApplicationContext.resetConfig();
    }

    private void gotoMainPageActivity() {
        // Saves the session choices before leaving. The password is saved only when isUseLogin
        // reads "Y", otherwise it is cleared. Resetting IsDeviceAbnormal to "0" undoes the flag
        // set by the device-number error branch.
        DbDao.setSysParms("user_name", theUserNameEditText.getText().toString());
        if (isNewDebLogin()) {
            // In DEB builds the checkbox state is written again here; its change listener already
            // saves it whenever it is toggled.
            DbDao.setSysParms(SysParmsCommons.isUseLogin, mCbRemberPs.isChecked() ? "Y" : "N");
        }
        String isUseLogin = DbDao.getSysParms(SysParmsCommons.isUseLogin);
        boolean rememberPassword = isUseLogin != null && isUseLogin.equalsIgnoreCase("Y");
        DbDao.setSysParms("user_ps", rememberPassword ? thePasswdEditText.getText().toString() : "");
        DbDao.setSysParms("IsDeviceAbnormal", "0");
        startActivity(new Intent(this, MainPageActivity.class));
    }


    /**
     * 两秒内连按两次返回键时退出程序
     */
    @Override
    public void onBackPressed() {
        // Example: a press at t=5000 shows the hint and sets exitTime to 5000; a second press at
        // t=6500 gives 1500, which is not over 2000, so the activity finishes with RESULT_OK.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            toastMessage("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            setResult(RESULT_OK);
            finish();

        }
    }

    /**
     * LoginRect.ReactListener callback; each completion queues msg_next, so the steps run one
     * after another on the handler's thread.
     */
    @Override
    public void complete() {
        mProceduresHandler.sendEmptyMessage(msg_next);
    }

    @Override
    public void onError(Object msg) {
        // The error payload travels as msg.obj, and msg_error turns it into dialog text with
        // toString().
        mProceduresHandler.sendMessage(mProceduresHandler.obtainMessage(msg_error, msg));
    }

    @Override
    public void offlineLogin() {
        OfflineLogin();
    }

    /**
     * Built during field initialization, so it uses the Looper of the thread creating the
     * activity. Returning false from the callback also lets Handler.handleMessage run, which does
     * nothing by default.
     */
    private Handler mProceduresHandler = new Handler((msg) -> {
        switch (msg.what) {
            case msg_init:
                showProgressFragment("请稍后...");
                proceduresStep = 0;
                // Step 0 is the device check. Its complete() raises proceduresStep to 1, so the
                // chain runs 1 through 10 and the eleventh msg_next opens the main page.
                loginRect.deviceCheck(this, mHandler);
                break;
            case msg_next:
                proceduresStep++;
                if (proceduresStep == 1) {
                    // In step 1, both calls start, but setXunCountInfo runs on a background
                    // thread. Each call may call back on its own, so whichever reports first
                    // advances the step counter.
                    loginRect.getVersionInfo(this, mHandler);//查看后台版本
                    GCD.dispatch_async_in_thread(() -> {
                        loginRect.setXunCountInfo(this, mHandler);//客户信息
                    });
                } else if (proceduresStep == 2) {
                    loginRect.userLogin(this, mHandler, theUserNameEditText.getText().toString(), thePasswdEditText.getText().toString());//用户登录
                } else if (proceduresStep == 3) {
                    loginRect.GetMaxFlowNo(this, mHandler);//获取零售可用日期
                } else if (proceduresStep == 4) {
                    loginRect.queryMobilePaymentParam(this, mHandler);//支付信息
                } else if (proceduresStep == 5) {
                    loginRect.queryPaymentInfos(this, mHandler);//网上下单的已支付支付单数据
                } else if (proceduresStep == 6) {
                    loginRect.getSysParms(this, mHandler);//获取参数
                } else if (proceduresStep == 7) {
                    loginRect.getComanyName(this, mHandler);//获取公司购物名称
                } else if (proceduresStep == 8) {
                    loginRect.UpdateLog(this, mHandler);//上传登录日志
                } else if (proceduresStep == 9) {
                    loginRect.downloadWeiXinQrCode( mHandler);//下载二维码
                } else if (proceduresStep == 10) {
                    loginRect.CheckList(this, mHandler);//获取权限列表
                } else {
                    // Reached when proceduresStep passes 10; only this path clears isOfflineLogin
                    // before opening the main page.
                    hideProgressFragment();
                    ApplicationContext.isOfflineLogin = false;
                    gotoMainPageActivity();
                }
                break;

            case msg_error:
                hideProgressFragment();
                String msgStr = msg.obj.toString();
                new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).setTitleText("登录失败").setContentText(msgStr).setConfirmText("确定").show();
                if (!TextUtils.isEmpty(msgStr)) {
                    // A message containing the device-number error text sets IsDeviceAbnormal to
                    // "1"; the next successful login resets it.
                    if (msgStr.contains("设备号异常")) {
                        DbDao.setSysParms("IsDeviceAbnormal", "1");
                    }
                }
                break;
        }
        return false;
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the install screen returns RESULT_OK for LoginRect.REQUEST_CODE_APP_INSTALL, the
        // storage permission request is repeated.
        if (resultCode == RESULT_OK && requestCode == LoginRect.REQUEST_CODE_APP_INSTALL) {
            if (loginRect != null)
                loginRect.GetPermission(LoginActivity.this, mHandler);//获取存储读写权限
        }
    }

    private void initView() {
        mCbReadAgree = findViewById(R.id.cb_read_agree);
        mCbUserXy = findViewById(R.id.cb_user_xy);
        mCbPrivate = findViewById(R.id.cb_private);
        mRbPs = findViewById(R.id.rb_ps);
        mCbRemberPs = findViewById(R.id.cb_rember_ps);

        mRbPs.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                thePasswdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                thePasswdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            thePasswdEditText.setSelection(thePasswdEditText.getText().length());
            thePasswdEditText.requestFocus();
        });
        String isUseLogin = DbDao.getSysParms(SysParmsCommons.isUseLogin);
        // The checkbox starts from the stored flag, and each toggle writes the flag straight back
        // to storage.
        mCbRemberPs.setChecked(isUseLogin.equalsIgnoreCase("Y"));
        mCbRemberPs.setOnCheckedChangeListener((buttonView, isChecked) -> DbDao.setSysParms(SysParmsCommons.isUseLogin, isChecked ? "Y" : "N"));
        mCbUserXy.setOnClickListener(v -> {
            // Both links open ShowContentActivity, passing the link's own displayed text as the
            // argument.
            ShowContentActivity.action(this, mCbUserXy.getText().toString());
        });
        mCbPrivate.setOnClickListener(v -> {
            ShowContentActivity.action(this, mCbPrivate.getText().toString());
        });


    }
}
