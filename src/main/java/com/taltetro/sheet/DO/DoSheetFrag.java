/*
 * Sets trade code "DO" and sheet type 26, which makes ImSheetBaseFrag title the list 调拨出库 and open
 * DoSheetCreateFrag.
 */
package com.taltetro.sheet.DO;

import com.taltetro.sheet.IM.ImSheetBaseFrag;

public class DoSheetFrag extends ImSheetBaseFrag {

    @Override
    public void setTransNo() {
        this.transNo = "DO";
        this.sheetType = 26;
    }
}
