/*
 * Callback that receives a sale request's result code, response and status code.
 */
package com.taltetro.frags.Payment.cmb;

import com.taltetro.util.urlsession.URLSessionResultCode;

public interface URLSessionCompleteBlock1 {
    void onComplete(URLSessionResultCode resultCode, CmbSaleRespose bean, String statusCode);
}
