/*
 * Card-reader driver on the pay SDK's readCardOptV2. open binds the service and mirrors its
 * connection state, and readBlock runs a polling loop on a worker thread. Each pass powers cards
 * off, cancels pending detection, starts checkCard for magnetic, IC, Mifare and NFC cards, then
 * waits on mCritical until a callback records the outcome in mCheckCardSuccess, mMagCardInfo and
 * cardCategory. Magnetic and IC cards are reported from track or ATR data; otherwise the Mifare
 * block is authenticated with the stored key and read as text. The loop repeats with pauses until
 * close clears mDeviceOpen.
 */
package com.taltetro.rfcard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.taltetro.commom.Log;
import com.taltetro.db.DbLog;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.util.GCD;
import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SunmiCardControl extends RFCardControl {
    /**
     * True while a checkCard request is pending; the loop sets it before each request, and every
     * callback, onError included, clears it.
     */
    AtomicBoolean mCritical=new AtomicBoolean(false);
    public SunmiCardControl(Context context) {
        super(context);
    }

    @Override
    public boolean open() {
        if (!ApplicationContext.app.isConnectPaySDK()) {
            ApplicationContext.app.bindPaySDKService();
        }
        // mDeviceOpen reflects the SDK connection as it stands right after the bind request.
        mDeviceOpen = ApplicationContext.app.isConnectPaySDK();
        return mDeviceOpen;
    }

    @Override
    public boolean close() {
        // Cleared before the SDK calls so the read loop stops at its next check even if those
        // calls throw; close reports true in every case.
        mDeviceOpen = false;
        try{
                ApplicationContext.app.readCardOptV2.cardOff(AidlConstants.CardType.MAGNETIC.getValue() | AidlConstants.CardType.IC.getValue() |AidlConstants.CardType.MIFARE.getValue()|AidlConstants.CardType.NFC.getValue());
                ApplicationContext.app.readCardOptV2.cancelCheckCard();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void readBlock(Handler handler, int sector, int block, RFCardDelegate delegate) {
        // The loop runs off the caller's thread and reports only through delegate.
        GCD.dispatch_async_in_thread(() -> {
            try {
                while (mDeviceOpen) {
                    Log.debug("读卡：等待空闲时间");
                    {
                        // Set before checkCard, so a callback that arrives quickly cannot have its
                        // clear overwritten. mMagCardInfo is reset so an earlier magnetic or IC
                        // result cannot send a Mifare card down the wrong branch.
                        mCritical.set(true);
                        mMagCardInfo = null;
                        Log.debug("读卡：寻卡中");
                        try {
                            // Powering off and cancelling first lets each checkCard start from a
                            // clean state; errors here are ignored.
                            ApplicationContext.app.readCardOptV2.cardOff(AidlConstants.CardType.MAGNETIC.getValue() | AidlConstants.CardType.IC.getValue() |AidlConstants.CardType.MIFARE.getValue()|AidlConstants.CardType.NFC.getValue());
                            ApplicationContext.app.readCardOptV2.cancelCheckCard();

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        ApplicationContext.app.readCardOptV2.checkCard(AidlConstants.CardType.MAGNETIC.getValue() | AidlConstants.CardType.IC.getValue() |AidlConstants.CardType.MIFARE.getValue()|AidlConstants.CardType.NFC.getValue(), mCheckCardCallBackV2, 60);

                        // Waiting for the check card callback
                        while (mCritical.get()){
                            try {
                                // Polls every 50 ms with no upper bound, so the wait lasts until
                                // some callback clears mCritical.
                                TimeUnit.MILLISECONDS.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        Log.debug("读卡：寻卡已返回结果");

                        // close() during the wait ends the loop here without notifying delegate.
                        if (!mDeviceOpen)return;

                        // onError leaves this false; the loop pauses 1 s and retries without
                        // telling the delegate.
                        if(!mCheckCardSuccess) {
                            try {
                                TimeUnit.SECONDS.sleep(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }

                        if (mMagCardInfo != null) {
                            Log.debug("读卡：寻卡成功.磁卡");
                            // findMagCard tags cardType 1 and findICCard tags 2.
                            if (mMagCardInfo.getInt("cardType") == 1) {//磁条卡
                                String cardNumber = null;
                                // Later tracks override earlier ones, so the last non-empty of
                                // TRACK1 to TRACK3 wins: with TRACK2 and TRACK3 both set, TRACK3
                                // is reported. If all are empty, null is reported with success
                                // true.
                                if (!TextUtils.isEmpty(mMagCardInfo.getString("TRACK1"))) {
                                    cardNumber = mMagCardInfo.getString("TRACK1");
                                }
                                if (!TextUtils.isEmpty(mMagCardInfo.getString("TRACK2"))) {
                                    cardNumber = mMagCardInfo.getString("TRACK2");
                                }
                                if (!TextUtils.isEmpty(mMagCardInfo.getString("TRACK3"))) {
                                    cardNumber = mMagCardInfo.getString("TRACK3");
                                }
                                Log.debug("读卡：读取卡数据成功：" + cardNumber);
                                String finalCardNumber = cardNumber;
                                // "1" tells RFCardReadService that the number is magnetic data,
                                // which it then passes through without decrypting.
                                GCD.dispatch_async_in_main_thread(() -> runReadResultOnHandler(handler, delegate, true, finalCardNumber, "1"));
                            } else {//ic卡
                                // The ATR string is reported as the number; an empty ATR reports
                                // nothing, and the loop goes on.
                                String autr = "";
                                if (!TextUtils.isEmpty(mMagCardInfo.getString("ATR"))) {
                                    autr = mMagCardInfo.getString("ATR");
                                }
                                if (!TextUtils.isEmpty(autr)) {
                                    runReadResultOnHandler(handler, delegate, true, autr, null);
                                }
                            }
                            // A 1 s pause follows any magnetic or IC pass before detection
                            // restarts.
                            try {
                                TimeUnit.SECONDS.sleep(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // 寻到卡
                            Log.debug("读卡：寻卡成功");
                            // Four blocks per sector: sector 0, block 8 gives absolute block 8,
                            // and sector 2, block 1 gives 9.
                            int realblock = sector * 4 + block;
                            //为防止SDK进行转码，格式化成String类型密码，在转化成byte数组
                            byte[] data;
                            // Raw string bytes are the fallback; a 12-character key is decoded as
                            // six hex bytes instead, and if that decoding throws the raw bytes
                            // remain.
                            data = mCardPassword.getBytes();
                            if (mCardPassword.length() == 12) {
                                try {
                                    data = bytesFromHex(mCardPassword, 6);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                            // cardCategory 0x42, which is also the initial value, selects key type
                            // 1 for mifareAuth; any other category selects 0.
                            Log.debug("读卡：校验卡密码");
                            // 校验卡密码
                            int ret = ApplicationContext.app.readCardOptV2.mifareAuth(
                                    cardCategory == 0x42 ? 1 : 0, realblock, data);
                            if (ret == 0) {
                                Log.debug("读卡：校验卡密码成功");
                                // 密码校验成功
                                Log.debug("读卡：读取卡数据");
                                // The text is cut at the first zero byte; readRet is checked only
                                // for being non-negative and does not set the length.
                                byte[] buf = new byte[512];
                                int readRet = ApplicationContext.app.readCardOptV2.mifareReadBlock(realblock, buf);
                                if (readRet >= 0) {
                                    // 读卡成功
                                    int i = 0;
                                    // Skips up to two header bytes, each tested on its own: a 0 at
                                    // index 0 and 0x10 at index 1. Bytes 00 10 31 32 00 give begin
                                    // 2 and the text "12".
                                    if (buf[0] == (byte) 0) {
                                        ++i;
                                    }
                                    if (buf[1] == (byte) 0x10) {
                                        ++i;
                                    }
                                    int begin = i;
                                    // With no zero byte, the text runs to the end of the 512-byte
                                    // buffer.
                                    for (; i < 512; i++) {
                                        if (buf[i] == (byte) 0) {
                                            break;
                                        }
                                    }
                                    // Decoded with the platform default charset, which is UTF-8 on
                                    // Android.
                                    String cardNumber = new String(buf, begin, i - begin);
                                    Log.debug("读卡：读取卡数据成功：" + cardNumber);
                                    GCD.dispatch_async_in_main_thread(() -> runReadResultOnHandler(handler, delegate, true, cardNumber,null));
                                    try {
                                        // Waits 3 s after a successful read; the next pass starts
                                        // by powering the card off.
                                        TimeUnit.SECONDS.sleep(3);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A read failure reports success false with an empty number,
                                    // and the loop continues after 1 s.
                                    GCD.dispatch_async_in_main_thread(() -> runReadResultOnHandler(handler, delegate, false, "", "读卡：读取卡数据失败：" + readRet));
                                    try {
                                        TimeUnit.SECONDS.sleep(1);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                String errMsg = getString(ret);
                                Log.debug("读卡：校验卡密码失败：" + errMsg);
                                GCD.dispatch_async_in_main_thread(() -> runReadResultOnHandler(handler, delegate, false, "", "密码校验失败：" + errMsg));
                                try {
                                    TimeUnit.SECONDS.sleep(1);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                }
            }catch(Exception e1){
                // Any exception escaping the loop, for example from checkCard or mifareAuth, marks
                // the device closed and sends one failure. RFCardReadService then reopens the
                // device on its next startReadCard.
                e1.printStackTrace();
                mDeviceOpen = false;
                GCD.dispatch_async_in_main_thread(() -> runReadResultOnHandler(handler, delegate, false, "", "读卡失败：" + e1.getMessage()));
            }
        });
    }

    /**
     * Maps mifareAuth codes -2520 and -2522 to -2529 to messages; any other code gets the generic
     * authentication message.
     */
    private String getString(int ret) {
        String errMsg;
        switch (ret) {
            case -2520:
                errMsg = "通信超时";
                break;
            case -2522:
                errMsg = "通信帧错误";
                break;
            case -2523:
                errMsg = "通信字符校验错误";
                break;
            case -2524:
                errMsg = "通信冲突";
                break;
            case -2525:
                errMsg = "通信中信号不符合协议";
                break;
            case -2526:
                errMsg = "通信中CRC校验错";
                break;
            case -2527:
                errMsg = "M1卡密码认证错误";
                break;
            case -2528:
                errMsg = "卡(Mifare)认证参数不正确";
                break;
            case -2529:
                errMsg = "卡片存在";
                break;
            default:
                errMsg = "密码认证错误";
        }
        return errMsg;
    }

    @Override
    public boolean auth(int sector, int type) {
        return false;
    }
    /**
     * The loop reads this only after seeing mCritical false, and each callback clears mCritical
     * after setting this.
     */
    boolean mCheckCardSuccess = false;
    /**
     * Each callback writes its result fields first and clears mCritical last, so the loop never
     * sees a half-written result.
     */
    private final CheckCardCallbackV2 mCheckCardCallBackV2 = new CheckCardCallbackV2Wrapper() {

        @Override
        public void findMagCard(Bundle info) throws RemoteException {
            mMagCardInfo = info;
            // Tags the SDK's own Bundle in place so the loop takes the track-reading branch.
            mMagCardInfo.putInt("cardType",1);
            mCheckCardSuccess = true;
            mCritical.set(false);
        }

        @Override
        public void findICCard(String atr) throws RemoteException {
            super.findICCard(atr);
            // A fresh Bundle holding cardType 2 and the ATR sends the loop down the IC branch.
            mMagCardInfo = new Bundle();
            mMagCardInfo.putInt("cardType", 2);
            mMagCardInfo.putString("ATR", atr);
            mCheckCardSuccess = true;
            mCritical.set(false);
        }

        @Override
        public void findRFCardEx(Bundle info) throws RemoteException {
            Log.debug("findRFCardEx--uuid=" +info.getString("uuid"));
            // A null mMagCardInfo routes the loop to Mifare authentication, and cardCategory then
            // chooses the key type.
            mMagCardInfo = null;
            cardCategory = info.getInt("cardCategory");
            Log.debug("findRFCardEx--cardCategory=" +info.getString("cardCategory"));

            mCheckCardSuccess = true;
            mCritical.set(false);
        }

        @Override
        public void onError(int code, String message) throws RemoteException {
            try {
                DbLog.writeLog("读卡","","读卡失败：" + code + " " + message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCheckCardSuccess = false;
            try {
                // Sleeping 2 s before clearing mCritical delays the retry on top of the loop's own
                // 1 s pause and blocks this callback's thread for that time.
                TimeUnit.SECONDS.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mCritical.set(false);
        }
    };
    /**
     * Null after findRFCardEx; otherwise it holds magnetic tracks or an IC ATR, tagged by
     * cardType.
     */
    Bundle mMagCardInfo = null;
    /**
     * Keeps the last RF card's category across passes and stays 0x42 until findRFCardEx runs.
     */
    int cardCategory = 0x42;
}
