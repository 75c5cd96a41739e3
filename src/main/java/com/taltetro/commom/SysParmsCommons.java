/*
 * Collects the names of system parameters as static String fields, with no methods. The first
 * seven fields repeat their own field name exactly. The rest are lowercase snake-case and mostly
 * mirror the constant's name, but not always: SHEET_PI_POS_MUST_ORDER holds "pos_must_order" and
 * SHEET_PI_QTYLIMIT_BYORDER holds "pos_pi_qtylimit_byorder". Search by the string value, not by
 * the constant name, when tracing where a parameter is used.
 */
package com.taltetro.commom;

/**
 * The final fields with literal values are compile-time constants that Java inlines into the code
 * using them, so changing one of those values means recompiling every user.
 */
public class SysParmsCommons {

    /**
     * LoginActivity 首页中的商户登陆使用
     */
    public static String isUseLogin = "isUseLogin";
    /**
     * Like isUseLogin, this field is not final, so it is not inlined. It is read on each access,
     * and any code can reassign it, which changes the key every later reader sees.
     */
    public static String isCodePositionBefore = "isCodePositionBefore";
    public static String isKzSheetNum = "isKzSheetNum";
    public static String isEAN13Barcode = "isEAN13Barcode";
    public static String isSaleSuspendPrintTrue = "isSaleSuspendPrintTrue";
    public static String isPrintingFullName = "isPrintingFullName";
    public static String isPTSaleFlowPrintPrintQrcTrue = "isPTSaleFlowPrintPrintQrcTrue";

    /**
     * 店铺名称
     */
    public static final String LOGIN_BRANCH_TRADE_NAME = "login_branch_trade_name";

    //login_branch_trade_type
    public static final String LOGIN_BRANCH_TRADE_TYPE = "login_branch_trade_type";

    //pos管理系统参数
    //transInspection 验货时 商品编号录入控制
    public static final String POS_NOT_MODIFY_ITEMNO = "pos_not_modify_itemno";
    //pos参数
    public static final String POS_OPEN_DELIVERY_BOX = "pos_open_delivery_box";
    //    appver:参数 AppVer简码：激活设置的状态
    public static final String POS_BI_AUTO_ITEMNO_SET = "pos_bi_auto_itemno_set";
    /**
     * This shares the pos_bi_auto_..._set pattern with POS_BI_AUTO_ITEMNO_SET above.
     */
    public static final String POS_BI_AUTO_SUP_SET = "pos_bi_auto_sup_set";
    /**
     * Third of the pos_bi_auto_..._set keys, declared beside the item and supplier ones.
     */
    public static final String POS_BI_AUTO_CUST_SET = "pos_bi_auto_cust_set";
    //用于判断单别和配送方式是否有对应的打印机设置
    public static final String PI_SHEET_PRINT_MODE_SETTINGS = "pi_sheet_print_mode_settings";
    //选择打印方式
    public static final String PI_SHEET_PRINT_SELECT_ID = "pi_sheet_print_select_id";
    /*
    采購用戶單別控制
     */
    public static final String SHEET_PI_POS_MUST_ORDER = "pos_must_order";
    //采购单超订单预警选项
    public static final String PI_SHEETPRICE_LIMIT_PIRCE = "pi_sheetprice_limit_pirce";
    //采购单超订货量预警选项
    public static final String PI_SHEETPRICE_LIMIT_COST_PIRCE = "pi_sheetprice_limit_cost_pirce";
    //调拨单超订货量预警选项
    public static final String DI_QUOTE_DO_PRICE = "di_quote_do_price";
    //零售单超订货量预警选项
    public static final String SO_SHEETPRICE_LIMIT_MINIT_PIRCE = "so_sheetprice_limit_minit_pirce";
    //盘点单据显示累計模式
    public static final String SHEET_ACCUMULATION_MODE = "sheet_accumulation_mode";
    //盘点单据扫描库位模式
    public static final String SHEET_SCANNINGLOCATION_MODE = "sheet_scanninglocation_mode";
    //当单别为其它入库时customerno字段自动填充为供应商名称控制
    public static final String SHEET_IM_POS_MUST_ORDER = "sheet_im_pos_must_order";
    //设置差异账号不打印控制
    public static final String POS_VIPACC_NOTPRINT = "pos_vipacc_notprint";
    //设置只有本商户的供应商才可以操作
    public static final String POS_SUPITEM_CTRL = "pos_supitem_ctrl";
    /**
     * Fourth pos_bi_auto_..._set key, declared apart from the other three.
     */
    public static final String POS_BI_AUTO_SUBNO_SET = "pos_bi_auto_subno_set";
    //OCT开启控制
    public static final String OCT_ENABLE = "oct_enable";
    /**
     * 发送调入
     */
    public static final String TRANS_IN_BY_SEND = "trans_in_by_send";
    /**
     * PI采购单数量限制判定
     */
    public static final String SHEET_PI_QTYLIMIT_BYORDER = "pos_pi_qtylimit_byorder";
    /**
     * job_price
     */
    public static final String PI_SHEETPRICE_LIMIT_PRODUCE_DATE_2_3 = "pi_sheetprice_limit_produce_date_2_3";
}
