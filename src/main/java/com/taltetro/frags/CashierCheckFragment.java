/*
 * Runs a cashier reconciliation screen: the user picks a begin and end time, fetches summary lines
 * from the server into a list, can print them and, when ProductFunction.isShowCheck() is true,
 * submits the reconciliation. Fragment arguments select item, item-category or cashier mode, which
 * picks both the query method name and the submitted check_type. In check mode the server's start
 * date fills the time fields, theCheckButton1 queries and theCheckButton submits; otherwise
 * theCheckButton queries and theCheckButton1 resets both fields to today and clicks it. mItems is
 * shared by the query, the list adapter, printing and the submit guard, so a query must fill it
 * before printing or submitting is allowed.
 */
package com.taltetro.frags;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.taltetro.adapter.TextLabelListViewAdapter;
import com.taltetro.commom.AsyncCompleteBlock;
import com.taltetro.commom.Log;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.WebApi;
import com.taltetro.dao.DbDao;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.DateTimePickerFragment;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Navigation goes through the inherited mBaseFragmentListener: the back button removes this
 * fragment and the time fields push DateTimePickerFragment instances onto it.
 */
public class CashierCheckFragment extends BaseFragment {

    private Activity mActivity;
    /**
     * The adapter is built on this same list object, so the query clears and refills it in place
     * and then calls notifyDataSetChanged; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private ArrayList<String> mItems = new ArrayList<>();
    private ListView theDetailListView;
    private ImageButton theBackImageButton;
    private EditText theBeginTimeEditText;
    private EditText theEndTimeEditText;
    private Button theCheckButton;
    private TextView theCheckButton1;
    private Button thePrintButton;
    private TextView theTitleTextView;
    private TextLabelListViewAdapter mAdapter;
    /**
     * If both flags arrive true, every mode branch picks item mode because isShopSaleSheet is
     * tested first, while the title ends up as the category title because initData sets it second.
     */
    private Boolean isShopSaleSheet = false;
    private Boolean isShopSaleClsSheet = false;
    //类别：0：商品 ；1：商品类别；2：收银
    private int type=0;
    /**
     * These hold the server's start and end times cut to 16 characters. startDate stays empty
     * until that response arrives, so an early submit compares the begin field against "" and is
     * refused unless pos_norec_acctime is 1.
     */
    private String startDate="";
    private String endDate="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cashier_check, container, false);

        theBackImageButton = (ImageButton) root.findViewById(R.id.theBackImageButton);
        theDetailListView = (ListView) root.findViewById(R.id.theDetailListView);
        theBeginTimeEditText = (EditText) root.findViewById(R.id.theBeginTimeEditText);
        theEndTimeEditText = (EditText) root.findViewById(R.id.theEndTimeEditText);

        thePrintButton = (Button) root.findViewById(R.id.thePrintButton);
        theCheckButton = (Button) root.findViewById(R.id.theCheckButton);
        theCheckButton1 = (TextView) root.findViewById(R.id.theCheckButton1);
        theTitleTextView = (TextView) root.findViewById(R.id.theTitleTextView);

