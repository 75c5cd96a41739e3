/*
 * A single callback for both outcomes; data holds the id when success is true, otherwise the
 * message.
 */
package com.taltetro.interfaces;

/**
 * Told when an entered salesman (or operator) has been checked: whether it passed, and the id or the message.
 */
public interface OnSaleManCheckListener {
    void OnSaleManCheck(boolean success, String data);
}
