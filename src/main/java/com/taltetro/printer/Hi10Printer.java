/*
 * Opens the serial device through SerialPort and keeps its stream for SendData. Close releases the
 * port, and barcodes are sent as the bytes GetBarCodeBytes builds.
 */
package com.taltetro.printer;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Hi10 built-in ESC/POS printer on the serial device /dev/ttyS1: the receipt bytes are written
 * to the port as they come.
 */
public class Hi10Printer extends PrintFun {
    private static final String SERIAL_DEVICE = "/dev/ttyS1";
    private SerialPort mSerialPort;
    private FileOutputStream mOut;

    public Hi10Printer(Context context) {
        super(context);
    }

    /**
     * Fails when the port cannot be opened (no such device or no permission).
     */
    @Override
    protected boolean Open() {
        try {
            mSerialPort = new SerialPort(new File(SERIAL_DEVICE));
            mOut = mSerialPort.getOutputStream();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void SendData(byte[] data) {
        try {
            // Each chunk is flushed at once so nothing waits in the stream. A write failure is
            // only printed, and the call returns normally.
            mOut.write(data);
            mOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Close() {
        try {
            // Guarded because Open may have failed before the port existed.
            if (mSerialPort != null) {
                mSerialPort.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void PrintQrCode(String data) {
    }

    @Override
    protected void PrintBarCode(String data) {
        SendData(GetBarCodeBytes(data, 8, 2, 0xa2, 2));
    }
}
