/*
 * Decides which screens, sheet types and options the app offers by testing the global
 * ApplicationContext.ProductVersion string against fixed product codes. Almost every method is a
 * chain of isProduct calls joined by ||, so a feature is on exactly when the running version
 * equals one of the codes in that method's own list. Adding or removing a code there switches the
 * feature for that version wherever the method is consulted. Some methods also need a system
 * parameter read through DbDao.getSysParms, the offline-login flag, the device type or
 * Build.MODEL, and a few take a sheet type, branch type, order type or query response. The class
 * has no fields and writes no shared state; its only side effects are a Toast in the two
 * isYhNumCheck overloads and a message dialog in isNotBillReturn.
 */
package com.taltetro.commom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.taltetro.dao.DbDao;
import com.taltetro.data.AccountQueryResponse;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.GrantCheckUtil;

/**
 * 版本功能管理
 */
public class ProductFunction {

    /**
     * Pure version test with no parameters: the || chain stops at the first matching code, so the
     * order of the codes changes only how many comparisons run, never the result. If
     * ProductVersion is null, isProduct returns false for every literal and the method yields
     * false.
     */
    public static boolean isIoNotHaveInstroducenable() {
        return isProduct("30") || isProduct("31") || isProduct("9") || isProduct("14") || isProduct("8") || isProduct("23") || isProduct("19")
                || isProduct("18") || isProduct("10") || isProduct("25") || isProduct("26") || isProduct("1") || isProduct("15") || isProduct("13")
                || isProduct("28");
    }

    /**
     * Enabled for the same two codes, '13' and '28', as isNotifierEnable, isPrinterClientTel,
     * isQueryGoodsSaleFlowsEnable and billQueryAddBranchSelect. None of these calls the others, so
     * moving a version in or out of that group means editing each method.
     */
    public static boolean isPrintSOFooterEnable() {
        return isProduct("13") || isProduct("28");
    }

    public static boolean isColseNfcService() {
        // Depends only on the hardware, not on the product version: getDeviceType is called again
        // for each comparison, and the result is true when it equals any of the six listed
        // DeviceType constants.
        return SystemSettingUtils.getDeviceType() == SystemSettingUtils.DeviceType.LANDIAPOSA8
                || SystemSettingUtils.getDeviceType() == SystemSettingUtils.DeviceType.LAKALA
                || SystemSettingUtils.getDeviceType() == SystemSettingUtils.DeviceType.LAKALA_V8
                || SystemSettingUtils.getDeviceType() == SystemSettingUtils.DeviceType.JIULEI_POS
                || SystemSettingUtils.getDeviceType() == SystemSettingUtils.DeviceType.OUBAMAPOS
                || SystemSettingUtils.getDeviceType() == SystemSettingUtils.DeviceType.AISINO_A90_01;
    }

    public static boolean isSuumiBankingPosNew() {
        // Build.MODEL is compared ignoring case, so 'p2-a11' also counts; any other model,
        // including every model that isSuumiBankingPos accepts, gives false.
        if (android.os.Build.MODEL.equalsIgnoreCase("P2-A11"))
            return true;
        return false;
    }

    public static boolean isSuumiBankingPos() {
        // Each exact model check ignores case, but the last test uses startsWith, which is
        // case-sensitive: 'V2s_ABC' matches through it while 'v2s_abc' does not, and 'v2s_stgl'
        // still matches through the equalsIgnoreCase checks above it.
        return android.os.Build.MODEL.equalsIgnoreCase("P1N")
                || android.os.Build.MODEL.equalsIgnoreCase("P2 PRO")||android.os.Build.MODEL.equalsIgnoreCase("P2_PRO")||android.os.Build.MODEL.equalsIgnoreCase("P2-PRO")
                || android.os.Build.MODEL.equalsIgnoreCase("P2")
                || android.os.Build.MODEL.equalsIgnoreCase("P2-CH")
                || android.os.Build.MODEL.equalsIgnoreCase("P2-EU")
                || android.os.Build.MODEL.equalsIgnoreCase("P1(4G)")
                || android.os.Build.MODEL.equalsIgnoreCase("P1_4G")
                || android.os.Build.MODEL.equalsIgnoreCase("P2lite")
                || android.os.Build.MODEL.equalsIgnoreCase("V2s_STGL")
                || android.os.Build.MODEL.equalsIgnoreCase("V2s_STCN")
				|| android.os.Build.MODEL.startsWith("V2s");
    }
    public static boolean isScannerEnable() {
        // Tied to the device flags ApplicationContext exposes, not to ProductVersion; the result
        // is true as soon as any one of the five device checks reports true.
        return ApplicationContext.isSIXUNPDA() || ApplicationContext.isSunHuaPDA()
                || ApplicationContext.isSunHuaPDA_2()
                || ApplicationContext.isHoneywell_GloaryEDA50K()
                || ApplicationContext.isSunmiPDA();
    }

    /**
     * 有要货汇总界面
     */
    public static boolean isYhSummaryEnable() {
        // The summary screen is offered when ProductVersion equals any listed code; an unknown or
        // null version gives false, because isProduct compares with TextUtils.equals rather than
        // calling a method on the version.
        return isProduct("30")  || isProduct("31") || isProduct("9") ||
                isProduct("23")     || isProduct("8") || isProduct("14") ||
                isProduct("10") || isProduct("26") || isProduct("22") || isProduct("5") ||
                isProduct("29");
    }

    public static boolean isCGSummaryEnable() {
        // Only code '20' enables this summary; every other version, including a null one, gets
        // false.
        return isProduct("20");
    }

    /**
     * 款号查库存详情界面
     */
    public static boolean isWmActualDetailEnable() {
        // Same two codes as isNewItemInfoBrand; isClsBrandSalesummaryEnable just below uses these
        // two plus '25'.
        return isProduct("10") || isProduct("26");

    }
    public static boolean isClsBrandSalesummaryEnable() {
        // Superset of isWmActualDetailEnable by one code, '25', so a '25' version gets the brand
        // sales summary without the style-number stock detail.
        return isProduct("10")  || isProduct("26")|| isProduct("25");
    }
    /**
     * 消息栏
     */
    public static boolean isNotifierEnable() {
        return isProduct("13") || isProduct("28");
    }

    /**
     * 价格调整单
     */
    public static boolean isPriceAdjustmentBillEnable() {
        // Accepts the same codes as isBillCreateEnable, listed in a different order. Every code in
        // isPriceAdjustmentBillEnableSelectBranch and isBasePriceAdjustmentBillEnable also appears
        // here, so those two options only apply to versions that already have the adjustment bill.
        return isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("27")
                || isProduct("33")
                || isProduct("30")
                || isProduct("31")
                || isProduct("9")
                || isProduct("23")
                || isProduct("8")
                || isProduct("14")
                || isProduct("21")
                || isProduct("15")
                || isProduct("10")
                || isProduct("26")
                || isProduct("25")
                || isProduct("18")
                || isProduct("20")
                || isProduct("13")
                || isProduct("28")
                || isProduct("19")
                || isProduct("1")
                || isProduct("7")
                || isProduct("22")
                || isProduct("24")
                || isProduct("17")
                || isProduct("32");
    }

    /**
     * 判断是否价格调整单选择分店
     */
    public static boolean isPriceAdjustmentBillEnableSelectBranch() {
        // Narrower than isPriceAdjustmentBillEnable: branch selection on the adjustment bill is
        // offered only for these eight codes, each of which is also in that method's list.
        return isProduct("20")
                || isProduct("5") || isProduct("16")|| isProduct("15") || isProduct("27") || isProduct("33")||isProduct("17")|| isProduct("14");
    }

    public static boolean isBasePriceAdjustmentBillEnable() {
        // The base-price variant is enabled for '30', '31', '9', '8', '14', '13', '27', '33' and
        // '21'; all nine are also accepted by isPriceAdjustmentBillEnable.
        return isProduct("30")|| isProduct("31") || isProduct("9") || isProduct("8")|| isProduct("14")|| isProduct("13")|| isProduct("27")|| isProduct("33")|| isProduct("21");
    }

    public static boolean isSaleManBusinessQueryEnable() {
        // Version-only test; the blank line inside the chain has no effect on evaluation, the
        // result is simply whether ProductVersion matches any code.
        return isProduct("5") || isProduct("29") || isProduct("7")
                || isProduct("17")
                || isProduct("24")
                || isProduct("22")
                || isProduct("13")
                || isProduct("28")
                || isProduct("10")
                || isProduct("26")
                || isProduct("19")
                || isProduct("1")

                || isProduct("30") || isProduct("31") || isProduct("9")||
                isProduct("23")|| isProduct("8") || isProduct("14")
                || isProduct("21");
    }

    /**
     * 查询分店库存
     */
    public static boolean isBranchStockQueryEnable() {
        // Stock of other branches is queryable only for these codes; unlike most of the larger
        // lists in this class it contains neither '5' nor '29', so those versions get false.
        return isProduct("1")
                || isProduct("10")
                || isProduct("26")
                 || isProduct("30") || isProduct("31") || isProduct("9")||
                isProduct("23")|| isProduct("8") || isProduct("14")
                 || isProduct("19")
                 || isProduct("13")
                 || isProduct("28");
    }


    /**
     * 配货单
     */
    public static boolean isDeliveryEnable() {
        // Codes '10', '26', '13' and '1' enable many sheets elsewhere but are absent here, so
        // delivery stays off for them.
        return isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("7")
                || isProduct("17")
                || isProduct("24")
                || isProduct("22")
                || isProduct("8") || isProduct("14")
                || isProduct("23")
                || isProduct("30") || isProduct("31") || isProduct("9");

    }

    /**
     * 会员赠送优惠劵
     */
    public static boolean isVipCouponTicketEnable() {
        // Only five codes enable coupon gifting to members: '10', '26', '14', '16' and '25'.
        return isProduct("10") ||
                isProduct("26") ||
                isProduct("14") ||
                isProduct("16") ||
                isProduct("25")
                ;
    }

    public static boolean isZJDEnable() {
        // Code '31' is not in this chain even though it sits beside '30' and '9' in most lists, so
        // a '31' version gets false here.
        return isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("20")
                || isProduct("15")
                || isProduct("7")
                || isProduct("30") || isProduct("9") || isProduct("8")||isProduct("14")
                || isProduct("24")
                || isProduct("13")
                || isProduct("17")
                ;
    }

