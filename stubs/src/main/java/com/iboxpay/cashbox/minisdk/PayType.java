// Stand-in for com.iboxpay.cashbox.minisdk.PayType: the iboxpay cashbox payment kinds.
package com.iboxpay.cashbox.minisdk;

public enum PayType {
    TYPE_CARD
}
