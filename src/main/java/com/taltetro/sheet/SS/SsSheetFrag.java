/*
 * Fixes the code and type used by the shared WM sheet fragment by overriding setTransNo with
 * constants.
 */
package com.taltetro.sheet.SS;

import com.taltetro.sheet.WM.WmSheetBaseFrag;

public class SsSheetFrag extends WmSheetBaseFrag {

    @Override
    public void setTransNo() {
        // 批发订单: "SS" with type 4, the same pair that SsSheetCreateFrag sets.
        this.transNo = "SS";
        this.sheetType = 4;
    }
}
