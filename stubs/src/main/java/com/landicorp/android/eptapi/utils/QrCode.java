// Stand-in for com.landicorp.android.eptapi.utils.QrCode: a QR code to print on the Landi printer.
package com.landicorp.android.eptapi.utils;

public class QrCode {
    private final String content;
    private final int eccLevel;

    public QrCode(String content, int eccLevel) {
        this.content = content;
        this.eccLevel = eccLevel;
    }
}
