// Stand-in for com.rt.printerlibrary.printer.RTPrinter: the RT (RPP320) label printer; it connects at once and appends what it is sent to the file named by system property rtprinter.out (default target/rt-label-printer.bin).
package com.rt.printerlibrary.printer;

import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.enumerate.ConnectStateEnum;

public class RTPrinter {
    private PrinterInterface printerInterface;
    private ConnectStateEnum connectState;

    public void setPrinterInterface(PrinterInterface printerInterface) {
        this.printerInterface = printerInterface;
    }

    public void connect(Object config) throws Exception {
        connectState = ConnectStateEnum.Connected;
    }

    /** Null until connect() has run. */
    public ConnectStateEnum getConnectState() {
        return connectState;
    }

    public void writeMsgAsync(byte[] data) {
        try (java.io.OutputStream out = new java.io.FileOutputStream(System.getProperty("rtprinter.out", "target/rt-label-printer.bin"), true)) {
            out.write(data);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }
}
