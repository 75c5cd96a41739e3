/*
 * Reads Mifare card blocks, and also magnetic-stripe tracks, through the Landi EPT API. readBlock
 * registers one stripe search that reports the last non-empty track, then starts a loop that runs
 * while mDeviceOpen is set. The loop requests an RF search when idle; searchListener maps the card
 * technology to driverName and activeCard activates the card asynchronously. The activation
 * listener stores the MifareDriver and sets mCardExists, after which the loop authenticates, reads
 * and reports the block text. Both flags are shared between the loop thread and the listener
 * callbacks and are reset after each attempt.
 */
package com.taltetro.rfcard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.landicorp.android.eptapi.card.MifareDriver;
import com.landicorp.android.eptapi.card.RFDriver;
import com.landicorp.android.eptapi.device.MagCardReader;
import com.landicorp.android.eptapi.device.RFCardReader;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.utils.BytesBuffer;
import com.taltetro.util.GCD;
import com.taltetro.util.Loger;

public class LandiCardControl extends RFCardControl {
    /**
     * Main-thread handler; only runOnUI posts to it.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private String deviceName = RFCard.DEVICE_INNER;// 设备名称
    private String driverName;
    /**
     * Shared reader instance used for searching, activating and stopping.
     */
    private RFCardReader reader = RFCardReader.getInstance();
    /**
     * Set only when activation yields a MifareDriver; auth and read return FAIL, and halt does
     * nothing, while it is null.
     */
    private MifareDriver driver;
    private boolean mInSearchCardProgress;
    private boolean mCardExists;
    /**
     * onCrash and onFail clear the pending flag so the loop searches again; onCardPass keeps it
     * set while activation runs.
     */
    private RFCardReader.OnSearchListener searchListener = new RFCardReader.OnSearchListener() {

        @Override
        public void onCrash() {
            mInSearchCardProgress = false;
            Loger.e("LandiCardControl.RFCardReader.OnSearchListener", "onCrash");
        }

        @Override
        public void onFail(int errorCode) {
            mInSearchCardProgress = false;
            Loger.e("LandiCardControl.RFCardReader.OnSearchListener", "onFail");
        }

        @Override
        public void onCardPass(int cardTech) {
            Loger.e("LandiCardControl.RFCardReader.OnSearchListener", "onCardPass：" + cardTech);
            setDriverName(cardTech);
            activeCard();
        }
    };

    public LandiCardControl(Context context) {
        super(context);
    }

    @Override
    public boolean open() {
        // No device call is made; this always returns true.
        mDeviceOpen = true;
        return mDeviceOpen;
    }

    @Override
    public boolean close() {
        // The card is halted before the flag is cleared; the loop checks the flag only at the top
        // of each pass.
        cardHalt();
        mDeviceOpen = false;
        return true;
    }

