// Stand-in for com.iboxpay.cashbox.minisdk.callback.IFetchCardInfoCallback: the iboxpay M1 card read callback.
package com.iboxpay.cashbox.minisdk.callback;

import com.iboxpay.cashbox.minisdk.model.ErrorMsg;

public interface IFetchCardInfoCallback {
    void onFetchCardInfoSuccess(String hexData);

    void onFetchCardInfoFail(ErrorMsg errorMsg);
}
