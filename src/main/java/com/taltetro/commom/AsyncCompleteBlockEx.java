/*
 * The AsyncCompleteBlock shape without a data parameter, for jobs that report only success and a
 * message.
 */
package com.taltetro.commom;

/**
 * Completion of an asynchronous job that returns no data: success flag and a message.
 */
public interface AsyncCompleteBlockEx {
    void onComplete(boolean success, String message);
}
