/*
 * Runs a repeating magnetic-card search against a card-reader service and forwards each outcome to
 * one listener. The reader comes from the device service passed at construction, or from the
 * service connection when binding completes. onStart sets searchCard and posts searchCardRunnable
 * after 300 ms. The runnable starts a search, and each reader callback posts a message to
 * mHandler. mHandler notifies the listener and, while searchCard is still true, schedules the next
 * search 300 ms later. onPause stops the loop and the reader's search. onDestroy unbinds, drops
 * the reader and clears the shared instance.
 */
package com.taltetro.module;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.lkl.cloudpos.aidl.magcard.AidlMagCard;
import com.lkl.cloudpos.aidl.magcard.MagCardListener;
import com.lkl.cloudpos.aidl.magcard.TrackData;
import com.taltetro.dao.DbDao;
import com.taltetro.interfaces.OnReadCardCompleteListener;
import com.taltetro.util.Constant;
import com.taltetro.util.Loger;

import java.util.List;

/**
 * Keeps a magnetic stripe reader searching in a loop and reports each result to the listener.
 * Listener codes: SEARCH_CARD_SUCCESS track data, SEARCH_CARD_FAILED error or failed read,
 * SEARCH_CARD_TIME_OUT timeout.
 */
public class LKLMagneticCardModule {
    /**
     * Shared instance built by the first getInstance call and cleared by onDestroy, so the next
     * call after that builds a new module.
     */
    private static LKLMagneticCardModule mLKLMagneticCardModule;

    private String TAG = "LKLMagneticCardModule";
    private Context mContext;
    private OnReadCardCompleteListener mOnReadCardCompleteListener;
    private AidlDeviceService mAidlDeviceService;

    /**
     * True only when bindService reported success, and onDestroy unbinds only in that case.
     */
    private boolean isBind;

    /**
     * Loop switch: set by onStart and cleared by onPause and onDestroy. mHandler checks it before
     * scheduling another search.
     */
    private boolean searchCard;
    private AidlMagCard mAidlMagCard;
    //设置超时时间,5分钟
    private int TIME_OUT = 5 * 60 * 1000;

    /**
     * Returns an existing instance unchanged, so the context, listener and service given on later
     * calls are ignored.
     */
    public static LKLMagneticCardModule getInstance(Context context, OnReadCardCompleteListener onReadCardCompleteListener, AidlDeviceService aidlDeviceService) {
        if (mLKLMagneticCardModule == null) {
            mLKLMagneticCardModule = new LKLMagneticCardModule(context, onReadCardCompleteListener, aidlDeviceService);
        }
        return mLKLMagneticCardModule;
    }

    /**
     * Calling the constructor directly does not store the instance for getInstance.
     */
    public LKLMagneticCardModule(Context context, OnReadCardCompleteListener onReadCardCompleteListener, AidlDeviceService aidlDeviceService) {
        this.mContext = context;
        this.mOnReadCardCompleteListener = onReadCardCompleteListener;
        this.mAidlDeviceService = aidlDeviceService;
        init();
    }

    private void bindService() {
        Loger.d(TAG, "bindService()...");

        Intent intent = new Intent();
        intent.setAction("lkl_cloudpos_mid_service");
        // Turns the action into an intent naming the one matching service component, because
        // bindService on current Android needs an explicit intent.
        Intent eintent = new Intent(createExplicitFromImplicitIntent(mContext, intent));

        // The result only says whether binding started. The reader arrives later through conn.
        isBind = mContext.bindService(eintent, conn, Context.BIND_AUTO_CREATE);

        //判断是否绑定成功
        if (isBind) {
            Loger.d(TAG, "服务绑定成功");
        } else {
            Loger.d(TAG, "服务绑定失败");
        }
    }

