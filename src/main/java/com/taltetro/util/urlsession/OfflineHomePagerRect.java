/*
 * Builds the list of home-page function entries offered in offline mode. getOfflineFunctionItems
 * creates sixteen fixed FunctionItem entries in a set order. It keeps each one only if
 * checkIfFunctionValid_Offline accepts its itemName. That check maps each name to a
 * ProductFunction flag read at call time, and accepts the three query entries and the online-login
 * entry unconditionally. A fresh list is built on every call, so flag changes take effect the next
 * time it is called.
 */
package com.taltetro.util.urlsession;

import com.taltetro.commom.ProductFunction;
import com.taltetro.data.FunctionItem;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;

public class OfflineHomePagerRect {
    /**
     * The add order below is the order of the result. Entries that fail the check are skipped
     * rather than replaced, so later entries move up.
     */
    public ArrayList<FunctionItem> getOfflineFunctionItems() {
        ArrayList<FunctionItem> functionItems = new ArrayList<>();

        // The filter keys on item1.itemName, which must match a case label in
        // checkIfFunctionValid_Offline character for character. Any other text falls through to
        // false, and the entry never appears.
        FunctionItem item1 = new FunctionItem("盘点", "盘点录入", R.mipmap.inventory_pdlr_normal, "inventory_pdlr_normal", R.mipmap.inventory_pdlr, "inventory_pdlr", "Y", 3, 2, "Y", "N", -1);
        if(checkIfFunctionValid_Offline(item1.itemName)) {
            functionItems.add(item1);
        }

        FunctionItem item2 = new FunctionItem("盘点", "预盘单", R.mipmap.purchase_cgthd_normal, "purchase_cgthd_normal", R.mipmap.purchase_cgthd, "purchase_cgthd", "Y", 5, 3, "Y", "N", -1);
        if(checkIfFunctionValid_Offline(item2.itemName)) {
            functionItems.add(item2);
        }

        FunctionItem item3 = new FunctionItem("查询", "供应商查询", R.mipmap.inquire_gyscx_normal, "inquire_gyscx_normal", R.mipmap.inquire_gyscx, "inquire_gyscx", "N", -1, 5, "Y", "N", -1);
        if(checkIfFunctionValid_Offline(item3.itemName)) {
            functionItems.add(item3);
        }

        FunctionItem item4 = new FunctionItem("查询", "客户查询", R.mipmap.inquire_pfkhscx_normal, "inquire_pfkhscx_normal", R.mipmap.inquire_pfkhscx, "inquire_pfkhscx", "N", -1, 5, "Y", "N", -1);
        if(checkIfFunctionValid_Offline(item4.itemName)) {
            functionItems.add(item4);
        }

        FunctionItem item5 = new FunctionItem("查询", "商品查询", R.mipmap.inquire_spcx_normal, "inquire_spcx_normal", R.mipmap.inquire_spcx, "inquire_spcx", "N", -1, 5, "Y", "N", -1);
        if(checkIfFunctionValid_Offline(item5.itemName)) {
            functionItems.add(item5);
        }

        FunctionItem item6 = new FunctionItem("其他", "价签单", R.mipmap.other_jqd_normal, "other_jqd_normal", R.mipmap.other_jqd, "other_jqd", "Y", 8, 6, "Y", "N", -1);
        if(checkIfFunctionValid_Offline(item6.itemName)) {
            functionItems.add(item6);
        }

        // Uses the same icon resources as the 价签单 entry above but is gated by its own flag,
        // isSheetTPEnable, so either entry can appear without the other.
        FunctionItem item7 = new FunctionItem("其他", "标签临时改价", R.mipmap.other_jqd_normal, "other_jqd_normal", R.mipmap.other_jqd, "other_jqd", "Y", 8, 6, "Y", "N", -1);
        if(checkIfFunctionValid_Offline(item7.itemName)) {
            functionItems.add(item7);
        }

        FunctionItem item8 = new FunctionItem("采购", "采购订单", R.mipmap.purchase_cgdd_normal, "purchase_cgdd_normal", R.mipmap.purchase_cgdd, "purchase_cgdd", "N", -1, 3, "Y", "N", -1);
        if (checkIfFunctionValid_Offline(item8.itemName)) {
            functionItems.add(item8);
        }

        FunctionItem item9 = new FunctionItem("采购", "采购入库单", R.mipmap.purchase_cgrkd_normal, "purchase_cgrkd_normal", R.mipmap.purchase_cgrkd, "purchase_cgrkd", "Y", 4, 3, "Y", "N", -1);
        if(checkIfFunctionValid_Offline(item9.itemName)) {
            functionItems.add(item9);
        }

        FunctionItem item10 = new FunctionItem("采购", "采购退货单", R.mipmap.purchase_cgthd_normal, "purchase_cgthd_normal", R.mipmap.purchase_cgthd, "purchase_cgthd", "Y", 5, 3, "Y", "N", -1);
        if(checkIfFunctionValid_Offline(item10.itemName)) {
            functionItems.add(item10);
        }

        FunctionItem item11 = new FunctionItem("批发", "批发订单", R.mipmap.wholesale_pfdd_normal, "wholesale_pfdd_normal", R.mipmap.wholesale_pfdd, "wholesale_pfdd", "N", -1, 1, "Y", "N", -1);
        if(checkIfFunctionValid_Offline(item11.itemName)) {
            functionItems.add(item11);
        }

        FunctionItem item12 = new FunctionItem("批发", "批发销售单", R.mipmap.wholesale_pfxsd_normal, "wholesale_pfxsd_normal", R.mipmap.wholesale_pfxsd, "wholesale_pfxsd", "Y", 2, 1, "Y", "N", -1);
        if(checkIfFunctionValid_Offline(item12.itemName)) {
            functionItems.add(item12);
        }

        FunctionItem item13 = new FunctionItem("批发", "批发退货单", R.mipmap.wholesale_pfthd_normal, "wholesale_pfthd_normal", R.mipmap.wholesale_pfthd, "wholesale_pfthd", "N", -1, 1, "Y", "Y", 2);
        if(checkIfFunctionValid_Offline(item13.itemName)) {
            functionItems.add(item13);
        }

        FunctionItem item14 = new FunctionItem("配送", "要货单", R.mipmap.delivery_yhd_normal, "delivery_yhd_normal", R.mipmap.delivery_yhd, "delivery_yhd", "N", -1, 4, "Y", "Y", 4);
        if(checkIfFunctionValid_Offline(item14.itemName)) {
            functionItems.add(item14);
        }

        FunctionItem item15 = new FunctionItem("配送", "转仓单", R.mipmap.ic_zcd1, "ic_zcd1", R.mipmap.ic_zcd0, "ic_zcd0", "N", -1, 4, "Y", "N", -1);
        if(checkIfFunctionValid_Offline(item15.itemName)) {
            functionItems.add(item15);
        }

        // Kept on every call, because 在线登录 is one of the unconditional cases in the check.
        FunctionItem item16 = new FunctionItem("其它", "在线登录", R.mipmap.ic_lx, "ic_zcd1", R.mipmap.ic_lx_w, "ic_lx_w", "N", -1, 4, "Y", "N", -1);
        if(checkIfFunctionValid_Offline(item16.itemName)) {
            functionItems.add(item16);
        }

        return functionItems;
    }

