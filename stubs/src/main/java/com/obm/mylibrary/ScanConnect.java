// Stand-in for com.obm.mylibrary.ScanConnect: the OuBaMa scan head trigger; it reads no code here.
package com.obm.mylibrary;

public class ScanConnect {
    public static void startScan() {
    }

    public static void stopScan() {
    }

    public static void receive(int keyCode) {
    }
}
