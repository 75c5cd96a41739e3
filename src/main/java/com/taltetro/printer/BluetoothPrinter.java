/*
 * Implements PrintFun over BluetoothCommunication: Open connects to the chosen device, SendData
 * writes raw bytes, Close drops the link, and barcodes are sent as command bytes from
 * GetBarCodeBytes.
 */
package com.taltetro.printer;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;

/**
 * Generic ESC/POS receipt printer on a Bluetooth SPP link. The link stays open between receipts;
 * PrintBase sends GPrinterCommand.reset after each cut.
 */
public class BluetoothPrinter extends PrintFun {
    private BluetoothDevice mDevice;
    private BluetoothCommunication mCommunication;

    public BluetoothPrinter(Activity context, BluetoothDevice device) {
        super(context);
        mDevice = device;
        // A null handler means state changes on this link are not posted anywhere.
        mCommunication = new BluetoothCommunication(context, null);
    }

    /**
     * Connects (blocking) unless the link to this printer is already up.
     */
    @Override
    protected boolean Open() throws Exception {
        return mCommunication.connect(mDevice);
    }

    @Override
    protected void SendData(byte[] data) {
        // The write result is ignored here; a failed write has already dropped the link, so the
        // next Open reconnects.
        mCommunication.write(data);
    }

    @Override
    public void Close() {
        // The link is shared process-wide, so this also disconnects any other instance using it.
        mCommunication.stop();
    }

    @Override
    protected void PrintQrCode(String data) {
    }

    @Override
    protected void PrintBarCode(String data) {
        SendData(GetBarCodeBytes(data, 8, 2, 0xa2, 2));
    }
}
