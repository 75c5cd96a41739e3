/*
 * Suppliers and customers share the SupcustInfo type, so one listener serves both kinds of
 * selection.
 */
package com.taltetro.interfaces;

import com.taltetro.data.SupcustInfo;

/**
 * Callback that hands one selected supplier or customer to the implementing class.
 */
public interface OnSupcustSelectListener {
    void OnSupcustSelect(SupcustInfo supcustInfo);
}
