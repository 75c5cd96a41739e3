/*
 * Fixes the code and type used by the shared WM sheet-creation fragment by overriding setTransNo
 * with constants.
 */
package com.taltetro.sheet.SO;

import com.taltetro.sheet.WM.WmSheetCreateBaseFrag;

public class SoSheetCreateFrag extends WmSheetCreateBaseFrag {

    @Override
    public void setTransNo() {
        // 批发销售单: "SO" with type 5, the same pair that SoSheetFrag sets.
        this.transNo = "SO";
        this.sheetType = 5;
    }
}
