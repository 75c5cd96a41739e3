/*
 * Process-wide Application that holds global state: static context handles, the server address and
 * port, and the logged-in operator id. onCreate stores the context first. It then uses a
 * background thread to open the log and data stores, read the ip and port system parameters into
 * sServer and sPort, and tag the device type from the Build brand and model. On one brand it also
 * starts the Sunmi open service and, when the product function allows, binds the Sunmi pay kernel,
 * whose callbacks switch connectPaySDK and readCardOptV2. The static brand/model checks let other
 * code branch on hardware, and getServerURL and getLongWebApi build request URLs from the stored
 * address.
 */
package com.taltetro.mobilepos;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.taltetro.commom.Log;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.db.DbLog;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.util.AppUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;
import com.sunmi.sunmiopenservice.SunmiOpenServiceWrapper;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import sunmi.paylib.SunmiPayKernel;

public class ApplicationContext extends ApplicationWithErrorLog {
    /**
     * Assigned in onCreate before the background task is dispatched, so getContext is already
     * non-null for the version-code checks that task runs.
     */
    public static Context sContext;
    public static boolean isHaveImage;
    public static ApplicationContext app;

    public static Context getContext() {
        return sContext;
    }

    public static ArrayList<String> mUrlList = new ArrayList<>();
    public static ArrayList<Object> mAdPages;

    public static boolean isOfflineLogin = false;
    /**
     * 初始化ip和端口
     */
    private volatile static String sServer = "";

    /**
     * sServer is volatile because the background task in onCreate and resetConfig write it while
     * other threads read it; until that task finishes, getServerURL sees an empty host and this
     * default port.
     */
    private static int sPort = 16965;

    public static String ProductVersion = "5";

    public static String Trade_type = "3";

    public static boolean enableWriteLog = true;

    public static String mCurrentBillNo = "";

    public static String sSunmiDeviceInfo = "";

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        app = this;
        sContext = getApplicationContext();
        // The stores must be initialised before the getSysParms reads below and before
        // isICBCAisino, which also reads a system parameter; doing this off the main thread leaves
        // the address at its defaults briefly after startup.
        GCD.dispatch_async_in_thread(() -> {
            DbLog.open(ApplicationContext.this);
            DbDao.init(ApplicationContext.this);
            DatabaseManager.init(ApplicationContext.this);
            DownloadDataDbDao.init(ApplicationContext.this);

            String server = DbDao.getSysParms("ip", getString(R.string.defalut_ip));
            String port = DbDao.getSysParms("port", getString(R.string.defalut_port));
            sPort = ExtFunc.parseInt(port);
            sServer = "http://" + server;

            if (isUxbI9100()) {
                SystemSettingUtils.setDeviceType(SystemSettingUtils.DeviceType.UXB_I9100);
            }
            if (isJianHangAisino()) {
                //简行建设A90机器
                SystemSettingUtils.setDeviceType(SystemSettingUtils.DeviceType.AISINO_A90);
            }
            // Every device that passes this check also passes isJianHangAisino above, so
            // setDeviceType is called twice and this call comes last.
            if (isICBCAisino()) {
                //ICBC&AisinoA90机器
                SystemSettingUtils.setDeviceType(SystemSettingUtils.DeviceType.AISINO_A90_01);
            }

        });

        if (Build.BRAND.equalsIgnoreCase("SUNMI")) {
            SunmiOpenServiceWrapper.getInstance().onCreate(this);

            GCD.dispatch_async_in_thread(() -> {
                while (sSunmiDeviceInfo == null) {
                    try {
                        TimeUnit.SECONDS.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sSunmiDeviceInfo = SunmiOpenServiceWrapper.getInstance().getDeviceInfo();
                }
            });

            if (ProductFunction.isSuumiBankingPosNew()) {
                bindPaySDKService();
            }
        }

    }

    /**
     * Written only by the pay kernel callbacks; false until onConnectPaySDK runs, and false again
     * after a disconnect.
     */
    private boolean connectPaySDK;
    /**
     * Null until onConnectPaySDK copies it from the kernel, and reset to null on disconnect, so
     * callers should check isConnectPaySDK first.
     */
    public ReadCardOptV2 readCardOptV2;

