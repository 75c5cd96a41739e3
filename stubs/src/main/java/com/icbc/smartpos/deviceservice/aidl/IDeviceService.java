// Stand-in for com.icbc.smartpos.deviceservice.aidl.IDeviceService: ICBC smartpos device service AIDL (service root).
package com.icbc.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDeviceService extends IInterface {
    IPrinter getPrinter() throws RemoteException;
    IRFCardReader getRFCardReader() throws RemoteException;
    ILed getLed() throws RemoteException;

    abstract class Stub extends Binder implements IDeviceService {
        private static final String DESCRIPTOR = "com.icbc.smartpos.deviceservice.aidl.IDeviceService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service lives in this process or nowhere: the local object, else null. */
        public static IDeviceService asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // Unlike AIDL-generated code, which wraps a binder from another process in a Proxy,
            // this stub gives null for it.
            return local instanceof IDeviceService ? (IDeviceService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
