/*
 * Gathers the app's shared constants in one class: keys for passing values between screens, int
 * and string codes for sheet kinds, row and lock states, handler message and action codes,
 * permission indices, relative server API paths, local table names, date patterns and product
 * codes. Most members are static final literals, but the grant tables and the zh* address fields
 * are plain static fields that can be reassigned at run time. Five static methods hold the only
 * logic. Two read system parameters through DbDao to decide scanner behaviour, and two compare
 * fixed package-name literals. getProductName maps the code held in
 * ApplicationContext.ProductVersion to a display name, using the ProductVersion constants as case
 * labels.
 */
package com.taltetro.util;

import android.text.TextUtils;

import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.ApplicationContext;

/**
 * Every member is static, so callers reach it as Constant.Name or Constant.Inner.Name without an
 * instance. Static final String and int literals are compile-time constants that Java copies into
 * each class reading them, so a changed value reaches only classes compiled again afterwards.
 */
public class Constant {
    /**
     * 页面跳转标志
     **/
    public static final String ACTION_KEY = "ACTION_KEY";


    /**
     * 单据类型标志
     **/
    public static final String SHEET_TYPE_KEY = "SHEET_TYPE_KEY";
    /**
     * 交易码
     **/
    public static final String TRAN_NO_KEY = "TRAN_NO_KEY";

    /**
     * 调出店号
     **/
    public static final String SHEET_BRANCH_NO_KEY = "SHEET_BRANCH_NO_KEY";


    /**
     * 调入店号
     **/
    public static final String SHEET_D_BRANCH_NO_KEY = "SHEET_D_BRANCH_NO_KEY";

    /**
     * 下个页面类型标志
     **/
    public static final String TYPE_KEY = "TYPE_KEY";

    /**
     * Intent参数
     **/
    public static final String INTENT_DATA_KEY = "INTENT_DATA_KEY";

    /**
     * 往来单位信息
     **/
    public static final String SUPCUST_INFO_KEY = "SUPCUST_INFO_KEY";

    /**
     * 头信息
     **/
    public static final String SHEET_MASTER = "SHEET_MASTER";


    /**
     * The stored text drops the underscores and reads SHEETSRCANERLIST, so whoever reads this
     * value back must go through the constant rather than retype the field name.
     */
    public static final String SHEET_SRCANER_LIST = "SHEETSRCANERLIST";
    /**
     * 当前单号
     **/
    public static final String CURRENT_BILL_NO_KEY = "CURRENT_BILL_NO_KEY";

    public static final String SHEET_QUARY_DATA = "SHEET_QUARY_DATA";

    public static final String SHEET_NO = "SHEET_NO";
    public static final String SHEET_VOUCHER_NO = "SHEET_VOUCHER_NO";

    public static final String ORDER_WEIXIN_KEY = "ORDER_WEIXIN_KEY";


    public static final String IS_BRANCH_KEY = "IS_BRANCH_KEY";

    public static final String BRANCH_TYPE_KEY = "BRANCH_TYPE_KEY";

    public static final String SALE_WAY_KEY = "SALE_WAY_KEY";

    /**
     * 操作状态：0：新增，1：编辑
     **/
    public static final String OPERATION_TYPE_KEY = "OPERATION_TYPE_KEY";


    /**
     * 是否使用离线资料
     **/
    public static final String IS_USE_OFFLINE_DATA_KEY = "IS_USE_OFFLINE_DATA_KEY";


    /**
     * Rows per page at this size; a list of 45 rows splits into pages of 20, 20 and 5.
     */
    public static final int PAGE_SIZE = 20;

    public static final String IS_GOOD_SALE_KEY = "IS_GOOD_SALE_KEY";

    public static final String IS_LEFT_MENU_IN_KEY = "IS_LEFT_MENU_IN_KEY";


    /**
     * Row states as the distinct ints 0 to 4. NEW_ROW is 0, which is also the default of an int
     * field, so a status that was never assigned reads as a new row.
     */
    public static class RowStatus {
        public static final int NEW_ROW = 0;
        public static final int SAVED = 1;
        public static final int APPROVED = 2;
        public static final int MODIFIED = 3;//已修改
        public static final int UPLOADING = 4;//正在上传服务器
    }

    /**
     * 订货方式 1：机构 2：编组
     **/
    public static final String ALLOCATE_WAY_KEY = "ALLOCATE_WAY_KEY";

    /**
     * 订货方式， 1：机构 2：编组
     **/
    public static class AllocateWay {
        /**
         * The numbering starts at 1, so an int left at its default 0 matches neither JG nor BZ.
         */
        public static final int JG = 1;
        public static final int BZ = 2;
    }


    /**
     * 多选类型
     **/
    public static final String MULTIPLE_SELECT = "MULTIPLE_SELECT";

    /**
     * Case-sensitive report identifiers. CHECK_RANGE_CLS_OR_BR_QUERY holds the mixed-case text
     * CheckRangeclsorbrQuery, and PDQueryPlaceInfo is named after its own value, so both must be
     * matched exactly.
     */
    public static class ReportName {
        public static final String VIP_TYPE_QUERY = "VipTypeQuery";
        /**
         * 品牌品类查询
         **/
        public static final String CHECK_RANGE_CLS_OR_BR_QUERY = "CheckRangeclsorbrQuery";

        public static final String CHECK_RANGE_QUERY = "CheckRangeQuery";

        public static final String PDQueryPlaceInfo = "PDQueryPlaceInfo";
    }

    /**
     * Create is 0, the default of an int, so an int field that was never assigned already equals
     * OPERATION_TYPE_CREATE when compared against these values.
     */
    public static class OperationType {
        /**
         * 新增
         **/
        public static final int OPERATION_TYPE_CREATE = 0;
        /**
         * 编辑
         **/
        public static final int OPERATION_TYPE_EDIT = 1;
    }

