/*
 * Wraps the server's report and lookup calls for the point-of-sale screens. Each public method
 * builds a body, usually a GeneralQueryRequest carrying a report name, page index, page size and
 * key/value params, and sends it encrypted through URLSession. The path is request, then post,
 * then query, where a DataParser turns the decoded reply into rows, one object, a string or raw
 * JSON. The outcome goes either to a GeneralQueryListener, which gets the error text as its
 * result, or to an AsyncCompleteBlock, which gets null data plus a message. Branch and operator
 * ids are read from DbDao system parameters each time a request is built.
 */
package com.taltetro.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taltetro.commom.AsyncCompleteBlock;
import com.taltetro.commom.GetNetProxy;
import com.taltetro.dao.DbDao;
import com.taltetro.data.AccountSummaryInfo;
import com.taltetro.data.BranchProfitQueryResponse;
import com.taltetro.data.BranchStock;
import com.taltetro.data.CardPayflow;
import com.taltetro.data.CiceroniSaleTotalRespense;
import com.taltetro.data.CustInfo;
import com.taltetro.data.DeliveryBill;
import com.taltetro.data.DepartmentInfo;
import com.taltetro.data.FStockeQty;
import com.taltetro.data.FunctionItem;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.GetPayListInfo;
import com.taltetro.data.GoodClsInfo;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.GoodsFlowsData;
import com.taltetro.data.ItemEditRequest;
import com.taltetro.data.ItemSpecPriceResponse;
import com.taltetro.data.LYPerson;
import com.taltetro.data.MLYCInfo;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.MpSaleFlow;
import com.taltetro.data.OperPosGrantRequest;
import com.taltetro.data.OperPosGrantResponse;
import com.taltetro.data.OrderBillWeiXin;
import com.taltetro.data.PayDetail;
import com.taltetro.data.PayFlow;
import com.taltetro.data.PaymentInfo;
import com.taltetro.data.PoinExchangeBean;
import com.taltetro.data.PresellQueryModel;
import com.taltetro.data.RawMobilePaymentParam;
import com.taltetro.data.RechargeQueryRequest;
import com.taltetro.data.SaleDaySummaryResponse;
import com.taltetro.data.SaleFlow;
import com.taltetro.data.SaleManBusinessQueryResponse;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.SumSummaryInfo;
import com.taltetro.data.SummaryOfPurchasedGoods;
import com.taltetro.data.SupcustInfo;
import com.taltetro.data.TImBranchStockListBean;
import com.taltetro.data.TImSupcustInfoListBean;
import com.taltetro.data.TPurchase;
import com.taltetro.data.TSales;
import com.taltetro.data.TypeData;
import com.taltetro.data.VipGiftInfo;
import com.taltetro.data.VipGood;
import com.taltetro.data.VipInfoJfPayResponse;
import com.taltetro.data.WsmCusItemDetailInfo;
import com.taltetro.data.WsmSaleItemSummaryInfo;
import com.taltetro.data.YKTSaleBean;
import com.taltetro.data.YhSheetStatus;
import com.taltetro.data.t_im_barcode_stock;
import com.taltetro.frags.YhSummaryFragment;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionCompleteBlock;
import com.taltetro.util.urlsession.URLSessionResultCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用查询：每个查询组装请求 JSON，经 URLSession 加密发送，解析 Data 后在 Handler 上回调。
 * 多数查询走 call/GeneralQuery/Request，以 ReportName 区分报表。
 */
public class GeneralQuery {
    /**
     * Shared relative path for almost every query; the server tells reports apart only by the
     * report name inside the body, so several methods differ here by nothing but that name and
     * their params.
     */
    private static final String GENERAL_QUERY_API = "call/GeneralQuery/Request";
    /**
     * One Gson instance for all row and object parsing, built with
     * NullStringToEmptyAdapterFactory, so every value parsed through list and object goes through
     * that factory.
     */
    private static final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();

    /**
     * 成功时 result 为查询结果，失败时为错误信息（String）。
     */
    public interface GeneralQueryListener {
        /**
         * Success is true with the parsed value, whose type each public method decides: an
         * ArrayList of rows, a single object or null, a String, a JSONObject, a raw Data value or
         * a HashMap. Failure is false with error text as a String.
         */
        void onComplete(boolean success, Object result);
    }

    /**
     * Receives the whole decoded response, not just Data, so parsers can read Data, Message or
     * anything else. Any exception it throws becomes a failure whose result is the exception
     * message.
     */
    private interface DataParser<T> {
        T parse(JSONObject response) throws Exception;
    }

