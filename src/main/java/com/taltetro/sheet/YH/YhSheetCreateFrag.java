/*
 * Fixes the code and type used by the shared PM sheet-creation fragment by overriding setTransNo
 * with constants.
 */
package com.taltetro.sheet.YH;

import com.taltetro.sheet.PM.PmSheetCreateBaseFrag;

public class YhSheetCreateFrag extends PmSheetCreateBaseFrag {

    @Override
    public void setTransNo() {
        // 要货单: "YH" with type 1, the same pair that YhSheetFrag sets.
        this.transNo = "YH";
        this.sheetType = 1;
    }
}
