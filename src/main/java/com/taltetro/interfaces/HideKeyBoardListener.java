/*
 * A single callback with no arguments and no result; the implementer decides how the keyboard is
 * hidden.
 */
package com.taltetro.interfaces;

/**
 * Told by KeyBoardView when its hide key is pressed.
 */
public interface HideKeyBoardListener {
    void hideKeyBoard();
}
