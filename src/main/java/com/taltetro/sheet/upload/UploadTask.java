/*
 * Uploads sheets stored offline in the local database to the web API and deletes each local sheet
 * once the server accepts it, covering stock-check ("CR"), "AP" and any other transaction type.
 * doInBackground picks a Runnable by the type string and hands it to a small thread pool, then
 * returns WAIT, so the real result comes later from notification() on the pool thread rather than
 * from onPostExecute. mMessageStringBuilder collects error text from every upload step and
 * mException records failure; both are reset in doInBackground before the work is queued. CR
 * sheets can go through a combined-item pre-step and a recursive paged save, while the other types
 * are posted whole with up to three attempts on network errors.
 */
package com.taltetro.sheet.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.ApSheetSaveRequest;
import com.taltetro.data.CrSheetSaveRequest;
import com.taltetro.data.CrSheetSelResponseSingle;
import com.taltetro.data.SelectApSheetSingleResponse;
import com.taltetro.data.SelectMiSheetSingleResponse;
import com.taltetro.data.SheetSaveRequest;
import com.taltetro.data.t_im_check_detail;
import com.taltetro.data.t_im_check_master;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.db.DbLog;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.sheet.bean.UploadSheetBean;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.GuidUtil;
import com.taltetro.util.SPUtil;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.urlsession.URLSessionSyncRequestResult;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The String parameter is the transaction type to upload, and the Integer result is one of the
 * Result codes.
 */
