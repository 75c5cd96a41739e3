/*
 * Holds the relative endpoint paths the app calls on its backend, grouped by feature under short
 * labels: device checks and login, stored-value services, data download with breakpoints, account
 * and payment checks, member services, and the select, save, approve and delete calls for several
 * sheet types. Most paths follow call/Module/Action, often with a trailing request-type segment,
 * and carry no leading or trailing slash, so the code that joins them to a host must supply the
 * separator. A few are query-string prefixes or folder names that expect a value appended. Most
 * fields are static final; the rest are plain static fields.
 */
package com.taltetro.commom;

/**
 * Only static fields, read as WebApi.NAME; static final String fields with literal values are
 * inlined into calling classes at compile time, so editing one requires recompiling its users,
 * while the non-final ones are read at run time.
 */
public class WebApi {

    /**注意：这里的API最后不能加/*/
    /**公共API**/
    /**设备检查**/
    public static final String DEVICE_CHECK_API = "call/DeviceCheck/GetDeviceCheck/DeviceCheckRequest";

    /**获取设备机构编号**/
    public static final String kApiGetDeviceMchNo = "call/DeviceCheck/GetDeviceMchNo";

    /**登录API**/
    public static final String LOGIN_API = "call/Operator/Login/OperatorLogin";
    /**二次登录API**/
    public static final String secondaryLogin = "call/VipStored/CustQuery/GeneralQueryRequest";
    /**二次时间API**/
    public static final String secondaryServer = "call/VipStored/TechnicianQuery/GeneralQueryRequest";
    /**二次项目ID API**/
    public static final String secondaryItem = "call/VipStored/VipStoredItemQuery/GeneralQueryRequest";
    /**二次余额计算API**/
    public static final String moneyProject = "call/VipStored/ItemQueryByServerno/GeneralQueryRequest";
    /**二次消费API**/
    public static final String secondaryConsume = "call/VipStored/UseVipStoredItem/UseVipStoredItemRequest";
    /**二次验证码消费API**/
    public static final String secondaryVerify = "call/VipStored/CheckVipStoredItem/GeneralQueryRequest";
    /**数据同步API**/
    /**获取最大序号**/
    public static final String MaxFlowNo_API = "call/GetFlowNo/GetMaxFlowNo";
    /**
     * Uses the Acount module segment shared by every account path here, with SettleRequest as its
     * tail.
     */
    public static final String GET_AccountSettle = "call/Acount/SettleRequest";
    /**下载最大断点**/
    public static final String kApiDownloadMaxBreakpoint = "call/Download/DownloadMaxBreakpoint/DownloadMaxBreakpointRequest";
    /**基本信息下载**/
    public static final String URL_DownloadBranchInfo = "call/Download/DownloadBranchInfo";
    /**
     * Shares the DownloadWithBreakpointRequest segment with the item info, barcode and sub-code
     * downloads above, unlike the two count queries that follow, which end in DownloadItemRequest.
     */
    public static final String URL_DownloadsupcustInfo = "call/Download/DownloadsupcustInfo/DownloadWithBreakpointRequest";
    /**
     * Paired with the barcode count below; both reuse the request segment of
     * URL_DownloadItemBarcode.
     */
    public static final String URL_DownloadIItemInfoCountTotal  = "call/Download/GetItemCountTotal/DownloadItemRequest";//商品总数获取
    public static final String URL_DownloadItemBarcodeCountTotal  = "call/Download/GetItemBarcodeCountTotal/DownloadItemRequest";//商品条码总数获取
   /**下载商品基本信息*/
    public static final String kApiDownloadItemInfo = "call/Download/DownloadItemInfoWithBreakpoint/DownloadWithBreakpointRequest";
    /**下载商品条码*/
    public static final String kApiDownloadItemBarcode = "call/Download/DownloadItemBarcodeWithBreakpoint/DownloadWithBreakpointRequest";
    /**下载商品次款码*/
    public static final String kApiDownloadItemSubCode = "call/Download/DownloadItemSubCodeWithBreakpoint/DownloadWithBreakpointRequest";
    /**
     * Cashier and operator downloads share the DownloadoperatorRequest segment.
     */
    public static final String URL_DownloadCashier = "call/Download/Downloadcashier/DownloadoperatorRequest";
    public static final String URL_Downloadoperinfo = "call/Download/Downloadoperinfo/DownloadoperatorRequest";
    /**
     * These three carry no request-type segment, only module and action.
     */
    public static final String URL_DownloadItemClass = "call/Download/DownloadItemClass";
    public static final String URL_DownloadItemBrandInfo = "call/Download/DownloadItemBrandInfoPro";
    public static final String URL_DownloadItemTopClass = "call/Download/DownloadItemTopClass";

