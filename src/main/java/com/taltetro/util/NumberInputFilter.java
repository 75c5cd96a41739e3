/*
 * Checks each edit against a decimal pattern built once from the allowed number of decimal places.
 */
package com.taltetro.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets an EditText hold only an unsigned decimal number with at most two decimal places
 * (amounts). An edit that would break this is refused as a whole.
 */
public class NumberInputFilter implements InputFilter {

    private final Pattern pattern;

    public NumberInputFilter() {
        this(2);
    }

    protected NumberInputFilter(int decimalDigits) {
        // With 2 places, "", "12", ".5" and "3." match, while "1.234" and "-1" do not.
        pattern = Pattern.compile("^\\d*(\\.\\d{0," + decimalDigits + "})?$");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would be after the edit (kept prefix, inserted range, kept
        // suffix); returning null keeps the edit and "" drops it.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return pattern.matcher(result).matches() ? null : "";
    }
}
