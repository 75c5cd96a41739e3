/*
 * A single callback receiving the keyboard's current text, returning nothing.
 */
package com.taltetro.interfaces;

/**
 * Told by KeyBoardView when its OK key is pressed, with the text typed so far.
 */
public interface OnOkClickListener {
    void onOkClick(String text);
}
