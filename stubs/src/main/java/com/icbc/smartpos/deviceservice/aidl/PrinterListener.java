// Stand-in for com.icbc.smartpos.deviceservice.aidl.PrinterListener: ICBC smartpos device service AIDL print callback.
package com.icbc.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface PrinterListener extends IInterface {
    void onFinish() throws RemoteException;
    void onError(int error) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, there is no onTransact override, so callbacks sent over
     * Binder from another process never reach these methods.
     */
    abstract class Stub extends Binder implements PrinterListener {
        private static final String DESCRIPTOR = "com.icbc.smartpos.deviceservice.aidl.PrinterListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service lives in this process or nowhere: the local object, else null. */
        public static PrinterListener asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof PrinterListener ? (PrinterListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
