// Stand-in for com.icbc.smartpos.deviceservice.aidl.IPrinter: ICBC smartpos device service AIDL printer.
package com.icbc.smartpos.deviceservice.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrinter extends IInterface {
    void addText(Bundle format, String text) throws RemoteException;
    void startPrint(PrinterListener listener) throws RemoteException;
}
