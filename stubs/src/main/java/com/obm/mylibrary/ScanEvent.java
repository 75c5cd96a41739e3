// Stand-in for com.obm.mylibrary.ScanEvent: the OuBaMa scan result listener; no code is read here.
package com.obm.mylibrary;

import android.content.Context;

public class ScanEvent {
    private final OnScanListener listener;

    public ScanEvent(Context context, OnScanListener listener) {
        this.listener = listener;
    }

    public interface OnScanListener {
        void onScan(String code);
    }
}