    //region 公共方法
    private static GeneralQueryRequest request(String reportName, int pageIndex, int pageSize, String... keyValues) {
        // Callers pass 0 and 100 for one-shot lookups, a real page index with 20 for paged lists,
        // and 1000 for option lists and whole reports that should fit in a single page.
        GeneralQueryRequest request = new GeneralQueryRequest(reportName);
        request.PageIndex = pageIndex;
        request.PageSize = pageSize;
        // Params arrive as alternating key/value strings, and the bound i + 1 < length silently
        // drops an odd trailing key. For example, ("a", "1", "b") adds only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            request.addParam(new GeneralQueryParam(keyValues[i], keyValues[i + 1]));
        }
        return request;
    }

    private static void post(Context context, Handler handler, String api, JSONObject body, URLSessionCompleteBlock completeBlock) {
        // Resolves the relative path into a full URL, then hands the JSON body to URLSession's
        // encrypted post. Every call in this class passes the same false flag through unchanged.
        String url = ApplicationContext.getLongWebApi(api);
        URLSession.shareInstance().startPostTaskWithEncrypt(url, body, context, handler, false, completeBlock);
    }

    private static <T> void query(Context context, Handler handler, String api, JSONObject body, DataParser<T> parser, GeneralQueryListener listener) {
        post(context, handler, api, body, (code, response, errorMsg) -> {
            // Any code other than SUCCESS goes straight to the listener with the session's error
            // message, and the parser never runs.
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
                return;
            }
            // Parsing sits inside the try, so a missing Data field, a wrong JSON type or a Gson
            // error is reported as a failure with the exception's message.
            try {
                listener.onComplete(true, parser.parse(response));
            } catch (Exception e) {
                e.printStackTrace();
                listener.onComplete(false, e.getMessage());
            }
        });
    }

    /**
     * Same flow as the listener overload, but shaped for AsyncCompleteBlock. Success passes the
     * parsed value and an empty message; failure passes null data and the message.
     */
    private static <T> void query(Context context, Handler handler, String api, JSONObject body, DataParser<T> parser, AsyncCompleteBlock<T> block) {
        post(context, handler, api, body, (code, response, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                block.onComplete(false, null, errorMsg);
                return;
            }
            try {
                block.onComplete(true, parser.parse(response), "");
            } catch (Exception e) {
                e.printStackTrace();
                block.onComplete(false, null, e.getMessage());
            }
        });
    }

    private static <T> void queryList(Context context, Handler handler, GeneralQueryRequest request, Class<T> cls, GeneralQueryListener listener) {
        // Shortcut for reports whose Data is an array of rows, always sent to GENERAL_QUERY_API.
        query(context, handler, GENERAL_QUERY_API, request.toJson(), response -> list(response, cls), listener);
    }

    private static <T> void queryList(Context context, GeneralQueryRequest request, Class<T> cls, AsyncCompleteBlock<List<T>> block) {
        // Builds a Handler on the main looper for URLSession, so the report methods that use this
        // overload need no Handler from their caller.
        query(context, new Handler(Looper.getMainLooper()), GENERAL_QUERY_API, request.toJson(), response -> list(response, cls), block);
    }

    /**
     * Data 为数组，逐行转为 cls；Data 为空时返回空列表。
     */
    private static <T> ArrayList<T> list(JSONObject response, Class<T> cls) throws Exception {
        ArrayList<T> result = new ArrayList<>();
        // isNull is true both when Data is absent and when it is JSON null, so either case yields
        // an empty list instead of an exception. A Data that is present but is not an array still
        // throws from getJSONArray.
        if (response.isNull("Data")) {
            return result;
        }
        JSONArray array = response.getJSONArray("Data");
        for (int i = 0; i < array.length(); i++) {
            // Each row is turned back into text and parsed by the shared Gson into cls. If one row
            // is not a JSON object, getJSONObject throws and the whole query fails.
            result.add(gson.fromJson(array.getJSONObject(i).toString(), cls));
        }
        return result;
    }

    /**
     * Data 为对象，转为 cls；Data 为空时返回 null。
     */
    private static <T> T object(JSONObject response, Class<T> cls) throws Exception {
        // An absent or null Data gives null. vipInfvoJfPayQuery turns that null into an error,
        // while the other callers pass it on as a successful null result.
        if (response.isNull("Data")) {
            return null;
        }
        return gson.fromJson(response.getJSONObject("Data").toString(), cls);
    }

    private static String operId() {
        // Read at the moment a request is built, so a changed OperId or BranchNo only affects
        // requests built afterwards.
        return DbDao.getSysParms("OperId");
    }

    private static String branchNo() {
        return DbDao.getSysParms("BranchNo");
    }
    //endregion

    //region 登录
    // 移动支付参数：存入 mobile_payment_param
    public static void mobilePaymentParamQuery(Context context, Handler handler, GeneralQueryListener listener) {
        // Fetches up to 100 parameter rows for the stored branch and POS id.
        GeneralQueryRequest request = request("MobilePaymentParamQuery", 0, 100, "branch_no", branchNo(), "pos_id", DbDao.getSysParms("PosId"));
        query(context, handler, GENERAL_QUERY_API, request.toJson(), response -> list(response, RawMobilePaymentParam.class), (success, result) -> {
            if (!success) {
                listener.onComplete(false, result);
                return;
            }
            // The database rewrite runs on a background thread. The table is cleared first and
            // then refilled from the reply, so an empty Data leaves it empty. The listener is
            // posted to handler only after every row is stored.
            GCD.dispatch_async_in_thread(() -> {
                DbDao.clearMobilePaymentParam();
                // The cast holds because the parser passed above always returns an ArrayList of
                // RawMobilePaymentParam.
                for (RawMobilePaymentParam param : (ArrayList<RawMobilePaymentParam>) result) {
                    DbDao.addMobilePaymentParam(context, param);
                }
                handler.post(() -> listener.onComplete(true, result));
            });
        });
    }

    // 支付方式列表
    public static void paymentQuery(Context context, Handler handler, GeneralQueryListener listener) {
        // Up to 100 payment rows for the stored branch, each parsed as PaymentInfo.
        queryList(context, handler, request("PaymentQuery", 0, 100, "branch_no", branchNo()), PaymentInfo.class, listener);
    }

    // 系统参数：HashMap<参数名, 参数值>
    public static void sysParmsQuery(Context context, Handler handler, String posId, GeneralQueryListener listener) {
        GeneralQueryRequest request = request("SysParmsQuery", 0, 100, "branch_no", branchNo(), "pos_id", posId);
        // Data here is an object, not an array: each key becomes a map entry, and getString turns
        // numbers into text, so {"x":1} gives "1". A missing Data throws and is reported as a
        // failure.
        query(context, handler, GENERAL_QUERY_API, request.toJson(), response -> {
            HashMap<String, String> map = new HashMap<>();
            JSONObject data = response.getJSONObject("Data");
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, data.getString(key));
            }
            return map;
        }, listener);
    }

    // 公司名和门店名
    public static void comanyNameQuery(Context context, Handler handler, GeneralQueryListener listener) {
        GeneralQueryRequest request = request("ComanyNameQuery", 0, 100, "branch_no", branchNo());
        // Hands back the Data object unparsed; getJSONObject throws when Data is missing, and that
        // is reported as a failure.
        query(context, handler, GENERAL_QUERY_API, request.toJson(), response -> response.getJSONObject("Data"), listener);
    }

    // 登录的最后一步（离线登录也调用）：按当前数据版本整理首页功能清单，不访问服务器
    public static void CheckList(Context context, Handler handler, boolean isLogin, GeneralQueryListener listener) {
        // No request is sent. createDefaultItem runs on a background thread, and success with an
        // empty string is then posted to handler; this method has no failure path.
        GCD.dispatch_async_in_thread(() -> {
            FunctionItem.createDefaultItem();
            handler.post(() -> listener.onComplete(true, ""));
        });
    }
    //endregion

    //region 会员
    // 会员查询：isCard 为 true 时按卡号查询，否则按卡号/手机号/姓名模糊查询
    public static void memberQuery(Context context, Handler handler, String key, boolean isCard, GeneralQueryListener listener) {
        // Delegates with isOneCard set to false, so the one-card filter is sent as "0".
        memberQuery(context, handler, key, isCard, false, listener);
    }

    // isOneCard 为 true 时只查一卡通会员
    public static void memberQuery(Context context, Handler handler, String key, boolean isCard, boolean isOneCard, GeneralQueryListener listener) {
        // The key is trimmed before sending, so a null key throws NullPointerException before any
        // request is made. Both flags are sent as "1" or "0" strings.
        GeneralQueryRequest request = request("MemberQuery", 0, 100,
                "vip_no", key.trim(), "is_card", isCard ? "1" : "0", "is_onecard", isOneCard ? "1" : "0", "branch_no", branchNo());
        queryList(context, handler, request, MemberInfo.class, listener);
    }

    // 微会员码换卡号（微信商城服务器）
    public static void readWxMemberCode(Context context, String code, GeneralQueryListener listener) {
        // Goes to the host from ExtFunc.getWxIp with startGetTask instead of post. The trimmed
        // code is appended to the query string as it is.
        String url = ExtFunc.getWxIp() + "/OperAtion/C?operation=getpaycodeinfo&code=" + code.trim();
        URLSession.shareInstance().startGetTask(url, new Handler(Looper.getMainLooper()), new GetNetProxy().getProxy(), (code1, data, errMessage) -> {
            if (code1 != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errMessage);
                return;
            }
            try {
                // The useful payload is a JSON string stored inside the content field, so it is
                // parsed a second time. Only a return_code equal to SUCCESS, in any letter case,
                // yields the card_id.
                JSONObject info = new JSONObject(data.getString("content"));
                if (info.optString("return_code").equalsIgnoreCase("SUCCESS")) {
                    listener.onComplete(true, info.getString("card_id"));
                } else {
                    // A refusal from that server is reported as a failure with return_msg;
                    // optString gives an empty string when that field is absent.
                    listener.onComplete(false, info.optString("return_msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.onComplete(false, e.getMessage());
            }
        });
    }

    // 会员充值金额（充值活动）：回调整个应答，Data{amount, real_amount, min_payamount}
    public static void getRechargeAmt(Context context, RechargeQueryRequest request, Handler handler, AsyncCompleteBlock<JSONObject> block) {
        // Uses its own endpoint and an identity parser, so the caller receives the whole response
        // and must read Data itself.
        query(context, handler, "call/VipInfo/QueryMemberRechargeAmt", request.toJson(), response -> response, block);
    }

    // 会员充值可用的支付方式
    public static void memberPaymentQuery(Context context, Handler handler, GeneralQueryListener listener) {
        queryList(context, handler, request("MemberPaymentQuery", 0, 100, "branch_no", branchNo()), PaymentInfo.class, listener);
    }

    // 积分可兑换的礼品
    public static void memberGoodQuery(Context context, Handler handler, double accnum, GeneralQueryListener listener) {
        // The points balance is sent as text through String.valueOf, so 150 becomes "150.0".
        GeneralQueryRequest request = request("VipGiftGoodQuery", 0, 100, "vip_accnum", String.valueOf(accnum), "branch_no", branchNo());
        queryList(context, handler, request, VipGood.class, listener);
    }

    // 会员券包
    public static void vipGiftQuery(Context context, Handler handler, String cardId, String operId, GeneralQueryListener listener) {
        // Unlike most queries here, the operator id comes from the caller rather than the stored
        // OperId.
        GeneralQueryRequest request = request("VipGiftQuery", 0, 100, "card_id", cardId, "oper_id", operId, "branch_no", branchNo());
        queryList(context, handler, request, VipGiftInfo.class, listener);
    }

    // 积分支付的会员信息
    public static void vipInfvoJfPayQuery(Context context, Handler handler, String cardId, GeneralQueryListener listener) {
        GeneralQueryRequest request = request("VipInfoJfPayQuery", 0, 100, "card_id", cardId, "branch_no", branchNo());
        query(context, handler, GENERAL_QUERY_API, request.toJson(), response -> {
            // An empty Data is turned into an exception, so the listener gets a failure with this
            // message instead of a success with null.
            VipInfoJfPayResponse info = object(response, VipInfoJfPayResponse.class);
            if (info == null) {
                throw new Exception("未查询到会员信息");
            }
            return info;
        }, listener);
    }

    // 会员生日查询（month 1..12）
    public static void queryMemberBirthDate(Context context, Handler handler, int month, int pageIndex, AsyncCompleteBlock<List<MemberInfo>> block) {
        // Page size is fixed at 5 rows; pageIndex is passed through unchanged and month is sent as
        // its decimal string.
        GeneralQueryRequest request = request("MemberBirthDateQuery", pageIndex, 5, "month", String.valueOf(month), "branch_no", branchNo());
        query(context, handler, GENERAL_QUERY_API, request.toJson(), response -> list(response, MemberInfo.class), block);
    }

    public static void vipSaleQuery(Context context, Handler handler, GeneralQueryRequest request, GeneralQueryListener listener) {
        // These pass-through queries take a request the caller already built, with its report name
        // and params, and only choose the row type: CardPayflow here, YKTSaleBean and
        // PoinExchangeBean below.
        queryList(context, handler, request, CardPayflow.class, listener);
    }

    public static void YKTSaleQuery(Context context, Handler handler, GeneralQueryRequest request, GeneralQueryListener listener) {
        queryList(context, handler, request, YKTSaleBean.class, listener);
    }

    public static void YKTPointExchangeSaleQuery(Context context, Handler handler, GeneralQueryRequest request, GeneralQueryListener listener) {
        queryList(context, handler, request, PoinExchangeBean.class, listener);
    }
    //endregion

    //region 收银
    // 结账成功后逐条上传支付流水，结果不影响结账
    public static void uploadPayFlow(Context context, PayFlow payFlow) {
        // Every field is sent as a string; flow_id and pay_amount are converted with
        // String.valueOf.
        GeneralQueryRequest request = request("UploadPayFlow", 0, 100,
                "flow_no", payFlow.flow_no, "flow_id", String.valueOf(payFlow.flow_id), "pay_way", payFlow.pay_way,
                "pay_amount", String.valueOf(payFlow.pay_amount), "card_no", payFlow.card_no, "memo", payFlow.memo);
        // The callback only logs the flow number and error when the upload fails. The caller is
        // never told the outcome, and nothing is retried.
        post(context, new Handler(Looper.getMainLooper()), GENERAL_QUERY_API, request.toJson(), (code, response, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                Loger.e("GeneralQuery", "uploadPayFlow " + payFlow.flow_no + ": " + errorMsg);
            }
        });
    }

    // 营业员校验，成功时返回营业员姓名
    public static void saleManQuery(Context context, Handler handler, String saleManId, GeneralQueryListener listener) {
        GeneralQueryRequest request = request("SaleManQuery", 0, 100, "sale_id", saleManId, "branch_no", branchNo());
        // Success returns only sale_name. If Data or sale_name is missing, getJSONObject or
        // getString throws and the listener gets a failure with that message.
        query(context, handler, GENERAL_QUERY_API, request.toJson(), response -> {
            JSONObject data = response.getJSONObject("Data");
            return data.getString("sale_name");
        }, listener);
    }

    // 接待号校验，成功时返回接待号
    public static void ciceroniNoQuery(Context context, Handler handler, String ciceroniNo, GeneralQueryListener listener) {
        GeneralQueryRequest request = request("CiceroniNoQuery", 0, 100, "ciceroni_no", ciceroniNo, "branch_no", branchNo());
        // Returns the number as found in the server's Data, not the input string. A missing Data
        // or field is reported as a failure.
        query(context, handler, GENERAL_QUERY_API, request.toJson(), response -> {
            JSONObject data = response.getJSONObject("Data");
            return data.getString("ciceroni_no");
        }, listener);
    }

    // 操作员权限验证
    public static void operPosGrantCheck(Context context, Handler handler, OperPosGrantRequest request, GeneralQueryListener listener) {
        // Posts to a dedicated endpoint with the caller's request object. A reply without Data
        // gives success with a null result.
        query(context, handler, "call/OperPosGrant/Check/OperPosGrantCheck", request.toJson(),
                response -> object(response, OperPosGrantResponse.class), listener);
    }

    // 银联通道校验，成功时返回通道信息（"[api]..." 表示支持银联云支付）
    public static void AndroidCheckBank(Context context, Handler handler, boolean isCheck, GeneralQueryListener listener) {
        GeneralQueryRequest request = request("AndroidCheckBank", 0, 100, "branch_no", branchNo(), "pos_id", DbDao.getSysParms("PosId"));
        // Data is read as one plain string; getString throws when it is missing.
        query(context, handler, GENERAL_QUERY_API, request.toJson(), response -> response.getString("Data"), listener);
    }

    // 设备对应的银联商户号
    public static void queryGetDeviceMchNo(Context context, AsyncCompleteBlock<String> block) {
        // Sends an empty JSON object as the body. optString gives an empty string when mch_no is
        // absent, but a missing Data object still fails.
        query(context, new Handler(Looper.getMainLooper()), "call/DeviceCheck/GetDeviceMchNo", new JSONObject(),
                response -> response.getJSONObject("Data").optString("mch_no"), block);
    }

    // 微店订单的线上支付明细
    public static void GetWddPayList(Context context, OrderBillWeiXin order, AsyncCompleteBlock<List<GetPayListInfo>> block) {
        // Reads only sheet_no from the order and uses the queryList overload that creates its own
        // main-looper Handler.
        queryList(context, request("GetWddPayList", 0, 100, "sheet_no", order.sheet_no), GetPayListInfo.class, block);
    }

    public static void wOrderListQuery(Context context, Handler handler, GeneralQueryRequest request, GeneralQueryListener listener) {
        // Pass-through list queries over a caller-built request: order headers parse as
        // OrderBillWeiXin, and detail rows as MpSaleFlow below.
        queryList(context, handler, request, OrderBillWeiXin.class, listener);
    }

    public static void wOrderDetailQuery(Context context, Handler handler, GeneralQueryRequest request, GeneralQueryListener listener) {
        queryList(context, handler, request, MpSaleFlow.class, listener);
    }

    // 外送单
    public static void deliveryBillQuery(Context context, Handler handler, int pageIndex, AsyncCompleteBlock<List<DeliveryBill>> block) {
        // Paged at 20 rows for the stored branch, and parsed into DeliveryBill rows for the block.
        GeneralQueryRequest request = request("DeliveryBillQuery", pageIndex, 20, "branch_no", branchNo());
        query(context, handler, GENERAL_QUERY_API, request.toJson(), response -> list(response, DeliveryBill.class), block);
    }

    public static void deliveryBillDetailQuery(Context context, Handler handler, String flow_no, AsyncCompleteBlock<ArrayList<GoodItemInfo>> block) {
        GeneralQueryRequest request = request("DeliveryBillDetailQuery", 0, 100, "flow_no", flow_no, "branch_no", branchNo());
        // Detail rows for one delivery flow number, parsed as GoodItemInfo; an empty Data gives an
        // empty list.
        query(context, handler, GENERAL_QUERY_API, request.toJson(), response -> list(response, GoodItemInfo.class), block);
    }

    // 预售单
    public static void presellQuery(Context context, Handler handler, String sheetNo, GeneralQueryListener listener) {
        // Presale rows for one sheet number in the stored branch.
        queryList(context, handler, request("PresellQuery", 0, 100, "sheet_no", sheetNo, "branch_no", branchNo()), PresellQueryModel.class, listener);
    }

    public static void presellBillQuery(Context context, Handler handler, String sheetNo, String startTime, String endTime, GeneralQueryListener listener) {
        // Same row type as presellQuery, filtered by sheet number and date range.
        GeneralQueryRequest request = request("PresellBillQuery", 0, 100,
                "sheet_no", sheetNo, "start_date", startTime, "end_date", endTime, "branch_no", branchNo());
        queryList(context, handler, request, PresellQueryModel.class, listener);
    }

    public static void presellBillDelete(Context context, Handler handler, String flow_no, GeneralQueryListener listener) {
        GeneralQueryRequest request = request("PresellBillDelete", 0, 100, "flow_no", flow_no, "oper_id", operId());
        // The success value is the server's Message text, or an empty string when absent. The
        // stored operator id is sent with the flow number.
        query(context, handler, GENERAL_QUERY_API, request.toJson(), response -> response.optString("Message"), listener);
    }
    //endregion

    //region 商品与库存
    public static void singleItemQuery(Context context, Handler handler, String searchText, int pageIndex, String clsNo, String brandNo, GeneralQueryListener listener) {
        // Filters are sent as given, including empty strings. Each page holds 20 rows and is
        // scoped to the stored branch and operator.
        GeneralQueryRequest request = request("SingleItemQuery", pageIndex, 20,
                "searchtext", searchText, "clsno", clsNo, "brandno", brandNo, "branch_no", branchNo(), "oper_id", operId());
        queryList(context, handler, request, GoodItemInfo.class, listener);
    }

    public static void sheetItemQuery(Context context, Handler handler, GeneralQueryRequest request, GeneralQueryListener listener) {
        // Caller-built request whose rows parse as SheetGoodItemInfo.
        queryList(context, handler, request, SheetGoodItemInfo.class, listener);
    }

    // 按条码查单个商品
    public static void qryItemByBarcode(Context context, Handler handler, String posId, String barcode, GeneralQueryListener listener) {
        GeneralQueryRequest request = request("QryItemByBarcode", 0, 100, "pos_id", posId, "barcode", barcode, "branch_no", branchNo());
        query(context, handler, GENERAL_QUERY_API, request.toJson(), response -> {
            ArrayList<SheetGoodItemInfo> items = list(response, SheetGoodItemInfo.class);
            // Only the first matching row is returned. No match gives success with null, so
            // callers must test for null rather than rely on the success flag.
            return items.size() > 0 ? items.get(0) : null;
        }, listener);
    }

    public static void stockQuery(Context context, Handler handler, GeneralQueryRequest request, GeneralQueryListener listener) {
        // Caller-built request whose rows parse as GoodItemInfo.
        queryList(context, handler, request, GoodItemInfo.class, listener);
    }

    // 库存商品的有效日期
    public static void itemStockValidDateQuery(Context context, Handler handler, String itemNo, int pageIndex, GeneralQueryListener listener) {
        // The page size is 100 here, not 20, while pageIndex is still honoured.
        GeneralQueryRequest request = request("ItemStockValidDateQuery", pageIndex, 100, "item_no", itemNo, "branch_no", branchNo());
        queryList(context, handler, request, GoodItemInfo.class, listener);
    }

    // 各分店库存
    public static void branchStockQuery(Context context, Handler handler, int pageIndex, String searchText, AsyncCompleteBlock<List<BranchStock>> block) {
        // The request carries no branch_no; only the search text and the stored operator id limit
        // the rows.
        GeneralQueryRequest request = request("BranchStockQuery", pageIndex, 20, "searchtext", searchText, "oper_id", operId());
        query(context, handler, GENERAL_QUERY_API, request.toJson(), response -> list(response, BranchStock.class), block);
    }

    public static void GetOtherBranchStock(Context context, Handler handler, String itemNo, GeneralQueryListener listener) {
        // Rows for one item in the stored branch, parsed as TImBranchStockListBean; the supplier
        // query below has the same params.
        GeneralQueryRequest request = request("GetOtherBranchStock", 0, 100, "item_no", itemNo, "branch_no", branchNo());
        queryList(context, handler, request, TImBranchStockListBean.class, listener);
    }

    public static void GetOtherSupplier(Context context, Handler handler, String itemNo, GeneralQueryListener listener) {
        GeneralQueryRequest request = request("GetOtherSupplier", 0, 100, "item_no", itemNo, "branch_no", branchNo());
        queryList(context, handler, request, TImSupcustInfoListBean.class, listener);
    }

    // 进货情况（取第一行）
    public static void GetPurchase(Context context, Handler handler, String itemNo, GeneralQueryListener listener) {
        GeneralQueryRequest request = request("GetPurchase", 0, 100, "item_no", itemNo, "branch_no", branchNo());
        // The whole row list is returned; picking the first row is left to the caller.
        queryList(context, handler, request, TPurchase.class, listener);
    }

    // 销售情况（取第一行）；branchNo 为空时查当前门店
    public static void GetSales(Context context, Handler handler, String itemNo, String saleBranchNo, GeneralQueryListener listener) {
        // An empty saleBranchNo falls back to the stored branch. A null one throws
        // NullPointerException from isEmpty before anything is sent.
        GeneralQueryRequest request = request("GetSales", 0, 100, "item_no", itemNo, "branch_no", saleBranchNo.isEmpty() ? branchNo() : saleBranchNo);
        queryList(context, handler, request, TSales.class, listener);
    }

    // 促销价，无促销时返回 null
    public static void GetSpecPrice(Context context, Handler handler, String itemNo, GeneralQueryListener listener) {
        GeneralQueryRequest request = request("GetSpecPrice", 0, 100, "item_no", itemNo, "branch_no", branchNo());
        query(context, handler, GENERAL_QUERY_API, request.toJson(), response -> {
            ArrayList<GoodItemInfo> items = list(response, GoodItemInfo.class);
            // As with the barcode lookup, no matching row gives success with null rather than a
            // failure.
            return items.size() > 0 ? items.get(0) : null;
        }, listener);
    }

    public static void SpecPriceQuery(Context context, Handler handler, String itemNo, String endTime, String startTime, GeneralQueryListener listener) {
        // The parameter order is endTime before startTime, while the request lists start_date
        // first, so callers must pass the end time in the earlier slot.
        GeneralQueryRequest request = request("SpecPriceQuery", 0, 100,
                "item_no", itemNo, "start_date", startTime, "end_date", endTime, "branch_no", branchNo());
        queryList(context, handler, request, ItemSpecPriceResponse.class, listener);
    }

    // 商品资料（编辑用）
    public static void ItemBaseInfoQuery(Context context, Handler handler, String itemNo, int pageIndex, GeneralQueryListener listener) {
        // Paged at 20 rows and scoped by the stored operator id only, with no branch sent.
        GeneralQueryRequest request = request("ItemBaseInfoQuery", pageIndex, 20, "item_no", itemNo, "oper_id", operId());
        queryList(context, handler, request, ItemEditRequest.class, listener);
    }

    // 类别/品牌/柜组/季节等选择列表，reportName 由调用方给出
    public static void typeQuery(Context context, Handler handler, String reportName, String typeId, GeneralQueryListener listener) {
        // The report name comes from the caller, and up to 1000 rows are asked for in a single
        // page.
        GeneralQueryRequest request = request(reportName, 0, 1000, "type_id", typeId, "oper_id", operId(), "branch_no", branchNo());
        queryList(context, handler, request, TypeData.class, listener);
    }

    public static void goodClsQuery(Context context, Handler handler, GeneralQueryRequest request, GeneralQueryListener listener) {
        // Caller-built requests whose rows parse as GoodClsInfo here and as t_im_barcode_stock
        // below.
        queryList(context, handler, request, GoodClsInfo.class, listener);
    }

    public static void batchInfoQuery(Context context, Handler handler, GeneralQueryRequest request, GeneralQueryListener listener) {
        queryList(context, handler, request, t_im_barcode_stock.class, listener);
    }

    // 畅销/滞销商品
    public static void goodSaleItemQuery(Context context, Handler handler, String startTime, String endTime, int pageIndex, boolean isGoodSale, GeneralQueryListener listener) {
        // isGoodSale is sent as "1" or "0", so both lists use one report.
        GeneralQueryRequest request = request("GoodSaleItemQuery", pageIndex, 20,
                "start_date", startTime, "end_date", endTime, "is_goodsale", isGoodSale ? "1" : "0", "branch_no", branchNo());
        queryList(context, handler, request, GoodItemInfo.class, listener);
    }
    //endregion

    //region 标签打印
    // 回调 Data 原样（LabelPrintQuery: {LabelMaster, LabelDetail}；LabelPrintItemQuery: {LabelItemDetail[...]}）
    public static void LablePrintQuery(Context context, Handler handler, GeneralQueryRequest request, GeneralQueryListener listener) {
        // Returns Data untouched as org.json holds it, which may be an object or an array. get
        // throws when Data is absent.
        query(context, handler, GENERAL_QUERY_API, request.toJson(), response -> response.get("Data"), listener);
    }

    // 回调 Data 数组（打印模板列表）
    public static void LablePrintModleQuery(Context context, Handler handler, GeneralQueryRequest request, GeneralQueryListener listener) {
        // Returns the Data array itself; getJSONArray throws if Data is missing or is not an
        // array.
        query(context, handler, GENERAL_QUERY_API, request.toJson(), response -> response.getJSONArray("Data"), listener);
    }
    //endregion

    //region 供应商、客户、部门、领用人
    public static void supcustInfoQuery(Context context, Handler handler, String searchText, String operId, int pageIndex, GeneralQueryListener listener) {
        // Same report as supcustInfoSheetQuery; the only difference is is_sheet, "0" here and "1"
        // there.
        GeneralQueryRequest request = request("SupcustInfoQuery", pageIndex, 20, "searchtext", searchText, "oper_id", operId, "is_sheet", "0");
        queryList(context, handler, request, SupcustInfo.class, listener);
    }

    public static void supcustInfoSheetQuery(Context context, Handler handler, String searchText, String operId, int pageIndex, GeneralQueryListener listener) {
        GeneralQueryRequest request = request("SupcustInfoQuery", pageIndex, 20, "searchtext", searchText, "oper_id", operId, "is_sheet", "1");
        queryList(context, handler, request, SupcustInfo.class, listener);
    }

    // 批发客户；isWmSheet 为 true 时只查批发客户
    public static void supcustClientInfoQuery(Context context, Handler handler, boolean isWmSheet, String searchText, String operId, int pageIndex, GeneralQueryListener listener) {
        // The flag is sent as "1" or "0", and the operator comes from the caller.
        GeneralQueryRequest request = request("SupcustClientInfoQuery", pageIndex, 20,
                "searchtext", searchText, "oper_id", operId, "is_wmsheet", isWmSheet ? "1" : "0");
        queryList(context, handler, request, SupcustInfo.class, listener);
    }

    // 客户挂账查询：回调 "1\t挂账金额\t信用额度" 或 "0"
    public static void supcustClientPendingQuery(Context context, Handler handler, String supcustNo, String operId, GeneralQueryListener listener) {
        GeneralQueryRequest request = request("SupcustClientPendingQuery", 0, 100, "supcust_no", supcustNo, "oper_id", operId);
        // Data is passed back as one raw string, and any splitting is left to the caller. A
        // missing Data fails.
        query(context, handler, GENERAL_QUERY_API, request.toJson(), response -> response.getString("Data"), listener);
    }

    // 客户资料；queryType "1" 按编号精确查询，"0" 模糊查询
    public static void queryClientInfoQuery(Context context, Handler handler, String searchText, String queryType, int pageIndex, GeneralQueryListener listener) {
        // queryType is sent exactly as the caller gives it.
        GeneralQueryRequest request = request("ClientInfoQuery", pageIndex, 20, "searchtext", searchText, "query_type", queryType);
        queryList(context, handler, request, CustInfo.class, listener);
    }

    public static void departmentInfoSheetQuery(Context context, Handler handler, String searchText, String operId, int pageIndex, GeneralQueryListener listener) {
        // Paged at 20 rows, with the operator id supplied by the caller; the LYPerson query below
        // follows the same pattern.
        GeneralQueryRequest request = request("DepartmentInfoQuery", pageIndex, 20, "searchtext", searchText, "oper_id", operId);
        queryList(context, handler, request, DepartmentInfo.class, listener);
    }

    public static void lyPersonInfoSheetQuery(Context context, Handler handler, String searchText, String operId, int pageIndex, GeneralQueryListener listener) {
        GeneralQueryRequest request = request("LYPersonQuery", pageIndex, 20, "searchtext", searchText, "oper_id", operId);
        queryList(context, handler, request, LYPerson.class, listener);
    }
    //endregion

    //region 报表
    public static void saleDaySummaryQuery(Context context, Handler handler, GeneralQueryRequest request, GeneralQueryListener listener) {
        // Data is parsed as a single SaleDaySummaryResponse; a null Data yields success with null.
        query(context, handler, GENERAL_QUERY_API, request.toJson(), response -> object(response, SaleDaySummaryResponse.class), listener);
    }

    public static void saleItemDayDetailQuery(Context context, Handler handler, GeneralQueryRequest request, GeneralQueryListener listener) {
        // Caller-built report requests whose rows parse as SaleFlow here, then PayDetail and
        // BranchProfitQueryResponse below.
        queryList(context, handler, request, SaleFlow.class, listener);
    }

    public static void salePayDayDetailQuery(Context context, Handler handler, GeneralQueryRequest request, GeneralQueryListener listener) {
        queryList(context, handler, request, PayDetail.class, listener);
    }

    public static void grossProfiQuery(Context context, Handler handler, GeneralQueryRequest request, GeneralQueryListener listener) {
        queryList(context, handler, request, BranchProfitQueryResponse.class, listener);
    }

    public static void saleManBusinessQuery(Context context, Handler handler, String startTime, String endTime, String saleMan, AsyncCompleteBlock<List<SaleManBusinessQueryResponse>> block) {
        // Up to 1000 rows in one page, so the result is not paged by the caller.
        GeneralQueryRequest request = request("SaleManBusinessQuery", 0, 1000,
                "start_date", startTime, "end_date", endTime, "sale_man", saleMan, "branch_no", branchNo());
        query(context, handler, GENERAL_QUERY_API, request.toJson(), response -> list(response, SaleManBusinessQueryResponse.class), block);
    }

    // 要货单跟踪
    public static void yhSheetTrackQuery(Context context, Handler handler, String startTime, String endTime, int pageIndex, GeneralQueryListener listener) {
        // Paged at 20 rows and scoped to both the stored branch and the stored operator.
        GeneralQueryRequest request = request("YhSheetTrackQuery", pageIndex, 20,
                "start_date", startTime, "end_date", endTime, "branch_no", branchNo(), "oper_id", operId());
        queryList(context, handler, request, YhSheetStatus.class, listener);
    }

    // 供应商往来汇总
    public static void ActualMasterPaymentQuery(Context context, String startTime, String endTime, int pageIndex, String supNo, String queryBranchNo, String operId, AsyncCompleteBlock<List<AccountSummaryInfo>> block) {
        // Branch and operator come from the caller instead of system parameters. Like the report
        // queries below, it uses the queryList overload that creates its own main-looper Handler.
        GeneralQueryRequest request = request("ActualMasterPaymentQuery", pageIndex, 20,
                "start_date", startTime, "end_date", endTime, "supcust_no", supNo, "branch_no", queryBranchNo, "oper_id", operId);
        queryList(context, request, AccountSummaryInfo.class, block);
    }

    // 采购商品汇总
    public static void GetSummaryOfPurchasedGoods(Context context, String startTime, String endTime, int pageIndex, String clsNo, String queryBranchNo, String itemNo, String supNo, AsyncCompleteBlock<List<SummaryOfPurchasedGoods>> block) {
        // The branch here is caller-chosen, so one store can query another's purchases.
        GeneralQueryRequest request = request("SummaryOfPurchasedGoods", pageIndex, 20,
                "start_date", startTime, "end_date", endTime, "clsno", clsNo, "branch_no", queryBranchNo, "item_no", itemNo, "supcust_no", supNo);
        queryList(context, request, SummaryOfPurchasedGoods.class, block);
    }

    // 批发客户商品明细
    public static void WsmCusItemDetailQuery(Context context, String startTime, String endTime, int pageIndex, String custNo, String supNo, String queryBranchNo, String itemNo, AsyncCompleteBlock<List<WsmCusItemDetailInfo>> block) {
        // Filters by customer, supplier, branch and item, all sent as given strings.
        GeneralQueryRequest request = request("WsmCusItemDetailQuery", pageIndex, 20,
                "start_date", startTime, "end_date", endTime, "cust_no", custNo, "supcust_no", supNo, "branch_no", queryBranchNo, "item_no", itemNo);
        queryList(context, request, WsmCusItemDetailInfo.class, block);
    }

    // 批发商品销售汇总
    public static void WsmSaleItemSumaryQuery(Context context, String startTime, String endTime, int pageIndex, String custNo, String queryBranchNo, String itemNo, AsyncCompleteBlock<List<WsmSaleItemSummaryInfo>> block) {
        // Same shape as the customer detail query but without a supplier filter.
        GeneralQueryRequest request = request("WsmSaleItemSumaryQuery", pageIndex, 20,
                "start_date", startTime, "end_date", endTime, "cust_no", custNo, "branch_no", queryBranchNo, "item_no", itemNo);
        queryList(context, request, WsmSaleItemSummaryInfo.class, block);
    }

    // 接待员销售汇总
    public static void CiceroniSaleTotalQuery(Context context, String startTime, String endTime, String ciceroniNo, AsyncCompleteBlock<List<CiceroniSaleTotalRespense>> block) {
        // Up to 1000 rows in one page, for the stored branch.
        GeneralQueryRequest request = request("CiceroniSaleTotalQuery", 0, 1000,
                "start_date", startTime, "end_date", endTime, "ciceroni_no", ciceroniNo, "branch_no", branchNo());
        queryList(context, request, CiceroniSaleTotalRespense.class, block);
    }

    // 商品流水
    public static void GoodsFlowsQuery(Context context, String startTime, String endTime, int pageIndex, String itemNo, AsyncCompleteBlock<List<GoodsFlowsData>> block) {
        // Item flow rows for the stored branch, paged at 20 per page.
        GeneralQueryRequest request = request("GoodsFlowsQuery", pageIndex, 20,
                "start_date", startTime, "end_date", endTime, "item_no", itemNo, "branch_no", branchNo());
        queryList(context, request, GoodsFlowsData.class, block);
    }

    // 要货汇总
    public static void YHSummaryQuery(Context context, String startTime, String endTime, int pageIndex, String itemNo, String clsNo, AsyncCompleteBlock<List<YhSummaryFragment.Item>> block) {
        // Rows parse into YhSummaryFragment.Item, the same row type the purchase summary below
        // uses.
        GeneralQueryRequest request = request("YHSummaryQuery", pageIndex, 20,
                "start_date", startTime, "end_date", endTime, "item_no", itemNo, "clsno", clsNo, "branch_no", branchNo());
        queryList(context, request, YhSummaryFragment.Item.class, block);
    }

    // 采购汇总
    public static void CGSummaryQuery(Context context, String startTime, String endTime, int pageIndex, String itemNo, String supNo, AsyncCompleteBlock<List<YhSummaryFragment.Item>> block) {
        // Differs from the requisition summary only in report name and in a supplier filter in
        // place of a category.
        GeneralQueryRequest request = request("CGSummaryQuery", pageIndex, 20,
                "start_date", startTime, "end_date", endTime, "item_no", itemNo, "supcust_no", supNo, "branch_no", branchNo());
        queryList(context, request, YhSummaryFragment.Item.class, block);
    }

    // 商品销售汇总
    public static void SpSaleSummaryQuery(Context context, String startTime, String endTime, int pageIndex, String itemNo, String brandNo, String clsNo, String queryBranchNo, AsyncCompleteBlock<List<SumSummaryInfo>> block) {
        // Sends brand and category filters with a branch chosen by the caller.
        GeneralQueryRequest request = request("SpSaleSummaryQuery", pageIndex, 20,
                "start_date", startTime, "end_date", endTime, "item_no", itemNo, "brandno", brandNo, "clsno", clsNo, "branch_no", queryBranchNo);
        queryList(context, request, SumSummaryInfo.class, block);
    }

    // 负库存
    public static void FkcQuery(Context context, int pageIndex, String itemNo, String clsNo, AsyncCompleteBlock<List<FStockeQty>> block) {
        // The only report here without a date range; it filters by item and category in the stored
        // branch.
        GeneralQueryRequest request = request("FkcQuery", pageIndex, 20, "item_no", itemNo, "clsno", clsNo, "branch_no", branchNo());
        queryList(context, request, FStockeQty.class, block);
    }

    // 毛利异常
    public static void MLYCQuery(Context context, String startTime, String endTime, int pageIndex, String itemNo, String clsNo, AsyncCompleteBlock<List<MLYCInfo>> block) {
        // Date-ranged and paged at 20 rows, filtered by item and category in the stored branch.
        GeneralQueryRequest request = request("MLYCQuery", pageIndex, 20,
                "start_date", startTime, "end_date", endTime, "item_no", itemNo, "clsno", clsNo, "branch_no", branchNo());
        queryList(context, request, MLYCInfo.class, block);
    }
    //endregion
}
