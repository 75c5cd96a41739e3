/*
 * Fixes the code and type used by the shared IM sheet-creation fragment by overriding setTransNo
 * with constants.
 */
package com.taltetro.sheet.MO;

import com.taltetro.sheet.IM.ImSheetCreateBaseFrag;

public class MoSheetCreateFrag extends ImSheetCreateBaseFrag {

    @Override
    public void setTransNo() {
        // 配送出库: "MO" with type 3, the same pair that MoSheetFrag sets.
        this.transNo = "MO";
        this.sheetType = 3;
    }
}
