/*
 * Supplies the trade code "DA" and sheet type 23 to the inherited PmSheetCreateBaseFrag behaviour
 * through the setTransNo hook.
 */
package com.taltetro.sheet.DB;

import com.taltetro.sheet.PM.PmSheetCreateBaseFrag;

public class DbSheetCreateFrag extends PmSheetCreateBaseFrag{

    @Override
    public void setTransNo() {
        this.transNo = "DA";
        this.sheetType = 23;
    }
}
