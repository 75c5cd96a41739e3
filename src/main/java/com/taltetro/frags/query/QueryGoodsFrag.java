/*
 * Looks up goods by code or scan and shows their details. It queries the server through
 * GeneralQuery or, when the IS_USE_OFFLINE_DATA_KEY argument is true, the local DownloadDataDbDao
 * database on a background thread. Every search result goes through mHandler on the main looper,
 * which fills the paged list searchGoodsList and, on a single hit, opens the detail view at once.
 * initData(int) copies one GoodItemInfo into the detail views and shows "***" wherever a cached
 * grant is missing. The extra-info checkboxes fetch supplier, branch stock, sales and purchase
 * data on demand; the is_qury_* flags, which initData(int) resets, allow one successful fetch per
 * shown item.
 */
package com.taltetro.frags.query;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchPriceInfo;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.ItemColorSize;
import com.taltetro.data.ItemCombsplit;
import com.taltetro.data.TImBranchStockListBean;
import com.taltetro.data.TImSupcustInfoListBean;
import com.taltetro.data.TPurchase;
import com.taltetro.data.TSales;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.QueryGoodsItemColorSizesDialogFragment;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.Loger;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 商品查询
 */
public class QueryGoodsFrag extends BaseToolBarFragment implements View.OnClickListener, View.OnKeyListener {
    /**
     * Log tag used by clear() and onKey().
     */
    private String TAG = "QueryGoodsFrag";
    private Context mContext = null;
    /**
     * Accumulates rows across pages: page 1 replaces the contents and later pages append. Detail
     * display and the color/size dialog index into this list.
     */
    private List<GoodItemInfo> searchGoodsList = new ArrayList<>();// 查询到的商品
    /**
     * The item currently shown in the detail view. The extra-info queries read its item_no and do
     * nothing while it is null.
     */
    private GoodItemInfo selectInfo;
    private TextView mTvItemName, mTvSubNo, mTvItemSize, mTvItmeNo, mTvUnit, mTvSize, mTvCategory, mTvSupplier,// 供应商：包含供应商编号和名称
            mTvInPrice, mTvSalePrice, mTvWholeSalePrice, mTvMemberPrice, mTvTransPrice, mTvStorageQnty, mTvSpecPrice,
            mTvItemStatus, mTvItemColorSizes;
    private LRecyclerView mXLvGoods;
    private LinearLayout mLayoutGoods, mLayoutSpec, mLinearLayoutStatus, mLayoutItemColorSizes;
    private View mLineColorSizes;

    private ClearEditText mEtSearch;
    private ImageButton mIbSearch;
    // 其余信息
    private CheckBox mOtherSup, mOtherBranchPrice, mOtherKc, mSaleQk, mCgDetail, itemCombsplitCb;
    private RecyclerView mOtherSupList, mOtherBranchPriceList, mOtherKcList,itemCombsplitList;
    private LinearLayout mOtherInfoLl, mSaleQkLl;
    private LinearLayout mPlaceNameLl, mCgDetailLl, mBrandLl;
    private TextView mBrandTv, mTvPlaceName;
    private View mPlaceNameView, mBrandTag;
    private TextView mTodaySaleQty, mWeekSaleQty, mMothSaleQty, mTime, mPrice, mQty, mMinPrice, mMaxPrice;
    private TextView tvVailDays;
    private View theVailDaysLine;
    private LinearLayout theVailDaysLl;
    /**
     * Page number sent with each query. onRefresh resets it to 1 and onLoadMore raises it by one.
     * queryItemInfo sends whatever value it holds, and mHandler uses it to choose between
     * replacing and appending rows.
     */
    private int currentPage = 1;

    /**
     * Each flag is true while its extra-info section still needs a fetch for the shown item.
     * initData(int) sets all four to true, and each query callback sets its own flag to false only
     * on success, so a failed fetch is retried on the next tap.
     */
    private boolean is_qury_OtherSup = false, is_qury_OtherKc = false, is_qury_SaleQk = false,
            is_qury_CgDetail = false;
    private CommonRecyclerAdapter<TImSupcustInfoListBean> otherSupAdapter;
    private CommonRecyclerAdapter<BranchPriceInfo> otherBranchPriceAdapter;
    private CommonRecyclerAdapter<TImBranchStockListBean> ohterKcAdapter;
    private CommonRecyclerAdapter<ItemCombsplit> itemCombsplitPriceAdapter;
    private String branchNo;
    /**
     * Grant results read once in initialize() and reused by the detail view and the extra-info row
     * adapters. A false value makes the matching field show "***".
     */
    private boolean supplier_info, purchase_price, stock_qty, sale_priceGrant;
    private CommonRecyclerAdapter<GoodItemInfo> adapter;

    private QueryGoodsItemColorSizesDialogFragment queryGoodsItemColorSizesDialogFragment;

    /**
     * Chooses the offline path. When true, every search goes to the local database and the
     * extra-info section stays hidden and is never queried.
     */
    private boolean isUseOfflinedataKey = false;

    public QueryGoodsFrag() {
    }

    @Override
    public void setRootView() {
        // Binds the layout, title and back icon; the back icon simply calls onBack().
        setContentView(R.layout.frag_query_goods);
        setTitle("商品查询");
        setIvBack((view) -> {
            onBack();
        });
    }