    /**
     * 通过系统隐式意图启动的一个服务，隐式意图通过IntentFilter方式开启服务，IntentFilter由action,data,category构成，把这三个属性设置为系统service的配置信息内容即可。
     */
    private static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        // Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolvInfo = pm.queryIntentServices(implicitIntent, 0);
        // Make sure only one match was found
        if (resolvInfo == null || resolvInfo.size() != 1) {
            // Returns null when zero or more than one installed service matches the action, for
            // example when two packages declare it.
            return null;
        }
        // Get component info and create ComponentName
        ResolveInfo serviceInfo = resolvInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        // Built from the matched service's package and class names.
        ComponentName component = new ComponentName(packageName, className);
        // Create a new intent. Use the old one for extras and such reuse
        Intent explicitIntent = new Intent(implicitIntent);
        // Set the component to be explicit
        explicitIntent.setComponent(component);
        // The copy keeps the action and any extras of the implicit intent.
        return explicitIntent;
    }

    /**
     * Created with the looper of the thread that constructs the module, so listener calls run on
     * that thread rather than on the binder thread. Every case notifies the listener, then
     * restarts the search after 300 ms if searchCard is still set. removeCallbacks ensures at most
     * one search run is pending.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.Msg.SEARCH_CARD_SUCCESS:
                    if (mOnReadCardCompleteListener != null) {
                        // msg.obj holds the track string on success or a message text on failure
                        // or timeout.
                        mOnReadCardCompleteListener.onReadCardComplete(msg.obj.toString(), Constant.Msg.SEARCH_CARD_SUCCESS);
                    }
                    if (searchCard) {
                        mHandler.removeCallbacks(searchCardRunnable);
                        mHandler.postDelayed(searchCardRunnable, 300);
                    }
                    break;
                case Constant.Msg.SEARCH_CARD_FAILED:
                    if (mOnReadCardCompleteListener != null) {
                        mOnReadCardCompleteListener.onReadCardComplete(msg.obj.toString(), Constant.Msg.SEARCH_CARD_FAILED);
                    }
                    if (searchCard) {
                        mHandler.removeCallbacks(searchCardRunnable);
                        mHandler.postDelayed(searchCardRunnable, 300);
                    }
                    break;
                case Constant.Msg.SEARCH_CARD_TIME_OUT:
                    if (mOnReadCardCompleteListener != null) {
                        mOnReadCardCompleteListener.onReadCardComplete(msg.obj.toString(), Constant.Msg.SEARCH_CARD_TIME_OUT);
                    }
                    if (searchCard) {
                        mHandler.removeCallbacks(searchCardRunnable);
                        mHandler.postDelayed(searchCardRunnable, 300);
                    }
                    break;
            }
        }
    };

    /**
     * On connect, the reader from the bound service replaces any reader obtained in init. A
     * disconnect only logs, and mAidlMagCard keeps its old value.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Loger.d(TAG, "aidlService服务连接成功");
            if (service != null) {
                AidlDeviceService aidl = AidlDeviceService.Stub.asInterface(service);
                try {
                    mAidlMagCard = AidlMagCard.Stub.asInterface(aidl.getMagCardReader());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Loger.d(TAG, "AidlService服务断开了");
        }

    };

    Runnable searchCardRunnable = new Runnable() {
        @Override
        public void run() {
            // With no reader, no search starts and no callback arrives to schedule another, so the
            // loop stays idle until onStart runs again.
            if (mAidlMagCard != null) {
                Loger.d(TAG, "请刷卡......");
                try {
                    // Each search waits up to TIME_OUT, five minutes. Callbacks arrive on a binder
                    // thread and pass results to mHandler as messages.
                    mAidlMagCard.searchCard(TIME_OUT, new MagCardListener.Stub() {
                        @Override
                        public void onTimeout() throws RemoteException {
                            Loger.d(TAG, "刷卡超时...");
                            Message msg = mHandler.obtainMessage(Constant.Msg.SEARCH_CARD_TIME_OUT);
                            msg.obj = "刷卡超时";
                            msg.sendToTarget();
                        }

                        @Override
                        public void onError(int errorCode) throws RemoteException {
                            Loger.d(TAG, "刷卡错误，错误码为" + errorCode);
                            Message msg = mHandler.obtainMessage(Constant.Msg.SEARCH_CARD_FAILED);
                            msg.obj = "刷卡错误，错误码为" + errorCode;
                            msg.sendToTarget();
                        }

                        @Override
                        public void onCanceled() throws RemoteException {
                            // A cancel sends no message, so it does not schedule another search.
                            Loger.d(TAG, "刷卡被取消...");
                        }

                        @Override
                        public void onSuccess(TrackData trackData) throws RemoteException {
                            String firstTrackData, secondTrackData, thirdTrackData;
                            firstTrackData = trackData.getFirstTrackData();
                            secondTrackData = trackData.getSecondTrackData();
                            thirdTrackData = trackData.getThirdTrackData();

                            String trackData_ok = "";
                            // When the system parameter wpos_card_trackdata is "Y", the non-empty
                            // tracks are joined in order 1, 2, 3. For example, tracks "A", "", "C"
                            // give "AC". Otherwise the highest-numbered non-empty track wins:
                            // tracks "A", "B", "" give "B", and all empty gives "".
                            if (DbDao.getSysParms("wpos_card_trackdata", "").equalsIgnoreCase("Y")) {

                                if (!TextUtils.isEmpty(firstTrackData)) {
                                    trackData_ok += firstTrackData;
                                }

                                if (!TextUtils.isEmpty(secondTrackData)) {
                                    trackData_ok += secondTrackData;
                                }

                                if (!TextUtils.isEmpty(thirdTrackData)) {
                                    trackData_ok += thirdTrackData;
                                }
                            } else {

                                if (TextUtils.isEmpty(firstTrackData)) {
                                    firstTrackData = "";
                                }
                                if (TextUtils.isEmpty(secondTrackData)) {
                                    secondTrackData = firstTrackData;
                                }
                                if (TextUtils.isEmpty(thirdTrackData)) {
                                    thirdTrackData = secondTrackData;
                                }
                                trackData_ok = thirdTrackData;
                            }
                            Message msg = mHandler.obtainMessage(Constant.Msg.SEARCH_CARD_SUCCESS);
                            msg.obj = trackData_ok;
                            msg.sendToTarget();
                        }

                        @Override
                        public void onGetTrackFail() throws RemoteException {
                            // A failed track read is reported like an error and also restarts the
                            // loop.
                            Message msg = mHandler.obtainMessage(Constant.Msg.SEARCH_CARD_FAILED);
                            msg.obj = "刷卡失败";
                            msg.sendToTarget();
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * removeCallbacks first means repeated onStart calls still leave a single pending search.
     */
    public void onStart() {
        Loger.d(TAG, "onStart()......");
        searchCard = true;
        mHandler.removeCallbacks(searchCardRunnable);
        mHandler.postDelayed(searchCardRunnable, 300);
    }

    public void onPause() {
        Loger.d(TAG, "onPause()......");
        // The flag is cleared before stopSearch, so a message arriving afterward does not schedule
        // another search.
        searchCard = false;
        mHandler.removeCallbacks(searchCardRunnable);
        if (mAidlMagCard != null) {
            try {
                mAidlMagCard.stopSearch();
                Loger.d(TAG, "中断刷卡成功");
            } catch (RemoteException e) {
                e.printStackTrace();
                Loger.d(TAG, "中断刷卡操作异常");
            }
        }
    }

    /**
     * Takes the reader from the constructor's device service. A null service leaves mAidlMagCard
     * null until conn supplies one.
     */
    private void init() {
        try {
            if (mAidlDeviceService != null) {
                mAidlMagCard = AidlMagCard.Stub.asInterface(mAidlDeviceService.getMagCardReader());
            } else {
                Loger.e(TAG, "init()...error-mAidlDeviceService == null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the shared instance makes the next getInstance build a fresh module with new
     * arguments.
     */
    public void onDestroy() {
        Loger.d(TAG, "onDestroy()......");
        if (isBind && conn != null) {
            mContext.unbindService(conn);
            isBind = false;
        }
        searchCard = false;
        if (mAidlMagCard != null) {
            mAidlMagCard = null;
        }
        if (mLKLMagneticCardModule != null) {
            mLKLMagneticCardModule = null;
        }
    }
}
