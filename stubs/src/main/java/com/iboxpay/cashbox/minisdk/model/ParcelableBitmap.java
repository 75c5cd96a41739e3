// Stand-in for com.iboxpay.cashbox.minisdk.model.ParcelableBitmap: the signature image of an iboxpay trade (type only).
package com.iboxpay.cashbox.minisdk.model;

public class ParcelableBitmap {
}