    public static boolean isSaleShopSheetEnable() {
        // Superset of isSaleShopSheetClsEnable by '9' alone: a '9' version gets the shop sales
        // sheet without the per-class variant.
        return isProduct("15")
                 || isProduct("13") ||  isProduct("9");
    }

    public static boolean isSaleShopSheetClsEnable() {
        return isProduct("15")
                 || isProduct("13");
    }
    /**
     * 分析报表(饼状统计图)--销售量前10位
     */
    public static boolean isSaleMostRankEnable() {
        // Accepts exactly the codes of isSaleLeastRankEnable and isYHBillFollowEnable; the top-ten
        // and bottom-ten charts are switched separately, so a change here does not reach the other
        // chart.
        return isProduct("1") || isProduct("13")
                || isProduct("28") ||
                isProduct("19") ||
                isProduct("30") || isProduct("31") || isProduct("9") ||
                isProduct("23")|| isProduct("8") || isProduct("14")
                || isProduct("10")
                || isProduct("26")
                 || isProduct("15")
                ;
    }

    /**
     * 分析报表(饼状统计图)--销售量倒数10位
     */
    public static boolean isSaleLeastRankEnable() {
        // Must be kept in step with isSaleMostRankEnable if both pie charts are to appear
        // together, since each method tests its own copy of the list.
        return isProduct("1") || isProduct("13")
                || isProduct("28") ||
                isProduct("19") ||
                isProduct("30") || isProduct("31") || isProduct("9") ||
                isProduct("23")|| isProduct("8") || isProduct("14")
                || isProduct("10")
                || isProduct("26")
                 || isProduct("15")
                ;
    }

    /**
     * 要货单跟踪查询
     */
    public static boolean isYHBillFollowEnable() {
        return isProduct("1") || isProduct("13")
                || isProduct("19")
                || isProduct("28") ||
                isProduct("30") || isProduct("31") || isProduct("9") ||
                isProduct("23") ||  isProduct("8") || isProduct("14")
                || isProduct("10")
                || isProduct("26")
                 || isProduct("15")
                ;
    }

    /**
     * 分店销售查询
     */
    public static boolean isBranchSaleQueryEnable() {
        // Same codes as isBranchGrossProfitEnable; compared with the rank charts it adds '5',
        // '29', '16', '33', '27' and '20'.
        return isProduct("1") || isProduct("13")
                || isProduct("28")
                || isProduct("19")
                || isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("33")
                || isProduct("27")
                || isProduct("20")
                || isProduct("30") || isProduct("31") || isProduct("9") ||
                isProduct("23") || isProduct("8") || isProduct("14")
                || isProduct("10")
                || isProduct("26")
                 || isProduct("15")
                ;
    }

    /**
     * 分店毛利情况查询 -- 汇总表
     */
    public static boolean isBranchGrossProfitEnable() {
        return isProduct("1") || isProduct("13")
                || isProduct("28") ||
                isProduct("19") ||
                isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("33")
                || isProduct("27")
                || isProduct("20")
                || isProduct("30") || isProduct("31") || isProduct("9") ||
                isProduct("23") || isProduct("8") || isProduct("14")
                || isProduct("10")
                || isProduct("26")
                 || isProduct("15")
                ;
    }

    /**
     * 判断商品信息是否要启用新的分类编码
     */
    public static boolean isFreshCodeEnable() {
        // Codes '1', '23', '10', '26', '25' and '18' enable the bill sheets but are not listed
        // here, so for them this returns false.
        return isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("33")
                || isProduct("27")
                || isProduct("19")
                || isProduct("13")
                || isProduct("28")
                || isProduct("7")
                || isProduct("17")
                || isProduct("24")
                || isProduct("22")
                || isProduct("30") || isProduct("31") || isProduct("9") || isProduct("8")
                || isProduct("21") || isProduct("14")
                || isProduct("20")
                || isProduct("15")
                || isProduct("32");
    }

    /**
     * 是否启用赠品
     */
    public static boolean isPresentEnable() {
        // Same codes as isBillCreateEnable; whether gift quantity and memo are shown is decided
        // separately by displayGiftQtyAndMeno.
        return isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("33")
                || isProduct("27")
                || isProduct("30") || isProduct("31") || isProduct("9") ||
                isProduct("23")|| isProduct("8") || isProduct("14") || isProduct("21")
                || isProduct("1") || isProduct("13") || isProduct("28") ||
                isProduct("19") ||

                isProduct("10")
                || isProduct("26")

                || isProduct("25")
                || isProduct("7")
                || isProduct("17")
                || isProduct("24")
                || isProduct("22")
                || isProduct("20")
                 || isProduct("18")

                 || isProduct("32")
                 || isProduct("15");
    }


    public static boolean isBillCreateEnable() {
        // Reference set for this class: isSheetYHEnable, isSheetMIEnable, isSheetMOEnable,
        // isSheetSSEnable, isSheetSOEnable, isSheetRIEnable, isSheetPOEnable, isSheetPIEnable,
        // isSheetIoEnable, isSheetROEnable, isInventoryEnable, isPresentEnable, isUseOfflineData
        // and isPriceAdjustmentBillEnable accept exactly the same codes, each in its own order.
        // None of them calls another, so adding a version to all these features means editing
        // every list.
        return isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("33")
                || isProduct("27")
                || isProduct("1")
                || isProduct("13")
                || isProduct("28") ||
                isProduct("19")
                || isProduct("7")
                || isProduct("17")
                || isProduct("24")
                || isProduct("22")
                || isProduct("30") || isProduct("31") || isProduct("9") ||
                isProduct("23")|| isProduct("8") || isProduct("21") || isProduct("14")
                 || isProduct("15")
                || isProduct("10")
                || isProduct("26")
                || isProduct("25")
                || isProduct("18")
                || isProduct("20")
                 || isProduct("32");
    }


    public static boolean isSheetYHEnable() {
        // Each code of isSheetYHEnable_offline ('5', '29', '15') is also here, so a version with
        // the offline requisition sheet also has the online one.
        return isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("27")
                || isProduct("33")
                || isProduct("1")
                || isProduct("13")
                || isProduct("28")
                || isProduct("7")
                || isProduct("17")
                || isProduct("24")
                || isProduct("22")
                || isProduct("20")
                || isProduct("30") || isProduct("31") || isProduct("9") ||
                isProduct("23")|| isProduct("8") || isProduct("21") || isProduct("14")
                || isProduct("15")
                || isProduct("10")
                || isProduct("26")
                || isProduct("25")
                || isProduct("18")
                 || isProduct("19")
                 || isProduct("32");

    }

    /**
     * 是否代表脱机情况下有要货单
     */
    public static boolean isSheetYHEnable_offline() {
        return isProduct("5") || isProduct("29")
                || isProduct("15");
    }

    public static boolean isSheetDIEnable() {
        // Same pair, '5' and '16', as isSheetDOEnable.
        return isProduct("5") || isProduct("16");

    }

    /**
     * DO单
     */
    public static boolean isSheetDOEnable() {
        return isProduct("5") || isProduct("16");

    }

    /**
     * 是否有生成配货条码
     */
    public static boolean isSheetMIEnable() {
        // Identical set to isSheetMOEnable and isBillCreateEnable; the barcode sheets for MI and
        // MO are always on or off together unless one list is edited.
        return isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("33")
                || isProduct("15")
                || isProduct("27")
                || isProduct("1")
                || isProduct("13")
                || isProduct("28")
                || isProduct("19")
                || isProduct("7")
                || isProduct("17")
                || isProduct("24")
                || isProduct("22")
                || isProduct("20")
                || isProduct("30") || isProduct("31") || isProduct("9") ||
                isProduct("23")|| isProduct("8") || isProduct("21") || isProduct("14")
                || isProduct("10")
                || isProduct("26")
                || isProduct("25")
                || isProduct("18")
                 || isProduct("32");

    }

    /**
     * 是否有MO条码
     */
    public static boolean isSheetMOEnable() {

        return isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("33")
                || isProduct("15")
                || isProduct("27")
                || isProduct("1")
                || isProduct("13")
                || isProduct("28")
                || isProduct("19")
                || isProduct("7")
                || isProduct("17")
                || isProduct("24")
                || isProduct("22")
                || isProduct("20")
                || isProduct("30") || isProduct("31") || isProduct("9") ||
                isProduct("23") || isProduct("8") || isProduct("21") || isProduct("14")
                || isProduct("10")
                || isProduct("26")
                || isProduct("25")
                || isProduct("18")
                 || isProduct("32");

    }

    public static boolean isSheetImSelectBranchEnable() {
        // Identical list to isSheetMISelectBranchEnable, so IM and MI sheets offer branch
        // selection to the same versions.
        return isProduct("26")|| isProduct("27")|| isProduct("33") || isProduct("5")|| isProduct("13")|| isProduct("14")|| isProduct("16")|| isProduct("9");
    }

    public static boolean isSheetMISelectBranchEnable() {
        return isProduct("26")|| isProduct("27")|| isProduct("33") || isProduct("5")|| isProduct("13")|| isProduct("14")|| isProduct("16")|| isProduct("9");
    }
    /**
     * 脱机情况下是否有SS单
     */
    public static boolean isSheetSSEnable_offline() {
        // Same codes as isSheetRIEnable_offline; isSheetSOEnable_offline adds '13'. Every code
        // here is also in isSheetSSEnable, so the offline SS sheet is only offered where the
        // online one is.
        return isProduct("7")
                || isProduct("15")
                || isProduct("30") || isProduct("31")
                || isProduct("32") || isProduct("9")|| isProduct("17");
    }

    /**
     * 分店SS单是否有生成配货条码
     */
    public static boolean isSheetSSEnable() {

        // Online SS test; accepts the same set as isBillCreateEnable.
        return isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("27")
                || isProduct("33")
                || isProduct("1")
                || isProduct("13")
                || isProduct("28")
                || isProduct("19")
                || isProduct("7")
                || isProduct("17")
                || isProduct("24")
                || isProduct("22")
                || isProduct("20")
                 || isProduct("30") || isProduct("31") || isProduct("9") ||
                isProduct("23") || isProduct("8") || isProduct("21") || isProduct("14")
                || isProduct("10")
                || isProduct("26")
                || isProduct("25")
                || isProduct("18")
                 || isProduct("15")
                 || isProduct("32");

    }

