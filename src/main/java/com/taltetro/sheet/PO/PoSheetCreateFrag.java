package com.taltetro.sheet.PO;

import com.taltetro.sheet.PM.PmSheetCreateBaseFrag;

public class PoSheetCreateFrag extends PmSheetCreateBaseFrag {

    @Override
    public void setTransNo() {
        // 采购订单: "PO" with type 7, the same pair that PoSheetFrag sets.
        this.transNo = "PO";
        this.sheetType = 7;
    }
}
