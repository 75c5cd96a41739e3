/*
 * Wraps InputMethodManager to open or close the soft keyboard for a given field.
 */
package com.taltetro.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows or hides the soft keyboard for an EditText.
 */
public class KeyBoardUtil {

    public static void showKeyBoard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus comes first because showSoftInput acts on the view that holds input focus.
        editText.requestFocus();
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyBoard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding works through the window token, so the keyboard closes for that window whichever
        // view in it has focus.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
