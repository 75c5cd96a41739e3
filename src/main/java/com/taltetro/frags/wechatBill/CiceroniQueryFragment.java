/*
 * Shows a date-range sales summary list by reusing a goods-flow query layout and relabelling its
 * title, number label, hint and column headers. The user picks begin and end dates, which both
 * default to today, and may enter a number. The query button then checks the range and calls
 * GeneralQuery.CiceroniSaleTotalQuery. That callback replaces the shared items list, refreshes the
 * adapter and recomputes the totals row, so the list and totals show the last successful query.
 * Views are bound in onCreateView and unbound in onDestroyView, and the callback checks for that
 * before it touches them.
 */
package com.taltetro.frags.wechatBill;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.commom.DateUtils;
import com.taltetro.data.CiceroniSaleTotalRespense;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CiceroniQueryFragment extends BaseFragment {
    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.theTitleTextView)
    TextView theTitleTextView;
    @BindView(R.id.theBeginTimeEditText)
    EditText theBeginTimeEditText;
    @BindView(R.id.theEndTimeEditText)
    EditText theEndTimeEditText;
    @BindView(R.id.theItemNoEditText)
    EditText theItemNoEditText;
    @BindView(R.id.theDetailListView)
    XListView theDetailListView;
    @BindView(R.id.theQueryButton)
    Button theQueryButton;
    @BindView(R.id.thePriceTitle)
    TextView thePriceTitle;
    @BindView(R.id.headList)
    LinearLayout headList;
    @BindView(R.id.qty)
    TextView qty;
    @BindView(R.id.theItemNoTextView)
    TextView theItemNoTextView;
    @BindView(R.id.all_qty)
    TextView allQty;
    @BindView(R.id.all_thePriceTitle)
    TextView allThePriceTitle;
    @BindView(R.id.theStatusTitle)
    TextView theStatusTitle;
    @BindView(R.id.theGoodsTitle)
    TextView theGoodsTitle;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView, after which every bound view
     * field is null.
     */
    Unbinder unbinder;
    private Activity activity;
    private Adapter adapter;
    /**
     * Rows shown by the adapter and summed by getAll; getData clears and refills it, so rows from
     * different queries never mix.
     */
    private ArrayList<CiceroniSaleTotalRespense> items = new ArrayList<>();

    /**
     * Factory that attaches an empty argument bundle; nothing in this fragment reads arguments.
     */
    public static CiceroniQueryFragment newInstance() {
        Bundle args = new Bundle();
        CiceroniQueryFragment fragment = new CiceroniQueryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.fragment_goods_flows_query, container, false);
        //初始化绑定
        unbinder = ButterKnife.bind(this, contentView);
        // Cached here because the date pickers need a Context when they are clicked later.
        activity = getActivity();

        theTitleTextView.setText("导游销售汇总");
        theItemNoTextView.setText("导游编号：");
        theItemNoEditText.setHint("");
        theGoodsTitle.setText("导游名称|编号");
        theStatusTitle.setVisibility(View.VISIBLE);

        /* 设置默认日期 */
        theBeginTimeEditText.setText(ExtFunc.getFormatDateString("yyyy-MM-dd"));
        // Both ends default to today in yyyy-MM-dd, the same zero-padded format the pickers write,
        // which the string comparison in onTheQueryButtonClicked depends on.
        theEndTimeEditText.setText(ExtFunc.getFormatDateString("yyyy-MM-dd"));

        /* 显示 */
        adapter = new Adapter();
        theDetailListView.setAdapter(adapter);
        // Pull-to-refresh and load-more are both off, so only the query button loads data.
        theDetailListView.setPullRefreshEnable(false);
        theDetailListView.setPullLoadEnable(false);

        // With items still empty, this sets both totals to "0.00" before any query runs.
        this.getAll();

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field; the query callback tests theDetailListView for null to
        // detect a result arriving after this.
        unbinder.unbind();
    }

    @OnClick(R.id.theBackImageButton)
    public void onTheBackImageButtonClicked() {
        // Asks the hosting listener to remove this fragment, which acts as back navigation.
        mBaseFragmentListener.remove(this);
    }

    @OnClick(R.id.theBeginTimeEditText)
    public void onTheBeginTimeEditTextClicked() {
        // The picker opens on today's date, not on the date already in the field.
        final Calendar c = Calendar.getInstance();

        DatePickerDialog picDialog = new DatePickerDialog(activity, R.style.CustomDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based, hence month + 1; for example month 0 and day 5
                // end in "-01-05", keeping the text zero-padded and comparable.
                theBeginTimeEditText.setText(String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picDialog.show();
    }

    @OnClick(R.id.theEndTimeEditText)
    public void onTheEndTimeEditTextClicked() {
        final Calendar c = Calendar.getInstance();

        DatePickerDialog picDialog = new DatePickerDialog(activity, R.style.CustomDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                theEndTimeEditText.setText(String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picDialog.show();
    }

    @OnClick(R.id.theQueryButton)
    public void onTheQueryButtonClicked() {
        // A plain string comparison orders these dates because both are zero-padded yyyy-MM-dd;
        // for example "-03-10" against "-02-28" differs first at '3' > '2', so the query is
        // refused. Equal dates pass.
        if (theBeginTimeEditText.getText().toString().compareTo(theEndTimeEditText.getText().toString()) > 0) {
            this.alertShow("开始时间不能晚于结束时间，请重新设置");
            return;
        }

        /* 执行查询 */
        GeneralQuery.CiceroniSaleTotalQuery(getActivity(), theBeginTimeEditText.getText().toString(), theEndTimeEditText.getText().toString(),
                theItemNoEditText.getText().toString(), (b, cards, errMsg) -> {
                    // The result may arrive after onDestroyView has nulled the bound views, so
                    // returning here avoids touching them.
                    if (theDetailListView == null) {
                        return;
                    }
                    // getData keeps the old rows on failure, but getAll still runs, so the totals
                    // are always recomputed from whatever items holds.
                    CiceroniQueryFragment.this.getData(b, cards);
                    CiceroniQueryFragment.this.getAll();
                });

    }


    private void getAll() {
        // Sums quantity and money over every row as doubles and shows each with two decimals; for
        // example quantities 1.5 and 2 give "3.50".
        double qty=0,price=0;
        for (int i = 0; i <items.size() ; i++) {
            qty=qty+items.get(i).sale_qnty;
            price=price+items.get(i).sale_money;
        }
       allQty.setText(String.format("%.2f",qty));
        allThePriceTitle.setText(String.format("%.2f",price));

    }

    private void getData(boolean b, List<CiceroniSaleTotalRespense> cards) {
        this.stopLoad();
        // On failure or a null list the previous rows stay; stopLoad has already run either way.
        if (b && cards != null) {
            items.clear();
            items.addAll(cards);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends any refresh or load-more indicator and stamps the current time as the list's refresh
     * time.
     */
    private void stopLoad() {
        theDetailListView.stopRefresh();
        theDetailListView.stopLoadMore();
        theDetailListView.setRefreshTime(DateUtils.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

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
            Holder holder = null;
            // Inflates the row and looks up its six TextViews only when no recycled view is passed
            // in; recycled rows reuse the Holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.ciceroni_query_item, null);
                holder = new Holder();
                holder.textViewItemName = convertView.findViewById(R.id.textViewItemName);
                holder.textViewQty = convertView.findViewById(R.id.textViewQty);
                holder.textViewAmount = convertView.findViewById(R.id.textViewAmount);
                holder.textViewItemNo = convertView.findViewById(R.id.textViewItemNo);
                holder.textViewStatus = convertView.findViewById(R.id.textViewStatus);
                holder.textViewDate = convertView.findViewById(R.id.textViewDate);

                convertView.setTag(holder);
            }
            holder = (Holder) convertView.getTag();
            // Each row shows one item: name, id, quantity and money to two decimals, settle status
            // and date.
            CiceroniSaleTotalRespense item = items.get(position);
                holder.textViewItemName.setText(item.ciceroni_name);
                holder.textViewItemNo.setText(item.ciceroni_id);
            holder.textViewQty.setText(String.format("%.2f", item.sale_qnty));
            holder.textViewAmount.setText(String.format("%.2f", item.sale_money));
            holder.textViewStatus.setText(item.settle_status);
            holder.textViewDate.setText(item.oper_date);
            return convertView;
        }

        /**
         * Caches a row's views so getView skips repeated findViewById calls.
         */
        private class Holder {
            TextView textViewItemName;
            TextView textViewQty;
            TextView textViewAmount;
            TextView textViewItemNo;
            TextView textViewStatus;
            TextView textViewDate;
        }
    }
}
