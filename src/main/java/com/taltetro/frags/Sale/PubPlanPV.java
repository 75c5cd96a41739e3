/*
 * Applies member pricing to sale lines and takes it back. `exec` picks a base price for one line
 * and computes a member price from the member's `sale_way`: card discount, member price, or member
 * price times discount. It writes the result only when the result is positive and below the line's
 * current price. When it does, it sets `spec_flag` to "pv", and for fresh-code or special-price
 * lines it first saves the current price in `fresh_price`. `setResultToSaleFlow` rewrites the
 * line's price, money and discount amount. `returnSalePrice` walks every line in the shared
 * `SaleViewModel`, restores either the saved or the source price, and stores each line back.
 */
package com.taltetro.frags.Sale;

import android.text.TextUtils;

import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.SaleFlow;
import com.taltetro.db.DbLog;
import com.taltetro.util.ExtFunc;

public class PubPlanPV {
    /**
     * Changes `saleFlow` in place. It returns with no change when PV is off, when the sell way is
     * "C", when there is no current member, or when the member's `sale_way` is blank or not 0, 1
     * or 2.
     */
    public static void exec(SaleFlow saleFlow) {

        if (ProductFunction.isPv() == false) return;//先判断是否启用PV
        if (saleFlow.sell_way.equalsIgnoreCase("C")) return;//销售方式为C时跳过

        // 取得目前指定会员
        MemberInfo memberInfo = DbDao.getCurrentUseMember();
        if (memberInfo == null) return;
        String sale_way = "";
        if (!TextUtils.isEmpty(memberInfo.sale_way)) {
            sale_way = memberInfo.sale_way.trim();
        }
        if (TextUtils.isEmpty(sale_way)) {
            return;
        }

        if (sale_way.equalsIgnoreCase("0")) {//会员卡折
            // A null `enable_discount` counts as allowed; only a non-null value other than "1"
            // blocks the discount.
            if (saleFlow.enable_discount != null && saleFlow.enable_discount.equalsIgnoreCase("1") == false) {
                return;//如果商品不允许打折，直接退出，不用计算了
            }
            // On a special-price line the discount starts from the source price, not the special
            // price. For example, source 10, special 8 and discount 0.9 give 9.0, which is not
            // below 8, so the special price stays.
            double saleDiscountPrice = TextUtils.equals(saleFlow.spec_flag, "pc") ? saleFlow.source_price : saleFlow.sale_price;

            double new_price = saleDiscountPrice * memberInfo.discount;//折扣后的价格计算公式
            // Only a strictly lower, positive price is applied, so a discount of 1 or more leaves
            // the line untouched.
            if (new_price > 0 && new_price < saleFlow.sale_price) {
                // `fresh_price` keeps the price being replaced, so that `returnSalePrice` can put
                // it back.
                if (saleFlow.isFreshCodeFrag.equalsIgnoreCase("1") || TextUtils.equals(saleFlow.spec_flag, "pc")) {
                    saleFlow.fresh_price = saleFlow.sale_price;
                }
                saleFlow.spec_flag = "pv";
                setResultToSaleFlow(saleFlow, new_price);
            }

        } else if (sale_way.equalsIgnoreCase("1") || sale_way.equalsIgnoreCase("2")) {//会员价
            //据spec_flag，如果有特价，取原价作为基准价
            //按照优惠条目取对应的会员价
            double price = TextUtils.equals(saleFlow.spec_flag, "pc") ? saleFlow.source_price : saleFlow.sale_price;
            // `preferentialItem` chooses which member-price column to use. A column that is 0 or
            // less keeps the base price chosen above.
            if(memberInfo.preferentialItem.equals("vip_price")&&saleFlow.vip_price>0){
                price=saleFlow.vip_price;
            }else if(memberInfo.preferentialItem.equals("vip_price1")&&saleFlow.vip_price1>0){
                price=saleFlow.vip_price1;
            }else if(memberInfo.preferentialItem.equals("vip_price2")&&saleFlow.vip_price2>0){
                price=saleFlow.vip_price2;
            }
            // For example, a `vip_price` of 9 with a 0.9 discount gives 8.1.
            if(sale_way.equalsIgnoreCase("2")){//会员价+会员卡折
                price = price * memberInfo.discount;
            }
            if(price > 0&&price < saleFlow.sale_price) {
                if(saleFlow.isFreshCodeFrag.equalsIgnoreCase("1") || TextUtils.equals(saleFlow.spec_flag, "pc")) {//如果是生鲜码或特价则记录原价
                    saleFlow.fresh_price = saleFlow.sale_price;
                }
                saleFlow.spec_flag = "pv";
                setResultToSaleFlow(saleFlow, price);
            }
        }

    }

    //将新价格写入销售流水，并重算金额和优惠金额
    public static void setResultToSaleFlow(SaleFlow saleFlow,double new_price){
        // Callers reach this from `exec` with a member price and from `returnSalePrice` with a
        // restored price. It logs the line's old and new price.
        DbLog.writeLog("取会员价：",""
                ,"商品[" + saleFlow.item_name + "] " + saleFlow.sale_price + " ==> " + new_price);
        // The price keeps 4 decimals; the money derived from it keeps 2.
        saleFlow.sale_price = ExtFunc.round(new_price,4);
        if(ProductFunction.isShow3Price()){
            // When three prices are shown, the money uses `roundDown` instead of `round`.
            saleFlow.sale_money = ExtFunc.roundDown(saleFlow.sale_price * saleFlow.sale_qnty,2);
        }else{
            saleFlow.sale_money = ExtFunc.round(saleFlow.sale_price * saleFlow.sale_qnty,2);
        }
        // The discount amount is measured against `source_price` using the unrounded new price.
        // For example, source 10, new price 8.1 and quantity 3 give 5.7. Restoring the source
        // price gives 0.
        saleFlow.pref_amt = ExtFunc.round((saleFlow.source_price-new_price)*saleFlow.sale_qnty,2);
    }

    //恢复销售流水中商品的价格
    public static void returnSalePrice(){
        SaleFlow saleFlow =null;
        // The shared list is fetched again on each pass.
        for (int i = 0; i < SaleViewModel.shareInstance().getSaleFlows().size(); i++) {
            saleFlow=SaleViewModel.shareInstance().getSaleFlows().get(i);

            if (saleFlow.sell_way.equalsIgnoreCase("C")){
                continue;
            }
            // `exec` changes the flag of any line it reprices to "pv", so a line still marked "pc"
            // carries no member price and is skipped.
            if (TextUtils.equals(saleFlow.spec_flag, "pc")){
                continue;
            }
            // A fresh-code line goes back to having no flag, and any other line goes back to the
            // special-price flag "pc", each at its saved price.
            if (saleFlow.fresh_price > 0) {
                if (saleFlow.isFreshCodeFrag.equalsIgnoreCase("1")) {//如果是生鲜码定价的商品
                    saleFlow.spec_flag = "";
                } else {
                    saleFlow.spec_flag = "pc";//记录是特价
                }
                setResultToSaleFlow(saleFlow,saleFlow.fresh_price);
            }else{//否则把特价标识修改为空，价格修改为原价
                saleFlow.spec_flag = "";
                // With no saved price, the line returns to its source price.
                setResultToSaleFlow(saleFlow,saleFlow.source_price);
            }
            //更新销售流水
            SaleViewModel.shareInstance().updateSaleFlow(saleFlow);
        }
    }

}
