/*
 * Drives the login sequence of a mobile point-of-sale app: runtime permissions and device
 * activation, a server device check that binds the local database to a branch and POS number, and
 * then log upload, parameter, payment and flow-number queries, operator login and an APK version
 * check. Each public step reports back through one shared ReactListener, calling complete when the
 * next step may start, onError with a message when login must stop, or offlineLogin when the user
 * picks offline mode. Network calls go through the URLSession singleton. Database writes are
 * pushed to GCD.dispatch_async_in_thread, and the listener is then reached by posting to the
 * caller's Handler. Most values flow between steps through DbDao system parameters such as
 * BranchNo, PosId and OperId, so the steps depend on the order in which the caller runs them.
 */
package com.taltetro.util.urlsession;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.commom.CreateNotHave_Function_ProductSxposflag10;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.SheetLockSettingSpUtils;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.RawMobilePaymentParam;
import com.taltetro.db.DbLog;
import com.taltetro.downloaddata.db.DownloadDataBase;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.frags.permissionControl.bean.t_ipad_pos_menu;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.LoginActivity;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.FileUtils;
import com.taltetro.util.GCD;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.GuidUtil;
import com.taltetro.util.LibUtil;
import com.taltetro.util.Loger;
import com.taltetro.util.SPUtil;
import com.taltetro.util.SysParmsDataUtil;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one listener and no other instance state, so a single instance can be reused for every
 * step; setListener must be called before any step because the callbacks dereference listener
 * without a null check.
 */
public class LoginRect {

    /**
     * Every step ends in exactly one of these callbacks on its main path; onError takes an Object
     * because some query callbacks pass their data object straight through as the error.
     */
    public interface ReactListener{
        public void offlineLogin();
        public void complete();
        public void onError(Object errMessage);
    }

    /**
     * Shared by all steps; replacing it mid-flow redirects any callbacks that are still pending.
     */
    private ReactListener listener;
    public void setListener(ReactListener listener) {
        this.listener = listener;
    }

