/*
 * Single-method callback fired when a sheet menu search is requested.
 */
package com.taltetro.interfaces;

public interface OnSheetMenuSearchListener {

    void onSearch();
}
