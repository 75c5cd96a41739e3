// Stand-in for com.rscja.deviceapi.Barcode2D: the rscja 2D scan head; it opens and reads no code here.
package com.rscja.deviceapi;

import android.content.Context;

import com.rscja.deviceapi.exception.ConfigurationException;

public class Barcode2D {
    private static Barcode2D instance;

    public static synchronized Barcode2D getInstance() throws ConfigurationException {
        if (instance == null) {
            instance = new Barcode2D();
        }
        return instance;
    }

    public boolean open(Context context) {
        return true;
    }

    /** An empty string: nothing was read. */
    public String scan() {
        return "";
    }

    public void stopScan() {
    }

    public void close() {
    }
}
