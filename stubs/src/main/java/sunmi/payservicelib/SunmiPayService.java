// Stand-in for sunmi.payservicelib.SunmiPayService: the Sunmi pay service binder; no pay service exists here, so it never connects.
package sunmi.payservicelib;

import android.content.Context;

import com.sunmi.payservice.hardware.aidl.HardwareOpt;

public class SunmiPayService {
    private static SunmiPayService instance;

    /** Null while not connected, which is always here. */
    public HardwareOpt mHardwareOpt;

    public static synchronized SunmiPayService getInstance() {
        if (instance == null) {
            instance = new SunmiPayService();
        }
        return instance;
    }

    /** There is no pay service to bind, so neither callback is called. */
    public void connectPayService(Context context, ConnCallback callback) {
    }

    public void unbindPayService(Context context) {
        mHardwareOpt = null;
    }

    public interface ConnCallback {
        void onServiceConnected();

        void onServiceDisconnected();
    }
}
