/*
 * Fixes the code and type used by the shared WM sheet fragment by overriding setTransNo with
 * constants.
 */
package com.taltetro.sheet.SO;

import com.taltetro.sheet.WM.WmSheetBaseFrag;

public class SoSheetFrag extends WmSheetBaseFrag {

    @Override
    public void setTransNo() {
        // 批发销售单: "SO" with type 5, the same pair that SoSheetCreateFrag sets.
        this.transNo = "SO";
        this.sheetType = 5;
    }
}
