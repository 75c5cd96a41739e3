/*
 * Defines a Binder call contract with three one-way-in methods, for sending basic values, a text
 * message, and an alignment value with a bitmap path to another process. Stub is the receiving
 * side: onTransact matches the transaction code, checks the interface token, reads the arguments
 * from the Parcel and calls the implementing method. Proxy is the sending side: each method writes
 * the token and the arguments in the same order and calls transact with the matching code.
 * asInterface chooses between the local object and a Proxy, so callers use one interface either
 * way.
 */
package com.taltetro.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlDeviceServiceInterface extends IInterface {
    public abstract void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;
    public abstract void printString(String message) throws RemoteException;
    public abstract void printBmp(int alignstyle, String bmppath) throws RemoteException;

    public static abstract class Stub extends Binder implements AidlDeviceServiceInterface {

        private static final String DESCRIPTOR = "com.taltetro.device.AidlDeviceServiceInterface"; // 这个跟aidl文件的包一致
        /**
         * Transaction codes shared by Proxy and onTransact; the code one side writes must select
         * the same case on the other, so renumbering only one side routes calls to the wrong
         * method.
         */
        static final int TRANSACTION_basicTypes = 1;
        static final int TRANSACTION_printString = 2;
        static final int TRANSACTION_printBmp = 3;


        /**
         * Registering the descriptor is what lets queryLocalInterface in asInterface hand back
         * this object when the caller is in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder is local and
         * implements this interface, and otherwise a new Proxy around the remote binder on each
         * call.
         */
        public static AidlDeviceServiceInterface asInterface(IBinder obj) {
            if((obj==null)){
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if(((iin!=null)&&(iin instanceof AidlDeviceServiceInterface))){
                return ((AidlDeviceServiceInterface)iin);
            }
            return new AidlDeviceServiceInterface.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Each case must read values in exactly the order Proxy wrote them; a Parcel carries
            // no field names, so a mismatch yields wrong values rather than an error.
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_basicTypes:
                {
                    // A Parcel whose interface token differs from DESCRIPTOR is rejected before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    long _arg1;
                    _arg1 = data.readLong();
                    boolean _arg2;
                    // The boolean travels as an int: Proxy writes 1 or 0, and any nonzero value
                    // reads back as true.
                    _arg2 = (0 != data.readInt());
                    float _arg3;
                    _arg3 = data.readFloat();
                    double _arg4;
                    _arg4 = data.readDouble();
                    String _arg5;
                    _arg5 = data.readString();
                    this.basicTypes(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_printString:
                {
                    data.enforceInterface("com.taltetro.device.AidlDeviceServiceInterface");
                    String message;
                    message = data.readString();
                    this.printString(message);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_printBmp:
                {
                    data.enforceInterface("com.taltetro.device.AidlDeviceServiceInterface");
                    int alignStyle;
                    alignStyle = data.readInt();
                    String bmppath;
                    bmppath = data.readString();
                    this.printBmp(alignStyle, bmppath);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AidlDeviceServiceInterface
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }
            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor(){
                return DESCRIPTOR;
            }
            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException
            {
                // Both Parcels come from the shared pool and are recycled in finally, so they go
                // back even when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(anInt);
                    _data.writeLong(aLong);
                    _data.writeInt(((aBoolean) ? (1) : (0)));
                    _data.writeFloat(aFloat);
                    _data.writeDouble(aDouble);
                    _data.writeString(aString);
                    // Flag 0 makes this a two-way call that waits until onTransact has run and
                    // filled the reply.
                    mRemote.transact(Stub.TRANSACTION_basicTypes, _data, _reply, 0);
                    // Rethrows here an exception that the other side recorded in the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void printString(String message) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_printString, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void printBmp(int alignstyle, String bmppath) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {

                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(alignstyle);
                    _data.writeString(bmppath);
                    // Same order as the printBmp case in onTransact: the int alignment first, then
                    // the path string.
                    mRemote.transact(Stub.TRANSACTION_printBmp, _data, _reply, 0);
                    _reply.readException();

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
