package com.taltetro.util.urlsession;

/**
 * Outcome category of a synchronous call, stored in HttpSyncResult.resultCode.
 */
public enum HttpResultCode {
    SUCCESS,    // 成功
    FAILED,     // 失败
    NETWORK_EXCEPTION,  // 网络异常
    EXCEPTION           // 数据处理错误
}
