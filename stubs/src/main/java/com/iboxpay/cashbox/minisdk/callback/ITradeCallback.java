// Stand-in for com.iboxpay.cashbox.minisdk.callback.ITradeCallback: the iboxpay trade result callback.
package com.iboxpay.cashbox.minisdk.callback;

import com.iboxpay.cashbox.minisdk.model.ErrorMsg;
import com.iboxpay.cashbox.minisdk.model.ParcelableBitmap;
import com.iboxpay.cashbox.minisdk.model.ParcelableMap;

public interface ITradeCallback {
    void onTradeSuccess(ParcelableMap resultMap);

    void onTradeSuccessWithSign(ParcelableMap resultMap, ParcelableBitmap signature);

    void onTradeFail(ErrorMsg errorMsg);
}
