/*
 * Forwards scan start and stop to the shared BarcodeAPI instance; startScan ignores its type and
 * callback, so no result comes back through this class.
 */
package com.taltetro.device;

import android.content.Context;

import com.android.dev.BarcodeAPI;

public class JovnScannerImpl implements IInnerScannerPresenter {

    public Context mContext;

    public JovnScannerImpl(Context context){
        super();
        this.mContext = context;
    }
    @Override
    public void startScan(int type,Object o) {

        BarcodeAPI.getInstance().scan();//扫码
    }

    @Override
    public void stopScan()
    {
        BarcodeAPI.getInstance().stopScan();
    }

}
