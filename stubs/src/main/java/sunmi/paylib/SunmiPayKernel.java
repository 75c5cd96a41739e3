// Stand-in for sunmi.paylib.SunmiPayKernel: the Sunmi pay SDK entry; no pay service exists here, so it never connects.
package sunmi.paylib;

import android.content.Context;

import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;

public class SunmiPayKernel {
    private static SunmiPayKernel instance;

    /** Null while not connected, which is always here. */
    public ReadCardOptV2 mReadCardOptV2;

    public static synchronized SunmiPayKernel getInstance() {
        if (instance == null) {
            instance = new SunmiPayKernel();
        }
        return instance;
    }

    /** There is no pay service to bind, so neither callback is called. */
    public void initPaySDK(Context context, ConnectCallback callback) {
    }

    public interface ConnectCallback {
        void onConnectPaySDK();

        void onDisconnectPaySDK();
    }
}
