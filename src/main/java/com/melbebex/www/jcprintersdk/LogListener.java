package com.melbebex.www.jcprintersdk;

/**
 * 日志回调
 */
public interface LogListener {

    /**
     * 日志回调
     */
    void onLog(String tagName, String logValue);
}
