/*
 * Starts and stops the 2D module of the shared BarcodeUtility with the stored context; the
 * callback passed to startScan is not kept, so this class delivers no scan results itself.
 */
package com.taltetro.device;

import android.content.Context;

import com.barcode.BarcodeUtility;

public class Wtk_C70_scannerPresenterImpl implements IInnerScannerPresenter {
    private Context context;
    private com.barcode.BarcodeUtility barcodeUtility = null;

    public Wtk_C70_scannerPresenterImpl(Context context) {
        barcodeUtility = com.barcode.BarcodeUtility.getInstance();
        this.context=context;
    }

    @Override
    public void startScan(int type, Object callback) {
        // The null checks make both calls do nothing if getInstance returned null.
        if(barcodeUtility!=null){
            barcodeUtility.startScan(this.context, BarcodeUtility.ModuleType.BARCODE_2D);
        }
    }

    @Override
    public void stopScan() {
        if (barcodeUtility!=null) {
            barcodeUtility.stopScan(this.context, BarcodeUtility.ModuleType.BARCODE_2D);
        }
    }
}
