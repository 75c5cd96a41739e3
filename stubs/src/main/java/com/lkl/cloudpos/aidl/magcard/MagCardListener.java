// Stand-in for com.lkl.cloudpos.aidl.magcard.MagCardListener: Lakala cloudpos device service AIDL swipe callback.
package com.lkl.cloudpos.aidl.magcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface MagCardListener extends IInterface {
    void onTimeout() throws RemoteException;
    void onError(int errorCode) throws RemoteException;
    void onCanceled() throws RemoteException;
    void onSuccess(TrackData trackData) throws RemoteException;
    void onGetTrackFail() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, there is no onTransact override, so swipe results sent over
     * Binder from another process never reach these methods.
     */
    abstract class Stub extends Binder implements MagCardListener {
        private static final String DESCRIPTOR = "com.lkl.cloudpos.aidl.magcard.MagCardListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service lives in this process or nowhere: the local object, else null. */
        public static MagCardListener asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof MagCardListener ? (MagCardListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
