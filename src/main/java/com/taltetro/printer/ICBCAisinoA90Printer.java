/*
 * Collects receipt lines in a buffer and, on PrintCut, submits them as one text block to the
 * device service's printer and starts printing. SendLineText only appends, while PrintCut pads
 * with blank lines, optionally repeats the receipt, submits it and then empties the buffer for the
 * next receipt.
 */
package com.taltetro.printer;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.icbc.smartpos.deviceservice.aidl.IPrinter;
import com.icbc.smartpos.deviceservice.aidl.PrinterListener;
import com.taltetro.device.ICBCDeviceService;
import com.taltetro.mobilepos.SystemSettingUtils;

public class ICBCAisinoA90Printer extends PrintFun {
    private static final String TAG = ICBCAisinoA90Printer.class.getSimpleName();
    public Context _context;
    /**
     * Every line sent since the last PrintCut, each ending in a newline.
     */
    private StringBuilder textBuilder = new StringBuilder();
    private final IPrinter iPrinter;
    private boolean isdeviceServiceBind = false;

    public ICBCAisinoA90Printer(Context context) {
        super(context);
        this._context = context;
        iPrinter = ICBCDeviceService.getInstance(null).getIPrinter();
    }

    @Override
    protected boolean Open() {
        return true;
    }

    @Override
    public boolean SendLineText(String content) {
        this.textBuilder.append(content).append("\n");
        return true;
    }

    @Override
    public boolean PrintCut() {
        try {
            // The post-decrement loop below runs exactly this many times, so zero or a negative
            // setting adds no padding.
            int line = SystemSettingUtils.getPrintWhiteLineNumber();

            // blank lines fed before the end of the receipt
            while (line-- > 0) {
                this.textBuilder.append("   ").append("\n");
            }

            // account bills are repeated printCount times
            if (isPrintAccountBill) {
                // The snapshot is taken first so each pass adds one original copy: printCount 3
                // runs the loop twice for three copies, and printCount 1 or less keeps one.
                StringBuilder append = new StringBuilder(this.textBuilder.toString());
                for (int i = 0; i < printCount - 1; i++) {
                    this.textBuilder.append(append);
                }

            }
            Bundle format = new Bundle();
            format.putInt("font", 1);
            format.putInt("align", 0);
            format.putBoolean("newline", true);
            // One addText call carries the whole buffer, so every line shares the same format
            // bundle.
            ICBCDeviceService.getInstance(null).getIPrinter().addText(format, this.textBuilder.toString());
            ICBCDeviceService.getInstance(null).getIPrinter().startPrint(new PrinterListener.Stub() {
                @Override
                public void onFinish() throws RemoteException {
                }

                @Override
                public void onError(int error) throws RemoteException {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits after the catch, so the buffer is cleared and true returned even when
        // submitting failed.
        this.textBuilder.setLength(0);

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
}
