// Stand-in for com.barcode.BarcodeUtility: the WTK C70 / new ChengWei scan service; results would come as the "com.scanner.broadcast" broadcast, and none come here.
package com.barcode;

import android.content.Context;

public class BarcodeUtility {
    private static BarcodeUtility instance;

    public static synchronized BarcodeUtility getInstance() {
        if (instance == null) {
            instance = new BarcodeUtility();
        }
        return instance;
    }

    public void open(Context context, ModuleType type) {
    }

    public void close(Context context, ModuleType type) {
    }

    public void startScan(Context context, ModuleType type) {
    }

    public void stopScan(Context context, ModuleType type) {
    }

    public enum ModuleType {
        BARCODE_2D, BARCODE_2D_H
    }
}
