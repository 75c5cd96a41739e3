// Stand-in for woyou.aidlservice.jiuiv5.IWoyouService: Sunmi inner printer service AIDL (woyou).
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWoyouService extends IInterface {
    void printerInit(ICallback callback) throws RemoteException;
    void sendRAWData(byte[] data, ICallback callback) throws RemoteException;
    void printBarCode(String data, int symbology, int height, int width, int textPosition, ICallback callback) throws RemoteException;
    void printText(String text, ICallback callback) throws RemoteException;
    void cutPaper(ICallback callback) throws RemoteException;
    void openDrawer(ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {
        private static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service lives in this process or nowhere: the local object, else null. */
        public static IWoyouService asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, unlike AIDL-generated stubs, which
            // wrap such a binder in a proxy that makes remote calls.
            return local instanceof IWoyouService ? (IWoyouService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
