// Stand-in for com.basewin.interfaces.OnDetectListener: the BaseWin card detection callback.
package com.basewin.interfaces;

public interface OnDetectListener {
    void onSuccess(int cardType);

    void onError(int errorCode, String errorMsg);
}
