// Stand-in for com.landicorp.android.eptapi.exception.RequestException: a checked error of the Landi device API.
package com.landicorp.android.eptapi.exception;

public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