    @Override
    public boolean auth(final int type, final int idx) {
        // mCardPassword must be non-null; a 12-character value is converted from hex into 6 bytes,
        // otherwise the raw bytes are kept. The value 1 is passed as the second authBlock
        // argument, and type is not used.
        byte[] password = mCardPassword.getBytes();
        if (mCardPassword.length() == 12) {
            try {
                password = bytesFromHex(mCardPassword, 6);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        int result = auth(idx, 1, password);
        Loger.e("LandiCardControl.auth", "auth result: " + result);
        return result == RFCardError.SUCCESS ? true : false;
    }

    @Override
    public void readBlock(final Handler callBackHandler, final int type, final int blockIndex, final RFCardDelegate callBack) {
        // The stripe search is registered once per call, before the RF loop starts; a
        // RequestException is only logged and the RF loop still runs.
        try {
            MagCardReader.getInstance().searchCard(new MagCardReader.OnSearchListener() {
                @Override
                public void onFail(int errorCode) {
                }

                @Override
                public void onCrash() {

                }

                @Override
                public void onCardStriped(boolean[] bResults, String[] strMsges) {
                    // Keeps the last non-empty track, e.g. {"", "A", "B"} gives "B"; nothing is
                    // reported when all tracks are empty. bResults is not used.
                    String track = "";
                    for (String item : strMsges) {
                        if (!TextUtils.isEmpty(item)) {
                            track = item;
                        }
                    }
                    if (!TextUtils.isEmpty(track)) {
                        runReadResultOnHandler(callBackHandler, callBack, true, track, null);
                    }
                }
            });
        } catch (RequestException e) {
            e.printStackTrace();
        }
        GCD.dispatch_async_in_thread(() -> {
            while (mDeviceOpen) {
                if (mDeviceOpen) {
                    // A new search is issued only while no card is active and no search is
                    // pending.
                    if (!mCardExists && !mInSearchCardProgress) {
                        searchCard();
                    }
                    if (mCardExists) {
                        Loger.e("LandiCardControl.readBlock", "寻卡成功");
                        try {
                            Loger.e("LandiCardControl.readBlock", "准备校验密码");
                            if (!auth(type, blockIndex)) {
                                Loger.e("LandiCardControl.readBlock", "校验密码失败");
                                runReadResultOnHandler(callBackHandler, callBack, false, null, "密码校验失败，寻卡成功后请等待读卡完成再移走卡片");
                            } else {
                                // read copies the block into this buffer only on success.
                                final BytesBuffer data = new BytesBuffer();
                                if (read(blockIndex, data) != RFCardError.SUCCESS) {
                                    Loger.e("LandiCardControl.readBlock", "读数据失败");
                                    runReadResultOnHandler(callBackHandler, callBack, false, null, "读取卡数据失败");
                                } else {
                                    byte[] bytes = data.getData();
                                    int length = 0;
                                    // The text runs up to the first zero byte, or the whole buffer
                                    // if there is none.
                                    while (length < bytes.length && bytes[length] != 0) {
                                        length++;
                                    }
                                    String str = new String(bytes, 0, length);
                                    Loger.e("LandiCardControl.readBlock", "读取块数据成功：" + str);
                                    runReadResultOnHandler(callBackHandler, callBack, true, str, null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Resetting both flags makes the next pass start a new search, so a card
                        // left on the reader is read again only after the pause.
                        mCardExists = false;// 重置
                        mInSearchCardProgress = false;
                        // 成功失败之后都等3秒再查寻卡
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
            }
        });
    }

    /**
     * Codes compared with driver results; FAIL is also returned locally when there is no driver or
     * the driver call throws.
     */
    interface RFCardError {
        int SUCCESS = 0;
        int FAIL = 255;
    }

    /**
     * Name constants; the driver names are the values setDriverName passes on to activate.
     */
    interface RFCard {
        String DEVICE_INNER = "inner";
        String DEVICE_EXTERNAL = "external";
        String DRIVER_NAME_S70 = "S70";
        String DRIVER_NAME_S50 = "S50";
        String DRIVER_NAME_PRO = "PRO";
        String DRIVER_NAME_CPU = "CPU";
    }

    /**
     * Stops any pending search, then halts the active card.
     */
    public void cardHalt() {
        stopSearch();
        halt();
    }

    /**
     * The flag is set before the call so that an early failure callback's reset is not
     * overwritten; an exception clears it so the loop retries.
     */
    private synchronized void searchCard() {
        try {
            mInSearchCardProgress = true;
            reader.searchCard(searchListener);
        } catch (Exception e) {
            e.printStackTrace();
            mInSearchCardProgress = false;
        }
    }

    private void stopSearch() {
        try {
            reader.stopSearch();
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }

    /**
     * driverName is null after a successful halt until the next onCardPass sets it; in that case
     * both flags are reset. Activation is asynchronous, and every failure callback clears both
     * flags so the loop searches again.
     */
    private void activeCard() {
        try {
            if (driverName == null) {
                mInSearchCardProgress = false;
                mCardExists = false;
                return;
            }
            reader.activate(driverName, new RFCardReader.OnActiveListener() {
                @Override
                public void onCardActivate(RFDriver rfDriver) {
                    // Only a MifareDriver can serve authBlock and readBlock here, so any other
                    // driver is treated as a failed activation.
                    if (!(rfDriver instanceof MifareDriver)) {
                        mInSearchCardProgress = false;
                        mCardExists = false;
                        Loger.e("LandiCardControl.RFCardReader.OnActiveListener", "onCardActivate: not a MifareDriver");
                        return;
                    }
                    driver = (MifareDriver) rfDriver;
                    mCardExists = true;
                    Loger.e("LandiCardControl.RFCardReader.OnActiveListener", "onCardActivate");
                }

                @Override
                public void onUnsupport(String message) {
                    mInSearchCardProgress = false;
                    mCardExists = false;
                    Loger.e("LandiCardControl.RFCardReader.OnActiveListener", "onUnsupport:" + message);
                }

                @Override
                public void onActivateError(int errorCode) {
                    mInSearchCardProgress = false;
                    mCardExists = false;
                    Loger.e("LandiCardControl.RFCardReader.OnActiveListener", "onActivateError");
                }

                @Override
                public void onCrash() {
                    mInSearchCardProgress = false;
                    mCardExists = false;
                    Loger.e("LandiCardControl.RFCardReader.OnActiveListener", "onCrash");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mInSearchCardProgress = false;
            mCardExists = false;
        }
    }

    /**
     * Returns FAIL when there is no driver or the driver call throws; otherwise it returns the
     * driver's code.
     */
    public int auth(final int blockIndex, final int password, final byte[] passwordValue) {
        if (driver == null) {
            return RFCardError.FAIL;
        }
        int result = RFCardError.FAIL;
        try {
            result = driver.authBlock(blockIndex, password, passwordValue);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads into a fresh buffer and copies it into data only after a successful read; a null data
     * gives FAIL even when the read itself succeeded.
     */
    public int read(final int blockIndex, BytesBuffer data) {
        if (driver == null) {
            return RFCardError.FAIL;
        }
        BytesBuffer buffer = new BytesBuffer();
        int result = RFCardError.FAIL;
        try {
            result = driver.readBlock(blockIndex, buffer);
            if (result != RFCardError.SUCCESS) {
                return result;
            }
            if (data == null) {
                return RFCardError.FAIL;
            }
            data.setData(buffer.getData());
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void halt() {
        if (driver != null) {
            try {
                driver.halt();
                // driverName is cleared only when halt succeeds.
                driverName = null;
            } catch (RequestException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the technology code to a driver name: 0 and 3 give S50, 1 and 4 give S70, 2 gives PRO,
     * 5 gives CPU, and any other code gives PRO; e.g. 3 gives "S50".
     */
    private void setDriverName(int cardTech) {
        switch (cardTech) {
            case 1:
                driverName = RFCard.DRIVER_NAME_S70;
                break;
            case 0:
            case 3:
                driverName = RFCard.DRIVER_NAME_S50;
                break;
            case 2:
                driverName = RFCard.DRIVER_NAME_PRO;
                break;
            case 4:
                driverName =RFCard.DRIVER_NAME_S70;
                break;
            case 5:
                driverName =RFCard.DRIVER_NAME_CPU;
                break;
            default:
                driverName = RFCard.DRIVER_NAME_PRO;
        }
    }

    /**
     * Posts to the main thread through uiHandler.
     */
    private void runOnUI(Runnable runnable) {
        uiHandler.post(runnable);
    }
}
