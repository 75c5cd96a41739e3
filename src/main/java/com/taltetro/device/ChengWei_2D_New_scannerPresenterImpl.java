/*
 * Performs one blocking 2D scan per startScan call and passes the text to the given ResultBlock
 * when it is not blank.
 */
package com.taltetro.device;

import android.text.TextUtils;

import com.rscja.deviceapi.Barcode2D;
import com.rscja.deviceapi.exception.ConfigurationException;

public class ChengWei_2D_New_scannerPresenterImpl implements IInnerScannerPresenter {
    private Barcode2D mBarcode2D;                   // 条码扫描实例对象
    private ResultBlock resultBlock;
    public ChengWei_2D_New_scannerPresenterImpl() {
        try {
            mBarcode2D = Barcode2D.getInstance(); // 获取条码实例
        } catch (ConfigurationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startScan(int type,Object o) {
        resultBlock = (ResultBlock) o;
        // If getInstance threw in the constructor, the field is null and startScan only stores the
        // callback.
        if (mBarcode2D != null) {
            String codeStr = mBarcode2D.scan();
            // Blankness is tested on the trimmed text, but the untrimmed text is delivered, so
            // surrounding spaces reach the caller.
            if (!TextUtils.isEmpty(codeStr.trim())) {
                resultBlock.getResult(codeStr);
            }
        }
    }

    @Override
    public void stopScan() {
        mBarcode2D.stopScan();
    }

    public interface ResultBlock{
        void getResult(String code);
    }
}
