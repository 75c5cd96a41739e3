// Stand-in for com.ccb.deviceservice.aidl.rfreader.IRFCardReader: CCB device service AIDL contactless reader.
package com.ccb.deviceservice.aidl.rfreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRFCardReader extends IInterface {
    int authBlock(int blockNo, int keyType, byte[] key) throws RemoteException;
    int readBlock(int blockNo, byte[] data) throws RemoteException;
    boolean isExist() throws RemoteException;
    void halt() throws RemoteException;
    void stopWait() throws RemoteException;
    void waitCard(OnPassListener listener) throws RemoteException;
    int activate(String driver, byte[] response) throws RemoteException;

    abstract class Stub extends Binder implements IRFCardReader {
        private static final String DESCRIPTOR = "com.ccb.deviceservice.aidl.rfreader.IRFCardReader";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service lives in this process or nowhere: the local object, else null. */
        public static IRFCardReader asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRFCardReader ? (IRFCardReader) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
