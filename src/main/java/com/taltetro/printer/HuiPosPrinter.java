/*
 * Open only fetches a CashboxProxy. SendLineText appends to textBuilder, and PrintCut adds the
 * blank feed lines, hands the whole text to printText and empties the buffer.
 */
package com.taltetro.printer;

import android.content.Context;

import com.iboxpay.cashbox.minisdk.CashboxProxy;
import com.taltetro.mobilepos.SystemSettingUtils;

/**
 * 汇POS S300 printer, reached through the cashbox SDK. Lines are collected and printed as one text
 * block at PrintCut.
 */
public class HuiPosPrinter extends PrintFun {
    private CashboxProxy mCashboxProxy;
    private StringBuilder textBuilder = new StringBuilder();

    public HuiPosPrinter(Context context) {
        super(context);
    }

    @Override
    protected boolean Open() throws Exception {
        mCashboxProxy = CashboxProxy.getInstance(mContext);
        return mCashboxProxy != null;
    }

    @Override
    public boolean SendLineText(String text) {
        textBuilder.append(text).append("\n");
        return true;
    }

    @Override
    public boolean PrintCut() {
        int line = SystemSettingUtils.getPrintWhiteLineNumber();
        // The post-decrement runs the loop exactly the configured number of times: a setting of 3
        // adds three lines holding one space, while 0 or less adds none.
        while (line-- > 0) {
            textBuilder.append(" ").append("\n");
        }
        try {
            mCashboxProxy.printText(textBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Emptied even when printText threw, so the next receipt starts with an empty buffer.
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
