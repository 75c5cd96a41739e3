/*
 * Offers a format check for mobile numbers and a split on a literal separator that keeps empty
 * parts.
 */
package com.taltetro.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String checks and splitting.
 */
public class StringUtils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 手机号码: 11 digits starting with 13 to 19.
     */
    public static boolean isPhoneNumber(String phone) {
        // Surrounding whitespace is trimmed before matching, so " 13812345678 " passes, and null
        // gives false instead of throwing.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * The parts of text between the separator (a plain string, not a pattern). An empty separator
     * gives every character as its own entry, e.g. ("", "105") -> ["1", "0", "5"].
     */
    public static List<String> stringToList(String separator, String text) {
        if (separator.isEmpty()) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < text.length(); i++) {
                list.add(String.valueOf(text.charAt(i)));
            }
            return list;
        }
        // Quoting makes characters such as "." or "|" literal, and limit -1 keeps trailing empty
        // parts, so (",", "a,,b,") gives ["a", "", "b", ""]. A new ArrayList is returned, so
        // callers may add or remove entries.
        return new ArrayList<>(Arrays.asList(text.split(Pattern.quote(separator), -1)));
    }
}