    /**
     * Lock states as ints 0 to 2. The middle constant is spelled OTHERLOCk, with a lowercase final
     * k, and must be referenced with that exact spelling.
     */
    public static class SheetLockStatus {
        public static final int NOLOCK = 0;//未锁定
        public static final int OTHERLOCk = 1;//被他人锁定
        public static final int SELFLOCK = 2;//被自己锁定

    }

    /**
     * Transaction prefixes as strings. Many share a name with an entry in SheetType, but no
     * conversion between the two is defined in this class, and PD, DCH and YX exist only here.
     */
    public static class TransNo {
        /**
         * 要货
         **/
        public static final String YH = "YH";
        /**
         * 调拨
         **/
        public static final String DA = "DA";
        /**
         * 生成RO单
         **/
        public static final String RO = "RO";
        /**
         * 配货
         **/
        public static final String CD = "CD";
        /**
         * 退货
         **/
        public static final String DC = "DC";

        /**
         * DCH is the only three-letter code. Anything that keeps just the first two characters of
         * a TransNo turns it into DC, which is a separate entry.
         */
        public static final String DCH = "DCH";
        /**
         * 调拨出库
         **/
        public static final String DO = "DO";
        /**
         * 订单
         **/
        public static final String OO = "OO";
        /**
         * 商品盘点
         **/
        public static final String PD = "PD";
        /**
         * 采购
         **/
        public static final String PO = "PO";

        /**
         * 进货
         **/
        public static final String RI = "RI";

        /**
         * 入库
         **/
        public static final String PI = "PI";
        /**
         * 出库
         **/
        public static final String IO = "IO";

        /**
         * 损益
         **/
        public static final String AP = "AP";

        public static final String PX = "PX";
        /**
         * 转仓
         **/
        public static final String TP = "TP";
        /**
         * 报损
         **/
        public static final String BH = "BH";
        /**
         * 成本调价
         **/
        public static final String CH = "CH";
        /**
         * 调价
         **/
        public static final String JH = "JH";
        /**
         * 批次
         **/
        public static final String PL = "PL";
        /**
         * 入库通知
         **/
        public static final String IQ = "IQ";
        /**
         * 售价还原
         **/
        public static final String RA = "RA";

        public static final String KO = "KO";
        /**
         * 送货单
         **/
        public static final String DI = "DI";

        /**
         * 最优调出
         **/
        public static final String SO = "SO";
        /**
         * 零售
         **/
        public static final String SS = "SS";
        /**
         * 积点
         **/
        public static final String CR = "CR";
        /**
         * 以旧换新
         **/
        public static final String LX = "LX";
        /**
         * 调价单
         **/
        public static final String JO = "JO";
        /**
         * 出样
         **/
        public static final String MO = "MO";

        /**
         * 取样单
         **/
        public static final String MI = "MI";

        /**
         * 预约送货单
         **/
        public static final String YX = "YX";
    }

    /**
     * Sheet kinds as ints, with each value from 1 to 29 used exactly once, so an int from this set
     * maps back to a single name.
     */
    public static class SheetType {
        public static final int YH = 1;//要货单
        public static final int MI = 2;//取样单
        public static final int MO = 3;//出样单
        public static final int SS = 4;//销售
        public static final int SO = 5;//分配单
        public static final int RI = 6;//退货单
        public static final int PO = 7;//采购单
        public static final int PI = 8;//入库
        public static final int PX = 9;//损益
        public static final int IO = 10;//出库
        public static final int PL = 11;//批次
        public static final int JO = 12;//调价
        public static final int RO = 13;//零售单
        public static final int AP = 14;//净损益单
        public static final int OO = 15;//预约
        public static final int IQ = 16;//入库通知单
        public static final int BH = 17;//报损
        /**
         * CH is 19 while RA, declared after it, is 18. Declaration order is not numeric order, so
         * any range check over sheet types must go by the values.
         */
        public static final int CH = 19;//成本调价单
        public static final int RA = 18;//销售唯一码
        public static final int JH = 20;//以旧换新
        public static final int LX = 21;//利息
        public static final int CR = 22;//积点
        public static final int DA = 23;//以旧换新兑换终端
        /**
         * 配箱通知
         */
        public static final int TP = 24;
        public static final int DI = 25;//送货单

        public static final int DO = 26;

        public static final int KO = 27;

        public static final int CD = 28;//带料销售
        public static final int DC = 29;

    }


    /**
     * Single uppercase letters as strings, with S carrying no label. String.equals is
     * case-sensitive, so a lowercase letter matches none of them.
     */
    public static class SaleWay {
        public static final String A = "A";//批发
        public static final String B = "B";//门店
        public static final String C = "C";//物流
        public static final String D = "D";//B2C
        public static final String S = "S";
    }

    /**
     * The id text is identical to the field name, lowercase and underscores included.
     */
    public static class SysParmId {
        public static final String wpos_apppay_subno = "wpos_apppay_subno";
    }

    /**
     * Lowercase two-letter flags, so String.equals against an uppercase PE or DM would not match.
     */
    public static class SpecFlag {
        public static final String PE = "pe";
        public static final String PS = "ps";
        public static final String DM = "dm";
        public static final String PU = "pu";
        public static final String PC = "pc";
    }

    public static class DateFormat {
        /**
         * The pattern yields a four-digit year despite the YY in the constant name, with MM for
         * month and dd for day of month in SimpleDateFormat syntax.
         */
        public static final String YY_MM_DD = "yyyy-MM-dd";

        /**
         * HH is the 24-hour clock and lowercase mm is minutes. Writing hh or MM instead would give
         * a 12-hour hour or the month.
         */
        public static final String YY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    }

