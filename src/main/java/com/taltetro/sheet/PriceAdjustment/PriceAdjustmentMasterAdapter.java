/*
 * Passes the context and the master list unchanged to the base adapter, which does all the row
 * binding, and adds no behaviour of its own.
 */
package com.taltetro.sheet.PriceAdjustment;

import android.content.Context;

import com.taltetro.sheet.BasePriceAdjustment.BasePriceAdjustmentMasterAdapter;
import com.taltetro.sheet.bean.PriceAdjustmentMasterModel;

import java.util.ArrayList;

/**
 * 调价单列表：与基本调价单列表同一行样式，直接用BasePriceAdjustmentMasterAdapter。
 */
public class PriceAdjustmentMasterAdapter extends BasePriceAdjustmentMasterAdapter {

    public PriceAdjustmentMasterAdapter(Context ctx, ArrayList<PriceAdjustmentMasterModel> list) {
        super(ctx, list);
    }
}
