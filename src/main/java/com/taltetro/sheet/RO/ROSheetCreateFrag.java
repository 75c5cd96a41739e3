/*
 * Gives the shared sheet-creation screen the RO transaction code and sheet type 13.
 */
package com.taltetro.sheet.RO;

import com.taltetro.sheet.PM.PmSheetCreateBaseFrag;

public class ROSheetCreateFrag extends PmSheetCreateBaseFrag {

    @Override
    public void setTransNo() {
        this.transNo = "RO";
        this.sheetType = 13;
    }
}
