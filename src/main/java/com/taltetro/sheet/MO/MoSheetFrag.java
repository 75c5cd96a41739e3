/*
 * Fixes the code and type used by the shared IM sheet fragment by overriding setTransNo with
 * constants.
 */
package com.taltetro.sheet.MO;

import com.taltetro.sheet.IM.ImSheetBaseFrag;

public class MoSheetFrag extends ImSheetBaseFrag {

    @Override
    public void setTransNo() {
        // 配送出库: "MO" with type 3, the same pair that MoSheetCreateFrag sets.
        this.transNo = "MO";
        this.sheetType = 3;
    }
}
