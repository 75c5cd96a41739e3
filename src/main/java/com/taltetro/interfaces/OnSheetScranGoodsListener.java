/*
 * Callback delivering a SheetGoodItemInfo result plus a boxed Boolean flag, which may be null.
 */
package com.taltetro.interfaces;

import com.taltetro.data.SheetGoodItemInfo;

public interface OnSheetScranGoodsListener {

    void onSuccese(SheetGoodItemInfo result, Boolean isWeigth);
}
