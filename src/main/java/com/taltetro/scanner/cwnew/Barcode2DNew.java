/*
 * Drives a 2D barcode scan module through the shared `BarcodeUtility` instance and delivers each
 * result to an `IBarcodeResult` callback. `open` stores the callback and registers a receiver for
 * the "com.scanner.broadcast" action. `startScan` and `stopScan` then control the module. `close`
 * unregisters the receiver. Results only reach the callback while the receiver is registered, so
 * `open` must come before scanning. Android requires `close` to get the same context that was
 * passed to `open`.
 */
package com.taltetro.scanner.cwnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.barcode.BarcodeUtility;

public class Barcode2DNew {
    private Context context;
    private BarcodeUtility barcodeUtility = null;
    private BarcodeDataReceiver barcodeDataReceiver = null;
    /**
     * Set by `open` and read by the receiver on every broadcast, so a later `open` swaps the
     * callback without registering again.
     */
    private IBarcodeResult iBarcodeResult = null;
    private String TAG = "Barcode2DNew";

    public Barcode2DNew(Context context){
        this.barcodeUtility = BarcodeUtility.getInstance();
        this.context = context;
    }

    public void startScan(Context context){
        if(this.barcodeUtility != null){
            Log.i(TAG, "ScanBarcode");
            barcodeUtility.startScan(context, BarcodeUtility.ModuleType.BARCODE_2D_H);
        }
    }

    public void stopScan(Context context){
        if(this.barcodeUtility != null){
            Log.i(TAG, "stopScan");
            this.barcodeUtility.stopScan(context, BarcodeUtility.ModuleType.BARCODE_2D_H);
        }
    }

    public void open(Context context,IBarcodeResult barcodeResult){
        if(this.barcodeUtility != null){
            this.iBarcodeResult = barcodeResult;
            // This check stops a second `open` from registering a second receiver; only the
            // callback gets replaced.
            if(this.barcodeDataReceiver == null) {
                this.barcodeDataReceiver = new BarcodeDataReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.scanner.broadcast");
                context.registerReceiver(this.barcodeDataReceiver, filter);
            }
        }
    }

    public void close(Context context){
        if(this.barcodeUtility != null){
            if(this.barcodeDataReceiver != null){
                context.unregisterReceiver(this.barcodeDataReceiver);
                // Clearing the field lets a later `open` register a fresh receiver.
                barcodeDataReceiver = null;
            }
        }
    }
    protected class BarcodeDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("data");
            String status = intent.getStringExtra("SCAN_STATE");
            // A "cancel" state is dropped and the callback is not called.
            if (null != status && status.equals("cancel")) {
                // cancel scan
            } else {
                // If the data extra is missing, the callback gets the literal "Scan fail" instead
                // of null.
                if(result == null){
                    result = "Scan fail";
                }
                if(iBarcodeResult != null){
                    iBarcodeResult.getBarcode(result);
                }
            }
        }
    }
}
