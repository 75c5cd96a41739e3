// Stand-in for com.rt.printerlibrary.bean.BluetoothEdrConfigBean: the classic Bluetooth device an RT printer connects to.
package com.rt.printerlibrary.bean;

import android.bluetooth.BluetoothDevice;

public class BluetoothEdrConfigBean {
    private final BluetoothDevice device;

    public BluetoothEdrConfigBean(BluetoothDevice device) {
        this.device = device;
    }
}
