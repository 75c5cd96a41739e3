// Stand-in for com.icbc.smartpos.deviceservice.aidl.ILed: ICBC smartpos device service AIDL LEDs.
package com.icbc.smartpos.deviceservice.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface ILed extends IInterface {
    void turnOn(int led) throws RemoteException;
    void turnOff(int led) throws RemoteException;
}
