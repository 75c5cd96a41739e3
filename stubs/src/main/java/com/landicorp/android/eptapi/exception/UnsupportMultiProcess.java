// Stand-in for com.landicorp.android.eptapi.exception.UnsupportMultiProcess: a checked error of the Landi device API.
package com.landicorp.android.eptapi.exception;

public class UnsupportMultiProcess extends Exception {
    public UnsupportMultiProcess(String message) {
        super(message);
    }
}
