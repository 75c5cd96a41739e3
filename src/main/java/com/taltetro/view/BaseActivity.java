/*
 * Hosts a stack of fragments in one content frame and routes barcode input from many kinds of
 * terminal to whichever fragment is on top. onResume reads the device type from
 * SystemSettingUtils, binds or opens the matching service, receiver or scanner module, and then
 * lets initDeviceScanner pick a scanner presenter. onPause and onDestroy release them again. Codes
 * arrive through broadcast receivers, key events, presenter callbacks, the getBarcode callback or
 * onActivityResult. Each path broadcasts the code inside the app with sendScannerBroadCast and
 * hands it to mCurrentFragment.scannerResult, usually only when isScanner() accepts the page.
 * setPlayerAlert stamps a time so that onPayEvent beeps only shortly after a scan.
 */
package com.taltetro.view;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.dev.BarcodeAPI;
import com.barcode.BarcodeUtility;
import com.basewin.services.ServiceManager;
import com.basewin.utils.GlobalTransData;
import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;
import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.obm.mylibrary.ScanConnect;
import com.obm.mylibrary.ScanPrint7s;
import com.rscja.deviceapi.Barcode2D;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.taltetro.commom.Log;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.SysParmsCommons;
import com.taltetro.dao.DbDao;
import com.taltetro.device.AidlDeviceServiceInterface;
import com.taltetro.device.ChengWei_1D_scannerPresenterImpl;
import com.taltetro.device.ChengWei_2D_New_scannerPresenterImpl;
import com.taltetro.device.ChengWei_2D_scannerPresenterImpl;
import com.taltetro.device.ICBCDeviceService;
import com.taltetro.device.IInnerScannerPresenter;
import com.taltetro.device.InnerScannerPresenterImpl;
import com.taltetro.device.JovnScannerImpl;
import com.taltetro.device.OuBaMaScannerPresenterImpl;
import com.taltetro.device.TransService;
import com.taltetro.device.Wtk_C70_scannerPresenterImpl;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.ConnectSettingFragment;
import com.taltetro.frags.MemberManage.MemberIntegralPayFragment;
import com.taltetro.frags.MemberManage.MemberMaintenanceFrag;
import com.taltetro.frags.MemberManage.MemberNewFrag;
import com.taltetro.frags.MemberManage.MemberPointEditFragment;
import com.taltetro.frags.MemberManage.MemberPointGiftFragment;
import com.taltetro.frags.MemberManage.MemberPointToValueFragment;
import com.taltetro.frags.MemberManage.MemberQueryFragment;
import com.taltetro.frags.MemberManage.MemberRechargeFragment;
import com.taltetro.frags.MemberManage.QueryMemberConsumeFrag;
import com.taltetro.frags.MemberManage.QueryOneCardConsumeFrag;
import com.taltetro.frags.MemberManage.QueryPointExChangeConsumeFrag;
import com.taltetro.frags.Payment.AlipayFragmentV1;
import com.taltetro.frags.Payment.AlipayFragmentV2;
import com.taltetro.frags.Payment.MemberPayFragment;
import com.taltetro.frags.Payment.SHPPayFragment;
import com.taltetro.frags.Payment.SiSSPayFragment;
import com.taltetro.frags.Payment.SissPayFragment1;
import com.taltetro.frags.Payment.WxPayFragment;
import com.taltetro.frags.Payment.YLCPayFragment;
import com.taltetro.frags.PresellBillQueryFragment;
import com.taltetro.frags.PresellQueryFragment;
import com.taltetro.frags.QueryTodayReceiveFrag;
import com.taltetro.frags.QueryTodaySaleFrag;
import com.taltetro.frags.Sale.SaleFragment;
import com.taltetro.frags.Sale.SaleViewSelectItemFragment;
import com.taltetro.frags.YhSummaryFragment;
import com.taltetro.frags.newManage.ItemInfoEditFrag;
import com.taltetro.frags.newManage.ItemInfoNewFrag;
import com.taltetro.frags.other.ShelfLocationAdjustmentFragment;
import com.taltetro.frags.other.ShelfLocationSelectFragment;
import com.taltetro.frags.query.QueryGoodsFrag;
import com.taltetro.frags.query.QueryStockFrag;
import com.taltetro.frags.query.QuerySupcustClientFrag;
import com.taltetro.frags.query.QuerySupcustFrag;
import com.taltetro.frags.report.SpecialSaleReportFragment;
import com.taltetro.frags.wechatBill.BillQueryFrag;
import com.taltetro.frags.wechatBill.PickBillDetailtFrag;
import com.taltetro.interfaces.BaseFragmentListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.rfcard.RFCardReadService;
import com.taltetro.scanner.cwnew.Barcode2DNew;
import com.taltetro.scanner.cwnew.IBarcodeResult;
import com.taltetro.sheet.CH.ChSheetFrag;
import com.taltetro.sheet.CH.ChSheetOperaFrag;
import com.taltetro.sheet.IM.ImIntroduceSheetFrag;
import com.taltetro.sheet.IM.ImSheetBaseFrag;
import com.taltetro.sheet.IM.ImSheetCreateBaseFrag;
import com.taltetro.sheet.IO.IoSheetFrag;
import com.taltetro.sheet.IO.IoSheetOperaFrag;
import com.taltetro.sheet.IQ.IQSheetFrag;
import com.taltetro.sheet.IQ.IQSheetOperaFrag;
import com.taltetro.sheet.JH.JhIntroduceSheetFrag;
import com.taltetro.sheet.JH.JhSheetFrag;
import com.taltetro.sheet.JH.JhSheetOperaFrag;
import com.taltetro.sheet.JO.JOSheetFrag;
import com.taltetro.sheet.JO.JOSheetOperaFrag;
import com.taltetro.sheet.KO.KOSheetOperaFrag;
import com.taltetro.sheet.PD.ApSheetFrag;
import com.taltetro.sheet.PD.DCSheetFrag;
import com.taltetro.sheet.PD.InventoryAdjustFrag;
import com.taltetro.sheet.PD.PdSheetDetailFrag;
import com.taltetro.sheet.PL.PlSheetFrag;
import com.taltetro.sheet.PL.PlSheetOperaFrag;
import com.taltetro.sheet.PM.PmIntroduceSheetFrag;
import com.taltetro.sheet.PM.PmSheetBaseFrag;
import com.taltetro.sheet.PM.PmSheetCreateBaseFrag;
import com.taltetro.sheet.PM.PmSheetGoodsDetailFrag;
import com.taltetro.sheet.PriceAdjustment.PriceAdjustmentDetailFragment;
import com.taltetro.sheet.PriceAdjustment.PriceAdjustmentMasterFragment;
import com.taltetro.sheet.RA.RASheetCreateBaseFrag;
import com.taltetro.sheet.SheetAddGoodsFrag;
import com.taltetro.sheet.TP.TPSheetFrag;
import com.taltetro.sheet.TP.TPSheetOperaFrag;
import com.taltetro.sheet.WM.WmIntroduceSheetFrag;
import com.taltetro.sheet.WM.WmSheetBaseFrag;
import com.taltetro.sheet.WM.WmSheetCreateBaseFrag;
import com.taltetro.sheet.WM.WmSheetGoodsDetailFrag;
import com.taltetro.sheet.additem.SheetAddItemBatchCodeFrag;
import com.taltetro.sheet.cd.CdSheetCreateFrag;
import com.taltetro.sheet.selectitem.SheetSelectItemFrag;
import com.taltetro.sheet.special.SpecialCreateFrag;
import com.taltetro.util.Density;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.Loger;
import com.taltetro.util.SoundPoolPlayer;
import com.taltetro.util.TobarUtil;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.payservicelib.SunmiPayService;

public class BaseActivity extends AppCompatActivity implements BaseFragmentListener, IBarcodeResult {

    /**
     * 主UI线程，用于发送消息，更新UI
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message code 10 carries a barcode String in obj. onActivityResult dispatches
                // card numbers through it, and initJOVNPosService hands mHandler to BarcodeAPI as
                // m_handler. Unlike the receiver paths, this case does not consult isScanner(), so
                // any non-null top fragment receives the code.
                case 10: {
                    String barcode = (String) msg.obj;
                    sendScannerBroadCast(barcode);
                    if (null != mCurrentFragment) {
                        mCurrentFragment.scannerResult(barcode);
                    }
                }
                break;
            }
        }
    };

    //该ArrayList集合用于记录Fragment创建的历史顺序；
    protected ArrayList<BaseFragment> mFragmentStack = new ArrayList<>();

    //当前置顶的Fragment;
    protected BaseFragment mCurrentFragment;
    /**
     * Cached on each onResume and in initDeviceScanner. Key dispatch, onIsEAN13Event and onDestroy
     * read this cached value, while onPause, getAidlDeviceService and isScanner query
     * SystemSettingUtils again.
     */
    private SystemSettingUtils.DeviceType deviceType;

    /**
     * Holds the boolean that bindService returned, so it is true only when a bind was actually
     * started. It stops bindLaKaLaService from binding twice and gates the unbindService call in
     * onPause.
     */
    private boolean hadBindLaKaLaServer = false;

    /**
     * Binding is asynchronous, so this stays null until connLaKaLa.onServiceConnected runs and
     * becomes null again on disconnect. Callers of getLaKaLaAidlDeviceService must handle null.
     */
    protected AidlDeviceService aidlDeviceService = null;//绑定拉卡拉服务
    /**
     * Filled by connJolly once the JIULEI_POS service connects. bindJollyService skips binding
     * while this is non-null.
     */
    protected AidlDeviceServiceInterface aidlJollyDeviceService = null;//绑定Jolly服务
    /**
     * Set to true only after DeviceService.login returns without throwing, and cleared by
     * unbindLandiDeviceService.
     */
    private boolean isDeviceServiceLogined = false;

