// Stand-in for com.basewin.services.PrinterBinder: the BaseWin P200L printer; it is ready and accepts what it is sent.
package com.basewin.services;

public class PrinterBinder {
    /** 0: ready. */
    public int getPrinterStatus() {
        return 0;
    }

    public void printText(String text) {
    }
}
