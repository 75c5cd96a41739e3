/*
 * Callback reporting that sheet goods were either modified or deleted.
 */
package com.taltetro.interfaces;

public interface OnWmSheetGoodsModifyListener {


    void OnSheetGoodsModifed();

    void OnSheetGoodsDelete();
}
