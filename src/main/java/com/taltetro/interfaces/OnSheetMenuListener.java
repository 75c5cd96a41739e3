/*
 * Each menu entry has its own no-argument method, so a new entry needs a new method here.
 */
package com.taltetro.interfaces;

/**
 * Told by SheetMenuPopWindow which of its entries was chosen.
 */
public interface OnSheetMenuListener {
    void onRefresh();

    void onPrint();
}
