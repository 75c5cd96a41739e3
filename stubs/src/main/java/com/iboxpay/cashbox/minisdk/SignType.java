// Stand-in for com.iboxpay.cashbox.minisdk.SignType: the iboxpay cashbox signature kinds.
package com.iboxpay.cashbox.minisdk;

public enum SignType {
    TYPE_MD5
}
