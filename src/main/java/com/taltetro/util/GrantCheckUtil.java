/*
 * Answers permission questions for bill types by mapping each type to a menu code and a permission
 * index, then asking Utils.hasMenuGrant. The numeric and two-letter overloads share one mapping:
 * 1/YH→E001, 2/MI→E002, 3/MO→E003, 4/SS→G001, 5/SO→G002, 6/RI→G003, 7/PO→B001, 8/PI→B002,
 * 13/RO→B003, 15/OO→D005, 17/BH→B004, and 22/CR→D003. Each check uses one index for every menu it
 * covers, except checkPriceVisableGrant. Types a method does not list fall back to a fixed
 * default, which is true for most checks but false for supplier visibility.
 */
package com.taltetro.util;

import android.text.TextUtils;

import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;

public class GrantCheckUtil {
    /**
     * 校验库存数量权限控制
     *
     * @param iBillType 单据类型
     */
    public static boolean checkStockQtyGrant(int iBillType) {
        // Starts as true, so bill types without a case, such as 9 or 10, pass this check.
        boolean result = true;

        switch (iBillType) {
            case 1:
                result = Utils.hasMenuGrant("E001", 14);
                break;
            case 2:
                result = Utils.hasMenuGrant("E002", 14);
                break;
            case 3:
                result = Utils.hasMenuGrant("E003", 14);
                break;
            case 4:
                result = Utils.hasMenuGrant("G001", 14);
                break;
            case 5:
                result = Utils.hasMenuGrant("G002", 14);
                break;
            case 6:
                result = Utils.hasMenuGrant("G003", 14);
                break;
            case 7:
                result = Utils.hasMenuGrant("B001", 14);
                break;
            case 8:
                result = Utils.hasMenuGrant("B002", 14);
                break;
            case 13:
                result = Utils.hasMenuGrant("B003", 14);
                break;
            case 15:
                result = Utils.hasMenuGrant("D005", 14);
                break;
            case 17:
                result = Utils.hasMenuGrant("B004", 14);
                break;
            case 22:
                result = Utils.hasMenuGrant("D003", 14);
                break;
        }

        return result;
    }

    /**
     * 校验库存数量权限控制
     *
     * @param billType 单据类型
     */
    public static boolean checkStockQtyGrant(String billType) {
        boolean result = true;

        // Switching on a String throws NullPointerException for null, so callers must pass a
        // non-null bill type. Unlisted types keep the default of true.
        switch (billType) {
            case "MI":
                result = Utils.hasMenuGrant("E002", 14);
                break;
            case "MO":
                result = Utils.hasMenuGrant("E003", 14);
                break;
            case "YH":
                result = Utils.hasMenuGrant("E001", 14);
                break;
            case "PO":
                result = Utils.hasMenuGrant("B001", 14);
                break;
            case "PI":
                result = Utils.hasMenuGrant("B002", 14);
                break;
            case "RO":
                result = Utils.hasMenuGrant("B003", 14);
                break;
            case "SS":
                result = Utils.hasMenuGrant("G001", 14);
                break;
            case "SO":
                result = Utils.hasMenuGrant("G002", 14);
                break;
            case "RI":
                result = Utils.hasMenuGrant("G003", 14);
                break;
            case "OO":
                result = Utils.hasMenuGrant("D005", 14);
                break;
            case "BH":
                result = Utils.hasMenuGrant("B004", 14);
                break;
            case "CR":
                result = Utils.hasMenuGrant("D003", 14);
                break;
        }

        return result;
    }

    /**
     * 校验api的进价权限
     *
     * @param billType 单据类型
     */
    public static boolean checkPriceGrant(String billType) {
        // Starts false, but the default branch sets true. As a result only "CR" and "CH" are left
        // denied, while unknown types are allowed.
        boolean result = false;

        switch (billType) {
            case "MI":
                result = Utils.hasMenuGrant("E002", 6);
                break;
            case "MO":
                result = Utils.hasMenuGrant("E003", 6);
                break;
            case "YH":
                result = Utils.hasMenuGrant("E001", 6);
                break;
            case "PO":
                result = Utils.hasMenuGrant("B001", 6);
                break;
            case "PI":
                result = Utils.hasMenuGrant("B002", 6);
                break;
            case "RO":
                result = Utils.hasMenuGrant("B003", 6);
                break;
            case "SS":
                result = Utils.hasMenuGrant("G001", 6);
                break;
            case "SO":
                result = Utils.hasMenuGrant("G002", 6);
                break;
            case "RI":
                result = Utils.hasMenuGrant("G003", 6);
                break;
            case "OO":
                result = Utils.hasMenuGrant("D005", 6);
                break;
            case "BH":
                result = Utils.hasMenuGrant("B004", 6);
                break;
            // Both types break with result still false, so they are always denied without
            // consulting hasMenuGrant.
            case "CR":
            case "CH":
                break;
            default:
                result = true;
                break;
        }

        return result;
    }


    /**
     * 供应商 查询功能权限检查方法
     */
    public static boolean checkSupplierInfoVisableGrant(int billType) {
        // Only purchase-side types 7, 8 and 13 are checked, using index 12. Every other type
        // returns false.
        boolean result = false;

        switch (billType) {
            case 7:
                result = Utils.hasMenuGrant("B001", 12);
                break;
            case 8:
                result = Utils.hasMenuGrant("B002", 12);
                break;
            case 13:
                result = Utils.hasMenuGrant("B003", 12);
                break;
        }

        return result;
    }

