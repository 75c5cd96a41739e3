// Stand-in for com.snbc.sdk.connect.connectImpl.BluetoothConnect: the SNBC printer's Bluetooth link; it connects at once and takes what it is sent.
package com.snbc.sdk.connect.connectImpl;

import android.bluetooth.BluetoothAdapter;

import java.io.IOException;

public class BluetoothConnect {
    private final String address;
    private String charsetName;

    public BluetoothConnect(BluetoothAdapter adapter, String address) {
        this.address = address;
    }

    public void DecodeType(String charsetName) {
        this.charsetName = charsetName;
    }

    public void connect() throws IOException {
    }

    public void disconnect() throws IOException {
    }
}
