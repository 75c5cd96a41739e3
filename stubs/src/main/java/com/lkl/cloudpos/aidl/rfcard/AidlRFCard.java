// Stand-in for com.lkl.cloudpos.aidl.rfcard.AidlRFCard: Lakala cloudpos device service AIDL contactless card.
package com.lkl.cloudpos.aidl.rfcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlRFCard extends IInterface {
    boolean open() throws RemoteException;
    void close() throws RemoteException;
    int getCardType() throws RemoteException;
    byte[] reset(int cardType) throws RemoteException;
    int auth(int keyType, byte blockNo, byte[] key, byte[] serialNo) throws RemoteException;
    int readBlock(byte blockNo, byte[] data) throws RemoteException;
    boolean isExist() throws RemoteException;

    abstract class Stub extends Binder implements AidlRFCard {
        private static final String DESCRIPTOR = "com.lkl.cloudpos.aidl.rfcard.AidlRFCard";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service lives in this process or nowhere: the local object, else null. */
        public static AidlRFCard asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // An Android AIDL Stub wraps a remote binder in a proxy and overrides onTransact; this
            // stub does neither and returns null.
            return local instanceof AidlRFCard ? (AidlRFCard) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
