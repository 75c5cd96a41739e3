/*
 * Callback reporting either a change to sheet goods or a return from editing.
 */
package com.taltetro.interfaces;

public interface OnSheetGoodsModifyListener {
    void OnSheetGoodsModifed();

    void OnSheetGoodsBack();
}
