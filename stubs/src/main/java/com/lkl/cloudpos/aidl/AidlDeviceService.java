// Stand-in for com.lkl.cloudpos.aidl.AidlDeviceService: Lakala cloudpos device service AIDL (service root).
package com.lkl.cloudpos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlDeviceService extends IInterface {
    IBinder getRFIDReader() throws RemoteException;
    IBinder getMagCardReader() throws RemoteException;
    IBinder getPrinter() throws RemoteException;

    abstract class Stub extends Binder implements AidlDeviceService {
        private static final String DESCRIPTOR = "com.lkl.cloudpos.aidl.AidlDeviceService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service lives in this process or nowhere: the local object, else null. */
        public static AidlDeviceService asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // Unlike AIDL-generated code, which wraps a binder from another process in a Proxy,
            // this stub gives null for it.
            return local instanceof AidlDeviceService ? (AidlDeviceService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
