// Stand-in for com.basewin.utils.GlobalTransData: the BaseWin transaction data holder.
package com.basewin.utils;

import android.content.Context;

public class GlobalTransData {
    private static GlobalTransData instance;

    public static synchronized GlobalTransData getInstance() {
        if (instance == null) {
            instance = new GlobalTransData();
        }
        return instance;
    }

    public void init(Context context) {
    }
}
