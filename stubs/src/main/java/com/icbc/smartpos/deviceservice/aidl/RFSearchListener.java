// Stand-in for com.icbc.smartpos.deviceservice.aidl.RFSearchListener: ICBC smartpos device service AIDL card search callback.
package com.icbc.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface RFSearchListener extends IInterface {
    void onCardPass(int cardType) throws RemoteException;
    void onFail(int error, String message) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, there is no onTransact override, so card events sent over
     * Binder from another process never reach these methods.
     */
    abstract class Stub extends Binder implements RFSearchListener {
        private static final String DESCRIPTOR = "com.icbc.smartpos.deviceservice.aidl.RFSearchListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service lives in this process or nowhere: the local object, else null. */
        public static RFSearchListener asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof RFSearchListener ? (RFSearchListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
