/*
 * Fixes the code and type used by the shared IM sheet-creation fragment by overriding setTransNo
 * with constants.
 */
package com.taltetro.sheet.MI;

import com.taltetro.sheet.IM.ImSheetCreateBaseFrag;

public class MiSheetCreateFrag extends ImSheetCreateBaseFrag {

    @Override
    public void setTransNo() {
        // 配送入库: "MI" with type 2, the same pair that MiSheetFrag sets.
        this.transNo = "MI";
        this.sheetType = 2;
    }
}