    /**下载对账初始化日期**/
    public static final String GetAccountCheckInitDate = "call/Acount/GetAccountCheckInitDate";
    /**对账查询**/
    public static String CashierAccountCheck = "call/Acount/CashierAccountCheck";
    /**下载商品条码**/
    public static final String URL_DownloadItemBarcode = "call/Download/DownloadItemBarcode/DownloadItemRequest";
    /**商品连续买送时取销售员信息**/
    public static final String QuerySalespeInfo = "call/Acount/QuerySalespeInfo";

    /**
     * Two-segment path under GeneralQuery, distinct from GENERAL_QUERY_API and LYPERSON_QUERY_API
     * in the same module.
     */
    public static final String BaseQuery = "call/GeneralQuery/BaseQuery";

    /**
     * Uses the AcountSettleRequest segment, shared with kRefreshSalePrice, PayCheckSpecSav,
     * GetSpecSav and URL_CHECK_VIP_TICKET.
     */
    public static final String URL_DELIVERY_PAY = "call/Acount/SaleSendPayInfo/AcountSettleRequest";//查询是否有欠费信息

    /**后台基本信息查询**/
    public static final String GENERAL_QUERY_API = "call/GeneralQuery/Request";
    /**会员编号查询**/
    public static final String LYPERSON_QUERY_API = "call/GeneralQuery/GeneralQuery";
    /**后台会员2码查询**/
    public static final String YKT_QUERY_API= "call/GeneralQuery/YKTFlowQuery";
    /**设备绑定查询**/
    public static final String DEVICE_BINDING_API = "call/DeviceCheck/GetDeviceBranchPosId";
    /**操作员权限查询**/
    public static final String GRANT_CHECK_API = "call/OperPosGrant/Check/OperPosGrantCheck";
    /**获取设备门店**/
    public static final String DEVICE_BRANCH_API = "call/DeviceCheck/GetDeviceBranch";
    /**获取POSID **/
    public static final String DEVICE_POSID_API = "call/DeviceCheck/GetDevicePosId";
    /**操作员权限API**/
    /**获取全部POSMenu **/
    public static final String OPERPOSGRANT_GETOPERGRANTS_API = "call/OperPosGrant/GetOperGrants/OperPosGrantRequest";
    /**更新权限 **/
    public static final String OPERPOSGRANT_UPDATEOPERGRANTS_API = "call/OperPosGrant/UpdateOperGrants/OperPosGrantSaveRequest";
    /**商品信息查询**/
    public static final String GET_ITEM_PRICE = "call/ItemPrice/QueryRequest";
    /**二维码查询**/
    public static final String URL_GET_QRCODE = "GetWeiXinQRcode?branchNo=" ;
    /**会员充值提交**/
    public static final String MEMBER_RECHARGE_API = "call/VipInfo/VipRechargeNew";
    /**会员查询积分**/
    public static final String MEMBER_POINT_MANAGE = "call/VipInfo/VipPointManage";
    /**会员积分兑换**/
    public static final String MEMBER_POINT_EXCHANGE_GIFT = "call/VipInfo/ExchangeGifts";

    /**
     * Not final, so it can be reassigned at run time and is not inlined into callers.
     */
    public static String SavPayForSxposflag10 = "call/VipInfo/CheckPasswordForSxposflag10";

