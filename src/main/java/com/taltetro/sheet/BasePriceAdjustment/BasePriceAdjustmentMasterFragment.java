/*
 * Lists price-adjustment bills of trans type "LX" that a web endpoint returns page by page,
 * filtered by bill number, a date range and an approval state. Each filter change, refresh, scan
 * result or re-showing of the fragment sets mCurrentPageIndex back to 1 and calls query(). query()
 * posts the request, and its callback replaces or extends mBills and notifies the adapter that
 * shares that list; onLoadMore moves to the next page instead. Tapping a row fetches that bill's
 * master and detail records and pushes a BasePriceAdjustmentDetailFragment built from them, while
 * the add button pushes one built from nulls.
 */
package com.taltetro.sheet.BasePriceAdjustment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.taltetro.commom.DateUtils;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.event.PlayerEvent;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.bean.PriceAdjustmentDetailModel;
import com.taltetro.sheet.bean.PriceAdjustmentMasterModel;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the XListView's refresh/load-more listener and its item click listener, so the list view
 * itself drives paging and opening bills.
 */
public class BasePriceAdjustmentMasterFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {


    @BindView(R.id.theTitleTextView)
    TextView theTitleTextView;
    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.theQueryButton)
    Button theQueryButton;
    @BindView(R.id.theBillNoEditText)
    EditText theBillNoEditText;
    @BindView(R.id.theBeginDateEditText)
    EditText theBeginDateEditText;
    @BindView(R.id.theEndDateEditText)
    EditText theEndDateEditText;
    @BindView(R.id.theNotAuditRadioButton)
    RadioButton theNotAuditRadioButton;
    @BindView(R.id.theAuditRadioButton)
    RadioButton theAuditRadioButton;
    @BindView(R.id.theAllRadioButton)
    RadioButton theAllRadioButton;
    @BindView(R.id.theAddButton)
    Button theAddButton;
    @BindView(R.id.theBillListView)
    XListView theBillListView;
    /**
     * Binding created in onCreateView; unbind in onDestroyView sets every bound view field back to
     * null.
     */
    Unbinder unbinder;
    private BasePriceAdjustmentMasterAdapter mBasePriceAdjustmentMasterAdapter;
    /**
     * Sent as "trans_no" with every list query.
     */
    public static final String sTransNo = "LX";
    private  String mApproveFlag = "0";//状态 全部:'' 已审:1 未审:0

    /**
     * 1-based page number sent as "Index". The query callback reads it when the answer arrives:
     * page 1 replaces mBills and later pages append to it.
     */
    private int mCurrentPageIndex = 1;
    /**
     * The adapter holds this same list instance, so it is changed only in place with clear and
     * add, never reassigned. Row clicks index into it.
     */
    private ArrayList<PriceAdjustmentMasterModel> mBills = new ArrayList<PriceAdjustmentMasterModel>();
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_price_adjustment,
                container,false);
        unbinder = ButterKnife.bind(this, view);
        // Both dates start as today, so the first query spans today from 00:00:00 to 23:59:59.
        theBeginDateEditText.setText(DateUtils.stringFromDate(new Date(),"yyyy-MM-dd"));
        theEndDateEditText.setText(DateUtils.stringFromDate(new Date(),"yyyy-MM-dd"));
        theTitleTextView.setText("调批发价单");
            theBillListView.setXListViewListener(this);
            // Load-more stays off until a response returns a full page.
            theBillListView.setPullLoadEnable(false);
            mBasePriceAdjustmentMasterAdapter = new BasePriceAdjustmentMasterAdapter(getActivity(),mBills);
            theBillListView.setAdapter(mBasePriceAdjustmentMasterAdapter);
            theBillListView.setOnItemClickListener(this);
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            // performClick goes through the query button's handler, so each time the fragment is
            // shown again the list reloads from page 1 with the current filters.
            theQueryButton.performClick();
        }
    }
    @OnClick(R.id.theBackImageButton)
    public void onTheBackImageButtonClicked() {
        mBaseFragmentListener.remove(this);
    }

    @OnClick(R.id.theQueryButton)
    public void onTheQueryButtonClicked() {
        mCurrentPageIndex = 1;
        query();
    }

    @OnClick(R.id.theBeginDateEditText)
    public void onTheBeginDateEditTextClicked() {
        Calendar calendar = Calendar.getInstance();
        // DatePicker months are 0-based, hence month + 1: month 6 becomes "07". The zero-padded
        // yyyy-MM-dd text matches the default text, so query's string comparison stays valid. The
        // picker always opens on today, not on the field's current text.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),R.style.CustomDialogTheme,(view, year, month, dayOfMonth) -> {
            month = month + 1;
            theBeginDateEditText.setText(String.format("%04d-%02d-%02d",year,month,dayOfMonth));
        }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @OnClick(R.id.theEndDateEditText)
    public void onTheEndDateEditTextClicked() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),R.style.CustomDialogTheme,(view, year, month, dayOfMonth) -> {
            month = month + 1;
            theEndDateEditText.setText(String.format("%04d-%02d-%02d",year,month,dayOfMonth));
        }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @OnClick(R.id.theNotAuditRadioButton)
    public void onTheNotAuditRadioButtonClicked() {
        // Each approval button sets the flag sent as "approveFalg" and restarts at page 1, so
        // results from different filters never mix in mBills.
        mApproveFlag = "0";
        mCurrentPageIndex = 1;
        query();
    }

    @OnClick(R.id.theAuditRadioButton)
    public void onTheAuditRadioButtonClicked() {
        mApproveFlag = "1";
        mCurrentPageIndex = 1;
        query();
    }

    @OnClick(R.id.theAllRadioButton)
    public void onTheAllRadioButtonClicked() {
        mApproveFlag = "";
        mCurrentPageIndex = 1;
        query();

    }

    @OnClick(R.id.theAddButton)
    public void onTheAddButtonClicked() {
        // Passes a null master and null details, unlike the row-click path, which passes records
        // fetched from the server.
        BasePriceAdjustmentDetailFragment fragment = BasePriceAdjustmentDetailFragment.newInstance(null,null);
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(fragment);
    }

    private void query(){
        String mBeginDate = theBeginDateEditText.getText().toString();
        String mEndDate = theEndDateEditText.getText().toString();
        // Compares the dates as strings, which works because zero-padded year-month-day text sorts
        // in date order. Equal dates pass, and an end date earlier than the begin date stops the
        // query before any request.
        if (mEndDate.compareToIgnoreCase(mBeginDate) < 0) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(),
                    SweetAlertDialog.NORMAL_TYPE);
            sweetAlertDialog.setTitleText("日期范围不合法");
            sweetAlertDialog.setContentText("请重新设置");
            sweetAlertDialog.setConfirmText("确定");
            sweetAlertDialog.show();
            return;
        }
        try {
            JSONObject jsRequest = new JSONObject();
            // Time-of-day bounds make both dates inclusive.
            jsRequest.put("begintime",mBeginDate + " 00:00:00");
            jsRequest.put("endtime",mEndDate + " 23:59:59");
            jsRequest.put("sheet_no",theBillNoEditText.getText().toString());
            jsRequest.put("branch_no", DbDao.getSysParms("PrintBranchNo"));
            jsRequest.put("approveFalg", mApproveFlag);
            jsRequest.put("Index", mCurrentPageIndex);
            jsRequest.put("trans_no", sTransNo);
            // Page size 20, the same number the load-more check in the callback tests against.
            jsRequest.put("Size", 20);
            SweetAlertDialog dialog = null;
            // Only a first-page load shows a progress dialog. Load-more leaves dialog null and
            // relies on the list's own indicator.
            if (mCurrentPageIndex == 1) {
                dialog = new SweetProgressDialog().show(getActivity(), "请稍后...");
            }
            String url = ApplicationContext.getLongWebApi("call/PxSheet/SelectPxSheet");
            // Effectively final copy so the lambda can capture it.
            SweetAlertDialog finalDialog = dialog;
            // new Handler() binds to the looper of the calling thread, which is where the callback
            // is delivered.
            URLSession.shareInstance().startPostTaskWithEncrypt(url, jsRequest, getActivity(), new Handler(), false, (responseCode, responseJsonObject, error) -> {
                if (finalDialog != null) {
                    finalDialog.dismiss();
                }
                // Both list indicators are stopped before the result is checked, so a failure
                // leaves neither one spinning.
                // The answer can arrive after the screen was closed and its views unbound.
                if (theBillListView == null) return;
                theBillListView.stopRefresh();
                theBillListView.stopLoadMore();

                if (responseCode != URLSessionResultCode.SUCCESS) {
                    // Undoes the increment from onLoadMore, so the next load-more asks for the
                    // same page again. Page 1 is never lowered below 1.
                    if (mCurrentPageIndex > 1) {
                        mCurrentPageIndex--;
                    }
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(),
                            SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("查询失败")
                            .setContentText(error)
                            .show();
                    return;
                }

                try {
                    JSONObject jsonDat = responseJsonObject.getJSONObject("Data");
                    JSONArray jsa = jsonDat.getJSONArray("master");
                    if (mCurrentPageIndex == 1) { //第一页需要清空原来的数据
                        mBills.clear();
                    }
                    for (int i=0;i<jsa.length();i++){
                        // Each array element is turned back into JSON text and parsed by Gson on
                        // its own.
                        PriceAdjustmentMasterModel priceAdjustmentMasterModel = new Gson().fromJson(jsa.getJSONObject(i).toString(),PriceAdjustmentMasterModel.class);
                        mBills.add(priceAdjustmentMasterModel);
                    }
                    // A full page of 20 may have more behind it, so load-more is enabled; a page
                    // of 13 disables it. If the last page holds exactly 20, one more request
                    // returns 0 rows and then disables it.
                    theBillListView.setPullLoadEnable(jsa.length()>=20);
                    mBasePriceAdjustmentMasterAdapter.notifyDataSetChanged();
                    // Posts PlayerEvent(true) to the default EventBus after every successful list
                    // load, first page or later.
                    EventBus.getDefault().post(new PlayerEvent(true));
                } catch (JSONException e) {
                    e.printStackTrace();
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(),
                            SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("程序异常")
                            .setContentText(e.getLocalizedMessage())
                            .show();
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(),
                    SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("程序异常")
                    .setContentText(e.getLocalizedMessage())
                    .show();
        }

    }

    @Override
    public void onRefresh() {
        mCurrentPageIndex = 1;
        query();
    }

    @Override
    public void onLoadMore() {
        mCurrentPageIndex++;
        query();
    }

    /**
     * Synchronized on the fragment instance. Taps on rows whose offset index falls outside mBills,
     * such as position 0, are ignored before any dialog or request.
     */
    @Override
    public synchronized void onItemClick(AdapterView<?> parent,
                                         View view,
                                         int position,
                                         long id) {
        // List positions are one ahead of mBills indices.
        int index = position - 1;
        if (index < 0 || index >= mBills.size()){
            return;
        }
        // This progress dialog is dismissed either in the callback or in the outer catch if
        // building the request fails.
        SweetAlertDialog dialog = new SweetProgressDialog().show(getActivity(), "请稍后...");
        try {
            PriceAdjustmentMasterModel model = mBills.get(index);
            String url = ApplicationContext.getLongWebApi("call/PxSheet/SelectPxSheetSingle");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("branch_no",DbDao.getSysParms("PrintBranchNo"));
            //允许选择门店时，带上单据所属门店
            if (ProductFunction.isPriceAdjustmentBillEnableSelectBranch()) {
                jsonObject.put("sheet_branch_no",model.branch_no);
            }
            jsonObject.put("sheet_no",model.sheet_no);
            URLSession.shareInstance().startPostTaskWithEncrypt(url, jsonObject, getActivity(),new Handler(), false, (responseCode, responseJSONObject, error) -> {
                        dialog.dismiss();
                        if (responseCode != URLSessionResultCode.SUCCESS) {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(),
                                    SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setTitleText("获取单据明细失败")
                                    .setContentText(error)
                                    .show();
                            return;
                        }

                        try {
                            JSONObject jsonDat = responseJSONObject.getJSONObject("Data");
                            JSONArray jsa = jsonDat.getJSONArray("detail");

                            ArrayList<PriceAdjustmentDetailModel> priceAdjustmentDetailModels = new ArrayList<>();
                            for (int i=0;i<jsa.length();i++) {
                                PriceAdjustmentDetailModel model1 = new Gson().fromJson(jsa.getJSONObject(i).toString(), PriceAdjustmentDetailModel.class);
                                priceAdjustmentDetailModels.add(model1);

                            }
                            // The bill's master is the first element of Data.master. An empty
                            // array throws JSONException, which the catch below reports.
                            JSONObject masterJsonObject = responseJSONObject.getJSONObject("Data").getJSONArray("master").getJSONObject(0);

                            PriceAdjustmentMasterModel priceAdjustmentMasterModel= new Gson().fromJson(masterJsonObject.toString(),PriceAdjustmentMasterModel.class);
                            // A missing chgtype, or one shorter than 16 characters, is replaced by
                            // 16 '0' characters. For example "0101" becomes "0000000000000000",
                            // while strings of 16 or more characters are kept.
                            if (priceAdjustmentMasterModel.chgtype == null || priceAdjustmentMasterModel.chgtype.length() < 16) {
                                priceAdjustmentMasterModel.chgtype = "0000000000000000";
                            }
                            BasePriceAdjustmentDetailFragment fragment = BasePriceAdjustmentDetailFragment.newInstance(priceAdjustmentMasterModel,priceAdjustmentDetailModels);
                            fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                            mBaseFragmentListener.add(fragment);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SweetAlertDialog dialog1 = new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE);
                            dialog1.setTitleText("程序异常");
                            dialog1.setContentText(e.getLocalizedMessage());
                            dialog1.show();
                        }
                    });
            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
                SweetAlertDialog dialog2 = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                dialog2.setTitleText("程序异常");
                dialog2.setContentText(e.getLocalizedMessage());
                dialog2.show();
            }
    }

    @Override
    public void scannerResult(String result) {
        // Both checks are needed: the scanner can deliver null, and the edit text is null once the
        // view is unbound.
        if (result != null && theBillNoEditText != null){
            theBillNoEditText.setText(result);
            mCurrentPageIndex = 1;
            query();
        }
    }
}
