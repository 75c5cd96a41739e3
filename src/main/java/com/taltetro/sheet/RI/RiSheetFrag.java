/*
 * Fixes the code and type used by the shared WM sheet fragment by overriding setTransNo with
 * constants.
 */
package com.taltetro.sheet.RI;

import com.taltetro.sheet.WM.WmSheetBaseFrag;

public class RiSheetFrag extends WmSheetBaseFrag {

    @Override
    public void setTransNo() {
        // 批发退货单: "RI" with type 6, the same pair that RiSheetCreateFrag sets.
        this.transNo = "RI";
        this.sheetType = 6;
    }
}
