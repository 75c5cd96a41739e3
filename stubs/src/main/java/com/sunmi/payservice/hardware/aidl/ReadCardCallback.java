// Stand-in for com.sunmi.payservice.hardware.aidl.ReadCardCallback: Sunmi pay service hardware AIDL card check callback.
package com.sunmi.payservice.hardware.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.sunmi.payservice.hardware.aidl.bean.PayCardInfo;

public interface ReadCardCallback extends IInterface {
    void onCardDetected(PayCardInfo info) throws RemoteException;
    void onStartCheckCard() throws RemoteException;
    void onError(int code, String message) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one has no onTransact, so calls arriving through the
     * binder never reach these methods.
     */
    abstract class Stub extends Binder implements ReadCardCallback {
        private static final String DESCRIPTOR = "com.sunmi.payservice.hardware.aidl.ReadCardCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service lives in this process or nowhere: the local object, else null. */
        public static ReadCardCallback asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ReadCardCallback ? (ReadCardCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