    @Override
    public void initData() {
        // Kept so the extra-info queries can pass a Context; onDestroyView sets it back to null.
        mContext = getContext();

        Bundle bundle = getArguments();
        // The flag stays false when there are no arguments or the key is absent. initOtherInfo()
        // reads it, so it must be set before initialize() runs.
        if (bundle != null && bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
            isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the view is gone, the extra-info queries receive a null Context.
        mContext = null;
    }

    // 商品查询结果：QUERY_GOOD_ITEM_SUCCESS 成功，QUERY_GOOD_ITEM_FAILED 失败
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so the online callbacks and the offline background thread
            // can both hand results here and have every view change happen on the UI thread.
            // QUERY_GOOD_ITEM_SUCCESS carries a List of GoodItemInfo, and QUERY_GOOD_ITEM_FAILED
            // carries a message string.
            switch (msg.what) {
                case Constant.Msg.QUERY_GOOD_ITEM_SUCCESS:
                    // A successful result switches from the detail panel to the result list,
                    // unless the single-hit branch below switches back.
                    mLayoutGoods.setVisibility(View.GONE);
                    mXLvGoods.setVisibility(View.VISIBLE);
                    List<GoodItemInfo> goodsList = (List<GoodItemInfo>) msg.obj;
                    // Page 1 starts a new search, so rows from the previous search are dropped
                    // before the new rows are appended.
                    if (currentPage == 1) {
                        searchGoodsList.clear();
                    }
                    searchGoodsList.addAll(goodsList);
                    adapter.addData(searchGoodsList);
                    mXLvGoods.setLoadMoreEnabled(true);
                    // A page with fewer than 20 rows is taken to be the last one. For example, 20
                    // rows leave load-more on, while 13 rows turn it off.
                    if (goodsList.size() < 20) {
                        mXLvGoods.setLoadMoreEnabled(false);
                    }
                    if (goodsList.size() == 1) // 查询到一个商品 直接显示商品信息
                    {
                        mLayoutGoods.setVisibility(View.VISIBLE);
                        mXLvGoods.setVisibility(View.GONE);
                        // A single-row result goes straight to the details of index 0 and selects
                        // the search text, so the next scan or typed code replaces it.
                        initData(0);
                        mEtSearch.setFocusable(true);
                        mEtSearch.requestFocus();
                        mEtSearch.requestFocusFromTouch();
                        mEtSearch.selectAll();
                    }
                    break;
                case Constant.Msg.QUERY_GOOD_ITEM_FAILED:
                    // A failed first page empties the list so rows from an earlier search do not
                    // stay on screen. A failed later page keeps the rows already loaded and only
                    // stops further load-more. A later page that comes back empty is reported as
                    // QUERY_GOOD_ITEM_FAILED, so it also ends paging here.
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

                    // Also blanks the detail fields, so a failed search never leaves an earlier
                    // item's prices on screen.
                    clear();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Index of the row last tapped in the result list. The color/size click handler and the dialog
     * read this index.
     */
    private int goodsSelectPos = 0;

    @Override
    public void initialize() {
        //默认保质期不显示
        theVailDaysLl = (LinearLayout) view.findViewById(R.id.theVailDaysLl);
        theVailDaysLine = view.findViewById(R.id.theVailDaysLine);
        tvVailDays = (TextView) view.findViewById(R.id.tv_vail_days);

        // The shelf-life row is only turned visible here and never hidden. When the feature is
        // off, the layout's own default visibility applies.
        if (ProductFunction.isShowVailDays()) {
            theVailDaysLl.setVisibility(View.VISIBLE);
            theVailDaysLine.setVisibility(View.VISIBLE);
        }

        // Read from the PrintBranchNo system parameter and stored, though this file does not use
        // it again.
        branchNo = DbDao.getSysParms("PrintBranchNo");

        mEtSearch = (ClearEditText) view.findViewById(R.id.et_search);
        mIbSearch = (ImageButton) view.findViewById(R.id.ib_search);

        mTvItemName = (TextView) view.findViewById(R.id.tv_item_name);
        mTvSubNo = (TextView) view.findViewById(R.id.tv_sub_no);
        mTvItemSize = (TextView) view.findViewById(R.id.tv_item_size);

        mTvItmeNo = (TextView) view.findViewById(R.id.tv_item_no);
        mTvUnit = (TextView) view.findViewById(R.id.tv_unit);
        mTvSize = (TextView) view.findViewById(R.id.tv_size);
        mTvCategory = (TextView) view.findViewById(R.id.tv_category);
        mTvSupplier = (TextView) view.findViewById(R.id.tv_supplier);

        mTvInPrice = (TextView) view.findViewById(R.id.tv_in_price);
        mTvSalePrice = (TextView) view.findViewById(R.id.tv_sale_price);
        mTvWholeSalePrice = (TextView) view.findViewById(R.id.tv_wholesale_price);
        mTvMemberPrice = (TextView) view.findViewById(R.id.tv_member_price);
        mTvTransPrice = (TextView) view.findViewById(R.id.tv_trans_price);
        mTvStorageQnty = (TextView) view.findViewById(R.id.tv_storage_qnty);
        mXLvGoods = (LRecyclerView) view.findViewById(R.id.xlv_goods);

        // 供应商
        mOtherSup = (CheckBox) view.findViewById(R.id.other_sup);
        mOtherSupList = (RecyclerView) view.findViewById(R.id.other_sup_list);

        // 其他分店售价：
        mOtherBranchPrice = (CheckBox) view.findViewById(R.id.other_branch_price);
        mOtherBranchPriceList = (RecyclerView) view.findViewById(R.id.other_branch_price_list);

        // 库存
        mOtherKc = (CheckBox) view.findViewById(R.id.other_kc);
        mOtherKcList = (RecyclerView) view.findViewById(R.id.other_kc_list);

        // 销情
        mSaleQk = (CheckBox) view.findViewById(R.id.sale_qk);
        mSaleQkLl = (LinearLayout) view.findViewById(R.id.sale_qk_ll);
        mTodaySaleQty = (TextView) view.findViewById(R.id.today_sale_qty);
        mWeekSaleQty = (TextView) view.findViewById(R.id.week_sale_qty);
        mMothSaleQty = (TextView) view.findViewById(R.id.moth_sale_qty);

        // 进货明细
        mCgDetail = (CheckBox) view.findViewById(R.id.cg_detail);
        mTime = (TextView) view.findViewById(R.id.time);
        mPrice = (TextView) view.findViewById(R.id.price);
        mQty = (TextView) view.findViewById(R.id.qty);
        mMinPrice = (TextView) view.findViewById(R.id.min_price);
        mMaxPrice = (TextView) view.findViewById(R.id.max_price);
        mCgDetailLl = (LinearLayout) view.findViewById(R.id.cg_detail_ll);
        // 其余信息
        mOtherInfoLl = (LinearLayout) view.findViewById(R.id.other_info_ll);

        // 货位
        mPlaceNameLl = (LinearLayout) view.findViewById(R.id.place_name_ll);
        mTvPlaceName = (TextView) view.findViewById(R.id.tv_place_name);
        mPlaceNameView = view.findViewById(R.id.place_name_view);

        // 品牌
        mBrandLl = (LinearLayout) view.findViewById(R.id.ll_brand);
        mBrandTv = (TextView) view.findViewById(R.id.tv_brand);
        mBrandTag = view.findViewById(R.id.tag_brand);

        // 组合商品
        itemCombsplitCb = view.findViewById(R.id.item_combsplit_cb);
        itemCombsplitList = view.findViewById(R.id.item_combsplit_list);

        // The location row and its divider appear only when the location feature is on.
        // initData(int) fills the row only under the same check.
        if (ProductFunction.isShowHwHj()) {
            mPlaceNameLl.setVisibility(View.VISIBLE);
            mPlaceNameView.setVisibility(View.VISIBLE);
        }

        // These four grants are cached for the life of the view. Grants 9, 10, 11 and 16 are
        // checked again on each use.
        supplier_info = checkQueryGoods(12);
        purchase_price = checkQueryGoods(7);
        stock_qty = checkQueryGoods(14);
        sale_priceGrant = checkQueryGoods(8);

        // Must run after the checkbox and list views above are bound, because it attaches
        // listeners and adapters to them.
        initOtherInfo();


        mLayoutGoods = (LinearLayout) view.findViewById(R.id.ll_goods);
        mLinearLayoutStatus = (LinearLayout) view.findViewById(R.id.ll_item_status);
        mTvItemStatus = (TextView) view.findViewById(R.id.tv_item_status);
        if (ProductFunction.displayStatus()) {
            mLinearLayoutStatus.setVisibility(View.VISIBLE);
        }
        mLayoutSpec = (LinearLayout) view.findViewById(R.id.ll_spec_price);
        mTvSpecPrice = (TextView) view.findViewById(R.id.tv_spec_price);
        // The special-price row shows whenever displaySpec() is true, except that for product "21"
        // it also needs grant 16.
        if (ProductFunction.displaySpec()) {
            if (ProductFunction.isProduct("21"))  // 该产品下特价按权限显示
            {
                if (checkQueryGoods(16)) {
                    mLayoutSpec.setVisibility(View.VISIBLE);
                }
            } else {
                mLayoutSpec.setVisibility(View.VISIBLE);
            }
        }

        // 商品颜色尺码
        mLayoutItemColorSizes = (LinearLayout) view.findViewById(R.id.ll_item_colorsizes);
        mTvItemColorSizes = (TextView) view.findViewById(R.id.tv_item_colorsizes);
        mLineColorSizes = view.findViewById(R.id.line_item_colorsizes);
        // Hidden until initData(int) finds color/size entries on an item.
        mLayoutItemColorSizes.setVisibility(View.GONE);
        mLineColorSizes.setVisibility(View.GONE);

        mLayoutItemColorSizes.setOnClickListener(this);

        mIbSearch.setOnClickListener(this);
        // The key listener lets the Enter key on the search field start a query, alongside the
        // search button.
        mEtSearch.setOnKeyListener(this);
        // These click listeners start the lazy extra-info fetch. The checked-change listeners set
        // in initOtherInfo() separately show or hide the matching list.
        mOtherSup.setOnClickListener(this);
        mOtherKc.setOnClickListener(this);
        mSaleQk.setOnClickListener(this);
        mCgDetail.setOnClickListener(this);

        setAdapter();

        // A camera-scan menu icon is added only when isCloseCarmenAndOpenScanner() is false.
        // Otherwise scans arrive through scannerResult.
        if (!ApplicationContext.isCloseCarmenAndOpenScanner()) {
            setRightMenuIcon((view) -> {
                showScanFragment((String scanResult) -> {
                    // Puts the scanned code into the search field with the cursor at the end, then
                    // runs the same query as a typed code.
                    mEtSearch.setText(scanResult);
                    mEtSearch.setSelection(scanResult.length());
                    queryItemInfo();
                });
            });
        }
    }

    private void setAdapter() {
        mXLvGoods.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        // The row adapter comes from GoodsItemAdapter1. It is wrapped in LRecyclerViewAdapter so
        // that the list supports pull-to-refresh and load-more.
        adapter = GoodsItemAdapter1.getInstance()
                .getAdapter(getActivity(), 1);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);

        mXLvGoods.setAdapter(lRecyclerViewAdapter);
        adapter.addData(searchGoodsList);
        adapter.setOnRecyclerViewItemClickListener((view, position) -> {
            // The reported position is one ahead of the index into searchGoodsList. For example, a
            // tap reported as 3 shows searchGoodsList.get(2).
            position = position - 1;
            mLayoutGoods.setVisibility(View.VISIBLE);
            mXLvGoods.setVisibility(View.GONE);

            // Stored before initData so that the color/size dialog later opens for the same item.
            goodsSelectPos = position;
            initData(position);
            mEtSearch.setFocusable(true);
            mEtSearch.requestFocus();
            mEtSearch.requestFocusFromTouch();
            mEtSearch.selectAll();
        });
        // Load-more starts off and is only enabled by mHandler after a successful page.
        mXLvGoods.setLoadMoreEnabled(false);
        mXLvGoods.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the current search text from page 1.
                currentPage = 1;
                queryItemInfo();
            }

        });
        mXLvGoods.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the query, so the request asks for the next page.
                // mHandler then appends those rows because currentPage is no longer 1.
                currentPage++;
                queryItemInfo();
            }
        });
    }

    private void initOtherInfo() {
        // 其他信息 --- 默认全部收起
        mOtherInfoLl.setVisibility(View.GONE);

        // With other info disabled or offline data in use, none of the listeners or adapters below
        // are created, and the section stays hidden.
        if (ProductFunction.isShowGoodsOtherInfo() && (!isUseOfflinedataKey)) { // 显示其他信息，并且没有使用离线 数据库
            // Each checkbox only toggles its own list or panel here. The fetch itself runs from
            // onClick, and both fire on the same tap.
            mOtherSup.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mOtherSupList.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            });
            mOtherKc.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mOtherKcList.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            });

            mSaleQk.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mSaleQkLl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            });

            mCgDetail.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mCgDetailLl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            });

            mOtherBranchPrice.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mOtherBranchPriceList.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            });

            itemCombsplitCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                itemCombsplitList.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            });

            mOtherSupList.setLayoutManager(new MyLinearLayoutManager(getActivity()));
            mOtherKcList.setLayoutManager(new MyLinearLayoutManager(getActivity()));
            mOtherBranchPriceList.setLayoutManager(new MyLinearLayoutManager(getActivity()));
            itemCombsplitList.setLayoutManager(new MyLinearLayoutManager(getActivity()));

            // All four row adapters use the grants cached in initialize() to mask values with
            // "***".
            otherSupAdapter = new CommonRecyclerAdapter<TImSupcustInfoListBean>(getActivity(), R.layout.item_other_sup) {
                @Override
                public void convert(ViewHolder holder, TImSupcustInfoListBean supcustInfoListBean, int position) {

                    TextView name = holder.getView(R.id.name);
                    TextView qty = holder.getView(R.id.qty);

                    // The supplier number is shown only with the supplier grant, and the last
                    // price only with the purchase-price grant.
                    name.setText(supplier_info ? supcustInfoListBean.supcust_no : "***");
                    qty.setText(purchase_price ? String.format("￥%s",
                            ExtFunc.formatDoubleValueEx(supcustInfoListBean.last_price)) : "***");

                }
            };

            ohterKcAdapter = new CommonRecyclerAdapter<TImBranchStockListBean>(getActivity(), R.layout.item_other_sup) {
                @Override
                public void convert(ViewHolder holder, TImBranchStockListBean branchStockListBean, int position) {

                    TextView name = holder.getView(R.id.name);
                    TextView qty = holder.getView(R.id.qty);

                    name.setText(branchStockListBean.branch_name);
                    // The branch name is always shown, and the quantity is masked without the
                    // stock grant.
                    qty.setText(stock_qty ? ExtFunc.formatDoubleValueEx(branchStockListBean.stock_qty) : "***");
                }
            };

            otherBranchPriceAdapter = new CommonRecyclerAdapter<BranchPriceInfo>(getActivity(), R.layout.item_other_sup) {
                @Override
                public void convert(ViewHolder holder, BranchPriceInfo branchPriceInfo, int position) {

                    TextView name = holder.getView(R.id.name);
                    TextView qty = holder.getView(R.id.qty);

                    name.setText(branchPriceInfo.branch_name);

                    // vipPrice holds the formatted price field and is shown after 进价, so it
                    // depends on the purchase-price grant, not on a member-price grant.
                    String vipPrice = purchase_price ? String.format("￥%s",
                            ExtFunc.formatDoubleValueEx(branchPriceInfo.price)) : "***";
                    qty.setText("售价：" + (sale_priceGrant ? String.format("￥%s",
                            ExtFunc.formatDoubleValueEx(branchPriceInfo.sale_price)) : "***") + "  进价："
                            + vipPrice);
                }
            };

            itemCombsplitPriceAdapter = new CommonRecyclerAdapter<ItemCombsplit>(getActivity(), R.layout.item_combsplit) {

                @Override
                public void convert(ViewHolder holder, ItemCombsplit branchPriceInfo, int position) {
                    TextView itemName = holder.getView(R.id.item_name);
                    TextView itemQty = holder.getView(R.id.item_qty);
                    TextView price = holder.getView(R.id.price);
                    TextView salePrice = holder.getView(R.id.sale_price);


                    // Numbers rows from 1 and appends the unit only when present. For example,
                    // position 0, name "Milk", code "100", unit "box" gives "1. Milk(100)/box".
                    itemName.setText((position + 1) + ". " + branchPriceInfo.item_name +

                            "(" + branchPriceInfo.item_no + ")" +

                            "" + (TextUtils.isEmpty(branchPriceInfo.item_unit) ? "" : "/" + branchPriceInfo.item_unit));

                    String vipPrice = purchase_price ? String.format("￥%s",
                            ExtFunc.formatDoubleValueEx(branchPriceInfo.price)) : "***";

                    salePrice.setText("售价：" + (sale_priceGrant ? String.format("￥%s",
                            ExtFunc.formatDoubleValueEx(branchPriceInfo.sale_price)) : "***"));

                    price.setText("进价：" + vipPrice);
                    // The quantity is shown exactly as stored, without formatDoubleValueEx.
                    itemQty.setText("数量：" + branchPriceInfo.item_qty);
                }
            };

            mOtherSupList.setAdapter(otherSupAdapter);
            mOtherKcList.setAdapter(ohterKcAdapter);
            mOtherBranchPriceList.setAdapter(otherBranchPriceAdapter);
            itemCombsplitList.setAdapter(itemCombsplitPriceAdapter);
        }
    }

    private void initData(int pos) {
        // 单店商品查询， 显示查询到的商品信息
        if (searchGoodsList == null || searchGoodsList.size() == 0 || pos >= searchGoodsList.size()) {
            clear();
            return;
        }

        selectInfo = searchGoodsList.get(pos);
        // Branch prices and combination parts come already loaded with the item, so their lists
        // are filled here with no extra request. Each checkbox is hidden when its list is empty.
        if (selectInfo.t_pc_branch_price_list != null && selectInfo.t_pc_branch_price_list.size() > 0) {
            mOtherBranchPrice.setVisibility(View.VISIBLE);
            otherBranchPriceAdapter.addData(selectInfo.t_pc_branch_price_list);
        } else {
            mOtherBranchPrice.setVisibility(View.GONE);
        }

        if (selectInfo.item_combsplit_list != null && selectInfo.item_combsplit_list.size() > 0) {
            itemCombsplitCb.setVisibility(View.VISIBLE);
            itemCombsplitPriceAdapter.addData(selectInfo.item_combsplit_list);
        } else {
            itemCombsplitCb.setVisibility(View.GONE);
        }
        // The color/size row is shown only for items with color/size entries. Tapping it opens the
        // dialog through onClick.
        if (selectInfo.colorsizes != null && selectInfo.colorsizes.size() > 0) {
            mLayoutItemColorSizes.setVisibility(View.VISIBLE);
            mLineColorSizes.setVisibility(View.VISIBLE);
        }
        mTvItemName.setText(selectInfo.item_name);
        mTvItemSize.setText(TextUtils.isEmpty(selectInfo.item_size) ? "" : selectInfo.item_size);
        mTvSubNo.setText(selectInfo.item_subno);
        // A null or empty code shows as "", and any other code is trimmed.
        mTvItmeNo.setText(TextUtils.isEmpty(selectInfo.item_no) ? "" : selectInfo.item_no.trim());
        mTvUnit.setText(selectInfo.unit_no);

        mTvSize.setText(ExtFunc.formatDoubleValueEx(selectInfo.purchase_spec));

        // Joins the trimmed category code in brackets with the trimmed name. For example, clsno "
        // 01 " and name "Drinks" give "[01]Drinks", and a null code gives just "Drinks".
        mTvCategory.setText(
                (selectInfo.item_clsno == null ? "" : ("[" + selectInfo.item_clsno.trim() + "]"))
                        + (selectInfo.item_clsname == null ? "" : selectInfo.item_clsname.trim()));
        // With the supplier grant, a code alone shows as "001", and a code with a name shows as
        // "[001]ABC". An empty code shows "", whatever the name. Without the grant the field shows
        // "***".
        mTvSupplier
                .setText(supplier_info
                        ? (TextUtils
                        .isEmpty(selectInfo.main_supcust) ? ""
                        : ((TextUtils.isEmpty(selectInfo.sup_name) ? "" : "[")
                        + selectInfo.main_supcust.trim() + (TextUtils.isEmpty(selectInfo.sup_name) ? "" : "]")
                        + (TextUtils.isEmpty(selectInfo.sup_name) ? "" : selectInfo.sup_name)))
                        : "***");
        mTvInPrice.setText(purchase_price ? String.format("￥%s", ExtFunc.formatDoubleValueEx(selectInfo.price)) : "***");
        mTvSalePrice.setText(sale_priceGrant ? "￥" + ExtFunc.formatDoubleValueEx(selectInfo.sale_price) : "***");
        mTvWholeSalePrice.setText(checkQueryGoods(9)
                ? String.format("￥%s", ExtFunc.formatDoubleValueEx(selectInfo.base_price)) : "***");
        mTvMemberPrice.setText(checkQueryGoods(10) ? "￥" + ExtFunc.formatDoubleValueEx(selectInfo.vip_price) : "***");
        mTvTransPrice.setText(checkQueryGoods(11) ? String.format("￥%s",
                ExtFunc.formatDoubleValueEx(selectInfo.trans_price)) : "***");
        // Items whose item_stock is false show "不管理库存" whatever the grant. Stocked items show the
        // quantity, or "***" without the stock grant.
        mTvStorageQnty
                .setText(selectInfo.item_stock ? (stock_qty ? ExtFunc
                        .formatDoubleValueEx(selectInfo.stock_qty) : "***")
                        : "不管理库存");
        mTvSpecPrice.setText(sale_priceGrant ? String.format("￥%s", ExtFunc.formatDoubleValueEx(selectInfo.spec_price)) : "***");

        // 状态：0 建档、1 新品、2 正常、3 停购、4 停售、5 淘汰、6 已删除
        if (selectInfo.status != null) {
            mTvItemStatus
                    .setText(selectInfo.status.equalsIgnoreCase("0") ? "建档"
                            : (selectInfo.status.equalsIgnoreCase("1") ? "新品"
                            : (selectInfo.status.equalsIgnoreCase("2") ? "正常"
                            : (selectInfo.status.equalsIgnoreCase("3") ? "停购"
                            : (selectInfo.status.equalsIgnoreCase("4") ? "停售"
                            : (selectInfo.status.equalsIgnoreCase("5") ? "淘汰"
                            : (selectInfo.status.equalsIgnoreCase("6") ? "已删除" : "")))))));
        }

        if (ProductFunction.isShowGoodsOtherInfo() && (!isUseOfflinedataKey)) { // 显示其他信息，并且没有使用离线 数据库
            mOtherInfoLl.setVisibility(View.VISIBLE);

            // For product "16", the supplier, branch-stock and sales toggles are hidden, which
            // leaves only purchase detail and the item-supplied lists.
            if (ProductFunction.isProduct("16")) {
                mOtherSup.setVisibility(View.GONE);
                mOtherKc.setVisibility(View.GONE);
                mSaleQk.setVisibility(View.GONE);
            }

            // Each newly shown item starts with its sections collapsed and empty. The flags are
            // set again so that the first tap on each section fetches data for this item, not the
            // previous one.
            mOtherSup.setChecked(false);
            mOtherKc.setChecked(false);
            mSaleQk.setChecked(false);
            mCgDetail.setChecked(false);

            is_qury_OtherSup = true;
            is_qury_OtherKc = true;
            is_qury_SaleQk = true;
            is_qury_CgDetail = true;

            otherSupAdapter.addData(new ArrayList<>());
            ohterKcAdapter.addData(new ArrayList<>());

            mTime.setText("");
            mPrice.setText("");
            mQty.setText("");
            mMinPrice.setText("");
            mMaxPrice.setText("");


            mTodaySaleQty.setText("");
            mWeekSaleQty.setText("");
            mMothSaleQty.setText("");

        }

        // 显示货位属性
        if (ProductFunction.isShowHwHj()) {
            // Builds name then trimmed code in parentheses. For example, "A1" and " 12 " give
            // "A1(12)", and an empty code gives just the name.
            String place_no = TextUtils.isEmpty(selectInfo.place_no) ? "" : ("(" + selectInfo.place_no.trim() + ")");
            String place_name = TextUtils.isEmpty(selectInfo.place_name) ? "" : selectInfo.place_name.trim();

            mTvPlaceName.setText(place_name + place_no);
        }

        // 品牌
        if (!TextUtils.isEmpty(selectInfo.item_brandno)) {
            mBrandLl.setVisibility(View.VISIBLE);
            mBrandTag.setVisibility(View.VISIBLE);
            String brandNo = TextUtils.isEmpty(selectInfo.item_brandno) ? "" : ("[" + selectInfo.item_brandno.trim() + "]");
            String brandName = TextUtils.isEmpty(selectInfo.brand_name) ? "" : selectInfo.brand_name.trim();
            mBrandTv.setText(brandName + brandNo);
        } else {
            mBrandLl.setVisibility(View.GONE);
            mBrandTag.setVisibility(View.GONE);
        }

        if (ProductFunction.isShowVailDays()) {
            // Shown as days with a suffix, for example 30 gives "30天".
            tvVailDays.setText(selectInfo.valid_days + "天");
        }
    }

    /**
     * Called for an empty list, an index past the end or a failed search. It blanks the main text
     * fields and hides the other-info, brand and branch-price sections.
     */
    private void clear() {
        Loger.e(TAG, "searchGoodsList == null or searchGoodsList.size() == 0");
        mTvItemName.setText("");
        mTvSubNo.setText("");
        mTvUnit.setText("");
        mTvSize.setText("");
        mTvCategory.setText("");
        mTvSupplier.setText("");
        mTvInPrice.setText("");
        mTvSalePrice.setText("");
        mTvWholeSalePrice.setText("");
        mTvMemberPrice.setText("");
        mTvStorageQnty.setText("");
        mTvSpecPrice.setText("");

        // Hiding this container hides all extra-info checkboxes and lists at once.
        mOtherInfoLl.setVisibility(View.GONE);

        // 货位
        mTvPlaceName.setText("");

        // 品牌
        mBrandTv.setText("");

        // 有效天数
        tvVailDays.setText("");

        mBrandLl.setVisibility(View.GONE);
        mBrandTag.setVisibility(View.GONE);

        mOtherBranchPrice.setVisibility(View.GONE);
    }

    private boolean checkQueryGoods(int grantNo) {
        // Every permission check in this screen goes through menu code "A004" with a grant number,
        // so a new check only needs its grant number.
        return Utils.hasMenuGrant("A004", grantNo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search: // 商品查询
                queryItemInfo();
                break;
            case R.id.other_sup:
                queryOtherSupplier();
                break;
            case R.id.other_kc:
                queryOtherBranchStock();
                break;
            case R.id.sale_qk:
                querySales();
                break;
            case R.id.cg_detail:
                queryPurchase();
                break;

            case R.id.ll_item_colorsizes: // 显示商品颜色尺码
                // Guards the stored index against a list that has since shrunk, and opens the
                // dialog only for an item with color/size entries.
                if (searchGoodsList != null && goodsSelectPos < searchGoodsList.size()) {
                    GoodItemInfo itemInfo = searchGoodsList.get(goodsSelectPos);
                    if (itemInfo.colorsizes != null && itemInfo.colorsizes.size() > 0) {
                        //显示商品颜色尺码
                        showItemColorSizesFragment();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 显示商品颜色尺码
     */
    private void showItemColorSizesFragment() {
        // Any open dialog is dismissed first so that only one color/size dialog is shown at a
        // time.
        if (queryGoodsItemColorSizesDialogFragment != null) {
            queryGoodsItemColorSizesDialogFragment.dismiss();
        }

        // Passes the color/size entries of the item at goodsSelectPos. Picking an entry only
        // closes the dialog and does not change this screen.
        queryGoodsItemColorSizesDialogFragment = QueryGoodsItemColorSizesDialogFragment.newInstance(searchGoodsList.get(goodsSelectPos).colorsizes, new QueryGoodsItemColorSizesDialogFragment.ActionBlock() {


            @Override
            public void onSelectedSaleFlow(ItemColorSize bean) {
                queryGoodsItemColorSizesDialogFragment.dismiss();
            }

            // ActionBlock also carries Parcelable's describeContents and writeToParcel; this
            // instance writes nothing.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        });

        // Shown through getFragmentManager() without a tag.
        queryGoodsItemColorSizesDialogFragment.show(getFragmentManager(), null);
    }

    // 查询商品
    private void queryItemInfo() {
        String itemCode = mEtSearch.getText().toString();
        // Rejects both empty and whitespace-only input, such as "   ". The trimmed code is what
        // both the online and the offline paths receive.
        if (TextUtils.isEmpty(itemCode) || TextUtils.isEmpty(itemCode.trim())) {
            toastMessage("请输入商品编码查询！");
            return;
        }

        // The offline path shows its own progress dialog and returns here, so the server call
        // below never runs.
        if (isUseOfflinedataKey) { //使用离线 数据库查询
            queryItemInfo_Offline(itemCode.trim());
            return;
        }

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        // The callback dismisses the progress dialog and ends the list's loading state before it
        // routes the result to mHandler. A non-empty list becomes QUERY_GOOD_ITEM_SUCCESS. A
        // failure or an empty list becomes QUERY_GOOD_ITEM_FAILED with the text to show.
        GeneralQuery.singleItemQuery(getActivity(), mHandler, itemCode.trim(), currentPage, "", "", (is, o) -> {
            ProgressFragmentUtils.dismiss();
            onLoad();
            if (!is) {
                Message message = new Message();
                message.obj = "商品查询失败\n" + o;
                message.what = Constant.Msg.QUERY_GOOD_ITEM_FAILED;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            } else {
                List<GoodItemInfo> mList = (List<GoodItemInfo>) o;
                if (mList != null && mList.size() > 0) {
                    // PlayerEvent(true) is posted on the EventBus only when at least one item is
                    // found, before the list reaches mHandler.
                    EventBus.getDefault().post(new PlayerEvent(true));
                    // 显示 本地 库存和商品信息
                    Message message = new Message();
                    message.what = Constant.Msg.QUERY_GOOD_ITEM_SUCCESS;
                    message.obj = mList;
                    if (mHandler != null) {
                        mHandler.sendMessage(message);
                    }
                } else {
                    Message message = new Message();
                    message.obj = "没有查询到商品！";
                    message.what = Constant.Msg.QUERY_GOOD_ITEM_FAILED;
                    if (mHandler != null) {
                        mHandler.sendMessage(message);
                    }
                }
            }
        });
    }

    /**
     * 使用离线 数据库查询商品信息及库存信息
     */
    private void queryItemInfo_Offline(final String pValue) {
        // The progress dialog is shown on the calling thread, while the database query itself runs
        // on a worker thread.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");

        // The offline database query runs off the main thread. Both the result and any exception
        // are posted back through mHandler, and an exception is turned into a
        // QUERY_GOOD_ITEM_FAILED message with its text.
        GCD.dispatch_async_in_thread(() -> {
            final List<GoodItemInfo> goodsItemInfoList;

            try {
                // Asks for page currentPage with 20 rows per page, the same size that mHandler
                // uses to detect the last page.
                goodsItemInfoList = DownloadDataDbDao.query_item_info(pValue, currentPage, 20);
            } catch (final Exception e) {
                if (mHandler != null) {
                    // Dismissing the dialog and ending the list's loading state have to happen on
                    // the main thread, so the failure handling is posted before the message is
                    // sent.
                    mHandler.post(() -> {
                        ProgressFragmentUtils.dismiss();
                        onLoad();
                        Message message = new Message();
                        message.obj = "商品查询失败" + "\n" + e.getLocalizedMessage();
                        message.what = Constant.Msg.QUERY_GOOD_ITEM_FAILED;
                        if (mHandler != null) {
                            mHandler.sendMessage(message);
                        }
                    });
                }
                return;
            }

            if (mHandler != null) {
                // The result goes through two steps: a post to the main thread ends the loading
                // state, then a message to mHandler updates the list.
                mHandler.post(() -> {
                    ProgressFragmentUtils.dismiss();
                    onLoad();
                    // An empty or null list is reported as QUERY_GOOD_ITEM_FAILED with a not-found
                    // text, the same as on the online path.
                    if (goodsItemInfoList != null && goodsItemInfoList.size() > 0) {
                        EventBus.getDefault().post(new PlayerEvent(true));
                        // 显示 本地 库存和商品信息
                        Message message = new Message();
                        message.what = Constant.Msg.QUERY_GOOD_ITEM_SUCCESS;
                        message.obj = goodsItemInfoList;
                        if (mHandler != null) {
                            mHandler.sendMessage(message);
                        }
                    } else {
                        Message message = new Message();
                        message.obj = "没有查询到商品！";
                        message.what = Constant.Msg.QUERY_GOOD_ITEM_FAILED;
                        if (mHandler != null) {
                            mHandler.sendMessage(message);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Logs every key code the search field receives.
        Loger.e(TAG, "keyCode = " + keyCode);
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // The check is on ACTION_UP only, so one press starts one query and not two.
            // Returning false lets the edit text still handle the key itself.
            if (keyCode == KeyEvent.KEYCODE_ENTER)
            {
                queryItemInfo();
            }
        }
        return false;
    }

    private void onLoad() {
        // Ends the list's refresh or load-more state on both success and failure; 20 matches the
        // page size used elsewhere.
        mXLvGoods.refreshComplete(20);
    }

    @Override
    public void scannerResult(String resultScanner) {
        // Scans can arrive before initialize() has bound the search field, and are then ignored.
        if (resultScanner == null || mEtSearch == null) {
            return;
        }
        mEtSearch.setText(resultScanner);
        // Unlike the menu scan, the cursor is not moved, but the query is the same.
        queryItemInfo();
    }

    /**
     * 查询商品的其他供应商
     */
    private void queryOtherSupplier() {
        // All three lazy queries need a shown item, online data and a pending flag. A repeat tap
        // after a successful fetch reuses the rows already loaded.
        if (selectInfo == null || TextUtils.isEmpty(selectInfo.item_no)) {
            return;
        }
        if (isUseOfflinedataKey) {
            return;
        }

        if (!is_qury_OtherSup) {
            return;
        }

        GeneralQuery.GetOtherSupplier(mContext, mHandler, selectInfo.item_no, (boolean is, Object o) -> {
            ProgressFragmentUtils.dismiss();
            if (is) {
                // Cleared only on success, so after a failure the next tap asks again.
                is_qury_OtherSup = false; // 只查询一次
                List<TImSupcustInfoListBean> otherSupList = (List<TImSupcustInfoListBean>) o;

                if (otherSupList != null) {

                    otherSupAdapter.addData(otherSupList);

                }
            } else {
                // On failure, the list is emptied and the returned object is shown as a toast
                // text.
                otherSupAdapter.addData(new ArrayList<>());
                toastMessage((String) o);
            }
        });
    }

    /**
     * 查询商品其他分店库存
     */
    private void queryOtherBranchStock() {
        if (selectInfo == null || TextUtils.isEmpty(selectInfo.item_no)) {
            return;
        }
        if (isUseOfflinedataKey) {
            return;
        }
        if (!is_qury_OtherKc) {
            return;
        }

        // Follows the same pattern as the supplier query: fetch once per item, empty the list and
        // show a toast on failure.
        GeneralQuery.GetOtherBranchStock(mContext, mHandler, selectInfo.item_no, (is, o) -> {
            if (is) {
                is_qury_OtherKc = false; // 只查询一次
                List<TImBranchStockListBean> otherKcList = (List<TImBranchStockListBean>) o;
                if (otherKcList != null) {
                    ohterKcAdapter.addData(otherKcList);
                }
            } else {
                ohterKcAdapter.addData(new ArrayList<>());
                toastMessage((String) o);
            }
        });
    }

    /**
     * 查询商品销情
     */
    private void querySales() {
        if (selectInfo == null ||
                TextUtils.isEmpty(selectInfo.item_no) ||
                isUseOfflinedataKey ||
                !is_qury_SaleQk) {
            return;
        }

        GeneralQuery.GetSales(mContext, mHandler, selectInfo.item_no, "", (is, o) -> {
            if (is) {
                is_qury_SaleQk = false; // 只查询一次
                List<TSales> saleQkList = (List<TSales>) o;
                if (saleQkList != null) {
                    // Only the first TSales row is used, for its day, week and month quantities.
                    TSales sales = saleQkList.get(0);
                    mTodaySaleQty.setText(ExtFunc.formatDoubleValueEx(sales.cur_day_saleqty));
                    mWeekSaleQty.setText(ExtFunc.formatDoubleValueEx(sales.cur_week_saleqty));
                    mMothSaleQty.setText(ExtFunc.formatDoubleValueEx(sales.cur_month_saleqty));

                }
            } else {
                mTodaySaleQty.setText("");
                mWeekSaleQty.setText("");
                mMothSaleQty.setText("");
                toastMessage((String) o);
            }
        });

    }

    /**
     * 查询进货明细
     */
    private void queryPurchase() {
        // The purchase-price grant is checked first, so a user without it gets the toast even when
        // no item is shown.
        if (!purchase_price) {
            toastMessage("无采购进价权限");
            return;
        }

        if (selectInfo == null) {
            return;
        } else if (TextUtils.isEmpty(selectInfo.item_no)) {
            return;
        } else if (isUseOfflinedataKey) {
            return;
        } else if (!is_qury_CgDetail) {
            return;
        }

        GeneralQuery.GetPurchase(mContext, mHandler, selectInfo.item_no, (is, o) -> {
            if (is) {
                is_qury_CgDetail = false; // 只查询一次
                List<TPurchase> purchaseList = (List<TPurchase>) o;
                if (purchaseList != null) {
                    // Only the first TPurchase row is used. Its date is shown as received, and its
                    // prices are formatted with a ￥ prefix.
                    TPurchase purchase = purchaseList.get(0);
                    mTime.setText(purchase.last_indate);
                    mPrice.setText("￥" + ExtFunc.formatDoubleValueEx(purchase.last_price));
                    mQty.setText(ExtFunc.formatDoubleValueEx(purchase.last_inqty));
                    mMinPrice.setText("￥" + ExtFunc.formatDoubleValueEx(purchase.bottom_price));
                    mMaxPrice.setText("￥" + ExtFunc.formatDoubleValueEx(purchase.top_price));

                }
            } else {
                // On failure, all five purchase fields are blanked so that no values from an
                // earlier item remain, and a toast shows the reason.
                mTime.setText("");
                mPrice.setText("");
                mQty.setText("");
                mMinPrice.setText("");
                mMaxPrice.setText("");
                toastMessage((String) o);
            }
        });

    }


}
