/*
 * Buffers receipt lines and, on PrintCut, hands the whole text to the AIDL device service's
 * printString on a background thread. Open reports whether a service was supplied, and without one
 * PrintCut silently drops the buffered text.
 */
package com.taltetro.printer;

import android.content.Context;
import android.os.RemoteException;

import com.taltetro.device.AidlDeviceServiceInterface;
import com.taltetro.util.GCD;

/**
 * 九类
 */

public class JiuLeiPosPrinter extends PrintFun {
    private android.content.Context mContext = null;
    private AidlDeviceServiceInterface mAidl = null;
    private StringBuilder prtStringBuilder = null;

    JiuLeiPosPrinter(Context context, AidlDeviceServiceInterface aidl) {
        super(context);
        mContext = context;
        mAidl = aidl;
        prtStringBuilder = new StringBuilder();
    }

    @Override
    protected boolean Open() throws Exception {
        byte 一行的字节数 = 24;
        // This sets the inherited line width to 24 bytes, and the return value only tells whether
        // a service was supplied.
        bytesOfLine = 一行的字节数;
        return mAidl != null;
    }

    @Override
    public boolean SendLineText(String content) {
        prtStringBuilder.append(content);
        prtStringBuilder.append("\n");
        return true;
    }

    @Override
    public boolean PrintCut() {
        try {
            if (mAidl != null) {
                // The text is copied out before dispatch because the finally block swaps in a new
                // builder, so the background task keeps its own snapshot.
                String str = prtStringBuilder.toString();
                GCD.dispatch_async_in_thread(() -> {
                    try {
                        mAidl.printString(str);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs whether or not the service exists or dispatch throws, so each PrintCut
            // starts a fresh receipt. Failures inside the background print are only logged there.
            prtStringBuilder = new StringBuilder();
        }
        return true;
    }

    @Override
    protected void SendData(byte[] data) {

    }

    @Override
    protected void PrintBarCode(String barcode) {

    }

    @Override
    protected void PrintQrCode(String barcode) {

    }

    @Override
    public void setPrint1Y() {

    }

    @Override
    public void setPrint2Y() {

    }
}
