/*
 * Starts a Landi scan with a listener and keeps the caller's block in a field. Each trimmed
 * barcode is forwarded through a main-looper Handler; stopScan halts the scanner and clears the
 * block.
 */
package com.taltetro.device;

import android.os.Handler;
import android.os.Looper;

import com.landicorp.android.eptapi.device.InnerScanner;
import com.landicorp.android.eptapi.exception.RequestException;

/**
 * Landi A8 built-in scan head. A decoded barcode is handed to the ResultBlock on the main thread.
 */
public class InnerScannerPresenterImpl implements IInnerScannerPresenter {
    private ResultBlock resultBlock;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * type is the scan timeout in seconds.
     */
    @Override
    public void startScan(int type, Object callback) {
        // A callback of any other type throws ClassCastException here, before the scanner starts.
        resultBlock = (ResultBlock) callback;
        try {
            InnerScanner.getInstance().start(type, new InnerScanner.OnScanListener() {
                @Override
                public void onScanSuccess(String barcode) {
                    // Read once into a local, so the null check and the posted call use the same
                    // block even if stopScan clears the field in between.
                    final ResultBlock block = resultBlock;
                    if (block != null) {
                        mainHandler.post(() -> block.getResult(barcode.trim()));
                    }
                }

                @Override
                public void onScanFail(int error) {
                }

                @Override
                public void onCrash() {
                }
            });
        } catch (RequestException e) {
            // If the start request is refused, the exception is only printed and no barcode ever
            // reaches the block.
            e.printStackTrace();
        }
    }

    /**
     * Clearing resultBlock after stopping drops any scan that arrives late.
     */
    @Override
    public void stopScan() {
        InnerScanner.getInstance().stop();
        resultBlock = null;
    }

    public interface ResultBlock {
        void getResult(String barcode);
    }
}
