// Stand-in for com.iboxpay.cashbox.minisdk.model.PrintPreference: the receipt heading for iboxpay trades.
package com.iboxpay.cashbox.minisdk.model;

public class PrintPreference {
    private String merchantName;
    private String orderTitle;

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }
}
