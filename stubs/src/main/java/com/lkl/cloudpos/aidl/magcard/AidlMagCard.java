// Stand-in for com.lkl.cloudpos.aidl.magcard.AidlMagCard: Lakala cloudpos device service AIDL magnetic card reader.
package com.lkl.cloudpos.aidl.magcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlMagCard extends IInterface {
    void searchCard(int timeoutMs, MagCardListener listener) throws RemoteException;
    void stopSearch() throws RemoteException;

    abstract class Stub extends Binder implements AidlMagCard {
        private static final String DESCRIPTOR = "com.lkl.cloudpos.aidl.magcard.AidlMagCard";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service lives in this process or nowhere: the local object, else null. */
        public static AidlMagCard asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // Unlike AIDL-generated code, which wraps a binder from another process in a Proxy,
            // this stub gives null for it.
            return local instanceof AidlMagCard ? (AidlMagCard) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
