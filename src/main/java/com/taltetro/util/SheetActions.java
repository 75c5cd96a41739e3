/*
 * Wraps sheet requests to a web API: each instance method builds a JSON body, posts it with
 * URLSession.startPostTaskWithEncrypt, reads the response's Data object and reports through a
 * listener. Saves and single-sheet lookups also parse master and detail rows with the shared Gson
 * and write them through DbDao, where trans_no keys the working details and voucher_no keys a
 * backup copy of imported details. shareInstance rebinds the one instance's Activity and Handler
 * on each call and creates the shared Gson, so it must run before anything parses with gson.
 * Static helpers pick endpoints, read gift settings, look up suppliers and check stock.
 */
package com.taltetro.util;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.LockSheetRequest;
import com.taltetro.data.Opers;
import com.taltetro.data.SelectMiSheetSingleResponse;
import com.taltetro.data.SelectWmSheetSingleResponse;
import com.taltetro.data.SelectYhSheetSingleResponse;
import com.taltetro.data.SheetSaveRequest;
import com.taltetro.data.SheetSelRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.SupcustInfo;
import com.taltetro.data.YsdSaveRequest;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.db.DbLog;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.event.PlayerEvent;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.sheet.PM.PmIntroduceSheetFrag;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SheetActions {


    /**
     * Result callback whose obj depends on the method and the outcome: failures pass a message
     * String, while success passes a String message, a List of masters or branches, or a response
     * object, so callers must cast to what the specific method hands over.
     */
    public interface GeneralQueryListener {
        void onComplete(boolean isSuccess, Object obj);
    }

    /**
     * Same as GeneralQueryListener plus the transport result code, so a caller can tell a network
     * failure from a server error; GetSheetlockInfo reports URLSessionResultCode.EXCEPTION when
     * Data cannot be read.
     */
    public interface GeneralQueryListenerNew {
        void onComplete(boolean isSuccess, Object obj, URLSessionResultCode code);
    }

    /**
     * Typed completion used by handlerQuery and the supplier lookups; data is null whenever
     * isSuccess is false, and the supplier lookups pass an empty error string in every outcome.
     */
    public interface AsyncCompleteBlock<T> {
        void onComplete(boolean isSuccess, T data, String error);
    }

    private static String TAG = SheetActions.class.getSimpleName();

    /**
     * Shared parser built once in shareInstance with NullStringToEmptyAdapterFactory registered;
     * it stays null until the first shareInstance call. The parsing methods below use it, while
     * handlerQuery builds its own plain Gson instead.
     */
    private static Gson gson;

    /**
     * volatile lets the unlocked first check in shareInstance see a fully built instance, so the
     * lock is taken only while the instance is still missing.
     */
    private static volatile SheetActions sInstance;
    /**
     * Activity and Handler of the most recent shareInstance caller. Lambdas such as saveSheet's
     * background block read these fields when they run, not when the request is sent, so a later
     * shareInstance call changes which Activity and Handler an earlier pending request uses.
     */
    private Activity mContext;
    private Handler mHandler;

    /**
     * Returns the single instance after pointing it at the given Activity and Handler. The Gson
     * check sits inside the same lock as the instance creation, so both are built together on
     * first use; later calls skip the lock and only rebind the two fields.
     */
    public static SheetActions shareInstance(Activity mContext, Handler mHandler) {
        if (sInstance == null) {
            synchronized (SheetActions.class) {
                if (sInstance == null) {
                    sInstance = new SheetActions();
                }
                if (gson == null) {
                    gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<Opers>()).create();
                }
            }
        }
        sInstance.setContext(mContext);
        sInstance.setHandler(mHandler);
        return sInstance;
    }

    public void setContext(Activity context) {
        mContext = context;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 查询营业员
     *
     * @param query_str
     * @param query_flag
     */
    public void handlerQuery(String query_str, String query_flag, AsyncCompleteBlock<List<Opers>> block) {
        // The request is the named general query GeneralQuery, carrying query_str and query_flag
        // as its two parameters; the server's Data array is turned into Opers rows.
        GeneralQueryRequest generalQueryRequest = new GeneralQueryRequest("GeneralQuery");
        generalQueryRequest.addParam(new GeneralQueryParam("query_str", query_str));
        generalQueryRequest.addParam(new GeneralQueryParam("query_flag", query_flag));
        String url = ApplicationContext.getLongWebApi("call/GeneralQuery/Request");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, generalQueryRequest.toJson(), mContext, mHandler, (code, result, msg) -> {
            // A transport or server failure passes the session's message straight through and no
            // parsing is tried.
            if (code != URLSessionResultCode.SUCCESS) {
                block.onComplete(false, null, msg);
            } else {
                try {
                    // getJSONArray throws when Data is absent or not an array, and that lands in
                    // the catch below as a failure carrying the exception message.
                    JSONArray jsonArr = result.getJSONArray("Data");
                    List<Opers> mList = new ArrayList<>();
                    if (jsonArr != null) {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            // Each element is parsed by a fresh default Gson rather than the
                            // shared one, so the null-string adapter factory registered in
                            // shareInstance does not apply to these Opers rows.
                            Gson gson = new Gson();
                            Opers opers = gson.fromJson(jsonArr.getJSONObject(i).toString(), Opers.class);
                            mList.add(opers);
                        }
                        // An empty Data array still counts as success and delivers an empty list.
                        block.onComplete(true, mList, "");
                    } else {
                        block.onComplete(false, null, "没有查询到数据！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    block.onComplete(false, null, e.getMessage());
                }
            }
        });
    }


    /**
     * 保存单据  将单据保存到后台
     *
     * @param pmSheetSaveRequest
     * @param transNo
     * @param listener
     */
    public void saveSheet(SheetSaveRequest pmSheetSaveRequest, final String transNo, final GeneralQueryListener listener) {

        // The endpoint starts as the PmSheet save address and is replaced by the price-tag save
        // address for sheetType 24, or for sheetType 11 when ProductFunction.isPINewSheetProduct()
        // is false; sheetType 11 on a product where that check is true keeps the PmSheet address.
        // approveSheet, delSheet and selectSheet repeat this routing with their own addresses.
        String url = getRequestUrl(Constant.Action.SAVE_SHEET);
        if ((pmSheetSaveRequest.sheetType == 11) && !ProductFunction.isPINewSheetProduct()) {
            url = ApplicationContext.getLongWebApi("call/PriceTagSheet/SaveSheet/PmSheetSaveRequest");
        } else if (pmSheetSaveRequest.sheetType == 24) {
            url = ApplicationContext.getLongWebApi("call/PriceTagSheet/SaveSheet/PmSheetSaveRequest");
        }
        URLSession.shareInstance().startPostTaskWithEncrypt(url, pmSheetSaveRequest.toJson(), mContext, mHandler, (code, result, msg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, msg);
            } else {
                try {
                    String message = result.optString("message").trim();
                    // getJSONObject throws if Data is missing or not an object, and the outer
                    // catch reports that as a failure with the exception message.
                    JSONObject data = result.getJSONObject("Data");
                    if (result != null) {
                        // Parsing and local writes run in the block given to
                        // GCD.dispatch_async_in_thread; the success and exception reports inside
                        // it are posted through mHandler, read from the field at the moment they
                        // run.
                        GCD.dispatch_async_in_thread(() -> {
                            try {
                                JSONObject object = data.getJSONObject("master");

                                JSONArray array = data.getJSONArray("detail");

                                SelectMiSheetSingleResponse selectMiSheetSingleResponse = new SelectMiSheetSingleResponse();

                                // The saved master comes back from the server; other2 takes a copy
                                // of rece_id, the row is marked SAVED, and trans_no is replaced by
                                // the caller's transNo so the master and the detail insert at the
                                // end share one local key.
                                t_pm_sheet_master master = gson.fromJson(object.toString(), t_pm_sheet_master.class);
                                if (master != null) {
                                    selectMiSheetSingleResponse.master = master;

                                    selectMiSheetSingleResponse.master.other2 = master.rece_id;
                                    selectMiSheetSingleResponse.master.rowStatus = Constant.RowStatus.SAVED;
                                    selectMiSheetSingleResponse.master.trans_no = transNo;

                                    DbDao.inertPmSheetMaster(selectMiSheetSingleResponse.master);
                                } else {
                                    // This report is called directly from the block, without going
                                    // through mHandler.
                                    listener.onComplete(false, "保存成功！但返回的数据表头为空！请手动刷新数据");
                                }

                                if (array != null) {
                                    // Details are rebuilt only for the sheet types listed; for any
                                    // other type no rows are parsed and insertPmSheetDetail below
                                    // receives whatever detailList the response object already
                                    // holds.
                                    switch (pmSheetSaveRequest.sheetType) {
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 7:
                                        case 8:
                                        case 10:
                                        case 11:
                                        case 12:
                                        case 13:
                                        case 15:
                                        case 16:
                                        case 17:
                                        case 19:
                                        case 23:
                                        case 24:
                                        case 25:
                                        case 26:
                                        case 27: {
                                            List<t_pm_sheet_detail> dList = new ArrayList<>();
                                            // The backup detail rows are read once per save,
                                            // before the loop, to supply order quantities for the
                                            // matching below.
                                            List<t_pm_sheet_detail> detailList = DbDao.queryPmSheetDetail_Bak(mContext);
                                            // flow_id is renumbered from 1 in response order,
                                            // overriding any value the server sent; three returned
                                            // rows get 1, 2 and 3.
                                            long p = 1;
                                            for (int i = 0; i < array.length(); i++) {
                                                t_pm_sheet_detail detail = gson.fromJson(array.get(i).toString(), t_pm_sheet_detail.class);

                                                detail.flow_id = p++;
                                                JSONObject json = array.getJSONObject(i);
                                                // item_stock is read as text and becomes true only
                                                // for the word true in any case; a JSON true also
                                                // reads as true, while 1 or any other text gives
                                                // false, and an absent or null field leaves the
                                                // value Gson produced.
                                                if(!json.isNull("item_stock")) {
                                                    detail.item_stock = json.getString("item_stock").equalsIgnoreCase("true");
                                                }
                                                // 如果有转入单号，需要将订货数赋值
                                                if (pmSheetSaveRequest.sheetType != 16 &&
                                                        master.voucher_no != null && !TextUtils.isEmpty(master.voucher_no.trim())) {
                                                    // Backup rows are scanned in stored order and the
                                                    // first acceptable one wins; item_no must match
                                                    // after trimming, ignoring case. Example: a returned
                                                    // row A with barcode 111 against backup rows A/222,
                                                    // A/blank, A/111 takes its order_qty from A/blank,
                                                    // because a backup row without a barcode matches any
                                                    // barcode and is reached before A/111. Sheet type 16
                                                    // and a blank voucher_no skip this scan, keeping the
                                                    // server's order_qty.
                                                    for (t_pm_sheet_detail sheet_detail : detailList) {
                                                        if (!detail.item_no.trim().equalsIgnoreCase(sheet_detail.item_no.trim())) {
                                                            continue;
                                                        }
                                                        // 条码相同
                                                        if (detail.item_barcode != null && sheet_detail.item_barcode != null && !TextUtils.isEmpty(detail.item_barcode.trim())) {
                                                            if (detail.item_barcode.trim().equalsIgnoreCase(sheet_detail.item_barcode.trim())) {
                                                                detail.order_qty = sheet_detail.order_qty;
                                                                break;
                                                            }
                                                        }
                                                        // 商品相同，之前没有条码,的也算
                                                        if (sheet_detail.item_barcode == null || TextUtils.isEmpty(sheet_detail.item_barcode.trim())) {
                                                            detail.order_qty = sheet_detail.order_qty;
                                                            break;
                                                        }
                                                    }
                                                }
                                                // Rows with no matching backup entry are kept with
                                                // the order_qty from the server.
                                                dList.add(detail);
                                            }
                                            selectMiSheetSingleResponse.detailList = dList;
                                            break;
                                        }
                                    }
                                    // Details are written under the master's trans_no, which was
                                    // set to transNo above.
                                    DbDao.insertPmSheetDetail(selectMiSheetSingleResponse.detailList, selectMiSheetSingleResponse.master.trans_no);
                                } else {
                                    mHandler.post(() -> {
                                        listener.onComplete(true, "保存成功！但返回的单据明细为空！请手动刷新数据");
                                    });
                                }
                                // This success report is posted after both inserts have returned.
                                mHandler.post(() -> {
                                    listener.onComplete(true, "保存成功");
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                mHandler.post(() -> {
                                    listener.onComplete(false, e.getMessage());
                                });
                            }
                        });
                    } else {
                        listener.onComplete(false, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }

            }
        });
    }

    /**
     * 生成退货单
     * @param pmSheetSaveRequest
     * @param listener
     */
    public void providerDetailGetRoSheet(SheetSaveRequest pmSheetSaveRequest, final GeneralQueryListener listener) {
        // Asks the server to generate return sheets from the request; nothing is stored locally,
        // and the reply is only counted.
        String url = ApplicationContext.getLongWebApi("call/PmSheet/GenerateROSheet");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, pmSheetSaveRequest.toJson(), mContext, mHandler, (code, result, msg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, msg);
            } else {
                try {
                    String message = result.optString("message").trim();
                    JSONObject data = result.getJSONObject("Data");
                    if (result != null) {
                        JSONArray array = data.getJSONArray("master");

                        // An empty master array is still success, with a message that no sheet
                        // details came back; a missing array throws and is reported by the catch.
                        if(array == null || array.length() == 0) {
                            listener.onComplete(true, "生成退货单成功, 未返回退货单信息");
                        } else {

                            // Counts come from two sides, sheets from the response and item kinds
                            // from the request's detail: two returned masters and a request detail
                            // of length 5 give 生成退货单2张, 退货5种.
                            listener.onComplete(true, "生成退货单" + array.length() + "张, 退货" + pmSheetSaveRequest.detail.length() + "种" );
                        }
                    } else {
                        listener.onComplete(false, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }

            }
        });
    }

    /**
     * 打印单据 将打印内容返回
     *
     * @param sheet_no
     * @param trans_no
     * @param listener
     */
    public void printSheet(String sheet_no, String trans_no, final GeneralQueryListener listener) {
        // PRINT_PM_SHEET maps to the SheetPrint endpoint. The current OperId system parameter goes
        // with the sheet and trans numbers.
        String url = getRequestUrl(Constant.Action.PRINT_PM_SHEET);
        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("trans_no", trans_no);
        tempMap.put("sheet_no", sheet_no);
        String oper_id = DbDao.getSysParms("OperId");
        tempMap.put("oper_id", oper_id);
        JSONObject jsonObject = new JSONObject(tempMap);
        URLSession.shareInstance().startPostTaskWithEncrypt(url, jsonObject, mContext, mHandler, (code, result, msg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, msg);
            } else {
                try {
                    // A null Data keeps the session message as the failure text; otherwise
                    // Data.Temp is returned as the print content, and a missing Temp throws into
                    // the catch.
                    if (result.isNull("Data")) {
                        listener.onComplete(false, msg);
                    } else {
                        JSONObject Data = result.getJSONObject("Data");
                        String temp = Data.getString("Temp");
                        listener.onComplete(true, temp);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
            }
        });
    }

    /**
     * 审核单据
     *
     * @param pmSheetSaveRequest
     * @param listener
     */
    public void approveSheet(SheetSaveRequest pmSheetSaveRequest, final GeneralQueryListener listener) {
        // Routing matches saveSheet but uses the approve endpoints.
        String url = getRequestUrl(Constant.Action.APPROVE_SHEET);
        if ((pmSheetSaveRequest.sheetType == 11) && !ProductFunction.isPINewSheetProduct()) {
            url = ApplicationContext.getLongWebApi("call/PriceTagSheet/ApproveSheet/PmSheetApproveRequest");
        } else if (pmSheetSaveRequest.sheetType == 24) {
            url = ApplicationContext.getLongWebApi("call/PriceTagSheet/ApproveSheet/PmSheetApproveRequest");
        }
        URLSession.shareInstance().startPostTaskWithEncrypt(url, pmSheetSaveRequest.toJson(), mContext, mHandler, (code, result, msg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, msg);
            } else {
                try {
                    if (result.isNull("Data")) {
                        listener.onComplete(false, msg);
                    } else {
                        // The success text comes from Data.message here, not from the top-level
                        // message that saveSheet reads.
                        JSONObject data = result.getJSONObject("Data");
                        String message = data.optString("message").trim();

                        // Only the first master in the reply is written back, with rowStatus set
                        // to APPROVED through updatePmSheetMaster. The four case groups do the
                        // same work; sheet types outside them change nothing locally but still
                        // report success.
                        JSONArray array = data.getJSONArray("master");

                        // An empty master array is reported as failure, and no local row is
                        // touched.
                        if (array.length() > 0) {

                            switch (pmSheetSaveRequest.sheetType) {
                                case 1:
                                case 7:
                                case 8:
                                case 13: {
                                    t_pm_sheet_master master = gson.fromJson(array.get(0).toString(), t_pm_sheet_master.class);
                                    master.rowStatus = Constant.RowStatus.APPROVED;
                                    DbDao.updatePmSheetMaster(master);
                                    break;
                                }
                                case 2:
                                case 3: {
                                    t_pm_sheet_master master = gson.fromJson(array.get(0).toString(), t_pm_sheet_master.class);
                                    master.rowStatus = Constant.RowStatus.APPROVED;
                                    DbDao.updatePmSheetMaster(master);
                                    break;
                                }
                                case 4:
                                case 5:
                                case 6: {
                                    t_pm_sheet_master master = gson.fromJson(array.get(0).toString(), t_pm_sheet_master.class);
                                    master.rowStatus = Constant.RowStatus.APPROVED;
                                    DbDao.updatePmSheetMaster(master);
                                    break;
                                }
                                case 10:
                                case 11:
                                case 12:
                                case 19:
                                case 25:
                                case 26: {
                                    t_pm_sheet_master master = gson.fromJson(array.get(0).toString(), t_pm_sheet_master.class);
                                    master.rowStatus = Constant.RowStatus.APPROVED;
                                    DbDao.updatePmSheetMaster(master);
                                    break;
                                }
                            }

                            listener.onComplete(true, message);
                        } else {
                            listener.onComplete(false, "当前条件没有查询到数据！");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
            }
        });
    }

    /**
     * 删除单据
     *
     * @param sheet_no
     * @param sheetType
     * @param listener
     */
    public void delSheet(String sheet_no, int sheetType, final GeneralQueryListener listener) {
        // sheetType only chooses the endpoint, including the separate AB sheet delete address for
        // type 14; the body carries just sheet_no and the operator id.
        String url = getRequestUrl(Constant.Action.DELETE_SHEET);
        if ((sheetType == 11) && !ProductFunction.isPINewSheetProduct()) {
            url = ApplicationContext.getLongWebApi("call/PriceTagSheet/DeleteSheet/PmSheetDelRequest");
        } else if (sheetType == 24) {
            url = ApplicationContext.getLongWebApi("call/PriceTagSheet/DeleteSheet/PmSheetDelRequest");
        }else if(sheetType == 14){
            url = ApplicationContext.getLongWebApi("call/ABSheet/DelABSheet/DelABRequest");
        }

        JSONObject jsonObject = new JSONObject();
        try {
            String oper_id = DbDao.getSysParms("OperId");
            jsonObject.put("sheet_no", sheet_no);
            jsonObject.put("oper_id", oper_id);
        } catch (JSONException e) {
            // A JSONException here is only printed, and the request still goes out with whatever
            // fields were put before it.
            e.printStackTrace();
        }
        URLSession.shareInstance().startPostTaskWithEncrypt(url, jsonObject, mContext, mHandler, (code, result, msg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, msg);
            } else {
                try {
                    if (result.isNull("Data")) {
                        listener.onComplete(false, msg);
                    } else {
                        JSONObject data = result.getJSONObject("Data");
                        // Success delivers Data.message trimmed; an absent message gives an empty
                        // string through optString.
                        String message = data.optString("message").trim();
                        listener.onComplete(true, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
            }
        });
    }
    /**
     * 终止单据
     *
     * @param sheet_no
     * @param listener
     */
    public void terminationPmSheet(String sheet_no, final GeneralQueryListener listener) {
        // The operator id is read before the body is built; the reply is handled the same way as
        // in delSheet.
        String oper_id = DbDao.getSysParms("OperId");
        // STOP_PM_SHEET maps to the StopPmSheet endpoint.
        String url = getRequestUrl(Constant.Action.STOP_PM_SHEET);
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("sheet_no", sheet_no);
            jsonObject.put("oper_id", oper_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        URLSession.shareInstance().startPostTaskWithEncrypt(url, jsonObject, mContext, mHandler, (code, result, msg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, msg);
            } else {
                try {
                    if (result.isNull("Data")) {
                        listener.onComplete(false, msg);
                    } else {
                        JSONObject data = result.getJSONObject("Data");
                        String message = data.optString("message").trim();
                        listener.onComplete(true, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
            }
        });
    }

    /**
     * 查询分店信息
     *
     * @param sheet_no
     * @param sheet_status
     * @param listener
     */
    public void queryBranchInfo(String sheet_no, String sheet_status, final GeneralQueryListener listener) {
        // The body uses different keys from the other calls: tran_no holds the sheet_no argument,
        // branch_type holds sheet_status, and the operator goes under OperId rather than oper_id.
        String url = ApplicationContext.getLongWebApi("call/PmSheet/PmBranchInfoQuery");
        JSONObject object = new JSONObject();
        try {
            String oper_id = DbDao.getSysParms("OperId");
            object.put("tran_no", sheet_no);
            object.put("branch_type", sheet_status);
            object.put("OperId", oper_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        URLSession.shareInstance().startPostTaskWithEncrypt(url, object, mContext,mHandler, false, (code, result, msg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, msg);
            } else {
                try {
                    if (result.isNull("Data")) {
                        listener.onComplete(false, msg);
                    } else {
                        JSONObject data = result.getJSONObject("Data");
                        JSONArray array = data.getJSONArray("master");
                        // Each master entry becomes a BranchInfo; an empty array is a failure with
                        // the no-data message rather than an empty success.
                        if (array.length() > 0) {
                            List<BranchInfo> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                list.add(gson.fromJson(array.get(i).toString(), BranchInfo.class));
                            }
                            listener.onComplete(true, list);
                        } else {
                            listener.onComplete(false, "当前条件没有查询到数据！");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
            }
        });
    }

    /**
     * 查询单据
     *
     * @param pmSheetSelRequest
     * @param listener
     */
    public void selectSheet(SheetSelRequest pmSheetSelRequest, final GeneralQueryListener listener) {
        // Returns the matching masters as a list and writes nothing locally; routing follows
        // saveSheet with the select endpoints.
        String url = getRequestUrl(Constant.Action.SELECT_SHEET);
        if ((pmSheetSelRequest.sheetType == 11) && !ProductFunction.isPINewSheetProduct()) {
            url = ApplicationContext.getLongWebApi("call/PriceTagSheet/SelectSheet/PmSheetSelRequest");
        } else if (pmSheetSelRequest.sheetType == 24) {
            url = ApplicationContext.getLongWebApi("call/PriceTagSheet/SelectSheet/PmSheetSelRequest");
        }
        URLSession.shareInstance().startPostTaskWithEncrypt(url, pmSheetSelRequest.toJson(), mContext, mHandler, false, (code, result, msg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, msg);
            } else {
                try {
                    if (result.isNull("Data")) {
                        listener.onComplete(false, msg);
                    } else {
                        JSONObject data = result.getJSONObject("Data");
                        JSONArray array = data.getJSONArray("master");
                        if (array.length() > 0) {
                            List<t_pm_sheet_master> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                list.add(gson.fromJson(array.get(i).toString(), t_pm_sheet_master.class));
                            }

                            listener.onComplete(true, list);
                        } else {
                            listener.onComplete(false, "当前条件没有查询到数据！");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
            }
        });
    }

    /**
     * 导入单据
     *
     * @param pmSheetSelRequest
     * @param listener
     */
    public void importSheet(SheetSelRequest pmSheetSelRequest, final GeneralQueryListener listener) {
        // Same reply handling as selectSheet, but the ImportSheet address is fixed and sheetType
        // does not change it.
        String url = ApplicationContext.getLongWebApi("call/PmSheet/ImportSheet");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, pmSheetSelRequest.toJson(), mContext, mHandler, false, (code, result, msg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, msg);
            } else {
                try {
                    if (result.isNull("Data")) {
                        listener.onComplete(false, msg);
                    } else {
                        JSONObject data = result.getJSONObject("Data");
                        JSONArray array = data.getJSONArray("master");
                        if (array.length() > 0) {
                            List<t_pm_sheet_master> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                list.add(gson.fromJson(array.get(i).toString(), t_pm_sheet_master.class));
                            }

                            listener.onComplete(true, list);
                        } else {
                            listener.onComplete(false, "当前条件没有查询到数据！");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
            }
        });
    }


    /**
     * 选择单据
     *
     * @param pmSheetSelRequestSingle
     * @param listener
     */
    public void selectPmSheetSingle(SheetSelRequestSingle pmSheetSelRequestSingle, final GeneralQueryListener listener) {
        // Shorthand for the full lookup with isAuthority true and no supplier callback, so an
        // import that reaches the detail step stores its details.
        selectPmSheetSingle(pmSheetSelRequestSingle,true, listener,null);
    }

    /**
     * 选择单据
     *
     * @param pmSheetSelRequestSingle
     * @param listener
     */
    public void selectPmSheetSingle(SheetSelRequestSingle pmSheetSelRequestSingle, boolean isAuthority,
                                    final GeneralQueryListener listener, PmIntroduceSheetFrag.AddQuerySupcustFragListener introduceListener) {
        // Fetches one sheet and fills the local tables. In import mode (isIntroduce) the master
        // becomes a new row pointing at the source through voucher_no, and the details are
        // recalculated, backed up under voucher_no and optionally zeroed; otherwise the master
        // keeps its approved or saved state and the details are stored unchanged.
        String url = ApplicationContext.getLongWebApi("call/PmSheet/SelectPmSheetSingle");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, pmSheetSelRequestSingle.toJson(), mContext, mHandler, false, (code, result, msg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, msg);
            } else {
                try {
                    if (result.isNull("Data")) {
                        listener.onComplete(false, msg);
                    } else {
                        JSONObject data = result.getJSONObject("Data");
                        JSONArray array = data.getJSONArray("master");
                        JSONArray dArray = data.getJSONArray("detail");
                        String is_haven_introduce = data.optString("is_haven_introduce");
                        // The lock and introduce flags are copied into the response from Data
                        // before the master check.
                        SelectYhSheetSingleResponse selectYhSheetSingleResponse = new SelectYhSheetSingleResponse();
                        selectYhSheetSingleResponse.isIntroduceLock = data.optString("isIntroduceLock");
                        selectYhSheetSingleResponse.isIntroducePosID = data.optString("isIntroducePosID");
                        selectYhSheetSingleResponse.is_haven_introduce = is_haven_introduce;
                        if (array.length() <= 0) {
                            listener.onComplete(false, "当前条件没有查询到数据！");
                            return;
                        }
                        // Only the first master in the reply is used.
                        t_pm_sheet_master master = gson.fromJson(array.get(0).toString(), t_pm_sheet_master.class);
                        if (pmSheetSelRequestSingle.isIntroduce) {  // 待审核导入
                            master.rowStatus = Constant.RowStatus.NEW_ROW;
                            // For sheet type 13 with a source number starting MI and no supplier,
                            // the raw Data goes to introduceListener and the method returns before
                            // any local write; the GeneralQueryListener is not called in that
                            // case. When introduceListener is null the import carries on normally.
                            if (pmSheetSelRequestSingle.sheetType == 13) {
                                if (master != null && master.sheet_no != null && master.sheet_no.startsWith("MI")) {
                                    if (TextUtils.isEmpty(master.supcust_no) && introduceListener != null) {  // 返回供应商信息为空的单据
                                        introduceListener.onComplete(data);
                                        return;
                                    }
                                }
                            }
                            // voucher_no records the source sheet number; saveSheet later uses a
                            // non-blank voucher_no to decide whether to copy order quantities from
                            // backup rows.
                            master.voucher_no = master.sheet_no;
                        } else {
                            // approve_flag 1, ignoring case, marks the local copy APPROVED and any
                            // other value SAVED; a null approve_flag throws and is reported by the
                            // catch.
                            if (master.approve_flag.equalsIgnoreCase("1")) {//已审核
                                master.rowStatus = Constant.RowStatus.APPROVED;
                            } else {
                                master.rowStatus = Constant.RowStatus.SAVED;
                            }
                        }
                        // The master is stored before the detail check, so a reply with an empty
                        // detail array still leaves the master in the local table while reporting
                        // failure.
                        master.trans_no = pmSheetSelRequestSingle.trans_no;
                        selectYhSheetSingleResponse.master = master;
                        DbDao.inertPmSheetMaster(master);
                        if (dArray.length() <= 0) {
                            if (pmSheetSelRequestSingle.sheetType == 13) {
                                listener.onComplete(false, "当前单据已经退完货！");
                                return;
                            }
                            listener.onComplete(false, "当前条件没有查询到数据！");
                            return;
                        }

                        if (pmSheetSelRequestSingle.isIntroduce) { //待审核导入
                            List<t_pm_sheet_detail> dList = new ArrayList<>();
                            for (int i = 0; i < dArray.length(); i++) {
                                t_pm_sheet_detail detail = gson.fromJson(dArray.get(i).toString(), t_pm_sheet_detail.class);
                                // Import quantities: type 8 subtracts order_qty from real_qty and
                                // type 13 subtracts ret_qty, each floored at 0, and every type
                                // then copies real_qty into order_qty. Example for type 8: real
                                // 10, order 4 gives 6 and 6; real 3, order 5 gives -2, floored to
                                // 0 and 0. Other types keep real_qty and copy it into order_qty.
                                if (pmSheetSelRequestSingle.sheetType == 8) {
                                    detail.real_qty = detail.real_qty - detail.order_qty;
                                    if (detail.real_qty < 0) detail.real_qty = 0;
                                } else if (pmSheetSelRequestSingle.sheetType == 13) {
                                    detail.real_qty = detail.real_qty - detail.ret_qty;
                                    if (detail.real_qty < 0) detail.real_qty = 0;
                                }
                                detail.order_qty = detail.real_qty;
                                dList.add(detail);
                            }

                            if (pmSheetSelRequestSingle.isIntroduce) {
                                // 将待审核之前插入到备份数据库
                                DbDao.insertPmSheetDetail_Bak(dList, selectYhSheetSingleResponse.master.voucher_no);
                                // 删除导入数据库明细数据
                                DbDao.deletePmSheetDetailByTransNo(selectYhSheetSingleResponse.master.trans_no);
                                // The delete just above clears the working details for this
                                // trans_no, so the insert further down replaces them. Zeroing
                                // comes after the backup insert, so the backup is handed the
                                // computed quantities while the working copy gets real_qty 0 and
                                // keeps its order_qty.
                                if (pmSheetSelRequestSingle.isIntroduceNumZero) { //不带入数量
                                    for (t_pm_sheet_detail detail : dList) {
                                        detail.real_qty = 0;
                                    }
                                }
                            }
                            // The test reduces to not import, or authorised. An unauthorised
                            // import leaves detailList unset and writes no working details, yet
                            // still reports success with the response.
                            if (!pmSheetSelRequestSingle.isIntroduce || (pmSheetSelRequestSingle.isIntroduce && isAuthority)) {
                                selectYhSheetSingleResponse.detailList = dList;
                                DbDao.insertPmSheetDetail(dList, selectYhSheetSingleResponse.master.trans_no);
                            }
                        } else { //由单号查询
                            // Plain lookup by number: details are stored exactly as parsed, with
                            // no quantity changes and no backup.
                            List<t_pm_sheet_detail> dList = new ArrayList<>();
                            for (int i = 0; i < dArray.length(); i++) {
                                dList.add(gson.fromJson(dArray.get(i).toString(), t_pm_sheet_detail.class));
                            }
                            selectYhSheetSingleResponse.detailList = dList;
                            DbDao.insertPmSheetDetail(dList, selectYhSheetSingleResponse.master.trans_no);
                        }

                        listener.onComplete(true, selectYhSheetSingleResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
            }
        });
    }

    /**
     * 选择单据
     *
     * @param pmSheetSelRequestSingle
     * @param listener
     */
    public void selectWmSheetSingle(SheetSelRequestSingle pmSheetSelRequestSingle, final GeneralQueryListener listener) {
        // Shorthand with isAuthority true.
        selectWmSheetSingle(pmSheetSelRequestSingle, true, listener);
    }

    /**
     * 选择单据
     *
     * @param pmSheetSelRequestSingle
     * @param listener
     */
    public void selectWmSheetSingle(SheetSelRequestSingle pmSheetSelRequestSingle, boolean isAuthority,
                                    final GeneralQueryListener listener) {
        // Same endpoint and flow as selectPmSheetSingle, with these differences: no supplier hook,
        // import subtracts order_qty from real_qty for every sheet type, and item_stock is read
        // from the raw JSON for each row.
        String url = ApplicationContext.getLongWebApi("call/PmSheet/SelectPmSheetSingle");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, pmSheetSelRequestSingle.toJson(), mContext, mHandler, false, (code, result, msg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, msg);
            } else {
                try {
                    if (result.isNull("Data")) {
                        listener.onComplete(false, msg);
                    } else {
                        JSONObject data = result.getJSONObject("Data");
                        JSONArray array = data.getJSONArray("master");
                        JSONArray dArray = data.getJSONArray("detail");
                        SelectWmSheetSingleResponse selectWmSheetSingleResponse = new SelectWmSheetSingleResponse();
                        selectWmSheetSingleResponse.isIntroduceLock = data.optString("isIntroduceLock");
                        selectWmSheetSingleResponse.isIntroducePosID = data.optString("isIntroducePosID");
                        if (array.length() <= 0) {
                            listener.onComplete(false, "当前条件没有查询到数据！");
                            return;
                        }
                        t_pm_sheet_master master = gson.fromJson(array.get(0).toString(), t_pm_sheet_master.class);

                        if (pmSheetSelRequestSingle.isIntroduce) {
                            master.rowStatus = Constant.RowStatus.NEW_ROW;
                        } else {
                            if (master.approve_flag.equalsIgnoreCase("1")) {//已审核
                                master.rowStatus = Constant.RowStatus.APPROVED;
                            } else {
                                master.rowStatus = Constant.RowStatus.SAVED;
                            }
                        }
                        master.trans_no = pmSheetSelRequestSingle.trans_no;
                        if (pmSheetSelRequestSingle.isIntroduce) {
                            master.voucher_no = master.sheet_no;
                        }
                        selectWmSheetSingleResponse.master = master;
                        DbDao.inertPmSheetMaster(master);
                        if (dArray.length() <= 0) {
                            listener.onComplete(false, "当前条件没有查询到数据！");
                            return;
                        }
                        List<t_pm_sheet_detail> dList = new ArrayList<>();
                        for (int i = 0; i < dArray.length(); i++) {
                            t_pm_sheet_detail detail = gson.fromJson(dArray.get(i).toString(), t_pm_sheet_detail.class);
                            if (pmSheetSelRequestSingle.isIntroduce) {
                                // Example: real 10, order 4 give 6 and 6; real 3, order 5 give -2
                                // and -2.
                                detail.real_qty = detail.real_qty - detail.order_qty;
                                detail.order_qty = detail.real_qty;
                            }
                            JSONObject json = dArray.getJSONObject(i);
                            if(!json.isNull("item_stock")) {
                                detail.item_stock = json.getString("item_stock").equalsIgnoreCase("true");
                            }
                            dList.add(detail);
                        }
                        // As in selectPmSheetSingle, the backup goes under voucher_no, the working
                        // details for trans_no are cleared, and zeroing touches only the real_qty
                        // of the list handed to the working insert.
                        if (pmSheetSelRequestSingle.isIntroduce) {
                            // 将待审核之前插入到备份数据库
                            DbDao.insertPmSheetDetail_Bak(dList, selectWmSheetSingleResponse.master.voucher_no);

                            // 删除导入数据库明细数据
                            DbDao.deletePmSheetDetailByTransNo(selectWmSheetSingleResponse.master.trans_no);
                            if (pmSheetSelRequestSingle.isIntroduceNumZero) { //不带入数量
                                for (t_pm_sheet_detail detail : dList) {
                                    detail.real_qty = 0;
                                }
                            }
                        }
                        if (!pmSheetSelRequestSingle.isIntroduce || (pmSheetSelRequestSingle.isIntroduce && isAuthority)) { //待审核导入，没有授权  明细表不插入本地数据库
                            selectWmSheetSingleResponse.detailList = dList;
                            DbDao.insertPmSheetDetail(dList, selectWmSheetSingleResponse.master.trans_no);
                        }

                        listener.onComplete(true, selectWmSheetSingleResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
            }
        });
    }


    /**
     * 选择单据
     *
     * @param pmSheetSelRequestSingle
     * @param listener
     */
    public void selectImSheetSingle(SheetSelRequestSingle pmSheetSelRequestSingle, final GeneralQueryListener listener) {
        // Shorthand with isAuthority true.
        selectImSheetSingle(pmSheetSelRequestSingle,true, listener);
    }

    /**
     * 选择单据
     *
     * @param pmSheetSelRequestSingle
     * @param listener
     */
    public void selectImSheetSingle(SheetSelRequestSingle pmSheetSelRequestSingle, boolean isAuthority,
                                    final GeneralQueryListener listener) {
        // Routing: sheetType 24, or 11 when isPINewSheetProduct() is false, uses the price-tag
        // single-sheet address; otherwise the PmSheet address shared with the other single
        // lookups.
        String url = ApplicationContext.getLongWebApi("call/PmSheet/SelectPmSheetSingle");
        if ((pmSheetSelRequestSingle.sheetType == 11) && !ProductFunction.isPINewSheetProduct()) {
            url = ApplicationContext.getLongWebApi("call/PriceTagSheet/SelectSheetSingle/PmSheetSelRequestSingle");
        } else if (pmSheetSelRequestSingle.sheetType == 24) {
            url = ApplicationContext.getLongWebApi("call/PriceTagSheet/SelectSheetSingle/PmSheetSelRequestSingle");
        }
        URLSession.shareInstance().startPostTaskWithEncrypt(url, pmSheetSelRequestSingle.toJson(), mContext, mHandler, false, (code, result, msg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, msg);
            } else {
                try {
                    if (result.isNull("Data")) {
                        listener.onComplete(false, msg);
                    } else {
                        JSONObject data = result.getJSONObject("Data");
                        JSONArray array = data.getJSONArray("master");
                        JSONArray dArray = data.getJSONArray("detail");
                        String is_haven_introduce = data.optString("is_haven_introduce");
                        SelectMiSheetSingleResponse selectMiSheetSingleResponse = new SelectMiSheetSingleResponse();
                        selectMiSheetSingleResponse.isIntroduceLock = data.optString("isIntroduceLock");
                        selectMiSheetSingleResponse.isIntroducePosID = data.optString("isIntroducePosID");
                        selectMiSheetSingleResponse.is_haven_introduce = is_haven_introduce;
                        if (array.length() <= 0) {
                            listener.onComplete(false, "当前条件没有查询到数据！");
                            return;
                        }
                        t_pm_sheet_master master = gson.fromJson(array.get(0).toString(), t_pm_sheet_master.class);
                        if (pmSheetSelRequestSingle.isIntroduce) {
                            master.rowStatus = Constant.RowStatus.NEW_ROW;
                        } else {
                            if (master.approve_flag.equalsIgnoreCase("1")) {//已审核
                                master.rowStatus = Constant.RowStatus.APPROVED;
                            } else {
                                master.rowStatus = Constant.RowStatus.SAVED;
                            }
                        }
                        master.trans_no = pmSheetSelRequestSingle.trans_no;
                        if (pmSheetSelRequestSingle.isIntroduce) {
                            master.voucher_no = master.sheet_no;
                        }

                        selectMiSheetSingleResponse.master = master;
                        // other2 takes rece_id, the same copy saveSheet makes when it stores a
                        // saved master.
                        selectMiSheetSingleResponse.master.other2 = master.rece_id;
                        DbDao.inertPmSheetMaster(master);
                        if (dArray.length() <= 0) {
                            listener.onComplete(false, "当前条件没有查询到数据！");
                            return;
                        }
                        List<t_pm_sheet_detail> dList = new ArrayList<>();
                        for (int i = 0; i < dArray.length(); i++) {
                            List<t_pm_sheet_detail> SelectYhSheetDetailList = new ArrayList<>();
                            t_pm_sheet_detail detail = gson.fromJson(dArray.get(i).toString(), t_pm_sheet_detail.class);
                            // Each detail is stamped with the request's trans_no before storing.
                            detail.trans_no = pmSheetSelRequestSingle.trans_no;
                            if (pmSheetSelRequestSingle.isIntroduce) {
                                // Import rules depend on the request's trans_no, compared ignoring
                                // case. IQ keeps real_qty, copies it into order_qty only when
                                // authorised and quantities are carried, and flips other1: a
                                // non-empty value becomes empty and an empty or null one becomes
                                // IO. MI and DI copy real_qty into order_qty unchanged. Any other
                                // value subtracts order_qty first, so real 10, order 4 gives 6 and
                                // 6.
                                if (pmSheetSelRequestSingle.trans_no.equalsIgnoreCase("IQ")) {
                                    if (isAuthority && !pmSheetSelRequestSingle.isIntroduceNumZero) {
                                        detail.order_qty = detail.real_qty;
                                    }
                                    if (detail.other1 != null && !TextUtils.isEmpty(detail.other1)) {
                                        detail.other1 = "";
                                    } else {
                                        detail.other1 = "IO";
                                    }

                                } else {
                                    if (!pmSheetSelRequestSingle.trans_no.equalsIgnoreCase("MI") && !pmSheetSelRequestSingle.trans_no.equalsIgnoreCase("DI")) {
                                        detail.real_qty = detail.real_qty - detail.order_qty;
                                    }
                                    detail.order_qty = detail.real_qty;
                                }
                            }
                            JSONObject json = dArray.getJSONObject(i);
                            if(!json.isNull("item_stock")) {
                                detail.item_stock = json.getString("item_stock").equalsIgnoreCase("true");
                            }

                            dList.add(detail);
                        }

                        if (pmSheetSelRequestSingle.isIntroduce) {
                            // 将待审核之前插入到备份数据库
                            DbDao.insertPmSheetDetail_Bak(dList, selectMiSheetSingleResponse.master.voucher_no);
                            // 删除导入数据库明细数据
                            DbDao.deletePmSheetDetailByTransNo(selectMiSheetSingleResponse.master.trans_no);
                            // With quantities not carried, IQ rows lose order_qty and all other
                            // rows lose real_qty, matching which field each rule above filled.
                            if (pmSheetSelRequestSingle.isIntroduceNumZero) { //不带入数量
                                for (t_pm_sheet_detail detail : dList) {
                                    if (pmSheetSelRequestSingle.trans_no.equalsIgnoreCase("IQ")) {
                                        detail.order_qty = 0;
                                        continue;
                                    }
                                    detail.real_qty = 0;
                                }
                            }
                        }
                        // Same authorisation rule as the other lookups: without it an import
                        // stores no working details but still reports success.
                        if (!pmSheetSelRequestSingle.isIntroduce || (pmSheetSelRequestSingle.isIntroduce && isAuthority)) {
                            selectMiSheetSingleResponse.detailList = dList;
                            DbDao.insertPmSheetDetail(dList, selectMiSheetSingleResponse.master.trans_no);
                        }
                        listener.onComplete(true, selectMiSheetSingleResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
            }
        });
    }


    /**
     * 扫描件号的时候，需要再次查询源单，插入到待审核备份中
     *
     * @param pmSheetSelRequestSingle
     * @param listener
     */
    public void selectVanerNoSheetSingle(SheetSelRequestSingle pmSheetSelRequestSingle, final String tran_no, final GeneralQueryListener listener) {
        // Re-reads the source sheet and ignores its master. Each source detail updates the order
        // quantity of the local working row under tran_no as it is parsed, then the whole list
        // goes into the backup under the request's sheet_no.
        String url = ApplicationContext.getLongWebApi("call/PmSheet/SelectPmSheetSingle");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, pmSheetSelRequestSingle.toJson(), mContext, mHandler, false, (code, result, msg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, msg);
            } else {
                try {
                    if (result.isNull("Data")) {
                        listener.onComplete(false, msg);
                    } else {
                        JSONObject data = result.getJSONObject("Data");
                        JSONArray dArray = data.getJSONArray("detail");

                        SelectWmSheetSingleResponse selectWmSheetSingleResponse = new SelectWmSheetSingleResponse();
                        // An empty source detail array fails without touching local rows.
                        if (dArray.length() <= 0) {
                            listener.onComplete(false, "没有查询到源单数据！");
                            return;
                        }
                        List<t_pm_sheet_detail> dList = new ArrayList<>();
                        for (int i = 0; i < dArray.length(); i++) {
                            t_pm_sheet_detail detail = gson.fromJson(dArray.get(i).toString(), t_pm_sheet_detail.class);
                            JSONObject json = dArray.getJSONObject(i);
                            if(!json.isNull("item_stock")) {
                                detail.item_stock = json.getString("item_stock").equalsIgnoreCase("true");
                            }
                            dList.add(detail);
                            // The update runs per row inside the loop, so if a later row fails to
                            // parse, earlier rows are already updated and the backup insert below
                            // never runs.
                            DbDao.updatePmSheetDetail_order_qty(detail, tran_no);
                        }

                        // 将待审核之前插入到备份数据库
                        DbDao.insertPmSheetDetail_Bak(dList, pmSheetSelRequestSingle.sheet_no);

                        // Only detailList is filled; the response's master is left as constructed.
                        selectWmSheetSingleResponse.detailList = dList;

                        listener.onComplete(true, selectWmSheetSingleResponse);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
            }
        });
    }

    /**
     * 锁定解锁
     *
     * @param lockSheetRpuest
     * @param listener
     */
    public void SheetOperateLock(LockSheetRequest lockSheetRpuest, GeneralQueryListenerNew listener) {
        // Success depends only on the result code; the reply body is not read and obj is an empty
        // string on success.
        String url = ApplicationContext.getLongWebApi("call/PmSheet/LockSheet");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, lockSheetRpuest.toJson(), mContext, mHandler, false, (code, result, msg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, msg, code);
            } else {
                listener.onComplete(true, "", code);
            }
        });
    }

    /**
     * Fire-and-forget lock request for an imported sheet with lock_type 1; lock_status is 1 when
     * the flag is true and 0 otherwise. There is no callback: success is silent, a network
     * exception retries, and any other failure is written to DbLog.
     */
    public void lockInstroducetSheet(boolean isCanOperationLockSetting, String sheet_no, String trans_no, int retryCount) {
        LockSheetRequest lockSheetRpuest = new LockSheetRequest();
        lockSheetRpuest.lock_status = isCanOperationLockSetting ? "1" : "0";
        lockSheetRpuest.oper_id = DbDao.getSysParms("OperId", "");
        lockSheetRpuest.sheet_no = sheet_no;
        lockSheetRpuest.lock_type = "1";
        lockSheetRpuest.lock_tran_no = trans_no;
        final String url = ApplicationContext.getLongWebApi("call/PmSheet/LockSheet");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, lockSheetRpuest.toJson(), mContext, mHandler, false, (code, result, msg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                // Retries while this attempt's count is at most 2. Started at 0, that allows
                // retries numbered 1, 2 and 3, so four attempts in all before the failure is
                // logged.
                if (code == URLSessionResultCode.NETWORK_EXCEPTION && retryCount <= 2) {
                    lockInstroducetSheet(isCanOperationLockSetting, sheet_no, trans_no, retryCount + 1);
                } else {
                    DbLog.writeLog("lockSheet isIntroduce", sheet_no, msg);
                }
            }
        });
    }

    /**
     * 获取单据当前的锁定信息
     *
     * @param canOperationLockSheetTag
     * @param listener
     */
    public void GetSheetlockInfo(final boolean canOperationLockSheetTag, final GeneralQueryListenerNew listener) {
        // Reads current locks through the general query GetSheetlockInfo; lock_type is sent as 0
        // when the flag is true and 1 when it is false.
        final String url = ApplicationContext.getLongWebApi("call/GeneralQuery/Request");

        GeneralQueryRequest generalQueryRequest = new GeneralQueryRequest("GetSheetlockInfo");
        generalQueryRequest.addParam(new GeneralQueryParam("lock_type", canOperationLockSheetTag ? "0" : "1"));

        URLSession.shareInstance().startPostTaskWithEncrypt(url, generalQueryRequest.toJson(), mContext, mHandler, false, (code, result, msg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, msg, code);
            } else {
                // A null Data is success with an empty list, so callers see no locks the same way
                // as an empty reply.
                if (result.isNull("Data")) {
                    listener.onComplete(true, new ArrayList<LockSheetRequest>(), code);
                } else {
                    Object object;
                    try {
                        object = result.get("Data");
                    } catch (JSONException e) {
                        // A Data value that cannot be read is reported with the EXCEPTION code
                        // rather than the session's code.
                        listener.onComplete(false, e.getMessage(), URLSessionResultCode.EXCEPTION);
                        return;
                    }
                    // Data is parsed with the shared Gson into LockSheetRequest entries and handed
                    // on as a new ArrayList copy.
                    List<LockSheetRequest> t = gson.fromJson(object.toString(), new TypeToken<List<LockSheetRequest>>() {
                    }.getType());
                    listener.onComplete(true, new ArrayList<>(t), code);
                }
            }
        });
    }

    /**
     * 提交/重置锁定设置
     *
     * @param body
     * @param listener
     */
    public void UpdateSheetLockSetting(JSONObject body, GeneralQueryListenerNew listener) {
        // The caller's JSON body is posted unchanged; as in SheetOperateLock, only the result code
        // decides the outcome.
        String url = ApplicationContext.getLongWebApi("call/OperPosGrant/UpdateSheetLockSetting/SheetLockSettingRequest");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, body, mContext, mHandler, false, (code, result, msg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, msg, code);
            } else {
                listener.onComplete(true, "", code);
            }
        });
    }

    /**
     * 将数据保存到服务端
     * */
    public void saveYsdDetail(YsdSaveRequest ysdSaveRequest, GeneralQueryListener listener) {
        // On success the listener receives the new sheet_no from Data; a missing sheet_no throws
        // into the catch.
        String url = ApplicationContext.getLongWebApi("call/PmSheet/SaveYsdDetail");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, ysdSaveRequest.toJson(), mContext, mHandler, false, (code, result, msg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, msg);
            } else {
                try {
                    if (result.isNull("Data")) {
                        listener.onComplete(false, msg);
                    } else {
                        JSONObject data = result.getJSONObject("Data");
                        String sheet_no = data.getString("sheet_no");
                        listener.onComplete(true, sheet_no);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
            }
        });
    }

    /**
     * 根据请求编号取单据接口地址，未知编号返回空串
     */
    public static String getRequestUrl(int requestType) {
        // saveSheet, approveSheet, delSheet and selectSheet start from this address and may
        // replace it with a price-tag or AB-sheet address.
        String url;
        // Each format fills both %s with "Pm", so SELECT_SHEET gives call/PmSheet/SelectPmSheet. An
        // unknown code gives an empty string, not null.
        switch (requestType) {
            case Constant.Action.SAVE_SHEET:
                url = ApplicationContext.getLongWebApi(String.format("call/%sSheet/Save%sSheet ", "Pm", "Pm"));
                break;
            case Constant.Action.APPROVE_SHEET:
                url = ApplicationContext.getLongWebApi(String.format("call/%sSheet/Approve%sSheet ", "Pm", "Pm"));
                break;
            case Constant.Action.DELETE_SHEET:
                url = ApplicationContext.getLongWebApi(String.format("call/%sSheet/Del%sSheet ", "Pm", "Pm"));
                break;
            case Constant.Action.SELECT_SHEET:
                url = ApplicationContext.getLongWebApi(String.format("call/%sSheet/Select%sSheet", "Pm", "Pm"));
                break;
            case Constant.Action.STOP_PM_SHEET:
                url = ApplicationContext.getLongWebApi("call/PmSheet/StopPmSheet");
                break;
            case Constant.Action.PRINT_PM_SHEET:
                url = ApplicationContext.getLongWebApi("call/PmSheet/SheetPrint");
                break;
            default:
                url = "";
                break;
        }
        return url;
    }

    /**
     * True only for sheet type PI, ignoring case, when the IsAddGiftNum system parameter is Y in
     * any case; any other setting value gives false.
     */
    public static boolean isAddGiftNumTrue(String sheetType) {
        if (sheetType.equalsIgnoreCase("PI")) {
            return DbDao.getSysParms("IsAddGiftNum","").equalsIgnoreCase("Y");
        }
        return false;
    }

    /**
     * Same check for types SO, SS and RI against IsAddGiftNumWm; other types give false.
     */
    public static boolean isAddGiftNumWmTrue(String sheetType) {
        if (sheetType.equalsIgnoreCase("SO") || sheetType.equalsIgnoreCase("SS") || sheetType.equalsIgnoreCase("RI")) {
            return DbDao.getSysParms("IsAddGiftNumWm","").equalsIgnoreCase("Y");
        }
        return false;
    }

    /**
     * 查询供应商信息
     * */
    public static void querySupcustInfo(final Activity mContext, final String supcust_no, boolean isOffline, final Handler mHandler, SheetActions.AsyncCompleteBlock<SupcustInfo> block) {
        // Starts the progress display first, and both paths dismiss it before calling block. The
        // offline path reads local data and returns at once; the online path uses
        // GeneralQuery.supcustClientInfoQuery with the login operator id and a new Handler, not
        // the mHandler argument.
        ProgressFragmentUtils.show(mContext, "请稍后...");
        if(isOffline) {
            querySupcustInfo_offline(mContext, supcust_no, mHandler, block);
            return;
        }
        GeneralQuery.supcustClientInfoQuery(mContext, new Handler(), true, supcust_no, ApplicationContext.getApplicationContext(mContext).getLoginOperId(), 1, (isSuccess, obj) -> {
            ProgressFragmentUtils.dismiss();
            if (!isSuccess) {
                block.onComplete(false, null, "");
            } else {
                // PlayerEvent(true) is posted on every successful query, even one that finds no
                // supplier; only the first supplier in the list is returned, and the error text is
                // empty in every outcome.
                EventBus.getDefault().post(new PlayerEvent(true));
                List<SupcustInfo> supcustInfos = (List<SupcustInfo>) obj;
                if (supcustInfos != null && supcustInfos.size() > 0) {
                    block.onComplete(true, supcustInfos.get(0), "");
                } else {
                    block.onComplete(false, null, "");
                }
            }
        });
    }


    /**
     * Queries the local download table in the block given to GCD.dispatch_async_in_thread, passing
     * C, page 1, page size 20 and supcust_no as keyword, then posts the outcome to mHandler.
     */
    private static void querySupcustInfo_offline(final Activity mContext, final String supcust_no, final Handler mHandler, SheetActions.AsyncCompleteBlock<SupcustInfo> block) {
        GCD.dispatch_async_in_thread(() -> {
            List<SupcustInfo> supcustInfos = new ArrayList<>();
            try {
                int pageNo= 1;
                int pageSize = 20;
                String querysql ="C";
                String keyword =supcust_no;
                supcustInfos = DownloadDataDbDao.query_SupCustInfo(querysql, pageNo, pageSize, keyword);
            } catch (Exception e) {
                // A query exception reports failure without posting PlayerEvent, while an empty
                // result still posts it.
                mHandler.post(() -> {
                    ProgressFragmentUtils.dismiss();
                    block.onComplete(false, null, "");
                });
                return;
            }
            // supcustInfos is reassigned in the try, so this final copy is what the posted lambda
            // can capture.
            final List<SupcustInfo> dataTemp = supcustInfos;
            mHandler.post(() -> {
                ProgressFragmentUtils.dismiss();
                EventBus.getDefault().post(new PlayerEvent(true));
                if (dataTemp != null && dataTemp.size() > 0) {
                    block.onComplete(true, dataTemp.get(0), "");
                } else {
                    block.onComplete(false, null, "");
                }
            });
        });
    }

    /**
     * 检验库存
     * @param mContext
     * @param item_no
     */
    public static boolean checkStockQty(Activity mContext, String item_no, double stock_qty, boolean isDalog, int sheetType) {
        // Acts only for sheet types where ProductFunction.isSoOutEnable is true and stock is below
        // zero; zero stock or other types return false with no prompt.
        if(ProductFunction.isSoOutEnable(sheetType) && stock_qty<0) {
            boolean isAlter =false;
            boolean isCheck = false;
            String content = "商品"+item_no+"库存不足,不允许出库";
            String progrmome = "商品"+item_no+"库存不足";
            // For the listed product codes, pos_prompt_zero chooses the reaction, and only when
            // isDalog is true: 1 gives the toast with the longer settings hint, 2 gives the alert
            // with that hint, any other value gives nothing. Other products take stock_alter and
            // stock_check as they are, each on when set to 1.
            if (ProductFunction.isProduct("30")||
                    ProductFunction.isProduct("8")||
                    ProductFunction.isProduct("31") ||
                    ProductFunction.isProduct("9")||
                    ProductFunction.isProduct("29")||
                    ProductFunction.isProduct("25")) {
                if(DbDao.getSysParms("pos_prompt_zero").equalsIgnoreCase("1")) {
                    progrmome = "商品"+item_no+"库存不足,不允许出库。可在【系统设置】-【单据设置】-【商品出库时，库存不足时提示】中进行设置";
                     isCheck = isDalog ? true:false;
                } else if(DbDao.getSysParms("pos_prompt_zero").equalsIgnoreCase("2")) {
                    content = "商品"+item_no+"库存不足,不允许出库。可在【系统设置】-【单据设置】-【商品出库时，库存不足时提示】中进行设置";
                    isAlter = isDalog ? true:false;
                    isCheck = isDalog ? true:false;
                }
            } else {
                isAlter = DbDao.getSysParms("stock_alter").equalsIgnoreCase("1");
                isCheck = DbDao.getSysParms("stock_check").equalsIgnoreCase("1");
            }
            // The return value is true only when isDalog is set and the alert is shown; the toast
            // case and every non-dialog call return false. The alert test evaluates the same as
            // isAlter alone. Example: isDalog true, stock -3, stock_alter 1 shows the alert and
            // returns true; stock_alter 0 with stock_check 1 shows a toast and returns false.
            if(isDalog) {
                if (isAlter || (isCheck && isAlter)) {
                    String temp = content;
                    GCD.dispatch_async_in_main_thread(() -> {
                        AlertDialogUtils.show(mContext, "温馨提示", temp);
                    });
                    return true;
                } else if (isCheck) {
                    String temp = progrmome;
                    GCD.dispatch_async_in_main_thread(() -> {
                        Toast.makeText(mContext, temp, Toast.LENGTH_SHORT).show();
                    });
                    return false;
                }
            } else  {
                // Without isDalog the same alert or toast is shown but the method falls through to
                // return false; for the listed product codes both flags stay false here, so
                // nothing is shown.
                if(isAlter || (isCheck && isAlter)) {
                    String temp = content;
                    GCD.dispatch_async_in_main_thread(() -> {
                        AlertDialogUtils.show(mContext, "温馨提示", temp);
                    });
                } else if (isCheck) {
                    String temp = progrmome;
                    GCD.dispatch_async_in_main_thread(() -> {
                        Toast.makeText(mContext, temp, Toast.LENGTH_SHORT).show();
                    });
                }
            }

        }
        return false;
    }


}
