/*
 * Gives Gson the full generic type for decoding a JSON array into an ArrayList of
 * DistributionOfGoods.
 */
package com.taltetro.sheet.distributionPool;

import com.google.gson.reflect.TypeToken;
import com.taltetro.sheet.bean.DistributionOfGoods;

import java.util.ArrayList;

class DistributionOfGoodsListType extends TypeToken<ArrayList<DistributionOfGoods>> {
}
