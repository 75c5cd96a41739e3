/*
 * Fixes the code and type used by the shared PM sheet fragment by overriding setTransNo with
 * constants.
 */
package com.taltetro.sheet.YH;

import com.taltetro.sheet.PM.PmSheetBaseFrag;

public class YhSheetFrag extends PmSheetBaseFrag {

    @Override
    public void setTransNo() {
        // 要货单: "YH" with type 1, the same pair that YhSheetCreateFrag sets.
        this.transNo = "YH";
        this.sheetType = 1;
    }
}
