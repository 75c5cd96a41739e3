/*
 * A single callback, invoked once per chosen item, carrying a SheetGoodItemInfo and returning
 * nothing.
 */
package com.taltetro.interfaces;

import com.taltetro.data.SheetGoodItemInfo;

/**
 * Callback that hands one item chosen on the add-goods page to the sheet that opened it.
 */
public interface OnSheetAddGoodsListener {
    void onAddGoods(SheetGoodItemInfo info);
}