    /**
     * 脱机情况下是否有SO单
     */
    public static boolean isSheetSOEnable_offline() {
        // Adds '13' to the offline SS and RI lists; every code here is also accepted by
        // isSheetSOEnable.
        return isProduct("7")
                || isProduct("13")
                || isProduct("15")
                || isProduct("30") || isProduct("31")
                || isProduct("32") || isProduct("9")|| isProduct("17");
    }

    /**
     * 分店SO单是否有生成配货条码
     */
    public static boolean isSheetSOEnable() {
        return isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("27")
                || isProduct("33")
                || isProduct("1")
                || isProduct("13")
                || isProduct("19")
                || isProduct("28") ||
                isProduct("7")
                || isProduct("17")
                || isProduct("24")
                || isProduct("22")
                || isProduct("20")
                || isProduct("30") || isProduct("31") || isProduct("9") ||
                isProduct("23") || isProduct("8") || isProduct("21") || isProduct("14")
                || isProduct("10")
                || isProduct("26")
                || isProduct("25")
                || isProduct("18")
                 || isProduct("15")
                 || isProduct("32");
    }

    public static boolean isSheetRIEnable_offline() {
        // Offline return sheet; same codes as isSheetSSEnable_offline.
        return isProduct("7")
                || isProduct("15")
                || isProduct("30") || isProduct("31")
                || isProduct("32") || isProduct("9")|| isProduct("17");
    }

    /**
     * 是否有销退单
     */
    public static boolean isSheetRIEnable() {
        return isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("27")
                || isProduct("33")
                || isProduct("15")
                || isProduct("1")
                || isProduct("13")
                || isProduct("19")
                || isProduct("28") ||
                isProduct("7")
                || isProduct("17")
                || isProduct("24")
                || isProduct("22")
                || isProduct("20")
                || isProduct("30") || isProduct("31") || isProduct("9") ||
                isProduct("23") || isProduct("8") || isProduct("21") || isProduct("14")
                || isProduct("10")
                || isProduct("26")
                || isProduct("25")
                || isProduct("18")
                 || isProduct("32");
    }

    public static boolean isActSummaryEnable() {
        // Activity summary for nine codes; isWholesaleDetailEnable draws all of its codes from
        // this list.
        return isProduct("13")
                || isProduct("28")
                || isProduct("1")
                || isProduct("17")
                || isProduct("7")
                || isProduct("5") || isProduct("29")
                 || isProduct("20")
                 || isProduct("32");
    }

    public static boolean isWholesaleDetailEnable() {
        // Subset of isActSummaryEnable: its five codes '7', '17', '20', '5' and '29' all appear
        // there.
        return isProduct("7")
                || isProduct("17")
                || isProduct("20")
                || isProduct("5") || isProduct("29");
    }

    public static boolean isSheetSOSelectBranchEnable() {
        // Every code offered branch selection here is also accepted by isSheetSOEnable.
        return isProduct("16")
                || isProduct("27")
                || isProduct("33")
                || isProduct("17")
                || isProduct("20")
                || isProduct("9")
                || isProduct("7");
    }

    /**
     * 脱机情况下是否有PO单
     */
    public static boolean isSheetPOEnable_offline() {
        // Every code here is in isSheetPOEnable, so the offline PO sheet is only offered where the
        // online PO sheet is.
        return isProduct("5")
                || isProduct("16")
                || isProduct("29")
                || isProduct("15")
                || isProduct("30") || isProduct("31") || isProduct("9")
                || isProduct("7")
                || isProduct("32") || isProduct("9")|| isProduct("17");
    }

    /**
     * 是否有PO单
     */
    public static boolean isSheetPOEnable() {
        return isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("27")
                || isProduct("33")
                || isProduct("1")
                || isProduct("13")
                || isProduct("19")
                || isProduct("28") ||
                isProduct("7")
                || isProduct("17")
                || isProduct("24")
                || isProduct("22")
                || isProduct("20")
                || isProduct("30") || isProduct("31") || isProduct("9") ||
                isProduct("23") || isProduct("8") || isProduct("21") || isProduct("14")
                || isProduct("10")
                || isProduct("26")
                || isProduct("25")
                || isProduct("18")
                 || isProduct("15")
                 || isProduct("32");
    }

    /**
     * 脱机情况下是否有PI单
     */
    public static boolean isSheetPIEnable_offline() {
        // Wider than the offline PO list: it also accepts '27', '33' and '14'; all codes are in
        // isSheetPIEnable.
        return isProduct("5")
                || isProduct("16")
                || isProduct("27")
                || isProduct("33")
                || isProduct("29")
                || isProduct("15")
                || isProduct("30") || isProduct("31") || isProduct("9")
                || isProduct("7")
                || isProduct("14")
                || isProduct("32")
                || isProduct("17");
    }

    /**
     * 是否有PI单
     */
    public static boolean isSheetPIEnable() {
        return isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("27")
                || isProduct("33")
                || isProduct("19")
                || isProduct("1")
                || isProduct("13")
                || isProduct("28") ||
                isProduct("7")
                || isProduct("17")
                || isProduct("24")
                || isProduct("22")
                || isProduct("20")
                || isProduct("30") || isProduct("31") || isProduct("9") ||
                isProduct("23") || isProduct("8") || isProduct("21") || isProduct("14")
                || isProduct("10")
                || isProduct("26")
                || isProduct("25")
                || isProduct("18")
                 || isProduct("32")
                 || isProduct("15");
    }

    /**
     * 是否有IO单
     */
    public static boolean isSheetIoEnable() {
        // Same set as isBillCreateEnable; isSheetIOEnable_offline narrows the IO sheet to '14' and
        // '16' when offline.
        return isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("27")
                || isProduct("33")

                || isProduct("10")
                || isProduct("26")
                || isProduct("25")
                || isProduct("18")
                || isProduct("30")
                || isProduct("31")
                || isProduct("9")
                || isProduct("23")
                || isProduct("8")
                || isProduct("14")
                || isProduct("7")
                || isProduct("17")
                || isProduct("24")
                || isProduct("21")
                || isProduct("22")
                || isProduct("15")
                || isProduct("19")
                || isProduct("1")
                || isProduct("13")
                 || isProduct("20")
                 || isProduct("28") ||
                isProduct("32");
    }

    public static boolean isSheetIoSelectBranchEnable() {
        // Every code offered branch selection on IO sheets is also in isSheetIoEnable.
        return isProduct("16") ||
                isProduct("27") ||
                isProduct("33") ||
                isProduct("20") ||
                isProduct("30") || isProduct("31") || isProduct("9")||
                isProduct("17")||
                isProduct("9")||
                isProduct("7") ;

    }

    /**
     * 界面默认显示条码型还是数量型
     */
    public static boolean isSheetIQEnable() {
        // Decided solely by whether the version is '16'; all other versions, and a null one, get
        // false.
        return isProduct("16");
    }

    public static boolean isSheetPLEnable() {
        // Unlike the bill-sheet reference set, codes '23', '25' and '18' are missing, so those
        // versions get false here.
        return isProduct("5") || isProduct("29") || isProduct("27")|| isProduct("33")
                || isProduct("30") || isProduct("31") || isProduct("9") || isProduct("8") || isProduct("14")|| isProduct("21")
                || isProduct("20")
                || isProduct("1")
                || isProduct("13") || isProduct("28") || isProduct("19")
                || isProduct("16")
                || isProduct("17")
                || isProduct("24")
                || isProduct("22")
                || isProduct("7") || isProduct("10")
                || isProduct("26")
                || isProduct("15")
                 || isProduct("32");
    }

    public static boolean isSheetTPEnable(){
        return isProduct("27")|| isProduct("33") || isProduct("17")|| isProduct("32")
                || isProduct("5") || isProduct("16")|| isProduct("30")|| isProduct("14");
    }

    public static boolean isSheetJOEnable(){
        // All three codes of isSheetJOSelectBranchEnable ('30', '31', '9') are present here, so JO
        // branch selection only applies where JO sheets exist.
        return isProduct("15")|| isProduct("8") || isProduct("14") || isProduct("30") || isProduct("31") || isProduct("9")|| isProduct("17")|| isProduct("32");
    }
    public static boolean isSheetKOEnable(){
        // Same codes as isSheetLYSelectBranchEnable: '27', '33' and '14'.
        return isProduct("27")|| isProduct("33")|| isProduct("14");
    }
    public static boolean isSheetJOSelectBranchEnable() {
        return isProduct("30") || isProduct("31") || isProduct("9");
    }
    public static boolean isSheetLYSelectBranchEnable() {
        return isProduct("27") || isProduct("33")|| isProduct("14");
    }
    public static boolean isSheetJOSelectDepartEnable() {
        // Department selection is offered only to '17', while isShowSheetJOSelectDepartEnable
        // shows the control for '14', '9', '30', '15' and '21', a set that excludes '17'.
        return isProduct("17");
    }
    public static boolean isShowSheetJOSelectDepartEnable() {
        return isProduct("14")|| isProduct("9")|| isProduct("30") || isProduct("15") || isProduct("21");
    }
    /**
     * 数据初始化里面有盘点单需要下载
     */
    public static boolean isInventoryEnable() {
        // Same set as isBillCreateEnable; these versions download check sheets during data
        // initialisation.
        return isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("27")
                || isProduct("33")
                || isProduct("7") || isProduct("17")
                || isProduct("24")
                || isProduct("22")
                || isProduct("1")
                || isProduct("13")
                || isProduct("28") ||
                isProduct("19")
                || isProduct("20")
                || isProduct("10")
                || isProduct("26")
                || isProduct("25")
                || isProduct("15")
                || isProduct("30") || isProduct("31") || isProduct("9")
                || isProduct("23")
                || isProduct("21")
                || isProduct("14")
                || isProduct("8") || isProduct("18")
                 || isProduct("32");
    }

    /**
     * 是否IO单上新建新品号日期
     */
    public static boolean isCrDateNewSaveEnable() {
        return isProduct("5") || isProduct("29")
                || isProduct("26")
                || isProduct("20")
                || isProduct("30") || isProduct("31") || isProduct("9")
                || isProduct("14")
                || isProduct("10")
                || isProduct("15")
                || isProduct("21")
                || isProduct("18")
                || isProduct("13")
                || isProduct("23");
    }

