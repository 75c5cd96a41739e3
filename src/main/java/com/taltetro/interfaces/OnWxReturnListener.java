/*
 * A single callback for both outcomes; message is meant for display whether success is true or
 * false.
 */
package com.taltetro.interfaces;

/**
 * Told when a WeChat refund ends: whether it succeeded, and the message to show.
 */
public interface OnWxReturnListener {
    void onReturnComplete(boolean success, String message);
}
