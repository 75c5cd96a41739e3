/*
 * Runs one barcode scan on a pool thread for each startScan call and hands a non-empty, trimmed
 * result to the caller's ResultBlock. The isContinuous flag, shared by every run, lets only one
 * scan proceed at a time and keeps the next one out until the current run has finished its pause.
 */
package com.taltetro.device;

import android.text.TextUtils;

import com.rscja.deviceapi.Barcode1D;
import com.rscja.deviceapi.exception.ConfigurationException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//成为1D扫码
public class ChengWei_1D_scannerPresenterImpl implements IInnerScannerPresenter {
    /**
     * True means no scan is in progress; a run that finds it false returns at once without
     * scanning.
     */
    private boolean isContinuous = true;// 未在扫描
    private ExecutorService executor = Executors.newFixedThreadPool(6); // 线程池
    private Barcode1D mBarcode1D;                   // 条码扫描实例对象
    private ResultBlock resultBlock;
    public ChengWei_1D_scannerPresenterImpl() {
        try {
            mBarcode1D = Barcode1D.getInstance(); // 获取条码实例
        } catch (ConfigurationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startScan(int type,Object o) {
        executor.execute(new GetBarcodeImpl());
        resultBlock = (ResultBlock) o;
    }

    @Override
    public void stopScan() {
    }

    class GetBarcodeImpl implements Runnable {
        /**
         * Each run waits this long after scanning before clearing the flag, so startScan calls
         * made during that wait queue runs that skip scanning.
         */
        private long sleepTime = 1000; // 扫描间隔，1秒
        String barCode = "";

        @Override
        public void run() {
            if (isContinuous) {
                isContinuous = false;
                barCode = mBarcode1D.scan();
                if (!TextUtils.isEmpty(barCode)) {
                    resultBlock.getResult(barCode.trim());// barCode首位可能带空格，需trim
                }
                try {
                    Thread.sleep(sleepTime);
                    isContinuous = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public interface ResultBlock{
        void getResult(String code);
    }
}