        mActivity = getActivity();
        // The order matters: the views must be found before initData sets the title, and
        // setupControl must write the default times before initCheckFuntion starts the server
        // request whose response overwrites them.
        initData();
        setupControl();
        initCheckFuntion();
        return root;
    }
    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("IS_SHOP_SALE_SHEET")) {
                isShopSaleSheet = arguments.getBoolean("IS_SHOP_SALE_SHEET");
                if (isShopSaleSheet)
                    theTitleTextView.setText("商品对账");
            }
            if (arguments.containsKey("IS_SHOP_SALE_CLS_SHEET")) {
                isShopSaleClsSheet = arguments.getBoolean("IS_SHOP_SALE_CLS_SHEET");
                if (isShopSaleClsSheet)
                    theTitleTextView.setText("商品类别对账");
            }
        }
    }
    /**
     * Reads system parameter pos_norec_acctime with default "0" and returns true only when it
     * parses to 1. In check mode a true result lets the user edit the begin time and still submit.
     */
    public boolean isNorecAcctime() {
        boolean isBillType = false;
        String pos_norec_acctime = DbDao.getSysParms("pos_norec_acctime", "0");
        if (ExtFunc.parseInt(pos_norec_acctime) == 1) {
            isBillType = true;
        }
        return isBillType;
    }
    private void initCheckFuntion() {
        // In check mode theCheckButton keeps its layout label and acts as the submit button, while
        // theCheckButton1 becomes the query button.
        if (ProductFunction.isShowCheck()) {
            theCheckButton1.setText("查询");
            isNorecAcctime();
            getAccountCheckInitDate();
        } else {
            theCheckButton.setText("查询");
        }

    }

    /**
     * Posts cashier, POS and branch ids and, on success, copies the returned start and end times
     * into the fields and into startDate and endDate. On failure it only logs, so the fields keep
     * today's default times and startDate stays empty.
     */
    private void getAccountCheckInitDate() {
        JSONObject request = new JSONObject();
        try {
            request.put("cashier_id", ApplicationContext.getApplicationContext(mActivity).getLoginOperId());
            request.put("pos_id", DbDao.getSysParms("PosId"));
            request.put("branch_no", DbDao.getSysParms("BranchNo"));
        } catch (JSONException e) {
            Log.database(e.getMessage());
        }
        String url = ApplicationContext.getServerURL() + "call/Acount/GetAccountCheckInitDate";
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request, getActivity(), new Handler(), (resultCode, jsonResponse, errorMessage) -> {
            if (resultCode != URLSessionResultCode.SUCCESS) {
                Log.debug("获取对账的起始时间失败:" + errorMessage);
            } else {
                try {
                    JSONObject data = jsonResponse.getJSONObject("Data");
                    String begin = data.getString("start_date");
                    String end = data.getString("end_date");
                    // Keeping 16 characters matches the "yyyy-MM-dd HH:mm" form the pickers write.
                    // For example, a 19-character "yyyy-MM-dd HH:mm:ss" value loses ":ss", and
                    // shorter or empty values are kept unchanged.
                    if (!TextUtils.isEmpty(begin) && begin.length() > 16) {
                        startDate = begin.substring(0, 16);
                    }else {
                        startDate = begin;
                    }
                    if (!TextUtils.isEmpty(end) && end.length() > 16) {
                        endDate = end.substring(0, 16);
                    }else {
                        endDate = end;
                    }
                    theBeginTimeEditText.setText(startDate);
                    theEndTimeEditText.setText(endDate);
                } catch (JSONException e) {
                    Log.database(e.getMessage());
                }
            }
        });
    }

    private void setupControl() {
        theBackImageButton.setOnClickListener(v -> {
            mBaseFragmentListener.remove(CashierCheckFragment.this);
        });
        // Both fields default to the whole of today, 00:00 to 23:59, in the same 16-character form
        // that the validation compares as text.
        theBeginTimeEditText.setText(ExtFunc.getFormatDateString("yyyy-MM-dd ") + "00:00");
        theBeginTimeEditText.setOnClickListener(v -> {
            String data = theBeginTimeEditText.getText().toString();
            DateTimePickerFragment fragment = new DateTimePickerFragment();
            fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            // The current field text seeds the picker's hour and minute. If it cannot be parsed
            // the picker starts at 08:00; if the field is empty no starting time is set.
            if (!TextUtils.isEmpty(data)) {
                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data);
                } catch (ParseException e) {
                    Log.database(e.getMessage());
                }
                if (date != null) {
                    fragment.setCurrentHour(date.getHours());
                    fragment.setCurrentMinute(date.getMinutes());
                } else {
                    fragment.setCurrentHour(8);
                    fragment.setCurrentMinute(0);
                }
            }
            fragment.setCompleteBlock((date) -> {
                theBeginTimeEditText.setText(ExtFunc.formatDateTimeNoSec(date));
                // In check mode, choosing a begin time that differs from the server start disables
                // the submit button unless pos_norec_acctime is 1. Nothing in this fragment
                // enables the button again.
                if (!TextUtils.equals(startDate, theBeginTimeEditText.getText().toString())) {
                    if (ProductFunction.isShowCheck()) {
                        if (!isNorecAcctime()) {
                            theCheckButton.setEnabled(false);
                        }
                    }
                }
            });
            mBaseFragmentListener.add(fragment);
        });

        theEndTimeEditText.setText(ExtFunc.getFormatDateString("yyyy-MM-dd ") + "23:59");
        theEndTimeEditText.setOnClickListener(v -> {
            String data = theEndTimeEditText.getText().toString();
            DateTimePickerFragment fragment = new DateTimePickerFragment();
            fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            if (!TextUtils.isEmpty(data)) {
                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data);
                } catch (ParseException e) {
                    Log.database(e.getMessage());
                }
                if (date != null) {
                    fragment.setCurrentHour(date.getHours());
                    fragment.setCurrentMinute(date.getMinutes());
                } else {
                    // An end time that cannot be parsed starts the picker at 23:59, matching the
                    // field's default end of day.
                    fragment.setCurrentHour(23);
                    fragment.setCurrentMinute(59);
                }
            }
            fragment.setCompleteBlock((date) -> {
                theEndTimeEditText.setText(ExtFunc.formatDateTimeNoSec(date));
            });
            mBaseFragmentListener.add(fragment);
        });
        // The time checks compare strings. This orders correctly for equal-length "yyyy-MM-dd
        // HH:mm" values, e.g. "yyyy-MM-dd 18:00" sorts after "yyyy-MM-dd 09:30", so a begin of
        // 18:00 with an end of 09:30 on the same day is rejected.
        theCheckButton.setOnClickListener(v -> {
            String timeNow = ExtFunc.getSimpleDateTime();
            String beginTime = theBeginTimeEditText.getText().toString();
            String endTime = theEndTimeEditText.getText().toString();
            if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
                if (beginTime.compareTo(timeNow) > 0) {
                    alertShow("开始时间不能晚于当前时间，请重新设置");
                    return;
                }
                if (beginTime.compareTo(endTime) > 0) {
                    alertShow("开始时间不能晚于结束时间，请重新设置");
                    return;
                }
                if (ProductFunction.isShowCheck()) {
                    // Unless pos_norec_acctime is 1, the begin time must match the server start
                    // date as text, ignoring case. Any edit to the begin field then blocks
                    // submission, even if it is changed back to a different format of the same time.
                    if (!isNorecAcctime() && !beginTime.equalsIgnoreCase(startDate)) {
                        alertShow("修改了对账时间，不允许对账");
                        return;
                    }
                    // Submitting requires a query to have filled mItems first, because the printed
                    // record after a successful submit is the current list.
                    if (mItems.size() == 0) {
                        alertShow("请查询数据后再对账");
                        return;
                    }
                    // check_type is 0 for the item sheet, 1 for the item-category sheet and 2 for
                    // the cashier sheet.
                    if (isShopSaleSheet) {
                        type = 0;
                    } else if (isShopSaleClsSheet) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                    ProgressFragmentUtils.show(mActivity, "请稍后...");
                    // On success the current list is printed, and the dialog's OK button fetches a
                    // fresh start date. The button is then disabled so the same period cannot be
                    // submitted twice from this screen.
                    geAccountCheckData(getActivity(), beginTime, endTime, type, (success, result, error) -> {
                        ProgressFragmentUtils.dismiss();
                        if (!success) {
                            alertShow(error);
                        } else {
                            onPrint();
                            AlertDialogUtils.show(getActivity(), "对账成功!", "", "确定", (dialog, which) -> {
                                //重新获取对账开始时间
                                getAccountCheckInitDate();
                            });
                            theCheckButton.setEnabled(false);
                        }
                    });
                } else {
                    // Without the check feature this button only queries. The method name sent to
                    // the general query endpoint depends on the mode.
                    if (isShopSaleSheet) {
                        onItemClsQuery("CashierCheckItemQuery", "查询销售商品对帐数据失败\n");
                    } else if (isShopSaleClsSheet) {
                        onItemClsQuery("CashierCheckItemClsQuery", "查询销售商品类别对帐数据失败\n");
                    } else {
                        onItemClsQuery("CashierCheckQuery", "查询收银对账数据失败\n");
                    }
                }

            } else {
                alertShow("请正确输入查询时间");
            }
        });
        // Without the check feature, this button resets the range to today and then reuses
        // theCheckButton's query path through performClick.
        theCheckButton1.setOnClickListener(v -> {
            if (ProductFunction.isShowCheck()) {
                onTheCheckButtonClicked();
            } else {
                theBeginTimeEditText.setText(ExtFunc.getFormatDateString("yyyy-MM-dd ") + "00:00");
                theEndTimeEditText.setText(ExtFunc.getFormatDateString("yyyy-MM-dd ") + "23:59");
                theCheckButton.performClick();
            }

        });
        // Printing needs queried data, and taps less than 500 ms apart are dropped so a double tap
        // does not start two print jobs.
        thePrintButton.setOnClickListener(v -> {
            if (mItems.size() == 0) {
                alertShow("请查询数据后再打印");
                return;
            }
            if (LimitClickUtils.isFastClick(500)) {
                return;
            }
            onPrint();
        });
        mAdapter = new TextLabelListViewAdapter(mActivity, mItems);
        theDetailListView.setAdapter(mAdapter);
    }

    //总查询
    private void onItemClsQuery(String methodName, String message) {
        // Builds a general query named by methodName, with branch, operator, POS, begin and end
        // parameters taken from the current field text.
        String webApi = "call/GeneralQuery/Request";
        String url = ApplicationContext.getLongWebApi(webApi);
        GeneralQueryRequest request = new GeneralQueryRequest(methodName);
        request.addParam(new GeneralQueryParam("as_branchNo", DbDao.getSysParms("BranchNo")));
        request.addParam(new GeneralQueryParam("oper_id", ApplicationContext.getApplicationContext(mActivity).getLoginOperId()));
        request.addParam(new GeneralQueryParam("as_posId", DbDao.getSysParms("PosId")));
        request.addParam(new GeneralQueryParam("start_date", theBeginTimeEditText.getText().toString()));
        request.addParam(new GeneralQueryParam("end_date", theEndTimeEditText.getText().toString()));
        ProgressFragmentUtils.show(mActivity, "请稍后...");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mActivity, new Handler(), false, (resultCode, jsonResponse, errorMessage) -> {
            ProgressFragmentUtils.dismiss();
            // On failure mItems is left unchanged and the alert shows the mode-specific message
            // followed by the server error.
            if (resultCode != URLSessionResultCode.SUCCESS) {
                alertShow(message + errorMessage);
            } else {
                // Elements whose string form is "null" are skipped. A line longer than 32 UTF-8
                // bytes is cut to at most 32 characters. A line of 20 Chinese characters is 60
                // bytes but only 20 characters long, so it is kept whole. If the array cannot be
                // read after clear(), the list stays empty or partly filled and is still redrawn.
                mItems.clear();
                try {
                    JSONArray jsonArray = jsonResponse.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String lineData = jsonArray.get(i).toString();
                        if (!lineData.equalsIgnoreCase("null")) {
                            try {
                                int lineDataByte = lineData.getBytes("utf-8").length;
                                if (lineDataByte > 32) {
                                    int number = lineData.length() > 32 ? 32 : lineData.length();
                                    lineData = lineData.substring(0, number);
                                }
                            } catch (UnsupportedEncodingException e) {
                                Log.database(e.getMessage());
                            }
                            mItems.add(lineData);
                        }
                    }
                } catch (JSONException e) {
                    Log.database(e.getMessage());
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Gets a print function from PrinterUtils using the base activity's device service, then
     * prints the title text and mItems. A null print function with success means no usable
     * printer, which is reported separately from an initialisation failure.
     */
    private void onPrint() {
        ProgressFragmentUtils.show(mActivity, "正在打印...");
        PrinterUtils.initPrinter(mActivity, new Handler(), mBaseFragmentListener.getBaseActivity().getAidlDeviceService(),
                false, (success, printFun, error) -> {
                    ProgressFragmentUtils.dismiss();
                    if (!success) {
                        alertShow("打印失败\n" + error);
                        return;
                    }
                    if (printFun != null) {
                        printFun.printCashierCheck(theTitleTextView.getText().toString(), mItems);
                    } else {
                        alertShow("设备不支持打印功能或未设置打印机");
                    }
                });
    }

    /**
     * Posts the reconciliation for the given range and check type with an empty shift_no. The
     * callback carries only success or the error message; its result argument is always null.
     */
    public void geAccountCheckData(Context context, String start, String end, int checkType, AsyncCompleteBlock<ArrayList<String>> completeBlock) {
        JSONObject request = new JSONObject();
        try {
            request.put("cashier_id", ApplicationContext.getApplicationContext(context).getLoginOperId());
            request.put("pos_id", DbDao.getSysParms("PosId"));
            request.put("branch_no", DbDao.getSysParms("BranchNo"));
            request.put("start_date", start);
            request.put("end_date", end);
            request.put("check_type", checkType);
            request.put("shift_no", "");
        } catch (JSONException e) {
            Log.database(e.getMessage());
        }
        String url = ApplicationContext.getServerURL() + WebApi.CashierAccountCheck;
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request, context, new Handler(), (resultCode, jsonResponse, errorMessage) -> {
            if (resultCode != URLSessionResultCode.SUCCESS) {
                completeBlock.onComplete(false, null, errorMessage);
            } else {
                completeBlock.onComplete(true, null, "");
            }
        });
    }

    /**
     * Applies the same empty-field and ordering checks as the submit path but only runs the mode's
     * query. It does not compare the begin time with startDate, so any range can be browsed.
     */
    public void onTheCheckButtonClicked() {
        String timeNow = ExtFunc.getSimpleDateTime();
        String beginTime = theBeginTimeEditText.getText().toString();
        String endTime = theEndTimeEditText.getText().toString();
        if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
            if (beginTime.compareTo(timeNow) > 0) {
                alertShow("开始时间不能晚于当前时间，请重新设置");
                return;
            }
            if (beginTime.compareTo(endTime) > 0) {
                alertShow("开始时间不能晚于结束时间，请重新设置");
                return;
            }
            if (isShopSaleSheet) {
                onItemClsQuery("CashierCheckItemQuery", "查询销售商品对帐数据失败\n");
            } else if (isShopSaleClsSheet) {
                onItemClsQuery("CashierCheckItemClsQuery", "查询销售商品类别对帐数据失败\n");
            } else {
                onItemClsQuery("CashierCheckQuery", "查询收银对账数据失败\n");
            }
        } else {
            alertShow("请正确输入查询时间");
        }
    }
}
