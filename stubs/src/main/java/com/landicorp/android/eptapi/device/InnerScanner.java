// Stand-in for com.landicorp.android.eptapi.device.InnerScanner: the Landi built-in scanner; no code is read here.
package com.landicorp.android.eptapi.device;

import com.landicorp.android.eptapi.exception.RequestException;

public class InnerScanner {
    private static InnerScanner instance;

    public static synchronized InnerScanner getInstance() {
        if (instance == null) {
            instance = new InnerScanner();
        }
        return instance;
    }

    /** The scan stays open until stop() and reports nothing. */
    public void start(int timeoutSeconds, OnScanListener listener) throws RequestException {
    }

    public void stop() {
    }

    public interface OnScanListener {
        void onScanSuccess(String barcode);

        void onScanFail(int error);

        void onCrash();
    }
}
