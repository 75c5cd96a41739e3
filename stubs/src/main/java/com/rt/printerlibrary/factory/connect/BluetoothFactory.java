// Stand-in for com.rt.printerlibrary.factory.connect.BluetoothFactory: makes the RT printer's Bluetooth channel.
package com.rt.printerlibrary.factory.connect;

import com.rt.printerlibrary.connect.PrinterInterface;

public class BluetoothFactory {
    public PrinterInterface create() {
        return new PrinterInterface();
    }
}
