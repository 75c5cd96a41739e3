/*
 * Reads a text block from an RF card through the reader interface that ICBCDeviceService supplies.
 * readBlock starts a background loop that runs while mDeviceOpen is set. Each pass starts a card
 * search; passListener activates the found card as "S50" and sets mCardExists. The loop then
 * authenticates the block with mCardPassword, reads 16 bytes and reports either the text or a
 * failure message through runReadResultOnHandler. The loop thread and the reader callbacks share
 * mInSearchCardProgress and mCardExists. open only sets the flag; close clears it, stops the
 * search, halts the card and drops the reader reference, which ends the loop.
 */
package com.taltetro.rfcard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.icbc.smartpos.deviceservice.aidl.IRFCardReader;
import com.icbc.smartpos.deviceservice.aidl.RFSearchListener;
import com.taltetro.db.DbLog;
import com.taltetro.device.ICBCDeviceService;
import com.taltetro.util.GCD;
import com.taltetro.util.Loger;

public class ICBCAisinoCardControl extends RFCardControl {
    private static final String TAG = ICBCAisinoCardControl.class.getSimpleName();
    /**
     * Main-thread handler; only runOnUI posts to it.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set just before a search is requested. It is cleared by onFail, by a failed activation, by
     * an exception in searchCard, and after every read attempt in the readBlock loop; while set,
     * searchCard does nothing.
     */
    private boolean mInSearchCardProgress;
    /**
     * Driver name passed to activate; if it were null, activeCard would reset both flags without
     * activating.
     */
    private String driverName = "S50";
    /**
     * Set by activeCard from the search callback once activation returns 0; read and then reset by
     * the readBlock loop.
     */
    private boolean mCardExists;
    private Context _context;

    public ICBCAisinoCardControl(Context context) {
        super(context);
        _context=context;
    }

    @Override
    public boolean open() {
        Loger.e(TAG, "open:");
        // No device call is made here; the reader comes from the field initializer, so this always
        // succeeds.
        mDeviceOpen = true;
        return true;
    }