    /**
     * UI action codes in hex, each value between 0x201 and 0x240 used once. They do not overlap
     * the 0x101 to 0x163 range of Msg, so a handler receiving both sets can tell them apart by
     * value.
     */
    public static class Action {
        public static final int PAGE_CHANGEED = 0x201;


        public static final int FRAG_CODE = 0x202;

        public static final int FRAG_SELECT = 0x203;
        /**
         * 订单页面隐藏tab的标示
         **/
        public static final int HIDE_TAB = 0x205;
        public static final int SHOW_TAB = 0x204;
        public static final int GOTO_ORDER_DETAIL_FRAG = 0x206;
        public static final int GOTO_PAY_ORDER_FRAG = 0x207;
        public static final int GOTO_ORDER_DISCOUNT_FRAG = 0x208;
        public static final int OPEN_SLIDING_MENU = 0x209;
        public static final int UPDATE_SALE_QTY = 0x211;
        public static final int GOTO_SALE_FRAG = 0x216;
        /**
         * 商品详情
         **/
        public static final int GOTO_GOOD_DETAIL_FRAG = 0x210;
        /**
         * 订单折扣
         **/
        public static final int ORDER_DISCOUNT = 0x212;
        /**
         * 单据批量审核
         **/
        public static final int APPROVE_SHEET = 0x222;
        /**
         * 单据修改
         **/
        public static final int SAVE_SHEET = 0x221;
        public static final int SELECT_SHEET = 0x224;
        public static final int DELETE_SHEET = 0x223;
        public static final int CLOSE_CAMERA = 0x220;
        public static final int SELECT_SHEET_SINGLE = 0x225;
        public static final int SHOW_BOTTOM_VIEW = 0x226;
        public static final int HIDE_BOTTOM_VIEW = 0x227;
        public static final int REQUEST_MEMBER_TYPE = 0x228;
        public static final int REQUEST_INVENTORY_RANGE = 0x229;
        public static final int REQUEST_BRAND = 0x231;

        //----------------盘点--------------------
        public static final int PD_SELECT_GOODS = 0x232;//开单蜥蜴框选择商品触发
        public static final int PD_INIT_SELECT = 0x233;//初始化盘点蜥蜴框触发
        public static final int RERRESH_PD_SHEET_LIST = 0x234;//刷新盘点单列表
        public static final int PD_DIFFERENCE = 0x235;//刷新盘点差异
        public static final int MANY_PD_REPORT = 0x236;//刷新盘点多的差异列表
        public static final int MISS_PD_REPORT = 0x237;
        public static final int PD_DIFFERENCE_DEAL = 0x238;//刷新盘点差异
        public static final int CHECK_GRANT = 0x217;//判断是否有权限
        public static final int UPDATE_SINGLE_ITEM = 0x218;
        public static final int TOGGLE_CAMERA = 0x219;
        //打印分拣单
        public static final int PRINT_PM_SHEET = 0x240;
        /**
         * Hex counts in sixteens: 0x239 is 569 and 0x240 is 576. The two sheet actions are
         * therefore seven apart, and 0x23A to 0x23F stay unused.
         */
        public static final int STOP_PM_SHEET = 0x239;

        /**
         * Declared in descending order, these three fill 0x213 to 0x215, the gap between
         * ORDER_DISCOUNT at 0x212 and GOTO_SALE_FRAG at 0x216.
         */
        public static final int GET_ITEM_PRICE=0x215;
        public static final int CANCEL_ORDER=0x214;
        public static final int BARGAINING=0x213;
    }

    /**
     * Result and navigation message codes from 0x101 to 0x163, each used once, with most requests
     * having a SUCCESS and FAILED pair. Several names repeat names in Action with other numbers:
     * Msg.SHOW_TAB is 0x108 while Action.SHOW_TAB is 0x204, so the two must never be mixed.
     */
    public static class Msg {
        public static final int NETWORK_ERROR = 0x105;
        public static final int TIME_OUT_E = 0x106;
        public static final int PARSING_EXCEPTION = 0x104;
        public static final int REQUEST_FAILED = 0x103;
        public static final int REQUEST_SUCCESS_NO_DATA = 0x102;
        public static final int REQUEST_SUCCESS = 0x101;
        public static final int PAGE_CHANGED = 0x107;
        public static final int SHOW_TAB = 0x108;
        public static final int HIDE_TAB = 0x109;
        public static final int INIT_CAMERA_OK = 0x113;
        public static final int OPEN_SLIDING_MENU = 0x114;
        public static final int QUERY_GOOD_CLS_SUCCESS = 0x115;
        public static final int QUERY_GOOD_ITEM_SUCCESS = 0x116;
        public static final int QUERY_GOOD_ITEM_FAILED = 0x117;
        public static final int GOTO_ORDER_DETAIL_FRAG = 0x110;//去订单详情页面
        public static final int GOTO_PAY_ORDER_FRAG = 0x111;//去付款页面
        public static final int GOTO_ORDER_DISCOUNT_FRAG = 0x112;//去订单打折页面
        public static final int UPDATE_SALE_QTY = 0x119;
        public static final int GOTO_GOOD_DETAIL_FRAG = 0x118;//前往商品详情
        public static final int ORDER_DISCOUNT = 0x120;//订单折扣操作
        public static final int QUERY_SUPCUST_SUCCESS = 0x121;//往来单位
        public static final int QUERY_SUPCUST_FAILED = 0x122;//往来单位
        public static final int GET_ITEM_PRICE_SUCCESS = 0x123;//获取进货价格
        public static final int GET_ITEM_PRICE_FAILED = 0x124;//获取进货价格
        public static final int LOGIN_SUCCESS = 0x125;
        public static final int LOGIN_FAILED = 0x126;
        public static final int QUERY_STOCK_SUCCESS = 0x127;
        public static final int QUERY_STOCK_FAILED = 0x128;
        public static final int QUERY_SALE_DAY_SUMMARY_FAILED = 0x129;
        public static final int QUERY_SALE_DAY_SUMMARY_SUCCESS = 0x130;
        public static final int QUERY_SALE_ITEM_DAY_DETAIL_SUCCESS = 0x131;//获取商品日销售详情成功
        public static final int QUERY_SALE_ITEM_DAY_DETAIL_FAILED = 0x132;// 获取商品日销售详情失败
        public static final int QUERY_SALE_DAY_PAY_DETAIL_SUCCESS = 0x133;// 获取商品日销售付款详情成功
        public static final int QUERY_SALE_DAY_PAY_DETAIL_FAILED = 0x134;//获取商品日销售付款详情失败
        public static final int QUERY_MEMBER_CONSUME_SUCCESS = 0x135;//查询会员消费成功
        public static final int QUERY_MEMBER_CONSUME_FAILED = 0x136;//查询会员消费失败
        public static final int OPER_POS_GRANT_CHECK_SUCCESS = 0x137;
        public static final int OPER_POS_GRANT_CHECK_FAILED = 0x138;
        public static final int OPER_POS_GRANT_CHECK_NOT = 0x139;//查询门店权限失败
        //扫描查询商品信息
        public static final int SCAN_SEARCH_ITEM_SUCCESS = 0x141;