public class UploadTask extends AsyncTask<String, Integer, Integer> {
    /**
     * Shared error text: upload methods append to it on each failure, and notification and
     * onPostExecute pass the full text to the listener.
     */
    private StringBuilder mMessageStringBuilder = new StringBuilder();
    /**
     * Volatile because the pool thread sets it in a worker's run() and notification() reads it
     * afterwards.
     */
    private volatile boolean mException;
    private Listener mListener;
    /**
     * Held weakly, so get() can return null once the context is gone; the result is passed
     * straight to GuidUtil, URLSession and SheetCommonsModel without a check.
     */
    private WeakReference<Context> mContext;
    private final String TAG = UploadTask.class.getSimpleName();
    /**
     * Parses the server's JSON master and detail objects in upData and save_pd_sheet into
     * t_im_check_master and t_im_check_detail.
     */
    private Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<Object>()).create();
    /**
     * Up* methods return SUCCESS or FAILED, and doInBackground returns WAIT or FAILED;
     * onPostExecute compares against the literals 0 and 1, so these values must not change.
     */
    public interface Result {
        int SUCCESS=0;
        int FAILED=1;
        int WAIT=2;
    }
    public interface ProgressType {
        int ALL_S_HEET = 0;
        int CR_S_HEET = 1;
        int PL_S_HEET = 2;
        int PI_S_HEET = 3;
        int PO_S_HEET = 4;
        int AP_S_HEET = 5;
        int RO_S_HEET = 5;
    }

    /**
     * The pool has three threads, but doInBackground submits only one worker per run and then
     * shuts the pool down.
     */
    public UploadTask(Context context, Listener l) {
        mContext = new WeakReference<>(context);
        mListener = l;
        executorService = Executors.newFixedThreadPool(3);
    }

    /**
     * onSuccess and onFailed are called from the pool thread through notification(), except for
     * the FAILED path of onPostExecute, which runs on the main thread.
     */
    public interface Listener {
        void onSuccess();
        void onFailed(String failMessage);

        void onProgress(int progress, String message, boolean isError);
    }
    /**
     * First argument of doInBackground: "CR", "AP", or any other value, which is used as the
     * trans_no for UpSheet.
     */
    private String mUploadType;

    @Override
    protected Integer doInBackground(String... strings) {
        // 上传在线程池中执行，结果通过Listener回调
        int result = Result.WAIT;
        try {
            // An empty argument array throws here, before the builder and flag are reset; the
            // catch then returns FAILED.
            mUploadType = strings[0];
            mMessageStringBuilder.setLength(0);
            mException = false;
            // Only exact, case-sensitive "CR" and "AP" get their own workers; every other string,
            // including null, goes to the generic sheet path.
            if ("CR".equals(mUploadType)) {
                // 上传盘点单据
                UpCrSheetThread upCrSheetThread = new UpCrSheetThread();
                executorService.execute(upCrSheetThread);
            }else if("AP".equals(mUploadType)){
                UpApSheetThread upApSheetThread = new UpApSheetThread();
                executorService.execute(upApSheetThread);
            }
            else {
                // 其它类型单据
                UpSheetThread upSheetThran = new UpSheetThread();
                // Must be set before execute, because run() reads mTransNO when the pool thread
                // starts it.
                upSheetThran.SetTransNo(mUploadType);
                executorService.execute(upSheetThran);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = Result.FAILED;
        }
        // shutdown() does not wait: the queued worker still runs to completion, but the pool
        // accepts no further tasks, so each instance serves a single upload.
        executorService.shutdown();
        // WAIT (2) makes onPostExecute skip both callbacks; the worker reports the outcome itself.
        return result;
    }

    /**
     * {@link #doInBackground(Object[])}完毕
     * <p>
     * {@link Result#SUCCESS}: 回调成功
     * {@link Result#FAILED}: 回调失败，参数为错误信息
     * {@link Result#WAIT}: 上传仍在进行，由线程回调结果
     *
     * @param result
     */
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Only SUCCESS and FAILED trigger a callback; WAIT is ignored here.
        if (result == 0) {
            mListener.onSuccess();
        } else {
            if (result == 1) {
                mListener.onFailed(mMessageStringBuilder.toString());
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    private void notificationProgress(int progress, String message, boolean isError) {
        if (mListener != null) {
            mListener.onProgress(progress, message, isError);
        }
    }

    /**
     * Synchronized on the task instance and run on the pool thread after an upload method
     * finishes; the success branch also stores the "DownloadDataComplete" preference as true.
     */
    private synchronized void notification() {
        if (mException) {
            notificationProgress(0, "数据上传失败:" + mMessageStringBuilder.toString(), true);
            // Unlike notificationProgress, this calls mListener without a null check.
            mListener.onFailed(mMessageStringBuilder.toString());
        } else {
            SPUtil.setBoolean("DownloadDataComplete", true);
            notificationProgress(0, "数据下载完成", true);
            mListener.onSuccess();
        }
    }

    /**
     * Used only as a Runnable by the executor; its own start() is never called here.
     */
    class UpSheetThread extends Thread {
        String mTransNO = "";

        public void SetTransNo(String value) {
            mTransNO = value;
        }

        @Override
        public void run() {
            // Only a FAILED (1) return sets the flag; notification() runs in both cases so the
            // listener always hears back.
            if (UpSheet(mTransNO) == 1) {
                mException = true;
            }
            notification();
        }
    }

    /**
     * Pool worker for "CR": runs UpCrSheet and then reports through notification().
     */
    class UpCrSheetThread extends Thread {
        @Override
        public void run() {
            if (UpCrSheet() == 1) {
                mException = true;
            }
            notification();
        }
    }

    /**
     * Loads every local CR master, rebuilds each sheet from the local store and uploads it through
     * upData or upOldData. Those methods delete the local sheet on success, so the final result
     * depends only on whether any CR master is left. An empty list fails at once with a message.
     */
    public int UpCrSheet() {
        try {
            List<t_im_check_master> list = DownloadDataDbDao.query_t_im_sheet_master("CR");
            if (list.size() <= 0) {
                mMessageStringBuilder.append("该离线单据数据为空");
                return Result.FAILED;
            }
            // Read once, before the loop, so every sheet in this run takes the same path: paged
            // save with combined-item handling, or one single save.
            boolean crDateNewSaveEnable = ProductFunction.isCrDateNewSaveEnable();
            for (int i = 0; i < list.size(); i++) {
                t_im_check_master master = list.get(i);
                String str_sheet_no = master.sheet_no;
                CrSheetSelResponseSingle crSheetSelResponseSingle = DownloadDataDbDao.query_CrSheetSelResponseSingle(str_sheet_no);
                // Overwrites these master fields before upload; the master's own sheet_no is kept
                // and later steers GUID choice and paging in pre_operationNew.
                crSheetSelResponseSingle.master.trans_no = "CR";
                crSheetSelResponseSingle.master.dup_process = "";
                crSheetSelResponseSingle.master.dept_id = "";
                crSheetSelResponseSingle.master.other4 = 0;
                crSheetSelResponseSingle.master.shelf_no = "";
                CrSheetSaveRequest crSheetSaveRequest = new CrSheetSaveRequest();
                // A new device GUID per sheet, taken from the current context.
                crSheetSaveRequest.iPadUid = GuidUtil.getGuid(mContext.get());
                crSheetSaveRequest.master = crSheetSelResponseSingle.master;
                crSheetSaveRequest.detail = crSheetSelResponseSingle.detail;
                // Blank request and detail sheet numbers make the server treat the sheet as new;
                // save_pd_sheet later fills in the server's number.
                crSheetSaveRequest.sheet_no = "";
                List<t_im_check_detail> combineDetail = new ArrayList<>();
                for (int j = 0; j < crSheetSaveRequest.detail.size(); j++) {
                    crSheetSaveRequest.detail.get(j).sheet_no = "";
                    // Details flagged combine_sta "1" are gathered for the HandleCombineItem
                    // pre-step; they stay in the main detail list as the same objects.
                    if (TextUtils.equals(crSheetSaveRequest.detail.get(j).combine_sta, "1")) {
                        combineDetail.add(crSheetSaveRequest.detail.get(j));
                    }
                }
                if(crDateNewSaveEnable) {
                    upData(crSheetSaveRequest,combineDetail,str_sheet_no);
                }else{
                    upOldData(crSheetSaveRequest,str_sheet_no);
                }
            }
            // Queried again because successful uploads deleted their local sheets; any remaining
            // master means at least one sheet failed.
            int temp = DownloadDataDbDao.query_t_im_sheet_master("CR").size();
            if (temp <= 0)
                return Result.SUCCESS;
            return Result.FAILED;
        } catch (Exception e) {
            // The stack trace is printed into memory so the same text can go both to the listener
            // message and to DbLog.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//字节数组输出流
            e.printStackTrace(new PrintStream(baos));
            mMessageStringBuilder.append(new String(baos.toByteArray()));
            DbLog.writeLog(TAG,"UpCrSheet-Exception", new String(baos.toByteArray()));
            return Result.FAILED;
        }
    }
    /**
     * With combined details, the request's detail is swapped to those items only and posted to
     * HandleCombineItem. The returned details are merged into the non-combined lines, and the
     * result is saved in pages of 200 under the server's sheet number. Without them, the full list
     * is saved from page 0 with an empty sheet number.
     */
    private void upData(CrSheetSaveRequest requestOrigin, List<t_im_check_detail> combineDetail, String str_sheet_no){
        try{
            if(combineDetail != null && combineDetail.size() > 0){
                String url = ApplicationContext.getLongWebApi("call/PdSheet/HandleCombineItem");
                // Keeps the full detail list, because the next line replaces the field with the
                // combined subset and it is never restored.
                List<t_im_check_detail> oldDetail = requestOrigin.detail;
                requestOrigin.detail = combineDetail;
                requestOrigin.sheet_no = "";
                requestOrigin.master.shelf_no = "";
                // 处理组合商品
                URLSessionSyncRequestResult requestResult = URLSession.shareInstance().startSyncPostTask(url, requestOrigin.toJson(), mContext.get(), true, true);
                if (requestResult.resultCode != URLSessionResultCode.NETWORK_EXCEPTION) {
                    if (requestResult.resultCode != URLSessionResultCode.SUCCESS) {
                        // On a server-side failure, the combined items' quantities are passed to
                        // SheetCommonsModel under the check number, and the local sheet is kept.
                        uploadSheet(requestOrigin.master.check_no,requestOrigin.detail,mContext.get());
                        // 数据失败
                        mMessageStringBuilder.append(requestResult.errMessage);
                        DbLog.writeLog(TAG,"UpCrSheet_combine-FAILED", requestResult.errMessage);
                    } else {
                        if (requestResult.responseData != null) {
                            // org.json throws if "Data", "master" or "detail" is missing; the
                            // catch at the end only prints it, so the local sheet stays and
                            // UpCrSheet reports FAILED.
                            JSONObject responseData = requestResult.responseData.getJSONObject("Data");
                            if(responseData != null) {
                                JSONObject sheetMaster = responseData.getJSONObject("master");
                                JSONArray sheetDetail = responseData.getJSONArray("detail");
                                CrSheetSelResponseSingle crSheetSelResponseSingle = new CrSheetSelResponseSingle();
                                crSheetSelResponseSingle.master = gson.fromJson(sheetMaster.toString(), t_im_check_master.class);
                                if (sheetDetail != null) {
                                    crSheetSelResponseSingle.detail = new ArrayList<t_im_check_detail>(gson.fromJson(sheetDetail.toString(), new TypeToken<List<t_im_check_detail>>() { }.getType()));
                                }
                                if(crSheetSelResponseSingle.master != null && crSheetSelResponseSingle.detail != null){
                                    // A non-blank server sheet number, trimmed, replaces the
                                    // master's own number; this matters for the page checks and
                                    // GUID choice in pre_operationNew.
                                    if(!TextUtils.isEmpty(crSheetSelResponseSingle.master.sheet_no) && !TextUtils.isEmpty(crSheetSelResponseSingle.master.sheet_no.trim())) {
                                        requestOrigin.master.sheet_no = crSheetSelResponseSingle.master.sheet_no.trim();
                                    }

                                    // 合并组合商品 以及其它商品列表
                                    for(int i = oldDetail.size() - 1; i >= 0; i --){
                                        if(TextUtils.equals(oldDetail.get(i).combine_sta, "1")) {
                                            oldDetail.remove(i);
                                        }
                                    }
                                    // Each returned line is matched to an existing line by barcode
                                    // plus item_no, otherwise by batch number plus item_no,
                                    // otherwise by item_no alone. For example, an existing line
                                    // with barcode 123 and qty 5 and a returned line with barcode
                                    // 123 and qty 2 become one line with qty 7. A returned line
                                    // with no match is appended.
                                    for(t_im_check_detail subDetail : crSheetSelResponseSingle.detail){
                                        int index = -1;
                                        if(subDetail.item_barcode != null && !TextUtils.isEmpty(subDetail.item_barcode.trim())){
                                            // 条码 + 商品编码比较
                                            for(int i = 0; i < oldDetail.size(); i ++){
                                                t_im_check_detail detail = oldDetail.get(i);
                                                if(!TextUtils.isEmpty(detail.item_barcode) && TextUtils.equals(subDetail.item_barcode.trim(), detail.item_barcode.trim()) && TextUtils.equals(subDetail.item_no.trim(), detail.item_no.trim())){
                                                    index = i;
                                                    break;
                                                }
                                            }
                                        }else if(subDetail.batch_number != null && !TextUtils.isEmpty(subDetail.batch_number.trim())){
                                            // 批号 + 商品编码比较
                                            for(int i = 0; i < oldDetail.size(); i ++){
                                                t_im_check_detail detail = oldDetail.get(i);
                                                if(!TextUtils.isEmpty(detail.batch_number) && TextUtils.equals(subDetail.batch_number.trim(), detail.batch_number.trim()) && TextUtils.equals(subDetail.item_no.trim(), detail.item_no.trim())){
                                                    index = i;
                                                    break;
                                                }
                                            }
                                        }else {
                                            // 商品编码比较
                                            for(int i = 0; i < oldDetail.size(); i ++){
                                                t_im_check_detail detail = oldDetail.get(i);
                                                if(TextUtils.equals(subDetail.item_no.trim(), detail.item_no.trim())){
                                                    index = i;
                                                    break;
                                                }
                                            }
                                        }
                                        // index stays -1 when nothing matched, so this range check
                                        // sends unmatched lines to the append branch.
                                        if(index >= 0 && index < oldDetail.size()){
                                            oldDetail.get(index).real_qty += subDetail.real_qty;
                                        }else {
                                            oldDetail.add(subDetail);
                                        }
                                    }
                                    // Starts paging at page 0 with 200 lines per page;
                                    // str_sheet_no is the local number used to delete the local
                                    // copy once the last page is accepted.
                                    save_pd_sheet(0,200, str_sheet_no, requestOrigin.master, oldDetail,
                                            (crSheetSelResponseSingle != null && crSheetSelResponseSingle.master != null) ? crSheetSelResponseSingle.master.sheet_no.trim() : "");

                                }
                            }
                        }
                    }
                } else {
                    DbLog.writeLog(TAG,"UpCrSheet_combine-NETWORK_EXCEPTION", requestResult.errMessage);
                    // 网络异常
                    mMessageStringBuilder.append(requestResult.errMessage);
                }
            }else {
                // No combined items: the full list is saved in pages with an empty sheet number,
                // so the server assigns one on the first page.
                save_pd_sheet(0,200, str_sheet_no, requestOrigin.master, requestOrigin.detail, "");
            }
        }catch (Exception e){
            // Failures here are only printed; UpCrSheet notices them because the local sheet is
            // still present.
            e.printStackTrace();
        }
    }
    /**
     * Master returned by the server for the current paged save. Later pages take their sheet
     * number from it, and it is reset to null when an empty page ends the save.
     */
    private t_im_check_master masterSingle;
    /**
     * Recursive paged save: each call posts one page to SaveCrSheetPro and, if the page was full
     * and accepted, calls itself for the next page. For example, with 450 lines and enCount 200,
     * pages 0 and 1 send 200 lines each and page 2 sends 50; that last page is short, so the local
     * sheet is deleted. With exactly 400 lines, page 2 is empty, and the empty-page branch deletes
     * it instead.
     */
    private void save_pd_sheet(int pageIndex, int enCount, String str_sheet_no, t_im_check_master crSheetSelResponseSingle, List<t_im_check_detail> crSheetSelResponseDetails, String sheet_no) {
        CrSheetSaveRequest crSheetSaveRequest = pre_operationNew(pageIndex, enCount, crSheetSelResponseSingle, crSheetSelResponseDetails);
        // null means page 0 was already past the list, or a later page has no master sheet number;
        // nothing is sent and the local sheet is kept.
        if (crSheetSaveRequest == null) {
            return;
        }
        if( crSheetSaveRequest.detail == null || crSheetSaveRequest.detail.size() == 0){
            DownloadDataDbDao.delete_im_sheet(str_sheet_no);
            masterSingle = null;
            return;
        }

        // For page 0 this is the caller's number, often empty; for later pages it is the number
        // the server returned for the previous page.
        crSheetSaveRequest.sheet_no = sheet_no;
        crSheetSaveRequest.master.shelf_no = "";
        for (int i = 0;i < crSheetSaveRequest.detail.size();i ++) {
            crSheetSaveRequest.detail.get(i).sheet_no = sheet_no;
        }
        Log.e("盘点数据上传", "上传第" + (pageIndex + 1) + "页数据中...");
        // 分页上传盘点明细
        String url = ApplicationContext.getLongWebApi("call/PdSheet/SaveCrSheetPro");
        URLSessionSyncRequestResult requestResult = URLSession.shareInstance().startSyncPostTask(url, crSheetSaveRequest.toJson(), mContext.get(), true, true);
        if (requestResult.resultCode != URLSessionResultCode.NETWORK_EXCEPTION) {
            if (requestResult.resultCode != URLSessionResultCode.SUCCESS) {
                // On rejection, quantities go to SheetCommonsModel and recursion stops, leaving
                // the local sheet in place.
                uploadSheet(crSheetSaveRequest.master.check_no,crSheetSaveRequest.detail,mContext.get());
                // 数据失败
                mMessageStringBuilder.append(requestResult.errMessage);
                DbLog.writeLog(TAG,"UpCrSheet-FAILED", requestResult.errMessage);
            } else {
                // A page shorter than enCount can only be the last page, so the whole sheet is
                // done.
                if (crSheetSaveRequest.detail.size() < enCount) {
                    DownloadDataDbDao.delete_im_sheet(str_sheet_no);
                } else {
                    try{
                        if (requestResult.responseData != null) {
                            JSONObject responseData = requestResult.responseData.getJSONObject("Data");
                            JSONObject sheetMaster = responseData.getJSONObject("master");
                            t_im_check_master master = gson.fromJson(sheetMaster.toString(), t_im_check_master.class);
                            // Page 0 always replaces masterSingle; later pages replace it only
                            // when the server returns a non-blank number, so the first number
                            // carries through.
                            if(pageIndex == 0 || (!TextUtils.isEmpty(master.sheet_no) && !TextUtils.isEmpty(master.sheet_no.trim()))) {
                                masterSingle = master;
                            }
                            // Recursion depth equals the number of pages; a parse failure stops
                            // it, and the catch only prints the error.
                            save_pd_sheet(pageIndex + 1, enCount, str_sheet_no, crSheetSelResponseSingle, crSheetSelResponseDetails, (masterSingle != null ? masterSingle.sheet_no.trim() : master.sheet_no.trim()));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } else {
            DbLog.writeLog(TAG,"UpCrSheet-NETWORK_EXCEPTION", requestResult.errMessage);
            // 网络异常
            mMessageStringBuilder.append(requestResult.errMessage);
        }
    }

    /**
     * Builds the request for one page. It also sets the master's trans_no to "CR". The iPadUid is
     * derived from the master's sheet number if there is one, else taken from the master's
     * non-blank iPadUid, else freshly generated.
     */
    private CrSheetSaveRequest pre_operationNew(int pageIndex, int enCount, t_im_check_master singleMaster, List<t_im_check_detail> crDetails) {
        // Pages after the first need a sheet number on the master; without one there is nothing to
        // continue.
        if (pageIndex != 0 && (singleMaster.sheet_no == null || TextUtils.isEmpty(singleMaster.sheet_no))) {
            return null;
        }
        CrSheetSaveRequest crSheetSaveRequest = new CrSheetSaveRequest();
        singleMaster.trans_no = "CR";
        crSheetSaveRequest.sheet_no = singleMaster.sheet_no;
        if (!TextUtils.isEmpty(crSheetSaveRequest.sheet_no)) {
            crSheetSaveRequest.iPadUid = GuidUtil.getGuid(mContext.get(), crSheetSaveRequest.sheet_no);
        } else {
            if (singleMaster.iPadUid != null && !TextUtils.isEmpty(singleMaster.iPadUid.trim())) {
                crSheetSaveRequest.iPadUid = singleMaster.iPadUid;
            } else {
                crSheetSaveRequest.iPadUid = GuidUtil.getGuid(mContext.get());
            }
        }
        crSheetSaveRequest.master = singleMaster;

        int starIndex = 0;
        int endIndec = 0;
        // A full page takes [page*enCount, (page+1)*enCount); otherwise the page runs to the end
        // of the list. For example, with 450 lines and enCount 200, page 1 is 200..400 and page 2
        // is 400..450.
        if ((pageIndex + 1) * enCount <= crDetails.size()) {
            starIndex = pageIndex * enCount;
            endIndec = (pageIndex + 1) * enCount;
        } else {
            starIndex = pageIndex * enCount;
            // A start equal to the size is allowed and gives an empty page, which save_pd_sheet
            // treats as finished; a start beyond the size gives null.
            if (starIndex > crDetails.size()) {
                return null;
            }
            endIndec = crDetails.size();
        }

        crSheetSaveRequest.isFirstPage = pageIndex == 0 ? 1 : 0;
        // Sent as 1-based inclusive bounds: page 2 of 450 lines goes out as 401..450.
        crSheetSaveRequest.starPageNum = starIndex + 1;
        crSheetSaveRequest.endPageNum = endIndec;

        // subList is a view backed by crDetails, so that list must not be changed structurally
        // while the request is in use.
        crSheetSaveRequest.detail = crDetails.subList(starIndex, endIndec);
        if (enCount <= 0) {
            crSheetSaveRequest.isEndPage = 1;
        } else {
            // A page is marked last when size/enCount ≤ page+1. With 450 lines, 2.25 ≤ 3 marks
            // page 2; with 400 lines, 2 ≤ 2 already marks page 1.
            crSheetSaveRequest.isEndPage = crDetails.size() / (double) enCount <= pageIndex + 1 ? 1 : 0;
        }

        return crSheetSaveRequest;
    }

    /**
     * Posts the whole sheet to SaveCrSheet in one request. On success the local sheet is deleted;
     * on rejection the quantities go to uploadSheet and the error is recorded.
     */
    private void upOldData(CrSheetSaveRequest crSheetSaveRequest,String str_sheet_no){
        // 上传盘点信息
        int count_num = 0;
        boolean loop = false;
        try {
            do {
                String url = ApplicationContext.getLongWebApi("call/PdSheet/SaveCrSheet");
                URLSessionSyncRequestResult requestResult = URLSession.shareInstance().startSyncPostTask(url, crSheetSaveRequest.toJson(), mContext.get(), true, true);
                loop = false;
                if (requestResult.resultCode == URLSessionResultCode.NETWORK_EXCEPTION) {
                    DbLog.writeLog(TAG,"UpCrSheet-NETWORK_EXCEPTION", requestResult.errMessage);
                    // 网络异常
                    count_num++;
                    // The loop ends after the third network failure (count 3 fails count < 3), so
                    // there are at most three attempts; only the last failure's message is
                    // appended.
                    if (count_num == 3) {
                        mMessageStringBuilder.append(requestResult.errMessage);
                    }
                    // Waits one second even after the final failed attempt. An
                    // InterruptedException ends the loop through the catch, which only prints it.
                    Thread.sleep(1000);
                    loop = true;
                } else if (requestResult.resultCode != URLSessionResultCode.SUCCESS) {
                    // 数据失败
                    uploadSheet(crSheetSaveRequest.master.check_no,crSheetSaveRequest.detail,mContext.get());
                    mMessageStringBuilder.append(requestResult.errMessage);
                    DbLog.writeLog(TAG,"UpCrSheet-FAILED", requestResult.errMessage);
                } else {
                    DownloadDataDbDao.delete_im_sheet(str_sheet_no);
                }
            } while (count_num < 3 && loop);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same retry scheme as upOldData, but for AP sheets posted to the SaveABRequest path. Each
     * master gets a fresh GUID, blank sheet numbers, and the operator from the "OperId" system
     * parameter as both oper_id and order_man. The result is decided by whether any AP master is
     * left locally.
     */
    public int UpApSheet() {
        try {
            List<t_pm_sheet_master> list = DownloadDataDbDao.query_t_pm_sheet_master("AP");
            if (list.size() <= 0) {
                mMessageStringBuilder.append("该离线单据数据为空");
                return Result.FAILED;
            }
            for (int i = 0; i < list.size(); i++) {
                t_pm_sheet_master master = list.get(i);
                String str_sheet_no = master.sheet_no;
                SelectApSheetSingleResponse selectApSheetSingleResponse = DownloadDataDbDao.query_ApSheetSelResponseSingle(str_sheet_no);
                selectApSheetSingleResponse.master.trans_no = "AP";
                selectApSheetSingleResponse.master.sheet_no = "";
                ApSheetSaveRequest apSheetSaveRequest = new ApSheetSaveRequest();
                // Copies the detail objects in order into a new list; add(j, …) appends because j
                // always equals the current size.
                apSheetSaveRequest.detail = new ArrayList<>();
                for (int j = 0; j < selectApSheetSingleResponse.detailList.size(); j++) {
                    selectApSheetSingleResponse.detailList.get(j).sheet_no = "";
                    apSheetSaveRequest.detail.add(j, selectApSheetSingleResponse.detailList.get(j));
                }
                apSheetSaveRequest.iPadUid = GuidUtil.getGuid(mContext.get());
                apSheetSaveRequest.trans_no = "AP";
                selectApSheetSingleResponse.master.oper_id = DbDao.getSysParms("OperId");
                selectApSheetSingleResponse.master.order_man = selectApSheetSingleResponse.master.oper_id;
                apSheetSaveRequest.master = selectApSheetSingleResponse.master;
                apSheetSaveRequest.sheet_no = "";
                //上传单据路径
                String url = ApplicationContext.getLongWebApi("call/ABSheet/SaveABSheet/SaveABRequest");
                int count_num = 0;
                boolean loop = false;
                do {
                    URLSessionSyncRequestResult requestResult = URLSession.shareInstance().startSyncPostTask(url, apSheetSaveRequest.toJson(), mContext.get(), true, true);
                    loop = false;
                    if (requestResult.resultCode == URLSessionResultCode.NETWORK_EXCEPTION) {
                        DbLog.writeLog(TAG,"UpApSheet-NETWORK_EXCEPTION", requestResult.errMessage);
                        // 网络异常
                        count_num++;
                        if (count_num == 3) {
                            mMessageStringBuilder.append(requestResult.errMessage);
                        }
                        Thread.sleep(1000);
                        loop = true;
                    } else if (requestResult.resultCode != URLSessionResultCode.SUCCESS) {
                        // 数据失败
                        mMessageStringBuilder.append(requestResult.errMessage);
                        DbLog.writeLog(TAG,"UpApSheet-FAILED", requestResult.errMessage);
                    } else {
                        // Accepted sheets are removed with the same delete_im_sheet call used for
                        // CR sheets.
                        DownloadDataDbDao.delete_im_sheet(str_sheet_no);
                    }
                } while (count_num < 3 && loop);
            }
            int temp = DownloadDataDbDao.query_t_pm_sheet_master("AP").size();
            if (temp <= 0)
                return Result.SUCCESS;
            else
                return Result.FAILED;
        } catch (Exception e) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//字节数组输出流
            e.printStackTrace(new PrintStream(baos));
            mMessageStringBuilder.append(new String(baos.toByteArray()));
            DbLog.writeLog(TAG,"UpCrSheet-Exception", new String(baos.toByteArray()));
            return Result.FAILED;
        }
    }

    /**
     * Uploads every local sheet of the given transaction type, with at most three attempts per
     * sheet on network errors, and deletes each accepted sheet locally. Success means no master of
     * that type remains afterwards.
     */
    public int UpSheet(String trans_no) {
        try {
            List<t_pm_sheet_master> t_pm_sheet_master = DownloadDataDbDao.query_t_pm_sheet_master(trans_no);
            if (t_pm_sheet_master.size() <= 0) {
                mMessageStringBuilder.append("该离线单据数据为空");
                return Result.FAILED;
            }
            for (int i = 0; i < t_pm_sheet_master.size(); i++) {
                t_pm_sheet_master master = t_pm_sheet_master.get(i);
                String str_sheet_no = master.sheet_no;
                SelectMiSheetSingleResponse selectApSheetSingleResponse = DownloadDataDbDao.query_PmSheetSelResponseSingle(str_sheet_no);
                selectApSheetSingleResponse.master.trans_no = trans_no;
                SheetSaveRequest apSheetSaveRequest = new SheetSaveRequest();
                double sheet_amt = 0;
                JSONArray jsonArray = new JSONArray();
                for (int j = 0; j < selectApSheetSingleResponse.detailList.size(); j++) {
                    selectApSheetSingleResponse.detailList.get(j).sheet_no = "";
                    // sheet_amt is rebuilt from the detail subtotals and rounded to two decimals
                    // after each addition, so it always matches the lines being sent, whatever
                    // total was stored.
                    sheet_amt = ExtFunc.round(sheet_amt + selectApSheetSingleResponse.detailList.get(j).sub_amt, 2);
                    jsonArray.put(j, selectApSheetSingleResponse.detailList.get(j).toJson());
                }
                selectApSheetSingleResponse.master.sheet_amt = sheet_amt;
                selectApSheetSingleResponse.master.sheet_no = "";
                apSheetSaveRequest.iPadUid = GuidUtil.getGuid(mContext.get());
                apSheetSaveRequest.master = selectApSheetSingleResponse.master.toJson();
                apSheetSaveRequest.sheet_no = "";
                // Sent with master and detail as JSON built by their own toJson, plus a flag
                // marking the sheet as created offline.
                apSheetSaveRequest.isOfflineState = 1;
                apSheetSaveRequest.detail = jsonArray;
                //上传单据路径
                String url;
                // PL sheets, when the newer PI sheet product is off, and TP sheets go to the
                // price-tag save path; all other types, PL included when that product is on, use
                // the generic save path.
                if (trans_no.equalsIgnoreCase("PL") && !ProductFunction.isPINewSheetProduct()) {
                    url = ApplicationContext.getLongWebApi("call/PriceTagSheet/SaveSheet/PmSheetSaveRequest");
                } else if (trans_no.equalsIgnoreCase("TP")) {
                    url = ApplicationContext.getLongWebApi("call/PriceTagSheet/SaveSheet/PmSheetSaveRequest");
                } else {
                    url = ApplicationContext.getLongWebApi(String.format("call/%sSheet/Save%sSheet ", "Pm", "Pm"));
                }
                int count_num = 0;
                boolean loop = false;
                do {
                    URLSessionSyncRequestResult requestResult = URLSession.shareInstance().startSyncPostTask(url, apSheetSaveRequest.toJson(), mContext.get(), true, true);
                    loop = false;
                    if (requestResult.resultCode == URLSessionResultCode.NETWORK_EXCEPTION) {
                        DbLog.writeLog(TAG,"UpSheet-NETWORK_EXCEPTION", requestResult.errMessage);
                        // 网络异常
                        count_num++;
                        if (count_num == 3) {
                            mMessageStringBuilder.append(requestResult.errMessage);
                        }
                        Thread.sleep(1000);
                        loop = true;
                    } else if (requestResult.resultCode != URLSessionResultCode.SUCCESS) {
                        // 数据失败
                        mMessageStringBuilder.append(requestResult.errMessage);
                        DbLog.writeLog(TAG,"UpSheet-FAILED", requestResult.errMessage);
                    } else {
                        DownloadDataDbDao.delete_im_sheet(str_sheet_no);
                    }
                } while (count_num < 3 && loop);
            }
            int temp = DownloadDataDbDao.query_t_pm_sheet_master(trans_no).size();
            if (temp <= 0)
                return Result.SUCCESS;
            else
                return Result.FAILED;
        } catch (Exception e) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//字节数组输出流
            e.printStackTrace(new PrintStream(baos));
            mMessageStringBuilder.append(new String(baos.toByteArray()));
            DbLog.writeLog(TAG,"UpSheet-Exception", new String(baos.toByteArray()));
            return Result.FAILED;
        }
    }

    /**
     * Only Constant.Action.SAVE_SHEET (545) maps to a URL; any other value returns an empty string.
     */
    public static String getRequestUrl(int reciveTransNo) {
        // Stays empty for any other code, because the switch has no default.
        String url = "";
        switch (reciveTransNo) {
            case Constant.Action.SAVE_SHEET: {
                // Both placeholders take the same literal, giving the same path UpSheet builds for
                // its default case.
                url = ApplicationContext.getLongWebApi(String.format("call/%sSheet/Save%sSheet ", "Pm", "Pm"));
                break;
            }
        }
        return url;
    }

    /**
     * Pool worker for "AP": runs UpApSheet and then reports through notification().
     */
    class UpApSheetThread extends Thread {
        @Override
        public void run() {
            if (UpApSheet() == 1) {
                mException = true;
            }
            notification();
        }
    }

    /**
     * Called when the server rejects a CR upload. Each detail's item_no and real_qty, with 0.0 as
     * the third value, are passed to SheetCommonsModel for the check number under type "CR". The
     * completion callback ignores its result, and a null or empty list does nothing.
     */
    public void uploadSheet(String crNo,List<t_im_check_detail> list, Context context) {
        if (list != null && list.size() > 0) {
            List<UploadSheetBean> sheets = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                sheets.add(new UploadSheetBean(list.get(i).item_no, list.get(i).real_qty, 0.0));
            }
            SheetCommonsModel.shareInstance().UpdateSheet(context, crNo, "CR", sheets, new GeneralQuery.GeneralQueryListener() {
                @Override
                public void onComplete(boolean b, Object o) {
                }
            });
        }
    }

    /**
     * Final field assigned in the constructor; doInBackground submits to it and shuts it down.
     */
    private final ExecutorService executorService ;

}
