// Stand-in for woyou.aidlservice.jiuiv5.ICallback: Sunmi inner printer service AIDL (woyou) result callback, implemented directly by the app.
package woyou.aidlservice.jiuiv5;

import android.os.IInterface;
import android.os.RemoteException;

public interface ICallback extends IInterface {
    void onRunResult(boolean isSuccess, int code, String msg) throws RemoteException;
}
