// Stand-in for com.pos.sdk.utils.PosByteArray: a byte buffer filled in by the BaseWin (pos.sdk) reader.
package com.pos.sdk.utils;

public class PosByteArray {
    public byte[] buffer;
    public int len;
}