    /**
     * Chosen by initDeviceScanner and stays null for device types it does not list. The key
     * handlers only call it under the device type that created it.
     */
    private IInnerScannerPresenter presenter;//调用设备扫描头
    /**
     * Read and written only through the synchronized accessors below. onPayEvent consumes it and
     * clears it after every PlayerEvent.
     */
    private boolean isPlayerAlert = false;
    /**
     * Plays the alert in onPayEvent. It is created once in onCreate.
     */
    private SoundPoolPlayer mMusicPlayer;
    /**
     * Created lazily for CHENGWEI_2D and WTK, and used by the onKeyDown result callbacks to beep
     * after every decoded code.
     */
    private SoundPoolPlayer mMusicPlayerTwo;//成为2D扫描头的声音
    /**
     * Created with the activity. unRegisterSQ51CReceiver sets it to null, so registerSQ51CReceiver
     * must build a new one before registering again.
     */
    private BroadcastReceiver SQ51Creceiver = getSQ51CReceiver();
    /**
     * Mirrors whether SQ51Creceiver is currently registered. unregisterReceiver throws for a
     * receiver that is not registered, so every unregister is gated on this flag.
     */
    private boolean isSQ51CReceiverTag = false;

    /**
     * 连接拉卡拉服务
     */
    private ServiceConnection connLaKaLa = new ServiceConnection() {
        // Runs on the main thread after bindLaKaLaService's bind succeeds. It wraps the raw binder
        // in the AIDL proxy that getAidlDeviceService returns.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder leaves the previous proxy value in place.
            if (service != null) {
                aidlDeviceService = AidlDeviceService.Stub.asInterface(service);
                Loger.d("BaseActivity", "onServiceConnected lkl_cloudpos_mid_service OK!");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            aidlDeviceService = null;
            Loger.d("BaseActivity", "onServiceDisconnected lkl_cloudpos_mid_service OK!");
        }
    };

