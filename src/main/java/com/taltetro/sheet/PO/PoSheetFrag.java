package com.taltetro.sheet.PO;

import com.taltetro.sheet.PM.PmSheetBaseFrag;

public class PoSheetFrag extends PmSheetBaseFrag {

    @Override
    public void setTransNo() {
        // 采购订单: "PO" with type 7, the same pair that PoSheetCreateFrag sets.
        this.transNo = "PO";
        this.sheetType = 7;
    }
}