    /**
     * 预售
     */
    public static boolean isPreSellEnable() {
        // Every code here ('17', '32', '15') is also in isPreSellBillEnable.
        return isProduct("17")
                || isProduct("32")
                || isProduct("15")
                ;
    }

    /**
     * 预售单
     */
    public static boolean isPreSellBillEnable() {
        return isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("20")
                || isProduct("15")
                || isProduct("13") || isProduct("28") ||
                isProduct("1") ||
                isProduct("30") || isProduct("9") ||
                isProduct("8")|| isProduct("14")|| isProduct("21")
                || isProduct("7")
                || isProduct("24")
                || isProduct("17")
                || isProduct("32");
    }

    /**
     * 是否有零售退货 -- 一键退货
     */
    public static boolean isReturnAllEnable() {
        // Accepts all codes of isBillCreateEnable except '10' and '25'; '33' is tested twice,
        // which cannot change an OR.
        return isProduct("5") || isProduct("29")
                || isProduct("18")
                || isProduct("16") || isProduct("27") || isProduct("33")|| isProduct("33")
                || isProduct("30") || isProduct("31") || isProduct("9") ||
                isProduct("23")|| isProduct("8") || isProduct("14")|| isProduct("21")
                || isProduct("1")
                || isProduct("13") || isProduct("28") ||
                isProduct("26")
                || isProduct("19")
                || isProduct("7") || isProduct("17")
                || isProduct("24")
                || isProduct("22")
                || isProduct("20")
                || isProduct("32")
                || isProduct("15")
        ;
    }

    /**
     * 积分兑换礼品
     */
    public static boolean isPointExchangeGiftEnable() {
        // Point-to-gift exchange; only '5' and '29' additionally get card-number and name search
        // through isCheckPointExchanegeSearch.
        return isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("1") || isProduct("13") || isProduct("28") ||
                isProduct("10") || isProduct("26")
                || isProduct("19")
                || isProduct("20")
                || isProduct("30") || isProduct("31") || isProduct("9") || isProduct("23") ||
                isProduct("8")|| isProduct("14")
                || isProduct("15")
                || isProduct("32");
    }


    /**
     * 会员维护
     */
    public static boolean isMemberMaintainEnable() {
        return isProduct("18")
                || isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("27")
                || isProduct("33")
                || isProduct("1")
                || isProduct("13") || isProduct("28") ||
                isProduct("10")
                || isProduct("26")
                || isProduct("19")
                || isProduct("20")
                || isProduct("15")
                || isProduct("30") || isProduct("31") || isProduct("9") ||
                isProduct("23") ||isProduct("8")|| isProduct("21")
                || isProduct("14");
    }

    /**
     * 会员生日信息查询
     */
    public static boolean isMemberBirthInfoQueryEnable() {
        return isProduct("1")
                || isProduct("30") || isProduct("31") || isProduct("9") ||
                isProduct("23")|| isProduct("8") || isProduct("14")
                || isProduct("19")
                || isProduct("10")
                || isProduct("26")
                || isProduct("13") || isProduct("28");
    }

    /**
     * 零售交款单(收款备注)
     */
    public static boolean isIncomeMemoEnable() {
        return isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("27")
                || isProduct("33")
                || isProduct("1")
                || isProduct("13") || isProduct("28") ||
                isProduct("10")
                || isProduct("19")
                || isProduct("26")
                || isProduct("20")
                || isProduct("15");
    }

    /**
     * 会员充值查询
     */
    public static boolean isMemberRechargeCheckEnable() {
        // Same codes as isIntegerRechargeCheckEnable and isMicroOrderCheckEnable: every code of
        // isBillCreateEnable except '18'.
        return isProduct("1")
                || isProduct("19")
                || isProduct("5") || isProduct("29")
                || isProduct("7") || isProduct("8")
                || isProduct("30") || isProduct("31") || isProduct("9") || isProduct("23")
                || isProduct("21")
                || isProduct("10") || isProduct("26")  || isProduct("25")
                || isProduct("20")
                || isProduct("13") || isProduct("28") ||
                isProduct("1")
                || isProduct("14")
                || isProduct("15")
                || isProduct("16")
                || isProduct("27") || isProduct("33")
                || isProduct("22")
                || isProduct("24")
                || isProduct("17")
                || isProduct("32")
        ;
    }

    /**
     * 积分查询
     */
    public static boolean isIntegerRechargeCheckEnable() {
        return isProduct("1")
                || isProduct("19")
                || isProduct("5") || isProduct("29")
                || isProduct("27")
                || isProduct("33")
                || isProduct("7") || isProduct("8")
                || isProduct("30") || isProduct("31") || isProduct("9")
                || isProduct("23")
                || isProduct("21")
                || isProduct("10") || isProduct("26")  || isProduct("25")
                || isProduct("20")
                || isProduct("13") || isProduct("28") ||
                isProduct("1")
                || isProduct("14")
                || isProduct("15")
                || isProduct("16")
                || isProduct("22")
                || isProduct("24")
                || isProduct("17")
                || isProduct("32")

        ;
    }

    /**
     * 微信预约单查询
     */
    public static boolean isMicroOrderCheckEnable() {
        return isProduct("1")
                || isProduct("19")
                || isProduct("5") || isProduct("29")
                || isProduct("7") || isProduct("8")
                || isProduct("30") || isProduct("31") || isProduct("9") ||
                isProduct("23")|| isProduct("21")
                || isProduct("10") || isProduct("26")  || isProduct("25")
                || isProduct("20")
                || isProduct("13") || isProduct("28") ||
                isProduct("1")
                || isProduct("14")
                || isProduct("15")
                || isProduct("16")
                || isProduct("22")
                || isProduct("24")

                || isProduct("17")
                || isProduct("27") || isProduct("33")

                || isProduct("32")
        ;
    }

    public static boolean isVerificationEnable() {
        // Accepts every code of isBillCreateEnable except '32'.
        return  isProduct("30") || isProduct("31") || isProduct("9") ||
                isProduct("23")
                || isProduct("8") || isProduct("14") || isProduct("21")
                || isProduct("16") || isProduct("27") || isProduct("33")
                || isProduct("5") || isProduct("29")
                || isProduct("13") || isProduct("28") ||
                isProduct("10") || isProduct("26") || isProduct("25")
                || isProduct("18")
                || isProduct("19")
                || isProduct("1")
                || isProduct("17")
                || isProduct("7")
                || isProduct("24")
                || isProduct("22")
                || isProduct("20")
                || isProduct("15")
                ;

    }

    public static boolean isMemberInfoAddSaleID() {
        return isProduct("30") || isProduct("31") || isProduct("9") || isProduct("23") || isProduct("8") || isProduct("14")
                || isProduct("21");
    }

    /**
     * 是否更多会员卡支付
     */
    public static boolean isMoreMemberCardPay() {
        // Only '15', '5' and '29' allow paying with more member cards.
        return isProduct("15")
                || isProduct("5")
                || isProduct("29")
                ;
    }
    public static boolean isQuaryMemberList() {
        // '30' qualifies only when the wpos_YunVip system parameter equals '1' ignoring case;
        // because && short-circuits, the parameter is read only for a '30' version. Example:
        // version '30' with wpos_YunVip '0' gives false, while '14' gives true without reading it.
        // isYVip uses the same '30' condition.
        return isProduct("10")|| isProduct("26")
                || (isProduct("30") && DbDao.getSysParms("wpos_YunVip", "").equalsIgnoreCase("1"))
                || isProduct("27")
                || isProduct("33")
                || isProduct("14")
                || isProduct("32")
                || isProduct("16");
    }



    /**
     * 动碰申请单能否选择分店
     */
    public static boolean isPdApplySelectBranch() {
        return isProduct("30") || isProduct("31") || isProduct("9") || isProduct("23") || isProduct("8") || isProduct("14") || isProduct("18")
                || isProduct("16") || isProduct("27") || isProduct("33")|| isProduct("17")|| isProduct("20")|| isProduct("7")|| isProduct("21");
    }
    public static boolean isPdApplySelectSupplier(){
        // Supplier choice on the movement application goes to '17' only; isPdApplySelectSupplier1
        // covers '27' and '33' and isPdApplySelectCounter covers '18', so no version is in more
        // than one of the three.
        return isProduct("17");
    }

    public static boolean isPdApplySelectSupplier1(){
        return isProduct("27")|| isProduct("33");
    }

    public static boolean isPdApplySelectCounter() {
        return isProduct("18");
    }

    public static boolean isUseOfflineData() {
        // Same set as isBillCreateEnable; for these versions offline data is used.
        return isProduct("5") || isProduct("29")
                || isProduct("23")
                || isProduct("17") || isProduct("24")
                || isProduct("22")
                || isProduct("7") || isProduct("13") || isProduct("28") ||
                isProduct("19") || isProduct("1")
                || isProduct("30") || isProduct("31") || isProduct("9") ||isProduct("8")
                || isProduct("16") || isProduct("27") || isProduct("33")
                || isProduct("10") || isProduct("26") || isProduct("25")
                || isProduct("18")
                || isProduct("15")
                || isProduct("14")
                || isProduct("20")
                || isProduct("21") ||
                isProduct("32")
                ;
    }

    /**
     * 代表脱机情况下有零售退货单
     */
    public static boolean isSheetROEnable_offline() {
        // Offline return sheet; '27' is accepted here but not in the offline PO list, and every
        // code is also in isSheetROEnable.
        return isProduct("5")
                || isProduct("16")
                || isProduct("29")
                || isProduct("15")
                || isProduct("30") || isProduct("31") || isProduct("9")
                || isProduct("7")
                || isProduct("32") || isProduct("9")|| isProduct("17")
                || isProduct("27")
                ;
    }

    public static boolean isSheetROEnable() {
        return isProduct("5") || isProduct("29")
                || isProduct("17")
                || isProduct("24")
                || isProduct("22")
                || isProduct("7")
                || isProduct("13") || isProduct("28") ||
                isProduct("19") || isProduct("1")
                || isProduct("30") || isProduct("31") || isProduct("9") || isProduct("21")
                || isProduct("23")|| isProduct("8") || isProduct("14")
                || isProduct("10")
                || isProduct("26")
                || isProduct("25")
                || isProduct("18")
                || isProduct("15")
                || isProduct("20")
                || isProduct("16") || isProduct("27") || isProduct("33")
                || isProduct("32")
                ;
    }

