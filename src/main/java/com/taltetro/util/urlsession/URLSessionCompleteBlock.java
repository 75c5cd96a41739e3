/*
 * Lets a caller receive a call's outcome through one onComplete call, and as a single-method
 * interface it can be written as a lambda.
 */
package com.taltetro.util.urlsession;

import org.json.JSONObject;

/**
 * Callback receiving the result code, the whole response object and the error message.
 */
public interface URLSessionCompleteBlock {
    public void onComplete(URLSessionResultCode resultCode, JSONObject responseData, String errMessage);
}