    /**上传图片**/
    public static final String URL_UPLOAD = "Upload/";
    /**移动订发货确认**/
    public static final String URL_DistributionPool_GoodsRequest = "call/DistributionPool/QueryDistributionOfGoods/DistributionOfGoodsRequest";
    /**
     * Execute and report calls pair with URL_DistributionPool_GoodsRequest above; each has its own
     * request segment.
     */
    public static final String URL_DistributionPool_Execute = "call/DistributionPool/ExecuteDistributionOfGoods/ExecuteDistributionOfGoodsRequest";
    public static final String URL_DistributionPool_QueryDistributionOfGoodsReport = "call/DistributionPool/QueryDistributionOfGoodsReport/QueryDistributionOfGoodsReportRequest";

    /**比对升级版本 */
    public static final String URL_NEWVERSION ="call/Download/DownloadApkInfo";
    /**
     * Unlike the call paths, it begins with a slash and ends with fileName=, so the file name is
     * appended directly as the query value.
     */
    public static final String URL_NEW_APK="/GetApk?fileName=" ;
    /**
     * Both payment verification routes end in MobilePayVerificationRequest; the second differs
     * only in its WmSheet action.
     */
    public static final String URL_Account_MobilePayVerification = "call/Acount/MobilePayVerification/MobilePayVerificationRequest";
    public static final String URL_Account_WmPay_MobilePayVerification = "call/Acount/WmSheetMobilePayVerification/MobilePayVerificationRequest";
    /**
     * Work-order master, detail and status routes have no request segment.
     */
    public static final String URL_WOrderGetWOrderMaster = "call/WOrder/GetWOrderMaster";
    public static final String URL_WOrderGetWOrderDetail = "call/WOrder/GetWOrderDetail";
    public static final String URL_WOrderUpdateWOrderStatus = "call/WOrder/UpdateWOrderStatus";

    /**
     * The item-level get uses DefaultRequest, while the plain get and the update share
     * PlaceInfoRequest.
     */
    public static final String URL_ItemManageGetPalceInfo = "call/ItemManage/GetPalceInfo/PlaceInfoRequest";
    public static final String URL_ItemManageGetItemPalceInfo = "call/ItemManage/GetItemPalceInfo/DefaultRequest";
    public static final String URL_ItemManageUpdateItemPalceInfo = "call/ItemManage/UpdateItemPalceInfo/PlaceInfoRequest";

    /****退货API***/
    public static final String GET_DiscountBill = "call/Discount/BillRequest/DiscountBillRequest";
    /**
     * Non-final like MemberRechargeQuery below; both can be reassigned.
     */
    public static String kRefreshSalePrice = "call/Acount/SelfQueryItemVipSaleInfo/AcountSettleRequest";
    public static final String  PayCheckSpecSav = "call/Acount/PayCheckSpecSav/AcountSettleRequest";
    public static final String  GetSpecSav = "call/Acount/GetSpecSav/AcountSettleRequest";

    public static String  MemberRechargeQuery = "call/VipInfo/QueryMemberRechargeAmt";


    /**
     * Ends in QueryRequest, the same tail as GET_ITEM_PRICE.
     */
    public static final String  GET_AccountQuery = "call/Acount/QueryRequest";
    //上传单据照片
    public static final String URL_UPLOAD_SHEET_IMAGE = "UploadSheetImg/";
    /**
     * Ends with a slash like URL_UPLOAD_SHEET_IMAGE, so a further segment can be appended.
     */
    public static final String URL_UPLOAD_SHEET = "UploadSheet/";
    /**
     * Bare action names with no call/ prefix or slash, and both non-final.
     */
    public static String getSheetImg = "GetSheetImg";
    public static String getSingleSheetImg = "GetPic";


    //上传电子秤信息
    public static String electronicScaleDown = "call/PmSheet/ElectronicScaleDown/ElectronicScaleDownRequest";
    /**
     * Reuses ElectronicScaleDownRequest and, like electronicScaleDown, is non-final.
     */
    public static String electronicScaleDownResultQuery = "call/PmSheet/ElectronicScaleDownResultQuery/ElectronicScaleDownRequest";

    /**
     * Another route on the AcountSettleRequest segment.
     */
    public static final String URL_CHECK_VIP_TICKET = "call/Acount/GiftInfoPayCheck/AcountSettleRequest";

