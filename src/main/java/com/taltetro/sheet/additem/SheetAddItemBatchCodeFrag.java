/*
 * Lets the user pick or create a batch for one item on a sheet. The two factories put the item
 * number, sheet type code, item name, validity days and candidate batch list into static fields,
 * and the instance reads them in initData. Searching, toggling the filter box or scanning runs a
 * remote batch query whose result replaces the shared list and redraws the adapter. Tapping a row,
 * a scan with one match, or creating a new batch hands a t_im_barcode_stock to the ActionBlock
 * from the arguments and removes the fragment. A new batch reuses dates from existing sheet lines
 * or listed batches with the same item and batch number; otherwise it derives dates and opens a
 * date editor first.
 */
package com.taltetro.sheet.additem;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.commom.DateUtils;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.t_im_barcode_stock;
import com.taltetro.data.t_im_check_detail;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.db.DbLog;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.adapter.SheetSelectBatchcodeItemAdapter;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SheetAddItemBatchCodeFrag extends BaseToolBarFragment implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    ActionBlock actionBlock;
    /**
     * Static, so every instance shares whichever list was stored last, either by a factory or by a
     * non-empty query result; the adapter and row taps both read it.
     */
    private static List<t_im_barcode_stock> t_im_barcode_stockList;
    /**
     * True only after the item-number factory; onCreate then fetches batches at once, because no
     * list was supplied.
     */
    private static boolean isAutoPost;
    static String mItemNo="";
    static String mTransNo="";
    static String mItemName="";
    /**
     * Shelf life in days; when it is positive, newBatch sets the expiry to the produce date plus
     * this many days, otherwise the expiry equals the produce date.
     */
    private static double valid_days = 0;
    ListView mLvGoods;
    TextView tv_item_no;
    TextView tv_item_name;
    TextView mTvTitle;
    private EditText et_search;
    private ImageButton ib_search;
    private CheckBox cb_filter;
    private Button btn_new;
    private SheetSelectBatchcodeItemAdapter sheetSelectBatchcodeItemAdapter;

    public SheetAddItemBatchCodeFrag() {

    }

    /**
     * Uses the item info's own batch list, so no query runs on create. Only the callback goes into
     * the arguments bundle, which is why ActionBlock must be Parcelable; every other value lands
     * in the shared statics, so the latest factory call decides what any instance shows.
     */
    public static SheetAddItemBatchCodeFrag newInstance(SheetGoodItemInfo sheetGoodItemInfo, String transNo, ActionBlock actionBlock) {
        SheetAddItemBatchCodeFrag fragment = new SheetAddItemBatchCodeFrag();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mActionBlock", actionBlock);
        t_im_barcode_stockList = sheetGoodItemInfo.t_im_barcode_stock_list;
        mItemNo = sheetGoodItemInfo.item_no;
        mItemName = sheetGoodItemInfo.item_name;
        valid_days = sheetGoodItemInfo.valid_days;
        isAutoPost = false;
        mTransNo = transNo;
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Starts with an empty list, no name and zero validity days; setting isAutoPost makes onCreate
     * fetch this item's batches.
     */
    public static SheetAddItemBatchCodeFrag newInstance(String itemNo, String transNo, ActionBlock actionBlock) {
        SheetAddItemBatchCodeFrag fragment = new SheetAddItemBatchCodeFrag();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mActionBlock", actionBlock);
        isAutoPost=true;
        t_im_barcode_stockList = new ArrayList<>();
        mItemNo = itemNo;
        mItemName = "";
        valid_days = 0;
        mTransNo = transNo;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Queries with empty search text and filtering on; the answer arrives asynchronously
        // through the handler and is shown by refresh.
        if(isAutoPost){
            queryBatchInfo("",true);
        }
    }

    /**
     * 设置根布局layout
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.frag_sheet_itembatchcode);
        setTitle("请选择批次");
        setIvBack(v -> onBack());
    }

    /**
     * 初始化组件
     */
    @Override
    public void initialize() {
        et_search = (EditText) view.findViewById(R.id.et_search);
        ib_search = (ImageButton) view.findViewById(R.id.ib_search);
        cb_filter = (CheckBox) view.findViewById(R.id.cb_filter);
        mLvGoods = (ListView) view.findViewById(R.id.lv_goods);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        tv_item_no = (TextView) view.findViewById(R.id.tv_item_no);
        tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
        btn_new = (Button) view.findViewById(R.id.btn_new);
    }

    /**
     * 作初始化数据操作，或其他操作
     */
    @Override
    public void initData() {
        ib_search.setOnClickListener(this);
        btn_new.setOnClickListener(this);
        cb_filter.setOnCheckedChangeListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            actionBlock = bundle.getParcelable("mActionBlock");
        }

        mLvGoods.setOnItemClickListener(this);
        // The adapter starts on the same static list object; refresh later hands it whichever list
        // the last query stored.
        sheetSelectBatchcodeItemAdapter = new SheetSelectBatchcodeItemAdapter(getContext(), mTransNo);
        sheetSelectBatchcodeItemAdapter.setDatas(t_im_barcode_stockList);
        mLvGoods.setAdapter(sheetSelectBatchcodeItemAdapter);
        tv_item_no.setText(mItemNo);
        tv_item_name.setText(mItemName);

        // When that product setting is on, the search box is prefilled with today's date in
        // yyyyMMdd form, so a search or a new batch number defaults to it.
        if(ProductFunction.isSetTodayPc()){
            et_search.setText(DateUtils.stringFromDate(new Date(),"yyyyMMdd"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The size check ignores taps whose position lies outside the current list, for example
        // after an empty query result cleared it.
        if (t_im_barcode_stockList != null && t_im_barcode_stockList.size() > i) {
            actionBlock.onSelectedSaleFlow(t_im_barcode_stockList.get(i));
            mBaseFragmentListener.remove(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_search:
                queryBatchInfo(et_search.getText().toString().trim(), cb_filter.isChecked());
                break;
            case R.id.btn_new://添加批次
                newBatch();
                break;
        }
    }

    /**
     * Treats the trimmed search text as the batch number. For sheet type "CR" it searches stored
     * check details, for other types the stored detail lines of mTransNo, and then the batch list
     * on screen. The first entry with the same item number and batch number supplies the dates,
     * and the batch is delivered at once. Only when nothing matches are the dates derived and the
     * editor shown.
     */
    public void newBatch() {
        if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
            Toast.makeText(getContext(), "请输入新增的批次号", Toast.LENGTH_SHORT).show();
            return;
        }
        t_im_barcode_stock barcode_stock = new t_im_barcode_stock();
        String batch_number = et_search.getText().toString().trim();
        barcode_stock.item_barcode = batch_number;
        if(mTransNo.equals("CR")){
            List<t_im_check_detail> t_im_check_details = DbDao.queryPdDetail("CR");
            for (t_im_check_detail t_im_check_detail : t_im_check_details) {
                // Entries without a batch number are skipped, and nothing matches while the item
                // number is empty; both sides are trimmed before comparing.
                if (!TextUtils.isEmpty(t_im_check_detail.batch_number) && !TextUtils.isEmpty(mItemNo)) {
                    if (t_im_check_detail.item_no.trim().equals(mItemNo.trim()) && t_im_check_detail.batch_number.trim().equals(batch_number.trim())) {
                        barcode_stock.valid_date = t_im_check_detail.expire_date;
                        barcode_stock.produce_date = t_im_check_detail.valid_date;
                        actionBlock.onSelectedSaleFlow(barcode_stock);
                        mBaseFragmentListener.remove(this);
                        return;
                    }
                }
            }

            for (t_im_barcode_stock t_sheet_barcodeStock : t_im_barcode_stockList) {
                if (!TextUtils.isEmpty(t_sheet_barcodeStock.item_barcode) && !TextUtils.isEmpty(mItemNo)) {
                    if (t_sheet_barcodeStock.item_no.trim().equals(mItemNo.trim()) && t_sheet_barcodeStock.item_barcode.trim().equals(batch_number.trim())) {
                        barcode_stock.valid_date = t_sheet_barcodeStock.valid_date;
                        barcode_stock.produce_date = t_sheet_barcodeStock.produce_date;
                        actionBlock.onSelectedSaleFlow(barcode_stock);
                        mBaseFragmentListener.remove(this);
                        return;
                    }
                }
            }
        }else{
            List<t_pm_sheet_detail> t_im_check_details = DbDao.queryPmSheetDetail(getActivity(), mTransNo);
            for (t_pm_sheet_detail t_im_check_detail : t_im_check_details) {
                if (!TextUtils.isEmpty(t_im_check_detail.batch_number) && !TextUtils.isEmpty(mItemNo)) {
                    if (t_im_check_detail.item_no.trim().equals(mItemNo.trim()) && t_im_check_detail.batch_number.trim().equals(batch_number.trim())) {
                        barcode_stock.valid_date = t_im_check_detail.expire_date;
                        barcode_stock.produce_date = t_im_check_detail.valid_date;
                        actionBlock.onSelectedSaleFlow(barcode_stock);
                        mBaseFragmentListener.remove(this);
                        return;
                    }
                }
            }

            for (t_im_barcode_stock t_sheet_batchcodeStock : t_im_barcode_stockList) {
                if (!TextUtils.isEmpty(t_sheet_batchcodeStock.item_barcode) && !TextUtils.isEmpty(mItemNo)) {
                    if (t_sheet_batchcodeStock.item_no.trim().equals(mItemNo.trim()) && t_sheet_batchcodeStock.item_barcode.trim().equals(batch_number.trim())) {
                        barcode_stock.valid_date = t_sheet_batchcodeStock.valid_date;
                        barcode_stock.produce_date = t_sheet_batchcodeStock.produce_date;
                        actionBlock.onSelectedSaleFlow(barcode_stock);
                        mBaseFragmentListener.remove(this);
                        return;
                    }
                }
            }
        }

        // The produce date defaults to today, but a non-empty result from ExtFunc.isDate for the
        // batch number is used instead; the expiry step below parses it as yyyy-MM-dd.
        String today = DateUtil.getToday();
        String isDate = ExtFunc.isDate(batch_number);
        if (!TextUtils.isEmpty(isDate)) {
            today = isDate;
        }
        barcode_stock.produce_date = today;
        // Example: with valid_days 30 the expiry is 30 days after the produce date; the double is
        // cast to int, so 30.9 also adds 30 days.
        if(valid_days>0){
            Date date = DateUtils.dateFromString(today,"yyyy-MM-dd");
            barcode_stock.valid_date = DateUtils.stringFromDate(DateUtils.dateByAddDays(date,(int)valid_days),"yyyy-MM-dd");
        }else {
            barcode_stock.valid_date = today;
        }
        barcode_stock.valid_days = valid_days;
        // The batch is delivered only after the date editor reports success.
        showDateEditFrag(barcode_stock);

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            // Changing the box reruns the query with the current trimmed search text, so the list
            // always matches the filter state.
            case R.id.cb_filter://是否过滤 1 or 0
                queryBatchInfo(et_search.getText().toString().trim(), cb_filter.isChecked());
                break;
        }
    }

    private void refresh() {
        sheetSelectBatchcodeItemAdapter.setDatas(t_im_barcode_stockList);
        sheetSelectBatchcodeItemAdapter.notifyDataSetChanged();
    }

    /**
     * Manual searches and the filter toggle never auto-select.
     */
    private void queryBatchInfo(String search_text, boolean is_filter) {
        queryBatchInfo(search_text, is_filter, false);
    }

    /**
     * Sends a BatchInfoQuery with search_text, the trimmed item_no and is_filter as "1" or "0",
     * keeping a progress dialog up until the callback runs. On failure the error text is shown in
     * an alert.
     */
    private void queryBatchInfo(String search_text, boolean is_filter, boolean isAutoSelect) {
        GeneralQueryRequest generalQueryRequest = new GeneralQueryRequest("BatchInfoQuery", new GeneralQueryParam("search_text", search_text));
        generalQueryRequest.addParam(new GeneralQueryParam("item_no", mItemNo.trim()));
        generalQueryRequest.addParam(new GeneralQueryParam("is_filter", is_filter ? "1" : "0"));
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        GeneralQuery.batchInfoQuery(getActivity(), new Handler(), generalQueryRequest, (success, result) -> {
            ProgressFragmentUtils.dismiss();
            if (!success) {
                alertShow("批次查询失败\n" + result);
            } else {
                List<t_im_barcode_stock> barcode_stockList = (List<t_im_barcode_stock>) result;
                // A non-empty result replaces the shared list; a null or empty one leaves the old
                // list object in place.
                if (barcode_stockList != null && barcode_stockList.size() > 0) {
                    t_im_barcode_stockList = barcode_stockList;
                    refresh();
                    //扫码自动选择
                    if (barcode_stockList.size() == 1 && isAutoSelect) {
                        actionBlock.onSelectedSaleFlow(t_im_barcode_stockList.get(0));
                        mBaseFragmentListener.remove(this);
                    }
                } else {
                    // The scanned text is already in the search box, so newBatch uses it as the
                    // new batch number.
                    if (isAutoSelect) { //扫码模式,直接新增为新批次
                        newBatch();
                    } else {
                        // Clearing the existing list object also empties the list the adapter
                        // holds, so the screen shows no rows.
                        if (t_im_barcode_stockList != null) {
                            t_im_barcode_stockList.clear();
                        }
                        refresh();
                        // getContext returns null once the fragment is detached, so the toast is
                        // skipped in that case.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "没有查询批次数据！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * The callback is an anonymous Parcelable whose writeToParcel writes nothing. On success it
     * forwards the edited batch and removes this fragment; when isOk is false the picker stays
     * open.
     */
    private void showDateEditFrag(t_im_barcode_stock t_sheet_barcodeStock) {
        BatchDateEditFragment batchDateEditFragment = BatchDateEditFragment.newInstance(t_sheet_barcodeStock, new AsyncCompleteBlockWithParcelable<t_im_barcode_stock>() {
            @Override
            public void onComplete(boolean isOk, t_im_barcode_stock t_sheet_barcodeStock, String msg) {
                if (isOk) {
                    actionBlock.onSelectedSaleFlow(t_sheet_barcodeStock);
                    mBaseFragmentListener.remove(SheetAddItemBatchCodeFrag.this);
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {

            }
        });

        if (batchDateEditFragment != null) {
            batchDateEditFragment.show(getChildFragmentManager(), null);
        }
    }
    @Override
    public void scannerResult(String result) {
        DbLog.writeLog("扫码得到的数据", "", result);

        if (result != null) {
            try {
                et_search.setText(result);
                queryBatchInfo(et_search.getText().toString().trim(), cb_filter.isChecked(), true);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 选择回调Block
     */
    public interface ActionBlock extends Parcelable {
        void onSelectedSaleFlow(t_im_barcode_stock t_sheet_barcodeStock);
    }
}