        public static final int WORDER_LIST_QUERY_SUCCESS = 0x142;

        public static final int WORDER_LIST_QUERY_FAILED = 0x143;

        public static final int WORDER_DETAIL_QUERY_SUCCESS = 0x144;

        public static final int WORDER_DETAIL_QUERY_FAILED = 0x145;

        /**
         * This failure code, 0x140, sits one below its success partner SCAN_SEARCH_ITEM_SUCCESS at
         * 0x141, though it is declared after the work-order codes.
         */
        public static final int SCAN_SEARCH_ITEM_FAILED = 0x140;

        //操作员或密码错误
        public static final int OPERID_OR_PASSWORD_ERROR = 0x146;

        //取样单查询成功
        public static final int SELECT_PM_SHEET_SUCCESS = 0x147;

        //取样单查询失败
        public static final int SELECT_PM_SHEET_FAILED = 0x148;


        /**
         * After 0x149 comes 0x150, so in decimal the codes jump from 329 to 336, and 0x14A to
         * 0x14F stay unused.
         */
        public static final int SELECT_MI_SHEET_SUCCESS = 0x149;

        //取样单查询失败
        public static final int SELECT_MI_SHEET_FAILED = 0x150;

        public static final int SEARCH_CARD_SUCCESS = 0x151;


        public static final int SEARCH_CARD_FAILED = 0x152;


        public static final int SEARCH_CARD_TIME_OUT = 0x153;

        /**
         * 查询盘点单号
         **/
        public static final int QUERY_PD_SHEET_NO_SUCCESS = 0x154;
        public static final int QUERY_PD_SHEET_NO_FAILED = 0x155;

        public static final int QUERY_PD_SHEET_SUCCESS = 0x156;
        public static final int QUERY_PD_SHEET_FAILED = 0x157;

        public static final int QUERY_PD_REPORT_SUCCESS = 0x158;
        public static final int QUERY_PD_REPORT_FAILED = 0x159;
        /**
         * 毛利润统计成功失败
         **/
        public static final int QUERY_GROSS_PROFI_SUCCESS = 0x162;
        public static final int QUERY_GROSS_PROFI_FAILED = 0x163;

        /**
         * 预约轨迹
         **/
        public static final int QUERY_YH_TRACK_SUCCESS = 0x160;
        public static final int QUERY_YH_TRACK_FAILED = 0x161;
    }

    /**
     * Plain static ints, not final, so they can be reassigned at run time and cannot serve as
     * switch case labels. The values run from 1 to 53, each used once.
     */
    public static class NewFunctionGrant {

        /**
         * 取样
         **/
        public static int GrantOpenPX = 1;
        /**
         * 要货订单
         **/
        public static int GrantOpenPL = 2;
        public static int GrantItemInfoNew = 3;
        /**
         * 单品查询
         **/
        public static int GrantQueryGoods = 4;
        public static int GrantSupplierNew = 5;
        /**
         * 销售
         **/
        public static int GrantSale = 6;
        public static int GrantSuspendQueryList = 7;
        public static int GrantPreSellPurview = 8;
        public static int GrantDeliveryBill = 9;
        public static int GrantBillReturn = 10;
        public static int GrantPresent = 11;
        public static int GrantDiscount = 12;
        public static int GrantOpenPO = 13;
        public static int GrantOpenPI = 14;
        public static int GrantOpenRO = 15;
        public static int GrantMemberQuery = 16;
        public static int GrantMemberRecharge = 17;
        public static int GrantMemberPointEdit = 18;
        public static int GrantMemberPointGift = 19;
        public static int GrantQueryMemberConsume = 20;
        public static int GrantMemberMaintenance = 21;
        public static int GrantQueryOneCardConsume = 22;
        public static int GrantQueryPointExChangeConsume = 23;
        /**
         * 预约提货
         **/
        public static int GrantOpenAP = 25;
        /**
         * GrantPdApply is 24 yet appears after GrantOpenAP at 25; the numbering, not the
         * declaration order, is continuous.
         */
        public static int GrantPdApply = 24;
        public static int GrantPdEntering = 26;
        public static int GrantPdDifference = 27;
        public static int GrantInventoryAdjust = 28;
        public static int GrantPdMenu = 29;
        public static int GrantOpenIO = 30;
        public static int GrantPdRencently = 31;
        public static int GrantOpenYH = 32;
        public static int GrantOpenMI = 33;
        public static int GrantOpenMO = 34;
        public static int GrantOpenIQ = 35;
        public static int GrantCashierCheck = 36;
        public static int GrantSaleQuery = 37;
        public static int GrantGrossProfiReport = 38;
        public static int GrantBusinessQuery = 39;
        public static int GrantQuerySupcust = 40;
        public static int GrantQuerySupcustClient = 41;
        public static int GrantSaleManBusinessQuery = 42;
        public static int GrantYhSummary = 43;
        public static int GrantPOSummary = 44;
        public static int GrantPresellQuery = 45;
        /**
         * 微信销售查询
         **/
        public static int GrantWxBillQuery = 46;
        public static int GrantOpenSS = 47;
        public static int GrantOpenSO = 48;
        public static int GrantOpenRI = 49;
        public static int GrantOpenJO = 50;
        public static int GrantQueryStock = 51;
        public static int GrantCustomerNew = 52;
        public static int GrantOpenBH = 53;
    }

