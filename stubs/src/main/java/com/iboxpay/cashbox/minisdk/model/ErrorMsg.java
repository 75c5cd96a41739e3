// Stand-in for com.iboxpay.cashbox.minisdk.model.ErrorMsg: an error reported by the iboxpay cashbox.
package com.iboxpay.cashbox.minisdk.model;

public class ErrorMsg {
    private final String errorCode;
    private final String errorMsg;

    public ErrorMsg(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return errorCode + ":" + errorMsg;
    }
}
