/*
 * Fixes the code and type used by the shared IM sheet fragment by overriding setTransNo with
 * constants.
 */
package com.taltetro.sheet.MI;

import com.taltetro.sheet.IM.ImSheetBaseFrag;

public class MiSheetFrag extends ImSheetBaseFrag {

    @Override
    public void setTransNo() {
        // 配送入库: "MI" with type 2, the same pair that MiSheetCreateFrag sets.
        this.transNo = "MI";
        this.sheetType = 2;
    }
}
