// Stand-in for com.obm.mylibrary.PrintUnits: print settings for the OuBaMa printer.
package com.obm.mylibrary;

import java.io.OutputStream;

public class PrintUnits {
    public static void setSpeed(OutputStream os, int speed) {
    }

    public static void setConcentration(OutputStream os, int concentration) {
    }
}
