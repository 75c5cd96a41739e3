// Stand-in for com.zebra.adc.decoder.Barcode2DWithSoft: the soft-decoded 2D scan head of older ChengWei handhelds; it reads no code here.
package com.zebra.adc.decoder;

import android.content.Context;

public class Barcode2DWithSoft {
    private static Barcode2DWithSoft instance;
    private ScanCallback scanCallback;

    public static synchronized Barcode2DWithSoft getInstance() {
        if (instance == null) {
            instance = new Barcode2DWithSoft();
        }
        return instance;
    }

    public boolean open(Context context) {
        return true;
    }

    public void close() {
    }

    public void setParameter(int parameter, int value) {
    }

    public void setScanCallback(ScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    /** The scan stays open and reports nothing. */
    public void scan() {
    }

    public void stopScan() {
    }

    public interface ScanCallback {
        void onScanComplete(int symbology, int length, byte[] data);
    }
}
