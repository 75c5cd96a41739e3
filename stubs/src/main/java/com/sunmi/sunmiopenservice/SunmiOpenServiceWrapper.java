// Stand-in for com.sunmi.sunmiopenservice.SunmiOpenServiceWrapper: the Sunmi open service; no Sunmi device here, so the device info is empty.
package com.sunmi.sunmiopenservice;

import android.app.Application;

public class SunmiOpenServiceWrapper {
    private static SunmiOpenServiceWrapper instance;

    public static synchronized SunmiOpenServiceWrapper getInstance() {
        if (instance == null) {
            instance = new SunmiOpenServiceWrapper();
        }
        return instance;
    }

    public void onCreate(Application application) {
    }

    public String getDeviceInfo() {
        return "";
    }
}