    /**
     * Returns true only when isDEB holds and the IsSelfAddQty system parameter reads N in any
     * letter case, with Y passed as the fallback. isDEB always returns true, so in practice the
     * result depends on that parameter alone.
     */
    public static boolean scanAfterInpuQty() {
        return Constant.isDEB() && DbDao.getSysParms("IsSelfAddQty", "Y").equalsIgnoreCase("N");
    }

    /**
     * && short-circuits, so the sheet_scanninglocation_mode parameter is read only when
     * ProductFunction.isScannerEnable() returns true. The mode is on only when that parameter
     * reads 1, with 0 passed as the fallback.
     */
    public static boolean sheet_scanninglocation_mode() {
        return ProductFunction.isScannerEnable() && DbDao.getSysParms("sheet_scanninglocation_mode", "0").equalsIgnoreCase("1");
    }

    /**
     * 是否开启调试
     */
    public static final boolean isDebug = false;


    /**
     * 默认数据 table name
     */
    public final static String DEFAULT_DATA = "default";


    /**
     * 查询品类品牌 table name
     */
    public final static String MA_DATA = "madata";


    /**
     * Uppercase value, unlike the lowercase table names declared around it, and it must be used
     * exactly as written.
     */
    public final static String FRESHCODEDATA = "FRESHCODEDATA";

    /**
     * 商品品类品牌 实体
     */
    public final static String TYPEDATA_BEAN = "typedata_bean";


    public final static String payVersion = "20160701";

    /**
     * 是否为默认包名
     */
    public static boolean isDefault() {

        // TextUtils.equals here compares two different fixed literals, so it returns false and so
        // does this method, every time.
        return TextUtils.equals("com.sixun.mobilepos.pdavip", "com.taltetro.mobilepos");

    }

    /**
     * 是否为pdavip或pdadev包名
     */
    public static boolean isDEB() {
        // The first comparison pairs a literal with itself, so it is true and || skips the second
        // one; this method therefore always returns true.
        return TextUtils.equals("com.sixun.mobilepos.pdavip", "com.sixun.mobilepos.pdavip")
                || TextUtils.equals("com.sixun.mobilepos.pdavip", "com.sixun.mobilepos.pdadev");
    }


    /**
     * Local table names. The stored text is what counts, not the field name: PAYMENT_INFO, for
     * example, holds a value carrying a t_bd_ prefix.
     */
    public static class TB {
        /**
         * 销售流水
         **/
        public static final String SALE_FLOW = "sale_flow";
        /**
         * 付款流水
         **/
        public static final String PAY_FLOW = "pay_flow";
        /**
         * 云平台权限
         **/
        public static final String MENU_GRANTS = "menu_grants";
        public static final String MOBILE_PAYMENT_PARAM = "mobile_payment_param";
        /**
         * 当前会员
         **/
        public static final String CURRENT_USE_MEMBER = "current_use_member";
        public static final String CURRENT_USE_MEMBER_SUSPEND = "current_use_member_suspend";//当前挂单会员信息
        public static final String SYS_PARMS = "sys_parms";

        public static final String PRODUCT_BRANCH_TYPE_FUNCTION = "product_branch_type_function";

        public static final String PRINT_SETTINGS = "print_settings";
        public static final String PAYMENT_INFO = "t_bd_payment_info";
        public static final String PD_SHEET_GOODS = "pd_sheet_goods";

        public static final String PM_SHEET_DETAIL_BAK = "pm_sheet_detail_bak";
        public static final String PD_SHEET_DETAIL = "pd_sheet_detail";
        public static final String PM_SHEET_MASTER = "pm_sheet_master";

        public static final String PM_SHEET_DETAIL = "pm_sheet_detail";

        public static final String JH_SHEET_MASTER = "jh_sheet_master";
        public static final String JH_SHEET_DETAIL = "jh_sheet_detail";

        public static final String SHEET_DETAIL_DEF = "sheet_detail_def";

        public static final String SALE_FLOW_BAK = "sale_flow_bak";

        public static final String TB_SHEET_SELECT_TYPE = "tb_sheet_select_type";

        /**
         * The field name starts with TB_ but the value starts with t_, unlike
         * TB_SHEET_SELECT_TYPE, whose value keeps the tb_ prefix.
         */
        public static final String TB_SHEET_SELECT_ITEM = "t_sheet_select_item";
    }

    /**
     * A numbering separate from NewFunctionGrant, covering 1 to 30 with each value used once.
     * Equal names can hold different values, e.g. GrantOpenPX is 27 here and 1 there, so always
     * qualify the field with its class.
     */
    public static class FunctionGrant {
        public static int GrantOpenPX = 27;
        public static int GrantOpenYH = 1;

