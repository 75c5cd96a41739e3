/*
 * Completion callback that receives a result code along with two strings when an operation
 * finishes.
 */
package com.taltetro.util.urlsession;

public interface URLSessionCompleteBlock2 {
    public void onComplete(URLSessionResultCode resultCode, final String inString, final String message);
}
