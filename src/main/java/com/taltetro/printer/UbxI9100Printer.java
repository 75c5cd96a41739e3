/*
 * Gathers receipt lines in memory and hands them to another app as one text print request.
 * SendLineText appends each line with a newline. PrintCut starts the print activity with the
 * joined text at font size 20, then empties the buffer for the next receipt.
 */
package com.taltetro.printer;

import android.content.Context;
import android.content.Intent;

public class UbxI9100Printer extends PrintFun{
    private StringBuilder textBuilder=new StringBuilder();
    public UbxI9100Printer(Context context) {
        super(context);
    }

    @Override
    public boolean SendLineText(String text) {
        textBuilder.append(text).append("\n");
        return true;
    }

    @Override
    public boolean PrintCut(){
        Intent intent=new Intent("com.plutuspay.cashier.open.ACTION_PRINT_TEXT");
        intent.putExtra("print_content",textBuilder.toString());
        intent.putExtra("font_print_size",20); // Setting text font size
        mContext.startActivity(intent);
        // Clearing after the request keeps the lines of one receipt from being repeated on the
        // next.
        textBuilder.setLength(0);
        return true;
    }

    @Override
    protected boolean Open() {
        return true;
    }
    @Override
    protected void SendData(byte[] b) {

    }

    @Override
    protected void PrintQrCode(String cmd) {

    }

    @Override
    protected void PrintBarCode(String cmd) {

    }
}