    public boolean isConnectPaySDK() {
        return connectPaySDK;
    }
    /**
     * The card reader handle is set by the callback, not when this method returns, so it can still
     * be null right after this call.
     */
    public void bindPaySDKService() {
        SunmiPayKernel payKernel = SunmiPayKernel.getInstance();
        payKernel.initPaySDK(this, new SunmiPayKernel.ConnectCallback() {
            @Override
            public void onConnectPaySDK() {
                Log.debug("onConnectPaySDK...");
                readCardOptV2 = payKernel.mReadCardOptV2;
                connectPaySDK = true;
            }

            @Override
            public void onDisconnectPaySDK() {
                Log.debug("onDisconnectPaySDK...");
                connectPaySDK = false;
                readCardOptV2 = null;
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before any class that sits outside the primary dex is loaded.
        MultiDex.install(this);
    }

    /**
     * 是否是uxb_i9100
     *
     * @return
     */
    public static boolean isUxbI9100() {
        return Build.BRAND.equalsIgnoreCase("qcom") && Build.MODEL.equalsIgnoreCase("i9100");
    }

    /**
     * 简行建设银行的机器
     *
     * @return
     */
    public static boolean isJianHangAisino() {
        // Also requires the installed version code to be no greater than 1912309, as well as the
        // exact brand and model match.
        return AppUtil.getAppVersionCode(getContext()) <= 1912309 && Build.BRAND.equalsIgnoreCase("Aisino")
                && Build.MODEL.equalsIgnoreCase("A90");
    }

    /**
     * ICBC的a90机器
     *
     * @return
     */
    public static boolean isICBCAisino() {
        // Reads the database, so it is only usable after DbDao.init has run; it matches a subset
        // of the devices that isJianHangAisino matches.
        return AppUtil.getAppVersionCode(getContext()) <= 1912309 && Build.BRAND.equalsIgnoreCase("Aisino")
                && Build.MODEL.equalsIgnoreCase("A90") &&
                DbDao.getSysParms("wpos_mblbankpay").equalsIgnoreCase("ICBC&AisinoA90");

    }

    /**
     * 是否是首华scan330w
     * ro.product.manufacturer=rockchip
     * ro.product.model=AndroidDev_413630
     *
     * @return
     */
    public static boolean isSunHuaPDA() {
        return
                (Build.BRAND.equalsIgnoreCase("rockchip") && Build.MODEL.equalsIgnoreCase("AndroidDev_413630") ||
                        Build.BRAND.equalsIgnoreCase("alps")) && Build.MODEL.equalsIgnoreCase("AndroidDev_413630");
    }

    /**
     * 首华SUN200 具有指纹终端
     *
     * @return 判断是否为首华200p设备
     */
    public static boolean isSunHuaPDA_2() {
        return Build.BRAND.equalsIgnoreCase("alps") && Build.MODEL.equalsIgnoreCase("Symhua_A150");
    }

    /**
     * 判断Sunmi L2系列设备
     *
     * @return
     */
    public static boolean isSunmiPDA() {
        // Matches the model case-insensitively against four exact names.
        return Build.BRAND.equalsIgnoreCase("SUNMI") &&
                (Build.MODEL.equalsIgnoreCase("L2K") || Build.MODEL.equalsIgnoreCase("L2")
                        || Build.MODEL.equalsIgnoreCase("L2Ks") || Build.MODEL.equalsIgnoreCase("L2s"));
    }

    /**
     * 判断Honeywell设备 Glory EDA50K ;
     *
     * @return
     */
    public static boolean isHoneywell_GloaryEDA50K() {
        return Build.BRAND.equalsIgnoreCase("Honeywell") && Build.MODEL.equalsIgnoreCase("Glory EDA50K");
    }

    /**
     * 盛迅扫描pda
     */
    public static boolean isSIXUNPDA() {
        // Also true through isSIXUNPDAL2ks, so a device can satisfy both this check and
        // isSunmiPDA.
        return (Build.BRAND.equalsIgnoreCase("wtk") && Build.MODEL.equalsIgnoreCase("D5500"))
                || isSIXUNPDAL2ks();
    }

    /**
     * 盛迅 L2ks SUNMI ;
     *
     * @return
     */
    public static boolean isSIXUNPDAL2ks() {
        // Uses a case-sensitive contains, unlike the equalsIgnoreCase checks elsewhere: "L2Ks-x"
        // matches but "l2ks" does not.
        return Build.BRAND.equalsIgnoreCase("SUNMI") && Build.MODEL.contains("L2Ks");
    }

    /**
     * 判断主条码模式需要关闭请看头,扫描头做主条码扫描
     *
     * @return
     */
    public static boolean isCloseCarmenAndOpenScanner() {

        // True for every isSIXUNPDA device and for one further brand/model pair.
        return isSIXUNPDA() || (Build.BRAND.equalsIgnoreCase("wtk") && Build.MODEL.equalsIgnoreCase("C75"));
    }

    /**
     * 重置配置参数
     */
    public static void resetConfig() {
        // Runs on the calling thread and repeats the ip/port load from onCreate; call it after
        // those parameters change so that getServerURL picks them up.
        String server = DbDao.getSysParms("ip", sContext.getString(R.string.defalut_ip));
        String port = DbDao.getSysParms("port", sContext.getString(R.string.defalut_port));
        sPort = ExtFunc.parseInt(port);
        sServer = "http://" + server;
    }

    /**
     * 获取交易地址
     */
    public static String getServerURL() {
        return sServer + ":" + sPort + "/pos/";
    }

    /**
     * 获取长交易地址
     */
    public static String getLongWebApi(String ip, String port, String webApi) {
        return "http://" + ip + ":" + port + "/pos/" + webApi;
    }

    /**
     * 获取长交易地址
     */
    public static String getLongWebApi(String webApi) {
        return getServerURL() + webApi;
    }

    public static ApplicationContext getApplicationContext(Context context) {
        Context appContext = context.getApplicationContext();
        // Throws ClassCastException if the process's Application is not an ApplicationContext.
        return (ApplicationContext) appContext;
    }

    private String mLoginOperId;

    public String getLoginOperId() {
        // An empty result is not cached, so the parameter is read again on every call until a
        // non-empty id is stored.
        if (TextUtils.isEmpty(mLoginOperId)) {
            mLoginOperId = DbDao.getSysParms("loginOperId", "");
        }
        return mLoginOperId;
    }

    public void setLoginOperId(String loginOperId) {
        mLoginOperId = loginOperId;
        // The same id is written under two keys, and both are kept in step.
        DbDao.setSysParms("loginOperId", loginOperId);
        DbDao.setSysParms("OperId", loginOperId);
    }
}
