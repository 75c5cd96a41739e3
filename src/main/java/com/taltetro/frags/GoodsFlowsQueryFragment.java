/*
 * Queries product sales flows for a date range and an optional item number, shows them page by
 * page in a pull-to-refresh list, and keeps totals of quantity and money under the list. Views are
 * bound with ButterKnife in onCreateView and released in onDestroyView. The query button and
 * pull-down refresh start again at page 1, while load-more raises the page. query checks the dates
 * and calls GeneralQuery.GoodsFlowsQuery; its callback hands the result to getData, which fills
 * items and sets the load-more state, then calls getAll to recompute the totals.
 */
package com.taltetro.frags;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.commom.DateUtils;
import com.taltetro.data.GoodsFlowsData;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GoodsFlowsQueryFragment extends BaseFragment implements XListView.IXListViewListener {

    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.theItemNoEditText)
    EditText theItemNoEditText;
    @BindView(R.id.theBeginTimeEditText)
    EditText theBeginTimeEditText;
    @BindView(R.id.theEndTimeEditText)
    EditText theEndTimeEditText;
    @BindView(R.id.theQueryButton)
    Button theQueryButton;
    @BindView(R.id.theTitleTextView)
    TextView theTitleTextView;
    @BindView(R.id.headList)
    LinearLayout headList;
    @BindView(R.id.qty)
    TextView qty;
    @BindView(R.id.thePriceTitle)
    TextView thePriceTitle;
    @BindView(R.id.all_qty)
    TextView allQty;
    @BindView(R.id.all_thePriceTitle)
    TextView allThePriceTitle;
    @BindView(R.id.theDetailListView)
    XListView theDetailListView;

    Unbinder unbinder;
    private Activity activity;

    /**
     * All rows loaded so far across pages; both the adapter and the totals read from it.
     */
    private ArrayList<GoodsFlowsData> items = new ArrayList<>();
    private Adapter adapter;
    /**
     * 1-based page index sent with each query; reset to 1 by the button and refresh, raised by
     * load-more, and lowered again by failResult.
     */
    private int mCurrentItemPageIndex = 1;

    @BindView(R.id.theItemNoTextView)
    TextView theItemNoTextView;

    public GoodsFlowsQueryFragment() {
    }

    /**
     * Builds the fragment with an empty argument bundle.
     */
    public static GoodsFlowsQueryFragment newInstance() {
        GoodsFlowsQueryFragment fragment = new GoodsFlowsQueryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_goods_flows_query, container,
                false);
        unbinder = ButterKnife.bind(this, rootView);
        activity = getActivity();
        // Both dates start at today in yyyy-MM-dd, the same form the date pickers write, which
        // keeps the string comparison in query valid.
        theBeginTimeEditText.setText(ExtFunc.getFormatDateString("yyyy-MM-dd"));
        theEndTimeEditText.setText(ExtFunc.getFormatDateString("yyyy-MM-dd"));

        adapter = new Adapter();
        theDetailListView.setAdapter(adapter);
        theDetailListView.setXListViewListener(this);
        // Load-more stays off until a page of 20 rows arrives; no query runs here, so the list
        // starts empty.
        theDetailListView.setPullLoadEnable(false);

        // Run on the still empty list, this shows 0.00 in both total fields.
        getAll();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.theBackImageButton)
    public void onTheBackImageButtonClicked() {
        // Asks the host listener from the base fragment to remove this fragment.
        mBaseFragmentListener.remove(this);
    }

    @OnClick(R.id.theBeginTimeEditText)
    public void onTheBeginTimeEditTextClicked() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, so month + 1 is written, and zero padding keeps every date
        // ten characters wide; the picker opens on today, not on the date already in the field.
        new DatePickerDialog(activity, R.style.CustomDialogTheme, (view, year, month, dayOfMonth) -> theBeginTimeEditText.setText(String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth)), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
    }

    @OnClick(R.id.theEndTimeEditText)
    public void onTheEndTimeEditTextClicked() {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(activity, R.style.CustomDialogTheme, (view, year, month, dayOfMonth) -> theEndTimeEditText.setText(String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth)), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
    }

    @OnClick(R.id.theQueryButton)
    public void onTheQueryButtonClicked() {
        mCurrentItemPageIndex = 1;
        query();
    }

    private void query() {
        // Plain string comparison works as a date check because both values are zero-padded
        // year-month-day text of equal width, which sorts in date order; equal dates pass.
        if (theBeginTimeEditText.getText().toString().compareTo(theEndTimeEditText.getText().toString()) > 0) {
            alertShow("开始时间不能晚于结束时间，请重新设置");
            return;
        }
        GeneralQuery.GoodsFlowsQuery(getActivity(), theBeginTimeEditText.getText().toString(), theEndTimeEditText.getText().toString(), mCurrentItemPageIndex, theItemNoEditText.getText().toString(), (success, result, message) -> {
            // After onDestroyView unbinds, the bound views are null, so a reply arriving later is
            // dropped instead of touching the removed list.
            if (theDetailListView == null) {
                return;
            }
            getData(success, result);
            // Totals are recomputed after every reply, failed ones included, and cover only the
            // rows loaded so far.
            getAll();
        });

    }

    /**
     * 商品流水详情合计
     *
     */

    private void getAll() {
        double num = 0;
        double price = 0;
        // Sums sale quantity and money over every loaded row, e.g. rows of 2 units for 10.00 and 3
        // units for 4.50 show 5.00 and 14.50.
        for (int i=0;i<items.size();i++){
            num = num + items.get(i).getSale_qnty();
            price = price + items.get(i).getSale_money();
        }

        allQty.setText(String.format("%.2f",num));
        allThePriceTitle.setText(String.format("%.2f",price));
    }

    private void failResult() {
        // Undoes the increment from onLoadMore so the next load-more requests the failed page
        // again; page 1 stays at 1.
        if (mCurrentItemPageIndex > 1) {
            mCurrentItemPageIndex -= 1;
        }
    }

    private void getData(boolean success, List<GoodsFlowsData> result) {
        // The refresh and load-more indicators stop before the result is checked, so they end on
        // failure too.
        stopLoad();
        if (success && result != null) {
            // Page 1 replaces earlier rows; later pages append to them.
            if (mCurrentItemPageIndex == 1) {
                items.clear();
            }
            items.addAll(result);
            //主要刷新UI
            adapter.notifyDataSetChanged();
            //取值小于PageSize则不能加载了
            if (result.size() < 20) {
                //不能加载更多
                theDetailListView.setPullLoadEnable(false);
            } else {
                theDetailListView.setPullLoadEnable(true);
            }
        } else {
            // On failure or a null result the rows already shown stay, the page index steps back,
            // and load-more is off until a later full page arrives.
            failResult();
            theDetailListView.setPullLoadEnable(false);
        }
    }


    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row; getView reads rows from items directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Views are inflated only when none is recycled; the Holder stored as the tag
                // spares repeated findViewById calls on reuse.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_yh_summary, null);
                Holder holder = new Holder();
                holder.textViewItemName = (TextView) convertView.findViewById(R.id.textViewItemName);
                holder.textViewQty = (TextView) convertView.findViewById(R.id.textViewQty);
                holder.textViewAmount = (TextView) convertView.findViewById(R.id.textViewAmount);
                holder.textViewItemNo = (TextView) convertView.findViewById(R.id.textViewItemNo);
                convertView.setTag(holder);
            }
            Holder holder = (Holder) convertView.getTag();
            GoodsFlowsData item = items.get(position);

            holder.textViewItemName.setText(item.getFlow_no());//流水号
            // The view named textViewItemNo shows the trimmed item name followed by the trimmed
            // item number in parentheses.
            holder.textViewItemNo.setText(item.getItem_name().trim() + "(" + item.getItem_no().trim() + ")");
            holder.textViewQty.setText(String.format("%.2f", item.getSale_qnty()));
            holder.textViewAmount.setText(String.format("%.2f", item.getSale_money()));
            return convertView;
        }

        private class Holder {
            TextView textViewItemName;
            TextView textViewQty;
            TextView textViewAmount;
            TextView textViewItemNo;
        }
    }

    @Override
    public void onRefresh() {
        mCurrentItemPageIndex = 1;
        query();
    }

    @Override
    public void onLoadMore() {
        // The index is raised before query reads it; a failed reply lowers it again through
        // failResult.
        mCurrentItemPageIndex++;
        query();
    }

    private void stopLoad() {
        theDetailListView.stopRefresh();
        theDetailListView.stopLoadMore();
        // The refresh time shown is the moment the reply was handled, formatted down to seconds.
        theDetailListView.setRefreshTime(
                DateUtils.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }
}