    /**
     * Copies three database files into the app data directory under fixed names, in this order; an
     * IOException on any copy skips the copies that follow it and is only printed.
     */
    private static void backupDatabases(Context context){
        try {

            String dbPathIdx = DownloadDataBase.getDatabasePath(context);
            byte[] bytesIdx = ExtFunc.getFileBytes(new File(dbPathIdx)).toByteArray();
            ExtFunc.saveFileToDataDir("dbBase.sb",bytesIdx);

            String dbPath = DatabaseManager.getDatabasePath(context);
            byte[] bytes = ExtFunc.getFileBytes(new File(dbPath)).toByteArray();
            ExtFunc.saveFileToDataDir("mPOS.sb",bytes);

            String dbZZPath = DbDao.getDatabasePath(context);
            byte[] bytesZZ = ExtFunc.getFileBytes(new File(dbZZPath)).toByteArray();
            ExtFunc.saveFileToDataDir("jianzhisbxianzhi.sb",bytesZZ);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Masking with 0x0000ffff keeps the low 16 bits of the class hash, so the request code is
     * always between 0 and 65535 and never negative.
     */
    public static int REQUEST_CODE_APP_INSTALL = LoginActivity.class.hashCode() & 0x0000ffff;
    public void GetPermission(final Activity acitivity, final Handler handler) {
        // From M onward permissions are granted at runtime, so this branch checks the
        // install-source setting first and then requests what is missing; below M they come from
        // the manifest and can only be reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查是否允许安装未知来源应用
            if (!Build.MODEL.equalsIgnoreCase("P2-A11") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // When the app may not request package installs, the user is sent to the
                // unknown-sources settings screen and the method returns without going on to
                // checkPermission; the caller has to invoke GetPermission again afterwards.
                if(!isHasInstallPermissionWithO(acitivity))
                {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(acitivity,SweetAlertDialog.NORMAL_TYPE);
                    sweetAlertDialog.setTitleText("应用权限被限制")
                            .setContentText("请进入设备应用权限管理界面进行授权").setConfirmText("确定").setConfirmClickListener(sweetAlertDialog1 -> {
                        startInstallPermissionSettingActivity(acitivity);
                        sweetAlertDialog1.dismiss();
                    }).show();
                    return;
                }
            }

            checkPermission(acitivity,handler);
        } else {
            // Below M a missing permission cannot be requested, so only a dialog is shown and the
            // flow stops; when all five are present it goes on to isFrist and then actionDevice.
            if ((ContextCompat.checkSelfPermission(acitivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(acitivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(acitivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(acitivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(acitivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                new SweetAlertDialog(acitivity, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("应用权限被限制")
                        .setContentText("请进入设备应用权限管理界面进行授权")
                        .setConfirmText("确定").show();
            } else {
                // actionDevice runs only when isFrist invokes this callback; resultCode and data
                // are ignored.
                SysParmsDataUtil.getInstance().isFrist(acitivity, (resultCode, data) -> {
                    actionDevice(acitivity,handler);
                });
            }
        }
    }

    /**
     * Builds the list of runtime permissions that are not yet granted; when none are missing it
     * continues straight to activation, otherwise it only issues the request and returns.
     */
    private void checkPermission(final Activity acitivity, final Handler handler) {
        List<String> needPermission = new ArrayList<>();
        if (acitivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            needPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (acitivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            needPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (acitivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            needPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (acitivity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            needPermission.add(Manifest.permission.CAMERA);
        }
        if (acitivity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            needPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (acitivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            needPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

            // REQUEST_INSTALL_PACKAGES is checked only on O and later, where that permission
            // exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (acitivity.checkSelfPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES) != PackageManager.PERMISSION_GRANTED) {
                    needPermission.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
                }
            }
        // The three Bluetooth permissions are added on S and later without a grant check, so on
        // those versions the list is never empty and the request branch below is always taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            needPermission.add(android.Manifest.permission.BLUETOOTH_SCAN);
            needPermission.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            needPermission.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        // The list is copied into an array because requestPermissions takes a String[]; an
        // equivalent form would be needPermission.toArray(new String[0]).
        if (needPermission.size() > 0) {
            String[] permissions = new String[needPermission.size()];
            for (int i = 0; i < needPermission.size(); i++) {
                permissions[i] = needPermission.get(i);
            }
            // The request uses code 0 and this method does not resume afterwards; actionDevice is
            // reached only through the else branch.
            acitivity.requestPermissions(permissions, 0);
        } else {
            // The same continuation as in the pre-M path of GetPermission: isFrist first, then
            // actionDevice.
            SysParmsDataUtil.getInstance().isFrist(acitivity, (resultCode, data) -> {
                actionDevice(acitivity,handler);
            });
        }
    }

    /**
     * A null context reports no permission, so the caller treats it as not allowed and shows the
     * settings prompt.
     */
    private boolean isHasInstallPermissionWithO(Context context) {
        if (context == null) {
            return false;
        }

        return context.getPackageManager().canRequestPackageInstalls();
    }
    /**
     * Does nothing for a null activity; otherwise it opens the unknown-sources settings screen,
     * and the result comes back to the activity tagged with REQUEST_CODE_APP_INSTALL.
     */
    public static void startInstallPermissionSettingActivity(Activity activity) {
        if (activity == null)
            return;
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        activity.startActivityForResult(intent,REQUEST_CODE_APP_INSTALL);
    }

    /**
     * Runs only when isSunHuaPDA is true. It builds an activation request from the SoftDogId
     * payment parameter and a device GUID, posts it, and only logs the outcome; nothing here
     * changes state on success or failure.
     */
    public void setXunCountInfo(Context context,Handler handler)
    {
        if(ApplicationContext.isSunHuaPDA())
        {
            try {
                RawMobilePaymentParam mobilePaymentParamSoftDogId = DbDao.getMobilePaymentParam(context, "SoftDogId");
                String SoftDogId = "";
                if(mobilePaymentParamSoftDogId!=null)
                {
                    SoftDogId = mobilePaymentParamSoftDogId.mapToSoftDogId();
                }
                LibUtil libUtil = new LibUtil(context);
                String xunhua_guid = "";
                try {
                    xunhua_guid = FileUtils.readFromSD("XunHua_Guid");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The GUID is read back from external storage when present and created and saved
                // only on first use, so the same value is sent on every later call; a read error
                // is printed and treated like an empty value.
                if(TextUtils.isEmpty(xunhua_guid))
                {
                    xunhua_guid = GuidUtil.getGuid(context.getApplicationContext());
                    FileUtils.savaFileToSD("XunHua_Guid",xunhua_guid);
                }
                String actionCode = libUtil.CreateActionSunHuaRequest(SoftDogId,xunhua_guid);
                JSONObject jsonObject = new JSONObject(actionCode);
                // The callback writes the result code, response and error message to DbLog whether
                // the call succeeded or not, so the server answer is visible only in the log.
                URLSession.shareInstance().startPostTask("http://activation.example:8156/api/Check/XDD", jsonObject, handler, (resultCode, data, errMessage) -> {

                    try{if(resultCode == URLSessionResultCode.SUCCESS)
                    {
                        DbLog.writeLog("DEVICE_ACTIONHTTP_SUNHUA","","resultCode:"+String.valueOf(resultCode)+";responseData"+String.valueOf(data)+";errMessage"+errMessage);
                    }else {
                        DbLog.writeLog("DEVICE_ACTIONHTTP_SUNHUA","","resultCode:"+String.valueOf(resultCode)+";responseData"+String.valueOf(data)+";errMessage"+errMessage);
                        return;
                    }
                }  catch(Exception ex){
                    DbLog.writeLog("DEVICE_ACTIONHTTP_SUNHUA","", " ex.printStackTrace():"+ex.toString());
                }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Activation applies only when Constant.isDEB and isSIXUNPDA are both true; every other build
     * goes straight to SysParmsDataUtil.firstRun.
     */
    public void actionDevice(Activity activity,Handler handler)
    {
        //设备激活
        if(Constant.isDEB() && ApplicationContext.isSIXUNPDA())
        {
            //设备激活
            try {
                // A stored DEVICE_ACTIONCODE means the device has already been activated, which
                // skips the network request and goes to firstRun.
                String actionCode = DbDao.getSysParms("DEVICE_ACTIONCODE", "");
                DbDao.getSysParms("DEVICE_ACTIONNEXT", "");
                RawMobilePaymentParam mobilePaymentParamSoftDogId = DbDao.getMobilePaymentParam(activity, "SoftDogId");
                String SoftDogId = "";
                if(mobilePaymentParamSoftDogId!=null)
                {
                    SoftDogId = mobilePaymentParamSoftDogId.mapToSoftDogId();
                }
                // No stored code: LibUtil is initialised with empty branch and POS values, the
                // request is built from SoftDogId, and a progress dialog stays up until the
                // callback dismisses it.
                if (TextUtils.isEmpty(actionCode)) {
                    LibUtil libUtil = new LibUtil(activity);
                    libUtil.Init("", "", activity.getBaseContext());
                    String actionRequest = libUtil.CreateActionRequest(SoftDogId);
                    if (TextUtils.isEmpty(actionCode)) {
                        ProgressFragmentUtils.show(activity, "在线激活中，请稍候...");
                    }

                    JSONObject object = new JSONObject(actionRequest);
                    String finalSoftDogId = SoftDogId;
                    // finalSoftDogId is captured because the lambda needs an effectively final
                    // copy of SoftDogId.
                    URLSession.shareInstance().startPostTask("http://activation.example:8156/api/Check/DEB", object, handler, (resultCode, data, errMessage) -> {
                        Loger.e("actionSIXUNPDA", data==null?"":data.toString());
                        Loger.e("actionSIXUNPDA", TextUtils.isEmpty(errMessage)?"":errMessage);
                        if (TextUtils.isEmpty(actionCode)) {
                            ProgressFragmentUtils.dismiss();
                        }
                        if(resultCode == URLSessionResultCode.SUCCESS)
                        {
                            // The Data field of the response is verified by LibUtil.CheckAuthCode
                            // before anything is saved; a failed check shows an error and leaves
                            // both activation parameters unset, so the next call will request
                            // activation again.
                            String authCode = data.optString("Data");
                            boolean isSucc = libUtil.CheckAuthCode(authCode);
                            if(!isSucc)
                            {
                                Utils.showErrorDialog(activity, "激活失败", "验证激活码失败，请联系管理员");
                                return;
                            }
                            //写入系统参数中
                            DbDao.setSysParms("DEVICE_ACTIONNEXT", TextUtils.isEmpty(finalSoftDogId)?"Y":"");
                            // DEVICE_ACTIONNEXT is set to Y only when SoftDogId was empty, and to
                            // an empty string otherwise; the verified code is then stored so later
                            // calls take the already-activated path.
                            DbDao.setSysParms("DEVICE_ACTIONCODE", authCode);
                            if (TextUtils.isEmpty(actionCode)) {
                                new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText("恭喜")
                                        .setContentText("设备激活成功")
                                        .setConfirmText("确定")
                                        .setConfirmClickListener(sweetAlertDialog -> {
                                            sweetAlertDialog.dismiss();
                                            SysParmsDataUtil.getInstance().firstRun(activity);
                                        }).show();
                            }

                        } else {
                            if (TextUtils.isEmpty(actionCode)) {
                                new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE).setTitleText("激活失败").setContentText(errMessage).setConfirmText("确定").show();
                            }
                        }
                    });
                } else {
                    // Already activated: continues without a dialog.
                    SysParmsDataUtil.getInstance().firstRun(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE).setTitleText("操作失败").setContentText("设备激活失败：" + e.getMessage()).setConfirmText("确定").show();
            }
            return;
        }
        // Reached only when activation does not apply; the activation branch returns before this
        // line.
        SysParmsDataUtil.getInstance().firstRun(activity);
    }

    //第2步---设备检查
    public void deviceCheck(Activity activity, Handler handler) {
        // Initialises LibUtil with the stored branch and POS only when both are non-empty, falling
        // back to empty strings; for example, a PosId that is set with an empty BranchNo still
        // takes the empty form.
        String posId = DbDao.getSysParms("PosId");
        String branchNo = DbDao.getSysParms("BranchNo");
        LibUtil libUtil = new LibUtil(activity);
        if (!TextUtils.isEmpty(posId) && !TextUtils.isEmpty(branchNo)) {
            libUtil.Init(branchNo, posId, activity.getBaseContext());
        }else {
            libUtil.Init("", "", activity.getBaseContext());
        }
        // Temp carries the settingRemarks preference, an empty string by default, and CheckFlag is
        // fixed at 1.
        String api = ApplicationContext.getLongWebApi("call/DeviceCheck/GetDeviceCheck/DeviceCheckRequest");
        JSONObject requestObject = new JSONObject();
        String settingRemarks = SPUtil.getString("settingRemarks", "");
        try {
            requestObject.put("CheckFlag","1");
            requestObject.put("CheckCode","");
            requestObject.put("Temp", settingRemarks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is encrypted through startPostTaskWithEncrypt, and the callback path decides
        // whether login goes on, stops, or offers offline mode.
        URLSession.shareInstance().startPostTaskWithEncrypt(api, requestObject, activity, handler, false, (resultCode, data, errMessage) -> {
            if (resultCode != URLSessionResultCode.SUCCESS) {
                // A FAILED result, or any non-success while offline data is disabled, ends login
                // with onError; other non-success results with offline data enabled dismiss the
                // progress dialog and ask whether to log in offline.
                if (resultCode == URLSessionResultCode.FAILED || !ProductFunction.isUseOfflineData()) {
                    listener.onError(errMessage);
                } else {
                    ProgressFragmentUtils.dismiss();
                    OfflineLoginDialog(activity);
                }
            } else {
                try {
                    // ProductVersion is read with getString, so a missing ProductVer throws into
                    // the catch below and becomes onError, while the other fields fall back to
                    // empty strings.
                    JSONObject jData = data.getJSONObject("Data");
                    String tradeType = jData.optString("trade_type", "").trim();
                    String tradeName = jData.optString("trade_name", "").trim();
                    ApplicationContext.ProductVersion = jData.getString("ProductVer").trim();
                    String branchNo1 = jData.optString("BranchNo", ""+"").trim();
                    String branchName = jData.optString("BranchName", "").trim();
                    String posId1 = jData.optString("PosId", "").trim();
                    //1、判断服务端设备返回的PosId和BranchNo是否与本地参数中的相同。
                    //2、相同可进行下一步。不相同弹出信息，在确定的情况下，清除本地数据，再进行下一步。
                    String branchNo2 = DbDao.getSysParms("BranchNo", "");
                    String productVer = DbDao.getSysParms("ProductVer", "");
                    String posId2 = DbDao.getSysParms("PosId", "");
                    // All three must match case-insensitively against local parameters; for
                    // example, server PosId "01" against a stored "01" with the same version and
                    // branch keeps local data, while a stored "02" leads to the clear-data prompt.
                    if(productVer.equalsIgnoreCase(ApplicationContext.ProductVersion) && branchNo2.equalsIgnoreCase(branchNo1) && posId2.equalsIgnoreCase(posId1)) {
                        // On a match only housekeeping runs: entries older than a week are removed
                        // from the download database, and the trade type and name are stored in
                        // parameters and in ApplicationContext.Trade_type.
                        GCD.dispatch_async_in_thread(() -> {
                            DownloadDataDbDao.clearWeekBefore();
                            DbDao.setSysParms("login_branch_trade_type", tradeType);
                            DbDao.setSysParms("login_branch_trade_name", tradeName);
                            ApplicationContext.Trade_type = tradeType;

                            // Only for products 27 and 33, the items built by
                            // CreateNotHave_Function_ProductSxposflag10 are inserted through
                            // DbDao.craetNoHaveFuntion.
                            if (ProductFunction.isProduct("27") || ProductFunction.isProduct("33")) {
                                //创建某商品特定属性
                                CreateNotHave_Function_ProductSxposflag10 notHave = new CreateNotHave_Function_ProductSxposflag10();
                                DbDao.craetNoHaveFuntion(notHave.create());
                            }
                            handler.post(() -> listener.complete());
                        });
                    } else {
                        // On a mismatch the user must confirm before local sale, pay, sheet and
                        // download data is wiped; nothing is deleted until the confirm button is
                        // pressed.
                        SweetAlertDialog alertDialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("切换产品|门店仓库|POS机号，清除本地缓存数据。确定切换！")
                                .setConfirmText("确定")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // clearSysParms wipes every parameter, so the new identity and
                                    // trade values written below are all that remain, and later
                                    // steps read BranchNo and PosId from here.
                                    GCD.dispatch_async_in_thread(() -> {
                                        DbDao.delete("current_use_member");
                                        DatabaseManager.clearSaleFlowBakup();
                                        DatabaseManager.clearSaleFlowSuspend();
                                        DatabaseManager.clearSaleFlow();
                                        DatabaseManager.clearPayFlow();
                                        DbDao.clearSysParms();
                                        DbDao.deletePmSheet();
                                        DbDao.deletePdDetail("CR");
                                        DownloadDataDbDao.clear();

                                        // ProductVersion has to be written back after the wipe, or
                                        // the next device check would find a mismatch again.
                                        DbDao.setSysParms("ProductVer", ApplicationContext.ProductVersion);

                                        DbDao.setSysParms("BranchNo", branchNo1);
                                        DbDao.setSysParms("BranchName", branchName);
                                        DbDao.setSysParms("PosId", posId1);
                                        DbDao.setSysParms("login_branch_trade_type", tradeType);
                                        DbDao.setSysParms("login_branch_trade_name", tradeName);
                                        ApplicationContext.Trade_type = tradeType;

                                        // BillNoUtil.checkPosId and a fresh LibUtil.Init run with
                                        // the server's branch and POS before complete is posted,
                                        // so later steps work with the new identity.
                                        BillNoUtil.checkPosId(posId1);
                                        libUtil.Init(branchNo1, posId1, activity.getBaseContext());

                                        handler.post(() -> listener.complete());
                                    });
                                });
                        // Cancelling keeps the local data as it was and stops login with the
                        // message 取消登录.
                        alertDialog.setCancelText("取消").setCancelClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            listener.onError("取消登录");
                        });
                        alertDialog.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(e.getMessage());
                }
            }
        });
    }
    /**
     * Only the confirm button notifies the listener; the cancel button just closes the dialog, so
     * neither complete nor onError is called and the caller gets no callback.
     */
    public void OfflineLoginDialog(Context context) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setTitleText("是否离线登录?")
                .setCancelText("取消").setConfirmText("离线登录").setConfirmClickListener(sweetAlertDialog1 -> {
            sweetAlertDialog1.dismiss();
            listener.offlineLogin();
        }).show();
    }
    //第3步---下载微信二维码
    public void downloadWeiXinQrCode(Handler handler) {
        Log.e("downloadWeiXinQrCode", ApplicationContext.getServerURL());
        // The branch number is passed as the third argument to startGetFileTask while the URL ends
        // with branchNo=; the callback runs off the UI thread via GCD.
        URLSession.shareInstance().startGetFileTask(ApplicationContext.getServerURL() + "GetWeiXinQRcode?branchNo=", new Handler(), DbDao.getSysParms("BranchNo"), (errorCode, data, errMessage) -> GCD.dispatch_async_in_thread(() -> {
            // Any qrcode.jpg in the external storage root is deleted first, whether or not the
            // download succeeded.
            File qrCodeFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "qrcode.jpg");
            if (qrCodeFile.exists()) {
                qrCodeFile.delete();
            }
            // errorCode is true on success, despite its name; the image bytes are then written to
            // the data directory as qrcode.jpg.
            if (errorCode) { //成功获取二维码图片
                Log.e("url", "downloadWeiXinQrCode success.");
                String sealFileName = "qrcode.jpg";
                Utils.addBitmapToDataDir(sealFileName, data.toByteArray());
            }
            // complete is posted even when the download failed, so a missing QR code never stops
            // login.
            handler.post(() -> listener.complete());
        }));
    }

    /**
     * Uploading the log database is controlled by the AndoridWriteLog parameter, which defaults to
     * Y when it is not set.
     */
    public void UpdateLog(final Context context, final Handler mHandler) {
        final String branchNo = DbDao.getSysParms("BranchNo");
        final String posId = DbDao.getSysParms("PosId");
        final String operId = DbDao.getSysParms("OperId");

        ApplicationContext.enableWriteLog = (DbDao.getSysParms("AndoridWriteLog", "Y").equalsIgnoreCase("Y"));
        if (ApplicationContext.enableWriteLog) {
            // The log database is closed before its file path is passed to the upload and reopened
            // only in the completion callback.
            DbLog.close();
            String dbName = "dbLog.db";// 获取本地日志数据库名或路径
            String logFile = context.getApplicationContext().getDatabasePath(dbName).getPath();

            // The completion runs for any result code, so the log is cleared and the login entries
            // are written even when the upload did not succeed.
            URLSession.shareInstance().UploadDbLog(mHandler, ApplicationContext.getLongWebApi("Upload/"),posId, logFile, new URLSessionCompleteBlock() {
                @Override
                public void onComplete(URLSessionResultCode resultCode, JSONObject data, String errMessage) {//日志完成
                    GCD.dispatch_async_in_thread(() -> {
                        // The log is reopened, cleared and then seeded with the branch, POS and
                        // operator read at the start of this method, plus the device app id.
                        DbLog.open((ApplicationContext) context.getApplicationContext());
                        DbLog.clearLog();
                        DbLog.writeLog("登录", "2.6.8", "门店仓库:" + branchNo + " 机号:" + posId
                                + " 操作员:" + operId);
                        DbLog.writeLog("登录设备号", "2.6.8", new LibUtil(context).GetAppId());
                        mHandler.post(() -> listener.complete());
                    });
                }
            });
        } else {
            // Logging disabled: complete is called at once on the calling thread, without going
            // through the handler.
            listener.complete();
        }
    }
    // 第4步---获取拣货清单并存入本地数据库
    public void CheckList(final Context context, final Handler handler) {
        // A false errorCode passes data as the error message; success notifies complete directly,
        // with no extra storage here.
        GeneralQuery.CheckList(context, handler, true, (errorCode, data) -> {
            if (!errorCode) {
                listener.onError(data);
            } else {
                listener.complete();
            }
        });
    }

    //第5步---获取公司名和门店名
    public void getComanyName(final Context context, final Handler handler) {
        // On success the result is cast to JSONObject, so a different type would throw inside the
        // background task; the company name, print branch name and print branch number are stored
        // as parameters.
        GeneralQuery.comanyNameQuery(context, handler, (errorCode, data) -> {
            if (!errorCode) {
                listener.onError(data);
            }else {
                GCD.dispatch_async_in_thread(() -> {
                    JSONObject object = (JSONObject) data;
                    String comName = object.optString("comName");
                    String branchName = object.optString("branchName");
                    DbDao.setSysParms("comanyName", comName);
                    DbDao.setSysParms("PrintBranchName", branchName);
                    DbDao.setSysParms("PrintBranchNo", object.optString("branch_No"));
                    handler.post(() -> listener.complete());
                });
            }
        });
    }
    // 第6步---查询系统参数并存入本地数据库
    public void getSysParms(final Context context, final Handler handler) {
        // The POS id read here must already have been set by the device check; the returned map is
        // cast to HashMap<String, String> and written as a whole through DbDao.setSysParms.
        String pos_id = DbDao.getSysParms("PosId");
        GeneralQuery.sysParmsQuery(context, handler, pos_id, (errorCode, data) -> {
            if (!errorCode) {
                listener.onError(data);
            }else {
                GCD.dispatch_async_in_thread(() -> {
                    HashMap<String, String> stringMap = (HashMap<String, String>) data;
                    DbDao.setSysParms(context, stringMap);
                    handler.post(() -> listener.complete());
                });
            }
        });
    }

    //第7步---查询支付方式列表并存入手机数据库
    public void queryPaymentInfos(final Context context, final Handler handler) {
        // Local payment methods are cleared before the query, so if the query fails the table is
        // left empty until the next successful run.
        DbDao.clearPaymentInfos();
        GeneralQuery.paymentQuery(context, handler, (errorCode, data) -> {
            if (!errorCode) {
                listener.onError(data);
            }else {
                GCD.dispatch_async_in_thread(() -> {
                    ArrayList posPayModeInfos = (ArrayList) data;
                    DbDao.addPaymentInfos(posPayModeInfos);
                    // enableWriteLog is read again here because the parameter query earlier in the
                    // sequence may have changed AndoridWriteLog.
                    ApplicationContext.enableWriteLog = (DbDao.getSysParms("AndoridWriteLog", "Y").equalsIgnoreCase("Y"));
                    handler.post(() -> listener.complete());
                });
            }
        });
    }

    //第7步---查询移动支付参数并存入手机数据库
    public void queryMobilePaymentParam(final Context context, final Handler handler) {
        // Storage of the mobile payment parameters happens in GeneralQuery; this step only relays
        // the result.
        GeneralQuery.mobilePaymentParamQuery(context, handler, (errorCode, data) -> {
            if (!errorCode) {
                listener.onError(data);
            }else {
                listener.complete();
            }
        });
    }

    //第8步---获取服务器流水号比较是否合法
    public void GetMaxFlowNo(final Context context, final Handler handler) {
        // Two chained requests: the first returns the server date and highest flow number, and the
        // second checks whether the local next bill number already exists on the server.
        String api = ApplicationContext.getLongWebApi("call/GetFlowNo/GetMaxFlowNo");
        JSONObject requestObject = new JSONObject();
        URLSession.shareInstance().startPostTaskWithEncrypt(api, requestObject, context, handler, false, (resultCode, data, errMessage) -> {
            if (resultCode != URLSessionResultCode.SUCCESS) {
                listener.onError(errMessage);
            } else {
                try {
                    JSONObject Data = data.getJSONObject("Data");
                    String serverFlowNoDate = Data.getString("today").trim(); // 服务器流水号日期
                    String maxFlowNo = Data.getString("flowNo").trim();/// 服务器流水号
                    // The server date may arrive as six digits, which get 20 prepended to form
                    // eight; the device date has its dashes removed, so a yyyy-MM-dd value becomes
                    // eight digits to compare, and any difference stops login.
                    String devcieDate = DateUtil.getToday();
                    // 服务器远到2100时出错
                    if(serverFlowNoDate.length()<8){
                        serverFlowNoDate="20"+serverFlowNoDate;
                    }
                    // 判断POS机器的时间如果和服务器的时间一样
                    if (devcieDate.replace("-", "").compareToIgnoreCase(serverFlowNoDate) != 0) {
                        listener.onError("本机日期与服务器日期[" + serverFlowNoDate + "]不一致，请同步日期后再登录！");
                        return;
                    }
                    // BillNoUtil.checkDateAndFlowNo runs before getCurrentBillNo below, so the
                    // bill number that is queried reflects the server's date and maximum flow
                    // number.
                    BillNoUtil.checkDateAndFlowNo(serverFlowNoDate, maxFlowNo);
                    // 查询当前单据号是否已存在于服务器
                    final String serverFlowNoDateTemp = serverFlowNoDate;
                    String api1 = ApplicationContext.getLongWebApi("call/Acount/QueryRequest");
                    JSONObject requestObject1 = new JSONObject();
                    try {
                        requestObject1.put("branch_no", DbDao.getSysParms("BranchNo"));
                        requestObject1.put("flow_no", BillNoUtil.getCurrentBillNo());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This call uses a new Handler created on the current thread rather than the
                    // caller's handler.
                    URLSession.shareInstance().startPostTaskWithEncrypt(api1, requestObject1, context, new Handler(), false, (resultCode1, data1, errMessage1) -> {
                        if (resultCode1 == URLSessionResultCode.FAILED) {
                            // Only a FAILED result whose message is 单据不存在 counts as success here,
                            // meaning the bill is not on the server yet; any other failure text
                            // ends login.
                            if (errMessage1.equalsIgnoreCase("单据不存在")) {
                                listener.complete();
                            } else {
                                listener.onError(errMessage1);
                            }
                        } else if (resultCode1 == URLSessionResultCode.SUCCESS) {
                            // SUCCESS means the bill number is already used on the server, so
                            // login stops with a message showing the bill, server date and maximum
                            // flow number; if reading flow_no throws, onError receives null.
                            String error = null;
                            try {
                                error = String.format("程序异常：单据%s已存在\nServerFlowNoDate - %s, MaxFlowNo - %s\n请核对是否存在POS机号重复使用的情况\n如果前后台时间不一致，请调整后重试", requestObject1.getString("flow_no"), serverFlowNoDateTemp, maxFlowNo);
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                            listener.onError(error);
                        } else {
                            listener.onError(errMessage1);
                        }
                    });
                } catch (Exception e) {
                    listener.onError(e.getMessage());
                }
            }
        });
    }

    //第9步---操作员登录
    public void userLogin(Context context, Handler handler,String OperId,String pwd) {
        // SaleMan and stringValue are reset before the request, so a failed login leaves them
        // empty instead of holding the previous operator's values.
        DbDao.setSysParms("SaleMan", "");
        DbDao.setSysParms("stringValue", "");
        String api2 = ApplicationContext.getLongWebApi("call/Operator/Login/OperatorLogin");
        JSONObject requestObject2 = new JSONObject();
        try {
            // The device code stays empty unless one of these branches matches; for one brand and
            // model it comes from a global setting on Q and later, or from Build.SERIAL on older
            // releases.
            String szDeviceCode = "";
            if (Build.BRAND.equalsIgnoreCase("wtk") && Build.MODEL.equalsIgnoreCase("D5500") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                szDeviceCode = Settings.Global.getString(context.getContentResolver(), "Serial");
            } else if (Build.BRAND.equalsIgnoreCase("wtk") && Build.MODEL.equalsIgnoreCase("D5500")) {
                szDeviceCode = Build.SERIAL;
            } else if(ApplicationContext.isSIXUNPDAL2ks()){
                String szDevice = new LibUtil(context).getSunmiIMEI();
                // Only the last six characters of the identifier are kept, after E210; a
                // 15-character value keeps characters 9 to 14, and one of six or fewer is used as
                // is.
                int len = szDevice.length();
                szDevice = len>6?szDevice.substring(len-6):szDevice;
                szDeviceCode = "E210" + szDevice;
            }
            requestObject2.put("DEBCode", szDeviceCode);
            requestObject2.put("OperId", OperId);
            requestObject2.put("Password", pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Wrong credentials come back as non-success and go straight to onError with the server's
        // message.
        URLSession.shareInstance().startPostTaskWithEncrypt(api2, requestObject2, context, handler, false, (resultCode, data, errMessage) -> {
            if (resultCode != URLSessionResultCode.SUCCESS) {
                listener.onError(errMessage);
            } else {
                ApplicationContext.getApplicationContext(context).setLoginOperId(OperId);
                // The listener is told first; the operator fields and password are written
                // afterwards on a background task.
                listener.complete();
                GCD.dispatch_async_in_thread(() -> {
                    DbDao.setSysParms("OperId", OperId);
                    try {
                        JSONObject Data = data.getJSONObject("Data");
                            String operName = Data.getString("message").trim();
                            DbDao.setSysParms("OperName", operName);
                            String grantSale = Data.getString("intValue").trim();
                            DbDao.setSysParms("GrantSale", grantSale);
                            String cashier_grant = Data.getString("cashier_grant").trim();
                            DbDao.setSysParms("cashier_grant", cashier_grant);
                            String string = Data.getString("stringValue").trim();
                            DbDao.setSysParms("stringValue", string);
                            String is_granted = Data.getString("is_granted").trim();
                            DbDao.setSysParms("is_granted", is_granted);
                            String oper_type = Data.getString("oper_type").trim();
                            DbDao.setSysParms("oper_type", oper_type);
                            // Every field before this uses getString, so a missing one throws and
                            // skips the menu, sheet-lock and FuncValAdd_18 writes; the password
                            // below is still saved because it sits outside the try.
                            String menuList = Data.optString("menu_list").trim();
                            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
                            // An empty menu list is replaced by [] so Gson returns an empty list;
                            // NullStringToEmptyAdapterFactory is registered so null strings in
                            // menu entries are handled by that adapter.
                            if (TextUtils.isEmpty(menuList)) {
                                menuList = "[]";
                            }
                            List<t_ipad_pos_menu> menuLists = gson.fromJson(menuList,
                                    new TypeToken<List<t_ipad_pos_menu>>() {
                                    }.getType());
                            DbDao.insertMenuList(new ArrayList<>(menuLists));
                            // An empty sheet-lock list is saved as [] so the stored JSON always
                            // parses as an array.
                            String sheetLockList = Data.optString("sheetlock_list").trim();
                            if(TextUtils.isEmpty(sheetLockList)){
                                sheetLockList="[]";
                            }
                            SheetLockSettingSpUtils.saveSheetLockListJSon(sheetLockList);
                            // FuncValAdd_18 is always written, falling back to false when the
                            // response omits it.
                            if(Data.has("FuncValAdd_18")){
                                DbDao.setSysParms("FuncValAdd_18", Data.optString("FuncValAdd_18", "false"));
                            }else{
                                DbDao.setSysParms("FuncValAdd_18", "false");
                            }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    DbDao.setSysParms("Password", pwd);
                });
            }
        });
    }

    //第11步---获取版本信息
    public void getVersionInfo(final Activity activity, final Handler handler) {
        // The version check applies only to the listed device types; any other type, or a product
        // with the APK check turned off, completes at once.
        SystemSettingUtils.DeviceType deviceType = SystemSettingUtils.getDeviceType();
        if (deviceType == SystemSettingUtils.DeviceType.CELLPHONE ||
                deviceType == SystemSettingUtils.DeviceType.HUIPOS_S300 ||
                deviceType == SystemSettingUtils.DeviceType.JIULEI_POS ||
                deviceType == SystemSettingUtils.DeviceType.LANDIAPOSA8 ||
                deviceType == SystemSettingUtils.DeviceType.CHENGWEI_1D||
                deviceType == SystemSettingUtils.DeviceType.CHENGWEI_2D) {
            if (!ProductFunction.isCheckApkVersion()) {
                listener.complete();
                return;
            }
            String downLoadApkInfoUrl = ApplicationContext.getLongWebApi("call/Download/DownloadApkInfo");
            final JSONObject obj = new JSONObject();
            ProgressFragmentUtils.show(activity, "正在检查版本......");
            // Every failure here, whether network, parse or exception, calls complete, so a broken
            // version check never blocks login.
            URLSession.shareInstance().startPostTaskWithEncrypt(downLoadApkInfoUrl, obj, activity, handler, false , (resultCode, data, errMessage) -> {
                if (resultCode != URLSessionResultCode.SUCCESS) {
                    listener.complete();
                } else {
                
                    try {
                        JSONObject res = data.getJSONObject("Data"); //返回数据
                        String newNames = data.optString("Message");
                        // A value other than Y for isServerVersionBefore means the server build
                        // does not fit this APK; the user can continue with complete or cancel
                        // with onError, and no download is offered.
                        if (!res.optString("isServerVersionBefore").equalsIgnoreCase("Y")) {
                            String versionMessage = res.optString("VersionInfo"); // 版本消息
                            if(versionMessage == null || TextUtils.isEmpty(versionMessage))
                                versionMessage = "服务端版本与当前APK版本不匹配，请升级服务端。继续登录可能存在未知异常！";
                            SweetAlertDialog sharedSaleDialog = new SweetAlertDialog(activity,SweetAlertDialog.WARNING_TYPE);
                            sharedSaleDialog.setTitleText(versionMessage).setConfirmText("继续登录").setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismissWithAnimation();
                                        listener.complete();
                                    }).setCancelText("取消登录").setCancelClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                listener.onError("取消登录");
                                    }).show();
                            return;
                        }
                        // Temp holds the APK size in hexadecimal, so 1A parses to 26 bytes; an
                        // empty or non-hex value throws into the catch, which completes without
                        // updating.
                        long apkSize = Long.parseLong(res.optString("Temp"), 16); //版本大小
                        String newName = newNames + ".apk";
                        // 检查APK版本
                        boolean isUpdate = checkVersion(newNames);
                        // An update is offered only when the server version is newer and the size
                        // is positive, because the size is also the denominator for download
                        // progress.
                        if (isUpdate && apkSize > 0) {
                            showUpdateDialog(newName, apkSize, activity, handler);
                        } else {
                            listener.complete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.complete();
                    }
                }
            });
        } else {
            listener.complete();
        }
    }

    /**
     * Strips the build-name prefix and compares dot-separated parts from left to right, where the
     * first part that differs decides; a different number of parts counts as newer.
     */
    private boolean checkVersion(String newVersion) { // 检查服务端APK版本是否比当前版本新
        if (TextUtils.isEmpty(newVersion))
            return false;
        Log.e("checkVersion", "newVersion:" + newVersion);
        if (newVersion.startsWith("sixundeb_")) {
            newVersion = newVersion.replace("sixundeb_", "");
            Log.e("checkVersion", "newVersion:" + newVersion);
        }
        String version = "2.6.8"; // 当前APK版本
        // 判断服务器APK的版本号
        int length1 = version.split("\\.").length;
        int length2 = newVersion.split("\\.").length;
        if (length1 != length2)
            return true;
        boolean isServerVersionBefore = true;
        String[] strs1 = version.split("\\.");
        String[] strs2 = newVersion.split("\\.");
        // With the current version 1.2.3, a server 1.3.0 returns true at the second part, while
        // 1.2.3 matches at every step and returns false.
        for (int i = 0; i < strs2.length; i++) {
            int ch1 = ExtFunc.ParseInt(strs1[i]);
            int ch2 = ExtFunc.ParseInt(strs2[i]);
            if (ch1 < ch2) {
                isServerVersionBefore = true;
            } else {
                isServerVersionBefore = false;
            }
            // 高位已决定大小时停止比较
            if (isServerVersionBefore || ch1 > ch2) {
                // The loop stops at the first part where the server value is higher or lower;
                // equal parts set the flag to false and keep going, so identical versions end as
                // false.
                break;
            }
        }
        return isServerVersionBefore;
    }

    // 安装新版本提示框
    private void showUpdateDialog(final String newName, final long apkSize, final Activity activity, final Handler handler) 
    {
        // The progress dialog from the version check is dismissed before the prompt, and the
        // prompt cannot be closed by the back key or by touching outside it.
        ProgressFragmentUtils.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("温馨提示");
        builder.setMessage("发现新版本，是否进行下载并更新?");
        // The negative button is labelled 确定 and starts the download; the positive button is
        // labelled 取消 and continues login.
        builder.setNegativeButton("确定", (di,i)->{
                downLoadApk(ApplicationContext.getServerURL() + "/GetApk?fileName=" + newName, apkSize, activity, handler);
        });

        // Declining shows a short progress dialog and completes, so login goes on with the current
        // APK.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public synchronized void onClick(DialogInterface arg0, int arg1) {
                ProgressFragmentUtils.show(activity,"请稍后...");
                listener.complete();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);//禁止区域外点击退出
        alert.show();
    }

    //下载APK
    private void downLoadApk(String url, final long apkSize, final Activity activity, final Handler handler) {
        // A horizontal progress dialog runs from 0 to 100, driven by the length callback passed as
        // the last argument of startGetFileTask.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("正在下载更新......");
        dialog.show();
        dialog.setProgress(0);
        // Progress is the received length over apkSize times 100, so 512 of 2048 bytes shows 25; a
        // failed download offers a retry that calls this method again with the same arguments.
        URLSession.shareInstance().startGetFileTask(url, handler, "", (errorCode, data, errMessage) -> {
            if (!errorCode) {// 判断APK是否下载成功
                handler.post(() -> {
                    dialog.dismiss();
                    // The error dialog is posted to the handler because the failure path may not
                    // run on the UI thread; continuing to log in completes the step instead of
                    // retrying.
                    AlertDialogUtils.show(activity,"温馨提示", "[下载失败]" + errMessage, "重试", (di , i) -> {
                        downLoadApk(url, apkSize, activity, handler);
                    }, "继续登录", (di, i) -> {
                        ProgressFragmentUtils.show(activity,"请稍后...");
                        listener.complete();
                    });

                });
            } else {
                dialog.dismiss();
                try {
                    // The APK is written to the data directory as downLoadApk.apk, replacing any
                    // earlier download, and then handed to the installer; a save or install error
                    // is shown in a dialog and the listener is not called.
                    File newApk = ExtFunc.saveFileToDataDirs("downLoadApk.apk",data.toByteArray()); // 写入新的APK文件
                    installApk(newApk, activity); // 安装回调
                } catch (Exception e) {
                    e.printStackTrace();
                    new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE).setTitleText("APK安装失败").setContentText(e.getMessage()).setConfirmText("确定").show();
                }
            }

        }, length -> dialog.setProgress((int) ((length / (double) apkSize) * 100)));
    }

    // 安装APK文件
    private void installApk(File newApk, Activity activity) {
        // The package installer is opened with an ACTION_VIEW intent typed as an Android package
        // archive.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From N onward a file URI given to another app throws FileUriExposedException, so the APK
        // is shared through the FileProvider with a read grant instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority string must match the provider declared in the manifest, or
            // getUriForFile throws IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(activity, "com.sixun.mobilepos.pdavip.fileprovider", newApk);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else
            intent.setDataAndType(Uri.fromFile(newApk), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    public void saveDbFile(Context context){
    }

}
