// Stand-in for com.rscja.deviceapi.Barcode1D: the rscja 1D scan head; it reads no code here.
package com.rscja.deviceapi;

import com.rscja.deviceapi.exception.ConfigurationException;

public class Barcode1D {
    private static Barcode1D instance;

    public static synchronized Barcode1D getInstance() throws ConfigurationException {
        if (instance == null) {
            instance = new Barcode1D();
        }
        return instance;
    }

    /** An empty string: nothing was read. */
    public String scan() {
        return "";
    }
}
