/*
 * Reads payment and Mifare cards through a Sunmi HardwareOpt service. readBlock starts a
 * background loop that runs only while mDeviceOpen is set by open(). The loop starts a card search
 * whenever no card is held and none is pending. mReadCardCallback answers each search on another
 * thread by setting mPayCardInfo and the two flags. On a detected card the loop returns track
 * data, the ATR, or a Mifare block to the delegate through runReadResultOnHandler. It then clears
 * mCardExists so the next pass searches again, and close() ends the loop.
 */
package com.taltetro.rfcard;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.taltetro.db.DbLog;
import com.taltetro.util.GCD;
import com.sunmi.payservice.hardware.aidl.HardwareOpt;
import com.sunmi.payservice.hardware.aidl.ReadCardCallback;
import com.sunmi.payservice.hardware.aidl.bean.PayCardInfo;

public class SunmiCardControl1 extends RFCardControl {
    private HardwareOpt mHardwareOpt;
    private PayCardInfo mPayCardInfo;
    /**
     * Set by the callback when a card is found; cleared by the loop after handling that card, and
     * by onError or a failed searchCard.
     */
    private boolean mCardExists;
    /**
     * True from the start of searchCard until the callback answers, so the loop does not restart a
     * search that is still pending.
     */
    private boolean mInSearchCardProgress;
    /**
     * Counts consecutive mifareAuth failures across loop passes and resets to zero on a successful
     * auth.
     */
    private int checkPwCount = 0;

    public SunmiCardControl1(Context context, HardwareOpt hardwareOpt) {
        super(context);
        mHardwareOpt = hardwareOpt;
    }

    @Override
    public boolean open() {
        mDeviceOpen = true;
        return true;
    }

