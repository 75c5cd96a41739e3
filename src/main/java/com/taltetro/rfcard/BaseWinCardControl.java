/*
 * Reads one M1 card block through the CardBinder obtained from ServiceManager. open fetches the
 * binder and reports success only if one is returned, and readBlock starts a thread that
 * repeatedly requests detection with a listener. On detection the listener reads the card serial
 * number and authenticates the block with the configured password. It then posts the decoded
 * block, or an error, through the handler to the delegate. The bFound flag, set by the listener
 * and read by the thread, decides how long the thread waits before the next detection request.
 */
package com.taltetro.rfcard;

import android.content.Context;
import android.os.Handler;

import com.basewin.interfaces.OnDetectListener;
import com.basewin.services.CardBinder;
import com.basewin.services.ServiceManager;
import com.pos.sdk.card.PosCardInfo;
import com.pos.sdk.utils.PosByteArray;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.Loger;

public class BaseWinCardControl extends RFCardControl {

    /**
     * Null until open succeeds; readBlock assumes open has returned true.
     */
    protected CardBinder cardService;
    protected SystemSettingUtils.DeviceType deviceType = SystemSettingUtils.DeviceType.LAKALA_V8;
    private Thread mThdWork;
    boolean bFound = false;

    public BaseWinCardControl(Context context) {
        super(context);
    }

    @Override
    public boolean open() {
        try {
            // State is reset before the lookup, so a failed lookup leaves the control closed.
            mThdWork = null;
            mDeviceOpen = false;
            cardService = null;
            cardService = ServiceManager.getInstence().getCard();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cardService == null) {
            return false;
        }
        mDeviceOpen = true;
        return true;
    }

    @Override
    public boolean close() {
        // Only clears the flag, and no card call is made here. The worker notices it inside its
        // wait loop or at the next outer check.
        mDeviceOpen = false;
        Loger.e("BaseWinPosCardControl", "close");
        return true;
    }

    @Override
    public void readBlock(final Handler handler,
                          final int sectorIndex, final int position, RFCardDelegate delegate) {
        mThdWork = new Thread(() -> {
            Loger.e("BaseWinPosCardControl", "readBlock...sector=" + sectorIndex + "-block=" + position);
            try {
                while (mDeviceOpen) {
                    // Reset before each detection request, so the pacing below reflects only this
                    // round.
                    bFound = false;
                    Loger.e("BaseWinPosCardControl", "openM1AndDetect");
                    cardService.openM1AndDetect(5, new OnDetectListener() {
                        @Override
                        public void onSuccess(int cardType) {

                            Loger.e("BaseWinPosCardControl", "openM1AndDetect Success");
                            byte[] mSerialNum = null;
                            try {
                                PosCardInfo info = new PosCardInfo();
                                // If reading the card info throws, the serial number stays null
                                // and is still passed to the key check.
                                ServiceManager.getInstence().getCard().getCardInfo(cardType, info);
                                mSerialNum = info.mSerialNum;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            bFound = true;
                            byte[] password = mCardPassword.getBytes();
                            // A 12-character password goes through bytesFromHex with length 6;
                            // otherwise, or if that throws, the raw string bytes are used.
                            if (mCardPassword.length() == 12) {
                                try {
                                    password = bytesFromHex(mCardPassword, 6);
                                } catch (Throwable Ignore) {
                                    Ignore.printStackTrace();
                                }
                            }
                            if (cardService.M1CardKeyAuth(65, position, password, mSerialNum) == 0) {
                                Loger.e("BaseWinPosCardControl", "verify success,read data");

                                PosByteArray buff = new PosByteArray();
                                int ret = cardService.M1CardReadBlock(position, buff);
                                Loger.e("BaseWinPosCardControl", "read data ret = " + ret);
                                // The block is cut at its first zero byte. A nonzero code or an
                                // empty buffer posts nothing to the delegate.
                                if (ret == 0 && buff.len > 0) {
                                    int len = 0;
                                    try {
                                        for (; len < buff.len; len++) {
                                            if (buff.buffer[len] == 0) {
                                                break;
                                            }
                                        }
                                        String ret1 = new String(buff.buffer, 0, len);
                                        Loger.e("BaseWinPosCardControl","读取块数据成功" + ret1);
                                        runReadResultOnHandler(handler, delegate, true, ret1, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                runReadResultOnHandler(handler, delegate, false, null, "密码校验失败");
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            bFound = false;
                            Loger.e("BaseWinPosCardControl", "onError:" + errorMsg);

                        }
                    });
                    Loger.e("BaseWinPosCardControl", "mDeviceOpen: " + mDeviceOpen);
                    // The wait is 100 short sleeps: about 3.5 s (100 × 35 ms) once a card was
                    // found, otherwise about 200 ms (100 × 2 ms). bFound is read at each step, so
                    // a card found mid-wait switches to the longer step.
                    for (int i = 0; i < 100; i++) {
                        try {
                            if (!mDeviceOpen) {
                                break;
                            }
                            if (bFound == true) {
                                Thread.sleep(35);
                            } else {
                                Thread.sleep(2);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            } catch (Exception ex) {
                // Any exception that escapes the loop ends the thread after a failure is posted.
                ex.printStackTrace();
                runReadResultOnHandler(handler, delegate, false, null, "程序异常" + ex.toString());
            }
        });
        mThdWork.start();
    }

    /**
     * Always fails; this control authenticates inside the detection listener instead.
     */
    @Override
    public boolean auth(int block, int block1) {
        return false;
    }

}