        public static int GrantApproveYH = 2;
        public static int GrantOpenMI = 3;
        public static int GrantApproveMI = 4;
        public static int GrantOpenMO = 5;
        public static int GrantApproveMO = 6;
        public static int GrantOpenSS = 7;
        public static int GrantApproveSS = 8;
        public static int GrantOpenSO = 9;
        public static int GrantApproveSO = 10;
        public static int GrantOpenRI = 11;
        public static int GrantApproveRI = 12;
        public static int GrantOpenPO = 13;
        public static int GrantApprovePO = 14;
        public static int GrantOpenPI = 15;
        public static int GrantApprovePI = 16;
        public static int GrantSaveCR = 18;
        public static int GrantOpenPD = 19;
        /**
         * GrantCreatePD is 17 but is declared after 18 and 19, keeping the 1 to 30 range without
         * gaps.
         */
        public static int GrantCreatePD = 17;
        public static int GrantApprovePD = 20;
        public static int GrantMemberRecharge = 21;
        public static int GrantMemberPointSet = 22;
        public static int GrantPreSale = 23;
        public static int GrantReturnGood = 24;
        public static int GrantStocyQuery = 25;
        public static int GrantPointsExchange = 26;
        public static int GrantApprovePX = 28;
        public static int grant29 = 29;
        public static int grant30 = 30;
    }

    /**
     * The values are zero-based and contiguous, so they fit as positions 0 to 2 of a three-element
     * array or string of price rights.
     */
    public static class PricePermissionIndex {
        //成本价
        public static final int incomePrice = 0;
        //批发价
        public static final int wholesalePrice = 1;
        //配送价
        public static final int distributionPrice = 2;
    }

    /**
     * Operator grant codes covering every int from 0 to 30 exactly once, declared out of order. 0
     * is UnKonwn, so an unset int field reads as that case.
     */
    public static class OperGrant {
        //未知
        public static final int UnKonwn = 0;

        //销退
        public static final int PosOperGrantItemReturn = 1;

        //赠送
        public static final int PosOperGrantItemPresent = 2;

        public static final int PosOperGrantItemDiscount = 3;

        //收款
        public static final int PosOperGrantCasPay = 5;

        //挂单
        public static final int PosOperGrantBillSuppend = 8;

        //整单删除
        public static final int PosOperGrantBillDelete = 6;
        //商品删除
        public static final int PosOperGrantItemDelete = 9;
        //收银日结
        public static final int PosOperGrantCashReport = 7;
        /**
         * Bill discount is 4 while item discount is 3, with other entries declared between the
         * pair.
         */
        public static final int PosOperGrantBillDisCount = 4;
        //调价
        public static final int PosOperGrantItemChgPrice = 10;
        //开钱箱授权
        public static final int PosOperGrantNotUse1 = 12;
        //前台设置
        public static final int PosOperGrantFrontSet = 13;
        //POS设置
        public static final int PosOperGrantPosSet = 14;
        //点检
        public static final int PosOperGrantUpload = 15;
        //商品查询
        public static final int PosOperGrantItemInfoQuery = 16;
        //调整小票机构
        public static final int PosOperGrantModifyBillBranch = 17;
        //重印小票
        public static final int PosOperGrantBillPrintAgain = 18;
        //营业日报
        public static final int PosOperGrantNotUse5 = 25;
        //订货小票
        public static final int PosOperGrantFrontWantsGoods = 26;
        //历史小票查询
        public static final int PosOperGrantBillQuery = 11;
        public static final int PosOperGrantNotUse4 = 20;
        // 断码提醒
        public static final int PosOperGrantReduceItemQnty = 19;

        //积点冲减
        public static final int PosOperGrantIntegralPunching = 21;

        //库存查询
        public static final int PosOperGrantStockQuery = 22;

        //商品数量
        public static final int PosOperGrantItemQnty = 28;

        //会员信息维护
        public static final int PosOperGrantMemberQuery = 23;

        //离线销售
        public static final int PosOperGrantOfflineSale = 24;

        //收货单
        public static final int PosOperGrantReceiveGoods = 27;

        //小票扫描转销售
        public static final int PosOperGrantMicroBill = 29;

        //砍价
        public static final int PosOperGrantBillBargaining = 30;

    }

