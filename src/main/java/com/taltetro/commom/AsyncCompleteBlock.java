/*
 * A callback that receives the outcome of an asynchronous job together with a typed result.
 */
package com.taltetro.commom;

/**
 * Completion of an asynchronous job: success flag, the result data and a message (the error text on failure).
 */
public interface AsyncCompleteBlock<T> {
    void onComplete(boolean success, T data, String message);
}
