/*
 * Callback with two price paths that each take a double, plus cancellation.
 */
package com.taltetro.interfaces;

public interface OnUpdatePriceListener {
    void onUpdatePrice(double newPrice);

    void onUpdateLate(double newPrice);

    void onCancel();
}
