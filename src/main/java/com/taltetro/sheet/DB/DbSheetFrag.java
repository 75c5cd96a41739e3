/*
 * Supplies the trade code "DA" and sheet type 23 to the inherited PmSheetBaseFrag behaviour
 * through the setTransNo hook.
 */
package com.taltetro.sheet.DB;

import com.taltetro.sheet.PM.PmSheetBaseFrag;

public class DbSheetFrag extends PmSheetBaseFrag {

    @Override
    public void setTransNo() {
        this.transNo = "DA";
        this.sheetType = 23;
    }
}
