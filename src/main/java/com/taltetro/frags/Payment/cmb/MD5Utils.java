/*
 * Hashes a string to 32 lower-case hex MD5 digits in one static call; any exception, including one
 * from a null content, is printed and turns into an empty result.
 */
package com.taltetro.frags.Payment.cmb;

import java.security.MessageDigest;

public class MD5Utils {

    /**
     * MD5 of the UTF-8 bytes of content as 32 lower-case hex digits; "" if the digest fails.
     */
    public static String getMD5Content(String content) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(content.getBytes("utf-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns each byte into 0 to 255, so -1 prints as "ff". %02x pads a value
                // such as 10 to "0a", giving exactly two digits for each of the 16 digest bytes.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
