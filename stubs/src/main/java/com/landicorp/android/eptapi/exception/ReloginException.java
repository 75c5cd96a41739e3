// Stand-in for com.landicorp.android.eptapi.exception.ReloginException: a checked error of the Landi device API.
package com.landicorp.android.eptapi.exception;

public class ReloginException extends Exception {
    public ReloginException(String message) {
        super(message);
    }
}