    public static boolean isSheetBHEnable() {
        return isProduct("5") || isProduct("29")
                || isProduct("16")
                || isProduct("27")
                || isProduct("33")
                || isProduct("15")
                ;
    }

    /**
     * 仅在联机登录时可用
     */
    public static boolean isSheetRAEnable() {
        // Both conditions must hold: version '16' and ApplicationContext.isOfflineLogin false. An
        // offline login turns the sheet off even for '16', and the flag is read on each call, so
        // the answer follows the current login mode.
        return isProduct("16") && !ApplicationContext.isOfflineLogin
                ;
    }

    /**
     * 有颜色规格
     */
    public static boolean isHaveColorSize() {
        // Superset of ImSheetdisplayGift: its three codes '10', '25' and '26' all enable colour
        // and size too.
        return isProduct("10") ||
                isProduct("26") ||
                isProduct("25") ||
                isProduct("23") ||
                isProduct("18")
                ;
    }
    public static boolean displaySheetSpec(){
        // Only '17'; that code also enables displaySpec, so sheet-level specs appear only where
        // specs are shown at all.
        return isProduct("17")
                ;
    }
    /**
     * 是否显示规格
     */
    public static boolean displaySpec() {
        return isProduct("17")
                || isProduct("24") || isProduct("22")
                || isProduct("7")
                || isProduct("30") || isProduct("31") || isProduct("9")
                || isProduct("23")|| isProduct("8") || isProduct("14")
                || isProduct("13")
                || isProduct("28") ||
                isProduct("19") ||
                isProduct("1")
                || isProduct("20")
                || isProduct("16") || isProduct("27") || isProduct("33")
                || isProduct("5") || isProduct("21")
                || isProduct("29")
                ;
    }

    /**
     * 是否显示赠品数量
     */
    public static boolean displayGiftQtyAndMeno() {
        return isProduct("5") || isProduct("29")
                || isProduct("17")
                || isProduct("24")
                || isProduct("22")
                || isProduct("7")
                || isProduct("25")
                || isProduct("26") ||
                isProduct("13") || isProduct("28") ||
                isProduct("19") || isProduct("1")
                || isProduct("30") || isProduct("31") || isProduct("9")
                || isProduct("21")
                || isProduct("14")
                || isProduct("16")
                || isProduct("27")
                || isProduct("33")
                || isProduct("15")
                || isProduct("10")
                || isProduct("20")
                ;
    }

    /**
     * 是否显示赠品
     */
    public static boolean ImSheetdisplayGift() {
        // Each of the three codes also enables isHaveColorSize.
        return isProduct("10") ||
                isProduct("25") ||
                isProduct("26");
    }

    public static boolean displayMoMeno(){
        // Every code of displayMiMeno is also here, so the MI memo never shows for a version that
        // lacks the MO memo.
        return  isProduct("21")|| isProduct("30") || isProduct("31") || isProduct("9")|| isProduct("8") || isProduct("14") ||
        isProduct("13") || isProduct("16") || isProduct("33") || isProduct("27");
    }
    public static boolean displayMiMeno(){
        return isProduct("16") || isProduct("27") || isProduct("33") || isProduct("13") || isProduct("14");
    }
    public static boolean displayIoMeno(){
        return isProduct("13");
    }

    /**
     * 是否启用新的供应商管理系统
     */
    public static boolean isNewSupplier() {
        // Differs from isNewClient by one code each way: '10' enables the new supplier system but
        // not the new client system, and '18' the reverse.
        return isProduct("5") || isProduct("29")
                || isProduct("17")
                || isProduct("24")
                || isProduct("21")
                || isProduct("22")
                || isProduct("30") || isProduct("31") || isProduct("9") || isProduct("23")
                || isProduct("13") || isProduct("28") ||
                isProduct("15") ||
                isProduct("19") ||
                isProduct("1")
                || isProduct("10")
                || isProduct("27")
                || isProduct("33")
                || isProduct("16")
                || isProduct("20")
                || isProduct("14")
                || isProduct("32");
    }

    /**
     * 是否启用新的客户管理系统
     */
    public static boolean isNewClient() {
        return isProduct("5") || isProduct("29")
                || isProduct("17")
                || isProduct("24")
                || isProduct("21")
                || isProduct("22")
                || isProduct("30") || isProduct("31") || isProduct("9") || isProduct("23")
                || isProduct("13") || isProduct("28") ||
                isProduct("15") ||
                isProduct("19") ||
                isProduct("1")
                || isProduct("27")
                || isProduct("33")
                || isProduct("18")
                || isProduct("16")
                || isProduct("20")
                || isProduct("14")
                || isProduct("32");
    }

    /**
     * 判断是否是传入的版本
     *
     * @param product 版本号
     */
    public static boolean isProduct(String product) {
        // TextUtils.equals treats two nulls as equal and otherwise uses String.equals, so the test
        // is exact and case-sensitive; with a non-null literal it returns false when
        // ProductVersion is null instead of throwing. Most checks in this class funnel through
        // here; the ones that call equalsIgnoreCase on ProductVersion directly do not.
        return TextUtils.equals(ApplicationContext.ProductVersion, product);
    }

    /**
     * 是否启用新的商品管理系统
     */
    public static boolean isNewGoods() {
        // isShowNewGoods requires this method as well as '17' or '15'; both of those codes are
        // listed here.
        return isProduct("8") || isProduct("14") ||
                isProduct("21") || isProduct("30") ||
                isProduct("31") || isProduct("9") ||isProduct("15")||
                isProduct("20")
                || isProduct("13") || isProduct("28") ||
                isProduct("19")
                || isProduct("1")
                || isProduct("10") || isProduct("26")
                || isProduct("18")
                || isProduct("17") || isProduct("16")
                || isProduct("27")
                || isProduct("33")
                || isProduct("5")
                || isProduct("23") ||
                isProduct("29") ||
                isProduct("32");
    }

    public static boolean isNewGoodsHaveTwoType() {
        // Every code here is also in isNewGoods, so the two-type goods layout only applies where
        // the new goods system is on.
        return isProduct("16") || isProduct("27")
                || isProduct("33")
                || isProduct("10")
                || isProduct("23")
                || isProduct("26");
    }

    /**
     * 在商品信息界面下，是否能编辑商品资料
     */
    public static boolean isEditGoods() {
        // Only five versions may edit goods data from the goods information screen: '27', '33',
        // '15', '17' and '5'.
        return isProduct("27")
                || isProduct("33")
                || isProduct("15")
                || isProduct("17")
                || isProduct("5")
        ;
    }

    public static boolean displayStatus() {
        return isProduct("16")
                || isProduct("27")
                || isProduct("33")
                || isProduct("5")
                || isProduct("29")
        ;
    }

    public static boolean isWmSheetPay() {
        // Payment on wholesale sheets; isWmSheetPay_Part picks its codes from this list.
        return isProduct("13") || isProduct("1") || isProduct("17") ||
                isProduct("7")
                || isProduct("5")
                || isProduct("16")
                || isProduct("28") ||
                isProduct("29")
                || isProduct("20")
                || isProduct("15")
                || isProduct("27")
                || isProduct("33")
                 || isProduct("14")
                || isProduct("32")
                || isProduct("30")
                ;
    }

    /**
     * Each of '17', '13' and '20' is also in isWmSheetPay, so partial payment is only offered
     * where payment itself is.
     */
    public static boolean isWmSheetPay_Part() {
        //部分付款
        return isProduct("17") ||
        isProduct("13") ||
        isProduct("20")
        ;
    }

    public static boolean isCheckCanAp() {
        // Check for AP sheets; the offline variant isCheckCanAp_offline accepts these same codes
        // minus '26'.
        return isProduct("16")
                || isProduct("27")
                || isProduct("33")
                || isProduct("5")
                || isProduct("29")
                || isProduct("7")
                || isProduct("17")
                || isProduct("20")
                || isProduct("15")
                || isProduct("13")
                || isProduct("26")
                || isProduct("28") ||
                isProduct("21")
                || isProduct("14")
                || isProduct("8")
                || isProduct("30") || isProduct("31")|| isProduct("9") || isProduct("23")
                ||  isProduct("32")
        ;
    }

    public static boolean isCheckCanIA() {
        return isProduct("16")
                || isProduct("27")
                || isProduct("33")
                || isProduct("5") || isProduct("29")
                || isProduct("8")|| isProduct("14")|| isProduct("30")|| isProduct("31")
                || isProduct("21")
                || isProduct("13")
                || isProduct("23")
                || isProduct("15")
                || isProduct("20")
                || isProduct("9")
        ;
    }

    public static boolean isCheckCanRQPD() {
        // Same two codes, '27' and '33', as isPdApplySelectSupplier1, isApSheetEnableSelectBranch,
        // isSheetDAEnable, isMiCheckPwd, isVipCardSend and isPv.
        return  isProduct("27")|| isProduct("33");
    }

    public static boolean isCheckCanAp_offline() {
        // Equals isCheckCanAp without '26': a '26' version can check AP sheets online only.
        return isProduct("16")
                || isProduct("27")
                || isProduct("33")
                || isProduct("5")
                || isProduct("29")
                || isProduct("7")
                || isProduct("17")|| isProduct("32")
                || isProduct("20")
                || isProduct("15")
                || isProduct("13")
                || isProduct("28") ||
                isProduct("21")
                || isProduct("14")
                || isProduct("8")|| isProduct("30")|| isProduct("31")
                ||  isProduct("23")
                ||  isProduct("9")
        ;
    }

    /**
     * 积分商城 查询是否能进行 卡号 名字的查询
     */
    public static boolean isCheckPointExchanegeSearch() {
        return isProduct("5") ||  isProduct("29")
        ;
    }

