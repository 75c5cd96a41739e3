/*
 * Completion callback that passes a result code, an untyped response object and a session id.
 */
package com.taltetro.util.urlsession;

public interface URLSessionNewCompleteBlock {
    public void onComplete(URLSessionResultCode resultCode, Object responseData, String sessionId);
}
