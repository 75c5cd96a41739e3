/*
 * Shows a sales summary for a chosen date range, grouped by category when type is 0 and by brand
 * for any other value. newInstance stores the type in the arguments bundle, and onCreateView reads
 * it back. onCreateView then sets the title and label, fills both date fields with today's date
 * and attaches the list adapter. The query button posts an encrypted request with the logged-in
 * operator and the two date strings. Its callback rebuilds the shared items list from the reply's
 * Data array, and the inner adapter renders that list. The type field picks both the service name
 * and the JSON keys that are read.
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
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.commom.Log;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClsBrandSaleSummaryFragment extends BaseFragment {
    @BindView(R.id.theBackImageButton) ImageButton theBackImageButton;
    @BindView(R.id.theTitleTextView) TextView theTitleTextView;

    @BindView(R.id.theBeginTimeEditText) EditText theBeginTimeEditText;
    @BindView(R.id.theEndTimeEditText) EditText theEndTimeEditText;
    @BindView(R.id.theQueryTypeTextView) TextView theQueryTypeTextView;

    @BindView(R.id.theDetailListView) ListView theDetailListView;
    @BindView(R.id.theQueryButton) Button theQueryButton;

    Unbinder unbinder;

    private Activity activity;

    /**
     * Selects the summary kind: 0 for category, anything else for brand. It defaults to 0 and is
     * overwritten in onCreateView only when arguments are present.
     */
    private int type = 0;
    /**
     * One row of the summary. itemNo and itemName come from category or brand keys depending on
     * type, and qty and amount default to 0 when the reply lacks them.
     */
    class Item {
        public String itemNo;
        public String itemName;
        public double qty;
        public double amount;
    }
    /**
     * Backing data for the list view. It is cleared and refilled in place on each successful
     * reply, and the adapter reads this same list, so a refresh only needs notifyDataSetChanged.
     */
    private ArrayList<Item> items = new ArrayList<>();

    private Adapter adapter;

    /**
     * Stores type under the "type" key that onCreateView reads. Keeping it in the arguments bundle
     * lets the framework restore it when it recreates the fragment.
     */
    public static ClsBrandSaleSummaryFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type",type);

        ClsBrandSaleSummaryFragment fragment = new ClsBrandSaleSummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cls_brand_sale_summary, container,false);
        // Binding must happen before any view field below is used. The returned Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this,view);
        activity = getActivity();

        Bundle bundle = getArguments();
        // Without arguments, for example when constructed directly, type stays 0 and the screen
        // shows the category summary.
        if ( bundle != null )
            type = bundle.getInt("type");

        if ( type == 0 ) {
            theTitleTextView.setText("大类销售汇总");
            theQueryTypeTextView.setText("大类");
        }
        else {
            theTitleTextView.setText("品牌销售汇总");
            theQueryTypeTextView.setText("品牌");
        }

        // Both dates start as today in yyyy-MM-dd, the same layout the date pickers write, so a
        // query can run without picking any dates.
        theBeginTimeEditText.setText(ExtFunc.getFormatDateString("yyyy-MM-dd"));
        theEndTimeEditText.setText(ExtFunc.getFormatDateString("yyyy-MM-dd"));

        adapter = new Adapter();
        theDetailListView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and their click listeners so nothing keeps the destroyed
        // view alive.
        unbinder.unbind();
    }

    @OnClick(R.id.theBackImageButton)
    public void onTheBackImageButtonClicked() {
        // Asks the hosting listener to take this fragment off its stack.
        mBaseFragmentListener.remove(this);
    }

    /**
     * 开始时间
     */
    @OnClick(R.id.theBeginTimeEditText)
    public void onTheBeginTimeEditTextClicked() {
        // The picker always opens on the current date, not on the date already shown in the field.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener listener = (view, year, month, dayOfMonth) -> {
            // DatePickerDialog reports months from 0, hence month+1. Month index 0 with day 7 is
            // written as -01-07 after the zero-padded year.
            theBeginTimeEditText.setText(String.format("%04d-%02d-%02d",year,month+1,dayOfMonth));
        };
        DatePickerDialog dialog = new DatePickerDialog(activity,R.style.CustomDialogTheme,listener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    @OnClick(R.id.theEndTimeEditText)
    public void onTheEndTimeEditTextClicked() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener listener = (view, year, month, dayOfMonth) -> {
            // Writes the end date with the same zero-padded yyyy-MM-dd layout and month shift as
            // the begin date.
            theEndTimeEditText.setText(String.format("%04d-%02d-%02d",year,month+1,dayOfMonth));
        };
        DatePickerDialog dialog = new DatePickerDialog(activity,R.style.CustomDialogTheme,listener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * 汇总
     */
    @OnClick(R.id.theQueryButton)
    public void onTheQueryButtonClicked() {
        // The progress dialog is shown before the request and dismissed first thing in the
        // callback, on both success and failure.
        SweetAlertDialog progressDialog = new SweetProgressDialog().show(activity,"请稍后...");
        String serviceType;
        // Type 0 asks for the category totals service, and any other value asks for the brand
        // totals service.
        if ( type == 0)
            serviceType = "SaleBigClsTotalQuery";
        else
            serviceType = "SaleBrandTotalQuery";
        GeneralQueryRequest httpPostData = new GeneralQueryRequest(serviceType);
        // The two dates are sent as the raw text of the fields, so they carry whatever the initial
        // fill or the pickers last wrote.
        httpPostData.addParam(new GeneralQueryParam("operid", ApplicationContext.getApplicationContext(activity).getLoginOperId()));
        httpPostData.addParam(new GeneralQueryParam("start_date", theBeginTimeEditText.getText().toString()));
        httpPostData.addParam(new GeneralQueryParam("end_date", theEndTimeEditText.getText().toString()));

        // The general query path is appended directly to the configured server URL.
        String serverURL = ApplicationContext.getServerURL() + "call/GeneralQuery/Request";
        // A new Handler bound to the calling thread is passed along with the JSON body. For a
        // click, that is the UI thread.
        URLSession.shareInstance().startPostTaskWithEncrypt(serverURL, httpPostData.toJson(), activity, new Handler(), (code, json, message) -> {
            progressDialog.dismiss();
            // On any non-success code, items keeps its previous contents and the session's message
            // is shown.
            if (code != URLSessionResultCode.SUCCESS) {
                new SweetAlertDialog(activity,SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("查询失败")
                        .setContentText(message)
                        .show();
            }
            else {
                try {
                    // The list is cleared before parsing. If an exception is thrown, for example
                    // when "Data" is missing, it is logged, the adapter is notified and an error shown.
                    items.clear();
                    JSONArray array = json.getJSONArray("Data");
                    // Each Data element becomes one Item. An empty array leaves the list empty and
                    // the list view blank.
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        Item item = new Item();
                        // Keys follow the same type test as the service choice. Missing keys
                        // become empty strings, and present ones are trimmed.
                        if ( type == 0) {
                            item.itemNo = jsonObject.optString("item_clsno","").trim();
                            item.itemName = jsonObject.optString("item_clsname","").trim();
                        }
                        else {
                            item.itemNo = jsonObject.optString("item_brandno","").trim();
                            item.itemName = jsonObject.optString("item_brandname","").trim();
                        }
                        // Missing or unparseable totals fall back to 0.
                        item.qty = jsonObject.optDouble("sum_sale_num",0);
                        item.amount = jsonObject.optDouble("sum_sale_amt",0);
                        items.add(item);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.database(e.getMessage());
                    // Refreshes the view with whatever partial list was built before the failure,
                    // since items was already cleared.
                    adapter.notifyDataSetChanged();
                    new SweetAlertDialog(activity,SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("查询失败")
                            .setContentText(e.getMessage())
                            .show();
                }
            }
        });
    }

    /**
     * Reads the outer items list directly, so its count and rows reflect the latest parse once
     * notified.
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
            if ( convertView == null ) {
                // A row is inflated only when no recycled view is offered. Its three text views
                // are looked up once and kept in a Holder set as the tag.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_cls_brand_sale_summary,null);
                Holder holder = new Holder();
                holder.textViewItemName = convertView.findViewById(R.id.textViewItemName);
                holder.textViewSaleQty = convertView.findViewById(R.id.textViewSaleQty);
                holder.textViewSaleAmount = convertView.findViewById(R.id.textViewSaleAmount);
                convertView.setTag(holder);
            }
            // Recycled rows reuse the Holder from their tag, which the branch above set on every
            // row it created.
            Holder holder = (Holder) convertView.getTag();
            Item item = items.get(position);
            // Rows read as [number]name, then quantity and amount with two decimals. qty 3 and
            // amount 12.5 show as 3.00 and 12.50.
            holder.textViewItemName.setText(String.format("[%s]%s", item.itemNo, item.itemName));
            holder.textViewSaleQty.setText(String.format("%.2f", item.qty));
            holder.textViewSaleAmount.setText(String.format("%.2f", item.amount));

            return convertView;
        }

        private class Holder {
            TextView textViewItemName;
            TextView textViewSaleQty;
            TextView textViewSaleAmount;
        }
    }
}