    public static boolean isEshopSuccessionProduct() {
        // Feeds isYHSuccessionProduct, so a code added here is enabled there too.
        return isProduct("30") || isProduct("31") || isProduct("9") || isProduct("23")
                || isProduct("8") || isProduct("14") || isProduct("21")
                ||  isProduct("32")
                ;
    }
    public static boolean isEshopMemoLength(){
        return  isProduct("15");
    }
    public static boolean isYHSuccessionProduct() {
        // Delegates first to isEshopSuccessionProduct, so every code there also enables this; the
        // extra codes are '13', '20', '16', '27' and '33'.
        return  isEshopSuccessionProduct() ||
                isProduct("13")  ||
                 isProduct("20") ||
                isProduct("16") ||
                isProduct("16")||
                isProduct("27")||
                isProduct("33")
                ;
    }
    public static boolean isPCPrintSheetProduct(){
        // Separate from isPCPrintYHSheetProduct and isPCPrintRISheetProduct; for example '31'
        // appears here and in the RI print list but not in the YH print list.
        return  isProduct("5")|| isProduct("29")||isProduct("16")||
                isProduct("30")||isProduct("31")||isProduct("9")||isProduct("14")||isProduct("21")||isProduct("8")|| isProduct("23")||
                isProduct("10")||
                isProduct("17")||
                isProduct("7")||
                isProduct("13")|| isProduct("28")||
                isProduct("1")||
                isProduct("26")||
                isProduct("18")
                || isProduct("27")
                || isProduct("33")
                || isProduct("15") ||
                  isProduct("32")
                 || isProduct("20")
                ;
    }

    public static boolean isPCPrintYHSheetProduct(){
        return
                isProduct("27")
                        || isProduct("33")
                        ||isProduct("9")||
                        isProduct("30")||
                        isProduct("14") ||
                        isProduct("32")
                        || isProduct("20")
                ;

    }
    public static boolean isPCPrintRISheetProduct(){
        return isProduct("17")||isProduct("30")||isProduct("31")||isProduct("9")||isProduct("14")||isProduct("21")||
                isProduct("8") ||isProduct("7")||isProduct("16") || isProduct("13") ||
        isProduct("27")
        || isProduct("33")
        || isProduct("26") ||
                isProduct("32")
                || isProduct("20");
    }
    /**
     * 是否启用新的动碰单
     */
    public static boolean isMultiplePD() {
        // New multi-line movement sheet; '23' and '1' enable many features but are not listed
        // here.
        return isProduct("5")
                || isProduct("29")
                || isProduct("16")
                || isProduct("27")
                || isProduct("33")
                || isProduct("15")
                || isProduct("20")
                || isProduct("17")
                || isProduct("7")
                || isProduct("13")
                || isProduct("28") ||
                isProduct("18")
                || isProduct("19") ||
                isProduct("30")
                || isProduct("31")
                || isProduct("9")
                || isProduct("10")
                || isProduct("25")
                || isProduct("26")
                || isProduct("8")
                || isProduct("14")
                || isProduct("21")
                ;
    }

    public static boolean isX990() {
        // Device test only: true when SystemSettingUtils reports the X990 device type, whatever
        // the product version.
        return SystemSettingUtils.getDeviceType() == SystemSettingUtils.DeviceType.X990;
    }

