/*
 * Four outcome kinds separate a refused request from a transport problem and from an error while
 * handling the data.
 */
package com.taltetro.util.urlsession;

/**
 * Outcome category of a call, passed to the completion blocks and stored in URLSessionSyncRequestResult.resultCode.
 */
public enum URLSessionResultCode {
    SUCCESS,    // 成功
    FAILED,     // 失败
    NETWORK_EXCEPTION,  // 网络异常
    EXCEPTION           // 数据处理错误
}
