/*
 * Reads a text block from an RF card through the AidlRFCard interface that the device service
 * supplies. open binds the reader once, opens it and stores the result in mDeviceOpen. readBlock
 * runs a background loop that polls isExists each second. When a card is present, the loop resets
 * it to get its serial number, authenticates, reads the block and reports the text or a failure
 * through runReadResultOnHandler. On the LAKALA_V8 device type every read attempt ends with
 * close(), which clears mDeviceOpen and so ends the loop.
 */
package com.taltetro.rfcard;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.lkl.cloudpos.aidl.rfcard.AidlRFCard;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.GCD;

public class LKLCardControl extends RFCardControl {

    private AidlDeviceService mServiceManager;

    private AidlRFCard mRfcard = null;

    public LKLCardControl(Context context,AidlDeviceService mServiceManager) {
        super(context);
        this.mServiceManager = mServiceManager;
    }

    @Override
    public boolean open() {
        // Cleared first so that any failure path leaves the device marked closed.
        mDeviceOpen=false;
        if (mServiceManager == null){
            return false;
        }
        if (mRfcard == null) {
            try {
                // The reader is bound only once and reused by later reopenings.
                mRfcard = AidlRFCard.Stub.asInterface(mServiceManager.getRFIDReader());
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        boolean result = false;
        try {
            result = mRfcard.open();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mDeviceOpen=result;
        return result;
    }

    @Override
    public boolean close() {
        if (mRfcard != null) {
            try {
                mRfcard.close();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mDeviceOpen=false;
        return true;
    }

    @Override
    public boolean auth(final int type,final  int idx) {
        try {
            // mCardPassword must be non-null; a 12-character value is converted from hex into 6
            // bytes, otherwise the raw string bytes are kept.
            byte[] password = mCardPassword.getBytes();
            if (mCardPassword.length() == 12) {
                try {
                    password = bytesFromHex(mCardPassword, 6);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            int cardType=mRfcard.getCardType();
            // reset returns the card's serial number, which auth needs; null means no usable card.
            // The block index is cast to byte, so 200 becomes -56.
            byte[] sn = mRfcard.reset(cardType);
            if (sn == null) {
                return false;
            }
            return mRfcard.auth(type, (byte) idx, password, sn) == 0;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void readBlock(final Handler callBackHandler,final int type, final int blockIndex, final RFCardDelegate callBack) {
        GCD.dispatch_async_in_thread(() -> {
            try {
                while (mDeviceOpen) {
                    // The loop sleeps at least once, then waits in 1-second steps until a card is
                    // present or the device closes.
                    do {
                        Thread.sleep(1000);
                    } while (!isExists() && mDeviceOpen);
                    if (!mDeviceOpen) {
                        return;
                    }

                    if (!auth(type, blockIndex)) {
                        runReadResultOnHandler(callBackHandler, callBack, false, null, "密码校验失败");
                        // After a failed authentication the reader is closed, reopened a second
                        // later, and the loop waits for a card again.
                        close();
                        Thread.sleep(1000);
                        open();
                        continue;
                    }
                    // Any result of 0 or more counts as success; the text runs up to the first
                    // zero byte of the 2048-byte buffer.
                    final byte[] data = new byte[2048];
                    if (mRfcard.readBlock((byte) blockIndex,data) >=0) {
                        int length = 0;
                        while (length < data.length && data[length] != 0){
                            length++;
                        }
                        String str = new String(data, 0, length);
                        runReadResultOnHandler(callBackHandler, callBack, true, str, null);
                    }else {
                        runReadResultOnHandler(callBackHandler, callBack, false, null, "读取块数据失败");
                        if(SystemSettingUtils.getDeviceType() == SystemSettingUtils.DeviceType.LAKALA_V8) {
                            close();
                            Thread.sleep(1000);
                            open();
                        }
                    }
                    if(SystemSettingUtils.getDeviceType() == SystemSettingUtils.DeviceType.LAKALA_V8) {
                        close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                runReadResultOnHandler(callBackHandler, callBack, false, null, "程序异常" + e.toString());
            }
        });
    }

    //寻到卡返回true，否则返回false
    private boolean isExists() {
        try {
            // 检查卡是否存在
            if (mRfcard == null){
                return false;
            }
            return mRfcard.isExist();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }
}