    /**
     * Returns true only when the name's flag is on or the name is one of the four unconditional
     * entries. Any name not listed gets false. A null itemName would throw NullPointerException,
     * as any Java string switch does.
     */
    private static boolean checkIfFunctionValid_Offline(String itemName) {
        switch (itemName) {
            // Each flag-backed case returns true when its flag is on and otherwise breaks out to
            // the final false. 盘点录入, 价签单 and 标签临时改价 use plain flag methods, while the others call
            // the *_offline variants.
            case "盘点录入":
                if(ProductFunction.isInventoryEnable()){
                    return true;
                }
                break;
            case "预盘单":
                if(ProductFunction.isCheckCanAp_offline()){
                    return true;
                }
                break;
            case "价签单":
                if(ProductFunction.isSheetPLEnable()){
                    return true;
                }
                break;
            case "标签临时改价":
                if(ProductFunction.isSheetTPEnable()){
                    return true;
                }
                break;
            case "采购订单":
                if(ProductFunction.isSheetPOEnable_offline()){
                    return true;
                }
                break;
            case "采购入库单":
                if(ProductFunction.isSheetPIEnable_offline()){
                    return true;
                }
                break;
            case "采购退货单":
                if(ProductFunction.isSheetROEnable_offline()){
                    return true;
                }
                break;
            case "批发订单":
                if(ProductFunction.isSheetSSEnable_offline()){
                    return true;
                }
                break;
            case "批发销售单":
                if(ProductFunction.isSheetSOEnable_offline()){
                    return true;
                }
                break;
            case "批发退货单":
                if(ProductFunction.isSheetRIEnable_offline()){
                    return true;
                }
                break;
            case "要货单":
                if(ProductFunction.isSheetYHEnable_offline()){
                    return true;
                }
                break;
            case "转仓单":
                if(ProductFunction.isSheetIOEnable_offline()){
                    return true;
                }
                break;
            // These four labels share one return and need no flag.
            case "供应商查询":
            case "商品查询":
            case "客户查询":
            case "在线登录":
                return true;
        }
        // Reached either by a disabled flag or by a name with no matching case.
        return false;
    }
}
