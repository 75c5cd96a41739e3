/*
 * Directs printer output to an Android TextView: each text line is appended with a newline,
 * barcode and QR requests produce no output, and a cut reports success without doing anything.
 */
package com.taltetro.view;

import android.content.Context;
import android.widget.TextView;

import com.taltetro.printer.PrintFun;

public class VirtualPrinter extends PrintFun {

    TextView mTextView;

    /**
     * The view can be swapped after construction; while it is null, the output methods silently
     * write nothing.
     */
    public void setTextView(TextView mTextView) {
        this.mTextView = mTextView;
    }

    public VirtualPrinter(Context context, TextView textView) {
        super(context);
        this.mTextView = textView;
    }

    @Override
    protected boolean Open() throws Exception {
        return false;
    }

    @Override
    protected void SendData(byte[] buffer) {
        if(mTextView!=null)
        mTextView.append(buffer+"\n");
    }

    @Override
    protected void PrintBarCode(String barCode) {

    }

    @Override
    protected void PrintQrCode(String qrCode) {

    }

    @Override
    public boolean SendLineText(String msg) {
        if(mTextView!=null)
            mTextView.append(msg+"\n");
        // Reports success even when no view is attached.
        return true;
    }

    @Override
    public boolean PrintCut() {
        return true;
    }
}
