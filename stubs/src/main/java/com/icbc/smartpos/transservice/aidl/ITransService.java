// Stand-in for com.icbc.smartpos.transservice.aidl.ITransService: ICBC smartpos trans service AIDL (bank payment).
package com.icbc.smartpos.transservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITransService extends IInterface {
    long startTrans(String transType, Bundle comm, Bundle transData, TransHandler handler) throws RemoteException;

    abstract class Stub extends Binder implements ITransService {
        private static final String DESCRIPTOR = "com.icbc.smartpos.transservice.aidl.ITransService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service lives in this process or nowhere: the local object, else null. */
        public static ITransService asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // Unlike AIDL-generated code, which wraps a binder from another process in a Proxy,
            // this stub gives null for it.
            return local instanceof ITransService ? (ITransService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
