// Stand-in for com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2: Sunmi pay hardware AIDL v2 card check callback.
package com.sunmi.pay.hardware.aidlv2.readcard;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface CheckCardCallbackV2 extends IInterface {
    void findMagCard(Bundle info) throws RemoteException;
    void findICCard(String atr) throws RemoteException;
    void findICCardEx(Bundle info) throws RemoteException;
    void findRFCard(String uuid) throws RemoteException;
    void findRFCardEx(Bundle info) throws RemoteException;
    void onError(int code, String message) throws RemoteException;
    void onErrorEx(Bundle info) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one has no onTransact, so calls that arrive through the
     * binder never reach these callback methods.
     */
    abstract class Stub extends Binder implements CheckCardCallbackV2 {
        private static final String DESCRIPTOR = "com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service lives in this process or nowhere: the local object, else null. */
        public static CheckCardCallbackV2 asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof CheckCardCallbackV2 ? (CheckCardCallbackV2) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
