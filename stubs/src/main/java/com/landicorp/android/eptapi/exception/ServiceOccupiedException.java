// Stand-in for com.landicorp.android.eptapi.exception.ServiceOccupiedException: a checked error of the Landi device API.
package com.landicorp.android.eptapi.exception;

public class ServiceOccupiedException extends Exception {
    public ServiceOccupiedException(String message) {
        super(message);
    }
}
