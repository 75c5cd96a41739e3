/*
 * Adapts PrintFun to the BaseWin printer service. Open fetches the PrinterBinder and checks its
 * status, SendLineText adds lines to a buffer, and PrintCut pads the buffer with blank lines,
 * prints it in one printText call and then clears it.
 */
package com.taltetro.printer;

import android.content.Context;

import com.basewin.services.PrinterBinder;
import com.basewin.services.ServiceManager;
import com.taltetro.mobilepos.SystemSettingUtils;

/**
 * BaseWin P200L built-in printer. Lines are collected and printed as one text block at PrintCut.
 */
public class BaseWinPrinter extends PrintFun {
    private PrinterBinder mPrinter;
    private StringBuilder textBuilder = new StringBuilder();

    public BaseWinPrinter(Context context) {
        super(context);
    }

    /**
     * Fails unless the printer reports status 0 (ready, paper present).
     */
    @Override
    protected boolean Open() throws Exception {
        mPrinter = ServiceManager.getInstence().getPrinter();
        return mPrinter != null && mPrinter.getPrinterStatus() == 0;
    }

    @Override
    public boolean SendLineText(String text) {
        // Every line gets its own newline, so the buffer prints as separate lines.
        textBuilder.append(text).append("\n");
        return true;
    }

    @Override
    public boolean PrintCut() {
        int line = SystemSettingUtils.getPrintWhiteLineNumber();
        // Appends exactly the configured number of blank lines, so 3 gives three; zero or a
        // negative number adds none.
        while (line-- > 0) {
            textBuilder.append(" ").append("\n");
        }
        try {
            mPrinter.printText(textBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The buffer is cleared even when printText throws, so a failed receipt is not printed
        // again with the next one.
        textBuilder.setLength(0);
        return true;
    }

    @Override
    protected void SendData(byte[] data) {
    }

    @Override
    protected void PrintQrCode(String data) {
    }

    @Override
    protected void PrintBarCode(String data) {
    }
}