    @Override
    public boolean close() {
        // The exception is only printed, so the device still ends up marked closed and the read
        // loop stops.
        try {
            if (mHardwareOpt != null) {
                mHardwareOpt.cancelCheckCard();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mDeviceOpen = false;
        return true;
    }

    @Override
    public boolean auth(int sector, int addr) {
        // Always reports failure; the Mifare authentication is done inside readBlock with
        // mifareAuth instead.
        return false;
    }

    @Override
    public void readBlock(Handler handler, int sector, int addr, RFCardDelegate delegate) {

        // The loop blocks its thread with sleeps, so it runs off the caller's thread and exits
        // only once mDeviceOpen becomes false.
        GCD.dispatch_async_in_thread(() -> {
            while (true) {
                if (!mDeviceOpen) {
                    break;
                } else if (!mDeviceOpen) {
                    break;
                } else {
                    if (!mCardExists && !mInSearchCardProgress) {
                        searchCard();
                    }
                }

                if (mCardExists) {
                    String cardData = mPayCardInfo.toString();
                    DbLog.writeLog("寻卡成功", "", cardData);
                    Log.e("SunmiCardControl", "寻卡成功");
                    if (mPayCardInfo != null && mPayCardInfo.cardType == 1) {
                        String data = "";
                        // Each later non-empty track overrides the earlier ones, so the
                        // highest-numbered non-empty track wins; with only track1 and track2
                        // present, track2 is returned.
                        if (!TextUtils.isEmpty(mPayCardInfo.track1)) {
                            data = mPayCardInfo.track1;
                        }
                        if (!TextUtils.isEmpty(mPayCardInfo.track2)) {
                            data = mPayCardInfo.track2;
                        }
                        if (!TextUtils.isEmpty(mPayCardInfo.track3)) {
                            data = mPayCardInfo.track3;
                        }
                        // If all three tracks are empty nothing is reported, and the card is still
                        // dropped below so a new search starts.
                        if (!TextUtils.isEmpty(data)) {
                            runReadResultOnHandler(handler, delegate, true, data, mPayCardInfo.cardType + "");
                        }
                    } else if (mPayCardInfo != null && mPayCardInfo.cardType == 2) {
                        String atrData = "";
                        if (!TextUtils.isEmpty(mPayCardInfo.atr)) {
                            atrData = mPayCardInfo.atr;
                        }
                        if (!TextUtils.isEmpty(atrData)) {
                            runReadResultOnHandler(handler, delegate, true, atrData, null);
                        }
                    } else {
                        // The raw password bytes are the fallback key; a 12-character password is
                        // read as hex into 6 bytes, e.g. twelve hex digits give a 6-byte key. If
                        // hex parsing throws, the raw bytes are kept.
                        byte[] keyBytes = mCardPassword.getBytes();
                        if (mCardPassword.length() == 12) {
                            try {
                                keyBytes = bytesFromHex(mCardPassword, 6);
                            } catch (Throwable hexError) {
                                hexError.printStackTrace();
                            }
                        }

                        try {
                            Log.e("SunmiCardControl", "准备校验密码");
                            if (mHardwareOpt.mifareAuth(0, addr, keyBytes) != 0) {
                                checkPwCount++;
                                // Failures one and two are silent so the card can be retried on
                                // later passes. The third and each further failure report an
                                // error, since the count is not reset until an auth succeeds.
                                if (checkPwCount > 2) {
                                    Log.e("SunmiCardControl", "校验密码失败");
                                    runReadResultOnHandler(handler, delegate, false, null, "密码校验失败，寻卡成功后请等待读卡完成再移走卡片");
                                }
                            } else {
                                checkPwCount = 0;
                                Log.e("SunmiCardControl", "校验密码成功，准备读取数据");
                                byte[] readBuf = new byte[512];
                                if (mHardwareOpt.mifareReadBlock(addr, readBuf) != 0) {
                                    Log.e("SunmiCardControl", "读数据失败");
                                    runReadResultOnHandler(handler, delegate, false, null, "读取卡数据失败");
                                    // Closing clears mDeviceOpen, so a failed read ends the loop
                                    // after this pass.
                                    close();
                                } else {
                                    // Each test adds one on its own: for a buffer 0,16,'A','B',0
                                    // start becomes 2 and the scan stops at index 4, giving "AB".
                                    // A buffer whose first byte is nonzero but whose second byte
                                    // is 16 still skips one byte.
                                    int start = 0;
                                    if (readBuf[0] == 0) {
                                        ++start;
                                    }
                                    if (readBuf[1] == 16) {
                                        ++start;
                                    }

                                    int nullIndex = start;
                                    // Stops at the first zero byte, or at the buffer end if there
                                    // is none, so the string never runs past 512 bytes.
                                    while (nullIndex < 512 && readBuf[nullIndex] != 0) {
                                        ++nullIndex;
                                    }

                                    String result = new String(readBuf, start, nullIndex - start);
                                    Log.e("SunmiCardControl", "读取块数据成功：" + result);
                                    runReadResultOnHandler(handler, delegate, true, result, null);
                                }
                            }
                        } catch (RemoteException remoteError) {
                            remoteError.printStackTrace();
                            close();
                        }
                    }
                    // Forgetting the card and pausing 3 seconds keeps the same card from being
                    // reported again at once; the next pass starts a fresh search.
                    mCardExists = false;
                    try {
                        Thread.sleep(3000L);
                    } catch (InterruptedException interrupted) {
                        interrupted.printStackTrace();
                    }

                } else {
                    try {
                        // While a search is pending, the loop polls the callback flags every 200
                        // ms.
                        Thread.sleep(200L);
                    } catch (InterruptedException interrupted) {
                        interrupted.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * 寻卡
     */
    private ReadCardCallback mReadCardCallback = new ReadCardCallback.Stub() {
        // Runs on the service's callback thread. The parameter shadows the field, so the outer
        // field is set through SunmiCardControl1.this. mInSearchCardProgress is cleared last,
        // after mCardExists is set.
        public void onCardDetected(PayCardInfo mPayCardInfo) throws RemoteException {

            Log.e("SunmiCardControl", mPayCardInfo.toString());
            try {
                Thread.sleep(200L);
            } catch (InterruptedException interrupted) {
                interrupted.printStackTrace();
            }

            SunmiCardControl1.this.mPayCardInfo = mPayCardInfo;
            SunmiCardControl1.this.mCardExists = true;
            SunmiCardControl1.this.mInSearchCardProgress = false;

            Log.e("SunmiCardControl", "寻卡成功");
        }

        public void onStartCheckCard() throws RemoteException {

        }

        public void onError(int code, String message) throws RemoteException {
            // Clearing both flags lets the read loop start a new search on its next pass.
            SunmiCardControl1.this.mCardExists = false;
            SunmiCardControl1.this.mInSearchCardProgress = false;

            Log.e("SunmiCardControl", "寻卡失败");
        }

    };

    /**
     * 寻卡
     */
    private void searchCard() {
        if (!mCardExists && mHardwareOpt != null) {
            mInSearchCardProgress = true;
            Log.e("SunmiCardControl", "寻卡中...");
            try {
                // Any earlier check is cancelled before a new one is started. If either call
                // throws, the flags are reset so the loop retries on its next pass.
                mHardwareOpt.cancelCheckCard();
                mHardwareOpt.checkCard(11, mReadCardCallback, 30);
            } catch (Exception e) {
                e.printStackTrace();
                mCardExists = false;
                mInSearchCardProgress = false;
            }
        }
    }
}
