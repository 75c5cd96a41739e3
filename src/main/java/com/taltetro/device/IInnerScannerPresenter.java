/*
 * The interface leaves the meaning of type, and the callback's class, to each implementation.
 */
package com.taltetro.device;

/**
 * A device's built-in scan head. startScan is called when the scan key goes down and stopScan when
 * it comes up; callback is the implementation's own nested ResultBlock (or null).
 */
public interface IInnerScannerPresenter {
    void startScan(int type, Object callback);

    void stopScan();
}
