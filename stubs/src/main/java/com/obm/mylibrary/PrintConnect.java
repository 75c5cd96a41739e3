// Stand-in for com.obm.mylibrary.PrintConnect: the OuBaMa built-in printer link; it accepts what it is sent.
package com.obm.mylibrary;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Bitmaps are dropped here, not printed as by the library.
 */
public class PrintConnect {
    private final ByteArrayOutputStream os = new ByteArrayOutputStream();

    public PrintConnect(Context context) {
    }

    public OutputStream getos() {
        return os;
    }

    public void send(String text) {
        byte[] bytes = text.getBytes(Charset.forName("GBK"));
        os.write(bytes, 0, bytes.length);
    }

    /**
     * Drops the bitmap here, where the library prints it.
     */
    public void send(Bitmap bitmap) {
    }

    public void sendCode128(String data, int width, int height) {
    }
}
