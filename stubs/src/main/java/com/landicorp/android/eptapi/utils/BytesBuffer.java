// Stand-in for com.landicorp.android.eptapi.utils.BytesBuffer: a byte holder the Landi API reads into.
package com.landicorp.android.eptapi.utils;

public class BytesBuffer {
    private byte[] data = new byte[0];

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
