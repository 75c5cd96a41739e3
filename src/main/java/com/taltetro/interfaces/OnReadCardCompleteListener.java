/*
 * Success and failure share one callback, so result must be read together with code.
 */
package com.taltetro.interfaces;

/**
 * Told when a card read ends: the card data or a message, and the reader's result code.
 */
public interface OnReadCardCompleteListener {
    void onReadCardComplete(String result, int code);
}