    @Override
    public boolean auth(int type, int idx) {
        Loger.e(TAG, "auth:" + mCardPassword);
        // mCardPassword must be non-null. A 12-character value is parsed as hex into 6 bytes, e.g.
        // "FFFFFFFFFFFF" gives six 0xFF bytes; if parsing throws on a non-hex character, the raw
        // string bytes are used instead. The type argument is not used.
        byte[] password = mCardPassword.getBytes();
        if (mCardPassword.length() == 12) {
            try {
                password = hexStrToByteArray(mCardPassword);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        int result = auth(idx, password);
        Loger.e(TAG, "auth result: " + result);
        return result == 0;
    }
    /**
     * Convert hex string to byte[]
     * @param hexString the hex string
     * @return byte[]
     */
    public static byte[] hexStrToByteArray(String hexString) {
        if (hexString == null) {
            return null;
        }
        if (hexString.length() == 0) {
            return new byte[0];
        }
        byte[] byteArray = new byte[hexString.length() / 2];
        for (int i = 0; i < byteArray.length; i++) {
            String subStr = hexString.substring(2 * i, 2 * i + 2);
            byteArray[i] = ((byte) Integer.parseInt(subStr, 16));
        }
        return byteArray;
    }
    /**
     * Passes 0 as the second argument of authBlock. It returns 1 when there is no reader or a
     * RemoteException occurs, so any non-zero result means failure to callers.
     */
    public int auth(final int blockIndex, final byte[] password) {
        if (irfCardReader == null) {
            return 1;
        }
        int result = 1;
        try {
            result = irfCardReader.authBlock(blockIndex, 0, password);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public synchronized boolean close() {
        Loger.e(TAG, "close()");
        // The flag is cleared before halting so the readBlock loop stops and its pending results
        // are suppressed by the mDeviceOpen checks.
        mDeviceOpen = false;
        cardHalt();
        return true;
    }

    @Override
    public void readBlock(final Handler callBackHandler, int type, final int blockIndex, final RFCardDelegate callBack) {
        DbLog.writeLog(TAG, "", "readBlock:");
        // Each call starts its own loop thread; it ends only when mDeviceOpen becomes false.
        GCD.dispatch_async_in_thread(() -> {
            while (mDeviceOpen) {
                if (!mCardExists) {
                    // A found card arrives later through passListener. Repeated calls here are
                    // harmless because searchCard ignores them while a search is pending.
                    searchCard();
                }
                if (mCardExists && irfCardReader!=null) {
                    Loger.e(TAG,"寻卡成功");
                    try {
                        Loger.e(TAG,"准备校验密码");
                        if (!auth(type,blockIndex)) {
                            Loger.e(TAG,"校验密码失败");
                            // Results are reported only while still open, so a close during an
                            // attempt suppresses them.
                            if (mDeviceOpen) {
                                runReadResultOnHandler(callBackHandler, callBack, false, null, "密码校验失败，寻卡成功后请等待读卡完成再移走卡片");
                            }
                        } else {
                            // One 16-byte block; any non-zero return from readBlock is treated as
                            // failure.
                            final byte[] data = new byte[16];
                            if (irfCardReader.readBlock(blockIndex, data) != 0){
                                Loger.e(TAG,"读数据失败");
                                if (mDeviceOpen) {
                                    runReadResultOnHandler(callBackHandler, callBack, false, null, "读取卡数据失败");
                                }
                            } else {
                                // The text ends at the first zero byte or after all 16 bytes, e.g.
                                // "1234" followed by zeros gives "1234"; it is decoded with the
                                // platform default charset.
                                int length = 0;
                                while (length < data.length && data[length] != 0){
                                    length++;
                                }
                                String str = new String(data, 0, length);
                                Loger.e(TAG,"读取块数据成功："+str);
                                if (mDeviceOpen) {
                                    runReadResultOnHandler(callBackHandler, callBack, true, str, null);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both flags are reset after every attempt, success or failure, so the next
                    // pass starts a fresh search; the pause keeps a card left on the reader from
                    // being read again at once.
                    mInSearchCardProgress = false;
                    mCardExists = false;// 重置
                    // 成功失败之后都等3秒再查寻卡
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // No card yet: poll again after 200 ms.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Writes each byte as two lowercase hex digits, e.g. {0x0A, -1} gives "0aff". Masking with
     * 0xFF stops negative bytes from sign-extending; null or empty input returns null, not "".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }


    /**
     * Queries the reader twice, once for the log and once for the result; any exception, including
     * a missing reader, yields false.
     */
    public boolean exist() {
        try {
            Loger.e(TAG, "exist:" + irfCardReader.isExist());
            return irfCardReader.isExist();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void runOnUI(Runnable runnable) {
        uiHandler.post(runnable);
    }

    /**
     * Stop and halt both need the reader reference, so it is cleared last. Nothing in this class
     * reassigns it, so afterwards auth returns 1 and the readBlock loop never reaches its read
     * branch.
     */
    public void cardHalt() {
        Loger.e(TAG, "cardHalt()");
        stopSearch();
        halt();
        irfCardReader=null;
    }

    private void halt() {
        if (irfCardReader != null) {
            try {
                Loger.e(TAG, "halt()");
                irfCardReader.halt();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reader-service callbacks. onCardPass leaves mInSearchCardProgress set while activation runs;
     * onFail clears it so the loop may search again.
     */
    private RFSearchListener passListener = new RFSearchListener.Stub() {
        @Override
        public void onCardPass(int cardType) throws RemoteException {
            Loger.e(TAG, "onCardPass:" + cardType);
            activeCard();
        }

        @Override
        public void onFail(int reason, String message) throws RemoteException {
            Loger.e(TAG, "onFail:" + reason+" "+message);
            mInSearchCardProgress = false;
        }
    };

    /**
     * Fetched once, when the instance is constructed.
     */
    private IRFCardReader irfCardReader =ICBCDeviceService.getInstance(null).getIrfCardReader();

    private void stopSearch() {
        try {
            if (irfCardReader != null) {
                Loger.e(TAG, "stopWait()");
                irfCardReader.stopSearch();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized with close. It uses the service's reader directly rather than the field and
     * sets card type 1 first. The flag is set before the remote call so that an early onFail reset
     * is not overwritten afterwards.
     */
    public synchronized void searchCard() {
        try {
            if(!mInSearchCardProgress) {
                Loger.e(TAG, "searchCard:");
                if(ICBCDeviceService.getInstance(null).getIrfCardReader()!=null){
                    ICBCDeviceService.getInstance(null).getIrfCardReader().setCardType((byte) 1);
                    mInSearchCardProgress = true;
                    ICBCDeviceService.getInstance(null).getIrfCardReader().searchCard(passListener);
                }
            }
        } catch (Exception e) {
            // Clearing the flag lets the next loop pass retry the search.
            mInSearchCardProgress = false;
            e.printStackTrace();
        }
    }

    private void activeCard() {
        Loger.e(TAG, "activeCard:");
        try {
            if (driverName == null) {
                mInSearchCardProgress = false;
                mCardExists = false;
                return;
            }
            // A result of 0 means the card is active; anything else clears both flags so the loop
            // searches again.
            if (irfCardReader.activate(driverName, new byte[0]) == 0) {
                Loger.e(TAG, "activeCard:0");
                mCardExists = true;
            } else {
                Loger.e(TAG, "activeCard:1");
                mInSearchCardProgress = false;
                mCardExists = false;
            }
        } catch (Exception e) {
            // Activation exceptions are also written to DbLog before both flags are reset.
            DbLog.writeLog(TAG, "", e.toString());
            e.printStackTrace();
            mInSearchCardProgress = false;
            mCardExists = false;
        }
    }
}
