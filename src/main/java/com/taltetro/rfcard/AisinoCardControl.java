/*
 * Drives a contactless card reader reached through a bound device-service AIDL. open binds the
 * service, and once it connects, the RF reader interface is stored for later calls. readBlock runs
 * a background loop that starts a card wait and lets the pass listener activate the detected card.
 * The loop then authenticates, reads one block and posts the text to the delegate through the
 * given handler. The flags mInSearchCardProgress, mCardExists and mDeviceOpen are shared between
 * that loop and the listener callbacks. close clears mDeviceOpen to stop the loop and tears down
 * the reader and the binding.
 */
package com.taltetro.rfcard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.ccb.deviceservice.aidl.IDeviceService;
import com.ccb.deviceservice.aidl.rfreader.IRFCardReader;
import com.ccb.deviceservice.aidl.rfreader.OnPassListener;
import com.taltetro.db.DbLog;
import com.taltetro.util.GCD;
import com.taltetro.util.Loger;

public class AisinoCardControl extends RFCardControl {
    private static final String TAG = AisinoCardControl.class.getSimpleName();
    /**
     * True while a waitCard request is pending, so searchCard does not issue another. It is
     * cleared by onFail, by a failed activation and after each read attempt.
     */
    private boolean mInSearchCardProgress;
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by a successful activate in the pass listener; the read loop consumes it and clears
     * it after each attempt.
     */
    private boolean mCardExists;
    /**
     * Driver name handed to activate, chosen from the card type reported on pass; it stays null
     * until a known type is seen.
     */
    private String driverName;
    private IDeviceService ideviceService;
    private IRFCardReader irfCardReader;
    /**
     * Listener handed to waitCard. A pass selects the driver name and activates the card on the
     * callback thread, while a failure only releases the search guard so the loop may wait again.
     */
    private OnPassListener passListener = new OnPassListener.Stub() {
        @Override
        public void onCardPass(int cardType) throws RemoteException {
            DbLog.writeLog(TAG, "", "onCardPass:"+cardType);
            setDriverName(cardType);
            activeCard();
        }

        @Override
        public void onFail(int errorCode, String message) throws RemoteException {
            DbLog.writeLog(TAG, "", "onFail:"+errorCode+" "+message);
            mInSearchCardProgress = false;
        }
    };
    private IBinder mService;

    public AisinoCardControl(Context context) {
        super(context);
        this._context = context;
    }

    @Override
    public boolean open() {
        DbLog.writeLog(TAG, "", "open:");
        // Binding completes asynchronously, so the reader stays null until onServiceConnected
        // runs. True is returned whatever bindService reports, and meanwhile the read loop just
        // polls every 200 ms.
        bindDeviceService();

        mDeviceOpen = true;
        return true;

    }

    @Override
    public boolean auth(int block, int block1) {
        DbLog.writeLog(TAG, "auth:", "");
        // A 12-character password goes through bytesFromHex with length 6; if that throws, the raw
        // string bytes are kept. Only block1 is used as the block index, with key type 1.
        byte[] password = mCardPassword.getBytes();
        if (mCardPassword.length() == 12) {
            try {
                password = bytesFromHex(mCardPassword, 6);
            } catch (Throwable Ignore) {
                Ignore.printStackTrace();
            }
        }

        int ret = auth(block1, 1, password);
        Loger.e(TAG, "auth result: " + ret);
        return ret == 0;
    }

