/*
 * Fixes the code and type used by the shared PM sheet fragment by overriding setTransNo with
 * constants.
 */
package com.taltetro.sheet.PI;

import com.taltetro.sheet.PM.PmSheetBaseFrag;

public class PiSheetFrag extends PmSheetBaseFrag {

    @Override
    public void setTransNo() {
        // 采购入库单: "PI" with type 8, the same pair that PiSheetCreateFrag sets.
        this.transNo = "PI";
        this.sheetType = 8;
    }
}