    public static boolean isSoOutEnable(int branchType) {
        // branchType 5 and 3 both count as a branch. Trace: version '17' with branchType 5 returns
        // true at the first check; '17' with 3 passes the branch test but matches no listed code,
        // so false; '25' with 3 returns true; any version with another branchType returns false.
        boolean isBranch = branchType == 5 || branchType == 3;
        // Checked before the branch test and only for branchType 5, so a '17' version with
        // branchType 3 falls through to the final false.
        if (isProduct("17") && branchType == 5) {
            return true;
        }
        if (isBranch) {
            // Reached only for branch types 3 and 5; for example version '8' with branchType 3
            // returns true, while with branchType 4 it skips this block and returns false.
            if (isProduct("30") || isProduct("31")|| isProduct("8")|| isProduct("9")) {
                return true;
            }
            if (isProduct("25")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否打印客户电话
     */
    public static boolean isPrinterClientTel() {
        return isProduct("13")
                || isProduct("28")
        ;
    }

    public static boolean isQueryGoodsDataReport() {
        // Adds '23' to the four codes of isQueryDataReport, so the goods report reaches one
        // version more than the general data report.
        return isProduct("23")
                ||  isProduct("16")
                || isProduct("5")
                || isProduct("33")
                || isProduct("27")
                ;
    }

    public static boolean isQueryDataReport() {
        return isProduct("16")
                || isProduct("5")
                || isProduct("33")
                || isProduct("27")
                ;

    }

    public static boolean isFstoreqty(){
        return isProduct("16")||isProduct("27")||isProduct("33");
    }


    public static boolean  isYHGoodsShowSumQty() {
        return  isProduct("30")|| isProduct("31") || isProduct("9")
                ;
    }

    public static boolean isNewItemInfoBrand() {
        return isProduct("10")||
                isProduct("26")
                ;

    }

    public static boolean isNewItemInfOther() {
        // Extra item fields for '17', '13', '10', '26' and '21'; '10' and '26' also enable the
        // brand field through isNewItemInfoBrand.
        return isProduct("17")
                || isProduct("13") ||
                isProduct("10")||
                isProduct("26")||
                isProduct("21")
                ;
    }

    public static boolean isNewItemInfo_product_area(){
        return isProduct("18")
                || isProduct("15")
                || isProduct("33")
                || isProduct("27")
                ;
    }
    public static boolean isNewItemInfoPresent_price() {
        return isProduct("10")||
             isProduct("21")
                ;
    }

    public static boolean isVipJf() {
        return isProduct("7")
                || isProduct("21")
                ;
    }
    public static boolean isQueryGoodsSaleFlowsEnable() {
        return isProduct("13") ||
                isProduct("28");
    }
    public static boolean isShowGoodsOtherInfo(){
        return isProduct("17")||isProduct("5")||isProduct("29")||isProduct("7")
                ||isProduct("15")
                ||isProduct("30") || isProduct("31") || isProduct("9")||isProduct("21")
                ||isProduct("21")
                ||  isProduct("16")
                ||isProduct("14")
				|| isProduct("33")
			    || isProduct("27")
                ;
    }

    public static boolean isHaveTwoUserTb(){
        return isProduct("5") || isProduct("29")
                || isProduct("16")
				|| isProduct("33")
			    || isProduct("27")
                || isProduct("7")
                || isProduct("17")
                ;
    }


    public static boolean showPlaceName(){
        // Also folded into isShowHwHj, so adding a code here turns that on as well.
        return isProduct("5")||
                isProduct("29")||
                isProduct("21")||
                isProduct("30") || isProduct("31") || isProduct("9") ||isProduct("15");
    }
    public static boolean isAuthorSendPremiss(){
        return isProduct("30") || isProduct("31") || isProduct("9");
    }
    //按类别排序
    public static boolean  isOrderByCls(){
        // Inverted test: true for every version not listed, including an unknown code or a null
        // ProductVersion. Example: '5' gives true, '14' gives false.
        return !isProduct("8") && !isProduct("30") && !isProduct("31") && !isProduct("9") && !isProduct("14")&& !isProduct("21")&& !isProduct("23");
    }
    public static boolean isCheckedByCls(String cls){
        // cls is dereferenced before the version test, so a null cls throws NullPointerException
        // even for versions that would otherwise get false; the class code 'CR' is matched
        // ignoring case, so 'cr' counts too.
        return cls.equalsIgnoreCase("CR") && (isProduct("30") || isProduct("31") || isProduct("9"));
    }
    public static boolean showPmEditPayDate(){
        // Same codes as showWmEditPayDate; purchase and wholesale pay-date editing are separate
        // methods that happen to share '7', '17' and '15'.
        return  isProduct("7")|| isProduct("17") || isProduct("15");
    }
  public static boolean  showWmEditPayDate(){
       return  isProduct("7")|| isProduct("17") || isProduct("15");
    }
    public static boolean  billQueryAddBranchSelect(){
        // Branch selection in bill queries only for '13' and '28'.
        return isProduct("13") ||
        isProduct("28");
    }
    public static boolean isPickBillProduct(){
        return
        isProduct("5") || isProduct("29") || isProduct("33")
         || isProduct("27")
                ;
    }
    public static boolean isPdApproveProduct(){
        return
                isProduct("5") || isProduct("29") || isProduct("16")
                || isProduct("33") || isProduct("27")
                ;
    }
    public static boolean isShelfLocationAdjustmentProduct(){
        return isProduct("21") ||
                isProduct("30") || isProduct("27")
               || isProduct("33")
                || isProduct("14") ||
                isProduct("13") ||
                isProduct("9") ||
                isProduct("16")
                ;
    }
    public static boolean isJHSheetProduct(){
        // JH sheets for five codes; jhShowPlace and isSortJhDetailList refine them for '30' and
        // '9'.
        return  isProduct("30") || isProduct("9")|| isProduct("20") || isProduct("15") || isProduct("14");
    }
    public static boolean isCHSheetProduct(){
        return  isProduct("30") || isProduct("31") || isProduct("9") || isProduct("13") || isProduct("21");
    }
    public static boolean isPINewSheetProduct(){
        return isProduct("5") || isProduct("29")|| isProduct("16")
                || isProduct("33") || isProduct("27")
                ;
    }
    public static boolean showPmEditOrderMan(){
        return isProduct("16") ||
                isProduct("5")
                ;
    }
    //是否显示效期
    public static boolean displayImExpire_date(){
        return isProduct("16");
    }
    public static boolean displayPiExpire_date(){
        // Includes '16', the only code of displayImExpire_date, so IM expiry display always comes
        // with PI expiry display.
        return isProduct("16") ||isProduct("5") ||
                isProduct("30") || isProduct("31") ||
                isProduct("27")
                || isProduct("33")
                || isProduct("13") ||
                isProduct("9")
                ;
    }
    public static boolean displayROExpire_date(){
        return isProduct("13") ;
    }
    public static boolean displayPmCgDetail(){
        return isProduct("16") ;
    }
    //是否可以展开采购订单详细
    public static boolean displayPmReportPoGoodsDetailEnable(){
        return isProduct("16");
    }
    //是否显示配货池
    public static boolean displayDistributionPoolProduct(){
        return isProduct("17");
    }

    public static boolean isShowSheetGoodsLocationInfo(){
        return isProduct("15");
    }
    //销售单是否启用导购单号
    public static boolean isSaleHaveCiceroniNo(){
        return isProduct("17");
    }

    public static boolean isBillReturnHavePresent(){
        return isProduct("30") || isProduct("31") || isProduct("9");
    }
    /**
     * 是否显示更多的价格
     */
    public static boolean isShowMoreWmPrice(){
        return  isProduct("15");
    }
    /**
     * 是否显示特价销售单查询
     */
    public static boolean isShowSpecialSaleReport(){
        return  isProduct("15");
    }

    public static boolean isSpecial10DisplayPrice(){
        return  isProduct("13");
    }
    public static boolean isSpecial10DisplayBackMoney(){
        return  isProduct("13");
    }

    public static boolean isNewInfoTax(){
        return isProduct("15");
    }

    public static boolean isNotMo() {
        return isProduct("13");
    }

    public static boolean isPayVip() {
        return isProduct("13");
    }
public static boolean isShowVip2(){
        return isProduct("9") || isProduct("20");
    }
    public static boolean isShowVipProduct1(){
        return isProduct("20");
    }

    public static  boolean isCfcOper(){
        return isProduct("27")
                || isProduct("33")
                ;
    }

    public static  boolean isGetSalesSheet(){
        return isProduct("27")
                || isProduct("33")
                 ;
    }

    public static boolean isShowCheck(){
        // Reads ProductVersion directly and calls equalsIgnoreCase on it, so unlike isProduct this
        // throws NullPointerException when the version is null. For these digit-only codes the
        // ignore-case comparison matches the same strings an exact comparison would.
        String version = ApplicationContext.ProductVersion;
        return
                version.equalsIgnoreCase("16") ||
        version.equalsIgnoreCase("5") || version.equalsIgnoreCase("20") || version.equalsIgnoreCase("13") || version.equalsIgnoreCase("9") || version.equalsIgnoreCase("30") || version.equalsIgnoreCase("26") || version.equalsIgnoreCase("15");
    }
    public static boolean  isMoreCheckCls(){
        String version = ApplicationContext.ProductVersion;
        // Same direct read as isShowCheck, with the same requirement that ProductVersion is
        // non-null.
        return version.equalsIgnoreCase("10") ||
                version.equalsIgnoreCase("16") ||  version.equalsIgnoreCase("33")
                || version.equalsIgnoreCase("27")
                ;
    }
    public static boolean  isMoreCheckBrand(){
        String version = ApplicationContext.ProductVersion;
        return version.equalsIgnoreCase("16") ;
    }
public static boolean isShowVailDays(){
    String version = ApplicationContext.ProductVersion;
    // '5' is tested with equalsIgnoreCase on ProductVersion first, so a null version throws before
    // isProduct('14') is reached.
    return ((version.equalsIgnoreCase("5"))||isProduct("14"));
}

    public static boolean isChangeYh(){
        String version = ApplicationContext.ProductVersion;
        // Both the version '17' and the isCanGetRealAmt parameter equal to '1' must hold; the
        // parameter, passed '0' as its second argument, is only read when the version already
        // matches. isChangeYhCp below is the version half alone.
        return (version.equalsIgnoreCase("17") && DbDao.getSysParms("isCanGetRealAmt", "0").equalsIgnoreCase("1"));
    }
    public static boolean isChangeYhCp(){
        String version = ApplicationContext.ProductVersion;
        return (version.equalsIgnoreCase("17"));
    }
    public static boolean isOrderStatus(){
        String version = ApplicationContext.ProductVersion;
        return (version.equalsIgnoreCase("23"));
    }

    public static boolean isSerialsAllow(){
        String version = ApplicationContext.ProductVersion;
        return (version.equalsIgnoreCase("13"));
    }
    public static boolean isCheckMoney(){
        String version = ApplicationContext.ProductVersion;
        return (version.equalsIgnoreCase("17")) ;
    }
public static boolean isCheckApkVersion(){
   // Independent of the version: driven only by the isCheckApkVersion parameter, read with '1' as
   // second argument and compared with '1' ignoring case.
   return DbDao.getSysParms("isCheckApkVersion", "1").equalsIgnoreCase("1");
}
    public static boolean isSetTodayPc(){
        // Driven only by the isSetTodayPc system parameter equalling '1' ignoring case; the
        // product version plays no part.
        return DbDao.getSysParms("isSetTodayPc", "").equalsIgnoreCase("1");
    }
 public static boolean isShow_D_Stock_Qty(){
     return isProduct("14");
 }
    /**是否打印销售员
     */
    public static boolean isShowSaleMan() {
        return  isProduct("16");
    }

    /**
     * 非总部分店不能新增商品
     */
    public static boolean isFdNotNewGoods(){
        // && binds tighter than ||, so this is (listed code && BranchNo longer than 4 && first
        // four chars not '0000') || (('5' or '29') && BranchNo longer than 2 && first two chars
        // not '00'). The length checks guard substring. Example: '30' with BranchNo '00010002' has
        // prefix '0001', so true; with '00001' the prefix is '0000', so false; '5' with '001' has
        // prefix '00', so false.
        return ( isProduct("30") ||isProduct("31") ||isProduct("9") || isProduct("23")
        || isProduct("14") || isProduct("8") || isProduct("16") || isProduct("33") || isProduct("27"))&& DbDao.getSysParms("BranchNo","").length() > 4
                && !(DbDao.getSysParms("BranchNo","").substring(0, 4).equalsIgnoreCase("0000")) ||
                 ((isProduct("5") || isProduct("29"))&& DbDao.getSysParms("BranchNo","").length() > 2 &&
                !(DbDao.getSysParms("BranchNo","").substring(0, 2).equalsIgnoreCase("00")));
    }

    public static boolean isFdNotNewGoods1(){
        // PrintBranchNo has every '0' removed and the test passes when anything is left: '0012'
        // becomes '12' (true), '0000' becomes empty (false). The version list is checked first, so
        // the parameter is only read for the listed codes.
        return (isProduct("17")
                || isProduct("7")
                || isProduct("16")
                || isProduct("27") || isProduct("33")
                || isProduct("5")
                ||isProduct("29")) && !TextUtils.isEmpty(DbDao.getSysParms("PrintBranchNo").replace("0",""));
    }

    public static boolean isNotBillReturn(Context context) {
        // For version '13' with MustReturnByOrder equal to '1', shows a dialog through
        // Utils.showMessageDialog saying returns must go by bill and returns true; in every other
        // case it returns false without any UI. The context is used only for that dialog.
        if ((isProduct("13")) &&DbDao.getSysParms("MustReturnByOrder","").equalsIgnoreCase("1")) {
            Utils.showMessageDialog(context,"温馨提示", "必须按单退货");
            return true;
        }
        return false;
    }
    public static boolean isCiceroniSaleTotalQueryEnable() {
        return  isProduct("17");
    }

    public static boolean is0priceMoEnable() {
        // The nozeroprice_mo parameter is read first on every call; only when it equals '1' does
        // the '15' version test decide.
        return DbDao.getSysParms("nozeroprice_mo","").equalsIgnoreCase("1") && isProduct("15");
    }

    public static boolean isSortJhDetailList() {
        return isProduct("9");
    }

    public static boolean isShowNewGoods(int i_OrderType) {
        // All four parts must hold: order type 7 or 8, an online login, isNewGoods, and version
        // '17' or '15'. Example: version '15', type 8, online gives true; the same while logged in
        // offline gives false.
        return ((i_OrderType == 7 || i_OrderType ==  8)
                && !ApplicationContext.isOfflineLogin
                && isNewGoods() && (
                isProduct("17")
                        || isProduct("15")
        ));

    }

    public static boolean isShowNewGoods(String type) {
        // Applies the same rule to the sheet codes 'PO' and 'PI', compared ignoring case; type is
        // dereferenced first, so it must not be null.
        return ((type.equalsIgnoreCase("PO") || type.equalsIgnoreCase("PI"))
                && !ApplicationContext.isOfflineLogin
                && isNewGoods() && (
                isProduct("17")
                        || isProduct("15")
        ));

    }



    public static boolean isShowFjm(){
        return isProduct("17");
    }

    public static boolean isSheetIOEnable_offline(){
        // Narrows the IO sheet to '14' and '16' when offline; both also pass isSheetIoEnable.
        return isProduct("14")|| isProduct("16");
    }

    public static boolean isSd() {
        return isProduct("5");
    }

    /**
     * 条码查询 显示客号
     */
    public static boolean isShowKh() {
        return isProduct("9");
    }

    /**
     * 是否启用电子称
     */
    public static boolean isShowElectronic(){
         // Needs one of five codes and the useElectronicScale2 parameter equal to '0';
         // TextUtils.equals makes that exact, so '00' or ' 0' does not qualify.
         return (isProduct("5") || isProduct("16") || isProduct("17")
                || isProduct("27")
                || isProduct("33")
                ) &&
         TextUtils.equals("0",DbDao.getSysParms("useElectronicScale2","0"));
    }

    public static boolean isCanZcdEditSendBranch() {
        return isProduct("16");
    }

    /**
     * 在所有销售单中 和 要货单中 能否选择第二价格
     */
    public static boolean isSencondaryEnable() {
        String version = ApplicationContext.ProductVersion;
        return (version.equalsIgnoreCase("13"));
    }

    public static boolean isApSheetEnableSelectBranch() {
        return (isProduct("27")
                || isProduct("33")
        );
    }

    public static boolean isInventorySheetEnableSelectBranch() {
        return (isProduct("27")
                || isProduct("20")
                || isProduct("33")
                || isProduct("14")
        );
    }

    public static boolean isYhShowPrintBranchName() {
            // Three tests joined by &&: the version is not '14', it is not '9' with
            // send_open_branch equal to '1', and it is among the listed codes. Example: '9' with
            // send_open_branch '1' gives false, '9' with another value gives true, and '30' gives
            // true without reading the parameter.
            return
                    !isProduct("14") && !(isProduct("9") && TextUtils.equals(DbDao.getSysParms("send_open_branch", ""), "1")) &&
                    (isProduct("30")
                    || isProduct("31") || isProduct("9")
                            || isProduct("23")
                            || isProduct("21")
                    || isProduct("8")
                    || isProduct("14")
                    )

            ;
    }
    public static boolean isPrintBranchName() {
        // Same codes as the list in isYhShowPrintBranchName except '31', and with no parameter or
        // exclusion test.
        return (isProduct("9")
        || isProduct("23")
        || isProduct("21")
        || isProduct("8")
        || isProduct("30")
        || isProduct("14")
        )
        ;
    }

    /**
     * 调拨单
     */
    public static boolean isSheetDAEnable() {
        return (isProduct("27")
                || isProduct("33")
        );
    }

    public static boolean isShowHwHj() {
        // Delegates to showPlaceName after its own six codes, so versions enabled there ('5',
        // '29', '21', '30', '31', '9', '15') get true here as well.
        return isProduct("27")
                || isProduct("33")
                || isProduct("32")
                || isProduct("14")
                || isProduct("16")
                || isProduct("13") ||
                showPlaceName()
                ;
    }

   public static boolean isMiCheckPwd(){
       return isProduct("27")
               || isProduct("33");
   }

    public static boolean isNoCbPriceGrant(String sheetType) {
        // GrantCheckUtil.checkPriceIo is called first on every call; only when it returns false do
        // the version and sheet-type tests run. True means no such grant, version '30', and
        // sheetType exactly 'MI' or 'MO'.
        return !GrantCheckUtil.checkPriceIo(sheetType)
                && isProduct("30")
                && (TextUtils.equals(sheetType,"MI") || TextUtils.equals(sheetType,"MO"));
    }

	public static boolean isVipSaleQuerySelectBranch() {
        return (isProduct("13")
        );
    }
    public static boolean isSheetDiscount(String sheetType){
        // TextUtils.equals is case-sensitive, so 'ss' does not match, and a null sheetType simply
        // yields false.
        return (isProduct("27")
                ||  isProduct("33")
                || isProduct("30")) &&
                (TextUtils.equals(sheetType,"SS") ||
                        TextUtils.equals(sheetType,"SO"));
    }

    public static boolean isVipCardSend(){
        return  isProduct("27")
                || isProduct("33");
    }

    public static boolean isYVip(){
        // '27' and '33' qualify outright; '30' only when wpos_YunVip equals '1' ignoring case, the
        // same condition isQuaryMemberList applies.
        return (isProduct("27")
                || isProduct("33")
                || (isProduct("30")  && DbDao.getSysParms("wpos_YunVip", "").equalsIgnoreCase("1")));
    }

    /**
     * 是否为已支付的微信订单
     *
     * @param accountQueryResponse 对账记录
     */
    public static boolean isWxBillRefundMoney(AccountQueryResponse accountQueryResponse) {
        // A null response is answered false before any field is read.
        if (accountQueryResponse == null) {
            return false;
        }
        String version = ApplicationContext.ProductVersion;
        // Version '5', '16', '15' or '13' plus three response fields: wOrderNo non-empty and not
        // the literal text 'null', and both isWOrder and wOrderPayFlag exactly '1'. Example:
        // isWOrder ' 1' fails. ProductVersion is dereferenced here, so it must not be null.
        return
                (version.equalsIgnoreCase("5") || version.equalsIgnoreCase("16") || version.equalsIgnoreCase("15") || version.equalsIgnoreCase("13")) &&
                        !TextUtils.isEmpty(accountQueryResponse.wOrderNo) && !TextUtils.equals("null", accountQueryResponse.wOrderNo) &&
                        !TextUtils.isEmpty(accountQueryResponse.isWOrder) && TextUtils.equals("1", accountQueryResponse.isWOrder) &&
                        !TextUtils.isEmpty(accountQueryResponse.wOrderPayFlag) && TextUtils.equals("1", accountQueryResponse.wOrderPayFlag)
                ;
    }

    public static boolean isSpecSav() {
        return  isProduct("13");
    }

    public static boolean isShowApStockQty() {
        return (isProduct("14")
                ||  isProduct("33") || isProduct("27")
        );
    }

    public static boolean isYhNumCheck(Activity context, int menuNO, double yhQty, double stockQty) {
        // The dysheet_bound_in parameter selects the policy applied by the switch below.
        String online_BillOutIn = DbDao.getSysParms("dysheet_bound_in", "");
        // Flagged only for version '30', menu number 1 and a strictly greater requested quantity:
        // 12 against a stock of 10 is flagged, 10 against 10 is not.
        boolean isYHyanzheng =
                (isProduct("30") && menuNO == 1 && (yhQty > stockQty)) ?
                true : false;
        // '2' shows the blocking message and returns true so the caller can refuse the
        // requisition; '1' shows a warning but returns false; any other value shows nothing and
        // returns false.
        switch (online_BillOutIn) {
            case "2":
                if (isYHyanzheng) {
                    Toast.makeText(context, "要货数量过大，目标库存不足,不允许报货！", Toast.LENGTH_SHORT).show();
                    isYHyanzheng = true;
                } else {
                    isYHyanzheng = false;
                }
                break;
            case "1":
                if (isYHyanzheng) {
                    Toast.makeText(context, "要货数量过大，目标库存不足", Toast.LENGTH_SHORT).show();
                    isYHyanzheng = false;
                }
                break;
            default:
                isYHyanzheng = false;
                break;
        }
        return isYHyanzheng;
    }

    /**
     * Same policy as the int overload, but the menu is identified by the exact string 'YH' instead
     * of number 1, and the Toast takes a plain Context.
     */
    public static boolean isYhNumCheck(Context context, String menuNO, double yhQty, double stockQty) {
        String online_BillOutIn = DbDao.getSysParms("dysheet_bound_in", "");
        boolean isYHyanzheng =
                (isProduct("30") && TextUtils.equals(menuNO,"YH") && (yhQty > stockQty)) ?
                        true : false;
        switch (online_BillOutIn) {
            case "2":
                if (isYHyanzheng) {
                    Toast.makeText(context, "要货数量过大，目标库存不足,不允许报货！", Toast.LENGTH_SHORT).show();
                    isYHyanzheng = true;
                } else {
                    isYHyanzheng = false;
                }
                break;
            case "1":
                if (isYHyanzheng) {
                    Toast.makeText(context, "要货数量过大，目标库存不足", Toast.LENGTH_SHORT).show();
                    isYHyanzheng = false;
                }
                break;
            default:
                isYHyanzheng = false;
                break;
        }
        return isYHyanzheng;
    }

    /**
     * 是否能编辑 vip价格
     */
    public static boolean isEnableEditVipPrice(){
        return (isProduct("5")
                ||  isProduct("27")
                || isProduct("33")
        );
    }

    /**
     * vip1 vip2 价格可修改
     */
    public static boolean isEnableEditVipPrice1And2() {
        // Separate switch limited to '21', a code that isEnableEditVipPrice does not include.
        return isProduct("21");
    }

    /**
     * 是否添加单据详细
     */
    public static boolean isEnableAddDetail() {
        return isProduct("17");
    }

    /**
     * 是否显示日期
     */
    public static boolean isShowStockDate() {
        return isProduct("16");
    }

    public static boolean isShowSupCheck() {
        return isProduct("27")
                || isProduct("33") || isProduct("16") || isProduct("5");
    }

    public static boolean isFjmCheck() {
        return isProduct("9");
    }

    public static boolean isNotAddSup() {
        // For the listed versions, an AllowSupplier value of 'N' or 'n' blocks adding suppliers
        // and any other value allows it; 'N' is passed as the second argument of the read.
        return (isProduct("30") ||isProduct("31") ||
                isProduct("9") ||
                isProduct("23") ||
                isProduct("14")
                ||isProduct("8"))
                && DbDao.getSysParms("AllowSupplier","N").equalsIgnoreCase("N");
    }

    public static boolean isPoFlag() {
        return isProduct("16") ;
    }

    public static boolean jhShowPlace() {
        return isProduct("30") || isProduct("9");
    }

    public static boolean isCanScanNotSupcustInfo() {
        // Inverse of isPoFlag: false for '16', true for every other version, including a null one.
        return !isPoFlag();
    }

    public static boolean showReason() {;
        return isProduct("20");
    }

    public static boolean isMemberNoLengthMax() {
        return isProduct("27")
                || isProduct("33")
                || isProduct("17") || isProduct("32")
                || isProduct("30");
    }

    public static boolean isPv() {
        return isProduct("27")
                || isProduct("33");
    }

    public static boolean isSubCodeModule() {
        return isProduct("23");
    }

    public static boolean isSubCodeModuleDetail() {
        // Builds on isSubCodeModule, so the detail view can only be on for '23', and then only
        // when isSubCodeModuleDetail equals '1'.
        return isSubCodeModule()
                && DbDao.getSysParms("isSubCodeModuleDetail","0").equalsIgnoreCase("1");
    }

    public static boolean isFreshCodeEnableTP() {
        return isProduct("16") ||
        isProduct("27")
        || isProduct("33")
        || isProduct("14");
    }

    public static boolean isShow3Price() {
        // pos_salemoneydecs must equal '1' ignoring case, and only for '27' or '33'; the parameter
        // is read only after the version matches.
        return (isProduct("27")
                || isProduct("33")
                        ) &&
                DbDao.getSysParms("pos_salemoneydecs","0").equalsIgnoreCase("1");
    }

    public static boolean isShowDyq() {
        return isProduct("5");
    }

    public static boolean isShowTjSheet() {
        return isProduct("9") ||
                 isProduct("27") ||
                 isProduct("33")
                 ;
    }

    public static boolean isEnablePlaceNoPd() {
        return isProduct("14") || isProduct("9");
    }

    public static boolean isCheckBeforePcInput(String sheetType){
        // Only version '14', and only for sheet types exactly 'PI' or 'RO'; a null sheetType
        // yields false.
        return isProduct("14") &&
                (TextUtils.equals(sheetType,"PI") ||
                        TextUtils.equals(sheetType,"RO"));
    }

    public static boolean isAddGiftPayFlow(){
        return isProduct("5") ||
                 isProduct("29") ||
                 isProduct("16") ||
                 isProduct("33") ||
                 isProduct("27");
    }
    public static boolean isCheckCanQuickPd() {
        // Fixed answer: quick checking is off for every version, whatever ProductVersion holds.
        return false;

    }

    public static boolean isNoApPrice() {
        // Constant false regardless of version.
        return false;
    }

    public static boolean isSheetCDEnable() {
        // Constant false; the CD sheet is not offered for any version.
        return false ;
    }

    public static boolean isSheetPmEnable_Lock() {
        // Constant true: the lock applies to all versions.
        return true  ;
    }

    /**
     * 查询单据时，是否展示分店
     * @param type 单据类型
     */
    public static boolean isShowBranchNo(int type) {
        // Pure numeric test, independent of ProductVersion: types 7, 8, 13 and 17 give true, any
        // other value false.
        return type == 8 || type == 7 || type == 17 || type == 13;
    }
}
