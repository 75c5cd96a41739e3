/*
 * Starts an asynchronous 2D scan and receives its outcome in ScanBack, which turns the returned
 * bytes into text for the ResultBlock given to startScan. Cancelled, timed-out and failed scans
 * are only logged; nothing is delivered for them.
 */
package com.taltetro.device;

import android.text.TextUtils;

import com.taltetro.util.Loger;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.io.UnsupportedEncodingException;

public class ChengWei_2D_scannerPresenterImpl implements IInnerScannerPresenter {
    private static String TAG = "Barcode2DWithSoft";
    private Barcode2DWithSoft mBarcode2D;                   // 条码扫描实例对象
    private ResultBlock resultBlock;
    public ChengWei_2D_scannerPresenterImpl() {
        mBarcode2D = Barcode2DWithSoft.getInstance();
    }

    @Override
    public void startScan(int type,Object o) {
        resultBlock = (ResultBlock) o;
        if (mBarcode2D != null) {
            mBarcode2D.scan();
            mBarcode2D.setScanCallback(ScanBack);
        }
    }

    @Override
    public void stopScan() {
        mBarcode2D.stopScan();
    }

    public Barcode2DWithSoft.ScanCallback ScanBack = new Barcode2DWithSoft.ScanCallback() {
        @Override
        public void onScanComplete(int i, int length, byte[] bytes) {
            // The length argument doubles as a status: -1 means cancelled, 0 a timeout, any other
            // negative value a failure, and a positive value the number of bytes to decode.
            if (length < 1) {
                if (length == -1) {
                    Loger.i(TAG, "Scan cancel");
                } else if (length == 0) {
                    Loger.i(TAG, "Scan TimeOut");
                } else {
                    Loger.i(TAG, "Scan fail");
                }
            } else {
                String res = "";
                try {
                    // Only the first length bytes are decoded; for length 5, bytes[0] to bytes[4]
                    // form the string and the rest of the array is ignored.
                    res = new String(bytes, 0, length, "ASCII");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // If the charset is rejected, res stays empty and nothing is delivered.
                if (!TextUtils.isEmpty(res.trim())) {
                    resultBlock.getResult(res.trim());
                }
            }
        }
    };
    public interface ResultBlock{
        void getResult(String code);
    }
}
