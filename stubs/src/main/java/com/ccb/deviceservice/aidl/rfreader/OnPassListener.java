// Stand-in for com.ccb.deviceservice.aidl.rfreader.OnPassListener: CCB device service AIDL card pass callback.
package com.ccb.deviceservice.aidl.rfreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OnPassListener extends IInterface {
    void onCardPass(int cardType) throws RemoteException;
    void onFail(int errorCode, String message) throws RemoteException;

    abstract class Stub extends Binder implements OnPassListener {
        private static final String DESCRIPTOR = "com.ccb.deviceservice.aidl.rfreader.OnPassListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service lives in this process or nowhere: the local object, else null. */
        public static OnPassListener asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof OnPassListener ? (OnPassListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
