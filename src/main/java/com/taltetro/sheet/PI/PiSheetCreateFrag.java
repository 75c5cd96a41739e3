/*
 * Fixes the code and type used by the shared PM sheet-creation fragment by overriding setTransNo
 * with constants.
 */
package com.taltetro.sheet.PI;

import com.taltetro.sheet.PM.PmSheetCreateBaseFrag;

public class PiSheetCreateFrag extends PmSheetCreateBaseFrag {

    @Override
    public void setTransNo() {
        // 采购入库单: "PI" with type 8, the same pair that PiSheetFrag sets.
        this.transNo = "PI";
        this.sheetType = 8;
    }
}