    /**
     * Each final path is relative, starts with call/ and has no leading slash. The zh* fields
     * instead form a full address by concatenation.
     */
    public static class Api {
        public static final String ADD_CUSTOMER_INFO_API = "call/SupCust/AddCustom/SupCustInfo";
        public static final String ADD_ITEM_INFO_API = "call/ItemManage/NewItem/ItemInfo";
        public static final String ADD_SUPPLIER_INFO_API = "call/SupCust/AddSup/SupCustInfo";
        public static final String ADD_VIP_INFO_API = "call/VipInfo/AddVipInfoNew";
        public static final String API_GET_ITEM_INFO = "call/GetItemCloud/GetItem/ItemCloud";
        public static final String APPROVE_CR_SHEET_API = "call/PdSheet/ApproveCrSheet";
        public static final String APPROVE_JH_SHEET_API = "call/JHSheet/ApproveJHSheet ";
        public static final String APPROVE_PD_SHEET_APPROVED_API = "call/PdSheet/IsPdSheetApproved";
        public static final String APPROVE_PD_SHEET_SINGLE_DETAIL_API = "call/PdSheet/ApprovePdSheet/PdSheetApproveRequest";
        /**
         * APPROVE_SHEET_API, DEL_SHEET_API, SAVE_SHEET_API and SELECT_SHEET_API each have two %s
         * slots, and both slots take the same sheet prefix.
         */
        public static final String APPROVE_SHEET_API = "call/%sSheet/Approve%sSheet ";
        public static final String DELETE_CR_SHEET_API = "call/PdSheet/DelCrSheet";
        public static final String DEL_JH_SHEET_API = "call/JHSheet/DelJHSheet ";
        public static final String DEL_SHEET_API = "call/%sSheet/Del%sSheet ";
        public static final String DETAILS_GET_SHEET_RO_API = "call/PmSheet/GenerateROSheet";
        public static final String EDIT_ITEM_INFO_API = "call/ItemManage/EditItem/ItemInfo";
        public static final String HANDLECOMBINEITEM_CR_SHEET_API = "call/PdSheet/HandleCombineItem";
        public static final String IMPORT_JH_SHEET_API = "call/JHSheet/ImportJHSheet";
        public static final String IMPORT_SHEET_API = "call/PmSheet/ImportSheet";
        public static final String JH_SHEET_SELECT_SINALE_API = "call/JHSheet/SelectJHSheetSingle";
        public static final String LOCK_SHEET = "call/PmSheet/LockSheet";
        public static final String PM_BRANCH_INFO_API = "call/PmSheet/PmBranchInfoQuery";
        public static final String PM_SHEET_SAVE_DIFF_API = "call/PmSheet/SavePmSheetDiff";
        public static final String PM_SHEET_SELECT_DIFF_API = "call/PmSheet/SelectPmSheetDiff";
        public static final String PM_SHEET_SELECT_SINALE_API = "call/PmSheet/SelectPmSheetSingle";
        public static final String PRINT_PM_SHEET_API = "call/PmSheet/SheetPrint";
        public static final String SAVE_CR_SHEET_API = "call/PdSheet/SaveCrSheet";
        public static final String SAVE_CR_SHEET_PRO_API = "call/PdSheet/SaveCrSheetPro";
        public static final String SAVE_JH_SHEET_API = "call/JHSheet/SaveJHSheet ";
        public static final String SAVE_PD_SHEET_API = "call/PdSheet/SavePdSheet";
        public static final String SAVE_PD_SHEET_DETAIL_ALL_API = "call/PdSheet/SavePdSheetDetailAll/PdSheetSaveRequestSingle";
        public static final String SAVE_PD_SHEET_SINGLE_DETAIL_API = "call/PdSheet/SavePdSheetDetail/PdSheetSaveRequestSingle";
        public static final String SAVE_SHEET_API = "call/%sSheet/Save%sSheet ";
        public static final String SAVE_SO_SHEET_PAY = "call/PmSheet/SaveSoSheetPay";
        public static final String SAVE_YSD_DETAIL_API = "call/PmSheet/SaveYsdDetail";
        public static final String SELECT_CR_SHEET_API = "call/PdSheet/SelectCrSheet";
        public static final String SELECT_CR_SHEET_SINGLE_API = "call/PdSheet/SelectCrSheetSingle";
        public static final String SELECT_IM_SHEET_SINGLE_API = "call/ImSheet/SelectImSheetSingle";
        public static final String SELECT_JH_SHEET_API = "call/JHSheet/SelectJHSheet";
        public static final String SELECT_PD_SHEET_API = "call/PdSheet/SelectPdSheet";
        public static final String SELECT_PD_SHEET_SINGLE_API = "call/PdSheet/SelectPdSheetSingle/PdSheetSelRequestSingle";
        /**
         * String.format(SELECT_SHEET_API, "Pd", "Pd") gives call/PdSheet/SelectPdSheet; passing
         * one argument instead of two throws MissingFormatArgumentException.
         */
        public static final String SELECT_SHEET_API = "call/%sSheet/Select%sSheet";
        public static final String STOP_PM_SHEET_API = "call/PmSheet/StopPmSheet";
        public static final String UPDATE_SHEET_LOCK_SETTING = "call/OperPosGrant/UpdateSheetLockSetting/SheetLockSettingRequest";
        public static final String UPDATE_VIP_INFO_API = "call/VipInfo/UpdateVipInfoNew";
        public static final String URL_GetColorList = "call/ItemManage/GetColorList";
        public static final String URL_GetColorOrSizeList = "call/ItemManage/GetColorOrSizeList";
        public static final String URL_GetSizeList = "call/ItemManage/GetSizeList";
        public static final String WM_SHEET_SELECT_SINALE_API = "call/WmSheet/SelectWmSheetSingle";
        /**
         * Non-final fields. Each of the four paths begins with a slash and the base has none at
         * its end, so zhBaseUrl + zhPay joins them with exactly one slash.
         */
        public static String zhBaseUrl = "https://api.cmbchina.com/polypay/v1.0";
        public static String zhOrderQuery = "/mchorders/orderquery";
        public static String zhPay = "/mchorders/pay";
        public static String zhReturn = "/mchorders/refund";
        public static String zhReturnQuery = "/mchorders/refundquery";
    }

    /**
     * 设备类型
     **/
    public static final String DEVICE_ACTIONNEXT = "DEVICE_ACTIONNEXT";
    /**
     * Complete addresses rather than relative paths; the two differ only in their last path
     * segment.
     */
    public static final String DEVICE_ACTIONHTTP_SUNHUA = "http://d5500.pos-cloud.example:8156/api/Check/XDD";
    public static final String DEVICE_ACTIONHTTP = "http://d5500.pos-cloud.example:8156/api/Check/DEB";
    public static final String DEVICE_ACTIONCODE = "DEVICE_ACTIONCODE";

    public static final String IS_CAN_GET_SUP_INFO = "IS_CAN_GET_SUP_INFO";

