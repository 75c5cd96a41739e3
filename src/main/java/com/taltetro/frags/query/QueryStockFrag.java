/*
 * Stock lookup screen: the user types or scans an item code, which can be narrowed by a category
 * and a brand, and queryItemInfo fetches one page of matching items into the LRecyclerView list.
 * Tapping an item, or a search page that returns exactly one item, runs queryStock, which loads
 * per-branch stock and can also load valid-date rows and sales figures. Each network callback
 * turns its outcome into a Message for mHandler, and handleMessage fills the shared lists and
 * switches between the result list and the stock detail layout. currentPage, clsno and brandno
 * carry the search state between calls. initialize must run before initData, because setStockDate
 * uses views that initialize looks up.
 */
package com.taltetro.frags.query;

import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltetro.adapter.KeyValueDisplayListViewAdapterEx;
import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.commom.Log;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.DbBaseCode;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.GoodClsInfo;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.ItemColorSize;
import com.taltetro.data.TSales;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.ColorSizeDialogFragment;
import com.taltetro.frags.ItemSelectFragment;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.Loger;
import com.taltetro.util.Reat;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 库存查询
 */

public class QueryStockFrag extends BaseToolBarFragment implements View.OnClickListener,
        View.OnKeyListener,
        AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    private String TAG = "QueryStockFrag";
    private TextView mEtItemName;//商品名称
    private CheckBox mItemStockDataCb;//是否展示的cb
    private RecyclerView mStockDataList;//商品有效期
    /**
     * Valid-date rows for the item shown in the detail layout; the valid-date query result
     * replaces this field as a whole each time it arrives.
     */
    private List<GoodItemInfo> mStockDateList = new ArrayList<>();
    private TextView mEtItemNo;
    private TextView mEtItemSubNo;
    private TextView mEtItemPlace;
    private EditText mEtSearch;
    private ImageButton mIbSearch;
    private RecyclerView mLvStock;
    private LRecyclerView mXLvGoods;

    /**
     * Per-branch stock rows of the item shown in the detail layout. This same list instance is
     * given to mSotckAdapter and is refilled in place by the QUERY_STOCK_SUCCESS branch. Row
     * clicks index into it, so it must stay in step with the adapter.
     */
    private List<GoodItemInfo> stockList = new ArrayList<GoodItemInfo>();
    private CommonRecyclerAdapter<GoodItemInfo> mSotckAdapter;
    private CommonRecyclerAdapter<GoodItemInfo> mStockDateAdapter;
    /**
     * Adapter for the item search results, built in setAdapter; it is handed searchGoodsList each
     * time results change.
     */
    private CommonRecyclerAdapter<GoodItemInfo> adapter;
    /**
     * Search results gathered across pages; only a page-1 result or a page-1 failure clears it,
     * and every later page is appended.
     */
    private List<GoodItemInfo> searchGoodsList = new ArrayList<>();
    /**
     * 1-based page number sent with every item search. Each new search (search button, Enter,
     * refresh, scan) sets it to 1, and load-more increments it. handleMessage reads it to decide
     * between replacing and appending.
     */
    private int currentPage = 1;

    private LinearLayout mItemStockData, mLayoutGoods;
    private LinearLayout mSaleNumLl, mSaleQkLl;
    private CheckBox mCbSaleQk;
    private TextView mYesterdayNum, mMothNum, mBeforeWeekNum;

    //商品类别、品牌
    private TextView mTvCls, mTvBrand;
    private LinearLayout mClsBrandLl;
    /**
     * Category and brand filters passed to every item search; an empty string means no filter.
     * They are set only by the picker callbacks, and the "-" entry resets them to "".
     */
    private String clsno = "", brandno = "";

    /**
     * Category cache; it is filled from the server the first time it is needed, and later picker
     * openings reuse it.
     */
    private ArrayList<GoodClsInfo> mCategories = new ArrayList<>();
    /**
     * First sales record of the last sales query, kept after it is displayed.
     */
    private TSales tSales;

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_query_stock);
        setTitle("库存查询");
        setIvBack(v -> onBack());
    }


    @Override
    public void initData() {
        // Only the valid-date list is prepared here; the views it touches are the ones found in
        // initialize.
        setStockDate();
    }

    private void setStockDate() {
        // When valid-date display is off, mStockDateAdapter stays null. queryStock checks the same
        // flag before it uses that adapter.
        if (ProductFunction.isShowStockDate()) {
            // The checkbox only shows or hides the valid-date list. queryStock checks the box once
            // dates arrive, so this listener makes the list visible.
            mItemStockDataCb.setOnCheckedChangeListener((buttonView, isChecked) -> mStockDataList.setVisibility(isChecked ? View.VISIBLE : View.GONE));
            //库存日期
            mStockDataList.setLayoutManager(new MyLinearLayoutManager(getActivity()));
            mStockDateAdapter = new CommonRecyclerAdapter<GoodItemInfo>(getActivity(), R.layout.item_stock_date) {
                @Override
                public void convert(ViewHolder holder, GoodItemInfo goodItemInfo, int position) {
                    TextView branchName = (TextView) holder.getView(R.id.branch_name);
                    TextView stockNum = (TextView) holder.getView(R.id.stock_num);
                    TextView stockDate = (TextView) holder.getView(R.id.stock_date);
                    // A blank branch number shows only the label; otherwise the number is trimmed.
                    branchName.setText("仓库：" + (TextUtils.isEmpty(goodItemInfo.branch_no) ? "" : goodItemInfo.branch_no.trim()));
                    stockNum.setText("库存：" + goodItemInfo.stock_qty);
                    stockDate.setText("有效日期：" + goodItemInfo.valid_date);

                }
            };
            mStockDataList.setAdapter(mStockDateAdapter);
        }

    }

    @Override
    public void initialize() {
        mEtSearch = (EditText) view.findViewById(R.id.et_search);
        mIbSearch = (ImageButton) view.findViewById(R.id.ib_search);

        mEtItemName = (TextView) view.findViewById(R.id.tv_item_name);
        mEtItemNo = (TextView) view.findViewById(R.id.tv_item_no);
        mEtItemSubNo = (TextView) view.findViewById(R.id.tv_item_subno);
        mEtItemPlace = (TextView) view.findViewById(R.id.tv_item_place);
        mLvStock = (RecyclerView) view.findViewById(R.id.lv_stock);
        mXLvGoods = (LRecyclerView) view.findViewById(R.id.xlv_goods);
        mClsBrandLl = view.findViewById(R.id.cls_brand_ll);
        mTvCls = view.findViewById(R.id.tv_cls);
        mTvBrand = view.findViewById(R.id.tv_brand);

        //库存日期
        mItemStockData = view.findViewById(R.id.item_stock_data);
        mItemStockDataCb = (CheckBox) view.findViewById(R.id.item_stock_data_cb);
        mStockDataList = (RecyclerView) view.findViewById(R.id.stock_data_list);

        mLayoutGoods = (LinearLayout) view.findViewById(R.id.ll_goods);
        mSaleNumLl = view.findViewById(R.id.sale_num_ll);
        mCbSaleQk = view.findViewById(R.id.cb_sale_qk);
        mSaleQkLl = view.findViewById(R.id.sale_qk_ll);
        mYesterdayNum = view.findViewById(R.id.yesterday_num);
        mMothNum = view.findViewById(R.id.moth_num);
        mBeforeWeekNum = view.findViewById(R.id.before_week_num);
        mIbSearch.setOnClickListener(this);
        mEtSearch.setOnKeyListener(this);
        // The search-result list is wired before the stock list, and both exist before any scan
        // callback below can start a search.
        setAdapter();


        mSotckAdapter = new CommonRecyclerAdapter<GoodItemInfo>(getActivity(), R.layout.lv_stock_item) {
            @Override
            public void convert(ViewHolder holder, GoodItemInfo goodItemInfo, int position) {
                TextView tvKey = (TextView) holder.getView(R.id.tv_key);
                TextView tvValue = (TextView) holder.getView(R.id.tv_value);
                TextView stockDetail = (TextView) holder.getView(R.id.stock_detail);
                tvKey.setText(goodItemInfo.branch_no.trim());

                // The quantity is shown only when Utils.hasMenuGrant allows these arguments;
                // otherwise it is masked as "***".
                tvValue.setText(Utils.hasMenuGrant("F012", 14) ?
                        ExtFunc.formatDoubleValue(goodItemInfo.stock_qty)
                        : "***");
                // The detail marker appears only on rows that carry a color/size breakdown, which
                // are the rows a click opens.
                if (goodItemInfo.colorsizes != null && goodItemInfo.colorsizes.size() > 0) {
                    stockDetail.setVisibility(View.VISIBLE);
                } else {
                    stockDetail.setVisibility(View.GONE);
                }
            }
        };
        mLvStock.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        mLvStock.setAdapter(mSotckAdapter);
        // The adapter gets the stockList instance itself; QUERY_STOCK_SUCCESS refills that list
        // and passes it again.
        mSotckAdapter.addData(stockList);
        // Tapping a row opens the color/size dialog only when that row has colorsizes; other taps
        // do nothing.
        mSotckAdapter.setOnRecyclerViewItemClickListener((view, position) -> {
            if (stockList.get(position).colorsizes != null && stockList.get(position).colorsizes.size() > 0) {
                showColorSizes(stockList.get(position).colorsizes);
            }
        });

        // When the camera is not closed, scanned text fills the search box with the cursor at the
        // end and starts a new search from page 1.
        if (!ApplicationContext.isCloseCarmenAndOpenScanner()) {
            showScanFragment(input -> {
                mEtSearch.setText(input);
                mEtSearch.setSelection(input.length());
                currentPage = 1;
                queryItemInfo();
            });
        }
        // The category and brand pickers appear only for these product codes; for any other
        // product clsno and brandno stay "", so searches run unfiltered.
        if (ProductFunction.isProduct("30") || ProductFunction.isProduct("31") || ProductFunction.isProduct("9")) {
            mClsBrandLl.setVisibility(View.VISIBLE);
            //1. 选择商品类别
            mTvCls.setOnClickListener(v -> selectCls());

            //2. 选择品牌
            mTvBrand.setOnClickListener(v -> selectBrand());
        }
    }

    private void setAdapter() {
        mXLvGoods.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        // Result rows come from the shared GoodsItemAdapter1 adapter, which is wrapped in
        // LRecyclerViewAdapter because LRecyclerView takes that wrapper.
        adapter = GoodsItemAdapter1.getInstance().getAdapter(getActivity(), 2);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mXLvGoods.setAdapter(lRecyclerViewAdapter);
        adapter.addData(searchGoodsList);
        // Reported positions are read one higher than list indexes, so position 1 maps to
        // searchGoodsList index 0. The bound check skips positions past the end of the list.
        adapter.setOnRecyclerViewItemClickListener((view, position) -> {
            if (searchGoodsList != null && searchGoodsList.size() > 0) {
                if (position - 1 < searchGoodsList.size()) {
                    queryStock(searchGoodsList.get(position - 1).item_no);
                }
            }
        });
        // Load-more starts off; QUERY_GOOD_ITEM_SUCCESS turns it on only after a full page of 20.
        mXLvGoods.setLoadMoreEnabled(false);
        mXLvGoods.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1, so handleMessage clears the old results
                // before adding new ones.
                currentPage = 1;
                queryItemInfo();
            }
        });
        mXLvGoods.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the next page; handleMessage appends it because currentPage is now
                // above 1.
                currentPage++;
                queryItemInfo();
            }
        });
    }

    private void selectBrand() {
        // Brand codes are read from the local base-code table under type "PP". Only when none are
        // stored does it download them and read the table again.
        ArrayList<DbBaseCode> tempList = DownloadDataDbDao.query_t_bd_base_code("PP");
        Log.debug("size=" + (tempList == null ? "0" : "" + tempList.size()));
        if (tempList == null || tempList.size() == 0) {
            // On success the table is queried again after the download. A failure is only logged
            // and no picker opens.
            Reat.getBaseCodeRequest(getContext(), mHandler, (success, result, ex) -> {
                if (success) {
                    ArrayList<DbBaseCode> tempList1 = DownloadDataDbDao.query_t_bd_base_code("PP");
                    showBrand(tempList1);
                } else {
                    Log.debug("downloadBaseCodeInfo下载失败");
                }
            });
        } else {
            showBrand(tempList);
        }
    }

    /**
     * 弹出品牌
     */
    private void showBrand(ArrayList<DbBaseCode> tempList) {
        // Each brand code becomes a key/value picker item, with code_id as key and code_name as
        // label.
        ArrayList<KeyValueDisplayListViewAdapterEx.Item> brandList = new ArrayList<KeyValueDisplayListViewAdapterEx.Item>();
        for (DbBaseCode code : tempList) {
            KeyValueDisplayListViewAdapterEx.Item item = new KeyValueDisplayListViewAdapterEx.Item();
            item.key = code.code_id;
            item.value = code.code_name;
            brandList.add(item);
        }
        // The clear entry goes at index 0 with key "-"; choosing it removes the brand filter.
        brandList.add(0, new KeyValueDisplayListViewAdapterEx.Item("-", "清除品牌"));
        ItemSelectFragment fragment = ItemSelectFragment.newInstance(
                "品牌选择",
                brandList, new AsyncCompleteBlockWithParcelable<KeyValueDisplayListViewAdapterEx.Item>() {
                    @Override
                    public void onComplete(boolean isSuccess, KeyValueDisplayListViewAdapterEx.Item result, String errorMsg) {
                        try {
                            if (result.key.equalsIgnoreCase("-")) {
                                brandno = "";
                                mTvBrand.setText("");
                            } else {
                                brandno = result.key;
                                // The label shows the trimmed key in brackets before the name; for
                                // example key " 01 " and name "Brand A" give "[01]Brand A".
                                mTvBrand.setText(String.format("[%s]%s", result.key.trim(), result.value.trim()));
                            }
                        } catch (Exception ex) {
                            Log.database(ex.getMessage());
                        }
                    }

                    // Parcelable methods the callback type requires; writeToParcel writes nothing,
                    // so no callback state goes into a parcel.
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                    }
                });
        // The picker gets the shared listener and is then handed to mBaseFragmentListener.add.
        fragment.setBaseFragmentListener(mBaseFragmentListener);
        mBaseFragmentListener.add(fragment);
    }

    /**
     * 选择分类
     */
    public void selectCls() {
        // The server is asked only while the cache is empty; later calls reuse the cached
        // categories.
        if (mCategories.size() == 0) {
            fetchCategories();
        } else {
            showCategorySelectView();
        }
    }

    private void fetchCategories() {
        // Nothing is fetched while the fragment is not visible, and this also covers retries
        // started from the failure dialog.
        if (!isVisible()) {
            return;
        }
        final String method = ApplicationContext.getLongWebApi("call/GeneralQuery/Request");
        // A GoodClsQuery general query with empty type_id and clsorbrno, plus the operator id from
        // system parameters.
        final GeneralQueryRequest req = new GeneralQueryRequest("GoodClsQuery");
        req.addParam(new GeneralQueryParam("type_id", ""));
        req.addParam(new GeneralQueryParam("clsorbrno", ""));
        req.addParam(new GeneralQueryParam("oper_id", DbDao.getSysParms("OperId", "")));

        final SweetAlertDialog alertDailog = new SweetProgressDialog().show(getActivity(), "请稍后..");
        URLSession.shareInstance().startPostTaskWithEncrypt(method, req.toJson(), getActivity(), new Handler(), false, (resultCode, jsonObject, message) -> {
            // The progress dialog is closed first, whatever the outcome.
            alertDailog.dismiss();
            if (resultCode != URLSessionResultCode.SUCCESS) {
                // The failure dialog offers a retry that calls fetchCategories again, and each
                // retry shows a new progress dialog.
                Utils.showOptionalDialogWithConfirmText(getActivity(), "获取商品类别失败", message, "重试", dialog -> {
                    dialog.dismiss();
                    fetchCategories();
                });
            } else {
                try {
                    // The cache is cleared before parsing so a second successful fetch does not
                    // add duplicates.
                    mCategories.clear();
                    JSONArray list = jsonObject.getJSONArray("Data");
                    Gson gson = new Gson();
                    // Gson turns the "Data" array into GoodClsInfo objects through a TypeToken for
                    // the generic list type.
                    ArrayList<GoodClsInfo> tempList = gson.fromJson(list.toString(), new TypeToken<List<GoodClsInfo>>() {
                    }.getType());
                    mCategories.addAll(tempList);
                    showCategorySelectView();
                } catch (JSONException ex) {
                    Log.database(ex.getMessage());
                    Utils.showErrorDialog(getActivity(), "获取商品类别失败", ex.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 选择分类
     */
    private void showCategorySelectView() {
        // Each category becomes a picker item keyed by type_no and labelled with type_name.
        ArrayList<KeyValueDisplayListViewAdapterEx.Item> clsList = new ArrayList<KeyValueDisplayListViewAdapterEx.Item>();
        for (GoodClsInfo cls : mCategories) {
            KeyValueDisplayListViewAdapterEx.Item item = new KeyValueDisplayListViewAdapterEx.Item();
            item.key = cls.type_no;
            item.value = cls.type_name;
            clsList.add(item);
        }
        // Like the brand picker, index 0 holds the "-" entry that clears the category filter.
        clsList.add(0, new KeyValueDisplayListViewAdapterEx.Item("-", "清除类别"));
        ItemSelectFragment fragment = ItemSelectFragment.newInstance(
                "类别选择",
                clsList, new AsyncCompleteBlockWithParcelable<KeyValueDisplayListViewAdapterEx.Item>() {
                    @Override
                    public void onComplete(boolean isSuccess, KeyValueDisplayListViewAdapterEx.Item result, String errorMsg) {
                        try {
                            // "-" resets clsno to "", so later searches ignore category; any other
                            // key becomes the filter.
                            if (result.key.equalsIgnoreCase("-")) {
                                clsno = "";
                                mTvCls.setText("");
                            } else {
                                clsno = result.key;
                                mTvCls.setText(String.format("[%s]%s", result.key.trim(), result.value.trim()));
                            }
                        } catch (Exception ex) {
                            Log.database(ex.getMessage());
                        }
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                    }
                });
        fragment.setBaseFragmentListener(mBaseFragmentListener);
        mBaseFragmentListener.add(fragment);
    }

    private void showColorSizes(List<ItemColorSize> itemColorSize) {
        ColorSizeDialogFragment colorSizeDialogFragment = ColorSizeDialogFragment.newInstance(itemColorSize);
        // The color/size dialog is shown on the fragment manager with no tag.
        colorSizeDialogFragment.show(getFragmentManager(), null);
    }

    private void showData() {

        // The header fields come only from the first stock row.
        if ((stockList != null) && (stockList.size() > 0)) {
            // The size is added in parentheses only when present; for example name "Shirt " with
            // size "L" gives "Shirt(L)".
            String itemSize = TextUtils.isEmpty(stockList.get(0).item_size) ? "" : ("(" + stockList.get(0).item_size + ")");
            mEtItemName.setText(stockList.get(0).item_name.trim() + itemSize);
            if (!TextUtils.isEmpty(stockList.get(0).item_no)) {
                mEtItemNo.setVisibility(View.VISIBLE);
                mEtItemNo.setText("货号: " + stockList.get(0).item_no.trim());
            } else {
                mEtItemNo.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(stockList.get(0).item_subno)) {
                mEtItemSubNo.setVisibility(View.VISIBLE);
                mEtItemSubNo.setText("自编码: " + stockList.get(0).item_subno.trim());
            } else {
                mEtItemSubNo.setVisibility(View.GONE);
            }
            // This method only shows the place line; when the flag is off, the line keeps the
            // visibility it already has.
            if (ProductFunction.isShowHwHj()) {
                mEtItemPlace.setVisibility(View.VISIBLE);
                // For example place_name "A1" with place_no "03" shows "货位货架: A1[03]"; an empty
                // place_no drops the brackets.
                mEtItemPlace.setText("货位货架: " + stockList.get(0).place_name + (TextUtils.isEmpty(stockList.get(0).place_no) ? "" : ("[" + stockList.get(0).place_no + "]")));
            }
            // Sales figures are loaded only when other-info display is on and the product is not
            // "16".
            if (ProductFunction.isShowGoodsOtherInfo() && !ProductFunction.isProduct("16")) {

                mSaleNumLl.setVisibility(View.VISIBLE);
                // The listener is set again on each call; it shows or hides the sales detail rows.
                mCbSaleQk.setOnCheckedChangeListener((buttonView, isChecked) -> mSaleQkLl.setVisibility(isChecked ? View.VISIBLE : View.GONE));
                querySales(stockList.get(0).item_no);
            }
        } else {
            Loger.e(TAG, "stockList == null or stockList.size() == 0");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_search:
                // The search button acts like pull-to-refresh: page 1 with the current text and
                // filters.
                onRefresh();
                break;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        Loger.e(TAG, "keyCode = " + keyCode);
        // The search starts only on key-up of Enter, so one press searches once. Returning false
        // lets the EditText handle the key as well.
        switch (keyEvent.getAction()) {
            case KeyEvent.ACTION_UP:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        currentPage = 1;
                        queryItemInfo();
                        break;
                }
                break;
        }
        return false;
    }

    private void queryStock(String item_no) {
        // The stock query covers all branches through the "%" branch pattern, for the given item
        // and the logged-in operator id.
        String cashierNo = DbDao.getSysParms("loginOperId", "");
        GeneralQueryRequest request = new GeneralQueryRequest("StockQuery",
                new GeneralQueryParam("branchNo", "%"));
        request.addParam(new GeneralQueryParam("itemNo", item_no));
        request.addParam(new GeneralQueryParam("cashierNo", cashierNo));
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        // This callback reports back only through mHandler messages (QUERY_STOCK_FAILED failure,
        // QUERY_STOCK_SUCCESS result), so the views are touched on the thread that created
        // mHandler.
        GeneralQuery.stockQuery(getActivity(), new Handler(), request, (boolean success, Object result) -> {
            // The progress indicator is closed before the outcome is checked.
            ProgressFragmentUtils.dismiss();
            if (!success) {
                Message msg = new Message();
                msg.obj = "库存查询失败\n" + result;
                msg.what = Constant.Msg.QUERY_STOCK_FAILED;
                mHandler.sendMessage(msg);
            } else {
                // A successful reply with no rows is reported as the "no stock data" failure
                // message instead.
                List<GoodItemInfo> stock = (List<GoodItemInfo>) result;
                if (stock != null && stock.size() > 0) {
                    Message msg = new Message();
                    msg.what = Constant.Msg.QUERY_STOCK_SUCCESS;
                    msg.obj = stock;
                    mHandler.sendMessage(msg);
                    /*获取库存的商品有效日期*/
                    if (ProductFunction.isShowStockDate()) {
                        // Valid dates are requested only after stock rows were found and date
                        // display is on. Its UI updates are posted to mHandler.
                        GeneralQuery.itemStockValidDateQuery(getActivity(), mHandler, item_no, 1, ((boolean isSuccess, Object res) -> {
                            if (isSuccess) {
                                mHandler.post(() -> {
                                    mStockDateList = (List<GoodItemInfo>) res;
                                    if (mStockDataList != null && mStockDateList.size() > 0) {
                                        mItemStockData.setVisibility(View.VISIBLE);
                                        // Checking the box runs the listener from setStockDate,
                                        // which makes the date list visible.
                                        mItemStockDataCb.setChecked(true);
                                        mStockDateAdapter.addData(mStockDateList);

                                    } else {
                                        mItemStockData.setVisibility(View.GONE);
                                    }

                                });
                            } else {
                                // A failed date query hides the whole date panel.
                                mHandler.post(() -> mItemStockData.setVisibility(View.GONE));
                            }
                        }));
                    }
                } else {
                    Message msg = new Message();
                    msg.obj = "没有查询到库存数据！";
                    msg.what = Constant.Msg.QUERY_STOCK_FAILED;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取单个商品
     */
    private void queryItemInfo() {
        String item_no = mEtSearch.getText().toString();
        // The code is sent as typed. An empty code is rejected unless the product is "27" or "33";
        // for those, the empty code goes to the server.
        if (!ProductFunction.isProduct("27") && !ProductFunction.isProduct("33") && TextUtils.isEmpty(item_no)) {
            toastMessage("请输入商品编码查询！");
            return;
        }
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        // The request carries the current page and the clsno and brandno filters.
        GeneralQuery.singleItemQuery(getActivity(), new Handler(), item_no, currentPage, clsno, brandno, (boolean success, Object object) -> {
            ProgressFragmentUtils.dismiss();
            // The refresh and load-more indicator is ended whether or not the query succeeded.
            onLoad();
            if (!success) {
                Message msg = new Message();
                msg.obj = "商品查询失败\n" + object;
                msg.what = Constant.Msg.QUERY_GOOD_ITEM_FAILED;
                mHandler.sendMessage(msg);
            } else {
                List<GoodItemInfo> tempGoodsList = (List<GoodItemInfo>) object;
                if (tempGoodsList != null && tempGoodsList.size() > 0) {
                    Message msg = new Message();
                    msg.what = Constant.Msg.QUERY_GOOD_ITEM_SUCCESS;
                    msg.obj = tempGoodsList;
                    mHandler.sendMessage(msg);
                    // A PlayerEvent(true) is posted on EventBus after every non-empty result page.
                    EventBus.getDefault().post(new PlayerEvent(true));
                } else {
                    Message msg = new Message();
                    msg.obj = "没有查询到商品！";
                    msg.what = Constant.Msg.QUERY_GOOD_ITEM_FAILED;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Every query outcome arrives here as a Message, and the cases below decide which of the two
     * layouts is visible.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // After the alert, the search text is focused and selected, so the next scan or
                // typing replaces it.
                case Constant.Msg.QUERY_STOCK_FAILED:
                    // 提示信息
                    alertShow(msg.obj.toString());
                    mEtSearch.setFocusable(true);
                    mEtSearch.requestFocus();
                    mEtSearch.requestFocusFromTouch();
                    mEtSearch.selectAll();
                    break;
                // Message 272 reads the "PP" brand codes from the local table again and opens the
                // brand picker.
                case 272:
                    // 品牌基础资料已下载
                    ArrayList<DbBaseCode> tempList = DownloadDataDbDao.query_t_bd_base_code("PP");
                    showBrand(tempList);
                    break;
                case Constant.Msg.QUERY_STOCK_SUCCESS:
                    // 库存查询结果
                    List<GoodItemInfo> stockList = (List<GoodItemInfo>) msg.obj;
                    // The field is refilled in place, so the adapter and the row-click listener
                    // keep working on the same instance.
                    QueryStockFrag.this.stockList.clear();
                    QueryStockFrag.this.stockList.addAll(stockList);
                    mSotckAdapter.addData(QueryStockFrag.this.stockList);
                    // The stock detail layout replaces the search-result list; a later item search
                    // switches them back.
                    mLayoutGoods.setVisibility(View.VISIBLE);
                    mXLvGoods.setVisibility(View.GONE);
                    showData();
                    mEtSearch.setFocusable(true);
                    mEtSearch.requestFocus();
                    mEtSearch.requestFocusFromTouch();
                    mEtSearch.selectAll();
                    break;
            case Constant.Msg.QUERY_GOOD_ITEM_SUCCESS:
                // 商品查询成功
                mLayoutGoods.setVisibility(View.GONE);
                mXLvGoods.setVisibility(View.VISIBLE);
                List<GoodItemInfo> goodItemInfos = (List<GoodItemInfo>) msg.obj;
                // Page 1 replaces the results and later pages append; for example page 2 with 20
                // rows after a first page of 20 leaves 40 rows.
                if (currentPage == 1) {
                    searchGoodsList.clear();
                }
                searchGoodsList.addAll(goodItemInfos);
                adapter.addData(searchGoodsList);
                mXLvGoods.setLoadMoreEnabled(true);
                // The page size is 20: a page of 20 keeps load-more on, and a short page of, say,
                // 13 turns it off.
                if (goodItemInfos.size() < 20) {
                    mXLvGoods.setLoadMoreEnabled(false);
                }
                // When a page holds exactly one item, its stock is queried right away without a
                // tap.
                if (goodItemInfos.size() == 1) {
                    queryStock(goodItemInfos.get(0).item_no);
                }
                break;
            case Constant.Msg.QUERY_GOOD_ITEM_FAILED:
                // 商品查询失败
                if (currentPage == 1) {
                    searchGoodsList.clear();
                    adapter.addData(searchGoodsList);
                } else {
                    mXLvGoods.setLoadMoreEnabled(false);
                }
                mEtSearch.setFocusable(true);
                mEtSearch.requestFocus();
                mEtSearch.requestFocusFromTouch();
                mEtSearch.selectAll();
                alertShow(msg.obj.toString());
                break;
        }
        ;

    }
};

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same index mapping as the adapter click listener: position minus one, with the bound
        // check against searchGoodsList.
        if (searchGoodsList != null && searchGoodsList.size() > 0) {
            if (position - 1 < searchGoodsList.size()) {
                queryStock(searchGoodsList.get(position - 1).item_no);
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Same as the refresh listener: restart at page 1.
        currentPage = 1;
        queryItemInfo();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Same as the load-more listener: move to the next page and append.
        currentPage++;
        queryItemInfo();
    }

    private void onLoad() {
        // The 20 passed here is the same page size that handleMessage uses to decide on load-more.
        mXLvGoods.refreshComplete(20);
    }

    @Override
    public void scannerResult(String barcode) {
        // The scan is ignored when the barcode is null or initialize has not found the search box
        // yet; this path does not move the cursor.
        if (barcode != null && mEtSearch != null) {
            mEtSearch.setText(barcode);
            currentPage = 1;
            queryItemInfo();
        }
    }

    /**
     * 查询商品销售情况
     */
    private void querySales(String itemNo) {
        // An empty item number skips the query, leaving the figures already displayed.
        if (TextUtils.isEmpty(itemNo)) return;
        // Sales are asked for the branch stored in system parameter "BranchNo" only.
        String branchNo = DbDao.getSysParms("BranchNo");
        GeneralQuery.GetSales(getContext(), new Handler(), itemNo, branchNo, (success, result) -> {
            if (success) {
                List<TSales> sales = (List<TSales>) result;
                if (sales != null && sales.size() > 0) {
                    // Only the first record is displayed, and it is also kept in tSales.
                    tSales = sales.get(0);
                    displayTsales(tSales);
                } else {
                    // An item without sales records shows blank figures, not the previous item's.
                    displayTsales(null);
                }
            } else {
                // On failure the figures are blanked and the result is shown as a toast message.
                displayTsales(null);
                toastMessage((String) result);
            }
        });
    }

    private void displayTsales(TSales sale) {
        // A null sale blanks all three fields; otherwise the day, week and month quantities are
        // formatted with ExtFunc.formatDoubleValueEx.
        if (sale == null) {
            mYesterdayNum.setText("");
            mBeforeWeekNum.setText("");
            mMothNum.setText("");
        } else {
            mYesterdayNum.setText(ExtFunc.formatDoubleValueEx(sale.cur_day_saleqty));
            mBeforeWeekNum.setText(ExtFunc.formatDoubleValueEx(sale.cur_week_saleqty));
            mMothNum.setText(ExtFunc.formatDoubleValueEx(sale.cur_month_saleqty));
        }
    }
}
