/*
 * A goods-lookup screen takes a code that is typed, camera-scanned or sent by a hardware scanner.
 * It queries either a remote service or the local offline database, one page at a time, and shows
 * the matches in a pull-to-refresh list or in a detail panel. Every query path ends by sending a
 * success or failure message to mHandler on the main looper. The handler fills searchGoodsList and
 * the list, or opens the detail panel straight away when a page holds a single item. currentPage
 * is shared state: each fresh search sets it to 1, load-more raises it, and the handler replaces
 * rather than appends results only on page 1.
 */
package com.taltetro.frags;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetro.adapter.GoodsItemAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.ItemColorSize;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.event.PlayerEvent;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.Loger;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：查询商品
 */
public class QueryGoodsFrag extends BaseFragment implements View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private String TAG = QueryGoodsFrag.class.getSimpleName();

    private ImageButton mIbBack;
    private EditText mEtSearch;
    private ImageButton mIbScan;
    private ImageButton mIbSearch;
    private TextView mTvItemName, mTvSubNo, mTvUnit, mTvCategory, mTvSupplier, mTvInPrice, mTvSalePrice, mTvWholeSalePrice, mTvMemberPrice, mTvTransPrice, mTvStorageQnty;
    private XListView mXLvGoods;
    private LinearLayout mLayoutGoods;
    private TextView mTvItemStatus;
    private LinearLayout mLinearLayoutStatus;
    private LinearLayout mLayoutSpec;
    private TextView mTvSpecPrice;
    private LinearLayout mLayoutItemColorSizes;
    private TextView mTvItemColorSizes;
    private View mLineColorSizes;

    /**
     * Kept so that any dialog already open is dismissed before a new one is shown for the selected
     * item.
     */
    private QueryGoodsItemColorSizesDialogFragment queryGoodsItemColorSizesDialogFragment;

    private GoodsItemAdapter searchGoodsAdapter;
    /**
     * Given to the adapter in initialize; afterwards it is cleared or extended only inside
     * mHandler, followed by notifyDataSetChanged.
     */
    private List<GoodItemInfo> searchGoodsList = new ArrayList<>();
    /**
     * One-based page number sent with both query paths; the handler also reads it to decide
     * whether to clear the list first.
     */
    private int currentPage = 1;

    //是否使用离线数据
    private boolean isUseOfflinedataKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_query_goods, container, false);

        // The offline flag is read only when the argument key is present; otherwise it stays false
        // and queries go to the remote service.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
                isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
            }
        }

        initialize(view);
        return view;
    }

    private void initialize(View view) {
        mIbBack = view.findViewById(R.id.ib_back);
        mEtSearch = view.findViewById(R.id.et_search);
        mIbScan = view.findViewById(R.id.ib_scan);
        mIbSearch = view.findViewById(R.id.ib_search);
        mTvItemName = view.findViewById(R.id.tv_item_name);
        mTvSubNo = view.findViewById(R.id.tv_sub_no);
        mTvUnit = view.findViewById(R.id.tv_unit);
        mTvCategory = view.findViewById(R.id.tv_category);
        mTvSupplier = view.findViewById(R.id.tv_supplier);
        mTvInPrice = view.findViewById(R.id.tv_in_price);
        mTvSalePrice = view.findViewById(R.id.tv_sale_price);
        mTvWholeSalePrice = view.findViewById(R.id.tv_wholesale_price);
        mTvMemberPrice = view.findViewById(R.id.tv_member_price);
        mTvTransPrice = view.findViewById(R.id.tv_trans_price);
        mTvStorageQnty = view.findViewById(R.id.tv_storage_qnty);
        mXLvGoods = view.findViewById(R.id.xlv_goods);
        // Load-more starts disabled; the success handler turns it on only after a full page
        // arrives.
        mXLvGoods.setPullLoadEnable(false);
        mXLvGoods.setXListViewListener(this);
        mLayoutGoods = view.findViewById(R.id.ll_goods);
        mLinearLayoutStatus = view.findViewById(R.id.ll_item_status);
        mTvItemStatus = view.findViewById(R.id.tv_item_status);

        // The status and special-price rows are made visible only when ProductFunction allows it;
        // otherwise they keep the layout's own visibility.
        if (ProductFunction.displayStatus()) {
            mLinearLayoutStatus.setVisibility(View.VISIBLE);
        }
        mLayoutSpec = view.findViewById(R.id.ll_spec_price);
        mTvSpecPrice = view.findViewById(R.id.tv_spec_price);

        if (ProductFunction.displaySpec()) {
            mLayoutSpec.setVisibility(View.VISIBLE);
        }
        mLayoutItemColorSizes = view.findViewById(R.id.ll_item_colorsizes);
        mTvItemColorSizes = view.findViewById(R.id.tv_item_colorsizes);
        mLineColorSizes = view.findViewById(R.id.line_item_colorsizes);

        // The color/size row and its divider start hidden; initData reveals them only for an item
        // that has colorsizes entries.
        mLayoutItemColorSizes.setVisibility(View.GONE);
        mLineColorSizes.setVisibility(View.GONE);

        mLayoutItemColorSizes.setOnClickListener(this);
        mIbBack.setOnClickListener(this);
        mIbScan.setOnClickListener(this);
        mIbSearch.setOnClickListener(this);
        mXLvGoods.setOnItemClickListener(this);
        mEtSearch.setOnKeyListener(this);

        searchGoodsAdapter = new GoodsItemAdapter(getContext(), null, 1);
        searchGoodsAdapter.setDatas(searchGoodsList);
        mXLvGoods.setAdapter(searchGoodsAdapter);
        // When ApplicationContext.isCloseCarmenAndOpenScanner() is true the camera button is
        // hidden, and codes arrive through scannerResult instead.
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            mIbScan.setVisibility(View.GONE);
        }
    }


    /**
     * 描述：查询成功后 刷新数据
     */
    private void initData(int index) {
        // An empty list or an index past its end blanks the detail fields instead of reading an
        // item.
        if (searchGoodsList == null || searchGoodsList.size() == 0 || index >= searchGoodsList.size()) {
            Loger.e(TAG, "searchGoodsList == null or searchGoodsList.size() == 0");
            mTvItemName.setText("");
            mTvSubNo.setText("");
            mTvUnit.setText("");
            mTvCategory.setText("");
            mTvSupplier.setText("");
            mTvInPrice.setText("");
            mTvSalePrice.setText("");
            mTvWholeSalePrice.setText("");
            mTvMemberPrice.setText("");
            mTvStorageQnty.setText("");
            mTvSpecPrice.setText("");
        } else {
            // Each position in this flag string gates one price: position 0 the in price, 1 the
            // wholesale price, 2 the trans price. The default "11111" shows all three. For
            // example, "101" shows the in price and the trans price but masks the wholesale price
            // as "***".
            String kPricePermission = DbDao.getSysParms("kPricePermission", "11111");
            GoodItemInfo itemInfo = searchGoodsList.get(index);
            if (itemInfo.colorsizes != null && itemInfo.colorsizes.size() > 0) {
                mLayoutItemColorSizes.setVisibility(View.VISIBLE);
                mLineColorSizes.setVisibility(View.VISIBLE);
            }
            // The size is appended after two spaces only when it is non-empty.
            mTvItemName.setText(itemInfo.item_name + (TextUtils.isEmpty(itemInfo.item_size) ? "" : "  " + itemInfo.item_size));
            mTvSubNo.setText(itemInfo.item_subno);
            mTvUnit.setText(itemInfo.unit_no);
            // The category is built as "[clsno]clsname", each part trimmed and left out when null;
            // clsno " 01 " with clsname "Drinks" gives "[01]Drinks".
            mTvCategory.setText((itemInfo.item_clsno == null ? "" : "[" + itemInfo.item_clsno.trim() + "]") + (itemInfo.item_clsname == null ? "" : itemInfo.item_clsname.trim()));
            mTvSupplier.setText(itemInfo.main_supcust);
            mTvInPrice.setText(kPricePermission.charAt(0) == '1' ? String.format("￥%s", ExtFunc.formatDoubleValueEx(itemInfo.price)) : "***");
            mTvSalePrice.setText("￥" + ExtFunc.formatDoubleValueEx(itemInfo.sale_price));
            mTvWholeSalePrice.setText(kPricePermission.charAt(1) == '1' ? String.format("￥%s", ExtFunc.formatDoubleValueEx(itemInfo.base_price)) : "***");
            mTvMemberPrice.setText("￥" + ExtFunc.formatDoubleValueEx(itemInfo.vip_price));
            mTvTransPrice.setText(kPricePermission.charAt(2) == '1' ? String.format("￥%s", ExtFunc.formatDoubleValueEx(itemInfo.trans_price)) : "***");
            // An item whose stock is not managed shows a fixed label; otherwise the quantity
            // appears only with the GrantQueryStock grant, else "***".
            mTvStorageQnty.setText(itemInfo.item_stock ? (Utils.hasNewGrant(Constant.NewFunctionGrant.GrantQueryStock) ? ExtFunc.formatDoubleValueEx(itemInfo.stock_qty) : "***") : "不管理库存");
            mTvSpecPrice.setText(String.format("￥%s", ExtFunc.formatDoubleValueEx(itemInfo.spec_price)));

            // Status codes "0" to "6" map to fixed labels and any other value gives empty text; a
            // null status leaves the previous text in place.
            if (itemInfo.status != null) {
                mTvItemStatus.setText(itemInfo.status.equalsIgnoreCase("0") ? "建档" : itemInfo.status.equalsIgnoreCase("1") ? "新品" : itemInfo.status.equalsIgnoreCase("2") ? "正常" :
                        itemInfo.status.equalsIgnoreCase("3") ? "停购" : itemInfo.status.equalsIgnoreCase("4") ? "停售" : itemInfo.status.equalsIgnoreCase("5") ? "淘汰" :
                                itemInfo.status.equalsIgnoreCase("6") ? "已删除" : "");
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.ib_back:
                // Back asks the host listener to remove this fragment.
                mBaseFragmentListener.remove(this);
                break;
            // 扫描
            case R.id.ib_scan:
                showScanFragment();
                break;
            // 商品查询
            case R.id.ib_search:
                // A button search always starts again from page 1.
                currentPage = 1;
                queryItemInfo();
                break;
            //点击颜色尺码
            case R.id.ll_item_colorsizes:
                // Stops the color/size tap from reading past the end of the list, for example when
                // a later query returned fewer items.
                if (searchGoodsList == null || goodsSelectPos >= searchGoodsList.size()) {
                    return;
                }
                GoodItemInfo itemInfo = searchGoodsList.get(goodsSelectPos);
                if (itemInfo.colorsizes != null && itemInfo.colorsizes.size() > 0) {
                    showItemColorSizesFragment();
                }
                break;
        }
    }

    private void showItemColorSizesFragment() {
        if (queryGoodsItemColorSizesDialogFragment != null) {
            queryGoodsItemColorSizesDialogFragment.dismiss();
        }
        // The callback type carries Parcelable methods but has no fields to write; choosing an
        // entry only closes the dialog.
        queryGoodsItemColorSizesDialogFragment = QueryGoodsItemColorSizesDialogFragment.newInstance(searchGoodsList.get(goodsSelectPos).colorsizes, new QueryGoodsItemColorSizesDialogFragment.ActionBlock() {
            @Override
            public void onSelectedSaleFlow(ItemColorSize itemColorSize) {
                queryGoodsItemColorSizesDialogFragment.dismiss();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
        queryGoodsItemColorSizesDialogFragment.show(getFragmentManager(), null);
    }


    //显示扫描页面
    private void showScanFragment() {
        ScanCodeFragment scanCodeFragment = new ScanCodeFragment();
        // On a scan result, fills the search box, moves the cursor to the end and runs a page-1
        // query.
        scanCodeFragment.setCompleteBlock((String content) -> {
            mEtSearch.setText(content);
            mEtSearch.setSelection(content.length());
            currentPage = 1;
            queryItemInfo();
        });
        // The scan fragment gets the host activity as its listener before it is added.
        scanCodeFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(scanCodeFragment);
    }

    /**
     * 描述：查询商品信息
     */
    private void queryItemInfo() {
        // An empty box shows a toast and queries nothing, so the current list stays as it is.
        String key = mEtSearch.getText().toString();
        if (TextUtils.isEmpty(key)) {
            Toast.makeText( getActivity(),"请输入商品编码查询！",Toast.LENGTH_SHORT).show();
            return;
        }

        // The offline path returns early and does its own progress and result handling.
        if (isUseOfflinedataKey) {
            queryItemInfo_Offline(key);
            return;
        }


        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        // Results are forwarded to mHandler as QUERY_GOOD_ITEM_SUCCESS with a non-empty list, or
        // as QUERY_GOOD_ITEM_FAILED with the text to show.
        GeneralQuery.singleItemQuery(getActivity(), mHandler, key, currentPage, "", "", (success, value) -> {
            // The progress dialog and the pull indicators are closed before any outcome is sent,
            // so they end whether the query succeeds or fails.
            ProgressFragmentUtils.dismiss();
            onLoad();
            if (!success) {
                final Message message = new Message();
                message.obj = "商品查询失败\n" + value;
                message.what = Constant.Msg.QUERY_GOOD_ITEM_FAILED;
                mHandler.sendMessage(message);
            } else {
                // A null or empty result is turned into a "no goods found" failure message rather
                // than an empty success.
                List<GoodItemInfo> searchGoods = (List<GoodItemInfo>) value;
                if (searchGoods != null && searchGoods.size() > 0) {
                    // PlayerEvent(true) is posted only when at least one item came back.
                    EventBus.getDefault().post(new PlayerEvent(true));
                    Message msg = new Message();
                    msg.what = Constant.Msg.QUERY_GOOD_ITEM_SUCCESS;
                    msg.obj = searchGoods;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.obj = "没有查询到商品！";
                    msg.what = Constant.Msg.QUERY_GOOD_ITEM_FAILED;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }


    private void queryItemInfo_Offline(String key) {
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        // The database query runs off the main thread; every UI step afterwards goes through
        // mHandler.post so that it runs on the main looper.
        new Thread(() -> {

            List<GoodItemInfo> queryResult = new ArrayList<>();
            try {
                // Pages of 20 match the handler's check, where fewer than 20 results marks the
                // last page.
                queryResult = DownloadDataDbDao.query_item_info(key, currentPage, 20);
            } catch (Exception e) {
                // On an exception, progress and indicators are closed on the main thread, then a
                // failure message carries the exception's localized text.
                mHandler.post(() -> {
                    ProgressFragmentUtils.dismiss();
                    onLoad();
                    final Message message = new Message();
                    message.obj = "商品查询失败\n" + e.getLocalizedMessage();
                    message.what = Constant.Msg.QUERY_GOOD_ITEM_FAILED;
                    mHandler.sendMessage(message);
                });
                return;
            }

            // A separate effectively-final reference is needed for the lambda, because queryResult
            // is reassigned inside the try block.
            List<GoodItemInfo> finalQueryResult = queryResult;
            mHandler.post(() -> {
                ProgressFragmentUtils.dismiss();
                onLoad();

                if (finalQueryResult != null && finalQueryResult.size() > 0) {
                    EventBus.getDefault().post(new PlayerEvent(true));
                    Message msg = new Message();
                    msg.what = Constant.Msg.QUERY_GOOD_ITEM_SUCCESS;
                    msg.obj = finalQueryResult;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.obj = "没有查询到商品！";
                    msg.what = Constant.Msg.QUERY_GOOD_ITEM_FAILED;
                    mHandler.sendMessage(msg);
                }
            });
        }).start();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Loger.e(TAG, "keyCode = " + keyCode);
        // Only the Enter key's ACTION_UP triggers a search, so one press runs one query and not
        // one each for down and up. Returning false still lets the EditText handle the key itself.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                currentPage = 1;
                queryItemInfo();
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // List positions are shifted down by one, so position 1 maps to searchGoodsList index 0.
        int index = i - 1;
        mLayoutGoods.setVisibility(View.VISIBLE);
        mXLvGoods.setVisibility(View.GONE);
        goodsSelectPos = index;
        initData(index);
        // Focusing the search box with all text selected lets the next typed or scanned code
        // replace the old one.
        mEtSearch.setFocusable(true);
        mEtSearch.requestFocus();
        mEtSearch.requestFocusFromTouch();
        mEtSearch.selectAll();
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        queryItemInfo();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the query, so the handler appends this page's results to the
        // existing list.
        currentPage++;
        queryItemInfo();
    }

    /**
     * Called on every query outcome so that neither pull indicator is left spinning, and it stamps
     * the refresh time.
     */
    private void onLoad() {
        mXLvGoods.stopRefresh();
        mXLvGoods.stopLoadMore();
        mXLvGoods.setRefreshTime(DateUtil.getTodayTime());
    }


    @Override
    public void scannerResult(String barcode) {
        if (barcode != null && mEtSearch != null) {
            mEtSearch.setText(barcode);
            currentPage = 1;
            queryItemInfo();
        }
    }

    /**
     * Bound to the main looper, so handleMessage touches views on the UI thread whichever thread
     * sent the message.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 根据数据商品的数量来判断显示商品列表还是商品信息
                case Constant.Msg.QUERY_GOOD_ITEM_SUCCESS:
                    // The list is shown by default; the single-item case below switches to the
                    // detail panel.
                    mLayoutGoods.setVisibility(View.GONE);
                    mXLvGoods.setVisibility(View.VISIBLE);
                    List<GoodItemInfo> searchGoods = (List<GoodItemInfo>) msg.obj;
                    // Page 1 replaces the list; later pages append to it.
                    if (currentPage == 1) {
                        searchGoodsList.clear();
                    }
                    searchGoodsList.addAll(searchGoods);
                    searchGoodsAdapter.notifyDataSetChanged();
                    // Load-more is enabled and then disabled again for a short page: 20 results
                    // keep it on, 7 turn it off.
                    mXLvGoods.setPullLoadEnable(true);
                    if (searchGoods.size() < 20) {
                        mXLvGoods.setPullLoadEnable(false);
                    }
                    // When a page holds exactly one item, the detail panel opens on the last list
                    // entry. After a full first page of 20, a one-item page 2 selects index 20.
                    if (searchGoods.size() == 1) {
                        mLayoutGoods.setVisibility(View.VISIBLE);
                        mXLvGoods.setVisibility(View.GONE);
                        goodsSelectPos = searchGoodsList.size() - 1;
                        initData(goodsSelectPos);
                        mEtSearch.setFocusable(true);
                        mEtSearch.requestFocus();
                        mEtSearch.requestFocusFromTouch();
                        mEtSearch.selectAll();
                    }
                    break;
                case Constant.Msg.QUERY_GOOD_ITEM_FAILED:
                    // Any failure clears the whole list, including the case where a later page
                    // comes back empty, then shows the message text in a toast.
                    searchGoodsList.clear();
                    searchGoodsAdapter.notifyDataSetChanged();
                    mEtSearch.setFocusable(true);
                    mEtSearch.requestFocus();
                    mEtSearch.requestFocusFromTouch();
                    mEtSearch.selectAll();
                    Toast.makeText(getContext(),msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Index into searchGoodsList of the item in the detail panel. It is set by onItemClick and by
     * the single-result case, and read when the color/size row is tapped.
     */
    private int goodsSelectPos = 0;
}
