/*
 * Lets the user look up one goods item by typed, camera-scanned or hardware-scanned code and fill
 * in the quantity, price, batch and date fields for adding it to a document; the sheet type
 * decides the code in trans_no, which rows are shown and which rules apply. initialize reads the
 * arguments, builds the views and installs the text watchers; initData() then needs those fields
 * to show either the scanned list or the single-item form. A search goes through
 * singleItemInfosheet to a remote query or the offline database and then to QueryGoodsSuccess,
 * which fills sheetGoodItemInfos and calls initData(position) to load the current item into info.
 * Confirm and continue first run an expiry-date check and then addOper, which validates the
 * fields, writes them into info and hands info to the OnSheetAddGoodsListener.
 */
package com.taltetro.sheet;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.commom.AsyncCompleteBlock;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.FreshCodeData;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.TPurchase;
import com.taltetro.data.TSales;
import com.taltetro.data.t_im_barcode_stock;
import com.taltetro.data.t_im_check_detail;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.ScanCodeFragment;
import com.taltetro.frags.other.Sub_place_info;
import com.taltetro.interfaces.OnSheetAddGoodsListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.sheet.additem.SheetAddElementFrag;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.FreshCodeUtil;
import com.taltetro.util.GCD;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.GrantCheckUtil;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.Loger;
import com.taltetro.util.SheetActions;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.ApScannerKeyboard;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.DateTimePickerDlg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SheetAddGoodsFrag extends BaseToolBarFragment implements View.OnClickListener, View.OnKeyListener {
    /**
     * Tag used only for the key-code log line in onKey.
     */
    private String TAG = SheetAddGoodsFrag.class.getSimpleName();
    private ScrollView mLayoyoutGoodInfo;
    private ImageButton mIbSearch;
    private TextView mTvItemName;
    private TextView mTvItemNo;
    private TextView mTvSubNo;
    private TextView mTvUnit;
    private TextView mTvCategory;
    private TextView mTvSalePrice;
    private EditText mEtSheetPrice;
    private TextView mTvManufactureDate;
    private EditText mEtQty;
    private LinearLayout mLlPrice;
    private LinearLayout mLlQty;
    private Button mBtnConfirm;
    private Button mBtnContinuity;
    private RecyclerView mLvSheetGoods;
    private CommonRecyclerAdapter<SheetGoodItemInfo> mSheetGoodsItemAdapter;
    private EditText mEtSearch;
    /**
     * Backs both the result RecyclerView and initData(position), which reads the entry at the
     * given index; searches clear it and refill it, and the scanned-list argument replaces it with
     * a new list object.
     */
    private List<SheetGoodItemInfo> sheetGoodItemInfos = new ArrayList<>();
    /**
     * Item currently shown in the detail form. The price and total watchers, the wholesale-price
     * dialog, the batch picker and addOper all write into this same object, and addOper hands it
     * to the listener, so those edits reach the document.
     */
    private SheetGoodItemInfo info;
    private LinearLayout ll_stock;
    private EditText et_stock;
    private ImageView mBtnDropDown;
    private LinearLayout ll_sub_no;
    private LinearLayout ll_category;
    private LinearLayout ll_sale_price;
    private View ll_largeqty;
    private EditText mEtBoxQty;
    private TextView mTv_order_qty;
    private TextView tv_purchase_spec;
    private LinearLayout ll_btn;
    private EditText et_gift_qty;
    private EditText et_meno;
    private LinearLayout ll_gift_qty;
    private LinearLayout ll_meno;
    private LinearLayout ll_supplier;
    private TextView tv_supplier;
    private EditText et_batch_number;
    private Button btn_batch_select;
    private RelativeLayout ll_batch_number;
    private LinearLayout ll_expire_date;
    private TextView tv_expire_date;
    private LinearLayout ll_sum_qty;
    private TextView tv_week_sum_qty;
    private TextView tv_month_sum_qty;
    private Button btn_more_wm_price;
    private LinearLayout ll_child_stock;
    private EditText et_child_stock;
    private LinearLayout ll_kuwei_name;
    private EditText et_kuwei_name;
    private LinearLayout ll_multunit;
    private EditText et_multunit_qty;
    private LinearLayout mLlLastPrice;
    private TextView mTvLastPrice;
    private EditText mEtCountQty;
    /**
     * Code set from sheetType in initialize; it is sent as the remote query's sheet type, picks
     * the price-change grant and drives the sheet-type rules in addOper and checkDiffSupcust.
     * Sheet types without a case in the switch leave it empty.
     */
    private String trans_no = "";
    private String branch_no = "";
    private String d_branchno = "";
    private String supcust_no = "";
    /**
     * Set when the arguments carry a pre-scanned list; initData() then shows that list or its
     * single item rather than an empty form.
     */
    private boolean isSheetScanerOpen = false;
    /**
     * When true, searches read the downloaded offline tables on a background thread rather than
     * calling the remote query, and the spec-price row stays hidden.
     */
    private boolean mIsUseOfflinedataKey = false;
    private int sheetType;
    /**
     * Voucher number of the source document; it is used to look up the source line for
     * order-quantity display and for the order-limit and extra-item rules in addOper.
     */
    private String mVoucher_no = "";
    private TextView aqQtyAll;
    private LinearLayout mApLl;
    private String clsNo = "";
    private String brandNo = "";
    private LinearLayout mLayoutManufactureDate, ll_count_qty;
    private TextView mEtFQty, mEtMQty, mEtCQty;
    private DateTimePickerDlg mDateTimePickerDlg;
    private TextView mNotice;
    private LinearLayout mTotalMoneyLl;
    private EditText mEtTotalMoney;
    /**
     * Price visibility grant for the sheet type; when false, every price and total hint shows
     * "***" and the price field cannot be edited.
     */
    private boolean checkPriceVisableGrant;
    private TextView mTime, mPrice, mQty, mMinPrice, mMaxPrice;
    private CheckBox mCgDetail;
    private LinearLayout mCgDetailLl;
    /**
     * Last number parsed from the pieces field by its watcher; it is zero after a form reset, and
     * the price, total and addOper code then fall back to info.real_qty.
     */
    private double real_qty = 0;
    /**
     * Place filter read from the arguments for sheet type 22 and sent as the remote query's
     * placeno parameter.
     */
    private String placeNo = "";
    private ApScannerKeyboard scannerKeyboard;
    private LinearLayout ll_shelf_location;
    private CheckBox cb_shelf_location;
    private RecyclerView rv_shelf_location;
    private TextView tag_no_location;
    private LinearLayout ll_spec_price;
    private TextView tv_spec_price;
    private Button btn_query_spec;
    private CheckBox cbSaleQk;
    private LinearLayout saleNumLl;
    private TextView beforeWeekNum;
    private TextView weekNum;
    private LinearLayout mSaleQkLl;
    /**
     * Lets querySales run once per loaded item: initData sets it for the product-27, type-1 case,
     * and a successful sales query clears it.
     */
    private boolean is_qury_SaleQk = false;
    /**
     * Decor view and layout listener are kept so onDestroyView can detach the listener; the decor
     * view belongs to the activity window and lives longer than this fragment's views.
     */
    private View mDecorView;
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;


    /**
     * Sets the layout and title; the back arrow hides the keyboard tied to the pieces field and
     * removes this fragment through the host listener.
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.frag_sheet_add_goods);
        setTitle("添加商品");
        setIvBack(v -> {
            ExtFunc.hideKeyboard(mEtQty);
            mBaseFragmentListener.remove(this);
        });
    }

    /**
     * Chooses the first screen. With a pre-scanned list, one entry opens its detail form at index
     * 0 and several entries fill the result list; otherwise initData(-1) clears the form so the
     * user starts with a search.
     */
    @Override
    public void initData() {
        //扫描商品进来
        if (isSheetScanerOpen) {
            if (sheetGoodItemInfos.size() == 1) {
                mLvSheetGoods.setVisibility(View.GONE);
                mLayoyoutGoodInfo.setVisibility(View.VISIBLE);
                initData(0);
            } else {
                mLayoyoutGoodInfo.setVisibility(View.GONE);
                mLvSheetGoods.setVisibility(View.VISIBLE);
                mSheetGoodsItemAdapter.addData(sheetGoodItemInfos);
            }
        } else {
            initData(-1);
        }
    }

    @Override
    public void initialize() {
        // Binds every view from the layout. These lookups must run before the watchers, the
        // adapter and the argument handling below, which all touch these fields.
        mEtSearch = (EditText) view.findViewById(R.id.et_search);
        mIbSearch = (ImageButton) view.findViewById(R.id.ib_search);
        mLayoyoutGoodInfo = (ScrollView) view.findViewById(R.id.ll_good_info);
        mTvItemName = (TextView) view.findViewById(R.id.tv_item_name);
        mTvItemNo = (TextView) view.findViewById(R.id.tv_item_no);
        mTvSubNo = (TextView) view.findViewById(R.id.tv_sub_no);
        mTvUnit = (TextView) view.findViewById(R.id.tv_unit);
        mTvCategory = (TextView) view.findViewById(R.id.tv_category);
        mTvSalePrice = (TextView) view.findViewById(R.id.tv_sale_price);
        mEtSheetPrice = (EditText) view.findViewById(R.id.et_sheet_price);
        mLayoutManufactureDate = (LinearLayout) view.findViewById(R.id.ll_manufacture_date);
        mTvManufactureDate = (TextView) view.findViewById(R.id.tv_manufacture_date);
        mEtQty = (EditText) view.findViewById(R.id.et_qty);
        mLlPrice = (LinearLayout) view.findViewById(R.id.ll_price);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mBtnContinuity = (Button) view.findViewById(R.id.btn_continuity);
        mLvSheetGoods = (RecyclerView) view.findViewById(R.id.lv_sheet_goods);
        ll_stock = (LinearLayout) view.findViewById(R.id.ll_stock);
        et_stock = (EditText) view.findViewById(R.id.et_stock);
        mBtnDropDown = (ImageView) view.findViewById(R.id.drop_down_btn);
        ll_sub_no = (LinearLayout) view.findViewById(R.id.ll_sub_no);
        ll_category = (LinearLayout) view.findViewById(R.id.ll_category);
        ll_sale_price = (LinearLayout) view.findViewById(R.id.ll_sale_price);
        ll_largeqty = view.findViewById(R.id.ll_largeqty);
        mEtBoxQty = (EditText) view.findViewById(R.id.et_box_qty);
        mEtCountQty = (EditText) view.findViewById(R.id.et_count_qty);
        ll_count_qty = (LinearLayout) view.findViewById(R.id.ll_count_qty);
        mTv_order_qty = (TextView) view.findViewById(R.id.tv_order_qty);
        tv_purchase_spec = (TextView) view.findViewById(R.id.tv_purchase_spec);
        ll_btn = (LinearLayout) view.findViewById(R.id.ll_btn);
        et_gift_qty = (EditText) view.findViewById(R.id.et_gift_qty);
        et_meno = (EditText) view.findViewById(R.id.et_meno);
        ll_gift_qty = (LinearLayout) view.findViewById(R.id.ll_gift_qty);
        ll_meno = (LinearLayout) view.findViewById(R.id.ll_meno);
        et_batch_number = (EditText) view.findViewById(R.id.et_batch_number);
        btn_batch_select = (Button) view.findViewById(R.id.btn_batch_select);
        ll_batch_number = (RelativeLayout) view.findViewById(R.id.ll_batch_number);
        ll_expire_date = (LinearLayout) view.findViewById(R.id.ll_expire_date);
        tv_expire_date = (TextView) view.findViewById(R.id.tv_expire_date);
        ll_sum_qty = (LinearLayout) view.findViewById(R.id.ll_sum_qty);
        tv_week_sum_qty = (TextView) view.findViewById(R.id.tv_week_sum_qty);
        tv_month_sum_qty = (TextView) view.findViewById(R.id.tv_month_sum_qty);
        btn_more_wm_price = (Button) view.findViewById(R.id.btn_more_wm_price);
        ll_child_stock = (LinearLayout) view.findViewById(R.id.ll__child_stock);
        et_child_stock = (EditText) view.findViewById(R.id.et_child_stock);
        ll_kuwei_name = (LinearLayout) view.findViewById(R.id.ll__kuwei_name);
        et_kuwei_name = (EditText) view.findViewById(R.id.et_kuwei_name);
        ll_multunit = (LinearLayout) view.findViewById(R.id.ll_multunit);
        et_multunit_qty = (EditText) view.findViewById(R.id.et_multunit_qty);
        mLlLastPrice = (LinearLayout) view.findViewById(R.id.ll_last_price);
        mTvLastPrice = (TextView) view.findViewById(R.id.tv_last_price);
        // Product checks with these codes turn the storage-location row on here; initData can also
        // turn it on later when isShowHwHj is set.
        if (ProductFunction.isProduct("27") || ProductFunction.isProduct("33") || ProductFunction.isProduct("14")) {
            ll_kuwei_name.setVisibility(View.VISIBLE);
        }
        aqQtyAll = (TextView) view.findViewById(R.id.aq_qty_all);
        mApLl = (LinearLayout) view.findViewById(R.id.ap_ll);
        mLlQty = (LinearLayout) view.findViewById(R.id.ll_qty);
        mEtCQty = (TextView) view.findViewById(R.id.et_c_qty);
        mEtFQty = (TextView) view.findViewById(R.id.et_f_qty);
        mEtMQty = (TextView) view.findViewById(R.id.et_m_qty);
        mNotice = (TextView) view.findViewById(R.id.notice);
        mTotalMoneyLl = (LinearLayout) view.findViewById(R.id.ll_totalMoney);
        mEtTotalMoney = (EditText) view.findViewById(R.id.et_totalMoney);

        // System parameter IsGetPriceForAll set to "Y" lets the user type a line total, from which
        // the total watcher derives the unit price; otherwise the field only shows the price times
        // quantity hint.
        if ("Y".equalsIgnoreCase(DbDao.getSysParms("IsGetPriceForAll", "N"))) {
            mEtTotalMoney.setFocusable(true);
            mEtTotalMoney.setClickable(true);
        } else {
            mEtTotalMoney.setFocusable(false);
            mEtTotalMoney.setClickable(false);
        }

        mCgDetail = (CheckBox) view.findViewById(R.id.cg_detail);
        mCgDetailLl = (LinearLayout) view.findViewById(R.id.cg_detail_ll);
        mTime = (TextView) view.findViewById(R.id.time);
        mPrice = (TextView) view.findViewById(R.id.price);
        mQty = (TextView) view.findViewById(R.id.qty);
        mMinPrice = (TextView) view.findViewById(R.id.min_price);
        mMaxPrice = (TextView) view.findViewById(R.id.max_price);
        scannerKeyboard = (ApScannerKeyboard) view.findViewById(R.id.scannerKeyboard);
        ll_shelf_location = (LinearLayout) view.findViewById(R.id.ll_shelf_location);
        cb_shelf_location = (CheckBox) view.findViewById(R.id.cb_shelf_location);
        rv_shelf_location = (RecyclerView) view.findViewById(R.id.rv_shelf_location);
        tag_no_location = (TextView) view.findViewById(R.id.tag_no_location);
        // The shelf-location checkbox and the spec-price button share onClick with the other
        // controls; the checkbox also gets a checked-change listener in initShelfLocation.
        cb_shelf_location.setOnClickListener(this);
        ll_spec_price = (LinearLayout) view.findViewById(R.id.ll_spec_price);
        tv_spec_price = (TextView) view.findViewById(R.id.tv_spec_price);
        btn_query_spec = (Button) view.findViewById(R.id.btn_query_spec);
        btn_query_spec.setOnClickListener(this);
        ll_supplier = view.findViewById(R.id.ll_supplier);
        tv_supplier = view.findViewById(R.id.tv_supplier);
        cbSaleQk = view.findViewById(R.id.cb_sale_qk);

        saleNumLl = view.findViewById(R.id.sale_num_ll);
        beforeWeekNum = view.findViewById(R.id.before_week_num);
        weekNum = view.findViewById(R.id.week_num);
        mSaleQkLl = view.findViewById(R.id.sale_qk_ll);
        // All of these click listeners route to onClick, which switches on the view id; the search
        // field's Enter key goes to onKey instead.
        mIbSearch.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mBtnContinuity.setOnClickListener(this);
        mTvManufactureDate.setOnClickListener(this);
        mBtnDropDown.setOnClickListener(this);
        tv_expire_date.setOnClickListener(this);
        btn_batch_select.setOnClickListener(this);
        mEtCQty.setOnClickListener(this);
        mEtFQty.setOnClickListener(this);
        mEtMQty.setOnClickListener(this);
        mEtSearch.setOnKeyListener(this);
        btn_more_wm_price.setOnClickListener(this);
        // Production date defaults to today; initData overwrites it for batch-controlled items and
        // clears it when no item is loaded.
        mTvManufactureDate.setText(DateUtil.getToday());
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf2);

        mLvSheetGoods.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        // Row binder for the result list. A non-empty item_size is appended in parentheses to the
        // trimmed name, a missing name shows a fallback text, a non-blank unit gets a leading
        // slash, and the plus and minus icons are hidden because the rows are only picked, not
        // counted.
        mSheetGoodsItemAdapter = new CommonRecyclerAdapter<SheetGoodItemInfo>(getActivity(), R.layout.lv_goods_item, sheetGoodItemInfos) {
            @Override
            public void convert(CommonRecyclerAdapter.ViewHolder holder, SheetGoodItemInfo info, int i) {
                TextView tv_item_name = (TextView) holder.getView(R.id.tv_item_name);
                TextView tv_item_no = (TextView) holder.getView(R.id.tv_item_no);
                TextView tv_sale_price = (TextView) holder.getView(R.id.tv_sale_price);
                TextView tv_unit = (TextView) holder.getView(R.id.tv_unit);
                ImageView iv_sub = (ImageView) holder.getView(R.id.iv_sub);
                TextView tv_num = (TextView) holder.getView(R.id.tv_num);
                ImageView iv_add = (ImageView) holder.getView(R.id.iv_add);

                if (TextUtils.isEmpty(info.item_size)) {
                    tv_item_name.setText(info.item_name != null ? info.item_name.trim() : "未获取到商品名称");
                } else {
                    tv_item_name.setText(info.item_name != null ? info.item_name.trim() + "(" + info.item_size.trim() + ")" : "未获取到商品名称");
                }
                tv_item_no.setText(info.item_no);
                tv_sale_price.setText(ExtFunc.formatDoubleValue(info.sale_price));
                if (!TextUtils.isEmpty(info.unit_no.trim())) {
                    tv_unit.setText("/" + info.unit_no);
                } else {
                    tv_unit.setText("");
                }
                iv_sub.setVisibility(View.INVISIBLE);
                iv_add.setVisibility(View.INVISIBLE);
            }
        };
        mLvSheetGoods.setAdapter(mSheetGoodsItemAdapter);
        // Row taps go to onItemClick1 with the adapter position, which is the index into
        // sheetGoodItemInfos.
        mSheetGoodsItemAdapter.addData(sheetGoodItemInfos);
        mSheetGoodsItemAdapter.setOnRecyclerViewItemClickListener(new CommonRecyclerAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onItemClick1(position);
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
                mIsUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
            }
            // Sheet type sets trans_no and the price visibility grant, then shows or hides rows
            // per type. Types with no case here, such as 16, which initData checks, keep an empty
            // trans_no and the layout's default visibility.
            if (bundle.containsKey("SHEET_TYPE_KEY")) {
                sheetType = bundle.getInt("SHEET_TYPE_KEY");
                checkPriceVisableGrant = GrantCheckUtil.checkPriceVisableGrant(sheetType);
                //不同的单据类型，有不同的UI展示形式
                switch (sheetType) {
                    case 1:
                        trans_no = "YH";
                        mLayoutManufactureDate.setVisibility(View.GONE);
                        ll_stock.setVisibility(View.VISIBLE);
                        mApLl.setVisibility(View.GONE);
                        ll_meno.setVisibility(ProductFunction.isYHSuccessionProduct() ? View.VISIBLE : View.GONE);
                        ll_sum_qty.setVisibility(ProductFunction.isYHGoodsShowSumQty() ? View.VISIBLE : View.GONE);

                        break;
                    case 2:
                        trans_no = "MI";
                        mLayoutManufactureDate.setVisibility(ProductFunction.displayImExpire_date() ? View.VISIBLE : View.GONE);
                        ll_expire_date.setVisibility(ProductFunction.displayImExpire_date() ? View.VISIBLE : View.GONE);
                        ll_gift_qty.setVisibility(ProductFunction.ImSheetdisplayGift() ? View.VISIBLE : View.GONE);
                        ll_meno.setVisibility(SheetCommons.checkMemoProduct(sheetType) ? View.VISIBLE : View.GONE);
                        ll_stock.setVisibility(View.VISIBLE);
                        mApLl.setVisibility(View.GONE);
                        break;
                    case 3:
                        trans_no = "MO";
                        mLayoutManufactureDate.setVisibility(ProductFunction.displayImExpire_date() ? View.VISIBLE : View.GONE);
                        ll_expire_date.setVisibility(ProductFunction.displayImExpire_date() ? View.VISIBLE : View.GONE);
                        ll_gift_qty.setVisibility(ProductFunction.ImSheetdisplayGift() ? View.VISIBLE : View.GONE);
                        ll_meno.setVisibility(SheetCommons.checkMemoProduct(sheetType) ? View.VISIBLE : View.GONE);
                        ll_stock.setVisibility(View.VISIBLE);
                        mApLl.setVisibility(View.GONE);

                        break;
                    case 4:
                        trans_no = "SS";
                        mLayoutManufactureDate.setVisibility(View.GONE);
                        ll_stock.setVisibility(View.GONE);
                        ll_meno.setVisibility(ProductFunction.displayGiftQtyAndMeno() ? View.VISIBLE : View.GONE);
                        ll_gift_qty.setVisibility(ProductFunction.displayGiftQtyAndMeno() ? View.VISIBLE : View.GONE);
                        btn_more_wm_price.setVisibility(ProductFunction.isShowMoreWmPrice() && checkPriceVisableGrant ? View.VISIBLE : View.GONE);
                        mApLl.setVisibility(View.GONE);

                        // Memo length is capped at 100 characters when isEshopSuccessionProduct is
                        // on and at 20 otherwise; the same rule repeats for types 5 and 6.
                        if (ProductFunction.isEshopSuccessionProduct()) {
                            et_meno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                        } else {
                            et_meno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                        }
                        break;
                    case 5:
                        trans_no = "SO";
                        mLayoutManufactureDate.setVisibility(View.GONE);
                        ll_sale_price.setVisibility(checkSalePriceVisibleGrant() ? View.VISIBLE : View.GONE);
                        ll_meno.setVisibility(ProductFunction.displayGiftQtyAndMeno() ? View.VISIBLE : View.GONE);
                        ll_gift_qty.setVisibility(ProductFunction.displayGiftQtyAndMeno() ? View.VISIBLE : View.GONE);
                        btn_more_wm_price.setVisibility(ProductFunction.isShowMoreWmPrice() && checkPriceVisableGrant ? View.VISIBLE : View.GONE);
                        mApLl.setVisibility(View.GONE);
                        if (ProductFunction.isEshopSuccessionProduct()) {
                            et_meno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                        } else {
                            et_meno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                        }
                        break;
                    case 6:
                        trans_no = "RI";
                        mLayoutManufactureDate.setVisibility(View.GONE);
                        ll_stock.setVisibility(View.GONE);
                        ll_meno.setVisibility(ProductFunction.displayGiftQtyAndMeno() ? View.VISIBLE : View.GONE);
                        ll_gift_qty.setVisibility(ProductFunction.displayGiftQtyAndMeno() ? View.VISIBLE : View.GONE);
                        btn_more_wm_price.setVisibility(ProductFunction.isShowMoreWmPrice() && checkPriceVisableGrant ? View.VISIBLE : View.GONE);
                        mApLl.setVisibility(View.GONE);
                        if (ProductFunction.isEshopSuccessionProduct()) {
                            et_meno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                        } else {
                            et_meno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                        }

                        break;
                    case 7:
                        mCgDetail.setVisibility(ProductFunction.displayPmCgDetail() ? View.VISIBLE : View.GONE);
                        trans_no = "PO";
                        mLayoutManufactureDate.setVisibility(View.GONE);
                        ll_stock.setVisibility(View.VISIBLE);
                        ll_meno.setVisibility(ProductFunction.displayGiftQtyAndMeno() ? View.VISIBLE : View.GONE);
                        ll_gift_qty.setVisibility(ProductFunction.displayGiftQtyAndMeno() ? View.VISIBLE : View.GONE);
                        mApLl.setVisibility(View.GONE);
                        // Spec-price lookup row needs an online session, the displaySheetSpec
                        // function and the price visibility grant; types 8 and 13 use the same
                        // condition.
                        ll_spec_price.setVisibility(!mIsUseOfflinedataKey && ProductFunction.displaySheetSpec() && checkPriceVisableGrant ? View.VISIBLE : View.GONE);
                        break;
                    case 8:

                        mCgDetail.setVisibility(ProductFunction.displayPmCgDetail() ? View.VISIBLE : View.GONE);
                        trans_no = "PI";
                        ll_stock.setVisibility(View.VISIBLE);
                        ll_meno.setVisibility(ProductFunction.displayGiftQtyAndMeno() ? View.VISIBLE : View.GONE);
                        ll_gift_qty.setVisibility(ProductFunction.displayGiftQtyAndMeno() ? View.VISIBLE : View.GONE);
                        mApLl.setVisibility(View.GONE);

                        mLayoutManufactureDate.setVisibility(View.VISIBLE);
                        ll_expire_date.setVisibility(ProductFunction.displayPiExpire_date() ? View.VISIBLE : View.GONE);
                        ll_spec_price.setVisibility(!mIsUseOfflinedataKey && ProductFunction.displaySheetSpec() && checkPriceVisableGrant ? View.VISIBLE : View.GONE);

                        break;
                    case 10:
                        trans_no = "IO";
                        mLayoutManufactureDate.setVisibility(View.GONE);
                        ll_stock.setVisibility(View.VISIBLE);
                        mApLl.setVisibility(View.GONE);
                        ll_meno.setVisibility(SheetCommons.checkMemoProduct(sheetType) ? View.VISIBLE : View.GONE);

                        break;
                    case 11:
                        trans_no = "PL";
                        mLayoutManufactureDate.setVisibility(View.GONE);
                        ll_stock.setVisibility(View.GONE);
                        mApLl.setVisibility(View.GONE);
                        mLlPrice.setVisibility(View.GONE);
                        break;
                    case 12:
                        trans_no = "JO";
                        mLayoutManufactureDate.setVisibility(View.GONE);
                        ll_stock.setVisibility(View.VISIBLE);
                        mApLl.setVisibility(View.GONE);
                        break;
                    case 13:
                        mCgDetail.setVisibility(ProductFunction.displayPmCgDetail() ? View.VISIBLE : View.GONE);
                        trans_no = "RO";
                        mLayoutManufactureDate.setVisibility(View.VISIBLE);
                        ll_expire_date.setVisibility(ProductFunction.displayROExpire_date() ? View.VISIBLE : View.GONE);
                        ll_meno.setVisibility(ProductFunction.displayGiftQtyAndMeno() ? View.VISIBLE : View.GONE);
                        ll_gift_qty.setVisibility(ProductFunction.displayGiftQtyAndMeno() ? View.VISIBLE : View.GONE);
                        mApLl.setVisibility(View.GONE);

                        ll_spec_price.setVisibility(!mIsUseOfflinedataKey && ProductFunction.displaySheetSpec() && checkPriceVisableGrant ? View.VISIBLE : View.GONE);
                        break;
                    // Type 14 uses three count fields filled through the custom keypad instead of
                    // the box and pieces fields, so the quantity, box-quantity and count rows and
                    // the formula notice are hidden.
                    case 14://AP 盘点单
                        trans_no = "AP";
                        mLayoutManufactureDate.setVisibility(View.GONE);
                        if (!ProductFunction.isShowApStockQty()) {
                            ll_stock.setVisibility(View.GONE);
                        }
                        ll_count_qty.setVisibility(View.GONE);
                        ll_largeqty.setVisibility(View.GONE);
                        mApLl.setVisibility(View.VISIBLE);
                        // Typing the first count copies it into the second and third counts, and
                        // typing the second copies it into the third. For example, entering 5 in
                        // the first sets all three to 5; entering 4 in the second then changes
                        // only the third to 4.
                        mEtCQty.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                mEtFQty.setText(s);
                                mEtMQty.setText(s);
                            }
                        });
                        mEtFQty.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                mEtMQty.setText(s);
                            }
                        });
                        mLlQty.setVisibility(View.GONE);
                        mNotice.setVisibility(View.GONE);
                        // Relabels the continue button as cancel and replaces its listener, so for
                        // type 14 the button only hides the keyboard and closes the fragment and
                        // never reaches the continue case of onClick.
                        mBtnContinuity.setText("取消");
                        mBtnContinuity.setOnClickListener(v -> {
                            ExtFunc.hideKeyboard(mEtQty);
                            mBaseFragmentListener.remove(this);
                        });
                        break;
                    case 15:
                        trans_no = "OO";
                        mLayoutManufactureDate.setVisibility(View.GONE);
                        ll_stock.setVisibility(View.VISIBLE);
                        mApLl.setVisibility(View.GONE);

                        break;
                    case 17:

                        trans_no = "BH";
                        mLayoutManufactureDate.setVisibility(View.GONE);
                        mApLl.setVisibility(View.GONE);
                        break;
                    case 19:
                        trans_no = "CH";
                        mLayoutManufactureDate.setVisibility(View.GONE);
                        ll_stock.setVisibility(View.GONE);
                        mApLl.setVisibility(View.GONE);
                        mLlPrice.setVisibility(View.GONE);
                        break;
                    case 22:
                        trans_no = "CR";
                        mLayoutManufactureDate.setVisibility(View.GONE);
                        ll_stock.setVisibility(View.GONE);
                        mApLl.setVisibility(View.GONE);
                        ll_sale_price.setVisibility(View.GONE);
                        mLlPrice.setVisibility(View.GONE);
                        // Type 22 takes class, brand and place filters from the arguments;
                        // singleItemInfosheet sends them as the clsno, brandno and placeno query
                        // parameters. Type 29 reads only the brand.
                        if (bundle.containsKey("clsNo")) {
                            clsNo = bundle.getString("clsNo");
                        }
                        if (bundle.containsKey("brandNo")) {
                            brandNo = bundle.getString("brandNo");
                        }
                        if (bundle.containsKey("placeNo")) {
                            placeNo = bundle.getString("placeNo");
                        }
                        break;

                    case 23:
                        trans_no = "DA";
                        mLayoutManufactureDate.setVisibility(View.GONE);
                        ll_stock.setVisibility(View.VISIBLE);
                        mApLl.setVisibility(View.GONE);
                        ll_meno.setVisibility(ProductFunction.isYHSuccessionProduct() ? View.VISIBLE : View.GONE);
                        ll_sum_qty.setVisibility(ProductFunction.isYHGoodsShowSumQty() ? View.VISIBLE : View.GONE);
                        break;

                    case 24:
                        trans_no = "TP";
                        mLayoutManufactureDate.setVisibility(View.GONE);
                        ll_stock.setVisibility(View.GONE);
                        mApLl.setVisibility(View.GONE);
                        mLlPrice.setVisibility(View.GONE);
                        mBtnContinuity.setVisibility(View.GONE);
                        mLlQty.setVisibility(View.GONE);
                        ll_largeqty.setVisibility(View.GONE);
                        mTotalMoneyLl.setVisibility(View.GONE);

                        break;
                    case 29:
                        trans_no = "DC";
                        mLayoutManufactureDate.setVisibility(View.GONE);
                        ll_stock.setVisibility(View.GONE);
                        mApLl.setVisibility(View.GONE);
                        ll_sale_price.setVisibility(View.GONE);
                        mLlPrice.setVisibility(View.GONE);
                        if (bundle.containsKey("brandNo")) {
                            brandNo = bundle.getString("brandNo");
                        }
                        break;

                }
                // Supplier row is shown whenever a sheet type argument is present; initData masks
                // its text when the supplier grant is missing.
                ll_supplier.setVisibility(View.VISIBLE);
            }
            if (bundle.containsKey("SHEET_BRANCH_NO_KEY")) {
                branch_no = bundle.getString("SHEET_BRANCH_NO_KEY");
            }
            if (bundle.containsKey("SHEET_D_BRANCH_NO_KEY")) {
                d_branchno = bundle.getString("SHEET_D_BRANCH_NO_KEY");
            }

            if (bundle.containsKey("SUPCUST_INFO_KEY")) {
                supcust_no = bundle.getString("SUPCUST_INFO_KEY");

            }
            // A preset search text is placed in the search field and the search button is clicked,
            // which runs singleItemInfosheet at once through onClick.
            if (bundle.containsKey("SHEET_QUARY_DATA")) {
                String data = bundle.getString("SHEET_QUARY_DATA");
                mEtSearch.setText(data.trim());
                mIbSearch.performClick();
            }

            // Pre-scanned results replace the list object and mark the scanner path, which
            // initData() uses to skip the search step.
            if (bundle.containsKey("SHEETSRCANERLIST")) {
                sheetGoodItemInfos = (List<SheetGoodItemInfo>) bundle.getSerializable("SHEETSRCANERLIST");
                isSheetScanerOpen = true;
            }

            if (bundle.containsKey("SHEET_VOUCHER_NO")) {
                mVoucher_no = bundle.getString("SHEET_VOUCHER_NO", mVoucher_no);
            }
        }
        mCgDetail.setOnClickListener(this);
        // Checking the purchase-detail box shows the panel only with the price visibility grant;
        // without it the panel stays hidden and a toast is shown. The box's click separately calls
        // queryPurchase through onClick.
        mCgDetail.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!checkPriceVisableGrant) {
                mCgDetailLl.setVisibility(View.GONE);
                toastMessage("无采购进价权限");
            } else {
                mCgDetailLl.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });
        // Gives the search field focus with its text selected, so a new scan or typed code
        // replaces the old one.
        mEtSearch.setFocusable(true);
        mEtSearch.requestFocusFromTouch();
        mEtSearch.requestFocus();
        mEtSearch.selectAll();
        //未关闭相机扫码时显示扫码按钮
        if (!ApplicationContext.isCloseCarmenAndOpenScanner()) {
            setRightMenuIcon(v -> showScanFragment());
        }


        //滚动的时候收起键盘
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // OnScrollChangeListener needs API level 23, hence the version check. The keyboard is
            // hidden when the form scrolls back toward the top by more than 5 pixels, e.g. scrollY
            // going from 100 to 90.
            mLayoyoutGoodInfo.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if ((oldScrollY - scrollY) > 5) {
                        ExtFunc.hideKeyboard(view);
                    }
                }
            });
        }
        // Custom keypad result goes to the count field picked by type: 0 first, 1 second, 2 third.
        // With isNumAdd the value is added, otherwise it replaces the field; e.g. a second count
        // of 3 plus 2 becomes 5. Writing the first count also copies it onward through the
        // watchers above.
        scannerKeyboard.setOnScannerAddSubListener(new ApScannerKeyboard.OnScannerAddSubListener() {
            @Override
            public void enterComplete(double value, boolean isNumAdd) {
                scannerKeyboard.setVisibility(View.GONE);
                if (info == null) return;
                if (type == 2) {
                    double newQty = ExtFunc.parseDouble(mEtMQty.getText().toString());
                    if (isNumAdd) {
                        newQty += value;
                    } else {
                        newQty = value;
                    }
                    mEtMQty.setText(ExtFunc.formatDoubleValue4(newQty));
                } else if (type == 1) {
                    double newQty = ExtFunc.parseDouble(mEtFQty.getText().toString());
                    if (isNumAdd) {
                        newQty += value;
                    } else {
                        newQty = value;
                    }
                    mEtFQty.setText(ExtFunc.formatDoubleValue4(newQty));
                } else {
                    double newQty = ExtFunc.parseDouble(mEtCQty.getText().toString());
                    if (isNumAdd) {
                        newQty += value;
                    } else {
                        newQty = value;
                    }
                    mEtCQty.setText(ExtFunc.formatDoubleValue4(newQty));
                }
            }
        });
        addOnSoftKeyBoardVisibleListener(getActivity());
        initShelfLocation();
        // Pieces watcher keeps real_qty and the total hint in step: price 2.5 and pieces 4 give a
        // total hint of 10. Empty text leaves real_qty unchanged, and a parse failure shows an
        // input-error toast without changing real_qty.
        mEtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String temp = editable.toString();
                    if (!TextUtils.isEmpty(temp)) {
                        real_qty = Double.parseDouble(temp);

                        if (mEtTotalMoney != null && info != null) {
                            mEtTotalMoney.setHint(checkPriceVisableGrant ? ExtFunc.formatDoubleValue4(info.valid_price * real_qty) : "***");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastMessage("个数输入有误");
                }

            }
        });
        // Moving focus into or out of the pieces or price field clears any typed total, so the
        // total shows the recomputed hint rather than an outdated amount; the cleared text makes
        // the total watcher do nothing because it ignores empty text.
        mEtQty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                mEtTotalMoney.setText("");
            }
        });
        mEtSheetPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                mEtTotalMoney.setText("");
            }
        });
        // Price watcher writes the typed price straight into info.valid_price and refreshes both
        // hints; when real_qty is still 0 it takes the item's own quantity first so the total hint
        // is not zero.
        mEtSheetPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String temp = editable.toString();
                    if (!TextUtils.isEmpty(temp)) {
                        if (mEtTotalMoney != null && info != null) {
                            if (real_qty == 0) {
                                real_qty = info.real_qty;
                            }
                            info.valid_price = Double.parseDouble(temp);

                            mEtTotalMoney.setHint(checkPriceVisableGrant ? ExtFunc.formatDoubleValue4(info.valid_price * real_qty) : "***");
                            mEtSheetPrice.setHint(checkPriceVisableGrant ? ExtFunc.formatDoubleValue4(info.valid_price) : "***");

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastMessage("价格输入有误");
                }

            }
        });

        // Focusing the total field clears the typed price, so the price is then derived from the
        // total; the cleared text is ignored by the price watcher.
        mEtTotalMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                mEtSheetPrice.setText("");
            }
        });
        // Total watcher derives the unit price as total divided by quantity: a total of 12 with
        // quantity 4 sets valid_price to 3. A zero quantity, even after the fallback to
        // info.real_qty, returns early to avoid dividing by zero.
        mEtTotalMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String temp = editable.toString();
                    if (!TextUtils.isEmpty(temp)) {
                        if (real_qty == 0) {
                            real_qty = info.real_qty;
                        }
                        if (mEtSheetPrice != null && info != null) {
                            if (real_qty == 0) {
                                return;
                            }
                            info.valid_price = Double.parseDouble(temp) / real_qty;
                            mEtSheetPrice.setHint(checkPriceVisableGrant ? ExtFunc.formatDoubleValue4(info.valid_price) : "***");
                            mEtTotalMoney.setHint(checkPriceVisableGrant ? ExtFunc.formatDoubleValue4(info.valid_price * real_qty) : "***");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastMessage("价格输入有误");
                }
            }
        });
    }

    /**
     * Treats the soft keyboard as open when the visible window height is under 80% of the decor
     * view height, e.g. 1200 of 2000 pixels gives 0.6, and then hides the custom keypad so the two
     * never overlap.
     */
    public void addOnSoftKeyBoardVisibleListener(Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        mDecorView = decorView;
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                mKeyboardLayoutListener = () -> {
                    Rect rect = new Rect();
                    decorView.getWindowVisibleDisplayFrame(rect);
                    int displayHight = rect.bottom - rect.top;
                    int hight = decorView.getHeight();
                    boolean visible = (double) displayHight / hight < 0.8;
                    if (visible) {
                        scannerKeyboard.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Detaches the layout listener from the activity's decor view; it would otherwise keep
        // calling into this fragment's keypad view after the fragment's views are gone.
        if (mDecorView != null && mKeyboardLayoutListener != null) {
            mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardLayoutListener);
        }
        mKeyboardLayoutListener = null;
        mDecorView = null;
        super.onDestroyView();
    }


    /**
     * 初始化赋值
     *
     * @param position
     */
    private void initData(int position) {
        // A valid index loads that list entry into info and fills the form; a negative or
        // out-of-range index, e.g. -1, goes to the final branch, which clears every field and
        // hides the buttons.
        if (position >= 0 && sheetGoodItemInfos != null && sheetGoodItemInfos.size() > 0 && sheetGoodItemInfos.size() > position) {
            info = sheetGoodItemInfos.get(position);
            // Parameter sheet_accumulation_mode, default "1", decides whether quantities already
            // recorded for this item in the open document are shown in the count field as the
            // running total.
            String isGoodice = DbDao.getSysParms("sheet_accumulation_mode", "1");
            boolean accumulation = isGoodice.equals("1");

            //盘点单
            if (sheetType == 14) {
                // Type 14 hides the keypad, then looks for a stored record of the item; a found
                // record fills the summary line and the three counts, and otherwise the first
                // count starts at 0 or 1 depending on the scan-total setting.
                scannerKeyboard.setVisibility(View.GONE);
                t_im_check_detail t_im_check_detail = searchItemNoByList1(sheetGoodItemInfos.get(position));
                if (t_im_check_detail != null) {
                    info.f_qty = t_im_check_detail.f_qty;
                    info.m_qty = t_im_check_detail.m_qty;
                    info.c_qty = t_im_check_detail.c_qty;
                    aqQtyAll.setText(("初" + ExtFunc.formatDoubleValue4(info.c_qty)) + "  复:" + (ExtFunc.formatDoubleValue4(info.f_qty)) + "  抽:" + (ExtFunc.formatDoubleValue4(info.m_qty)));
                    // Order matters: setting the first count copies it into the other two through
                    // the watchers, then the second overwrites the third, and only the last call
                    // sets the third, so all three stored values survive.
                    mEtCQty.setText(ExtFunc.formatDoubleValue4(info.c_qty));
                    mEtFQty.setText(ExtFunc.formatDoubleValue4(info.f_qty));
                    mEtMQty.setText(ExtFunc.formatDoubleValue4(info.m_qty));
                } else {
                    aqQtyAll.setText("");
                    if (SystemSettingUtils.getIsScanGoodTotal()) {
                        mEtCQty.setText(ExtFunc.formatDoubleValue4(0));
                    } else {
                        mEtCQty.setText(ExtFunc.formatDoubleValue4(1));
                    }
                }
            } else if (sheetType == 22)
            {
                // Type 22 shows the quantity already recorded for the item when accumulation is
                // on, otherwise 0; the lookup uses the stored records for "CR".
                t_im_check_detail t_im_check_detail = searchItemNoByPDList(sheetGoodItemInfos.get(position));
                ll_count_qty.setVisibility(View.VISIBLE);
                if (t_im_check_detail != null && accumulation) {
                    mEtCountQty.setText(ExtFunc.formatDoubleValue4(t_im_check_detail.real_qty));

                } else {
                    mEtCountQty.setText(ExtFunc.formatDoubleValue4(0));
                }
            } else {
                // Other types look up two lines: the source-document line for the voucher and the
                // line already added to the current document. When the current line exists and
                // accumulation is on (not type 24), its quantity is shown and its price, dates,
                // gift quantity and memo are copied into info.
                t_pm_sheet_detail queryPmSheetDetail_Bak = DbDao.queryPmSheetDetail_Bak(info, mVoucher_no);
                t_pm_sheet_detail t_pm_sheet_detail = searchItemNoByList(sheetGoodItemInfos.get(position));
                if (sheetType != 24 && t_pm_sheet_detail != null && accumulation) {
                    ll_count_qty.setVisibility(View.VISIBLE);
                    mEtCountQty.setText(ExtFunc.formatDoubleValue4(t_pm_sheet_detail.real_qty));
                    info.valid_price = t_pm_sheet_detail.valid_price;
                    info.valid_date = t_pm_sheet_detail.expire_date;
                    info.produce_date = t_pm_sheet_detail.valid_date;
                    info.gift_qty = t_pm_sheet_detail.gift_qty;
                    info.memo = t_pm_sheet_detail.memo;
                } else {
                    ll_count_qty.setVisibility(View.VISIBLE);
                    // Type 24 pre-fills the count field with the item's own quantity, since
                    // addOper builds the type-24 quantity from the count field alone.
                    if (sheetType == 24)
                    {
                        mEtCountQty.setText(ExtFunc.formatDoubleValue4(info.real_qty));
                    }else
                    {
                        mEtCountQty.setText(ExtFunc.formatDoubleValue4(0));
                    }
                }

                // With accumulation on and a source line whose order quantity is above zero, the
                // count row shows "/" plus that quantity, e.g. "/12"; type 19 with the sound
                // setting also plays the number. In every other case the suffix is hidden, and the
                // count row too when the item is not yet in the document.
                if (accumulation) {
                    if (queryPmSheetDetail_Bak != null) {
                        if (queryPmSheetDetail_Bak.order_qty > 0.0) {
                            if (this.sheetType == 19 && SystemSettingUtils.getCH_PlaySound().equalsIgnoreCase("Y")) {
                                PlayerSoundModel.shareInstance(getContext()).payStr(queryPmSheetDetail_Bak.order_qty);
                            }
                            this.mTv_order_qty.setText("/" + ExtFunc.formatDoubleValue4(queryPmSheetDetail_Bak.order_qty));
                            this.mTv_order_qty.setVisibility(View.VISIBLE);
                        } else {
                            this.mTv_order_qty.setText("/0");
                            this.mTv_order_qty.setVisibility(View.GONE);
                            if (t_pm_sheet_detail == null) {
                                ll_count_qty.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        this.mTv_order_qty.setText("/0");
                        this.mTv_order_qty.setVisibility(View.GONE);
                        if (t_pm_sheet_detail == null) {
                            ll_count_qty.setVisibility(View.GONE);
                        }
                    }
                } else {
                    this.mTv_order_qty.setText("/0");
                    this.mTv_order_qty.setVisibility(View.GONE);
                    if (t_pm_sheet_detail == null) {
                        ll_count_qty.setVisibility(View.GONE);
                    }
                }
            }
            // Keeps the price in effect after any copy from an existing line, so the item still
            // carries the starting price after the user edits valid_price.
            info.orgi_price = info.valid_price;
            tv_month_sum_qty.setHint(ExtFunc.formatDoubleValue(info.month_sum_qty));
            tv_week_sum_qty.setHint(ExtFunc.formatDoubleValue(info.week_sum_qty));

            // Item name is built from name, color and size, with item_size in parentheses when
            // present; empty parts become empty strings, so the spaces between them remain.
            if (TextUtils.isEmpty(info.item_size)) {
                mTvItemName.setText(String.format("%s %s %s",
                        TextUtils.isEmpty(info.item_name) ? "" : info.item_name.trim(),
                        TextUtils.isEmpty(info.color_name) ? "" : info.color_name,
                        TextUtils.isEmpty(info.size_name) ? "" : info.size_name));
            } else {
                mTvItemName.setText(String.format("%s %s %s(%s)",
                        TextUtils.isEmpty(info.item_name) ? "" : info.item_name.trim(),
                        TextUtils.isEmpty(info.color_name) ? "" : info.color_name,
                        TextUtils.isEmpty(info.size_name) ? "" : info.size_name,
                        info.item_size.trim()));
            }
            tv_purchase_spec.setText(ExtFunc.formatDoubleValueEx(info.purchase_spec));
            // Code shown is the barcode when present; without one, the setting chooses between the
            // item number and the sub number.
            if (SystemSettingUtils.getIsSheetShowItemNoTrue()) {
                    mTvItemNo.setText(TextUtils.isEmpty(info.item_barcode)? (TextUtils.isEmpty(info.item_no) ? "" : info.item_no.trim()):info.item_barcode.trim());
            } else {
                mTvItemNo.setText(TextUtils.isEmpty(info.item_barcode) ? (TextUtils.isEmpty(info.item_subno) ? "" : info.item_subno.trim()) : info.item_barcode.trim());

            }
            mTvSubNo.setText(TextUtils.isEmpty(info.item_subno) ? "" : info.item_subno.trim());
            mTvUnit.setText(TextUtils.isEmpty(info.unit_no) ? "" : info.unit_no.trim());
            mTvCategory.setText(String.format("[%s]%s",
                    TextUtils.isEmpty(info.item_clsno) ? "" : info.item_clsno.trim(),
                    TextUtils.isEmpty(info.item_clsname) ? "" : info.item_clsname.trim()));
            mTvSalePrice.setText(ExtFunc.formatDoubleValue4(info.sale_price));
            // Price field shows the current price as a hint (masked without the visibility grant)
            // and is editable only with both the price-change grant for trans_no and the
            // visibility grant.
            mEtSheetPrice.setHint(checkPriceVisableGrant ? ExtFunc.formatDoubleValue4(info.valid_price) : "***");
            mEtSheetPrice.setEnabled(GrantCheckUtil.checkPriceGrant(trans_no) && checkPriceVisableGrant);
            // Stock quantity is shown only for stock-managed items and is masked without the stock
            // grant; other items show a fixed not-managed text.
            if (info.item_stock) {
                et_stock.setText(GrantCheckUtil.checkStockQtyGrant(sheetType) ? ExtFunc.formatDoubleValueEx(info.stock_qty) : "***");
            } else {
                et_stock.setText("不管理库存");
            }

            et_gift_qty.setHint(ExtFunc.formatDoubleValue4(info.gift_qty));// 赠送数量
            et_meno.setText(info.memo);
            String main_supcust = TextUtils.isEmpty(info.main_supcust) ? "" : "[" + info.main_supcust.trim() + "]";
            String supcustName = TextUtils.isEmpty(info.supcust_name) ? "" : info.supcust_name.trim();
            // Supplier name is masked without the supplier grant, but the bracketed main supplier
            // code is always appended.
            tv_supplier.setText((GrantCheckUtil.checkSupplierInfoVisableGrant(sheetType) ? supcustName : "***") + main_supcust);
            // Collapses the sub-number and sale-price rows that the drop-down button expands; the
            // sale-price row's final state is set again at the end of this method from
            // checkSalePriceVisibleGrant.
            ll_sub_no.setVisibility(View.GONE);
            ll_sale_price.setVisibility(View.GONE);
            // Pieces hint is 0 in scan-total mode and the item's quantity otherwise; addOper
            // parses this hint when the pieces field is left empty, so the hint acts as the
            // default quantity.
            if (SystemSettingUtils.getIsScanGoodTotal()) {
                mEtQty.setHint(ExtFunc.formatDoubleValue4(0));
            } else {
                mEtQty.setHint(ExtFunc.formatDoubleValue4(info.real_qty));
            }

            mEtTotalMoney.setHint(checkPriceVisableGrant ? ExtFunc.formatDoubleValue4(info.valid_price * info.real_qty) : "***");
            //商品的批次控制 并且功能打开 才显示 批次, 生产日期 选择
            if (!TextUtils.isEmpty(info.item_stock_type)) {
                if (info.item_stock_type.equals("1") && SheetCommonsModel.shareInstance().isShowBatchFrag(trans_no)) {
                    ll_batch_number.setVisibility(View.VISIBLE);
                    ll_expire_date.setVisibility(View.VISIBLE);
                    mLayoutManufactureDate.setVisibility(View.VISIBLE);
                    et_batch_number.setText(info.batch_number);
                    mTvManufactureDate.setText(info.produce_date);
                    tv_expire_date.setText(info.valid_date);
                }
            }
            // Type 14 scrolls to the bottom and clicks the first count, which selects it and opens
            // the custom keypad through onClick.
            if (sheetType == 14) {
                mLayoyoutGoodInfo.fullScroll(View.FOCUS_DOWN);
                mEtCQty.performClick();
            } else {
                // 如果最小单位与采购规范一致：箱数默认填充0，并禁止输入
                if (info.purchase_spec == 1) {
                    mEtBoxQty.setEnabled(false);
                    mEtBoxQty.setHint("0");
                    ll_largeqty.setVisibility(View.GONE);
                    ExtFunc.showKeyboard(mEtQty);
                } else if (SystemSettingUtils.getIsSheetCumulationUnitBox()) {
                    //箱数输入框获得焦点
                    ExtFunc.showKeyboard(mEtBoxQty);
                } else {
                    ExtFunc.showKeyboard(mEtQty);
                }
            }
            tv_spec_price.setText("");
            // For these product codes on type 1, the second stock field shows the item's
            // d_stock_qty.
            if ((ProductFunction.isProduct("27") || ProductFunction.isProduct("33")) && sheetType == 1) {
                ll_child_stock.setVisibility(View.VISIBLE);
                et_child_stock.setText("" + info.d_stock_qty);

            }

            //货架显示
            if (ProductFunction.isShowHwHj()) {
                ll_kuwei_name.setVisibility(View.VISIBLE);
                info.place_name = ExtFunc.getPlaceName(info.place_name);
                et_kuwei_name.setText(String.format("%s%s", info.place_name, TextUtils.isEmpty(info.place_no) ? "" : "[" + info.place_no.trim() + "]"));
            }

            //检查供应商限制
            checkDiffSupcust();

            // Type 16 puts focus and the cursor at the end of the pieces field.
            if (sheetType == 16) //焦点在个数, 并且光标在最后
            {
                mEtQty.requestFocus();
                mEtQty.setSelection(mEtQty.getText().length());
            }

            // Multi-unit row appears only when the item has a multi-unit code and a factor above
            // zero, and the notice text switches to the matching quantity formula used by addOper.
            if (!TextUtils.isEmpty(info.multiunit_no) && info.multunit_spec > 0)
            {
                ll_multunit.setVisibility(View.VISIBLE);
                mNotice.setText("最终商品数量=箱数x采购规格+多单位数量x多单位系数+个数");
            }else
            {
                ll_multunit.setVisibility(View.GONE);
                mNotice.setText("最终商品数量=箱数x采购规格+个数");
            }

            // Last price row appears only for type 5 and only when that price is above zero.
            if ((sheetType==5)&&(info.last_price>0))
            {
                mLlLastPrice.setVisibility(View.VISIBLE);
                mTvLastPrice.setText(ExtFunc.formatDoubleValue4(info.last_price));
            }else
            {
                mLlLastPrice.setVisibility(View.GONE);
            }

            // Online, with product 27 on type 1, the sales row is shown collapsed; checking the
            // box expands it and its click runs querySales, which queries at most once per item
            // because it clears is_qury_SaleQk on success. The listeners are set again on each
            // load.
            if (!ApplicationContext.isOfflineLogin&&ProductFunction.isProduct("27"))
            {
                if (sheetType==1)
                {
                    saleNumLl.setVisibility(View.VISIBLE);
                    mSaleQkLl.setVisibility(View.GONE);
                    cbSaleQk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            mSaleQkLl.setVisibility(b?View.VISIBLE:View.GONE);
                        }
                    });
                    is_qury_SaleQk = true;

                    cbSaleQk.setOnClickListener(v -> {
                        querySales();
                    });


                }
            }



        } else {
            // No item: clears every input and display, resets real_qty and hides the confirm
            // buttons and optional rows, so a later addOper fails on its empty-hint parse or null
            // info.
            mTvItemName.setText("");
            mTvItemNo.setText("");
            tv_purchase_spec.setText("");
            mTvSubNo.setText("");
            mTvUnit.setText("");
            mTvCategory.setText("");
            mTvSalePrice.setText("");
            mEtQty.setText("");
            mEtQty.setHint("");
            real_qty = 0;
            mEtSheetPrice.setText("");
            mEtSheetPrice.setHint("");
            et_stock.setText("");
            et_stock.setHint("");
            mEtBoxQty.setText("");
            mEtBoxQty.setHint("");
            mEtCountQty.setText("");
            et_gift_qty.setText("");
            et_meno.setText("");
            et_batch_number.setText("");
            mTvManufactureDate.setText("");
            tv_expire_date.setText("");
            ll_btn.setVisibility(View.GONE);
            mEtCQty.setText("");
            mEtFQty.setText("");
            mEtMQty.setText("");
            tv_spec_price.setText("");
            tv_supplier.setText("");
            ll_multunit.setVisibility(View.GONE);
            mLlLastPrice.setVisibility(View.GONE);
            saleNumLl.setVisibility(View.GONE);

        }
        //单价改变功能打开并权限检查内处理
        mEtSheetPrice.setEnabled(GrantCheckUtil.checkPriceGrant(trans_no) && checkPriceVisableGrant);

        ll_sale_price.setVisibility(checkSalePriceVisibleGrant() ? View.VISIBLE : View.GONE);

        //商品货架初始化
        isCheckPlaceInfo = false;
        mShelfLocalInfos.clear();
        cb_shelf_location.setChecked(false);

    }

    /**
     * Loads weekly sales for the current item only when online and not yet loaded; the first
     * record fills the previous-week and current-week quantities. The flag is cleared only on
     * success, so a failed query can be retried by clicking again.
     */
    private void querySales() {
        if (info!=null&&!TextUtils.isEmpty(info.item_no))
        {
            if (!ApplicationContext.isOfflineLogin&&is_qury_SaleQk)
            {
                GeneralQuery.GetSales(getActivity(), mHandler, info.item_no, "", (result, obj) -> {
                    if (result) {
                        is_qury_SaleQk = false;
                        List<TSales> sales = (List<TSales>) obj;
                        if (sales != null && sales.size() > 0) {
                            TSales tSales = sales.get(0);
                            beforeWeekNum.setText(ExtFunc.formatDoubleValueEx(tSales.prev_week_saleqty));
                            weekNum.setText(ExtFunc.formatDoubleValueEx(tSales.cur_week_saleqty));
                        } else {
                            beforeWeekNum.setText("");
                            weekNum.setText("");
                        }
                    } else {
                        beforeWeekNum.setText("");
                        weekNum.setText("");
                        toastMessage((String) obj);
                    }
                });
            }
        }
    }

    /**
     * For trans_no PO, PI and RO, compares the document supplier with the item's main supplier
     * through ExtFunc.isShowSupCustLimit when the item loads; its return value is not used here,
     * unlike in addOper.
     */
    private void checkDiffSupcust() {
        switch (trans_no) {
            case "PO":
            case "PI":
            case "RO":
                if (info != null) {
                    ExtFunc.isShowSupCustLimit(getContext(), supcust_no, info.main_supcust, info.supitem_pi);
                }
                break;
        }
    }

    @Override
    public synchronized void onClick(View v) {
        // Every click listener set in initialize lands in this switch on the view id.
        switch (v.getId()) {
            case R.id.ib_search:
                // Empty search text shows a prompt; otherwise the code goes through the same
                // search path used by Enter and the scanners.
                String data = mEtSearch.getText().toString();

                if (TextUtils.isEmpty(data)) {
                    toastMessage("请输入商品编码查询！");
                    return;
                }
                singleItemInfosheet(data);
                break;
            case R.id.btn_confirm:
                // Expiry date for the check is the picked text, or the item's stored valid_date
                // when the field is empty. The check answers asynchronously, and only a true
                // result runs addOper; a successful add then closes the fragment.
                String mDate = TextUtils.isEmpty(tv_expire_date.getText())?info.valid_date:tv_expire_date.getText().toString();
                ExtFunc.isLimitProduceDate2_3(getActivity(), trans_no, mDate, info.valid_days, info.item_no, new AsyncCompleteBlock() {
                    @Override
                    public void onComplete(boolean result, Object obj, String message) {
                        if (result)
                        {
                            if (!addOper()) {
                                return;
                            }
                            mBaseFragmentListener.remove(SheetAddGoodsFrag.this);
                        }
                    }
                });

                break;
            case R.id.btn_continuity:
                // Same check as confirm, but a successful add keeps the fragment open, clears the
                // search field, focuses it and clears the form for the next item.
                mDate = TextUtils.isEmpty(tv_expire_date.getText())?info.valid_date:tv_expire_date.getText().toString();
                ExtFunc.isLimitProduceDate2_3(getActivity(), trans_no, mDate, info.valid_days,info.item_no, new AsyncCompleteBlock() {
                    @Override
                    public void onComplete(boolean result, Object obj, String message) {
                        if (result)
                        {
                            if (!addOper()) {
                                return;
                            }
                            mEtSearch.setText("");
                            ExtFunc.showKeyboard(mEtSearch);
                            initData(-1);
                        }
                    }
                });

                break;
            case R.id.tv_manufacture_date:
                setTime(mTvManufactureDate, true);
                break;
            case R.id.drop_down_btn:
                // Toggles the extra rows: expanding shows the sub number, the sale price only with
                // the price visibility grant, and stock for types 1, 3, 8, 10 and 12; collapsing
                // hides all three, including stock rows that initialize had shown.
                if (ll_sub_no.getVisibility() == View.GONE) {
                    ll_sub_no.setVisibility(View.VISIBLE);
                    ll_sale_price.setVisibility(checkPriceVisableGrant ? View.VISIBLE : View.GONE);
                    if (sheetType == 1 || sheetType == 10 || sheetType == 3 || sheetType == 8 || sheetType == 12)
                        ll_stock.setVisibility(View.VISIBLE);
                } else {
                    ll_sub_no.setVisibility(View.GONE);
                    ll_sale_price.setVisibility(View.GONE);
                    ll_stock.setVisibility(View.GONE);
                }
                break;

            case R.id.tv_expire_date:
                setTime(tv_expire_date, false);
                break;
            case R.id.btn_batch_select://批号选择
                if (isInfoNull()) return;
                // Batch picker for the current item; the chosen stock record fills the batch
                // number with its barcode, both dates and the item's stock quantity. The callback
                // type also declares describeContents and writeToParcel, which are stubs here.
                SheetCommonsModel.shareInstance().showBatchCodeFrag(info.item_no,trans_no,mBaseFragmentListener,new SheetCommonsModel.ActionBlock_Barth()
                {
                    @Override
                    public void onSelectedbarcode_stock(t_im_barcode_stock mBarcodeStock) {
                        if (info != null && mBarcodeStock != null) {
                            et_batch_number.setText(mBarcodeStock.item_barcode);
                            mTvManufactureDate.setText(mBarcodeStock.produce_date);
                            tv_expire_date.setText(mBarcodeStock.valid_date);
                            info.stock_qty = mBarcodeStock.stock_qty;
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

                break;
            case R.id.et_c_qty:
                // Selecting a count field highlights only that field and sets type so the keypad
                // result is written back to it; 0, 1 and 2 stand for the first, second and third
                // count.
                mEtCQty.setSelected(true);
                mEtFQty.setSelected(false);
                mEtMQty.setSelected(false);
                type = 0;
                showKeyborard();
                break;
            case R.id.et_f_qty:
                mEtCQty.setSelected(false);
                mEtFQty.setSelected(true);
                mEtMQty.setSelected(false);
                type = 1;
                showKeyborard();
                break;
            case R.id.et_m_qty:
                mEtCQty.setSelected(false);
                mEtFQty.setSelected(false);
                mEtMQty.setSelected(true);
                type = 2;
                showKeyborard();
                break;
            case R.id.cg_detail:
                queryPurchase();
                break;
            case R.id.cb_shelf_location:
                if (isInfoNull()) return;
                // Fetches the item's shelf locations; getPlaceListInfo returns early once they are
                // loaded for this item.
                if (info != null && !TextUtils.isEmpty(info.item_no)) {
                    getPlaceListInfo(info.item_no);
                }
                break;
            case R.id.btn_more_wm_price://多批发价
                showMoreWmPrice();
                break;
            case R.id.btn_query_spec://查询促销价
                querySpecPrice();
                break;

        }
    }

    /**
     * 批发价多选
     */
    private void showMoreWmPrice() {
        // The dialog offers five wholesale prices at indices 0 to 4, with the first preselected.
        // The one-element array lets the item listener record the choice for the OK listener,
        // which copies the chosen price into valid_price and writes it to the price field, firing
        // the price watcher that refreshes the hints.
        if (isInfoNull()) return;
        int slectIndex = 0;
        String mItems[] = {
                "批发价:  " + info.base_price, "批发价1:  " + info.base_price1,
                "批发价2:  " + info.base_price2, "批发价3:  " + info.base_price3, "批发价4:  " + info.base_price4,
        };
        final int[] finalSlectIndex = {slectIndex};
        new AlertDialog.Builder(getContext())
                .setTitle("选择批发价")
                .setIcon(R.mipmap.ic_launcher)
                .setSingleChoiceItems(mItems, slectIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finalSlectIndex[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (finalSlectIndex[0]) {
                            case 0:
                                info.valid_price = info.base_price;
                                break;
                            case 1:
                                info.valid_price = info.base_price1;
                                break;
                            case 2:
                                info.valid_price = info.base_price2;
                                break;
                            case 3:
                                info.valid_price = info.base_price3;
                                break;
                            case 4:
                                info.valid_price = info.base_price4;
                                break;
                            case 5:
                                info.valid_price = info.base_price5;
                                break;
                        }
                        mEtSheetPrice.setText(checkPriceVisableGrant ? ExtFunc.formatDoubleValue4(info.valid_price) : "***");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create().show();
    }

    /**
     * Guard for actions that need a loaded item; it shows a prompt and returns true when none is
     * loaded.
     */
    private boolean isInfoNull() {
        if (info == null) {
            toastMessage("请先查询商品");
            return true;
        }
        return false;
    }

    private boolean addOper() {
        // Validates the form in a fixed order and writes the values into info; any false return
        // leaves the form open with a message. True means the item was handed to the listener, or
        // is waiting on the supplier dialog, or the supplier limit check stopped it.
        if (info == null) {
            toastMessage("请先查询商品");
            return false;
        }
        // Source-document line for the voucher and the line already in the current document; both
        // feed the order-limit and extra-item rules below.
        t_pm_sheet_detail queryPmSheetDetail_Bak = DbDao.queryPmSheetDetail_Bak(info, mVoucher_no);
        t_pm_sheet_detail t_pm_sheet_detail = DbDao.queryPmSheetDetail(info, trans_no);
        // Takes the item's own quantity when the pieces field has not produced a number yet.
        if (real_qty == 0) {
            real_qty = info.real_qty;
        }


        // Type 8 with a voucher not starting with "YX" and pos_pi_qtylimit_byorder set to "Y"
        // rejects items missing from the source and quantities above its order quantity. With
        // order 10, existing 6 and new 5, 11 exceeds 10 and is rejected. The new amount here is
        // real_qty from the pieces field, not the box-inclusive total computed later.
        if (mVoucher_no != null && !TextUtils.isEmpty(mVoucher_no.trim())) {
            if (sheetType == 8) {
                if (DbDao.getSysParms("pos_pi_qtylimit_byorder", "").equalsIgnoreCase("Y")) {
                    if (!mVoucher_no.startsWith("YX")) {
                        if (queryPmSheetDetail_Bak == null
                                || (t_pm_sheet_detail != null && real_qty + t_pm_sheet_detail.real_qty > queryPmSheetDetail_Bak.order_qty)
                                || real_qty > queryPmSheetDetail_Bak.order_qty) {
                            toastMessage("数量不能大于原单数量");
                            return false;
                        }
                    }
                }
            }
        }


        // A voucher-based document that forbids extra items and has no source line for this item
        // only accepts it as a gift where gifts are allowed: box, pieces, count and multi-unit
        // must all be zero and the gift above zero, e.g. gift 2 with all others 0 passes. Where
        // gifts are not allowed the item is rejected outright.
        if (t_pm_sheet_detail == null) {


            if (!TextUtils.isEmpty(mVoucher_no) && (SystemSettingUtils.getIsSheetIntroduceAddExraTrue() == false) && queryPmSheetDetail_Bak == null) {
                if (SheetActions.isAddGiftNumTrue(trans_no)) {
                    try {

                    // 单据外商品只能赠送 判断是否有非赠送数量
                    String mNum = mEtBoxQty.getText().toString();
                    double mNum_ = Double.parseDouble(TextUtils.isEmpty(mNum) ? "0" : mNum);
                    String mNum1 = mEtQty.getText().toString();
                    double mNum_1 = Double.parseDouble(TextUtils.isEmpty(mNum1) ? "0" : mNum1);
                    String mNum2 = mEtCountQty.getText().toString();
                    double mNum_2 = Double.parseDouble(TextUtils.isEmpty(mNum2) ? "0" : mNum2);
                    double mNum_3 = 0;
                    if (et_multunit_qty.getVisibility() == View.VISIBLE)
                    {
                        String mNum3 = et_multunit_qty.getText().toString();
                        mNum_3 = Double.parseDouble(TextUtils.isEmpty(mNum3) ? "0" : et_multunit_qty.getText().toString());
                    }
                    if (mNum_ > 0 || mNum_1 > 0 || mNum_2 > 0||mNum_3>0) {
                        toastMessage("已开启禁止录入引单之外的商品");
                        return false;
                    } else {
                        String mNum4 = et_gift_qty.getText().toString();
                        double mNum_4 = Double.parseDouble(TextUtils.isEmpty(mNum4) ? "0" : mNum4);
                        if (!(mNum_4 > 0)) {
                            toastMessage("已开启禁止录入引单之外的商品");
                            return false;
                        }
                    }
                    } catch (NumberFormatException ex) {
                        toastMessage("数量输入有误");
                        return false;
                    }
                } else {
                    toastMessage("已开启禁止录入引单之外的商品");
                    return false;
                }
            }
        }


        // A typed price sets is_changed when it differs from valid_price. Above the ceiling from
        // ExtFunc.getSheetPrice, notice mode 0 shows a toast and mode 2 rejects; the two checks
        // are independent. The price is then rounded to 4 decimals, and a zero or negative result
        // falls back to the hint; an empty price keeps valid_price as set by the watchers.
        double price2 = ExtFunc.getSheetPrice();
        String price_ = mEtSheetPrice.getText().toString();

        if (!TextUtils.isEmpty(price_)) {
            try {
                if (info.is_changed == 0) {
                    double temp = info.valid_price - Double.parseDouble(price_);
                    if (temp != 0) {
                        info.is_changed = 1;
                    }
                }
                if (Double.parseDouble(price_) > price2) {
                    if (ExtFunc.getSheetPriceLimitNotice(0)) {
                        toastMessage("价格不能大于" + price2);
                    }
                    if (ExtFunc.getSheetPriceLimitNotice(2)) {
                        return false;
                    }
                }
                info.valid_price = ExtFunc.decimalRound(Double.parseDouble(price_), 4);
                if (info.valid_price <= 0) {
                    info.valid_price = ExtFunc.decimalRound(Double.parseDouble(mEtSheetPrice.getHint().toString()), 4);
                }
            } catch (NumberFormatException ex) {
                mEtSheetPrice.setText("");
                mEtSheetPrice.requestFocus();
                toastMessage("价格输入错误");
                return false;
            }
        }
        //销售出库控制单价不能低于最低销售价
        if (trans_no.equalsIgnoreCase("SO")) {
            if (DbDao.getSysParms("so_sheetprice_limit_minit_pirce", "").equalsIgnoreCase("Y")) {
                if (info.valid_price < info.sale_min_price) {
                    //给出提示，不允许保存
                    toastMessage("批发价不能低于商品最低售价");
                    return false;
                }
            }
        }
        //采购入库和采购退货 单价不能高于档案进价
        if ((trans_no.equalsIgnoreCase("PI")) || (trans_no.equalsIgnoreCase("PO"))) {
            if (info.item_pricetype != 0) {
                if ((DbDao.getSysParms("PI_FreshAllowThanPrice", "").equalsIgnoreCase("0")) && info.price > 0 && info.valid_price > info.price) {
                    toastMessage("当前计重或计数商品进价高于商品档案进价，请重新输入");
                    return false;
                }
            } else //非生鲜的根据功能再次判断
            {
                if ((DbDao.getSysParms("PI_NOTFreshAllowThanPrice", "").equalsIgnoreCase("0")) && info.price > 0 && info.valid_price > info.price) {
                    toastMessage("当前非生鲜商品进价高于商品档案进价，请重新输入");
                    return false;
                }

            }
        }
        //采购验收控制进价：单价高于进价
        if (trans_no.equalsIgnoreCase("PI")) {
            if (ExtFunc.isLimitPrice()) {
                if ((info.price > 0) && (info.valid_price > info.price)) {
                    //给出提示，不允许保存
                    toastMessage("当前采购进价高于商品档案进价");
                    return false;
                }
            }
        }
        //采购控制进价：单价高于进价
        if (trans_no.equalsIgnoreCase("PI")) {
            if (DbDao.getSysParms("pi_sheetprice_limit_pirce", "").equalsIgnoreCase("Y")) {

                if ((info.price > 0) && (info.valid_price > info.price)) {
                    //给出提示，允许保存
                    toastMessage("当前采购进价高于商品档案进价");
                }
            }
        }

        if (trans_no.equalsIgnoreCase("PI")) {
            if (DbDao.getSysParms("pi_sheetprice_limit_cost_pirce", "").equalsIgnoreCase("Y")) {

                if ((info.cost_price > 0) && (info.valid_price > info.cost_price)) {
                    //给出提示，允许保存
                    toastMessage("当前采购进价高于商品成本价");
                }
            }
        }

        String mNumbox = mEtBoxQty.getText().toString();
        String mNumGe = mEtQty.getText().toString();

        String countQty = mEtCountQty.getText().toString();


        // Ceiling from ExtFunc.getSheetQty applies to each quantity field and to the final total,
        // each with the same toast and reject notice modes as the price ceiling.
        double qty = ExtFunc.getSheetQty();
        //多单位数量
        double mNumMDw = 0;
        // Multi-unit quantity counts only when its field is visible; a parse error selects the
        // field and rejects.
        if (et_multunit_qty.getVisibility() == View.VISIBLE)
        {
            String mulitDw = et_multunit_qty.getText().toString();
            if (!TextUtils.isEmpty(mulitDw)) {
                try {
                    mNumMDw = Double.parseDouble(mulitDw);
                } catch (NumberFormatException ex) {
                    et_multunit_qty.selectAll();
                    et_multunit_qty.requestFocus();
                    toastMessage("多单位数量输入有误");
                    return false;
                }

                if (mNumMDw > qty) {
                    if (ExtFunc.getSheetQtyLimitNotice(0)) {
                        toastMessage("多单位数量不能大于" + qty);
                    }
                    if (ExtFunc.getSheetQtyLimitNotice(2)) {
                        return false;
                    }
                }
            }
        }
        double dBox = 0;
        if (!TextUtils.isEmpty(mNumbox)) {

            try {
                dBox = Double.parseDouble(mNumbox);
            } catch (NumberFormatException ex) {
                mEtBoxQty.selectAll();
                mEtBoxQty.requestFocus();
                toastMessage("箱数输入有误");
                return false;
            }
            if (dBox > qty) {
                if (ExtFunc.getSheetQtyLimitNotice(0)) {
                    toastMessage("箱数不能大于" + qty);
                }
                if (ExtFunc.getSheetQtyLimitNotice(2)) {
                    return false;
                }
            }
        }

        double d = 0;
        // An empty pieces field parses its hint instead, the item's default quantity set in
        // initData; after a form reset the hint is empty, so parsing fails and the input-error
        // toast is shown.
        if (!TextUtils.isEmpty(mNumGe)) {
            try {
                d = Double.parseDouble(mNumGe);
                if (d > qty) {
                    if (ExtFunc.getSheetQtyLimitNotice(0)) {
                        toastMessage("个数不能大于" + qty);
                    }
                    if (ExtFunc.getSheetQtyLimitNotice(2)) {
                        return false;
                    }
                }
            } catch (NumberFormatException ex) {
                mEtQty.selectAll();
                mEtQty.requestFocus();
                toastMessage("个数输入有误");
                return false;
            }
        } else {
            try {
                mNumGe = mEtQty.getHint().toString();
                d = Double.parseDouble(mNumGe);

            } catch (NumberFormatException ex) {
                mEtQty.selectAll();
                mEtQty.requestFocus();
                toastMessage("个数输入有误");
                return false;
            }
        }


        // Zero-total check runs only when the open document has no voucher, or extras are allowed,
        // and gifts are not allowed for trans_no; AP is exempt. With purchase spec 6, 1 box and
        // pieces -6 the total is 0 and the item is rejected.
        double countQty_ = 0;
        try {
            countQty_ = TextUtils.isEmpty(countQty) ? 0 : Double.parseDouble(countQty);
            t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), trans_no);
            String voucher_no = master == null ? null : master.voucher_no;
            //单据引单且非引单时是否允许赠送禁止增加其它商品
            if ((voucher_no == null || TextUtils.isEmpty(voucher_no.trim()) || SystemSettingUtils.getIsSheetIntroduceAddExraTrue())
                    && !SheetActions.isAddGiftNumTrue(trans_no)) {
                boolean allZero = dBox <= 0 && d <= 0 && countQty_ <= 0 && mNumMDw <= 0;
                double total = info.purchase_spec * dBox + info.multunit_spec * mNumMDw + d + countQty_;
                if ((allZero || total <= 0) && !trans_no.equalsIgnoreCase("AP")) {
                    toastMessage("总数量不能小于或等于0");
                    return false;
                }
            }
        } catch (NumberFormatException ex) {
            toastMessage("总个数格式有误");
            return false;
        }
        // Batch-controlled items on documents using the batch picker need batch number, production
        // date and expiry date, checked in that order.
        if (!TextUtils.isEmpty(info.item_stock_type) && info.item_stock_type.equals("1")) {
            if (SheetCommonsModel.shareInstance().isShowBatchFrag(trans_no)) {
                if (TextUtils.isEmpty(et_batch_number.getText().toString())) {
                    toastMessage("请输入批次号");
                    return false;
                }
                if (TextUtils.isEmpty(mTvManufactureDate.getText().toString())) {
                    toastMessage("请输入生产日期");
                    return false;
                }
                if (TextUtils.isEmpty(tv_expire_date.getText().toString())) {
                    toastMessage("请输入有效日期");
                    return false;
                }
            }
        }
        if (sheetType == 8) {
            if (SystemSettingUtils.isCheckPIManuFactureData()) {
                if (TextUtils.isEmpty(mTvManufactureDate.getText().toString())) {
                    toastMessage("请输入生产日期");
                    return false;
                }
            }
        }

        /**
         * 计数商品不能出现小数
         */
        if (sheetType != 24) {
            if (info.item_pricetype == 2)
            {
                if (((int) (d * 100) % 100 != 0) || ((int) (countQty_ * 100) % 100 != 0) || ((int) (info.purchase_spec * dBox * 100) % 100 != 0)) {
                    toastMessage("计数商品,请输入整数");
                    return false;
                }

            }
        }


        // Final quantity: type 24 uses only the count field; otherwise boxes times purchase spec
        // plus multi-unit quantity times its factor plus pieces plus count, rounded to 4 decimals.
        // With spec 12, 2 boxes, factor 6, 1 multi-unit, 3 pieces and count 0, the result is 33.
        if (sheetType == 24) {
            info.real_qty = ExtFunc.decimalRound(countQty_, 4);
        } else {
            info.real_qty = ExtFunc.decimalRound(dBox * info.purchase_spec + mNumMDw * info.multunit_spec + d + countQty_, 4);
        }

        if (info.real_qty > qty) {
            if (ExtFunc.getSheetQtyLimitNotice(0)) {
                toastMessage("总数量不能大于" + qty);
            }
            if (ExtFunc.getSheetQtyLimitNotice(2)) {
                return false;
            }
        }

        // ProductFunction.isYhNumCheck returning true stops the add, using the final quantity
        // against the item's yh_qty_max.
        if(ProductFunction.isYhNumCheck(getActivity(),sheetType,info.real_qty,info.yh_qty_max))
        {
            return false;
        }

        info.batch_number = et_batch_number.getText().toString();
        info.valid_date = tv_expire_date.getText().toString();
        info.produce_date = mTvManufactureDate.getText().toString();
        // Gift quantity comes from the typed text, else from the hint, which initData set to the
        // item's existing gift, else 0.
        info.gift_qty = ExtFunc.parseDouble4(TextUtils.isEmpty(et_gift_qty.getText().toString()) ? (TextUtils.isEmpty(et_gift_qty.getHint().toString()) ? "0" : et_gift_qty.getHint().toString()) : et_gift_qty.getText().toString().trim());
        info.memo = et_meno.getText().toString();

        // AP documents also check the three counts against the ceiling and reject negatives. A
        // parse error reopens the custom keypad and then sets type to the faulty field before
        // rejecting.
        if (trans_no.equalsIgnoreCase("AP")) {
            String mCnum = mEtCQty.getText().toString();
            String mFnum = mEtFQty.getText().toString();
            String mMnum = mEtMQty.getText().toString();
            double countn = 0;
            double fenum = 0;
            double mnum = 0;
            if (!TextUtils.isEmpty(mCnum)) {
                try {
                    countn = Double.parseDouble(mCnum);
                    if (countn > qty) {
                        if (ExtFunc.getSheetQtyLimitNotice(0)) {
                            toastMessage("初盘数不能大于" + qty);
                        }
                        if (ExtFunc.getSheetQtyLimitNotice(2)) {
                            return false;
                        }
                    }
                    if (countn < 0) {
                        toastMessage("初盘数不能小于0");
                        return false;

                    }
                } catch (NumberFormatException ex) {
                    showKeyborard();
                    type = 0;
                    toastMessage("初盘数输入有误");
                    return false;
                }
            }

            if (!TextUtils.isEmpty(mFnum)) {
                try {
                    fenum = Double.parseDouble(mFnum);
                    if (fenum > qty) {
                        if (ExtFunc.getSheetQtyLimitNotice(0)) {
                            toastMessage("复盘数不能大于" + qty);
                        }
                        if (ExtFunc.getSheetQtyLimitNotice(2)) {
                            return false;
                        }
                    }
                    if (fenum < 0) {
                        toastMessage("复盘数不能小于0");
                        return false;
                    }
                } catch (NumberFormatException ex) {
                    showKeyborard();
                    type = 1;
                    toastMessage("复盘数输入有误");
                    return false;
                }
            }
            if (!TextUtils.isEmpty(mMnum)) {
                try {
                    mnum = Double.parseDouble(mMnum);
                    if (mnum > qty) {
                        if (ExtFunc.getSheetQtyLimitNotice(0)) {
                            toastMessage("抽盘数不能大于" + qty);
                        }
                        if (ExtFunc.getSheetQtyLimitNotice(2)) {
                            return false;
                        }
                    }
                    if (mnum < 0) {
                        toastMessage("抽盘数不能小于0");
                        return false;
                    }
                } catch (NumberFormatException ex) {
                    showKeyborard();
                    type = 2;
                    toastMessage("抽盘数输入有误");
                    return false;
                }
            }
            info.c_qty = ExtFunc.decimalRound(countn, 4);
            info.f_qty = ExtFunc.decimalRound(fenum, 4);
            info.m_qty = ExtFunc.decimalRound(mnum, 4);
        }
        ExtFunc.hideKeyboard(mEtQty);

        //同个单据默认，只能有一个供应商
        if ("RO".equalsIgnoreCase(trans_no) ||
                "PO".equalsIgnoreCase(trans_no) ||
                "PI".equalsIgnoreCase(trans_no)) {
            if (info != null) {

                        if (ExtFunc.isShowSupCustLimit(getContext(), supcust_no, info.main_supcust, info.supitem_pi)) {
                            return true;
                        } else {
                            if (ExtFunc.isShowSupCustNotice(supcust_no, info.main_supcust, trans_no,info.supitem_pi)) {
                                mHandler.post(() -> AlertDialogUtils.show(getContext()
                                        , "温馨提示"
                                        , getContext().getString(R.string.unsameprovider_check)
                                        , "否"
                                        , (dialog, which) ->
                                        {
                                        }
                                        , "是"
                                        , (dialog, which) ->
                                        {
                                            if (null != mOnSheetAddGoodsListener) {
                                                mOnSheetAddGoodsListener.onAddGoods(info);
                                            }
                                        }));
                            } else {
                                if (null != mOnSheetAddGoodsListener) {
                                    mOnSheetAddGoodsListener.onAddGoods(info);
                                }
                            }


                        }
                    }
                else {
                if (null != mOnSheetAddGoodsListener) {
                    mOnSheetAddGoodsListener.onAddGoods(info);
                }
            }

        } else {

            if (null != mOnSheetAddGoodsListener) {
                mOnSheetAddGoodsListener.onAddGoods(info);
            }
        }
        return true;
    }

    /**
     * 销售单价权限
     */
    private boolean checkSalePriceVisibleGrant() {
        // Types 4 and 6 never show the sale price, type 5 needs the menu grant checked with "G002"
        // and 8, and all other types show it.
        switch (sheetType) {
            case 4:
            case 6:
                return false;
            case 5:
                return Utils.hasMenuGrant("G002", 8);
            default:
                return true;
        }
    }

    /**
     * 扫码控制
     */
    private void showScanFragment() {
        // Camera scan result follows the same path as a hardware scan: it is written into the
        // search field with the cursor at the end and searched at once.
        ScanCodeFragment fragment = new ScanCodeFragment();
        fragment.setCompleteBlock(code -> {
            mEtSearch.setText(code);
            mEtSearch.setSelection(code.length());
            singleItemInfosheet(code);
        });
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(fragment);
    }

    /**
     * 查询单个商品
     **/
    private void singleItemInfosheet(String data) {
        // Parses the code as a fresh code when that function is on, and searches by the item
        // number it carries, or else by the trimmed text. Type 24 accepts only fresh codes, and
        // only 18-digit ones unless the TP fresh-code function is on.
        ExtFunc.hideKeyboard(mEtQty);
        FreshCodeData freshCode = null;
        if (ProductFunction.isFreshCodeEnable()) {
            freshCode = FreshCodeUtil.getInstance(getActivity()).parseFreshCode(data.trim());
        }
        if (sheetType == 24) {
            if (ProductFunction.isFreshCodeEnableTP()) {
                if (freshCode == null) {
                    alertShow("目前只支持生鲜码修改价格！");
                    return;
                }
            } else {
                if (freshCode == null || !freshCode.is18FreshCode) {
                    alertShow("目前只支持18位生鲜码修改价格！");
                    return;
                }
            }
        }

        String search_no = (null == freshCode) ? data.trim() : freshCode.itemNo;
        // Offline mode queries the local tables; otherwise the remote SheetSelectItemQuery gets
        // the sheet type, both branches, the class, brand, supplier and place filters, the
        // operator id and the search text, asking for page 1 of 20 rows.
        if (mIsUseOfflinedataKey) {
            queryItemInfo_Offline(data, search_no, freshCode);
        } else {

            ProgressFragmentUtils.show(getActivity(), "请稍后...");
            GeneralQueryRequest query = new GeneralQueryRequest("SheetSelectItemQuery", new GeneralQueryParam("sheettype", trans_no));
            query.addParam(new GeneralQueryParam("branch_no", branch_no));
            query.addParam(new GeneralQueryParam("d_branch_no", d_branchno));
            query.addParam(new GeneralQueryParam("clsno", clsNo));
            query.addParam(new GeneralQueryParam("brandno", brandNo));
            query.addParam(new GeneralQueryParam("supcust_no", supcust_no));
            query.addParam(new GeneralQueryParam("searchtext", (search_no)));
            query.addParam(new GeneralQueryParam("operid", DbDao.getSysParms("OperId")));
            query.addParam(new GeneralQueryParam("placeno", placeNo));
            query.PageIndex = 1;
            query.PageSize = 20;
            // Copy for the lambda, which needs an effectively final variable; the original is
            // assigned twice.
            FreshCodeData finalFreshCode = freshCode;
            GeneralQuery.sheetItemQuery(getActivity(), mHandler, query, (result, obj) ->
            {
                ProgressFragmentUtils.dismiss();
                // A failed query empties the list, clears the form and shows the error on the main
                // handler. On success the typed text is passed both as the original code and as
                // the text offered to the new-item chooser.
                if (!result) {
                    mHandler.post(() -> {
                        sheetGoodItemInfos.clear();
                        mSheetGoodsItemAdapter.addData(sheetGoodItemInfos);
                        initData(-1);
                        alertShow("商品查询失败\n" + (obj == null ? "" : obj.toString()));
                    });
                } else {
                    List<SheetGoodItemInfo> result_infos = (List<SheetGoodItemInfo>) obj;
                    QueryGoodsSuccess(data, result_infos, finalFreshCode, data);
                }
            });
        }
    }


    /**
     * Runs the local query on a background thread through GCD with the same filters and page size
     * as the remote query, then posts to the main handler for the dismissal and the UI updates. On
     * success an empty string is passed as the text for the new-item chooser.
     */
    private void queryItemInfo_Offline(String data, String search_no, FreshCodeData freshCode) {
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        GCD.dispatch_async_in_thread(() ->
        {
            List<SheetGoodItemInfo> result_infos = new ArrayList<>();
            try {
                result_infos = DownloadDataDbDao.query_item_info_code(search_no, trans_no, "", "", "", supcust_no, 1, 20);
            } catch (Exception e) {
                mHandler.post(() -> {
                    ProgressFragmentUtils.dismiss();
                    sheetGoodItemInfos.clear();
                    mSheetGoodsItemAdapter.addData(sheetGoodItemInfos);
                    initData(-1);
                    alertShow("商品查询失败\n" + e.getLocalizedMessage());
                });
                return;
            }
            List<SheetGoodItemInfo> finalResult_infos = result_infos;

            mHandler.post(() ->
            {
                ProgressFragmentUtils.dismiss();
                QueryGoodsSuccess(data, finalResult_infos, freshCode, "");
            });
        });

    }

    /**
     * Decides from the results whether to open the detail form, show the list, start a picker or
     * offer a new item; it always empties sheetGoodItemInfos first, so only the new results are
     * shown.
     */
    private void QueryGoodsSuccess(String data, List<SheetGoodItemInfo> result_infos, FreshCodeData freshCode, String search_no) {
        sheetGoodItemInfos.clear();

        SheetCommonsModel commonsModel = SheetCommonsModel.shareInstance();

        //单个商品 || 生鲜码 需要直接添加
        if (result_infos.size() == 1 || (freshCode != null && result_infos.size() >= 1)) {
            if (ProductFunction.isShowNewGoods(sheetType) == true && result_infos.size() == 1 && TextUtils.isEmpty(result_infos.get(0).item_no)) {
                if (TextUtils.equals(result_infos.get(0).IsNewItem, "1")) {
                    initData(-1);
                    SheetCommonsModel.shareInstance().showChoseNew(getActivity(), search_no, mBaseFragmentListener);

                } else if (TextUtils.equals(result_infos.get(0).IsNewItem, "0")) {
                    toastMessage("未查询到符合条件的商品");
                }
                return;
            }
            // A player event is posted on the event bus for a found item.
            EventBus.getDefault().post(new PlayerEvent(true));
            SheetGoodItemInfo saleFlowModel = result_infos.get(0);//取第一个直接添加
            // Batch-controlled items on documents using the batch picker go through it first; the
            // chosen item is added as the only entry and loaded into the form.
            if (commonsModel.isShowBatchFrag(trans_no) && (!TextUtils.isEmpty(saleFlowModel.item_stock_type) && saleFlowModel.item_stock_type.equals("1"))) {
                commonsModel.showBatchCodeFrag(getContext(), saleFlowModel, trans_no, mBaseFragmentListener, new SheetCommonsModel.ActionBlock() {

                    @Override
                    public void onSelectedSaleFlow(SheetGoodItemInfo saleFlow) {
                        sheetGoodItemInfos.add(saleFlow);
                        mLvSheetGoods.setVisibility(View.GONE);
                        mLayoyoutGoodInfo.setVisibility(View.VISIBLE);
                        ll_btn.setVisibility(View.VISIBLE);
                        initData(0);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }

                });
            } else {
                // Several color-size variants open a picker whose choice becomes the only entry;
                // exactly one variant is copied into the item's barcode, color, size and stock
                // fields so the form shows it directly.
                if (saleFlowModel.colorsizes != null && saleFlowModel.colorsizes.size() > 0) {
                    if (saleFlowModel.colorsizes.size() > 1) {
                        commonsModel.showMoreBarcodeFrag(saleFlowModel, mBaseFragmentListener, new SheetCommonsModel.ActionBlock() {

                            @Override
                            public void onSelectedSaleFlow(SheetGoodItemInfo saleFlow) {
                                sheetGoodItemInfos.add(saleFlow);
                                mLvSheetGoods.setVisibility(View.GONE);
                                mLayoyoutGoodInfo.setVisibility(View.VISIBLE);
                                ll_btn.setVisibility(View.VISIBLE);
                                initData(0);
                            }

                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel dest, int flags) {

                            }

                        });
                        return;
                    }

                    saleFlowModel.item_barcode = (saleFlowModel.colorsizes.get(0).item_barcode);
                    saleFlowModel.color_name = (saleFlowModel.colorsizes.get(0).color_name);
                    saleFlowModel.color_code = (saleFlowModel.colorsizes.get(0).color_code);
                    saleFlowModel.size_name = (saleFlowModel.colorsizes.get(0).size_name);
                    saleFlowModel.size_code = (saleFlowModel.colorsizes.get(0).size_code);
                    saleFlowModel.stock_qty = (saleFlowModel.colorsizes.get(0).stock_qty);
                }
                //merge为A的为混合商品需要拆分ok

                if (saleFlowModel.combine_sta.equalsIgnoreCase("A")) {
                    if (saleFlowModel.item_element_list.size() > 0) {

                        showElementFrag(saleFlowModel);

                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText("商品[" + saleFlowModel.item_no + "]为混售商品必须有成分商品")
                                .show();
                    }
                    return;
                }
                // Fresh-code data such as price or weight is applied to the item through
                // parseFreshCodeResult; a false result stops here without showing the item.
                if (freshCode != null) {
                    boolean result = commonsModel.parseFreshCodeResult(getActivity(), saleFlowModel, freshCode);
                    if (!result) return;
                }
                // Stores the typed or scanned text on the item before it becomes the only entry
                // and is loaded into the form.
                saleFlowModel.orgi_code = data;
                sheetGoodItemInfos.add(saleFlowModel);

                mLvSheetGoods.setVisibility(View.GONE);
                ll_btn.setVisibility(View.VISIBLE);
                mLayoyoutGoodInfo.setVisibility(View.VISIBLE);
                initData(0);
            }
        } else {
            if (result_infos != null && result_infos.size() > 0) {
                if (ProductFunction.isShowNewGoods(sheetType) == true && result_infos.size() == 1 && TextUtils.isEmpty(result_infos.get(0).item_no)) {
                    if (TextUtils.equals(result_infos.get(0).IsNewItem, "1")) {
                        initData(-1);
                        SheetCommonsModel.shareInstance().showChoseNew(getActivity(), search_no, mBaseFragmentListener);

                    } else if (TextUtils.equals(result_infos.get(0).IsNewItem, "0")) {
                        toastMessage("未查询到符合条件的商品");
                    }
                    return;
                }
                EventBus.getDefault().post(new PlayerEvent(true));
                // Several results fill the list on the main handler and hide the confirm buttons,
                // since an item must be tapped first.
                if (sheetGoodItemInfos.size() != 1 && freshCode == null) {
                    mHandler.post(() -> {
                        sheetGoodItemInfos.addAll(result_infos);

                        mSheetGoodsItemAdapter.addData(sheetGoodItemInfos);

                        mLayoyoutGoodInfo.setVisibility(View.GONE);
                        mLvSheetGoods.setVisibility(View.VISIBLE);
                        ll_btn.setVisibility(View.GONE);//没有确定和继续的按钮
                    });

                } else {
                    mLvSheetGoods.setVisibility(View.GONE);
                    mLayoyoutGoodInfo.setVisibility(View.VISIBLE);
                    ll_btn.setVisibility(View.VISIBLE);
                    initData(0);
                }
            } else {
                // No results clear the form, then either open the new-item chooser when the
                // new-goods function is on for this type or show a not-found toast.
                initData(-1);
                if (ProductFunction.isShowNewGoods(sheetType) == true) {
                    SheetCommonsModel.shareInstance().showChoseNew(getActivity(), search_no, mBaseFragmentListener);
                } else {
                    toastMessage("未查询到符合条件的商品");
                }
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the release of Enter runs the search, so one key press searches once; returning
        // false lets the field still handle the key.
        Loger.e(TAG, "keyCode = " + keyCode);
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            String data = mEtSearch.getText().toString();

            if (TextUtils.isEmpty(data)) {
                toastMessage("请输入商品编码查询！");
            } else {
                singleItemInfosheet(data);
            }
        }
        return false;
    }

    /**
     * Receives each item that passes addOper or is chosen as a component; addOper checks it for
     * null, so without it items are validated but not delivered.
     */
    private OnSheetAddGoodsListener mOnSheetAddGoodsListener;

    public void setmOnSheetAddGoodsListener(OnSheetAddGoodsListener mOnSheetAddGoodsListener) {
        this.mOnSheetAddGoodsListener = mOnSheetAddGoodsListener;
    }

    //点击列表项
    public void onItemClick1(int position) {
        // Row taps reload the list entry at that position. Several variants open a picker and then
        // load the same position; exactly one variant is copied into the entry; combined items
        // with combine_sta "A" go to the component fragment; all others open the detail form.
        if (position >= 0 && sheetGoodItemInfos != null && sheetGoodItemInfos.size() > 0 && sheetGoodItemInfos.size() > position) {
            SheetGoodItemInfo info = sheetGoodItemInfos.get(position);
            if (info.colorsizes != null && info.colorsizes.size() > 0) {
                if (info.colorsizes.size() > 1) {
                    SheetCommonsModel.shareInstance().showMoreBarcodeFrag(info, mBaseFragmentListener, new SheetCommonsModel.ActionBlock() {
                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void onSelectedSaleFlow(SheetGoodItemInfo saleFlow) {
                            mLvSheetGoods.setVisibility(View.GONE);
                            mLayoyoutGoodInfo.setVisibility(View.VISIBLE);
                            ll_btn.setVisibility(View.VISIBLE);
                            initData(position);
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {

                        }

                    });

                    return;
                }

                info.item_barcode = info.colorsizes.get(0).item_barcode;
                info.color_name = info.colorsizes.get(0).color_name;
                info.color_code = info.colorsizes.get(0).color_code;
                info.size_name = info.colorsizes.get(0).size_name;
                info.size_code = info.colorsizes.get(0).size_code;
                info.stock_qty = info.colorsizes.get(0).stock_qty;
            }
            //merge为A的为混合商品需要拆分ok
            if (info.combine_sta.equalsIgnoreCase("A")) {
                if (info.item_element_list.size() > 0) {
                    showElementFrag(info);
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("")
                            .setContentText("商品[" + info.item_no + "]为混售商品必须有成分商品")
                            .show();
                }
                return;
            }
            //点击列表项 显示单条详细
            ll_btn.setVisibility(View.VISIBLE);
            mLayoyoutGoodInfo.setVisibility(View.VISIBLE);
            mLvSheetGoods.setVisibility(View.GONE);
            initData(position);
        }
    }

    /**
     * One date dialog serves both date fields, so the callback is set again on each call. On type
     * 8, picking a production date sets expiry valid_days later through ExtFunc.getDateStr, and
     * picking an expiry sets production valid_days earlier.
     */
    private void setTime(TextView tv, boolean isProduceDate) {
        mDateTimePickerDlg.setOnDateTimeChangeListener(dateTime ->
        {
            if (tv != null) {
                tv.setText(dateTime);
                if (sheetType == 8) {
                    if (info != null) {
                        if (isProduceDate) {
                            String getDateStr = ExtFunc.getDateStr(dateTime, (int) info.valid_days);
                            tv_expire_date.setText(getDateStr);
                        } else {
                            String getDateStr = ExtFunc.getDateStr(dateTime, 0 - (int) (info.valid_days));
                            mTvManufactureDate.setText(getDateStr);
                        }
                    }
                }
            }
        });
        mDateTimePickerDlg.show();
    }

    //盘点
    public t_im_check_detail searchItemNoByList1(SheetGoodItemInfo mInfo) {
        // Finds the stored record for the item, first match wins. If the item has a batch number,
        // both item number (case-insensitive) and batch (exact) must match; otherwise a barcode
        // match is used if the item has one, else an item number match. Returns null when nothing
        // matches or the query returns null.
        List<t_im_check_detail> allDatas = DbDao.queryPdDetail("AP");
        if (allDatas != null) {
            for (int i = 0; i < allDatas.size(); i++) {
                if (!TextUtils.isEmpty(mInfo.batch_number)) {
                    if (allDatas.get(i).item_no.trim().equalsIgnoreCase(mInfo.item_no.trim())
                            && allDatas.get(i).batch_number.trim().equals(mInfo.batch_number.trim())

                    ) {
                        return allDatas.get(i);
                    } else {
                        continue;
                    }
                } else if (!TextUtils.isEmpty(mInfo.item_barcode)) {
                    if (allDatas.get(i).item_barcode.trim().equalsIgnoreCase(mInfo.item_barcode.trim())
                    ) {
                        return allDatas.get(i);
                    } else {
                        continue;
                    }
                } else {
                    if (allDatas.get(i).item_no.trim().equalsIgnoreCase(mInfo.item_no.trim())
                    ) {
                        return allDatas.get(i);
                    } else {
                        continue;
                    }
                }
            }
        }
        return null;
    }

    //原单明细中查找商品
    private t_pm_sheet_detail searchItemNoByList(SheetGoodItemInfo mInfo) {
        // Same matching as the count-record search, over the lines already in the current document
        // for the code getTrans_no returns for sheetType.
        List<t_pm_sheet_detail> allDatas = DbDao.queryPmSheetDetail(getActivity(), getTrans_no(sheetType));

        if (allDatas != null) {
            for (int i = 0; i < allDatas.size(); i++) {
                if (!TextUtils.isEmpty(mInfo.batch_number)) {
                    if (allDatas.get(i).item_no.trim().equalsIgnoreCase(mInfo.item_no.trim())
                            && allDatas.get(i).batch_number.trim().equals(mInfo.batch_number.trim())
                    ) {
                        return allDatas.get(i);
                    } else {
                        continue;
                    }
                } else if (!TextUtils.isEmpty(mInfo.item_barcode)) {
                    if (allDatas.get(i).item_barcode.trim().equalsIgnoreCase(mInfo.item_barcode.trim())
                    ) {
                        return allDatas.get(i);
                    } else {
                        continue;
                    }
                } else {
                    if (allDatas.get(i).item_no.trim().equalsIgnoreCase(mInfo.item_no.trim())
                    ) {
                        return allDatas.get(i);
                    } else {
                        continue;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same matching rules, over the stored records for "CR"; used by sheet type 22.
     */
    private t_im_check_detail searchItemNoByPDList(SheetGoodItemInfo mInfo) {
        List<t_im_check_detail> allDatas = DbDao.queryPdDetail("CR");
        if (allDatas != null) {
            for (int i = 0; i < allDatas.size(); i++) {
                if (!TextUtils.isEmpty(mInfo.batch_number)) {
                    if (allDatas.get(i).item_no.trim().equalsIgnoreCase(mInfo.item_no.trim())
                            && allDatas.get(i).batch_number.trim().equals(mInfo.batch_number.trim())

                    ) {
                        return allDatas.get(i);
                    } else {
                        continue;
                    }
                } else if (!TextUtils.isEmpty(mInfo.item_barcode)) {
                    if (allDatas.get(i).item_barcode.trim().equalsIgnoreCase(mInfo.item_barcode.trim())
                    ) {
                        return allDatas.get(i);
                    } else {
                        continue;
                    }
                } else {
                    if (allDatas.get(i).item_no.trim().equalsIgnoreCase(mInfo.item_no.trim())
                    ) {
                        return allDatas.get(i);
                    } else {
                        continue;
                    }
                }
            }
        }
        return null;
    }


    @Override
    public void scannerResult(String result) {
        // Hardware scanner results take the same path as a typed search once the search field
        // exists.
        if ((result != null) && (mEtSearch != null)) {
            mEtSearch.setText(result);
            mEtSearch.setSelection(result.length());
            singleItemInfosheet(result);
        }
    }

    /**
     * Needs a loaded item and the price visibility grant; the first returned record fills the last
     * in-date, last price, last quantity and lowest and highest prices, and a failure clears the
     * panel and shows the message.
     */
    private void queryPurchase() {
        if (isInfoNull()) return;
        if (!checkPriceVisableGrant) {
            toastMessage("无采购进价权限");
            return;
        }
        GeneralQuery.GetPurchase(getContext(), mHandler, info.item_no, (result, obj) -> {
            if (result) {
                List<TPurchase> purchases = (List<TPurchase>) obj;
                if (purchases != null) {
                    TPurchase purchase = purchases.get(0);
                    mTime.setText(purchase.last_indate);
                    mPrice.setText("￥" + ExtFunc.formatDoubleValueEx(purchase.last_price));
                    mQty.setText(ExtFunc.formatDoubleValueEx(purchase.last_inqty));
                    mMinPrice.setText("￥" + ExtFunc.formatDoubleValueEx(purchase.bottom_price));
                    mMaxPrice.setText("￥" + ExtFunc.formatDoubleValueEx(purchase.top_price));
                }
            } else {
                mTime.setText("");
                mPrice.setText("");
                mQty.setText("");
                mMinPrice.setText("");
                mMaxPrice.setText("");

                toastMessage((String) obj);
            }
        });
    }

    /**
     * Selected count field for the custom keypad: 0 first, 1 second, 2 third; written by onClick
     * and addOper, read by the keypad callback and showKeyborard.
     */
    int type = 0;
    /**
     * Main-thread handler passed to the queries and used to post UI updates from callbacks and the
     * offline query thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts the custom keypad from the selected count field's value; empty or non-numeric text
     * leaves 0 because the parse error is swallowed. It also passes the item's price type and
     * hides the system keyboard, while the layout listener hides this keypad again if the system
     * keyboard opens.
     */
    private void showKeyborard() {
        if ((scannerKeyboard != null) && (info != null)) {
            double d = 0;
            try {
                if (type == 2)
                    d = Double.parseDouble(mEtMQty.getText().toString());
                else if (type == 1)
                    d = Double.parseDouble(mEtFQty.getText().toString());
                else
                    d = Double.parseDouble(mEtCQty.getText().toString());
            } catch (Exception e) {
            }
            scannerKeyboard.setItemPriceType(info.item_pricetype);
            scannerKeyboard.setVisibility(View.VISIBLE);
            scannerKeyboard.setItemQnty(d);
            ExtFunc.hideKeyboard(mEtQty);
        }
    }

    /**
     * Shelf locations for the current item, bound to the location list; isCheckPlaceInfo becomes
     * true after a successful load and initData resets it for each item.
     */
    private ArrayList<Sub_place_info> mShelfLocalInfos = new ArrayList<>();
    private CommonRecyclerAdapter<Sub_place_info> sub_place_infoCommonRecyclerAdapter;

    private boolean isCheckPlaceInfo = false;

    /**
     * Shelf-location section exists only for type 3 with its function on; the checkbox shows the
     * list, plus a no-location tag when the list is empty. Rows hide their edit and delete
     * controls and show the name followed by the bracketed place number.
     */
    private void initShelfLocation() {
        if ((sheetType == 3) && ProductFunction.isShowSheetGoodsLocationInfo()) {
            isCheckPlaceInfo = false;
            ll_shelf_location.setVisibility(View.VISIBLE);
            cb_shelf_location.setOnCheckedChangeListener((buttonView, isChecked) ->
            {
                rv_shelf_location.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                tag_no_location.setVisibility(isChecked && (mShelfLocalInfos.size() == 0) ? View.VISIBLE : View.GONE);
            });
            rv_shelf_location.setLayoutManager(new MyLinearLayoutManager(getActivity()));
            sub_place_infoCommonRecyclerAdapter = new CommonRecyclerAdapter<Sub_place_info>(getActivity(), R.layout.lv_shelf_locatuin_show_item, mShelfLocalInfos) {
                @Override
                public void convert(ViewHolder holder, Sub_place_info sub_place_info,int pos) {
                    View iv_edit = holder.getView(R.id.iv_edit);
                    iv_edit.setVisibility(View.GONE);
                    View theDelete = holder.getView(R.id.theDelete);
                    theDelete.setVisibility(View.GONE);
                    TextView tv_place_name = (TextView) holder.getView(R.id.tv_place_name);
                    String place_no = TextUtils.isEmpty(sub_place_info.place_no) ? "" : "[" + sub_place_info.place_no.trim() + "]";
                    tv_place_name.setText((TextUtils.isEmpty(sub_place_info.place_name) ? "" : sub_place_info.place_name.trim()) + place_no );
                }
            };
            sub_place_infoCommonRecyclerAdapter.addData(mShelfLocalInfos);
            rv_shelf_location.setAdapter(sub_place_infoCommonRecyclerAdapter);

        }

    }

    private void getPlaceListInfo(String item_no) {
        // Loads at most once per item. The item number is posted under the key "Temp" as an
        // encrypted request; null Data or an empty array shows the no-location tag, otherwise
        // Gson, with null strings read as empty, fills the list.
        if (isCheckPlaceInfo) {
            return;
        }
        Map<String, Object> param = new HashMap<>(2);
        param.put("Temp", item_no);
        JSONObject paramJson = new JSONObject(param);
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        String url = ApplicationContext.getLongWebApi("call/ItemManage/GetItemPalceInfo/DefaultRequest");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, paramJson, getContext(), mHandler, false, (result, resultLocal, endMessage) ->
        {
            ProgressFragmentUtils.dismiss();
            if (result != URLSessionResultCode.SUCCESS) {
                alertShow(endMessage);
            } else {
                try {
                    if (resultLocal.isNull("Data")) {
                        tag_no_location.setVisibility(View.VISIBLE);
                    } else {
                        JSONArray datas = resultLocal.getJSONArray("Data");
                        if (datas.length() > 0) {
                            Gson gson = new GsonBuilder().
                                    registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>())
                                    .create();
                            ArrayList<Sub_place_info> sub_place_infos = new ArrayList<>((Collection<Sub_place_info>) gson.fromJson(datas.toString(), new TypeToken<List<Sub_place_info>>() {
                            }.getType()));
                            mShelfLocalInfos.clear();
                            mShelfLocalInfos.addAll(sub_place_infos);
                            sub_place_infoCommonRecyclerAdapter.notifyDataSetChanged();
                            tag_no_location.setVisibility(View.GONE);
                        } else {
                            tag_no_location.setVisibility(View.VISIBLE);
                            mShelfLocalInfos.clear();
                            sub_place_infoCommonRecyclerAdapter.notifyDataSetChanged();
                        }
                    }
                    // The loaded flag is set only after the response is handled without an
                    // exception, so a failed request or parse allows another try.
                    isCheckPlaceInfo = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    alertShow(e.getMessage());
                }
            }
        });
    }

    /**
     * 商品查询促销价
     */
    private void querySpecPrice() {
        // Fast taps within 500 ms are ignored; a returned item shows its spec price, a null item
        // shows a no-promotion text, and a failure clears the field and shows the message.
        if (isInfoNull()) return;
        if (LimitClickUtils.isFastClick(500L)) return;// 快速点击处理
        GeneralQuery.GetSpecPrice(getContext(), mHandler, info.item_no, (result, obj) -> {
            if (result) {
                GoodItemInfo goodItemInfo = (GoodItemInfo) obj;
                if (goodItemInfo != null) {
                    tv_spec_price.setText("￥" + ExtFunc.formatDoubleValueEx(goodItemInfo.spec_price));
                } else {
                    tv_spec_price.setText("无促销价");
                }
            } else {
                tv_spec_price.setText("");
                toastMessage((String) obj);
            }
        });
    }

    //显示混合商品成分组合界面
    //显示成分商品
    private SheetAddElementFrag sheetAddElementFrag;

    /**
     * Opens the component fragment for a combined item, always passing "CR" as its code; choosing
     * components removes this fragment and passes each component to the add listener in order.
     */
    private void showElementFrag(SheetGoodItemInfo info) {
        sheetAddElementFrag = SheetAddElementFrag.newInstance(info, "CR", new SheetAddElementFrag.ActionBlock() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void onSelectedGooods(List<SheetGoodItemInfo> list) {
                mBaseFragmentListener.remove(SheetAddGoodsFrag.this);
                for (SheetGoodItemInfo itemInfo : list) {
                    mOnSheetAddGoodsListener.onAddGoods(itemInfo);
                }
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

        });
        sheetAddElementFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(sheetAddElementFrag);
    }

    private String getTrans_no(int sheetType) {
        // Maps the sheet type to its code like the switch in initialize, with extra codes for
        // types 9 and 21; types not listed, such as 14, 17, 23 and 29, return an empty string.
        // Only searchItemNoByList uses it.
        String data = "";

        switch (sheetType) {
            case 1:
                data = "YH";
                break;
            case 2:
                data = "MI";
                break;
            case 3:
                data = "MO";
                break;
            case 4:
                data = "SS";
                break;
            case 5:
                data = "SO";
                break;
            case 6:
                data = "RI";
                break;
            case 7:
                data = "PO";
                break;
            case 8:
                data = "PI";
                break;
            case 9:
                data = "PX";
                break;
            case 10:
                data = "IO";
                break;
            case 11:
                data = "PL";
                break;
            case 12:
                data = "JO";
                break;
            case 13:
                data = "RO";
                break;
            case 15:
                data = "OO";
                break;
            case 22:
                data = "CR";
                break;
            case 21:
                data = "LX";
                break;
            case 24:
                data = "TP";
                break;
            case 19:
                data = "CH";
                break;
        }
        return data;
    }

}
