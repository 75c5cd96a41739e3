// Stand-in for com.iboxpay.cashbox.minisdk.exception.ConfigErrorException: the iboxpay cashbox configuration error.
package com.iboxpay.cashbox.minisdk.exception;

public class ConfigErrorException extends Exception {
    public ConfigErrorException(String message) {
        super(message);
    }
}
