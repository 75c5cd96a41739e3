/*
 * Fixes the code and type used by the shared WM sheet-creation fragment by overriding setTransNo
 * with constants.
 */
package com.taltetro.sheet.RI;

import com.taltetro.sheet.WM.WmSheetCreateBaseFrag;

public class RiSheetCreateFrag extends WmSheetCreateBaseFrag {

    @Override
    public void setTransNo() {
        // 批发退货单: "RI" with type 6, the same pair that RiSheetFrag sets.
        this.transNo = "RI";
        this.sheetType = 6;
    }
}
