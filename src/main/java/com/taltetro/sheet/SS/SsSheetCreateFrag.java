/*
 * Fixes the code and type used by the shared WM sheet-creation fragment by overriding setTransNo
 * with constants.
 */
package com.taltetro.sheet.SS;

import com.taltetro.sheet.WM.WmSheetCreateBaseFrag;

public class SsSheetCreateFrag extends WmSheetCreateBaseFrag {

    @Override
    public void setTransNo() {
        // 批发订单: "SS" with type 4, the same pair that SsSheetFrag sets.
        this.transNo = "SS";
        this.sheetType = 4;
    }
}
