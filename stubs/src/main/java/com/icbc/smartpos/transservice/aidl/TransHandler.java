// Stand-in for com.icbc.smartpos.transservice.aidl.TransHandler: ICBC smartpos trans service AIDL result callback.
package com.icbc.smartpos.transservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface TransHandler extends IInterface {
    void onFinish(Bundle info, Bundle transResult, Bundle attachInfo) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, there is no onTransact override, so results sent over Binder
     * from another process never reach onFinish.
     */
    abstract class Stub extends Binder implements TransHandler {
        private static final String DESCRIPTOR = "com.icbc.smartpos.transservice.aidl.TransHandler";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service lives in this process or nowhere: the local object, else null. */
        public static TransHandler asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof TransHandler ? (TransHandler) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