    /**
     * Returns the reader's authBlock code, which the caller treats as success when it is 0. It
     * returns 1 when no reader is bound or the remote call throws.
     */
    public int auth(int index, int type, byte[] pair) {
        int result = 1;
        if (irfCardReader == null) {
            return result;
        }
        try {
            result = irfCardReader.authBlock(index, type, pair);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public synchronized boolean close() {
        // Clearing the flag first lets the read loop leave at its next check. cardHalt then stops
        // any wait, halts the card, drops the reader and unbinds.
        mDeviceOpen = false;
        cardHalt();
        return true;
    }

    @Override
    public void readBlock(final Handler handler, final int sectorIndex, final int position, final RFCardDelegate delegate) {
        DbLog.writeLog(TAG, "", "readBlock:");
        GCD.dispatch_async_in_thread(() -> {
            // Each pass does one of two things. If no card is active, it starts a wait and sleeps
            // 200 ms; otherwise it handles the activated card and then sleeps 3 s before looking
            // again.
            while (mDeviceOpen) {
                if (!mCardExists) {
                    searchCard();
                }
                if (mCardExists && irfCardReader != null) {
                    DbLog.writeLog(TAG, "", "寻卡成功");
                    //找到并激活了卡
                    try {
                        DbLog.writeLog(TAG, "", "准备校验密码");
                        if (!auth(sectorIndex, position)) {
                            DbLog.writeLog(TAG, "", "校验密码失败");
                            runReadResultOnHandler(handler, delegate, false, null, "密码校验失败，寻卡成功后请等待读卡完成再移走卡片");
                        } else {
                            byte[] response = new byte[16];
                            int readCode = irfCardReader.readBlock(position, response);
                            if (readCode == 0) {
                                // 通过解码获取数据
                                int length = 0;
                                // The 16-byte block is cut at its first zero byte and decoded with
                                // the platform charset. For example, bytes 0x41 0x42 0x00 ... give
                                // "AB", and a block with no zero byte yields all 16 bytes.
                                for (; length < response.length; length++) {
                                    if (response[length] == 0) {
                                        break;
                                    }
                                }
                                String ret = new String(response, 0, length);
                                DbLog.writeLog(TAG, "", "读取块数据成功：" + ret);
                                runReadResultOnHandler(handler, delegate, true, ret, null);
                            } else {
                                DbLog.writeLog(TAG, "", "读数据失败");
                                runReadResultOnHandler(handler, delegate, false, null, "读取卡数据失败");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both flags are reset whether or not the read succeeded, so the next pass
                    // starts a fresh wait for a card.
                    mInSearchCardProgress = false;
                    mCardExists = false;
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public boolean exist() {
        try {
            // A null reader makes the call throw; the exception is caught and false is returned.
            DbLog.writeLog(TAG, "", "exist:" + irfCardReader.isExist());
            return irfCardReader.isExist();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void cardHalt() {
        DbLog.writeLog(TAG, "", "cardHalt()");
        stopSearch();
        halt();
        irfCardReader = null;
        unbindDeviceService();

    }

    private void halt() {
        if (irfCardReader != null) {
            try {
                DbLog.writeLog(TAG, "", "halt()");
                irfCardReader.halt();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopSearch() {
        try {
            if (irfCardReader != null) {
                DbLog.writeLog(TAG, "", "stopWait()");
                irfCardReader.stopWait();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized with close and guarded by mInSearchCardProgress, so no new waitCard is issued
     * until a callback or the read loop clears the flag. An exception also clears it.
     */
    public synchronized void searchCard() {
        try {
            if (!mInSearchCardProgress) {
                DbLog.writeLog(TAG, "", "searchCard:");
                if (irfCardReader != null) {
                    mInSearchCardProgress = true;
                    irfCardReader.waitCard(passListener);
                }
            }
        } catch (Exception e) {
            mInSearchCardProgress = false;
            e.printStackTrace();
        }
    }

    private void activeCard() {
        DbLog.writeLog(TAG, "", "activeCard:");
        // An empty ATR buffer is passed to activate, and only its return code is used, with 0
        // meaning the card is ready.
        byte[] atr = new byte[0];
        try {
            if (driverName == null) {
                mInSearchCardProgress = false;
                mCardExists = false;
                return;
            }
            int ret = irfCardReader.activate(driverName, atr);
            if (ret == 0) {
                DbLog.writeLog(TAG, "", "activeCard:0");
                mCardExists = true;
            } else {
                DbLog.writeLog(TAG, "", "activeCard:1");
                mInSearchCardProgress = false;
                mCardExists = false;
            }
        } catch (Exception e) {
            DbLog.writeLog(TAG, "", e.toString());
            e.printStackTrace();
            mInSearchCardProgress = false;
            mCardExists = false;
        }
    }

    private void setDriverName(int cardType) {
        // Types 0 and 3 map to S50, 1 and 4 to S70, 2 to PRO and 5 to CPU. Any other type leaves
        // the previous name in place, and while that name is still null, activeCard gives up.
        switch (cardType) {
            case 0x00:
            case 0x03:
                driverName = "S50";
                break;
            case 0x01:
                driverName = "S70";
                break;
            case 0x04:
                driverName = "S70";
                break;
            case 0x02:
                driverName = "PRO";
                break;
            case 0x05:
                driverName = "CPU";
                break;
        }
    }

    private void runOnUI(Runnable runnable) {
        uiHandler.post(runnable);
    }
    private boolean isdeviceServiceBind = false;

    public void bindDeviceService() {
        if (!isdeviceServiceBind) {
            DbLog.writeLog(TAG, "", "bindDeviceService");
            Intent intent = new Intent();
            intent.setAction("com.ccb.device_service");
            intent.setPackage("com.ccb.deviceservice");
            // The recorded result decides whether unbindDeviceService calls unbindService, so a
            // bind that failed is not unbound.
            isdeviceServiceBind = _context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbindDeviceService() {

        if (isdeviceServiceBind) {
            _context.unbindService(connection);
            isdeviceServiceBind = false;
            DbLog.writeLog(TAG, "", "设备驱动服务解绑成功");
        } else {
            DbLog.writeLog(TAG, "", "设备驱动服务未绑定无需解绑");
        }
    }

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "设备驱动服务中断");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The RF reader binder is fetched from the device service and wrapped; a
            // RemoteException leaves irfCardReader unchanged.
            ideviceService = IDeviceService.Stub.asInterface(service);
            if(ideviceService !=null) {
                try {
                    mService = ideviceService.getRFCardReader();
                    irfCardReader = IRFCardReader.Stub.asInterface(mService);
                    DbLog.writeLog(TAG, "", "设备驱动服务绑定成功");
                } catch (RemoteException e) {
                    DbLog.writeLog(TAG, "", "获取设备驱动接口异常");
                    e.printStackTrace();
                }
            }
        }
    };
    private Context _context;
}
