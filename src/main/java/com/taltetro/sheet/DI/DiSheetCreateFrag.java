/*
 * Supplies the trade code "DI" and sheet type 25 to the inherited ImSheetCreateBaseFrag behaviour
 * through the setTransNo hook.
 */
package com.taltetro.sheet.DI;

import com.taltetro.sheet.IM.ImSheetCreateBaseFrag;

public class DiSheetCreateFrag extends ImSheetCreateBaseFrag {

    @Override
    public void setTransNo() {
        this.transNo = "DI";
        this.sheetType = 25;
    }
}
