/*
 * Reads an M1 card block through the cash-box SDK proxy. open and close only toggle mDeviceOpen,
 * and readBlock starts a background loop that issues one fetch at a time. A shared one-element
 * flag marks a fetch as outstanding. The success and failure callbacks post a result through the
 * handler, wait, and clear the flag so the loop issues the next fetch. auth always succeeds
 * because the password is sent with each fetch.
 */
package com.taltetro.rfcard;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.iboxpay.cashbox.minisdk.CashboxProxy;
import com.iboxpay.cashbox.minisdk.callback.IFetchCardInfoCallback;
import com.iboxpay.cashbox.minisdk.model.ErrorMsg;
import com.taltetro.commom.ProductFunction;
import com.taltetro.util.GCD;
import com.taltetro.util.LibUtil;
import com.taltetro.util.Loger;

public class IBoxCardControl extends RFCardControl {
    public IBoxCardControl(Context context) {
        super(context);
    }

    @Override
    public boolean open() {
        mDeviceOpen = true;
        return true;
    }

    @Override
    public boolean close() {
        mDeviceOpen = false;
        return true;
    }

    @Override
    public void readBlock(final Handler handler, int sectorIndex, int blockIndex, final RFCardDelegate delegate) {
        Loger.e(this.getClass().getSimpleName(), "readBlock......");
        GCD.dispatch_async_in_thread(() -> {
            StringBuilder password = new StringBuilder();
            // A password shorter than 12 characters is sent as two lowercase hex digits per byte;
            // for example, "123456" becomes "313233343536". A longer one is sent unchanged.
            if (mCardPassword.length() < 12) {
                byte[] data = mCardPassword.getBytes();
                for (byte datum : data) {
                    password.append(String.format("%02x", datum));
                }
            } else {
                password.append(mCardPassword);
            }
            // An array so the callbacks can change it; true means a fetch is outstanding.
            final boolean[] finish = {false};

            while (mDeviceOpen) {
                if (mDeviceOpen) {
                    // While a fetch is outstanding, the loop spins on this check without sleeping
                    // until a callback clears the flag.
                    if (finish[0]) {
                        continue;
                    }
                    try {
                        Loger.e(this.getClass().getSimpleName(), "fetchM1CardInfo......");
                        finish[0] = true;
                        // sectorIndex is not sent; only blockIndex, the fixed 96 and the password
                        // string go with the request.
                        CashboxProxy.getInstance(mContext).fetchM1CardInfo(blockIndex, null, 96, password.toString(), new IFetchCardInfoCallback() {
                            @Override
                            public void onFetchCardInfoSuccess(String data) {
                                Loger.e(this.getClass().getSimpleName(), "onFetchCardInfoSuccess......");
                                byte[] filedata;
                                try {
                                    // The reply goes through bytesFromHex with length 16, and if
                                    // that throws, the result is an empty string. The bytes are
                                    // then cut at the first zero.
                                    filedata = bytesFromHex(data, 16);
                                } catch (Throwable ex) {
                                    ex.printStackTrace();
                                    filedata = new byte[0];
                                }
                                int len = 0;
                                for (; len < filedata.length; len++) {
                                    if (filedata[len] == 0) {
                                        break;
                                    }
                                }
                                String ret = new String(filedata, 0, len);
                                // For the listed product codes the text is returned as read; for
                                // all others it is passed through DeCardData first.
                                if (ProductFunction.isProduct("5") || ProductFunction.isProduct("29") || ProductFunction.isProduct("1") || ProductFunction.isProduct("13") || ProductFunction.isProduct("28") || ProductFunction.isProduct("30") || ProductFunction.isProduct("31") || ProductFunction.isProduct("9") || ProductFunction.isProduct("23") || ProductFunction.isProduct("21") || ProductFunction.isProduct("14") || ProductFunction.isProduct("8") || ProductFunction.isProduct("7") || ProductFunction.isProduct("17") || ProductFunction.isProduct("24") || ProductFunction.isProduct("22") || ProductFunction.isProduct("19") || ProductFunction.isProduct("20") || ProductFunction.isProduct("16")) {
                                } else {
                                    LibUtil libUtil = new LibUtil(mContext);
                                    ret = libUtil.DeCardData(ret);
                                }
                                runReadResultOnHandler(handler, delegate, true, ret, null);
                                // The pause runs on the callback thread and keeps the flag set, so
                                // no new fetch starts for 2 s after a success.
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                finish[0] = false;
                            }

                            @Override
                            public void onFetchCardInfoFail(ErrorMsg errorMsg) {
                                Loger.e(this.getClass().getSimpleName(), "onFetchCardInfoFail......");
                                Log.e(this.getClass().getSimpleName(), errorMsg.getErrorCode()+errorMsg.getErrorMsg());
                                // Error code 146 is not reported to the delegate, but the loop
                                // still retries after the 1 s pause.
                                if(!errorMsg.getErrorCode().equalsIgnoreCase("146")) {
                                    runReadResultOnHandler(handler, delegate, false, null, errorMsg.getErrorMsg());
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                finish[0] = false;
                            }
                        });

                    } catch (RemoteException e) {
                        e.printStackTrace();
                        // A failed call clears the flag at once, so the next fetch is tried right
                        // away.
                        runReadResultOnHandler(handler, delegate, false, null, "[程序异常]" + e.toString());
                        finish[0] = false;
                    }
                }
            }
        });
    }

    /**
     * Always true; no separate authentication step exists here.
     */
    @Override
    public boolean auth(int sectorIndex, int block) {
        return true;
    }
}
