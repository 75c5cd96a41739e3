// Stand-in for com.zacloud.deviceservice.aidl.IPrinter: zacloud (X990) device service AIDL printer.
package com.zacloud.deviceservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrinter extends IInterface {
    void addText(Bundle format, String text) throws RemoteException;
    void addBarCode(Bundle format, String barCode) throws RemoteException;
    void addQrCode(Bundle format, String qrCode) throws RemoteException;
    void startPrint(PrinterListener listener) throws RemoteException;
    int getStatus() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one has no onTransact, so calls arriving through the
     * binder never reach these methods.
     */
    abstract class Stub extends Binder implements IPrinter {
        private static final String DESCRIPTOR = "com.zacloud.deviceservice.aidl.IPrinter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service lives in this process or nowhere: the local object, else null. */
        public static IPrinter asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPrinter ? (IPrinter) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
