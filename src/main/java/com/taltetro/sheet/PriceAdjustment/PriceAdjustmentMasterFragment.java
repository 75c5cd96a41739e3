/*
 * Shows a paged, filterable list of price-adjustment bills fetched from the web API, and opens a
 * bill's detail screen on tap or a detail screen with no rows from the add button. The query
 * button, the three radio filters, pull-to-refresh, scanner input and the fragment becoming
 * visible again all go through onRefresh, and pull-to-load goes through onLoadMore. Both set
 * mCurrentPageIndex and then call query, which posts the date range, bill number and mApproveFlag
 * with a page size of 20. A successful page 1 replaces mBills, and later pages append to it.
 * onItemClick fetches one bill's master and detail rows and hands them to
 * PriceAdjustmentDetailFragment through mBaseFragmentListener.
 */
package com.taltetro.sheet.PriceAdjustment;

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
 * 变价单单据列表
 */
public class PriceAdjustmentMasterFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {


    /**
     * Built in onCreateView over mBills; query calls notifyDataSetChanged on it after changing
     * that list.
     */
    private PriceAdjustmentMasterAdapter mPriceAdjustmentMasterAdapter;

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and set back to null by
     * unbind in onDestroyView, so they are null outside that span.
     */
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
     * Handle returned by ButterKnife.bind; it must be unbound exactly once, because a second
     * unbind throws IllegalStateException.
     */
    Unbinder unbinder;
    //是否审核(0)
    private String mApproveFlag = "0";
    /**
     * One-based page number sent as Index; page 1 is the only page that shows a progress dialog
     * and clears mBills.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Bills shown in the list, accumulated across pages; only a successful page-1 answer clears
     * it, so a failed refresh keeps the old rows.
     */
    private ArrayList<PriceAdjustmentMasterModel> mBills = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_price_adjustment, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Both dates start at today, so the default range covers one whole day.
        theBeginDateEditText.setText(DateUtils.stringFromDate(new Date(), "yyyy-MM-dd"));
        theEndDateEditText.setText(DateUtils.stringFromDate(new Date(), "yyyy-MM-dd"));

