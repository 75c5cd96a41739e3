/*
 * Static helpers for logging and hex formatting. bundle2String lists a Bundle's entries as
 * "key:value" lines and writes byte arrays as upper-case hex through bytes2HexStr. The remaining
 * helpers check hex strings, format with an English locale and turn null into an empty string. The
 * private constructor throws, so the class is never instantiated.
 */
package com.taltetro.util;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;


public final class Utility {

    private Utility() {
        throw new AssertionError("Create instance of Utility is forbidden.");
    }

    public static String bundle2String(Bundle bundle) {
        return bundle2String(bundle, 1);
    }

    /**
     * order 1 sorts keys ascending and 2 descending; any other value keeps the key set's own
     * order.
     */
    public static String bundle2String(Bundle bundle, int order) {
        if (bundle == null || bundle.keySet().isEmpty()) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        List<String> keySets = new ArrayList<>(bundle.keySet());
        /***** start sorting(Desc or Asc) *****/
        if (order == 1) {
            Collections.sort(keySets, String::compareTo);
        } else if (order == 2) {
            Collections.sort(keySets, Collections.reverseOrder());
        }
        /***** end sorting(Desc or Asc)*****/
        for (String key : keySets) {
            result.append(key).append(":");
            Object value = bundle.get(key);
            if (value instanceof byte[]) {
                result.append(bytes2HexStr((byte[]) value)); //byte[] to hex string
            } else {
                result.append(value);
            }
            result.append("\n");
        }
        // Removes the last newline. Example: a=1 and b=byte[]{0x1F} give "a:1\nb:1F".
        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

    public static String formatStr(String str, Object... objects) {
        // Locale.ENGLISH keeps digits and decimal separators the same whatever the device locale
        // is.
        return String.format(Locale.ENGLISH, str, objects);
    }

    public static boolean checkHexValue(String value) {
        // The whole string must be hex, and + rejects an empty string.
        return Pattern.matches("[0-9a-fA-F]+", value);
    }

    public static String bytes2HexStr(byte... bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        } else {
            return bytes2HexStr(bytes, 0, bytes.length);
        }
    }

    public static String bytes2HexStr(byte[] bytes, int start, int count) {
        int end = start + count;
        // Out-of-range arguments return an empty string instead of throwing.
        if (bytes == null || bytes.length == 0 || start < 0 || count < 0 || end > bytes.length) {
            return "";
        }
        byte[] result = new byte[count * 2];
        int j = 0;
        // byte[]循环写入result字节数组
        for (int i = start; i < end; i++) {

            // Masking after the shift drops the sign bits. Example: 0xAB, which is -85 as a byte,
            // gives high 10 and low 11, written as "AB".
            int high = (bytes[i] >> 4) & 0x0f; //取出bytes[i]高4位的值
            int low = bytes[i] & 0x0f;         //取出bytes[i]低4位的值

            if (high > 9) { //一个字节由两个十六进制字符表示
                // 0x41 is 'A', so 10 to 15 become 'A' to 'F'; 0x30 is '0', so 0 to 9 become '0' to
                // '9'.
                high += 0x41 - 10; //高4位大于9, 代表十六进制中的字母(大写)
            } else {
                high += 0x30;
            }
            result[j++] = (byte) high;

            if (low > 9) {
                low += 0x41 - 10; //低4位大于9，代表十六进制中的字母(大写)
            } else {
                low += 0x30;
            }
            result[j++] = (byte) low;
        }
        // Every byte is an ASCII digit or upper-case letter, so each decodes to one char.
        return new String(result);
    }

    public static String null2String(String str) {
        return str == null ? "" : str;
    }
}
