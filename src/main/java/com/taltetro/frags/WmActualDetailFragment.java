/*
 * Queries the server's "ActualDetailPaymentQuery" general query for a date range and an optional
 * customer, and lists one row per returned record. Date pickers fill the begin and end fields, and
 * a customer picker fragment pushed through mBaseFragmentListener sets mCategoryNo. The query
 * button posts an encrypted request to the server URL; the callback parses the "Data" array into
 * Item objects, which the inner Adapter renders. onRefresh() and onLoadMore() both change
 * mCurrentItemPageIndex and then click the query button, and on a failed page load the index steps
 * back by one.
 */
package com.taltetro.frags;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.commom.DateUtils;
import com.taltetro.commom.Log;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.GoodClsInfo;
import com.taltetro.data.SupcustInfo;
import com.taltetro.frags.query.QuerySupcustClientFrag;
import com.taltetro.interfaces.OnSupcustSelectListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements the XListView listener so the list's pull gestures call onRefresh() and onLoadMore()
 * below.
 */
public class WmActualDetailFragment extends BaseFragment implements XListView.IXListViewListener {
    private Adapter adapter;
    private Activity activity;
    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.theQueryButton)
    Button theQueryButton;
    @BindView(R.id.theDetailListView)
    XListView theDetailListView;
    @BindView(R.id.theTitleTextView)
    TextView theTitleTextView;
    @BindView(R.id.theClsNoEditText)
    EditText theClsNoEditText;
    @BindView(R.id.theBeginTimeEditText)
    EditText theBeginTimeEditText;
    @BindView(R.id.theEndTimeEditText)
    EditText theEndTimeEditText;
    Unbinder unbinder;
    private ArrayList<Item> items = new ArrayList<>();
    /**
     * One-based page number sent as PageIndex; every query reads it, onRefresh() resets it to 1
     * and onLoadMore() advances it.
     */
    private int mCurrentItemPageIndex = 1;
    private ArrayList<GoodClsInfo> mCategories = new ArrayList<>();
    /**
     * Holds the chosen customer's supcust_no; an empty string sends an empty custno, meaning no
     * customer was chosen.
     */
    private String mCategoryNo = "";

    public static WmActualDetailFragment newInstance() {
        Bundle args = new Bundle();
        WmActualDetailFragment fragment = new WmActualDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wm_actual_detail, container, false);
        // The returned Unbinder is kept so onDestroyView() can clear the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        activity = getActivity();
        // Both fields start with the same value, so a query run straight away passes the
        // begin-not-after-end check.
        theBeginTimeEditText.setText(ExtFunc.getFormatDateString("yyyy-MM-dd"));
        theEndTimeEditText.setText(ExtFunc.getFormatDateString("yyyy-MM-dd"));
        adapter = new Adapter();
        theDetailListView.setAdapter(adapter);
        theDetailListView.setXListViewListener(this);
        // Pull-to-load-more is switched off, so from the list only pull-to-refresh starts a
        // request.
        theDetailListView.setPullLoadEnable(false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound views are null; the query callback checks theDetailListView for
        // null so a reply arriving after the view is gone does nothing.
        unbinder.unbind();
    }

    @OnClick(R.id.theBackImageButton)
    public void onTheBackImageButtonClicked() {
        mBaseFragmentListener.remove(this);
    }

    @OnClick(R.id.theBeginTimeEditText)
    public void onTheBeginTimeEditTextClicked() {
        final Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date, not on the field's current value; month is zero-based,
        // hence month + 1, and %02d padding keeps "yyyy-MM-dd" so month 3, day 5 becomes "-03-05".
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, R.style.CustomDialogTheme, (view, year, month, dayOfMonth) -> {
            theBeginTimeEditText.setText(String.format("%04d-%02d-%02d", year, (month + 1), dayOfMonth));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickerDialog.show();
    }

    @OnClick(R.id.theEndTimeEditText)
    public void onTheEndTimeEditTextClicked() {
        final Calendar calendar = Calendar.getInstance();
        // Same picker as the begin date, writing the padded date into the end field.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, R.style.CustomDialogTheme, (view, year, month, dayOfMonth) -> {
            theEndTimeEditText.setText(String.format("%04d-%02d-%02d", year, (month + 1), dayOfMonth));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickerDialog.show();
    }

    @OnClick(R.id.theClsNoEditText)
    public void onTheClsNoEditTextClicked() {
        QuerySupcustClientFrag customer = new QuerySupcustClientFrag();
        final Bundle params = new Bundle();
        // The picker fragment receives -1 under "INTENT_DATA_KEY" in its arguments.
        params.putInt("INTENT_DATA_KEY", -1);
        customer.setArguments(params);
        customer.setOnSupcustSelectListener(new OnSupcustSelectListener() {
            @Override
            public void OnSupcustSelect(SupcustInfo supcustInfo) {
                try {
                    // A customer number of "-" clears the filter and the field; otherwise both
                    // parts are trimmed, so " 001 " with name "Shop " shows "[001]Shop". Any
                    // exception here, such as trim() on a null field, is only logged.
                    if (supcustInfo.supcust_no.equalsIgnoreCase("-")) {
                        mCategoryNo = "";
                        theClsNoEditText.setText("");
                    } else {
                        mCategoryNo = supcustInfo.supcust_no;
                        theClsNoEditText.setText(String.format("[%s]%s", supcustInfo.supcust_no.trim(), supcustInfo.sup_name.trim()));
                    }
                } catch (Exception error) {
                    Log.database(error.getMessage());
                }
            }
        });
        // The picker gets the base activity as its listener, not this fragment's listener.
        customer.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(customer);
    }

    @OnClick(R.id.theQueryButton)
    public void onTheQueryButtonClicked() {
        // Plain string comparison works as a date comparison because both fields are zero-padded
        // "yyyy-MM-dd"; equal dates are allowed, and a begin date later than the end date shows an
        // alert and sends nothing.
        if (theBeginTimeEditText.getText().toString().compareTo(theEndTimeEditText.getText().toString()) > 0) {
            alertShow("开始时间不能晚于结束时间，请重新设置");
            return;
        }
        SweetAlertDialog loading = null;
        // The progress dialog appears only for page 1, which covers the first query and every
        // refresh but not load-more pages.
        if (mCurrentItemPageIndex == 1) {
            loading = new SweetProgressDialog().show(activity, "请稍后...");
        }
        GeneralQueryRequest generalQueryRequest = new GeneralQueryRequest("ActualDetailPaymentQuery");
        generalQueryRequest.addParam(new GeneralQueryParam("login_operid", ApplicationContext.getApplicationContext(activity).getLoginOperId()));
        generalQueryRequest.addParam(new GeneralQueryParam("querytype", "1"));    //查询类型
        generalQueryRequest.addParam(new GeneralQueryParam("start_date", theBeginTimeEditText.getText().toString()));  //开始日期
        generalQueryRequest.addParam(new GeneralQueryParam("end_date", theEndTimeEditText.getText().toString()));  //结束日期
        generalQueryRequest.addParam(new GeneralQueryParam("custno", mCategoryNo.trim()));  //客户
        generalQueryRequest.addParam(new GeneralQueryParam("regionno", ""));   //区域
        generalQueryRequest.addParam(new GeneralQueryParam("operid", ""));  //业务员
        generalQueryRequest.PageIndex = mCurrentItemPageIndex;
        // Each request asks for 20 rows of page mCurrentItemPageIndex.
        generalQueryRequest.PageSize = 20;
        String url = ApplicationContext.getServerURL() + "call/GeneralQuery/Request";
        // The lambda needs an effectively final copy of the dialog reference, which stays null
        // when no dialog was shown.
        SweetAlertDialog finalLoading = loading;
        URLSession.shareInstance().startPostTaskWithEncrypt(url, generalQueryRequest.toJson(), activity, new Handler(), (error, jsonObject, result) -> {
            if (finalLoading != null) {
                finalLoading.dismiss();
            }
            if (theDetailListView == null) {
                return;
            }
            // Both list indicators are stopped and the refresh time is stamped whatever the
            // result, so a failed request does not leave a spinner running.
            theDetailListView.stopRefresh();
            theDetailListView.stopLoadMore();
            theDetailListView.setRefreshTime(DateUtils.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            if (error == URLSessionResultCode.SUCCESS) {
                try {
                    List<Item> last = new GsonBuilder()
                            .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>())
                            .create()
                            .fromJson(jsonObject.getJSONArray("Data").toString(), new TypeToken<List<Item>>() {
                            }.getType());
                    // The list is replaced with the rows of this reply, not appended to.
                    items.clear();
                    items.addAll(last);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.database(e.getMessage());
                    // A parse failure undoes the load-more step so the next attempt asks for the
                    // same page; page 1 is never taken below 1.
                    if (mCurrentItemPageIndex > 1) {
                        mCurrentItemPageIndex -= 1;
                    }
                }
            } else {
                // Any non-success code shows the returned result text in a dialog and rolls back
                // the page index the same way.
                new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE).setTitleText("查询失败").setContentText(result).show();
                if (mCurrentItemPageIndex > 1) {
                    mCurrentItemPageIndex -= 1;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        mCurrentItemPageIndex = 1;
        // Both handlers reuse the query button's handler, so the date check and request building
        // live in one place.
        theQueryButton.performClick();
    }

    @Override
    public void onLoadMore() {
        mCurrentItemPageIndex += 1;
        theQueryButton.performClick();
    }


    /**
     * Reads the fragment's items list directly; getItem() returns the position rather than the
     * Item.
     */
    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is offered and stores its text views in a
            // Holder tag, so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_wm_actual_detail, null);
                Holder holder = new Holder();
                holder.tv_supcust_no = convertView.findViewById(R.id.tv_supcust_no);
                holder.tv_sup_name = convertView.findViewById(R.id.tv_supcust_name);
                holder.tv_voucher_no = convertView.findViewById(R.id.tv_voucher_no);
                holder.tv_should_amt = convertView.findViewById(R.id.tv_should_amt);
                holder.tv_already_amt = convertView.findViewById(R.id.tv_already_amt);
                holder.tv_other_amt = convertView.findViewById(R.id.tv_other_amt);
                holder.tv_dec_amt = convertView.findViewById(R.id.tv_dec_amt);
                holder.tv_notpaid = convertView.findViewById(R.id.tv_notpaid);
                holder.tv_oper_date = convertView.findViewById(R.id.tv_oper_date);
                holder.tv_acc_date = convertView.findViewById(R.id.tv_acc_date);
                holder.tv_pay_date = convertView.findViewById(R.id.tv_pay_date);
                holder.tv_stock_amt = convertView.findViewById(R.id.tv_stock_amt);
                holder.tv_saleman_id = convertView.findViewById(R.id.tv_saleman_id);
                holder.tv_saleman_name = convertView.findViewById(R.id.tv_saleman_name);
                holder.tv_memo = convertView.findViewById(R.id.tv_memo);
                convertView.setTag(holder);
            }
            Holder holder = (Holder) convertView.getTag();
            Item item = items.get(position);
            holder.tv_supcust_no.setText("客户:" + item.supcust_no);
            holder.tv_sup_name.setText(item.sup_name);
            holder.tv_voucher_no.setText("单号:" + item.voucher_no);
            // Money fields are formatted with two decimals, so 12.5 shows as "12.50".
            holder.tv_should_amt.setText("应收金额:" + String.format("%.2f", item.should_amt));
            holder.tv_already_amt.setText("已收金额:" + String.format("%.2f", item.already_amt));
            holder.tv_other_amt.setText("总优惠金额:" + String.format("%.2f", item.other_amt));
            holder.tv_dec_amt.setText("促销优惠金额:" + String.format("%.2f", item.dec_amt));
            holder.tv_notpaid.setText("未收金额:" + String.format("%.2f", item.notpaid));
            holder.tv_oper_date.setText("操作时间:" + item.oper_date);
            holder.tv_acc_date.setText("结算时间:" + item.acc_date);
            holder.tv_pay_date.setText("最近收款日期:" + item.pay_date);
            holder.tv_stock_amt.setText("库存金额:" + String.format("%.2f", item.stock_amt));
            holder.tv_saleman_id.setText("业务员编号:" + item.saleman_id);
            holder.tv_saleman_name.setText("业务员姓名:" + item.saleman_name);
            holder.tv_memo.setText("备注:" + item.memo);
            return convertView;
        }

        private class Holder {
            TextView tv_supcust_no;
            TextView tv_sup_name;
            TextView tv_voucher_no;
            TextView tv_should_amt;
            TextView tv_already_amt;
            TextView tv_other_amt;
            TextView tv_dec_amt;
            TextView tv_notpaid;
            TextView tv_oper_date;
            TextView tv_acc_date;
            TextView tv_pay_date;
            TextView tv_stock_amt;
            TextView tv_saleman_id;
            TextView tv_saleman_name;
            TextView tv_memo;
        }
    }

    /**
     * Gson fills these fields by name from each object in the reply's "Data" array, so the names
     * must match the server's JSON keys.
     */
    class Item {
        public String supcust_no;
        public String sup_name;
        public double sheet_amt;
        public String voucher_no;
        public double should_amt;
        public double already_amt;
        public double other_amt;
        public double dec_amt;
        public double notpaid;
        public String oper_date;
        public String acc_date;
        public String pay_date;
        public double stock_amt;
        public String saleman_id;
        public String saleman_name;
        public String branch_no;
        public String branch_name;
        public String memo;
    }
}
