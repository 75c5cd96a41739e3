/*
 * Gives the inherited sheet-creation screen transaction code "BH" and sheet type 17.
 */
package com.taltetro.sheet.BH;

import com.taltetro.sheet.PM.PmSheetCreateBaseFrag;

/*
 * 仓库报货单据的新增类
 */
public class BHSheetCreateFrag extends PmSheetCreateBaseFrag {

    @Override
    public void setTransNo() {
        transNo = "BH";
        sheetType = 17;
    }
}