    public static final String IS_SHOP_SALE_SHEET = "IS_SHOP_SALE_SHEET";         //sharepreference中导购专用标识已开单键名
    public static final String IS_SHOP_SALE_CLS_SHEET = "IS_SHOP_SALE_CLS_SHEET";       //sharepreference中导购离职专用标识已开单键名

    //-----------------------------LKL支付标示------------------------------------------------------
    //拉卡拉服务启动意图
    public static final String LKL_SERVICE_ACTION = "lkl_cloudpos_mid_service";


    /**
     * 产品的名字
     */
    public static class ProductVersion {
        /**
         * Product codes as decimal strings, each distinct. Codes 7 and 8 are declared last, and 2,
         * 3, 4, 6, 11 and 12 have no constant.
         */
        public static final String ProductIsszmV9 = "1";
        public static final String ProductHBposeV95 = "5";
        public static final String ProductEShopV5 = "9";
        public static final String ProductIssyytv3 = "10";
        public static final String ProductIsszmV10 = "13";
        public static final String ProductEWeight5 = "14";
        public static final String ProductStorev9 = "15";
        public static final String ProductHBposePro = "16";
        public static final String ProductHbposv10 = "17";
        public static final String ProductHbfsv10 = "18";
        public static final String ProductIssbakeV10 = "19";
        public static final String ProductIsszmbalv8 = "20";
        public static final String ProductEybaby6 = "21";
        public static final String ProductOkdhv15 = "22";
        public static final String ProductEFESHOP5 = "23";
        public static final String ProductOkbh10 = "24";
        public static final String ProductIssyytprov3 = "25";
        public static final String ProductIssabmyv7 = "26";
        public static final String ProductSxposflag10 = "27";
        public static final String ProductOkonlyv12 = "28";
        public static final String ProductOkjdv17 = "29";
        public static final String ProductEshopxn6 = "30";
        public static final String ProductSxebak11 = "31";
        public static final String ProductSXZQ11 = "32";
        public static final String ProductSXPOSPRO11 = "33";
        public static final String ProductHbposv8 = "7";

        /**
         * 美丽管家
         */
        public static final String ProductBeautifulHousekeeper = "8";
    }

    /**
     * URI_PATH is SCHEME followed by AUTHORITY and a slash, written as a separate literal, so it
     * has to change together with AUTHORITY.
     */
    public static class DbConfig {
        public static final String AUTHORITY = "com.sixun.mobilepos.pdavip";
        public static final String DB_NAME = "mobile_pos_db";
        public static final int DB_VERSION = 60;
        public static final String SCHEME = "content://";
        public static final String URI_PATH = "content://com.sixun.mobilepos.pdavip/";
    }

    /**
     * 获取当前产品的名字
     */
    public static String getProductName() {
        // Starts empty and stays empty when no case matches, so a code such as "2" yields an empty
        // name rather than an error.
        String Name = "";
        // A String switch matches with equals and throws NullPointerException when
        // ApplicationContext.ProductVersion is null. Every ProductVersion constant has its own
        // case, and a new one must stay static final to be usable as a case label.
        switch (ApplicationContext.ProductVersion) {
            case ProductVersion.ProductIsszmV9:
                Name = "专卖9";
                break;
            case ProductVersion.ProductHbposv8:
                Name = "商云V8";
                break;
            case ProductVersion.ProductHBposeV95:
                Name = "商锐9.7";
                break;
            case ProductVersion.ProductHBposePro:
                Name = "商慧7";
                break;
            case ProductVersion.ProductEWeight5:
                Name = "eShop小象5";
                break;

            case ProductVersion.ProductEShopV5:
                Name = "eShop商业5";
                break;
            case ProductVersion.ProductIssyytv3:
                Name = "孕婴童V3";
                break;

            case ProductVersion.ProductIsszmV10:
                Name = "专卖10";
                break;

            case ProductVersion.ProductStorev9:
                Name = "e店通10";
                break;
            case ProductVersion.ProductHbposv10:
                Name = "商云X";
                break;
            case ProductVersion.ProductHbfsv10:
                Name = "服装10";
                break;
            case ProductVersion.ProductIssbakeV10:
                Name = "烘焙10";
                break;
            case ProductVersion.ProductIsszmbalv8:
                Name = "秤心管家V8";
                break;

            case ProductVersion.ProductEybaby6:
                Name = "eShop考拉母婴6";
                break;
            case ProductVersion.ProductOkdhv15:
                Name = "奥凯德慧V15";
                break;
            case ProductVersion.ProductEFESHOP5:
                Name = "eShop服装5";
                break;
            case ProductVersion.ProductOkbh10:
                Name = "奥凯百慧10";
                break;
            case ProductVersion.ProductIssyytprov3:
                Name = "孕婴童专业版";
                break;
            case ProductVersion.ProductIssabmyv7:
                Name = "爱贝母婴7";
                break;
            case ProductVersion.ProductSxposflag10:
                Name = "商旗10";
                break;
            case ProductVersion.ProductOkonlyv12:
                Name = "奥凯ONLY专卖2018";
                break;
            case ProductVersion.ProductOkjdv17:
                Name = "奥凯九鼎商业17";
                break;
            case ProductVersion.ProductEshopxn6:
                Name = "云启eShop小牛6";
                break;

            case ProductVersion.ProductSxebak11:
                Name = "云启烘焙e家";
                break;
            case ProductVersion.ProductSXZQ11:
                Name = "商云|智强11";
                break;
            case ProductVersion.ProductSXPOSPRO11:
                Name = "商慧|盈通11";
                break;

            case ProductVersion.ProductBeautifulHousekeeper:
                Name = "eShop美丽管家5.5";
                break;
        }

        // Name starts as "" and every case assigns a literal, so this method never returns null.
        return Name;
    }


}
