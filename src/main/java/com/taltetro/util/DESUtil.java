/*
 * Encrypts text with DES, then writes the cipher bytes as upper-case hex. The hex output uses only
 * 0-9 and A-F.
 */
package com.taltetro.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加密工具类: the simple encryption of the WeChat shop requests (DES/ECB/PKCS5Padding with the
 * shared key below, UTF-8 text in, upper-case hex out, so the result can go into a URL as it is).
 */
public class DESUtil {
    /**
     * PKCS5 padding fills to whole 8-byte blocks, with a full extra block when the input is
     * already a multiple of 8. Example: 5 UTF-8 bytes give 16 hex characters, and 8 bytes give 32.
     */
    private static final String ALGORITHM = "DES/ECB/PKCS5Padding";
    private static final String KEY = "wxshop01";

    /**
     * Returns "" when encryption fails.
     */
    public static String simEncrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DES"));
            // A null content throws here and is caught below, so it also returns "".
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(encrypted.length * 2);
            for (byte b : encrypted) {
                // Two hex digits per byte, leading zero kept, so the output is twice the cipher
                // length.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
