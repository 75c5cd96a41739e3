// Stand-in for com.rt.printerlibrary.connect.PrinterInterface: the RT printer's connection channel.
package com.rt.printerlibrary.connect;

public class PrinterInterface {
    private Object configObject;

    public void setConfigObject(Object configObject) {
        this.configObject = configObject;
    }
}
