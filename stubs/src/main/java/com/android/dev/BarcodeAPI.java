// Stand-in for com.android.dev.BarcodeAPI: the JOVN scan head; a read would be posted to m_handler as what=10, obj=code, and none is read here.
package com.android.dev;

import android.os.Handler;

public class BarcodeAPI {
    private static BarcodeAPI instance;

    public Handler m_handler;

    public static synchronized BarcodeAPI getInstance() {
        if (instance == null) {
            instance = new BarcodeAPI();
        }
        return instance;
    }

    public void open() {
    }

    public void close() {
    }

    public void scan() {
    }

    public void stopScan() {
    }
}
