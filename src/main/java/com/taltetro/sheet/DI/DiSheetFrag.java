/*
 * Sets trade code "DI" and sheet type 25, which makes ImSheetBaseFrag title the list 调拨入库 and open
 * DiSheetCreateFrag.
 */
package com.taltetro.sheet.DI;

import com.taltetro.sheet.IM.ImSheetBaseFrag;

public class DiSheetFrag extends ImSheetBaseFrag {

    @Override
    public void setTransNo() {
        this.transNo = "DI";
        this.sheetType = 25;
    }
}
