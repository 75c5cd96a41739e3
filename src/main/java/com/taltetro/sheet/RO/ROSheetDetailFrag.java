/*
 * Reuses the shared PM sheet detail fragment, overriding only its transaction code and sheet type.
 */
package com.taltetro.sheet.RO;

import com.taltetro.sheet.PM.PmSheetDetailBaseFrag;

public class ROSheetDetailFrag extends PmSheetDetailBaseFrag {

    @Override
    public void setTransNo() {
        this.transNo = "RO";
        this.sheetType = 13;
    }

}
