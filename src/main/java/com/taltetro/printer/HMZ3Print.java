/*
 * Maps the PrintFun hooks onto static PrinterHelper calls that take no port handle, so Open,
 * SendData and Close all act on whichever port PrinterHelper currently holds.
 */
package com.taltetro.printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import cpcl.PrinterHelper;

/**
 * HM (汉印) Bluetooth printer. Open connects its port by MAC address; receipts are sent as raw
 * line-mode bytes. The same open port also carries the CPCL label jobs that PISheetUtil and
 * TPSheetOperaFrag build with PrinterHelper.
 */
public class HMZ3Print extends PrintFun {
    private BluetoothDevice mDevice;

    public HMZ3Print(Context context, BluetoothDevice device) {
        super(context);
        mDevice = device;
    }

    @Override
    protected boolean Open() throws Exception {
        // The result of portOpenBT counts as success only when it is 0. Any other code means the
        // port did not open.
        return PrinterHelper.portOpenBT(mContext, mDevice.getAddress()) == 0;
    }

    @Override
    public void Close() {
        PrinterHelper.portClose();
    }

    @Override
    protected void SendData(byte[] data) {
        PrinterHelper.WriteData(data);
    }

    /**
     * PrintBase.PrintTitle hands titles to this method, so it must not call super: the title is
     * printed as one centered line at double height.
     */
    @Override
    public boolean PrintTitle(String title) {
        // Height goes back to single right after the title line, so the body text that follows
        // prints at normal size.
        setPrint2Y();
        SendLineText(makeAlignCenter(title));
        setPrint1Y();
        return true;
    }

    @Override
    protected void PrintQrCode(String data) {
    }

    @Override
    protected void PrintBarCode(String data) {
    }
}
