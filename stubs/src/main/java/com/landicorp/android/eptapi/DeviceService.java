// Stand-in for com.landicorp.android.eptapi.DeviceService: the Landi terminal service login; here it logs in at once.
package com.landicorp.android.eptapi;

import android.content.Context;

import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;

public class DeviceService {
    private static boolean loggedIn;

    /**
     * The context is ignored and nothing can fail here. The Landi library instead logs in to the
     * terminal's device service and may throw the declared errors.
     */
    public static synchronized void login(Context context) throws RequestException, ServiceOccupiedException, ReloginException, UnsupportMultiProcess {
        loggedIn = true;
    }

    public static synchronized void logout() {
        loggedIn = false;
    }
}