    /**
     * Counterpart of connLaKaLa for the JIULEI_POS device type. Its onServiceDisconnected resets
     * the proxy to null, which is what lets bindJollyService bind again later.
     */
    private ServiceConnection connJolly = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                aidlJollyDeviceService = AidlDeviceServiceInterface.Stub.asInterface(service);
                Loger.d("BaseActivity", "onServiceConnected com.taltetro.device.AidlDeviceServiceInterface OK!");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            aidlJollyDeviceService = null;
            Loger.d("BaseActivity", "onServiceDisconnected com.taltetro.device.AidlDeviceServiceInterface OK!");
        }
    };

    /**
     * Once true, initJOVNPosService will not open BarcodeAPI again. No method in this class sets
     * it back to false.
     */
    private boolean isInitJovnPosService = false;

    /* 以下成为二〇一零的扫描头 */
    private Barcode2D mBarcode2D;
    /**
     * Used for the older module, when the /proc camera info names "se2100mipiyuv". Created lazily
     * and reused across unbind and init cycles because it is never nulled.
     */
    private Barcode2DWithSoft mBarcode2DWithSoft;
    /* 以下为新的成为扫描头的代码 */
    private Barcode2DNew mBarcode2DNew;

    /**
     * Decided in initChengWei_2D_Service below Android Q from the /proc camera info. On Q and
     * later it is not touched and keeps its earlier value, false by default. initDeviceScanner and
     * onKeyDown both branch on it, so it must be set before initDeviceScanner runs.
     */
    private boolean isNewChengWei_2DScanner = false;//是否使用新的成为扫描头

    /**
     * Obtained once from BarcodeUtility.getInstance and reused. unbindWtk_C70_2D_Service stops and
     * closes it but keeps the reference.
     */
    private BarcodeUtility barcodeUtility;//C70 扫描与监听

    private BroadcastReceiver barcodeDataReceiver;

    /**
     * Shared by two paths: registerSunmiScannerReceiver listens for the scanner action, and
     * initWtk_C70_2D_Service registers it for "com.scanner.broadcast". Both expect the code in the
     * "data" extra. Unregistering sets it to null.
     */
    private BroadcastReceiver receiver = getReceiver();

    /**
     * Guards registerSunmiScannerReceiver against registering the same receiver twice across
     * repeated onResume calls.
     */
    private boolean isReceiverTag = false;

    /**
     * @param context
     * @param implicitIntent
     * @return 显式Intent，无法唯一匹配服务时返回null
     * @Description(描述方法功能) 接收Intent类，来绑定对应的服务
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        // Asks the package manager which installed services answer the intent. The flags value 0
        // applies no extra filtering.
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        // Exactly one match is required. No match, or several ambiguous ones, returns null and the
        // bind methods then skip binding entirely.
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        // Copies action and extras from the implicit intent, then pins the component. bindService
        // then targets exactly that service, which the platform requires for service binding on
        // modern Android.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Models whose name contains "L2K" or "D5500" keep the default status bar. Every other
        // model gets TobarUtil.setColor, which runs before super.onCreate.
        if (Build.MODEL.contains("L2K") || Build.MODEL.contains("L2Ks")) {
            //L2K不需要沉浸式

        } else if (Build.MODEL.contains("D5500")) {
            //D5500不需要沉浸式

        } else
            TobarUtil.setColor(this, R.drawable.title_bar_shape, true);//沉浸式布局

        super.onCreate(savedInstanceState);

        // Adjusts display density before any fragment layout is inflated. It needs both the
        // application and this activity.
        Density.setDensity(getApplication(), this);
        // FLAG_SECURE keeps this window's content out of screenshots, screen recording and
        // non-secure displays, for every page hosted here.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        mMusicPlayer = new SoundPoolPlayer(this);

        // EventBus rejects a second registration of the same subscriber, so the check keeps
        // onCreate from throwing. onDestroy performs the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // These two services are bound with the application context here and unbound at the end of
        // onDestroy. Activity pauses therefore do not affect them.
        if (ApplicationContext.isICBCAisino()) {
            TransService.getInstance(getApplicationContext()).bindTransService();
            ICBCDeviceService.getInstance(getApplicationContext()).bindDeviceService();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from device setup is printed and swallowed. This keeps initDeviceScanner
        // below running, so key-driven scanning can still be configured.
        try {
            // 按设备类型初始化对应的终端服务
            this.deviceType = SystemSettingUtils.getDeviceType();
            if (deviceType == SystemSettingUtils.DeviceType.LAKALA || deviceType == SystemSettingUtils.DeviceType.LAKALA_V8) {//绑定拉卡拉服务
                bindLaKaLaService();
            } else if (deviceType == SystemSettingUtils.DeviceType.JIULEI_POS) {//绑定Jolly服务
                bindJollyService();
            } else if(deviceType == SystemSettingUtils.DeviceType.BASEWINP200L){
                deviceServiceBaseWinP2000L();//百富水晶机P200L
            } else if(deviceType == SystemSettingUtils.DeviceType.LANDIAPOSA8){//绑定蓝弟服务
                bindLandiDeviceService();
            } else if(deviceType == SystemSettingUtils.DeviceType.WOBOX){
                // WOBOX devices either connect the pay service or register the broadcast scanner
                // receiver, depending on ProductFunction.isSuumiBankingPos(). It is never both.
                if (ProductFunction.isSuumiBankingPos())
                    connectPayService();
                else
                    registerSunmiScannerReceiver();
            } else if(deviceType == SystemSettingUtils.DeviceType.OUBAMAPOS){//绑定OUBAMA服务
                initOuBaMaDeviceService();
            } else if(deviceType == SystemSettingUtils.DeviceType.JOVN_POS){
                initJOVNPosService();
            } else if(deviceType == SystemSettingUtils.DeviceType.CHENGWEI_2D ||
                    deviceType == SystemSettingUtils.DeviceType.WTK){
                // Must run before initDeviceScanner, because it sets isNewChengWei_2DScanner,
                // which picks the presenter class.
                initChengWei_2D_Service();
                if (mMusicPlayerTwo == null)
                    mMusicPlayerTwo = new SoundPoolPlayer(this, 1);
            } else if (deviceType == SystemSettingUtils.DeviceType.WTKC70) {
                //威尔泰科C70 wtk C70
                initWtk_C70_2D_Service();
            } else if (deviceType == SystemSettingUtils.DeviceType.SQ51C) {//优博讯手持终端 SQ51C
                // Registration replaces any earlier SQ51C receiver, since registerSQ51CReceiver
                // unregisters first.
                registerSQ51CReceiver();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs last so the presenter matches the device type just read and the scanner flavour
        // just detected.
        initDeviceScanner();
    }

    /***
      * @desc<百富水晶机p200l>初始化设备服务
     */
    private void deviceServiceBaseWinP2000L() {
        // Both singletons are initialised with this activity. Failures are printed and ignored,
        // leaving the device without these services.
        try {
            ServiceManager.getInstence().init(this);
            GlobalTransData.getInstance().init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return broadcastReceiver
     * @Description(描述这个方法的用途跟功能)优博讯扫码枪
     */
    private BroadcastReceiver getSQ51CReceiver() {
        // Receives decoded codes from the SQ51C scanner in the "barcode_string" extra. It posts
        // the handling to the main thread so that fragment callbacks run on the UI thread.
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String code = intent.getStringExtra("barcode_string");
                Log.debug(" 优博讯扫码头扫描：" + code);
                // Null or empty extras are dropped without any broadcast or alert.
                if (!TextUtils.isEmpty(code)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stamping the alert flag first lets a PlayerEvent that arrives within
                            // 15 seconds trigger the beep in onPayEvent.
                            setPlayerAlert(true);
                            sendScannerBroadCast(code);
                            if (null != mCurrentFragment && isScanner())
                                mCurrentFragment.scannerResult(code);
                        }
                    });
                }
            }
        };
    }

    /**
     * @Description(描述这个方法的用途跟功能) 通过注册器方式注册优博讯Sq51C
     */
    private void registerSQ51CReceiver() {
        // Unregistering first guarantees the tag is false and the receiver freshly built below.
        // Each onResume therefore ends with exactly one registration.
        unRegisterSQ51CReceiver();
        Log.database("registerSQ51CReceiver");
        if (isSQ51CReceiverTag == false) {
            isSQ51CReceiverTag = true;
            IntentFilter filter = new IntentFilter();
            //系统设置中扫描，内部扫描都使用的这一接收器
            filter.addAction("android.intent.ACTION_DECODE_DATA");
            // Required after an unregister, which sets the field to null.
            if (null == SQ51Creceiver)
                SQ51Creceiver = getSQ51CReceiver();
            registerReceiver(SQ51Creceiver, filter);
        }
    }

    /**
     * Both checks are needed: the null check because unregister drops the instance, and the tag
     * because unregistering a receiver that is not registered throws.
     */
    public void unRegisterSQ51CReceiver() {
        if (null != SQ51Creceiver && isSQ51CReceiverTag == true) {
            Log.database("unRegisterSQ51CReceiver");
            isSQ51CReceiverTag = false;
            unregisterReceiver(SQ51Creceiver);
            SQ51Creceiver = null;
        }
    }

    /**
     * Maps the current device type to a presenter. Types not listed, such as LAKALA or WOBOX,
     * leave the previous presenter in place, which is null on first use.
     */
    private void initDeviceScanner() {
        this.deviceType = SystemSettingUtils.getDeviceType();
        if (deviceType == SystemSettingUtils.DeviceType.LANDIAPOSA8) {
            presenter = new InnerScannerPresenterImpl();
        } else if (deviceType == SystemSettingUtils.DeviceType.OUBAMAPOS) {
            presenter = new OuBaMaScannerPresenterImpl(this);
        } else if (deviceType == SystemSettingUtils.DeviceType.CHENGWEI_1D) {
            presenter = new ChengWei_1D_scannerPresenterImpl();
        } else if (deviceType == SystemSettingUtils.DeviceType.CHENGWEI_2D ||
                deviceType == SystemSettingUtils.DeviceType.WTK) {
            // Relies on initChengWei_2D_Service having run first, as onResume and onIsEAN13Event
            // arrange.
            if (isNewChengWei_2DScanner)//为true时采用新扫描头
                presenter = new ChengWei_2D_New_scannerPresenterImpl();
            else
                presenter = new ChengWei_2D_scannerPresenterImpl();
        } else if (deviceType == SystemSettingUtils.DeviceType.JOVN_POS) {
            presenter = new JovnScannerImpl(this);
        } else if (deviceType == SystemSettingUtils.DeviceType.WTKC70) {
            presenter = new Wtk_C70_scannerPresenterImpl(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Re-read here, so the teardown follows the current setting even if it differs from
            // the cached field.
            SystemSettingUtils.DeviceType deviceType = SystemSettingUtils.getDeviceType();
            if (deviceType == SystemSettingUtils.DeviceType.LAKALA || deviceType == SystemSettingUtils.DeviceType.LAKALA_V8) {
                // Only unbinds when a bind was started, then clears the flag so the next onResume
                // binds again.
                if (hadBindLaKaLaServer) {
                    unbindService(connLaKaLa);
                    hadBindLaKaLaServer = false;
                }
            } else if (deviceType == SystemSettingUtils.DeviceType.JIULEI_POS) {
                unbindService(connJolly);
            } else if (deviceType == SystemSettingUtils.DeviceType.LANDIAPOSA8) {
                unbindLandiDeviceService();
            } else if (deviceType == SystemSettingUtils.DeviceType.WOBOX) {
                // Unbinds only when the banking POS path connected the service in onResume. The
                // null check covers a pause before any connection.
                if (ProductFunction.isSuumiBankingPos() && sunmiPayService != null){
                    sunmiPayService.unbindPayService(getApplicationContext());
                }
            } else if (deviceType == SystemSettingUtils.DeviceType.CHENGWEI_2D | deviceType == SystemSettingUtils.DeviceType.WTK) {
                // Stops and closes whichever 2D module was opened, old, new or Q-and-later,
                // through unbindChengWei_2D_Service.
                unbindChengWei_2D_Service();
            } else if (deviceType == SystemSettingUtils.DeviceType.WTKC70) {
                unbindWtk_C70_2D_Service();
            } else if (deviceType == SystemSettingUtils.DeviceType.SQ51C) {
                // Pairs with the registration in onResume. The tag check inside makes a repeated
                // call harmless.
                unRegisterSQ51CReceiver();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.debug("-------onDestroy");
        // System.gc only requests a collection, and the runtime may ignore it.
        System.gc();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Uses the device type cached at the last resume. Clearing m_handler stops the BarcodeAPI
        // singleton from holding this activity's handler after destruction.
        if(deviceType == SystemSettingUtils.DeviceType.JOVN_POS){
            BarcodeAPI.getInstance().m_handler = null;
        }else if (deviceType == SystemSettingUtils.DeviceType.WOBOX) {
            // On WOBOX the receiver is unregistered here only for the PDA variant reported by
            // ApplicationContext.isSunmiPDA().
            if (ApplicationContext.isSunmiPDA())//仅商米PDA扫描头进行注销监听
                unRegisterSunmiScannerReceiver();
        } else if (deviceType == SystemSettingUtils.DeviceType.JOVN_POS) {
            unbindJOVNPosService();
        } else if (deviceType == SystemSettingUtils.DeviceType.SQ51C) {
            unRegisterSQ51CReceiver();
        }

        // Releases the two services bound in onCreate. Null is passed as the context to
        // getInstance on this path.
        if (ApplicationContext.isICBCAisino()) {
            TransService.getInstance(null).unbindTransService();
            ICBCDeviceService.getInstance(null).unbindDeviceService();
        }
    }

    /**
     * Beeps at most once per scan. Example: a scan at lastClick = 10,000 ms and a connected
     * PlayerEvent at 12,500 ms gives 2,500, which lies inside (0, 15000) and plays the alert. The
     * same event at 26,000 ms gives 16,000 and stays silent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) // 在ui线程执行
    public void onPayEvent(PlayerEvent event) {
        if (null != event) {
            // lastClick starts at 0, so before any scan the difference is the full epoch time and
            // the check fails.
            long menutime = System.currentTimeMillis() - lastClick;
            if (0 < menutime && menutime < 15000 && event.isConnect() && isPlayerAlert())
                mMusicPlayer.playAlert();
            // Cleared whatever the outcome, so a second PlayerEvent for the same scan never beeps.
            setPlayerAlert(false);
        }
    }

    /**
     * Stamped only by setPlayerAlert(true). onPayEvent measures elapsed time from it.
     */
    long lastClick;

    /**
     * Synchronized on the activity, the same monitor used by add, remove, replace and the block in
     * analysisKeyEvent.
     */
    public synchronized boolean isPlayerAlert() {
        return isPlayerAlert;
    }

    public synchronized void setPlayerAlert(boolean playerAlert) {
        isPlayerAlert = playerAlert;
        // Only a true value refreshes the time. Clearing the flag keeps the old stamp.
        if (isPlayerAlert)//修改状态的时候刷新时间戳
            lastClick = System.currentTimeMillis();
    }

    /**
     * @Description(描述这个方法的用途跟功能) EAN13设置变化时重新初始化成为2D扫描头
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIsEAN13Event(String isEAN13Event) {
        // Drops the event when LimitClickUtils.isFastClick(500) reports a call too soon after the
        // previous one, so a burst of posts reinitialises at most once.
        if (LimitClickUtils.isFastClick(500)) return;
        if (!TextUtils.isEmpty(isEAN13Event) && isEAN13Event.equalsIgnoreCase(SysParmsCommons.isEAN13Barcode)) {
            Log.database("onIsEAN13Event------------------");
            if (deviceType == SystemSettingUtils.DeviceType.CHENGWEI_2D ||
                    deviceType == SystemSettingUtils.DeviceType.WTK) {
                // Close-then-open is required because the EAN13 parameter is applied only inside
                // the async open in initChengWei_2D_Service. The presenter is rebuilt afterwards
                // for the possibly changed scanner flavour.
                unbindChengWei_2D_Service();
                initChengWei_2D_Service();
                if (mMusicPlayerTwo == null)
                    mMusicPlayerTwo = new SoundPoolPlayer(this, 1);
                initDeviceScanner();
            }
        }
    }

    /**
     * Exposes the main-looper handler so fragments can post UI work and message code 10.
     */
    public Handler getUIHandler() {
        return mHandler;
    }

    /**
     * The delay is in milliseconds. The runnable runs on the main thread through mHandler.
     */
    protected void runOnUiThreadDelayed(Runnable runnable, int delay) {
        mHandler.postDelayed(runnable, delay);
    }


    /**
     * @param text
     * @Description(描述这个方法的用途跟功能) 显示进度条
     */
    public void showProgressFragment(String text) {
        // Delegates to ProgressFragmentUtils with this activity as host.
        ProgressFragmentUtils.show(this, text);
    }

    /**
     * @Description(描述这个方法的用途跟功能) 隐藏进度条
     */
    public void hideProgressFragment() {
        // Dismisses through the same helper, without a reference to this activity.
        ProgressFragmentUtils.dismiss();
    }

    /**
     * @param text
     * @Description(描述这个方法的用途跟功能) 弹出文字提示
     */
    public void toastMessage(String text) {
        // Uses the short duration and this activity as context.
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Parcelable-style overrides required by an implemented interface. Nothing is written, so a
     * parcel of this listener carries no state.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets fragments holding the listener interface reach the activity itself.
     */
    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /* 添加一个 Fragment 到当前视图. **/
    @Override
    public synchronized void add(BaseFragment fm) {
        // Every fragment shares the one container and is tagged with its simple class name. Two
        // instances of the same class therefore share a tag. commitAllowingStateLoss lets this run
        // even after state has been saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.theContentFrameLayout, fm, fm.getClass().getSimpleName()).commitAllowingStateLoss();

        // The previous top fragment is hidden rather than removed, so its views and state survive
        // and remove() can simply show it again.
        if (null != mCurrentFragment) {
            getSupportFragmentManager().beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        // The stack and mCurrentFragment are updated together. The stack's last element is always
        // the current fragment after add.
        mFragmentStack.add(fm);
        mCurrentFragment = fm;
    }

    /* 删除最近加入的Fragment , 并显示它的下一层 **/
    @Override
    public synchronized void remove(BaseFragment fragment) {
        // A member card-reading page on top must stop the RF reader before it leaves, otherwise
        // the read would continue without a page.
        if (isReadCard()) {
            Loger.e("MainPageActivity", "onBackPressed()");
            RFCardReadService.shareInstance(this).stopReadCard();
        }
        Loger.e("BaseActivity", "remove");
        FragmentManager fm = getSupportFragmentManager();
        // Removes the given fragment from the container, but the stack pop below always drops the
        // last entry. Callers are expected to pass the top fragment.
        fm.beginTransaction().remove(fragment).commitAllowingStateLoss();

        // An empty stack is left as is instead of throwing.
        if (mFragmentStack.size() >= 1)
            mFragmentStack.remove(mFragmentStack.size() - 1);

        // When the stack becomes empty, mCurrentFragment keeps pointing to the fragment just
        // removed.
        if (mFragmentStack.size() >= 1) {
            mCurrentFragment = mFragmentStack.get(mFragmentStack.size() - 1);
            getSupportFragmentManager().beginTransaction().show(mCurrentFragment).commitAllowingStateLoss();
        }

    }

    /* 直接删除到指定层 **/
    @Override
    public synchronized void removeBack(int count) {

        // Asking for more levels than exist does nothing at all. Example: with stack [A, B, C],
        // removeBack(4) returns at once, while removeBack(2) removes C then B and shows A.
        if (mFragmentStack.size() < count)
            return;

        // Pops from the top, stopping the RF reader for each card-reading page it removes. A count
        // of 0 skips the loop and only re-shows the current top.
        for (int i = count; i > 0; --i) {
            Fragment fragment = mFragmentStack.get(mFragmentStack.size() - 1);
            if (isReadCard(fragment)) {
                RFCardReadService.shareInstance(this).stopReadCard();
            }
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            mFragmentStack.remove(mFragmentStack.size() - 1);
        }

        if (mFragmentStack.size() >= 1) {
            mCurrentFragment = mFragmentStack.get(mFragmentStack.size() - 1);
            getSupportFragmentManager().beginTransaction().show(mCurrentFragment).commitAllowingStateLoss();
        }
    }

    /**
     * @desc<统计栈中与当前Fragment同类型的Fragment数量>
     */
    @Override
    public int getCurrentFragmentNum() {
        // Counts stack entries of exactly the top fragment's class, and subclasses do not match.
        // Example: stack [SaleFragment, QueryGoodsFrag, SaleFragment] with SaleFragment on top
        // gives 2.
        int num = 0;
        for (int i = 0; i < mFragmentStack.size(); i++) {
            if (mCurrentFragment.getClass() == mFragmentStack.get(i).getClass()) {
                num += 1;
            }
        }
        return num;
    }

    /**
     * 替换掉所有的Fragment
     */
    @Override
    public synchronized void replace(BaseFragment fm) {
        // Resets history to the single new fragment. FragmentManager.replace removes every
        // fragment currently in the container, including those only hidden by add.
        mCurrentFragment = fm;
        mFragmentStack.clear();
        mFragmentStack.add(mCurrentFragment);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.theContentFrameLayout, fm, fm.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public void bindLaKaLaService() {
        // Safe to call on every resume: the flag keeps a live bind from being repeated.
        Loger.d("BaseActivity", "bindLaKaLaService()......");
        if (!hadBindLaKaLaServer) {
            Intent intent = new Intent();
            // The service is looked up by this action, so it is found only if exactly one
            // installed service declares it.
            intent.setAction("lkl_cloudpos_mid_service");

            Intent explicitIntent = createExplicitFromImplicitIntent(this, intent);
            if (null != explicitIntent) {
                Intent eintent = new Intent(explicitIntent);
                // Bound through the application context, and the result is recorded in
                // hadBindLaKaLaServer for onPause.
                hadBindLaKaLaServer = getApplicationContext().bindService(eintent, connLaKaLa, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * May be null until the connection callback has run.
     */
    public AidlDeviceService getLaKaLaAidlDeviceService() {
        return aidlDeviceService;
    }

    public IInterface getAidlDeviceService() {
        // Returns the proxy that matches the current device type, or null for any other type or
        // before the connection completes.
        SystemSettingUtils.DeviceType deviceType = SystemSettingUtils.getDeviceType();
        if (deviceType == SystemSettingUtils.DeviceType.LAKALA || deviceType == SystemSettingUtils.DeviceType.LAKALA_V8) {
            return aidlDeviceService;
        } else if (deviceType == SystemSettingUtils.DeviceType.JIULEI_POS) {
            return aidlJollyDeviceService;
        }
        return null;
    }

    public void bindJollyService() {
        // Skips while a proxy exists, since connJolly only resets it on disconnect.
        if (aidlJollyDeviceService == null) {
            Loger.d("BaseActivity", "bindJollyService()......");
            Intent intent = new Intent();
            // The component is already named here. The resolve step still returns null when the
            // service is absent or matched more than once, and binding is then skipped.
            intent.setClassName("com.taltetro.device", "com.taltetro.device.DeviceService");

            Intent explicitIntent = createExplicitFromImplicitIntent(this, intent);
            if (null != explicitIntent) {
                Intent eintent = new Intent(explicitIntent);
                // The bind result is only logged and not stored, unlike the LaKaLa path.
                boolean sts = getApplicationContext().bindService(eintent, connJolly, Context.BIND_AUTO_CREATE);
                Loger.d("BaseActivity", "bindJollyService() " + sts);
            }
        }
    }

    /**
     * 登录终端服务
     */
    public void bindLandiDeviceService() {
        try {
            // Cleared first, so a failed login leaves the flag false. The four checked exceptions
            // are printed and swallowed.
            isDeviceServiceLogined = false;
            DeviceService.login(this);
            isDeviceServiceLogined = true;
        } catch (RequestException | ServiceOccupiedException | ReloginException | UnsupportMultiProcess e) {
            e.printStackTrace();
        }
    }

    /**
     * 登出终端服务
     */
    public void unbindLandiDeviceService() {
        // Pairs with bindLandiDeviceService from onResume, and runs in onPause for LANDIAPOSA8.
        DeviceService.logout();
        isDeviceServiceLogined = false;
    }

    /**
     * @Description(描述这个方法的用途跟功能) 特定型号上初始化扫描打印服务
     */
    public void initOuBaMaDeviceService() {
        boolean useOrPrint = false;
        // Only the exact model, release and manufacturer combinations named here enable
        // ScanPrint7s. Every other OUBAMAPOS device skips the init.
        if ((Build.MODEL.equals("8610") && Build.VERSION.RELEASE.equals("4.4.2")
                && Build.MANUFACTURER.equals("SW")) || ((Build.MODEL.equals("msm8909") || Build.MODEL.equals("msm8909_512"))
                && Build.VERSION.RELEASE.equals("5.1.1")
                && Build.MANUFACTURER.equals("unknown"))) {
            useOrPrint = true;
        }
        if (useOrPrint) {
            ScanPrint7s.init(this);
        }
    }

    public void initJOVNPosService() {
        // Opens the BarcodeAPI singleton once per activity instance and gives it mHandler.
        // onDestroy later clears that handler.
        if (!isInitJovnPosService) {
            isInitJovnPosService = true;
            BarcodeAPI.getInstance().open();
            BarcodeAPI.getInstance().m_handler=mHandler;
        }
    }

    public void unbindJOVNPosService() {
        // Closes only if this instance opened it.
        if (isInitJovnPosService) {
            BarcodeAPI.getInstance().close();
        }
    }

    /*
    * 绑定成为二〇一零的扫描头
    * */
    public void initChengWei_2D_Service() {
        // Android Q and later always use Barcode2DNew, opened on a background thread by InitTask.
        // Older releases choose between two modules by reading /proc.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            mBarcode2DNew = new Barcode2DNew(this);
            new InitTask().execute();
        } else {
            //初始化成为扫描头服务
            if (readMTKScannerInfo().contains("se2100mipiyuv"))//成为2D识别的旧扫描头
                isNewChengWei_2DScanner = false;
            else//将默认改成新设备
                isNewChengWei_2DScanner = true;
            if (isNewChengWei_2DScanner) {

                // A ConfigurationException leaves mBarcode2D null, and the async open below then
                // does nothing.
                if (mBarcode2D == null) {
                    try {
                        mBarcode2D = Barcode2D.getInstance();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
                // Opening runs off the main thread through GCD, so onResume returns before the
                // module is ready.
                GCD.dispatch_async_in_thread(() -> {
                    if (mBarcode2D != null) {
                        Loger.e("Barcode2D", "result" + mBarcode2D.open(this));
                    }
                });
            } else {
                if (mBarcode2DWithSoft == null) {
                    mBarcode2DWithSoft = Barcode2DWithSoft.getInstance();
                }
                GCD.dispatch_async_in_thread(() -> {
                    // Parameters are applied only after a successful open. The extra parameter 34
                    // is set only when the EAN13 system parameter is "Y", which is why
                    // onIsEAN13Event must reopen the module.
                    boolean result = mBarcode2DWithSoft != null && mBarcode2DWithSoft.open(this);
                    if (result) {
                        mBarcode2DWithSoft.setParameter(6, 1);
                        mBarcode2DWithSoft.setParameter(22, 0);
                        mBarcode2DWithSoft.setParameter(23, 55);

                        Log.database("isEAN13Barcode------------------" + DbDao.getSysParms(SysParmsCommons.isEAN13Barcode, "Y"));
                        //处理ean13码
                        if (DbDao.getSysParms(SysParmsCommons.isEAN13Barcode, "N").equalsIgnoreCase("Y")) {
                            mBarcode2DWithSoft.setParameter(34, 2);
                        }
                    }
                });
            }
        }
    }

    public void unbindChengWei_2D_Service() {
        // Whichever handles exist are stopped and closed. They are kept for reuse, so the next
        // init reopens the same instances.
        if (mBarcode2D != null) {
            mBarcode2D.stopScan();
            mBarcode2D.close();
        }
        if (mBarcode2DWithSoft != null) {
            mBarcode2DWithSoft.stopScan();
            mBarcode2DWithSoft.close();
        }
        // Also stops and closes Barcode2DNew if the Q-and-later path created it.
        close();
    }

    /**
     * Opens Barcode2DNew on a background thread, then sleeps one second. The returned value is
     * always true and the UI-thread hooks add nothing to the default behaviour.
     */
    public class InitTask extends AsyncTask<String, Integer, Boolean> {

        //runs on background thread
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // open() checks for null, so the task does nothing if mBarcode2DNew was never
                // created.
                open();

                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return true;
        }

        //runs on UI thread
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

        //runs on UI thread
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    // 不需要知道是否打开成功
    private void start() {
        if (mBarcode2DNew != null)
            mBarcode2DNew.startScan(this);
    }

    private void stop() {
        if (mBarcode2DNew != null)
            mBarcode2DNew.stopScan(this);
    }

    /**
     * The activity is passed for both arguments. As an IBarcodeResult it provides getBarcode at
     * the end of this class.
     */
    private void open() {
        if (mBarcode2DNew != null)
            mBarcode2DNew.open(this, this);
    }

    /**
     * Scanning is stopped before the module is closed. Each step checks for null, so calling it
     * when nothing was opened does nothing.
     */
    private void close() {
        if (mBarcode2DNew != null)
            mBarcode2DNew.stopScan(this);
        if (mBarcode2DNew != null)
            mBarcode2DNew.close(this);
    }


    /**
     * @return 广播接收器
     * @Description(描述这个方法的用途跟功能) 商米 扫描头广播接收器
     */
    private BroadcastReceiver getReceiver() {
        // Reads the decoded code from the "data" extra. This one receiver serves both the WOBOX
        // scanner action and the WTKC70 "com.scanner.broadcast" action.
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String code = intent.getStringExtra("data");
                Log.debug(" 商米扫码头扫描：" + code);
                // Empty or missing codes are ignored. Handling is posted to the main thread before
                // touching the fragment.
                if (!TextUtils.isEmpty(code)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setPlayerAlert(true);
                            sendScannerBroadCast(code);
                            if (null != mCurrentFragment && isScanner())
                                mCurrentFragment.scannerResult(code);
                        }
                    });
                }
            }
        };
    }

    /**
     * @Description(描述这个方法的用途跟功能) 通过注册器方式注册商米扫描头
     */
    private void registerSunmiScannerReceiver() {
        // For the SIXUNPDAL2ks model the receiver is always torn down first, so each resume
        // registers a fresh one. Other models rely on the tag to avoid a double registration.
        if (ApplicationContext.isSIXUNPDAL2ks()) {
            unRegisterSunmiScannerReceiver();
        }
        if (isReceiverTag == false) {
            isReceiverTag = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED");
            // Rebuilds the receiver when an earlier unregister dropped it.
            if (null == receiver)
                receiver = getReceiver();
            registerReceiver(receiver, filter);
        }
    }

    public void unRegisterSunmiScannerReceiver() {
        // Gated on the tag because unregisterReceiver throws for a receiver that is not
        // registered.
        if (null != receiver && isReceiverTag == true) {
            isReceiverTag = false;
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /*威尔泰扫描器*/
    public void initWtk_C70_2D_Service() {
        Log.debug(getLocalClassName() + "-------initWtk_C70_2D_Service");
        // The singleton is fetched once and reused for every later open and close.
        if (barcodeUtility == null) {
            barcodeUtility = BarcodeUtility.getInstance();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.scanner.broadcast");
        // Registers the shared receiver field for the C70 broadcast action, so its codes follow
        // the same path as the WOBOX scanner's.
        registerReceiver(receiver, intentFilter);
        // Opens the 2D module after the receiver is in place, so the first decoded broadcast is
        // not lost.
        barcodeUtility.open(this, BarcodeUtility.ModuleType.BARCODE_2D);
    }

    public void unbindWtk_C70_2D_Service() {
        Log.debug(getLocalClassName() + "-------unbindWtk_C70_2D_Service");
        if (barcodeUtility != null) {
            // The scan is stopped before the module is closed. Everything here is skipped if the
            // module was never initialised.
            barcodeUtility.stopScan(this, BarcodeUtility.ModuleType.BARCODE_2D);
            barcodeUtility.close(this, BarcodeUtility.ModuleType.BARCODE_2D);
            if (barcodeDataReceiver != null) {
                unregisterReceiver(barcodeDataReceiver);
                barcodeDataReceiver = null;
            }
            if (null != receiver) {
                // Unregisters the shared receiver and drops it.
                unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }

    /*Sunmi F2 Provides the corresponding service interface*/
    public SunmiPayService sunmiPayService;

    /**
     * Both callbacks are empty, so connection state is not tracked. sunmiPayService is usable as
     * soon as connectPayService returns its instance.
     */
    private SunmiPayService.ConnCallback connCallback = new SunmiPayService.ConnCallback() {

        @Override
        public void onServiceConnected() {

        }

        @Override
        public void onServiceDisconnected() {

        }
    };

    private void connectPayService() {
        // Called on every resume for the banking POS, and paired with unbindPayService in onPause.
        sunmiPayService = SunmiPayService.getInstance();
        sunmiPayService.connectPayService(getApplicationContext(), connCallback);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Each branch handles its device's trigger keys and returns true to consume them, which
        // also skips the initChenWei2DKeyListener call at the end. All other keys fall through.
        if (deviceType == SystemSettingUtils.DeviceType.LANDIAPOSA8) {
            if (event.getKeyCode() == 80) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Key code 80 press starts a scan through the presenter, and any other action
                    // on that key, such as release, stops it.
                    presenter.startScan(10, new InnerScannerPresenterImpl.ResultBlock() {
                        @Override
                        public void getResult(String barcode) {
                            setPlayerAlert(true);
                            sendScannerBroadCast(barcode);
                            if (isScanner()) {
                                mCurrentFragment.scannerResult(barcode);
                            }
                        }
                    });

                } else {
                    //结束
                    presenter.stopScan();
                }
                return true;
            }
        } else if (deviceType == SystemSettingUtils.DeviceType.OUBAMAPOS) {
            // Key codes 260 and 261 act as triggers. The alert is stamped on press, before the
            // scan starts.
            if (event.getKeyCode() == 260 || event.getKeyCode() == 261) {
                //扫描触发键
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //开始扫描
                    setPlayerAlert(true);
                    presenter.startScan(10, new OuBaMaScannerPresenterImpl.ResultBlock() {
                        @Override
                        public void getResult(String barcode) {
                            // Reports the trigger key to ScanConnect before the code is broadcast
                            // and delivered.
                            ScanConnect.receive(event.getKeyCode());
                            sendScannerBroadCast(barcode);
                            if (isScanner()) {
                                mCurrentFragment.scannerResult(barcode);
                            }
                        }
                    });

                } else {
                    //结束
                    presenter.stopScan();
                }
                return true;
            }
        } else if (deviceType == SystemSettingUtils.DeviceType.JOVN_POS) {
            // Key codes 165 and 91 start and stop the presenter. No result callback is passed on
            // this path.
            if (event.getKeyCode() == 165 || event.getKeyCode() == 91) {
                //扫描触发键
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //开始扫描
                    setPlayerAlert(true);
                    presenter.startScan(0, null);
                } else {
                    //结束
                    presenter.stopScan();
                }
                return true;
            }
        } else if (deviceType == SystemSettingUtils.DeviceType.CHENGWEI_1D) {
            // Only the first press of key 139 starts a scan, and repeats and release fall through.
            // Results may arrive off the UI thread, so they are marshalled with runOnUiThread
            // before touching the fragment.
            if (event.getKeyCode() == 139) {
                if (event.getRepeatCount() == 0) {
                    setPlayerAlert(true);
                    presenter.startScan(0, new ChengWei_1D_scannerPresenterImpl.ResultBlock() {
                        @Override
                        public void getResult(final String barcode) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sendScannerBroadCast(barcode);
                                    if (isScanner()) {
                                        mCurrentFragment.scannerResult(barcode);
                                    }
                                }
                            });

                        }
                    });
                    return true;
                }
            } else if (event.getRepeatCount() == 0) {
                // Any other key with repeat count 0 goes to the count-entry listener, which only
                // reacts on PdSheetDetailFrag.
                wtkC900KeyDownListener(event.getKeyCode());
            }
        } else if ((ApplicationContext.isSunHuaPDA() || ApplicationContext.isSunHuaPDA_2()) && isScannerNoEditText()) {
            // F1 to F12 are left out of the assembled code.
            if (event.getKeyCode() >= KeyEvent.KEYCODE_F1 && event.getKeyCode() <= KeyEvent.KEYCODE_F12) {//此时只获取F键值的扫码结果,屏蔽其他键值

            } else {
                analysisKeyEvent(event);
            }
        } else if (ApplicationContext.isHoneywell_GloaryEDA50K()) {//霍尼韦尔PDA与app配合扫描
            // For isHoneywell_GloaryEDA50K devices, an ACTION_MULTIPLE event carries the whole
            // code in getCharacters(). It is delivered and consumed without an isScanner check.
            if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
                sendScannerBroadCast(event.getCharacters());
                mCurrentFragment.scannerResult(event.getCharacters());
                return true;
            }
        }

        // Every key press not consumed above is offered to the CHENGWEI_2D listener. Its return
        // value is ignored, so super still receives the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            initChenWei2DKeyListener(event.getKeyCode(), event);
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * @Description(描述这个方法的用途跟功能) 某些页面不在输入框，但是并不影响扫码的进行，因此可以编辑此方法来进行功能的补充
     */
    private boolean isScannerNoEditText() {
        // Pages whose scanner input arrives through key events even without a focused text field.
        // Only these enable the keystroke decoding in dispatchKeyEvent.
        return null != mCurrentFragment && (mCurrentFragment instanceof PdSheetDetailFrag ||
                mCurrentFragment instanceof ImSheetCreateBaseFrag ||
                mCurrentFragment instanceof PmSheetCreateBaseFrag ||
                mCurrentFragment instanceof WmSheetCreateBaseFrag ||
                mCurrentFragment instanceof CdSheetCreateFrag ||
                mCurrentFragment instanceof DCSheetFrag ||
                mCurrentFragment instanceof JhSheetOperaFrag ||
                mCurrentFragment instanceof ChSheetOperaFrag ||
                mCurrentFragment instanceof PlSheetOperaFrag ||
                mCurrentFragment instanceof IoSheetOperaFrag ||
                mCurrentFragment instanceof KOSheetOperaFrag ||
                mCurrentFragment instanceof JOSheetOperaFrag ||
                mCurrentFragment instanceof SpecialCreateFrag);
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Reached through super.dispatchKeyEvent. Key 139 starts the CHENGWEI_2D scan on first
        // press, and onKeyUp stops it.
        if (deviceType == SystemSettingUtils.DeviceType.CHENGWEI_2D &&
                keyCode == 139) {
            if (event.getRepeatCount() == 0) {//防止长按
                setPlayerAlert(true);
                // Read once per trigger press. A stored value that is not numeric makes parseInt
                // throw NumberFormatException.
                final int CodeCount = Integer.parseInt(DbDao.getSysParms("CodeCount", "0"));//扫码结果截取长度
                // The callback type must match the presenter class that initDeviceScanner built
                // from the same flag.
                if (isNewChengWei_2DScanner)//采用新的扫描头
                    presenter.startScan(0, new ChengWei_2D_New_scannerPresenterImpl.ResultBlock() {
                        @Override
                        public void getResult(String barcode) {
                            // Trims only on pages listed in isScannerNeedCuting and only when the
                            // code is at least CodeCount long. Example: CodeCount 8 and
                            // "6901234567892" give "69012345" when isCodePositionBefore is "Y",
                            // otherwise "34567892".
                            if (isScannerNeedCuting() && CodeCount > 0 && barcode.length() >= CodeCount) {
                                if (DbDao.getSysParms(SysParmsCommons.isCodePositionBefore).equalsIgnoreCase("Y"))
                                    barcode = barcode.substring(0, CodeCount);
                                else
                                    barcode = barcode.substring(barcode.length() - CodeCount);
                            }
                            sendScannerBroadCast(barcode);
                            if (isScanner()) {
                                mCurrentFragment.scannerResult(barcode);
                            }

                            // Beeps through the second player after delivery, even when
                            // isScanner() rejected the page.
                            if (null != mMusicPlayerTwo)
                                mMusicPlayerTwo.playAlert();
                        }
                    });
                else
                    presenter.startScan(0, new ChengWei_2D_scannerPresenterImpl.ResultBlock() {
                        @Override
                        public void getResult(String barcode) {
                            if (isScannerNeedCuting() && CodeCount > 0 && barcode.length() >= CodeCount) {
                                if (DbDao.getSysParms(SysParmsCommons.isCodePositionBefore).equalsIgnoreCase("Y"))
                                    barcode = barcode.substring(0, CodeCount);
                                else
                                    barcode = barcode.substring(barcode.length() - CodeCount);
                            }
                            sendScannerBroadCast(barcode);
                            if (isScanner()) {
                                mCurrentFragment.scannerResult(barcode);
                            }
                            if (null != mMusicPlayerTwo)
                                mMusicPlayerTwo.playAlert();
                        }
                    });
                return true;
            }
        }
        // WTK uses Enter as its trigger, with no length trimming. Other keys on first press go to
        // the count-entry listener.
        if (deviceType == SystemSettingUtils.DeviceType.WTK) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getRepeatCount() == 0) {//防止长按
                    setPlayerAlert(true);
                    presenter.startScan(0, new ChengWei_2D_scannerPresenterImpl.ResultBlock() {
                        @Override
                        public void getResult(String barcode) {
                            sendScannerBroadCast(barcode);
                            if (isScanner()) {
                                mCurrentFragment.scannerResult(barcode);
                            }
                            if (null != mMusicPlayerTwo)
                                mMusicPlayerTwo.playAlert();

                        }
                    });
                    return true;
                }
            } else if (event.getRepeatCount() == 0) {
                wtkC900KeyDownListener(keyCode);
            }

        }
        // Anything not consumed above follows the default activity handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 成为二〇一零的二维扫描头的监听
     *
     * @param keyCode
     * @param event
     * @return 是否已处理按键
     */
    private boolean initChenWei2DKeyListener(int keyCode, KeyEvent event) {
        //成为扫描头,注意某些情况下防止触发扫描(键盘连续输入一段时间)
        if (deviceType == SystemSettingUtils.DeviceType.CHENGWEI_2D ||
                ApplicationContext.isSIXUNPDAL2ks()) {
            // Key 139 is excluded because onKeyDown and onKeyUp treat it as the trigger. For
            // SIXUNPDAL2ks this runs whatever the device type.
            if (keyCode != 139 && event.getRepeatCount() == 0) {//防止长按
                wtkC900KeyDownListener(keyCode);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing key 139 stops the scan started in onKeyDown, but only for a release with
        // repeat count 0.
        if (deviceType == SystemSettingUtils.DeviceType.CHENGWEI_2D &&
                keyCode == 139) {
            if (event.getRepeatCount() == 0) {//防止长按
                presenter.stopScan();
                return true;
            }
        }
        // Releasing Enter stops the WTK scan started in onKeyDown.
        if (deviceType == SystemSettingUtils.DeviceType.WTK) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getRepeatCount() == 0) {//防止长按
                    presenter.stopScan();
                    return true;
                }
            }
        }
        // WTKC70 only stops on release of key 139. A presenter exists for this type because
        // initDeviceScanner creates one.
        if (deviceType == SystemSettingUtils.DeviceType.WTKC70) {
            if (keyCode == 139) {
                if (event.getRepeatCount() == 0) {//防止长按
                    presenter.stopScan();
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * @Description(描述这个方法的用途跟功能) 某些页面具备读会员的功能
     */
    public boolean isReadCard() {
        // Checks the current top fragment. remove() uses it to decide whether the RF reader must
        // stop.
        return isReadCard(mCurrentFragment);
    }

    public boolean isReadCard(Fragment fragment) {
        // A null fragment counts as not reading, so callers need no null check.
        return null != fragment && (fragment instanceof MemberQueryFragment ||
                fragment instanceof MemberIntegralPayFragment ||
                fragment instanceof MemberMaintenanceFrag ||
                fragment instanceof MemberPayFragment ||
                fragment instanceof MemberPointEditFragment ||
                fragment instanceof MemberPointGiftFragment ||
                fragment instanceof MemberPointToValueFragment ||
                fragment instanceof MemberRechargeFragment ||
                fragment instanceof QueryMemberConsumeFrag);
    }

    /**
     * @Description(描述这个方法的用途跟功能) 扫描头扫码之后根据配置CodeCount字符串宽度、以及具体的使用场景确定，某些使用场景
     * 不需要开启条形码裁剪功能
     */
    private boolean isScannerNeedCuting() {
        // Only these pages get the CodeCount trimming in onKeyDown. On every other page scanned
        // codes are delivered in full.
        return null != mCurrentFragment && (mCurrentFragment instanceof QueryGoodsFrag ||
                mCurrentFragment instanceof ShelfLocationAdjustmentFragment ||
                mCurrentFragment instanceof ShelfLocationSelectFragment ||
                mCurrentFragment instanceof SpecialSaleReportFragment ||
                mCurrentFragment instanceof QueryStockFrag ||
                mCurrentFragment instanceof SheetAddGoodsFrag ||
                mCurrentFragment instanceof PdSheetDetailFrag ||
                mCurrentFragment instanceof ImSheetCreateBaseFrag ||
                mCurrentFragment instanceof PmSheetCreateBaseFrag ||
                mCurrentFragment instanceof WmSheetCreateBaseFrag ||
                mCurrentFragment instanceof CdSheetCreateFrag ||
                mCurrentFragment instanceof DCSheetFrag ||
                mCurrentFragment instanceof JhSheetOperaFrag ||
                mCurrentFragment instanceof ChSheetOperaFrag ||
                mCurrentFragment instanceof PlSheetOperaFrag ||
                mCurrentFragment instanceof IoSheetOperaFrag ||
                mCurrentFragment instanceof IQSheetOperaFrag ||
                mCurrentFragment instanceof ItemInfoNewFrag ||
                mCurrentFragment instanceof ApSheetFrag ||
                mCurrentFragment instanceof InventoryAdjustFrag ||
                mCurrentFragment instanceof SaleFragment ||
                mCurrentFragment instanceof SheetSelectItemFrag ||
                mCurrentFragment instanceof KOSheetOperaFrag ||
                mCurrentFragment instanceof JOSheetOperaFrag ||
                mCurrentFragment instanceof SpecialCreateFrag);
    }

    /**
     * @Description(描述这个方法的用途跟功能) 判断当前的Fragment是否接收扫描头的扫码结果。
     */
    final boolean isScanner() {
        if (null != mCurrentFragment) {
            // The sale and item-selection pages decide for themselves, through isScannerFragment,
            // whether they want scans right now.
            if (mCurrentFragment instanceof SaleFragment) {//销售界面使用专门的扫描判断
                return ((SaleFragment) mCurrentFragment).isScannerFragment();
            } else if (mCurrentFragment instanceof SheetSelectItemFrag) {//选择商品使用专门的扫描判断
                return ((SheetSelectItemFrag) mCurrentFragment).isScannerFragment();
            } else if (!ApplicationContext.isCloseCarmenAndOpenScanner()
                    && SystemSettingUtils.getDeviceType() != SystemSettingUtils.DeviceType.SQ51C) {//启用相机

                return mCurrentFragment instanceof WmSheetCreateBaseFrag ||
                        mCurrentFragment instanceof ApSheetFrag ||
                        mCurrentFragment instanceof PdSheetDetailFrag ||
                        mCurrentFragment instanceof PmSheetCreateBaseFrag ||
                        mCurrentFragment instanceof ImSheetCreateBaseFrag ||
                        mCurrentFragment instanceof CdSheetCreateFrag ||
                        mCurrentFragment instanceof DCSheetFrag ||
                        mCurrentFragment instanceof JhSheetOperaFrag ||
                        mCurrentFragment instanceof ChSheetOperaFrag ||
                        mCurrentFragment instanceof PlSheetOperaFrag ||
                        mCurrentFragment instanceof TPSheetOperaFrag ||
                        mCurrentFragment instanceof IoSheetOperaFrag ||
                        mCurrentFragment instanceof YLCPayFragment ||
                        mCurrentFragment instanceof JOSheetOperaFrag ||
                        mCurrentFragment instanceof KOSheetOperaFrag ||
                        mCurrentFragment instanceof IQSheetOperaFrag ||
                        mCurrentFragment instanceof RASheetCreateBaseFrag ||
                        mCurrentFragment instanceof PickBillDetailtFrag ||
                        mCurrentFragment instanceof SaleViewSelectItemFragment ||
                        mCurrentFragment instanceof InventoryAdjustFrag ||
                        mCurrentFragment instanceof SiSSPayFragment ||
                        mCurrentFragment instanceof SissPayFragment1 ||
                        mCurrentFragment instanceof SpecialCreateFrag;

            } else {//拉卡拉等手持设备不启用相机，使用实体扫描头扫秒
                // ?: binds looser than ||, so the chain before it is the condition: any match
                // returns true, otherwise the list after the colon is checked. The result equals
                // one long OR, with PdSheetDetailFrag counting only when deviceType is not WTK.
                return mCurrentFragment instanceof QueryGoodsFrag ||
                        mCurrentFragment instanceof WmSheetGoodsDetailFrag ||
                        mCurrentFragment instanceof PmSheetGoodsDetailFrag ||
                        mCurrentFragment instanceof ShelfLocationAdjustmentFragment ||
                        mCurrentFragment instanceof ShelfLocationSelectFragment ||
                        mCurrentFragment instanceof SpecialSaleReportFragment ||
                        mCurrentFragment instanceof ConnectSettingFragment ||
                        mCurrentFragment instanceof QueryStockFrag ||
                        mCurrentFragment instanceof ItemInfoEditFrag ||
                        mCurrentFragment instanceof SheetAddGoodsFrag ||
                        mCurrentFragment instanceof YhSummaryFragment ||
                        (deviceType != SystemSettingUtils.DeviceType.WTK &&
                                mCurrentFragment instanceof PdSheetDetailFrag
                        ) ? true : mCurrentFragment instanceof PresellQueryFragment ||
                        mCurrentFragment instanceof PresellBillQueryFragment ||
                        mCurrentFragment instanceof QuerySupcustClientFrag ||
                        mCurrentFragment instanceof QuerySupcustFrag ||
                        mCurrentFragment instanceof QueryTodayReceiveFrag ||
                        mCurrentFragment instanceof QueryTodaySaleFrag ||
                        mCurrentFragment instanceof SHPPayFragment ||
                        mCurrentFragment instanceof MemberQueryFragment ||
                        mCurrentFragment instanceof MemberIntegralPayFragment ||
                        mCurrentFragment instanceof MemberMaintenanceFrag ||
                        mCurrentFragment instanceof MemberNewFrag ||
                        mCurrentFragment instanceof MemberPayFragment ||
                        mCurrentFragment instanceof MemberPointEditFragment ||
                        mCurrentFragment instanceof MemberPointGiftFragment ||
                        mCurrentFragment instanceof QueryOneCardConsumeFrag ||
                        mCurrentFragment instanceof QueryPointExChangeConsumeFrag ||
                        mCurrentFragment instanceof MemberPointToValueFragment ||
                        mCurrentFragment instanceof MemberRechargeFragment ||
                        mCurrentFragment instanceof QueryMemberConsumeFrag ||
                        mCurrentFragment instanceof AlipayFragmentV1 ||
                        mCurrentFragment instanceof AlipayFragmentV2 ||
                        mCurrentFragment instanceof SiSSPayFragment ||
                        mCurrentFragment instanceof SissPayFragment1 ||
                        mCurrentFragment instanceof YLCPayFragment ||
                        mCurrentFragment instanceof WxPayFragment ||
                        mCurrentFragment instanceof ImIntroduceSheetFrag ||
                        mCurrentFragment instanceof PmIntroduceSheetFrag ||
                        mCurrentFragment instanceof WmIntroduceSheetFrag ||
                        mCurrentFragment instanceof JhIntroduceSheetFrag ||
                        mCurrentFragment instanceof ImSheetCreateBaseFrag ||
                        mCurrentFragment instanceof PmSheetCreateBaseFrag ||
                        mCurrentFragment instanceof CdSheetCreateFrag ||
                        mCurrentFragment instanceof DCSheetFrag ||
                        mCurrentFragment instanceof PriceAdjustmentDetailFragment ||
                        mCurrentFragment instanceof WmSheetCreateBaseFrag ||
                        mCurrentFragment instanceof JhSheetOperaFrag ||
                        mCurrentFragment instanceof ChSheetOperaFrag ||
                        mCurrentFragment instanceof PlSheetOperaFrag ||
                        mCurrentFragment instanceof TPSheetOperaFrag ||
                        mCurrentFragment instanceof IoSheetOperaFrag ||
                        mCurrentFragment instanceof JOSheetOperaFrag ||
                        mCurrentFragment instanceof PlSheetFrag ||
                        mCurrentFragment instanceof TPSheetFrag ||
                        mCurrentFragment instanceof PmSheetBaseFrag ||
                        mCurrentFragment instanceof WmSheetBaseFrag ||
                        mCurrentFragment instanceof PriceAdjustmentMasterFragment ||
                        mCurrentFragment instanceof JOSheetFrag ||
                        mCurrentFragment instanceof IoSheetFrag ||
                        mCurrentFragment instanceof IQSheetFrag ||
                        mCurrentFragment instanceof JhSheetFrag ||
                        mCurrentFragment instanceof ChSheetFrag ||
                        mCurrentFragment instanceof IQSheetOperaFrag ||
                        mCurrentFragment instanceof ImSheetBaseFrag ||
                        mCurrentFragment instanceof ItemInfoNewFrag ||
                        mCurrentFragment instanceof BillQueryFrag ||
                        mCurrentFragment instanceof ApSheetFrag ||
                        mCurrentFragment instanceof RASheetCreateBaseFrag ||
                        mCurrentFragment instanceof PickBillDetailtFrag ||
                        mCurrentFragment instanceof SheetAddItemBatchCodeFrag ||
                        mCurrentFragment instanceof SaleViewSelectItemFragment ||
                        mCurrentFragment instanceof KOSheetOperaFrag ||
                        mCurrentFragment instanceof InventoryAdjustFrag ||
                        mCurrentFragment instanceof SpecialCreateFrag;
            }
        } else {
            // With no fragment on top, no scan is delivered.
            return false;
        }
    }

    /**
     * @param barcode
     * @Description(描述这个方法的用途跟功能)将扫码结果以广播形式发送出去。
     */
    public void sendScannerBroadCast(String barcode) {
        // Sent on every scan path before the isScanner check. Any in-app receiver of
        // "com.sixun.scan" gets the code in the "code" extra.
        Intent intent = new Intent();
        intent.putExtra("code", barcode);
        intent.setAction("com.sixun.scan");
        // setPackage limits delivery to receivers inside this application's package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * @Description(描述这个方法的用途跟功能)威尔泰设备 键值变换监听
     */
    public void wtkC900KeyDownListener(int keyCode) {
        // Acts only while a PdSheetDetailFrag is on top. All other pages ignore these keys.
        if (mCurrentFragment instanceof PdSheetDetailFrag) {//只在盘点单中使用
            Loger.e("key", "keycode:" + keyCode);
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                // Digits are converted by offset from KEYCODE_0, so KEYCODE_7 becomes "7".
                mCurrentFragment.onKeyResult(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
            }
            if (keyCode == KeyEvent.KEYCODE_PERIOD) {//.
                mCurrentFragment.onKeyResult(".");
            }
            if (keyCode == KeyEvent.KEYCODE_DEL) {//删除键
                mCurrentFragment.onKeyResult("back");
            }
            if (keyCode == KeyEvent.KEYCODE_ENTER) {//enter
                mCurrentFragment.onKeyResult("enter");
            }
            if (keyCode == KeyEvent.KEYCODE_F1) {//f1键
                mCurrentFragment.onKeyResult("f1");
            }
        }
    }

    /**
     * @param event
     * @Description(描述这个方法的用途跟功能)键盘输入方式的扫码枪,通过dispatchKeyEvent逐个解析键值组装扫码结果
     */
    public void analysisKeyEvent(KeyEvent event) {

        // A key from a different input device discards any partial code, so keyboard and scanner
        // characters never mix in one result.
        if (mDeviceId != event.getDeviceId()) {
            //解析完毕后，清空部分字段内容，待下一次解析
            mStringBufferResult.setLength(0);//防止数据丢失
            mDeviceId = event.getDeviceId();
        }

        // Shift state is tracked on every event, including releases, before characters are
        // decoded.
        checkLetterStatus(event);

        // Releases are otherwise ignored. ACTION_MULTIPLE is accepted because some scanners
        // deliver the whole string at once.
        if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {//部分数据并没有捕捉到ACTION_DOWN事件，这里只能任它发生
            //如果是多个字符一起读到，可以用以下直接解读
            if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
                mStringBufferResult.append(event.getCharacters());
                //一个字符一个字符的读取，可以进行组装
            else { //其他的情况
                // Enter is the terminator and is never appended.
                if (event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    char ch;
                    if ((ch = getInputCode(event)) != 0) {
                        mStringBufferResult.append(ch);
                    } else {
                        // For keys without a character, a name ending in "DEL", such as
                        // KEYCODE_DEL or KEYCODE_FORWARD_DEL, removes the last buffered character.
                        // An empty buffer stays empty.
                        String[] keyStrType = KeyEvent.keyCodeToString(event.getKeyCode()).split("_");
                        if (keyStrType.length > 0) {
                            if (keyStrType[keyStrType.length - 1].equalsIgnoreCase("DEL")) {
                                if (mStringBufferResult.length() > 0) {
                                    mStringBufferResult.delete(mStringBufferResult.length() - 1, mStringBufferResult.length());
                                }
                            }
                        }
                    }
                }
            }

            // Enter or numpad Enter completes the code. Enter alone delivers an empty string.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                // Guarded by the activity monitor, so buffer reading and clearing cannot
                // interleave with the other synchronized methods.
                synchronized (BaseActivity.this) {
                    Log.debug("onScanSuccess");
                    String barCode = mStringBufferResult.toString();
                    sendScannerBroadCast(barCode);
                    // No isScanner check here. dispatchKeyEvent reaches this method only when
                    // isScannerNoEditText() found a non-null top fragment.
                    mCurrentFragment.scannerResult(barCode);
                    //解析完毕后，清空部分字段内容，待下一次解析
                    mStringBufferResult.setLength(0);
                }
            }
        }
    }

    /**
     * True only while a Shift key is held. Caps Lock is not tracked.
     */
    private boolean mCaps = false;
    /**
     * Accumulates characters until Enter. It is cleared on delivery and when the input device
     * changes.
     */
    private StringBuffer mStringBufferResult = new StringBuffer();
    /**
     * Starts at 0, so the first event from any other device id resets the empty buffer harmlessly.
     */
    private int mDeviceId = 0;

    private void checkLetterStatus(KeyEvent event) {
        int keyCode = event.getKeyCode();

        // 按下Shift按键时大写,松开时重置Caps状态
        if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            // Any Shift action other than press, such as release, turns capitals off.
            mCaps = event.getAction() == KeyEvent.ACTION_DOWN;
        }
    }

    /**
     * @param event
     * @return 对应字符,无法识别时返回0
     * @Description(描述这个方法的用途跟功能) 根据键值计算ascii码
     */
    private char getInputCode(KeyEvent event) {

        // 0 means no character. analysisKeyEvent then checks for a delete key instead.
        char unicodeChar = 0;
        int keyCode = event.getKeyCode();

        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {// A~Z
            // Letters are offset from KEYCODE_A into 'A' (65) or 'a' (97). Example: KEYCODE_C is
            // KEYCODE_A + 2, giving 'c', or 'C' with Shift held.
            unicodeChar = (char) (keyCode - KeyEvent.KEYCODE_A + (mCaps ? 65 : 97));
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {// 0~9 横排
            // Top-row digits map by offset from KEYCODE_0 to '0' through '9'.
            unicodeChar = (char) (keyCode - KeyEvent.KEYCODE_0 + '0');
        } else {
            // Numbered keys are read from their constant name: "KEYCODE_NUMPAD_7" splits to a last
            // part "7", which ExtFunc.isNumber accepts, giving '7'. Only the first character of
            // that part is used.
            String[] keyStrType = KeyEvent.keyCodeToString(event.getKeyCode()).split("_");
            if (keyStrType.length > 0) {
                if (ExtFunc.isNumber(keyStrType[keyStrType.length - 1])) {
                    unicodeChar = keyStrType[keyStrType.length - 1].charAt(0);
                }
            }

            // Punctuation with Shift picks the shifted symbol. Apostrophe, slash, comma and the
            // numpad operators have a single form here.
            if (unicodeChar == 0) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MINUS:// - _
                        unicodeChar = mCaps ? '_' : '-';
                        break;
                    case KeyEvent.KEYCODE_EQUALS:// =+
                        unicodeChar = mCaps ? '+' : '=';
                        break;
                    case KeyEvent.KEYCODE_LEFT_BRACKET:// [{
                        unicodeChar = mCaps ? '{' : '[';
                        break;
                    case KeyEvent.KEYCODE_RIGHT_BRACKET:// ]}
                        unicodeChar = mCaps ? '}' : ']';
                        break;
                    case KeyEvent.KEYCODE_BACKSLASH:// \|
                        unicodeChar = mCaps ? '|' : '\\';
                        break;
                    case KeyEvent.KEYCODE_SEMICOLON:// ;:
                        unicodeChar = mCaps ? ':' : ';';
                        break;
                    case KeyEvent.KEYCODE_APOSTROPHE:// '
                        unicodeChar = '\'';
                        break;
                    case KeyEvent.KEYCODE_SLASH:// /
                        unicodeChar = '/';
                        break;
                    case KeyEvent.KEYCODE_COMMA:// ,
                        unicodeChar = ',';
                        break;
                    case KeyEvent.KEYCODE_PERIOD:// .
                    case KeyEvent.KEYCODE_NUMPAD_DOT:
                        unicodeChar = '.';
                        break;
                    case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:// 减
                        unicodeChar = '-';
                        break;
                    case KeyEvent.KEYCODE_NUMPAD_ADD:// 加
                        unicodeChar = '+';
                        break;
                    case KeyEvent.KEYCODE_NUMPAD_DIVIDE:// 除
                        unicodeChar = '/';
                        break;
                    case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:// 乘
                        unicodeChar = '*';
                        break;
                }
            }
        }
        return unicodeChar;
    }

    //获取MTK摄像头识别到的设备
    private static String readMTKScannerInfo() {

        // Reads only the first line of this proc file. A missing file, an empty file or any read
        // error gives "".
        if (new File("/proc/wtk_cameraInfo").exists()) {
            InputStreamReader re = null;
            FileInputStream fin = null;
            BufferedReader br = null;
            try {
                fin = new FileInputStream("/proc/wtk_cameraInfo");
                re = new InputStreamReader(fin);
                br = new BufferedReader(re, 4096);
                String strLine = br.readLine();
                Loger.e("readMTKScannerInfo", "/proc/wtk_cameraInfo:" + strLine);
                // The return still runs the finally block, which closes the streams.
                return strLine == null ? "" : strLine;
            } catch (Exception e) {

            } finally {
                // All three readers are closed. Errors while closing are swallowed, so the method
                // never throws.
                try {
                    if (fin != null)
                        fin.close();
                    if (re != null)
                        re.close();
                    if (br != null)
                        br.close();
                } catch (Exception ee) {

                }
            }
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only for the X990 product and only when a result intent came back. Other results go
        // straight to super.
        if (ProductFunction.isX990() && data != null) {
            String transResultCode = data.getStringExtra("resultCode");
            Log.database("ABC---------------transResultCode:" + transResultCode);
            // "-99" marks a failed transaction. Its resultMsg extra is shown as a toast.
            if ("-99".equals(transResultCode)) {
                Toast.makeText(this, data.getStringExtra("resultMsg").toString(), Toast.LENGTH_SHORT).show();
            } else {
                Message message = Message.obtain();
                String transData = data.getStringExtra("transData");
                // Card data must be present and contain "TRACK2", otherwise a read failure is
                // shown and the method returns without calling super.
                if (TextUtils.isEmpty(transData) || !transData.contains("TRACK2")) {
                    Toast.makeText(this, "读卡失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The TRACK2 field of the transData JSON serves as the card number. Malformed
                    // JSON is printed and ignored.
                    String cardNo = new JSONObject(transData).getString("TRACK2");
                    if (TextUtils.isEmpty(cardNo)) {
                        Toast.makeText(this, "未找到卡号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //按扫码结果分发卡号
                    message.obj = cardNo;
                    message.what = 10;
                    // dispatchMessage runs handleMessage on this thread at once, without queueing.
                    // The card number therefore goes through message case 10, like a scanned code,
                    // before super runs.
                    mHandler.dispatchMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The early returns above skip this call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getBarcode(final String barcode) {//成为二维扫描头的扫码回调
        Log.debug("扫描结果--" + barcode);
        // Empty or null results are dropped. The rest are posted to the main thread before
        // touching fragments.
        if (!TextUtils.isEmpty(barcode)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Drops a result when LimitClickUtils.isFastClick(100) reports it too soon
                    // after the previous call, so a double decode is delivered once.
                    if (LimitClickUtils.isFastClick(100)) return;
                    // Broadcast first, then delivered to the fragment only if isScanner() accepts
                    // the current page.
                    sendScannerBroadCast(barcode);
                    if (isScanner()) {
                        mCurrentFragment.scannerResult(barcode);
                    }
                }
            });
        }
    }
}
