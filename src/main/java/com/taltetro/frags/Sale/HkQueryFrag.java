/*
 * Lets the user look up sale records by a number typed or scanned into a text field, pick one from
 * a list, and open PaymentActivity for it. querySalespeInfo posts the branch number and the
 * entered text to a web API on a worker thread and parses the Data array of the response with
 * Gson. It then sends a Message to mHandler, which updates the shared datas list and the adapter
 * on the handler's thread. selectPosition, set by row taps and reset on every new query, decides
 * both which row is highlighted and which record the confirm button sends.
 */
package com.taltetro.frags.Sale;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltetro.dao.DbDao;
import com.taltetro.data.AcountQuerySalespeResponse;
import com.taltetro.db.DbLog;
import com.taltetro.frags.ScanCodeFragment;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.PaymentActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.urlsession.URLSessionSyncRequestResult;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回款单查询界面
 */
public class HkQueryFrag extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private String TAG = "HkQueryFrag";
    private ImageButton mIbBack;
    private RecyclerView mBillList;
    private EditText mEtBillNoPhone;
    private Button mBtnQuery;
    private Button mBtnConfirm;
    private ImageButton mIbScan;

    private List<AcountQuerySalespeResponse> datas;
    /**
     * -1 means no row is selected; the confirm button rejects any value outside 0..datas.size()-1.
     */
    private int selectPosition = -1; //选中项
    private CommonRecyclerAdapter<AcountQuerySalespeResponse> adapter;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. The worker thread in querySalespeInfo uses it to get results back there. what
     * 322 carries a non-empty result list in obj, and 323 carries a message string to show.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {

            switch (msg.what) {

                case 322:
                    // datas is replaced by the received list, so the confirm button reads the
                    // record at selectPosition from the latest results.
                    datas = (List<AcountQuerySalespeResponse>) msg.obj;
                    adapter.addData(datas);
                    break;
                case 323:
                    // On a 323 message any earlier results are emptied before the alert, so stale
                    // rows are not left selectable.
                    if (datas != null && datas.size()>0) {
                        datas.clear();
                        adapter.addData(datas);
                    }

                    alertShow(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewGroup = inflater.inflate(R.layout.frag_hk_bill, container,false);

        DbLog.writeLog("回款", BillNoUtil.getCurrentBillNo(), "进入回款界面");
        initialize(viewGroup);
        return viewGroup;
    }

    private void initialize(View view){
        mIbBack = view.findViewById(R.id.ib_back);
        mBillList = view.findViewById(R.id.bill_list);
        mEtBillNoPhone = view.findViewById(R.id.et_billno_phone);
        mBtnQuery = view.findViewById(R.id.btn_query);
        mBtnConfirm = view.findViewById(R.id.btn_confirm);
        mIbScan = view.findViewById(R.id.ib_scan);

        mIbBack.setOnClickListener(this);
        mBtnQuery.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mIbScan.setOnClickListener(this);

        // When ApplicationContext.isCloseCarmenAndOpenScanner() is true the scan button is hidden,
        // and the field is filled only by typing or through scannerResult.
        if (ApplicationContext.isCloseCarmenAndOpenScanner()){
            mIbScan.setVisibility(View.GONE);
        }
        mBillList.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        datas = new ArrayList<>();
        adapter = new CommonRecyclerAdapter<AcountQuerySalespeResponse>(getActivity(), R.layout.item_hk_bill, datas) {
            @Override
            public void convert(ViewHolder holder, AcountQuerySalespeResponse acountQuerySalespeResponse, int i) {
                LinearLayout root = (LinearLayout)holder.getView(R.id.root);
                TextView flowNoTV = (TextView) holder.getView(R.id.flow_no);
                TextView paymentTV = (TextView) holder.getView(R.id.pay_amt);
                TextView staff = (TextView)holder.getView(R.id.sale_man);
                TextView saleManTV = (TextView) holder.getView(R.id.sut_no);
                TextView timeTV = (TextView) holder.getView(R.id.time);
                TextView branchNoTV = (TextView)holder.getView(R.id.branch_no);
                TextView discountTV = (TextView)holder.getView(R.id.ret_amt);
                TextView nameTV = (TextView)holder.getView(R.id.sut_name);

                // Rows are styled from selectPosition at bind time, so changing the selection
                // takes a rebind, as the item click listener does.
                boolean selected = (i == selectPosition);
                if(selected){
                    root.setBackgroundResource(R.drawable.selector_green);
                }else{
                    root.setBackgroundResource(R.drawable.selector_bk_white_lightgray_zero_corner);
                }

                flowNoTV.setSelected(selected);
                staff.setSelected(selected);
                saleManTV.setSelected(selected);
                timeTV.setSelected(selected);
                branchNoTV.setSelected(selected);
                nameTV.setSelected(selected);
                paymentTV.setSelected(selected);

                // A null or empty field shows just its label; other values are trimmed before
                // display.
                flowNoTV.setText("单号：" + (TextUtils.isEmpty(acountQuerySalespeResponse.flow_no) ? "" : acountQuerySalespeResponse.flow_no.trim()));
                staff.setText("收  银  员 ：" + (TextUtils.isEmpty(acountQuerySalespeResponse.oper_id) ? "" : acountQuerySalespeResponse.oper_id.trim()));
                saleManTV.setText("客户编号：" + (TextUtils.isEmpty(acountQuerySalespeResponse.cust_no) ? "" : acountQuerySalespeResponse.cust_no.trim()));
                timeTV.setText("销售日期：" + (TextUtils.isEmpty(acountQuerySalespeResponse.oper_date) ? "" : acountQuerySalespeResponse.oper_date.trim()));
                branchNoTV.setText("门  店  ：" + (TextUtils.isEmpty(acountQuerySalespeResponse.branch_no) ? "" : acountQuerySalespeResponse.branch_no.trim()));
                nameTV.setText("客户名称：" + (TextUtils.isEmpty(acountQuerySalespeResponse.cust_name) ? "" : acountQuerySalespeResponse.cust_name.trim()));

                // Amounts go through ExtFunc.formatDoubleValue; the return amount is shown without
                // a label.
                paymentTV.setText("销售金额：" + ExtFunc.formatDoubleValue(acountQuerySalespeResponse.pay_amt));
                discountTV.setText(ExtFunc.formatDoubleValue(acountQuerySalespeResponse.ret_amt));
            }
        };
        mBillList.setAdapter(adapter);

        // Redrawing every row after storing the index is what clears the highlight from the
        // previously selected row.
        adapter.setOnRecyclerViewItemClickListener((view1, i) -> {
            selectPosition = i;
            adapter.notifyDataSetChanged();
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ib_back: {
                // Back assumes the hosting activity is a MainPageActivity; the cast fails under
                // any other host.
                MainPageActivity v = (MainPageActivity) getActivity();
                v.attachMainPageFragment();
                break;
            }
            case R.id.btn_query:
                querySalespeInfo();
                break;
            case R.id.btn_confirm:
                // For example, with 3 results a selectPosition of 2 proceeds, while -1 (nothing
                // chosen or a fresh query) or 3 shows the prompt instead.
                if(selectPosition >= 0 && datas != null && datas.size() >=0 && selectPosition <= (datas.size() -  1)){
                    Intent intent = new Intent(getActivity(), PaymentActivity.class);
                    // The chosen record is passed whole as an extra under the key
                    // AcountQuerySalespeResponse, so its type must be Serializable or Parcelable
                    // for putExtra to accept it.
                    intent.putExtra("AcountQuerySalespeResponse", datas.get(selectPosition));

                    // Started through the activity, so the result is delivered to the activity's
                    // onActivityResult, not to this fragment's.
                    getActivity().startActivityForResult(intent, PaymentActivity.requestCode);
                }else {
                    alertShow("请选择一笔订单");
                }
                break;
            case R.id.ib_scan: {
                showScanFragment();
            }
            break;
            default:
                break;
        }
    }

    private void showScanFragment() {
        ScanCodeFragment scanCodeFragment = new ScanCodeFragment();
        // A scanned code replaces the field text, the cursor moves to its end, and the query runs
        // at once without pressing the query button.
        scanCodeFragment.setCompleteBlock(code -> {
            mEtBillNoPhone.setText(code);
            mEtBillNoPhone.setSelection(code.length());
            querySalespeInfo();
        });
        scanCodeFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(scanCodeFragment);
    }

    private void querySalespeInfo() {
        // When isFastClick(500L) reports true the call returns at once, so a query triggered right
        // after another one is dropped.
        if (LimitClickUtils.isFastClick(500L)) {
            return;
        }

        // An empty field shows the field's hint as a toast instead of querying.
        if (TextUtils.isEmpty(mEtBillNoPhone.getText())) {
            Toast.makeText(getActivity(), mEtBillNoPhone.getHint().toString(), Toast.LENGTH_SHORT).show();
        } else {
            // The selection is reset before the request so an old index can't point into the new
            // result list.
            selectPosition = -1;
            GCD.dispatch_async_in_thread(() -> {

                String strUrl = ApplicationContext.getLongWebApi("call/Acount/QuerySalespeInfo");

                JSONObject paramsObject = new JSONObject();
                try {
                    paramsObject.put("branch_no", DbDao.getSysParms("BranchNo"));
                    // The text is read again here on the worker thread; flow_no carries whatever
                    // the user typed or scanned.
                    paramsObject.put("flow_no", mEtBillNoPhone.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ProgressFragmentUtils.show(getActivity(), "请稍后...");
                // A synchronous call, so this worker thread blocks until the response arrives; the
                // progress dialog around it spans that wait.
                URLSessionSyncRequestResult result = URLSession.shareInstance().startSyncPostTask(strUrl, paramsObject, getActivity(), true, true);
                ProgressFragmentUtils.dismiss();

                if (result.resultCode == URLSessionResultCode.SUCCESS) {

                    List<AcountQuerySalespeResponse> acountQuerySalespeResponse = null;
                    try {
                        JSONArray array = result.responseData.getJSONArray("Data");
                        Gson gson = new Gson();
                        acountQuerySalespeResponse = gson.fromJson(array.toString(), new TypeToken<List<AcountQuerySalespeResponse>>() {
                        }.getType());
                        // Copying into an ArrayList ensures the list later held in datas supports
                        // the clear() done on a 323 message.
                        acountQuerySalespeResponse = new ArrayList<>(acountQuerySalespeResponse);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A JSONException above leaves the list null, so a malformed response ends in
                    // the same "no data" message as an empty one.
                    if (acountQuerySalespeResponse != null && acountQuerySalespeResponse.size() > 0) {
                        Message msg = new Message();
                        msg.what = 322;
                        msg.obj = acountQuerySalespeResponse;
                        mHandler.sendMessage(msg);

                        DbLog.writeLog("回款", "", "查询成功!");
                    } else {
                        Message msg = new Message();
                        msg.obj = "没有查询到回款订单明细数据！";
                        msg.what = 323;
                        mHandler.sendMessage(msg);

                        DbLog.writeLog("回款", "", "没有查询到回款订单明细数据!");
                    }
                } else if (result.resultCode == URLSessionResultCode.FAILED) {
                    Message msg = new Message();
                    msg.obj = "回款订单明细查询失败\n" + result.errMessage;
                    DbLog.writeLog("回款", "", "回款订单明细查询失败\n" + result.errMessage);

                    msg.what = 323;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Receives a scan delivered to the fragment; it is ignored while the view is not yet built,
     * since mEtBillNoPhone is still null then.
     */
    @Override
    public void scannerResult(String result) {
        if (result == null || mEtBillNoPhone == null) return;
        mEtBillNoPhone.setText(result);

        querySalespeInfo();
    }


    /**
     * Each time the fragment becomes visible again with text still in the field, the query runs
     * again, refreshing the list and clearing the selection.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(mEtBillNoPhone.getText()))
            querySalespeInfo();
    }
}
