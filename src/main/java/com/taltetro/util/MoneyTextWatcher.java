/*
 * Rewrites the field's text after each edit, and only when a fix changes it.
 */
package com.taltetro.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText in money form while typing: at most two decimal places, "0" put before a
 * leading ".", and no leading zeros before other digits ("05" becomes "5").
 */
public class MoneyTextWatcher implements TextWatcher {

    private final EditText editText;

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String fixed = text;
        int dot = fixed.indexOf('.');
        // "12.345" has 6 - 2 - 1 = 3 decimals, so it is cut to dot + 3 characters: "12.34".
        if (dot >= 0 && fixed.length() - dot - 1 > 2) {
            fixed = fixed.substring(0, dot + 3);
        }
        if (fixed.startsWith(".")) {
            fixed = "0" + fixed;
        }
        // Stops at a lone "0" and at "0.", so "007" becomes "7" while "0.5" stays.
        while (fixed.length() > 1 && fixed.charAt(0) == '0' && fixed.charAt(1) != '.') {
            fixed = fixed.substring(1);
        }
        // setText fires this watcher again; the second pass finds nothing to fix and stops here,
        // which prevents a loop.
        if (!fixed.equals(text)) {
            editText.setText(fixed);
            editText.setSelection(fixed.length());
        }
    }
}
