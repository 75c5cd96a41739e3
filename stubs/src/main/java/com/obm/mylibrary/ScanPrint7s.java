// Stand-in for com.obm.mylibrary.ScanPrint7s: the OuBaMa scan/print module start-up.
package com.obm.mylibrary;

import android.content.Context;

public class ScanPrint7s {
    public static void init(Context context) {
    }
}
