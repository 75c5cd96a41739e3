// Stand-in for com.icbc.smartpos.deviceservice.aidl.IBeeper: ICBC smartpos device service AIDL beeper.
package com.icbc.smartpos.deviceservice.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface IBeeper extends IInterface {
    void startBeep(int msec) throws RemoteException;
    void stopBeep() throws RemoteException;
}
