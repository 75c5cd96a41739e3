/*
 * Points the shared sheet list screen at the RO transaction code and sheet type 13.
 */
package com.taltetro.sheet.RO;

import com.taltetro.sheet.PM.PmSheetBaseFrag;

public class ROSheetFrag extends PmSheetBaseFrag {

    @Override
    public void setTransNo() {
        this.transNo = "RO";
        this.sheetType = 13;
    }

}
