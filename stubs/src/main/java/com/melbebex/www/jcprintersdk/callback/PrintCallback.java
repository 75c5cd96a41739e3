// Stand-in for com.melbebex.www.jcprintersdk.callback.PrintCallback: the JC print SDK's print job callback.
package com.melbebex.www.jcprintersdk.callback;

import java.util.HashMap;

public interface PrintCallback {
    void onProgress(int pageIndex, int quantityIndex, HashMap<String, Object> extra);

    void onBufferFree(int pageIndex, int bufferSize);

    void onError(int errorCode);

    void onError(int errorCode, int printState);

    void onCancelJob(boolean isCancel);

    void onPause(boolean isPause);
}