    /**
     * 检查客户开票权限（客户资料）
     */
    public static boolean checkClientGrant(int billType) {
        // Only types 4, 5 and 6 are checked, using index 13. Any other type is allowed.
        boolean result = true;

        switch (billType) {
            case 4:
                result = Utils.hasMenuGrant("G001", 13);
                break;
            case 5:
                result = Utils.hasMenuGrant("G002", 13);
                break;
            case 6:
                result = Utils.hasMenuGrant("G003", 13);
                break;
        }

        return result;
    }

    /**
     * 批核权限
     */
    public static boolean checkApproveGrant(String billType) {
        // Uses index 4. "OO" and "CR" have no case here, so they keep the default of true.
        boolean result = true;

        switch (billType) {
            case "MI":
                result = Utils.hasMenuGrant("E002", 4);
                break;
            case "MO":
                result = Utils.hasMenuGrant("E003", 4);
                break;
            case "YH":
                result = Utils.hasMenuGrant("E001", 4);
                break;
            case "PO":
                result = Utils.hasMenuGrant("B001", 4);
                break;

            case "PI":
                result = Utils.hasMenuGrant("B002", 4);
                break;
            case "RO":
                result = Utils.hasMenuGrant("B003", 4);
                break;
            case "SS":
                result = Utils.hasMenuGrant("G001", 4);
                break;
            case "SO":
                result = Utils.hasMenuGrant("G002", 4);
                break;
            case "RI":
                result = Utils.hasMenuGrant("G003", 4);
                break;
            case "BH":
                result = Utils.hasMenuGrant("B004", 4);
                break;
        }

        return result;
    }

    /**
     * 保存权限
     */
    public static boolean checkSaveGrant(String billType) {
        // Same types as the approval check but with index 15. Unlisted types, including "OO" and
        // "CR", return true.
        boolean result = true;

        switch (billType) {
            case "MI":
                result = Utils.hasMenuGrant("E002", 15);
                break;
            case "MO":
                result = Utils.hasMenuGrant("E003", 15);
                break;
            case "YH":
                result = Utils.hasMenuGrant("E001", 15);
                break;
            case "PO":
                result = Utils.hasMenuGrant("B001", 15);
                break;
            case "PI":
                result = Utils.hasMenuGrant("B002", 15);
                break;
            case "RO":
                result = Utils.hasMenuGrant("B003", 15);
                break;
            case "SS":
                result = Utils.hasMenuGrant("G001", 15);
                break;
            case "SO":
                result = Utils.hasMenuGrant("G002", 15);
                break;
            case "RI":
                result = Utils.hasMenuGrant("G003", 15);
                break;
            case "BH":
                result = Utils.hasMenuGrant("B004", 15);
                break;
        }

        return result;
    }

    /**
     * 检查是否显示进价
     */
    public static boolean checkPriceVisableGrant(int billType) {
        // The index depends on the menu group: 11 for E menus, 9 for G menus, 7 for B menus and 6
        // for D005.
        boolean result = true;

        switch (billType) {
            case 1:
                result = Utils.hasMenuGrant("E001", 11);
                break;
            case 2:
                result = Utils.hasMenuGrant("E002", 11);
                break;
            case 3:
                result = Utils.hasMenuGrant("E003", 11);
                break;
            case 4:
                result = Utils.hasMenuGrant("G001", 9);
                break;
            case 5:
                result = Utils.hasMenuGrant("G002", 9);
                break;
            case 6:
                result = Utils.hasMenuGrant("G003", 9);
                break;
            case 7:
                result = Utils.hasMenuGrant("B001", 7);
                break;
            case 8:
                result = Utils.hasMenuGrant("B002", 7);
                break;
            case 13:
                result = Utils.hasMenuGrant("B003", 7);
                break;
            case 17:
                result = Utils.hasMenuGrant("B004", 7);
                break;
            case 14:
                // Type 14 has no menu lookup and takes its answer from
                // ProductFunction.isNoApPrice.
                result = ProductFunction.isNoApPrice();
                break;
            case 19:
            // Types 19, 22 and 24 are always hidden. Type 22 still maps to D003 in
            // checkStockQtyGrant.
            case 22:
            case 24:
                result = false;
                break;
            case 15:
                result = Utils.hasMenuGrant("D005", 6);
                break;
            default:
                result = true;
                break;
        }

        return result;
    }

    /**
     * 检查进货退货IO查看权限
     */
    public static boolean checkPriceIo(String billType) {
        // Null or empty returns true before the switch, which also keeps the String switch from
        // throwing on null.
        if (TextUtils.isEmpty(billType)) {
            return true;
        }

        boolean result = true;

        switch (billType) {
            // "IO" is the only type here that maps to D007, using index 11 like "MI" and "MO".
            case "IO":
                result = Utils.hasMenuGrant("D007", 11);
                break;
            case "MI":
                result = Utils.hasMenuGrant("E002", 11);
                break;
            case "MO":
                result = Utils.hasMenuGrant("E003", 11);
                break;
            default:
                result = true;
                break;
        }

        return result;
    }

}
