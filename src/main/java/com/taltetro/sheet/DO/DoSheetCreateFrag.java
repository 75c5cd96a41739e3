/*
 * Supplies the trade code "DO" and sheet type 26 to the inherited ImSheetCreateBaseFrag behaviour
 * through the setTransNo hook.
 */
package com.taltetro.sheet.DO;

import com.taltetro.sheet.IM.ImSheetCreateBaseFrag;

public class DoSheetCreateFrag extends ImSheetCreateBaseFrag{

    @Override
    public void setTransNo() {
        this.transNo = "DO";
        this.sheetType = 26;
    }
}
