// Stand-in for com.ccb.deviceservice.aidl.printer.OnPrintListener: CCB device service AIDL print callback, implemented directly by the app.
package com.ccb.deviceservice.aidl.printer;

import android.os.IInterface;
import android.os.RemoteException;

public interface OnPrintListener extends IInterface {
    void onFinish() throws RemoteException;
    void onError(int errorCode) throws RemoteException;
}
