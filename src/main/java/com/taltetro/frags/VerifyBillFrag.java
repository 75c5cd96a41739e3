/*
 * Lists locally stored bills awaiting refund verification, lets the user search or scan for one,
 * and resubmits a confirmed bill to the server as a settle request, then removes the local copy
 * and prints a receipt. A bill number passed at creation goes straight to verify(); otherwise
 * getData("") lists everything. The submit path runs verifyBill → sendPayDataToServer →
 * querySettleBill (is it already settled?) → doSendDataToServer → querySettleBill →
 * onPrintAndDataClear → onPrintAccountBill → mapToAccountQueryResponse. Two fields link these
 * steps: mVerifyPayBillInfo holds the bill chosen in verifyBill, and mPrintData holds the receipt
 * data fetched by the latest querySettleBill.
 */
package com.taltetro.frags;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.taltetro.adapter.VerifyBillAdapter;
import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.commom.Log;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.AccountQueryResponse;
import com.taltetro.data.CardPaylist;
import com.taltetro.data.PayFlow;
import com.taltetro.data.SaleFlow;
import com.taltetro.data.SettleAccountRequest;
import com.taltetro.data.VerifyPayBillInfo;
import com.taltetro.db.DbLog;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.GCD;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionCompleteBlock;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.urlsession.URLSessionSyncRequestResult;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragment;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseActivity;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyBillFrag extends BaseFragment implements View.OnClickListener{
    @BindView(R.id.fl_title)
    FrameLayout flTitle;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.ib_scan)
    ImageButton ibScan;
    @BindView(R.id.ib_search)
    ImageButton ibSearch;
    @BindView(R.id.widget32)
    LinearLayout widget32;
    @BindView(R.id.xlv_goods)
    ListView xlvGoods;

    /**
     * Called with true after every removeBill and when the back button is pressed.
     */
    private AsyncCompleteBlockWithParcelable<Boolean> mCompleteBlock;    //! 完成回调
    private Activity mActivity;
    private ProgressFragment mProgressFragment;

    /**
     * Bound to the adapter, but verify and getData replace it with a new list, so each of them
     * must call adapter.setDatas again afterwards.
     */
    private ArrayList<VerifyPayBillInfo> mVerifyPayBillInfoList = new ArrayList<>();
    /**
     * The bill being verified. verifyBill sets it, and onPrintAndDataClear and
     * mapToAccountQueryResponse read it later, after the server round trips.
     */
    private VerifyPayBillInfo mVerifyPayBillInfo;
    private AccountQueryResponse mAccountQueryResponse ;
    private VerifyBillAdapter adapter;
    /**
     * Receipt data from the last successful settle query. It is cleared to null at the start of
     * each query, so a failed query never leaves stale data to print.
     */
    private JSONObject mPrintData ;
    private String billNo;

    Unbinder unbinder;

    /**
     * Both values travel in the arguments bundle. onCreateView reads completeBlock and initData
     * reads billNo, where an empty bill number means list all bills.
     */
    public static VerifyBillFrag newInstance(String billNo,AsyncCompleteBlockWithParcelable<String> completeBlock)
    {
        Bundle args = new Bundle();
        args.putParcelable("completeBlock", completeBlock);
        args.putString("billNo",billNo);
        VerifyBillFrag fragment = new VerifyBillFrag();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_verify, container, false);
        unbinder = ButterKnife.bind(this,view);
        mActivity = getActivity();

        ibBack.setOnClickListener(this);
        ibScan.setOnClickListener(this);
        ibSearch.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mCompleteBlock = bundle.getParcelable("completeBlock");
        }

        adapter = new VerifyBillAdapter(getActivity());
        adapter.setDatas(mVerifyPayBillInfoList);
        xlvGoods.setAdapter(adapter);
        // Each callback checks the position against the current list size, because the list may
        // have been replaced or shrunk since the row was drawn.
        adapter.setListener(new VerifyBillAdapter.onReturnOrderListener() {
            @Override
            public void onReturnOrder(int position) {
                if (mVerifyPayBillInfoList != null && mVerifyPayBillInfoList.size() > 0 && position < mVerifyPayBillInfoList.size()) {
                    verifyBill(mVerifyPayBillInfoList.get(position));
                }
            }

            @Override
            public void onDeleteOrder(int position) {
                if (mVerifyPayBillInfoList != null && mVerifyPayBillInfoList.size() > 0 && position < mVerifyPayBillInfoList.size()) {
                    // The delete confirmation captures the position, and the bill is looked up
                    // again only when the user confirms.
                    AlertDialogUtils.show(mActivity, "删除核销单", "是否进行删除", "确定", (dialog, which) -> {
                        removeBill(mVerifyPayBillInfoList.get(position));
                    }, "取消", null);
                }
            }

            @Override
            public void onItemClick(int position) {
                if (mVerifyPayBillInfoList != null && mVerifyPayBillInfoList.size() > 0 && position < mVerifyPayBillInfoList.size()) {
                    VerifyBillDetailFrag frag = VerifyBillDetailFrag.newInstance(mVerifyPayBillInfoList.get(position).billNo);
                    frag.setBaseFragmentListener(mBaseFragmentListener);
                    mBaseFragmentListener.add(frag);
                }
            }
        });

        // With the camera turned off and a hardware scanner in use, the on-screen scan button is
        // hidden.
        if (ApplicationContext.isCloseCarmenAndOpenScanner()){
            ibScan.setVisibility(View.GONE);
        }
        // Logging errors are swallowed so that a failed log write cannot stop the screen from
        // opening.
        try {
            DbLog.writeLog("退款核销",BillNoUtil.getCurrentBillNo(),"进入核销界面");
        }catch (Exception e){

        }
        initData();
        isOnBackPressed = true;
        return view;
    }

    /**
     * A bill number from the arguments fills and selects the search box and starts verification at
     * once. With no bill number, every bill matching an empty search is listed.
     */
    private void initData() {
        mAccountQueryResponse = new AccountQueryResponse();
        billNo = getArguments().getString("billNo","");
        if (!TextUtils.isEmpty(billNo)) {
            etSearch.setText(billNo);
            etSearch.selectAll();
            verify(billNo);
        }else {
            getData("");
        }
    }

    /**
     * Loads the bills recorded against this original bill number on a worker thread, shows them,
     * and opens the verify prompt only for the first one. For example, if two bills match, the
     * user is prompted for the first and can tap the second later.
     */
    private void verify(String billNo) {
        GCD.dispatch_async_in_thread(()->{
            mVerifyPayBillInfoList.clear();
            mVerifyPayBillInfoList = DatabaseManager.getExceptionBillsByOrgiBillNo(billNo);
            GCD.dispatch_async_in_main_thread(()->{
                adapter.setDatas(mVerifyPayBillInfoList);
                if (mVerifyPayBillInfoList.size() > 0) {
                    verifyBill(mVerifyPayBillInfoList.get(0));
                }
            });
        });
    }

    /**
     * Stores the bill as current, then asks for confirmation. On confirm it refuses to continue
     * while the current sale still has pay flows. Otherwise it loads the bill's sale and pay flows
     * off the main thread and builds a request with oper_flag "W". If either list is empty it
     * offers to delete the bill instead; if not, it sends the request with a check against the
     * server first.
     */
    private void verifyBill(VerifyPayBillInfo billInfo){
        mVerifyPayBillInfo = billInfo;
        AlertDialogUtils.show(mActivity,"退款核销","是否进行核销","确定", (dialog, which) -> {
            // This check runs on the main thread inside the dialog callback, before any background
            // work starts.
            ArrayList<PayFlow> mPayFlows = DatabaseManager.getPayFlows(BillNoUtil.getCurrentBillNo());
            if (mPayFlows.size() > 0){
                Utils.showMessageDialog(getActivity(),"温馨提示","存在未提交的付款记录\n请完成当前销售再退货");
                return;
            }
            GCD.dispatch_async_in_thread(() -> {
                ArrayList<SaleFlow> saleFlows = DatabaseManager.getExceptionBillSaleFlows(billInfo.billNo);
                ArrayList<PayFlow> payFlows = DatabaseManager.getExceptionBillPayFlows(billInfo.billNo);
                GCD.dispatch_async_in_main_thread(() -> {
                    SettleAccountRequest request = new SettleAccountRequest();
                    request.Items = saleFlows;
                    request.Paies = payFlows;
                    request.oper_flag = "W";
                    // Reads the field set at the top of this method, which is billInfo unless a
                    // later verifyBill call has replaced it.
                    request.VipNo = mVerifyPayBillInfo.VipNo;
                    request.wOrderNo = mVerifyPayBillInfo.wOrderNo;
                    if (request.Items == null || request.Items.size() == 0) {
                        AlertDialogUtils.show(getActivity(),"温馨提示","核销失败，订单商品明细不存在","取消",null,"删除", (dialog1, which1) -> {
                            removeBill(billInfo);
                        });
                    }else if (request.Paies == null || request.Paies.size() == 0){
                        AlertDialogUtils.show(getActivity(),"温馨提示","核销失败，订单流水不存在","取消",null,"删除", (dialog1, which1) -> {
                            removeBill(billInfo);
                        });
                    }else {
                        sendPayDataToServer(true, billInfo.billNo, request);
                    }
                });
            });
        },"取消",null);
    }

    /**
     * The database delete runs in the background, while the on-screen list and adapter update at
     * once. ArrayList.remove uses equals, so a bill that is no longer in the list changes nothing.
     * The completion block is still notified with true.
     */
    private void removeBill(VerifyPayBillInfo billInfo){
        GCD.dispatch_async_in_thread(() -> {
            DatabaseManager.removeExceptionBill(billInfo.billNo);
        });
        mVerifyPayBillInfoList.remove(billInfo);
        adapter.notifyDataSetChanged();
        if (mCompleteBlock != null) {
            mCompleteBlock.onComplete(true, null, "");
        }
    }

    /**
     * Passes the search text unchanged to the database query. An empty or null result replaces the
     * list and shows a "no data" toast.
     */
    private void getData(String search){
        GCD.dispatch_async_in_thread(() -> {
            ArrayList<VerifyPayBillInfo> bills = DatabaseManager.getExceptionBills(search);
            GCD.dispatch_async_in_main_thread(()->{
                if (mVerifyPayBillInfoList != null) {
                    mVerifyPayBillInfoList.clear();
                }
                mVerifyPayBillInfoList = bills;
                adapter.setDatas(mVerifyPayBillInfoList);
                if (mVerifyPayBillInfoList == null || mVerifyPayBillInfoList.size() == 0) {
                    toastMessage("暂无核销数据！");
                }
            });
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Routes the system back key through the back button, so both paths notify the completion
     * block and remove this fragment.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ibBack.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                if (mCompleteBlock != null) {
                    mCompleteBlock.onComplete(true, null, "");
                }
                mBaseFragmentListener.remove(this);
                break;
            case R.id.ib_scan:
                showScanFragment();
                break;
            case R.id.ib_search:
                // Searches with whatever is currently typed in the box.
                getData(etSearch.getText().toString());
                break;
        }
    }

    /**
     * A scanned barcode replaces the search text, puts the cursor at its end, and lists the
     * matching bills.
     */
    private void showScanFragment(){
        ScanCodeFragment frag = new ScanCodeFragment();
        frag.setCompleteBlock(barcode -> {
            etSearch.setText(barcode);
            etSearch.setSelection(barcode.length());
            getData(barcode);
        });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }
    /**
     * 发送退货数据到后台
     */
    public void sendPayDataToServer(final boolean checkFirst, final String billNo, final SettleAccountRequest obj) {
        // With checkFirst set, the server is queried before anything is sent, so a bill that was
        // already settled is not submitted twice. A SUCCESS result goes straight to printing. An
        // error message equal to "单据不存在" (bill does not exist) triggers the real send. Any other
        // error offers a retry that starts again from this check.
        if (checkFirst) {
            ProgressFragmentUtils.show(mActivity, "请稍候...");
            DbLog.writeLog("VerifyBillFrag", billNo, "发送数据到后台:querySettleBill()");

            querySettleBill(billNo, (resultCode, responseData, errMessage) -> {
                ProgressFragmentUtils.dismiss();
                if (resultCode == URLSessionResultCode.SUCCESS) { // 说明结账已经成功了，不需要重试
                    DbLog.writeLog("VerifyBillFrag", billNo, "结账已成功，并且已查询到打印数据");
                    onPrintAndDataClear();
                } else {// 若单据不存在，则执行结账
                    // 1.单据不存在，直接执行结账动作  2.其他失败，需要提示用户确认
                    if (errMessage.equalsIgnoreCase("单据不存在")) {
                        DbLog.writeLog("VerifyBillFrag", billNo, "单据不存在:doSendDataToServer()");
                        doSendDataToServer(billNo, obj);
                    } else {
                        DbLog.writeLog("VerifyBillFrag", billNo, "退货失败:" + errMessage);
                        AlertDialogUtils.show(mActivity, "退货失败", errMessage, "重试", (dialog, which) -> {
                            sendPayDataToServer(true, billNo, obj);
                        }, "取消", null);
                    }
                }
            });
        } else {
            doSendDataToServer(billNo, obj);
        }
    }

    /**
     * Posts the encrypted settle request. The progress dialog opened here is closed only inside
     * the result branches below.
     */
    private void doSendDataToServer(final String billNo, final SettleAccountRequest obj) {
        // 付款明细的流水号从1开始重新编号
        for (int i = 0; i < obj.Paies.size(); i++) {
            // For example, three pay flows with ids 4, 7 and 7 are sent as 1, 2 and 3.
            obj.Paies.get(i).flow_id = (i + 1);
        }

        String url = ApplicationContext.getLongWebApi("call/Acount/SettleRequest");
        SweetAlertDialog dialog = new SweetProgressDialog().show(getActivity(),"请稍后...");
        DbLog.writeLog("VerifyBillFrag", billNo, "发送数据到后台:GET_AccountSettle" + obj.toJson());
        // There are three outcomes. SUCCESS re-queries to fetch the print data. NETWORK_EXCEPTION
        // also re-queries, because the post may have reached the server, and the query result
        // decides between printing and retrying. Any other code is treated as a definite failure
        // and only shows its message.
        URLSession.shareInstance().startPostTaskWithEncrypt(url, obj.toJson(), mActivity, new Handler(), (resultCode, responseData, errMessage) -> {
            if (resultCode == URLSessionResultCode.SUCCESS) {// 成功了，去查询销售单
                querySettleBill(billNo, (resultCode1, responseData1, errMessage1) -> {
                    dialog.dismiss();
                    if (resultCode1 == URLSessionResultCode.SUCCESS) {
                        for (PayFlow payFlow: obj.Paies){
                            // Pay flows are uploaded only in this branch, after a confirmed post
                            // and a successful follow-up query.
                            GeneralQuery.uploadPayFlow(getContext(),payFlow);
                        }
                        onPrintAndDataClear();
                        DbLog.writeLog("VerifyBillFrag", billNo, "结账已成功，并且已查询到打印数据");
                    } else {
                        AlertDialogUtils.show(mActivity, "退货已成功，但查询数据失败，无法打印小票", errMessage1, "重试", (dialog1, which) -> {
                            sendPayDataToServer(true, billNo, obj);
                        }, "取消", null);
                        DbLog.writeLog("VerifyBillFrag", billNo, "退货已成功，但查询数据失败，无法打印小票" + errMessage1);
                    }
                });
            } else if (resultCode == URLSessionResultCode.NETWORK_EXCEPTION) {// 网络原因的失败
                // 要求去查询问题单据，若问题单据存在，则认为完成结账，若不存在，则提示用户重试
                DbLog.writeLog("VerifyBillFrag", billNo, "网络原因的失败，进行确认");
                querySettleBill(billNo, (resultCode1, responseData1, errMessage1) -> {
                    dialog.dismiss();
                    if (resultCode1 == URLSessionResultCode.SUCCESS) {
                        onPrintAndDataClear();
                        DbLog.writeLog("VerifyBillFrag", billNo, "结账已成功，并且已查询到打印数据");
                    } else {
                        AlertDialogUtils.show(mActivity, "退货失败", errMessage1, "重试", (dialog1, which) -> {
                            sendPayDataToServer(true, billNo, obj);
                        }, "取消", null);
                        DbLog.writeLog("VerifyBillFrag", billNo, "退货失败:" + errMessage1);
                    }
                });
            } else {
                dialog.dismiss();
                DbLog.writeLog("VerifyBillFrag", BillNoUtil.getCurrentBillNo(), "退货失败:存在明确的错误或异常，不需要用户重试");
                AlertDialogUtils.show(mActivity, "退货失败", errMessage);
            }
        });
    }

    /**
     * Posts branch_no and flow_no synchronously on a worker thread. On SUCCESS it stores the
     * response's "Data" object in mPrintData. Every branch then hands the raw result code, data
     * and message to completeBlock on the main thread.
     */
    public void querySettleBill(final String billNo, URLSessionCompleteBlock completeBlock) {
        GCD.dispatch_async_in_thread(() -> {
            String url = ApplicationContext.getLongWebApi("call/Acount/QueryRequest");
            JSONObject params = new JSONObject();
            try {
                // A JSONException here is only logged, and the query is still sent with whatever
                // fields were added.
                params.put("branch_no", DbDao.getSysParms("BranchNo"));
                params.put("flow_no", billNo);
            } catch (JSONException e) {
                Log.database(e.getMessage());
            }

            mPrintData = null;
            URLSessionSyncRequestResult result = URLSession.shareInstance().startSyncPostTask(url, params, mActivity, true, true);
            if (result.resultCode == URLSessionResultCode.SUCCESS) {// 说明已经成功了,需要保存小票数据
                try {
                    JSONObject data = result.responseData.getJSONObject("Data");
                    mPrintData = data;
                } catch (JSONException e) {
                    mPrintData = null;
                    Log.database(e.getMessage());
                }
                GCD.dispatch_async_in_main_thread(() -> {
                    completeBlock.onComplete(result.resultCode, result.responseData, result.errMessage);
                });

            } else if (result.resultCode == URLSessionResultCode.FAILED) {// 明确失败了
                GCD.dispatch_async_in_main_thread(() -> {
                    completeBlock.onComplete(result.resultCode, result.responseData, result.errMessage);
                });
            } else {
                GCD.dispatch_async_in_main_thread(() -> {
                    completeBlock.onComplete(result.resultCode, result.responseData, result.errMessage);
                });
            }
        });
    }

    /**
     * Removes the current bill, which also notifies the completion block, and clears the search
     * box. It then either just confirms success when no printer type is configured, or starts
     * printing.
     */
    private void onPrintAndDataClear() {
        removeBill(mVerifyPayBillInfo);
        etSearch.setText("");
        if (SystemSettingUtils.getPrinterType() == SystemSettingUtils.PrinterType.none)// 该设备不支持打印
        {
            alertShow("退货成功");
        } else {
            onPrintAccountBill();
        }
    }
    /**
     * Needs the hosting activity to be a BaseActivity for its device service. A printer that fails
     * to start offers a recursive retry or a plain success message. Once the printer is ready, the
     * mapped receipt is printed and the print callback's result is ignored. An exception during
     * printing shows its text in a dialog.
     */
    private void onPrintAccountBill() {
        ProgressFragmentUtils.show(mActivity, "请稍后...");
        PrinterUtils.initPrinter(mActivity, new Handler(), ((BaseActivity)getActivity()).getAidlDeviceService(), false, (result, object, errMessage) -> {
            if (!result) {
                ProgressFragmentUtils.dismiss();
                AlertDialogUtils.show(mActivity, "温馨提示", "退货已成功，但打印小票失败，是否重试？", "是", (dialog, which) -> {
                    onPrintAccountBill();
                }, "否", (dialog, which) -> {
                    alertShow("退货成功");
                });
            } else {
                ProgressFragmentUtils.dismiss();
                try {
                    object.printAccountBill(mapToAccountQueryResponse(mPrintData),(result1, object1, errMessage1) -> {
                    });
                    alertShow("退货成功");
                } catch (Exception e) {
                    Log.database(e.getMessage());
                    AlertDialogUtils.show(mActivity, "温馨提示", "退货已成功，但打印小票失败，请检查选择的设备类型和打印机设置\n" + e.toString());
                }
            }
        });
    }

    /**
     * Json对象转AccountQueryResponse对象
     */
    private AccountQueryResponse mapToAccountQueryResponse(JSONObject mPrintData) {
        // Returns null when there is no print data. The "Items", "Paies" and "Savs" arrays are
        // required, and any missing one ends in the JSONException branch, which also returns null.
        // "Point" is optional.
        if (mPrintData == null){
            return null;
        }
        try {
            JSONArray mItems = mPrintData.getJSONArray("Items");
            JSONArray mPays = mPrintData.getJSONArray("Paies");
            JSONObject mPoint = null;
            if (!mPrintData.isNull("Point")) {
                mPoint = mPrintData.getJSONObject("Point");
            }
            JSONArray mSavs = mPrintData.getJSONArray("Savs");

            ArrayList<SaleFlow> mSaleFlows = new ArrayList<>();
            ArrayList<PayFlow> mPayFlows = new ArrayList<>();
            ArrayList<CardPaylist> mSavFlows = new ArrayList<>();
            ArrayList<PayFlow> mPayFlows2 = null;
            CardPaylist mPointFlow = null;

            Gson mGson = new Gson();
            for (int i = 0; i < mItems.length(); i++) {
                mSaleFlows.add(mGson.fromJson(mItems.getJSONObject(i).toString(), SaleFlow.class));
            }
            mPayFlows2 = new ArrayList<>();
            for (int i = 0; i < mPays.length(); i++) {
                mPayFlows2.add(mGson.fromJson(mPays.getJSONObject(i).toString(), PayFlow.class));
            }


            // 整理付款明细：扣除优惠，排除赠券与找零
            for (int i = 0; i < mPayFlows2.size(); i++) {
                PayFlow f2 = mPayFlows2.get(i);
                if (f2.pay_way.equalsIgnoreCase("GIF")) {// 赠券不参与
                    continue;
                }

                // Worked example with flows RMB/A 100, RMB/D 10, CHG/A 5 and GIF/A 20. RMB/A is
                // kept. The discount RMB/D finds the first non-D RMB flow and lowers it to 90, and
                // because that same object is in the kept list, the receipt shows 90. CHG is
                // dropped and GIF is skipped. A discount with no matching non-D flow is simply
                // ignored.
                if (f2.sell_way.equalsIgnoreCase("D")) {
                    for (PayFlow flow : mPayFlows2) {
                        if (!"D".equalsIgnoreCase(flow.sell_way) && flow.pay_way.equalsIgnoreCase(f2.pay_way)) {
                            // 存在，则执行优惠逻辑
                            flow.pay_amount = flow.pay_amount - f2.pay_amount;
                            break;
                        }
                    }
                } else {
                    if (!f2.pay_way.equalsIgnoreCase("CHG")) {
                        mPayFlows.add(f2);
                    }
                }
            }


            if (mPoint != null) {
                mPointFlow = mGson.fromJson(mPoint.toString(), CardPaylist.class);
            }

            for (int i = 0; i < mSavs.length(); i++) {
                mSavFlows.add(mGson.fromJson(mSavs.getJSONObject(i).toString(), CardPaylist.class));
            }

            // The single response object created in initData is reused, so its lists are cleared
            // before refilling, which keeps repeated prints from adding up.
            mAccountQueryResponse.mSaleFlows.clear();
            mAccountQueryResponse.mPayFlows.clear();
            mAccountQueryResponse.mSavs.clear();

            mAccountQueryResponse.mSaleFlows.addAll(mSaleFlows);
            mAccountQueryResponse.mPayFlows.addAll(mPayFlows);
            mAccountQueryResponse.mPoint = mPointFlow;
            mAccountQueryResponse.mSavs.addAll(mSavFlows);
            mAccountQueryResponse.mSaleMan = ApplicationContext.getApplicationContext(mActivity).getLoginOperId();
            // Both amounts are the negative of the bill total; for example, a total of 50 gives
            // -50. With no current bill they are 0.
            mAccountQueryResponse.mCostAmt = -(mVerifyPayBillInfo==null ? 0 : mVerifyPayBillInfo.total_amt);
            mAccountQueryResponse.mPayAmt = -(mVerifyPayBillInfo==null ? 0 : mVerifyPayBillInfo.total_amt);
            mAccountQueryResponse.mDiscountAmt = 0;
            try {
                // Uses the first kept pay flow's flow_no. If no flows were kept, get(0) throws and
                // the fallback is the current bill number, or "" when there is no current bill.
                mAccountQueryResponse.mPayNo = mAccountQueryResponse.mPayFlows.get(0).flow_no;
            }catch (Exception e){
                mAccountQueryResponse.mPayNo = mVerifyPayBillInfo==null ? "" : mVerifyPayBillInfo.billNo;
            }
        } catch (JSONException e) {
            Log.database(e.getMessage());
            return null;
        }
        return mAccountQueryResponse;
    }



}
