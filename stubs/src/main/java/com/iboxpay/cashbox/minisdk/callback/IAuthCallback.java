// Stand-in for com.iboxpay.cashbox.minisdk.callback.IAuthCallback: the iboxpay access authorisation callback.
package com.iboxpay.cashbox.minisdk.callback;

import com.iboxpay.cashbox.minisdk.model.ErrorMsg;

public interface IAuthCallback {
    void onAuthSuccess();

    void onAuthFail(ErrorMsg errorMsg);
}