    /**
     * DC sheet routes have no request segment, while AB and OO routes end with one; constants
     * named AP point at ABSheet paths.
     */
    public static final String SELECT_DC_MASTER = "call/DcSheet/SelectDCSheet";
    public static final String SELECT_AB_MASTER ="call/ABSheet/SelectABMaster/ABMasterRequest";
    public static final String  SelectDCDetail = "call/DcSheet/SelectDCSheetSingle";
    public static final String SelectAPDetail = "call/ABSheet/SelectABDetail/ABDetailRequest";
    public static final String  SelectOOSheet = "call/OOSheet/SelectOOSheet/StockAdjustSheetSelRequest";
    public static final String  SelectOOSheetSingle = "call/OOSheet/SelectOOSheetSingle/StockAdjustSheetSelRequestSingle";

    /**
     * Save, approve and delete for AB, DC and OO sheets mirror the grouping of the select calls
     * above.
     */
    public static final String  SAVE_AP_SHEET  = "call/ABSheet/SaveABSheet/SaveABRequest";
    public static final String  ApproveAPSheet = "call/ABSheet/ApproveABSheet/ApproveABRequest";
    public static final String  DelAPSheet = "call/ABSheet/DelABSheet/DelABRequest";
    public static final String  SAVE_DC_SHEET= "call/DcSheet/SaveDCSheet";
    public static final String  ApproveDCSheet = "call/DcSheet/ApproveDCSheet";
    public static final String DelDCSheet = "call/DcSheet/DelDCSheet";
    public static final String SaveOOSheet = "call/OOSheet/SaveOOSheet/StockAdjustSheetSaveRequest";
    public static final String ApproveOOSheet =  "call/OOSheet/ApproveOOSheet/StockAdjustSheetApproveRequest";
    public static final String DelOOSheet =   "call/OOSheet/DelOOSheet/StockAdjustSheetDelRequest";

    /**计划单**/
    public static String SavePlanSheet = "call/PubPlanSheet/SavePlanSheet";
    /**
     * Plan sheet routes are all non-final and share the PubPlanSheet module with no request
     * segment.
     */
    public static String ApprovePlanSheet = "call/PubPlanSheet/ApprovePlanSheet";
    public static String DelPlanSheet = "call/PubPlanSheet/DelPlanSheet";
    public static String SelPlanSheet = "call/PubPlanSheet/SelPlanSheet";
    public static String StopPlanSheet = "call/PubPlanSheet/StopPlanSheet";
    public static String SelectPlanSheetSingle = "call/PubPlanSheet/SelectPlanSheetSingle";

    /**价签单**/
    public static final String API_PL_SHEET_QUERY = "call/PriceTagSheet/SelectSheet/PmSheetSelRequest";// 查询
    /**
     * Price-tag sheet routes reuse the Pm-prefixed request segments.
     */
    public static final String API_PL_SHEET_SINGLE = "call/PriceTagSheet/SelectSheetSingle/PmSheetSelRequestSingle";// 单据明细
    public static final String API_PL_SHEET_SAVE = "call/PriceTagSheet/SaveSheet/PmSheetSaveRequest";// 保存
    public static final String API_PL_SHEET_DELETE = "call/PriceTagSheet/DeleteSheet/PmSheetDelRequest";// 删除
    public static final String API_PL_SHEET_APPROVE = "call/PriceTagSheet/ApproveSheet/PmSheetApproveRequest";// 审核

    /**实时库存盘**/
    public static final String API_PX_SHEET_QUERY = "call/PxSheet/SelectPxSheet";
    /**
     * Stock-count sheet routes use two segments each.
     */
    public static final String API_PX_SHEET_QUERY_DETAIL = "call/PxSheet/SelectPxSheetSingle";
    public static final String API_PX_SHEET_SAVE = "call/PxSheet/SavePxSheet";// 保存
    public static final String API_PX_SHEET_DELETE = "call/PxSheet/DelPxSheet";// 删除
    public static final String API_PX_SHEET_APPROVE = "call/PxSheet/ApprovePxSheet";// 审核
    //微信刷卡外链查会员
    public static final String API_QUERY_MEMBER_NO_FROM_WXSERVER = "http://shop.sample-pos.example/OperAtion/C?operation=getpaycodeinfo&code=";
}