        theBillListView.setXListViewListener(this);
        // Pull-to-load stays off until a page of at least 20 rows arrives.
        theBillListView.setPullLoadEnable(false);
        mPriceAdjustmentMasterAdapter = new PriceAdjustmentMasterAdapter(getActivity(), mBills);
        theBillListView.setAdapter(mPriceAdjustmentMasterAdapter);
        theBillListView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which is why the query callback checks theBillListView
        // before touching the list.
        unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, page 1 is reloaded through the query
        // button's click handler.
        if (!hidden)
            theQueryButton.performClick();
    }

    @OnClick(R.id.theBackImageButton)
    public void onTheBackImageButtonClicked() {
        mBaseFragmentListener.remove(this);
    }

    @OnClick(R.id.theQueryButton)
    public void onTheQueryButtonClicked() {
        onRefresh();
    }

    @OnClick(R.id.theBeginDateEditText)
    public void onTheBeginDateEditTextClicked() {
        // The picker opens on today rather than on the date already in the field; picking a date
        // does not run a query by itself.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.CustomDialogTheme, (view, year, monthOfYear, dayOfMonth) -> {
            // The zero-based month is shifted up by one and every part is zero-padded, e.g.
            // monthOfYear 0 and day 5 give "-01-05", matching the yyyy-MM-dd text query compares.
            theBeginDateEditText.setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickerDialog.show();
    }

    @OnClick(R.id.theEndDateEditText)
    public void onTheEndDateEditTextClicked() {
        // Same as the begin-date picker, for the end of the range.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.CustomDialogTheme, (view, year, monthOfYear, dayOfMonth) -> {
            theEndDateEditText.setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickerDialog.show();
    }

    @OnClick(R.id.theNotAuditRadioButton)
    public void onTheNotAuditRadioButtonClicked() {
        // The not-audited radio sends "0", the audited one "1" and the all radio an empty string
        // as approveFalg; each change restarts at page 1.
        mApproveFlag = "0";
        onRefresh();
    }

    @OnClick(R.id.theAuditRadioButton)
    public void onTheAuditRadioButtonClicked() {
        mApproveFlag = "1";
        onRefresh();
    }

    @OnClick(R.id.theAllRadioButton)
    public void onTheAllRadioButtonClicked() {
        mApproveFlag = "";
        onRefresh();
    }

    @OnClick(R.id.theAddButton)
    public void onTheAddButtonClicked() {
        // Passes no master and no detail rows; the child gets the host activity as its listener
        // before it is added.
        PriceAdjustmentDetailFragment fragment = PriceAdjustmentDetailFragment.newInstance(null, null);
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(fragment);
    }


    /**
     * 查询
     */
    private void query() {
        // Dates compare as text; because both are zero-padded yyyy-MM-dd, text order equals date
        // order, and an end before the begin shows an alert and sends nothing.
        String beginDate = theBeginDateEditText.getText().toString();
        String endDate = theEndDateEditText.getText().toString();
        SweetAlertDialog dialog = null;
        if (endDate.compareToIgnoreCase(beginDate) < 0) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("日期范围不合法")
                    .setContentText("请重新设置")
                    .setConfirmText("确定")
                    .show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // The range is widened to whole days, so equal begin and end dates select that full
            // day from 00:00:00 to 23:59:59.
            jsonObject.put("begintime", beginDate + " 00:00:00");
            jsonObject.put("endtime", endDate + " 23:59:59");
            jsonObject.put("sheet_no", theBillNoEditText.getText().toString());
            jsonObject.put("branch_no", DbDao.getSysParms("PrintBranchNo"));
            jsonObject.put("approveFalg", mApproveFlag);
            jsonObject.put("Index", mCurrentPageIndex);
            jsonObject.put("Size", 20);
            // Only page 1 shows a progress dialog; later pages rely on the list's own loading
            // indicator.
            if (mCurrentPageIndex == 1) dialog = new SweetProgressDialog().show(getActivity(), "请稍后...");
            String url = ApplicationContext.getLongWebApi("call/PxSheet/SelectPxSheet");
            // Copied into an effectively final local so the lambda can capture it.
            SweetAlertDialog finalDialog = dialog;
            URLSession.shareInstance().startPostTaskWithEncrypt(url, jsonObject, getActivity(), new Handler(), false, (urlSessionResultCode, jsonObject1, resultMessage) -> {
                if (finalDialog != null)
                    finalDialog.dismiss();
                // Both indicators are stopped on every response, success or failure, whichever
                // gesture started the query.
                // The answer can arrive after the screen was closed and its views unbound.
                if (theBillListView == null) return;
                theBillListView.stopRefresh();
                theBillListView.stopLoadMore();
                if (urlSessionResultCode != URLSessionResultCode.SUCCESS) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("查询失败")
                            .setContentText(resultMessage)
                            .show();
                } else {
                    try {
                        // Bills arrive under Data.master; a missing key throws JSONException and
                        // shows the error dialog.
                        JSONArray jsonArray = jsonObject1.getJSONObject("Data").getJSONArray("master");
                        // Clearing waits for a successful page-1 answer, so later pages append to
                        // the rows already shown.
                        if (mCurrentPageIndex == 1) mBills.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PriceAdjustmentMasterModel priceAdjustmentMasterModel = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), PriceAdjustmentMasterModel.class);
                            mBills.add(priceAdjustmentMasterModel);
                        }
                        // A page of 20 or more rows enables loading the next page, e.g. 20 rows
                        // enable it and 7 disable it, so a last page of exactly 20 allows one more
                        // request that may return nothing.
                        theBillListView.setPullLoadEnable(jsonArray.length() >= 20);
                        mPriceAdjustmentMasterAdapter.notifyDataSetChanged();
                        // Posts PlayerEvent(true) on the default EventBus after each successful
                        // page.
                        EventBus.getDefault().post(new PlayerEvent(true));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("程序异常")
                                .setContentText(e.getLocalizedMessage())
                                .show();
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building or sending the request end here and show their message in an
            // error dialog.
            e.printStackTrace();
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("程序异常")
                    .setContentText(e.getLocalizedMessage())
                    .show();
        }
    }

    @Override
    public void onRefresh() {
        // Restarts from the first page; query clears mBills only when the answer succeeds.
        mCurrentPageIndex = 1;
        query();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page, whose rows query appends to mBills.
        mCurrentPageIndex++;
        query();
    }

    /**
     * 列表中的项被点击，显示单据明细
     */
    @Override
    public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is shifted down by one before indexing mBills, e.g. position 1
        // reads mBills.get(0); position 0 and positions past the end are ignored.
        int index = position - 1;
        if (index < 0 || index >= mBills.size()) return;
        // This dialog stays up until the detail answer arrives or the request fails to start.
        SweetAlertDialog dialog = new SweetProgressDialog().show(getActivity(), "请稍后...");
        try {
            PriceAdjustmentMasterModel theClickedPriceAdjustmentMasterModel = mBills.get(index);
            String url = ApplicationContext.getLongWebApi("call/PxSheet/SelectPxSheetSingle");
            JSONObject paramObject = new JSONObject();
            paramObject.put("branch_no", DbDao.getSysParms("PrintBranchNo"));
            // The bill's own branch is sent as sheet_branch_no only when the product option allows
            // choosing a branch; otherwise only the PrintBranchNo parameter is sent as branch.
            if (ProductFunction.isPriceAdjustmentBillEnableSelectBranch())
                paramObject.put("sheet_branch_no", theClickedPriceAdjustmentMasterModel.branch_no);
            paramObject.put("sheet_no", theClickedPriceAdjustmentMasterModel.sheet_no);
            URLSession.shareInstance().startPostTaskWithEncrypt(url, paramObject, getActivity(), new Handler(), false, (urlSessionResultCode, jsonObject, resultMessage) -> {
                dialog.dismiss();
                if (urlSessionResultCode != URLSessionResultCode.SUCCESS) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("获取单据明细失败")
                            .setContentText(resultMessage)
                            .show();
                } else {
                    try {
                        // Detail rows come from Data.detail and the header from the first element
                        // of Data.master; a missing key or an empty master array throws
                        // JSONException and shows the error dialog.
                        JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("detail");
                        ArrayList<PriceAdjustmentDetailModel> mDetail = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PriceAdjustmentDetailModel pvideoDetail = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), PriceAdjustmentDetailModel.class);
                            mDetail.add(pvideoDetail);
                        }
                        JSONObject jsonObject1 = jsonObject.getJSONObject("Data").getJSONArray("master").getJSONObject(0);
                        PriceAdjustmentMasterModel mMaster = new Gson().fromJson(jsonObject1.toString(), PriceAdjustmentMasterModel.class);
                        // chgtype is replaced with six zeros when it is null or shorter than six
                        // characters, e.g. "01" becomes "000000" while "1100101" is kept, so the
                        // detail screen always gets at least six characters.
                        if (mMaster.chgtype == null || mMaster.chgtype.length() < 6)
                            mMaster.chgtype = "000000";
                        PriceAdjustmentDetailFragment priceAdjustmentDetailFragment = PriceAdjustmentDetailFragment.newInstance(mMaster, mDetail);
                        priceAdjustmentDetailFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                        mBaseFragmentListener.add(priceAdjustmentDetailFragment);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("程序异常")
                                .setContentText(e.getLocalizedMessage())
                                .show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The progress dialog was already shown, so it is dismissed here before the error
            // appears.
            dialog.dismiss();
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("程序异常")
                    .setContentText(e.getLocalizedMessage())
                    .show();
        }
    }


    @Override
    public void scannerResult(String result) {
        // Scanned text replaces the bill-number filter and reloads page 1; it is ignored when null
        // or while the views are unbound.
        if (result != null && theBillNoEditText != null) {
            theBillNoEditText.setText(result);
            onRefresh();
        }
    }
}
