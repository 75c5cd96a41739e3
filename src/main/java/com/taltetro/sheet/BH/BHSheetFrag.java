/*
 * Gives the inherited sheet-query screen transaction code "BH" and sheet type 17.
 */
package com.taltetro.sheet.BH;

import com.taltetro.sheet.PM.PmSheetBaseFrag;

/*
 * 仓库报货单据的查询类
 */
public class BHSheetFrag extends PmSheetBaseFrag {
    @Override
    public void setTransNo() {
        transNo = "BH";
        sheetType = 17;
    }
}
