/*
 * Open turns the device service's printer binder into an AidlPrinter and checks its state.
 * SendLineText only buffers, and PrintCut pads the buffer with blank lines and prints it through
 * that AidlPrinter in one printText call, so PrintCut depends on an earlier successful Open.
 */
package com.taltetro.printer;

import android.content.Context;
import android.os.IBinder;

import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.lkl.cloudpos.aidl.printer.AidlPrinter;
import com.taltetro.mobilepos.SystemSettingUtils;

/**
 * 拉卡拉 printer of the cloudpos device service. Lines are collected and printed as one text block
 * at PrintCut; PrintBase measures the widths for this printer in GB2312.
 */
public class LKLPosPrinter extends PrintFun {
    private AidlDeviceService mDeviceService;
    private AidlPrinter mPrinter;
    private StringBuilder textBuilder = new StringBuilder();

    public LKLPosPrinter(Context context, AidlDeviceService deviceService) {
        super(context);
        mDeviceService = deviceService;
    }

    /**
     * Fails when the device service is not bound or its printer is not ready (state 0).
     */
    @Override
    protected boolean Open() throws Exception {
        if (mDeviceService == null) {
            return false;
        }
        IBinder binder = mDeviceService.getPrinter();
        // asInterface wraps the raw binder returned by the service in the AidlPrinter interface.
        mPrinter = AidlPrinter.Stub.asInterface(binder);
        return mPrinter != null && mPrinter.getPrinterState() == 0;
    }

    @Override
    public boolean SendLineText(String text) {
        textBuilder.append(text).append("\n");
        return true;
    }

    @Override
    public boolean PrintCut() {
        int line = SystemSettingUtils.getPrintWhiteLineNumber();
        // Runs exactly the configured number of times: 2 appends two lines holding one space, and
        // 0 or less appends none.
        while (line-- > 0) {
            textBuilder.append(" ").append("\n");
        }
        try {
            mPrinter.printText(textBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared whether or not printText threw, so the next receipt starts empty.
        textBuilder.setLength(0);
        return true;
    }

    @Override
    protected void SendData(byte[] data) {
    }

    @Override
    protected void PrintQrCode(String data) {
    }

    @Override
    protected void PrintBarCode(String data) {
    }
}
