/*
 * Passes scans from a ScanEvent listener, created once in the constructor, to whichever
 * ResultBlock the latest startScan supplied. stopScan halts scanning and clears the callback, so a
 * code reported after that is dropped by the listener's null check.
 */
package com.taltetro.device;

import android.content.Context;

import com.obm.mylibrary.ScanConnect;
import com.obm.mylibrary.ScanEvent;

public class OuBaMaScannerPresenterImpl implements IInnerScannerPresenter {
    private ScanEvent event;
    private Context mContext;
    private ResultBlock resultBlock;
    public OuBaMaScannerPresenterImpl(Context context) {
        this.mContext = context;
        event = new ScanEvent(mContext, new ScanEvent.OnScanListener() {
            @Override
            public void onScan(String code) {
                if(resultBlock!=null){
                    resultBlock.getResult(code);
                }
            }
        });
    }

    @Override
    public void startScan(int type, Object callback) {
        resultBlock=(ResultBlock)callback;
        ScanConnect.startScan();
    }

    @Override
    public void stopScan() {
        ScanConnect.stopScan();
        resultBlock=null;
    }

    public interface ResultBlock{
        void getResult(String code);
    }
}
