/*
 * Wraps android.util.Base64 so the app encodes without line breaks and decodes with the default
 * flags; decode(encode(b)) gives b back.
 */
package com.taltetro.util;

import android.util.Base64;

/**
 * Standard Base64 (RFC 4648 alphabet with padding) on one line, without line breaks.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Line breaks in the input are ignored; bad Base64 throws IllegalArgumentException.
     */
    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
