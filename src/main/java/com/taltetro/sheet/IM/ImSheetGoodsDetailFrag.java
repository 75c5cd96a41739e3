/*
 * Shows and edits one line of a stock sheet. onCreateView binds the layout views, and then
 * initData reads the detail record, sheet type and transaction code from the fragment arguments.
 * initData fills the fields and shows or hides rows by sheet type and system settings. The confirm
 * button validates price, rate, box, unit and total quantities, batch data and dates, writes the
 * line back through DbDao, notifies the modify listener and removes the fragment. upAllNum runs
 * the same checks on a worker thread and saves through a batch update; delete removes the line,
 * and the shelf checkbox fetches the item's storage locations from a web service once.
 */
package com.taltetro.sheet.IM;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.t_im_barcode_stock;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.frags.other.Sub_place_info;
import com.taltetro.interfaces.OnUpdatePriceListener;
import com.taltetro.interfaces.OnWmSheetGoodsModifyListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.SheetCommons;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.taltetro.util.GrantCheckUtil;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.DateTimePickerDlg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener, so one onClick switch handles back, delete, confirm, both date
 * fields, batch selection and the shelf checkbox; closing always goes through
 * mBaseFragmentListener from BaseFragment.
 */
public class ImSheetGoodsDetailFrag extends BaseFragment implements View.OnClickListener {

    private String TAG = "ImSheetGoodsDetailFrag";

    /**
     * Told after a successful save (OnSheetGoodsModifed) or delete (OnSheetGoodsDelete); every
     * call site checks it for null, so the screen also runs without a listener.
     */
    private OnWmSheetGoodsModifyListener mOnSheetGoodsModifyListener;

    private OnUpdatePriceListener updatePriceListener;

    public void setUpdatePriceListener(OnUpdatePriceListener updatePriceListener) {
        this.updatePriceListener = updatePriceListener;
    }

    /**
     * One picker shared by the manufacture and expire date fields; setTime rebinds its listener to
     * whichever field was tapped before showing it.
     */
    private DateTimePickerDlg mDateTimePickerDlg;

    private ImageButton mIbBack;
    private Button mBtnDelete;

    private TextView mTvItemNo;
    private TextView mTvItemName;
    private TextView mTvUnit;
    private TextView mTvPurchaseSpec;
    private EditText mEtSheetPrice;
    private EditText mEtBoxQty;
    private EditText mEtQty;
    private EditText mEtCountQty;
    private TextView mTvManufactureDate;
    private LinearLayout mLayoutManufactureDate;
    private Button btnAllUpdate;
    private Button mBtnConfirm;
    private TextView mTv_order_qty;
    private LinearLayout ll_price,ll_largeqty,ll_qty,ll_sale_price;
    private LinearLayout num_ll;

    private RelativeLayout ll_batch_number;
    private EditText et_batch_number;
    private EditText et_gift_qty;
    private LinearLayout ll_stock;
    private EditText et_stock;

    private LinearLayout ll_sub_no;
    private TextView tv_sub_no;

    private Button btn_batch_select;

    private LinearLayout ll_expire_date;
    private LinearLayout ll_meno;
    private EditText et_meno;
    private LinearLayout ll_gift_qty;
    private LinearLayout ll_kuwei_name;
    private EditText et_kuwei_name;
    private LinearLayout ll_shelf_location;
    private CheckBox cb_shelf_location;
    private RecyclerView rv_shelf_location;
    private TextView tag_no_location;
    private LinearLayout ll_count_box;
    private TextView tv_count_box;
    private TextView mTv_expire_date;

    /**
     * mHandler is handed to URLSession for the shelf request callback and is set to null in
     * onDestroyView, while handler posts toasts, dialogs and progress changes from the worker
     * thread in upAllNum.
     */
    private Handler mHandler = new Handler();
    private Handler handler = new Handler();
    private boolean isUseOfflinedataKey;
    /**
     * Sheet header loaded by transNo in initData; a non-blank voucher_no marks an introduced
     * sheet, which hides delete, enables the isMIIntroduce checks and skips the zero-total rule
     * unless the add-extra setting is on.
     */
    private t_pm_sheet_master master;
    /**
     * Chooses which rows appear and which checks run; the code branches on the values 2, 3 and 11,
     * and a missing SHEET_TYPE_KEY leaves it at 0.
     */
    private int sheetType;
    private String transNo = "";
    /**
     * Result of GrantCheckUtil.checkPriceIo for transNo; it masks the price hint and, for IO
     * sheets, decides whether a typed price is applied.
     */
    private boolean checkPriceIo;
    /**
     * The line being edited; confirm and upAllNum write the parsed inputs straight into this
     * object before handing it to DbDao.
     */
    private t_pm_sheet_detail info;
    private TextView et_sale_price;
    private EditText et_stock_d;
    private LinearLayout ll_stock_d;
    private LinearLayout mRateLl;
    private LinearLayout mRateLl1;
    private LinearLayout mLlRate;
    private EditText mEtRate;
    private EditText mEtRate1;
    private LinearLayout mLlRatePrice;
    private TextView mEtRatePrice;

    /**
     * Shelf locations for the item, filled by getPlaceListInfo and shown through
     * sub_place_infoCommonRecyclerAdapter.
     */
    private ArrayList<Sub_place_info> mShelfLocalInfos = new ArrayList<>();
    private CommonRecyclerAdapter<Sub_place_info> sub_place_infoCommonRecyclerAdapter;

    /**
     * Set in initData when the item is batch-managed or already carries a batch number; it forces
     * the manufacture and expire date rows visible for sheet types 2 and 3.
     */
    private boolean isBatchGoods = false;
    /**
     * Turns true after the first location response is parsed, so later taps on the shelf checkbox
     * reuse the list instead of calling the service again; a failed request leaves it false, so
     * the next tap retries.
     */
    private boolean isCheckPlaceInfo = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialize must run before initData, because initData writes into the views that
        // initialize looks up.
        View view = inflater.inflate(R.layout.frag_sheet_goods_detail, container, false);
        initialize(view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler = null;
    }

    /**
     * Looks up every view once and wires the click handlers; it writes no record values, which is
     * left to initData.
     */
    private void initialize(View view) {
        mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
        mBtnDelete = (Button) view.findViewById(R.id.btn_delete);

        mTvItemName = (TextView) view.findViewById(R.id.tv_item_name);
        mTvItemNo = (TextView) view.findViewById(R.id.tv_item_no);
        mTvUnit = (TextView) view.findViewById(R.id.tv_unit_no);
        mTvPurchaseSpec = (TextView) view.findViewById(R.id.tv_purchase_spec);
        ll_price =  view.findViewById(R.id.ll_price);
        mEtSheetPrice = (EditText) view.findViewById(R.id.et_sheet_price);
        mEtBoxQty = (EditText) view.findViewById(R.id.et_box_qty);
        mEtQty = (EditText) view.findViewById(R.id.et_qty);
        mEtCountQty=(EditText) view.findViewById(R.id.et_count_qty);

        num_ll =  view.findViewById(R.id.num_ll);
        ll_largeqty =  view.findViewById(R.id.ll_largeqty);
        ll_qty =  view.findViewById(R.id.ll_qty);
        et_gift_qty = view.findViewById(R.id.et_gift_qty);
        ll_gift_qty = view.findViewById(R.id.ll_gift_qty);
        ll_stock = view.findViewById(R.id.ll_stock);
        et_stock = view.findViewById(R.id.et_stock);
        mTv_order_qty = view.findViewById(R.id.tv_order_qty);
        mTv_expire_date = view.findViewById(R.id.tv_expire_date);
        mLayoutManufactureDate = (LinearLayout) view.findViewById(R.id.ll_manufacture_date);

        mTvManufactureDate = (TextView) view.findViewById(R.id.tv_manufacture_date);
        btnAllUpdate = view.findViewById(R.id.btn_all_update);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        ll_expire_date = view.findViewById(R.id.ll_expire_date);

        ll_batch_number = view.findViewById(R.id.ll_batch_number);
        et_batch_number = view.findViewById(R.id.et_batch_number);
        btn_batch_select = view.findViewById(R.id.btn_batch_select);
        ll_meno = view.findViewById(R.id.ll_meno);
        et_meno = view.findViewById(R.id.et_meno);
        ll_sub_no = view.findViewById(R.id.ll_sub_no);
        tv_sub_no = view.findViewById(R.id.tv_sub_no);
        ll_shelf_location = view.findViewById(R.id.ll_shelf_location);
        cb_shelf_location = view.findViewById(R.id.cb_shelf_location);
        rv_shelf_location = view.findViewById(R.id.rv_shelf_location);
        tag_no_location = view.findViewById(R.id.tag_no_location);
        ll_count_box = view.findViewById(R.id.ll_count_box);
        tv_count_box = view.findViewById(R.id.tv_count_box);
        mRateLl = view.findViewById(R.id.rate_ll);
        mRateLl1 = view.findViewById(R.id.ll_rate1);
        mLlRate = view.findViewById(R.id.ll_rate);
        mEtRate = view.findViewById(R.id.et_rate);
        mEtRate1 = view.findViewById(R.id.et_rate1);
        mLlRatePrice = view.findViewById(R.id.ll_rate_price);
        mEtRatePrice = view.findViewById(R.id.et_rate_price);

        ll_kuwei_name = view.findViewById(R.id.ll__kuwei_name);
        et_kuwei_name = view.findViewById(R.id.et_kuwei_name);
        ll_sale_price = view.findViewById(R.id.ll_sale_price);
        et_sale_price = (TextView) view.findViewById(R.id.et_sale_price);
        ll_stock_d = view.findViewById(R.id.ll_stock_d);
        et_stock_d = view.findViewById(R.id.et_stock_d);
        // The second stock row stays hidden unless this product check passes; initData fills its
        // value only for sheet type 3.
        if (ProductFunction.isProduct("26")) {
            ll_stock_d.setVisibility(View.VISIBLE);
        }

        mIbBack.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mTv_expire_date.setOnClickListener(this);
        btn_batch_select.setOnClickListener(this);
        mTvManufactureDate.setOnClickListener(this);
        cb_shelf_location.setOnClickListener(this);

        // The picker formats its result with DateTimePickerDlg.sdf2, and the
        // expire-before-manufacture check later compares those strings directly.
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf2);
    }

    /**
     * Clears the fields first so no text from the layout survives. Then, only when arguments
     * exist, it reads the offline flag, sheet type, transaction code and detail record and fills
     * the form from them.
     */
    private void initData() {
        Bundle bundle = getArguments();

        mTvItemNo.setText("");
        mTvItemName.setText("");
        mTvUnit.setText("");
        mTvPurchaseSpec.setText("");
        mEtSheetPrice.setText("");
        mEtSheetPrice.setHint("");
        mEtBoxQty.setText("");
        mEtBoxQty.setHint("");
        mEtQty.setText("");
        mEtQty.setHint("");
        tv_count_box.setText("");
        mEtRate.setText("");
        mEtRatePrice.setText("");
        if (bundle != null) {
            if (bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
                isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
            }
            if (bundle.containsKey("SHEET_TYPE_KEY")) {
                sheetType = bundle.getInt("SHEET_TYPE_KEY");
            }
            if (bundle.containsKey("TRAN_NO_KEY")) {
                transNo = bundle.getString("TRAN_NO_KEY", "");
            }
            // Computed even when TRAN_NO_KEY is absent, in which case transNo is still its initial
            // empty string.
            checkPriceIo = GrantCheckUtil.checkPriceIo(transNo);
            if (bundle.containsKey("INTENT_DATA_KEY")) {
                info = (t_pm_sheet_detail) bundle.getSerializable("INTENT_DATA_KEY");
                // The rate and rate price fields are filled from num2 and valid_price, so a rate
                // sheet opens showing its stored discount.
                mEtRate.setText(ExtFunc.formatDoubleValue4(info.num2));
                mEtRatePrice.setText(ExtFunc.formatDoubleValue4(info.valid_price));
                // Joins item, color and size with spaces, using blanks for empty parts, and
                // appends item_size in parentheses only when it is present; e.g. Tee, Red, M and
                // XL give "Tee Red M(XL)".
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
                // A barcode always wins; without one, the sheet setting picks item_no or
                // item_subno, and an empty choice shows nothing.
                if (SystemSettingUtils.getIsSheetShowItemNoTrue()) {
                    mTvItemNo.setText(TextUtils.isEmpty(info.item_barcode) ?
                            (TextUtils.isEmpty(info.item_no) ? "" : info.item_no.trim()) : info.item_barcode.trim());
                } else {
                    mTvItemNo.setText(TextUtils.isEmpty(info.item_barcode) ?
                            (TextUtils.isEmpty(info.item_subno) ? "" : info.item_subno.trim()) : info.item_barcode.trim());
                }
                if(ProductFunction.isShowHwHj()){
                    ll_kuwei_name.setVisibility(View.VISIBLE);
                    // place_name is normalised through ExtFunc.getPlaceName and written back into
                    // info, so the saved record carries that value; place_no is appended in
                    // brackets when present.
                    info.place_name = ExtFunc.getPlaceName(info.place_name);
                    et_kuwei_name.setText(info.place_name + (TextUtils.isEmpty(info.place_no) ? "" : "[" + info.place_no.trim() + "]"));
                }
                mTvPurchaseSpec.setText(ExtFunc.formatDoubleValue4(info.purchase_spec));
                mTvUnit.setText(info.unit_no);
                // Both branches show the price hint as *** without the IO price check; outside IO
                // the field is editable only when the general price grant for transNo also passes.
                if (transNo.equalsIgnoreCase("IO")) {
                    mEtSheetPrice.setHint(checkPriceIo ? ExtFunc.formatDoubleValue4(info.valid_price) : "***");
                    mEtSheetPrice.setEnabled(checkPriceIo);
                } else {
                    mEtSheetPrice.setHint(checkPriceIo ? ExtFunc.formatDoubleValue4(info.valid_price) : "***");
                    mEtSheetPrice.setEnabled(GrantCheckUtil.checkPriceGrant(transNo) && checkPriceIo);
                }

                //显示的是总箱数,而不是箱数加个数
                mEtCountQty.setText(ExtFunc.formatDoubleValue4(info.real_qty));
                // The count field above is prefilled with real_qty, so on confirm any boxes or
                // units typed are added on top of the existing total. tv_count_box shows real_qty
                // in boxes, e.g. 30 with a spec of 12 shows 2.5, and a spec of 0 shows real_qty as
                // is, avoiding a division by zero.
                if(info.purchase_spec == 0){
                    tv_count_box.setText(ExtFunc.formatDoubleValue4(info.real_qty));
                }else{
                    tv_count_box.setText(ExtFunc.formatDoubleValue(ExtFunc.decimalRound(info.real_qty / info.purchase_spec, 4)));
                }


                // && binds tighter than ||, so the item counts as batch-managed when
                // item_stock_type is "1" or a batch number already exists; item_stock_type is then
                // forced to "1", so both save paths demand a batch number and both dates.
                if (!TextUtils.isEmpty(info.item_stock_type) && info.item_stock_type.equals("1") || !TextUtils.isEmpty(info.batch_number)) {
                    //商品的  批次、生产、有效日期
                    info.item_stock_type = "1";
                    ll_batch_number.setVisibility(View.VISIBLE);
                    ll_expire_date.setVisibility(View.VISIBLE);
                    isBatchGoods = true;
                } else {
                    // Non-batch items hide the manufacture date here, but the sheet-type switch
                    // below may show it again for types 2 and 3.
                    mLayoutManufactureDate.setVisibility(View.GONE);
                }

                // Only a positive order quantity is shown, as a "/order" suffix next to the
                // entered quantity.
                if (info.order_qty > 0d) {
                    mTv_order_qty.setText("/" + ExtFunc.formatDoubleValue4(info.order_qty));
                    mTv_order_qty.setVisibility(View.VISIBLE);
                }

                // With a spec of exactly 1 a box equals one unit, so the box field is disabled and
                // hidden and the keyboard goes to units; otherwise the cumulation setting picks
                // the field that gets the keyboard.
                if (info.purchase_spec == 1d) {
                    mEtBoxQty.setEnabled(false);
                    mEtBoxQty.setHint("0");
                    ll_largeqty.setVisibility(View.GONE);
                    ExtFunc.showKeyboard(mEtQty);
                } else {
                    if (SystemSettingUtils.getIsSheetCumulationUnitBox()) {
                        ExtFunc.showKeyboard(mEtBoxQty);
                    } else {
                        ExtFunc.showKeyboard(mEtQty);
                    }
                }
                // The stored gift quantity goes into the hint, not the text; confirm falls back to
                // the hint when the field is empty, so leaving it blank keeps the old value.
                et_gift_qty.setHint(ExtFunc.formatDoubleValue4(info.gift_qty));
                tv_sub_no.setText(info.item_subno);
                // The batch update button appears only for sheet type 3 when the sub-code module
                // is on.
                if (sheetType == 3 && ProductFunction.isSubCodeModule()) {
                    btnAllUpdate.setVisibility(View.VISIBLE);
                    btnAllUpdate.setOnClickListener(v -> upAllNum());
                }
            }
            if (sheetType == 3) {
                // The stock row depends on a menu grant; items whose item_stock flag is false show
                // a fixed text instead of a quantity.
                ll_stock.setVisibility(Utils.hasMenuGrant("E003", 14) ? View.VISIBLE : View.GONE);
                if (info.item_stock) {
                    et_stock.setText(ExtFunc.formatDoubleValue(info.stock_qty));
                } else {
                    et_stock.setText("不管理库存");
                }
                et_stock_d.setText(ExtFunc.formatDoubleValue(info.d_stock_qty));
            }
            // Types 2 and 3 may show the gift row, and they show both date rows when the item is
            // batch-managed or the expire-date option is on. Type 11 hides the price row, and its
            // valid_price is taken from the rate fields on save when a rate is entered.
            switch (sheetType) {
                case 2:
                case 3:
                    if(ProductFunction.ImSheetdisplayGift()){
                        ll_gift_qty.setVisibility(View.VISIBLE);
                    }
                    mLayoutManufactureDate.setVisibility((isBatchGoods || ProductFunction.displayImExpire_date())?View.VISIBLE : View.GONE);
                    ll_expire_date.setVisibility((isBatchGoods || ProductFunction.displayImExpire_date())?View.VISIBLE : View.GONE);
                    break;
                case 11:
                    ll_price.setVisibility(View.GONE);
                    break;
            }
            et_batch_number.setText(!TextUtils.isEmpty(info.batch_number) ? info.batch_number.trim() : "");
            mTvManufactureDate.setText(info.valid_date);
            mTv_expire_date.setText(info.expire_date);
            et_meno.setText(info.memo);

            // Loaded here so isMIIntroduce and the save checks can see voucher_no; delete is
            // hidden for introduced sheets unless the add-extra setting allows changes to them.
            master = DbDao.queryPmSheetMaster(getActivity(), transNo);
            if (master != null && master.voucher_no != null && !TextUtils.isEmpty(master.voucher_no.trim()) && !SystemSettingUtils.getIsSheetIntroduceAddExraTrue()) {
                mBtnDelete.setVisibility(View.GONE);
            } else {
                mBtnDelete.setVisibility(View.VISIBLE);
            }

        }
        // The memo row follows SheetCommons.checkMemoProduct for the sheet type, independent of
        // whether arguments were supplied.
        ll_meno.setVisibility(SheetCommons.checkMemoProduct(sheetType)?View.VISIBLE:View.GONE);


        // For type 3 with the box row visible and IsbeforeBoxQty at its default of Y, the two
        // quantity rows are re-added so units come before boxes, and focus moves to the unit
        // field.
        if(sheetType == 3){
            ll_sub_no.setVisibility(View.VISIBLE);
            if(ll_largeqty.getVisibility() == View.VISIBLE){
                String isbeforeboxqty = DbDao.getSysParms("IsbeforeBoxQty", "Y");
                if(isbeforeboxqty.equalsIgnoreCase("Y")){
                    num_ll.removeAllViews();
                    num_ll.addView(ll_qty);
                    num_ll.addView(ll_largeqty);
                    mEtQty.requestFocus();
                }
            }
        }

        // Called for every sheet type; it returns at once unless the type is 3 and the location
        // option is on.
        initShelfLocation();
        //显示箱规箱数
        if((sheetType == 2||sheetType == 3)){
            // The box-count row appears for types 2 and 3 only when the IM show-box setting is Y,
            // ignoring case.
            boolean isWYHG = SystemSettingUtils.getIM_ShowVisibleBox().equalsIgnoreCase("Y");
            if(isWYHG){
                ll_count_box.setVisibility(View.VISIBLE);
            }
        }
        // Only type 11 shows the rate rows and listens for rate edits.
        if (sheetType == 11){
            mRateLl.setVisibility(View.VISIBLE);
            mEtRate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The rate is clamped to 0..100 by rewriting the field, which fires this
                    // watcher again with the clamped text. The rate price is rate percent of
                    // sale_price, e.g. a rate of 85 and a sale_price of 20 give 17.
                    if(!TextUtils.isEmpty(mEtRate.getText())){
                        double rate = Double.valueOf(mEtRate.getText().toString());
                        if(rate>100){
                            rate=100;
                            mEtRate.setText("100");
                            mEtRate.setSelection(mEtRate.getText().length());
                        }
                        if(rate<0){
                            rate=0;
                            mEtRate.setText("0");
                            mEtRate.setSelection(mEtRate.getText().length());
                        }
                        String ratePrice = ExtFunc.formatDoubleValue4(rate/100*info.sale_price);
                        mEtRatePrice.setText(ratePrice);
                    }

                }
            });
        }
    }

    /**
     * Runs the confirm checks on a worker thread and saves through the four-argument
     * updatePmSheetDetail_emptry with the new real_qty and transNo; every message goes through
     * handler.post so it shows on the main thread. Unlike confirm, it does not read the gift
     * quantity, memo or batch number changes, and it leaves the screen open.
     */
    private void upAllNum() {//批量修改
        ExtFunc.hideKeyboard(mEtQty);

        // Checked before any other work, because large_qty is later computed as real_qty divided
        // by purchase_spec.
        if (info.purchase_spec <= 0) {
            toastMessage("商品采购规格不能小于等于0");
            return;
        }
        GCD.dispatch_async_in_thread(() -> {
            // The price limit behaves as in confirm: notice flag 0 decides the toast and notice
            // flag 2 decides whether the update stops.
            double maxSheetPrice = ExtFunc.getSheetPrice();
            String salePrice = mEtSheetPrice.getText().toString();
            if (!TextUtils.isEmpty(salePrice)) {
                double dSalePrice;
                try {
                    dSalePrice = Double.parseDouble(salePrice);
                    if (dSalePrice > maxSheetPrice) {
                        if (ExtFunc.getSheetPriceLimitNotice(0)) {
                            handler.post(() -> toastMessage("价格不能大于" + maxSheetPrice));
                        }
                        if (ExtFunc.getSheetPriceLimitNotice(2)) {
                            return;
                        }
                    }
                    // For IO a typed price is applied only when the IO price check passed; other
                    // sheets take it directly, and an empty field leaves valid_price unchanged.
                    if (transNo.equalsIgnoreCase("IO")) {
                        if (checkPriceIo) {
                            info.valid_price = dSalePrice;
                        }

                    } else {
                        info.valid_price = dSalePrice;
                    }
                } catch (NumberFormatException e) {
                    handler.post(() -> {
                        mEtSheetPrice.selectAll();
                        mEtSheetPrice.requestFocus();
                        toastMessage("价格输入有误");
                    });
                    return;
                }

            }
            // For type 11 with a non-empty rate, valid_price is replaced by the computed rate
            // price, overriding any price typed above.
            if(sheetType==11){
                String ratePrice = mEtRatePrice.getText().toString();
                String rate = mEtRate.getText().toString();
                if (!TextUtils.isEmpty(rate)){
                    try {
                        info.valid_price = Double.parseDouble(ratePrice);
                        info.num2 = Double.parseDouble(rate);
                    } catch (NumberFormatException e) {
                        handler.post(() -> toastMessage("折扣输入有误"));
                        return;
                    }
                }
            }
            // The same maximum bounds the box count, the unit count and the final total.
            double maxQty = ExtFunc.getSheetQty();
            double boxQty = 0;
            String quantityBox = mEtBoxQty.getText().toString();
            if (!TextUtils.isEmpty(quantityBox)) {
                try {
                    boxQty = Double.parseDouble(quantityBox);
                    if (boxQty > maxQty) {
                        if (ExtFunc.getSheetQtyLimitNotice(0)) {
                            handler.post(() -> toastMessage("箱数不能大于" + maxQty));
                        }
                        if (ExtFunc.getSheetQtyLimitNotice(2)) {
                            return;
                        }
                    }
                } catch (NumberFormatException e) {
                    handler.post(() -> {
                        mEtBoxQty.selectAll();
                        mEtBoxQty.requestFocus();
                        toastMessage("箱数输入有误");
                    });
                    return;
                }
            }

            double qty = 0;
            String quantity = mEtQty.getText().toString();
            if (!TextUtils.isEmpty(quantity)) {
                try {
                    qty = Double.parseDouble(quantity);
                    if (qty > maxQty) {
                        if (ExtFunc.getSheetQtyLimitNotice(0)) {
                            handler.post(() -> toastMessage("个数不能大于" + maxQty));
                        }
                        if (ExtFunc.getSheetQtyLimitNotice(2)) {
                            return;
                        }
                    }
                } catch (NumberFormatException e) {
                    handler.post(() -> {
                        mEtQty.selectAll();
                        mEtQty.requestFocus();
                        toastMessage("个数输入有误");
                    });
                    return;
                }
            }
            double countQty = 0;
            String countstring = mEtCountQty.getText().toString();
            try {
                if (!TextUtils.isEmpty(countstring)) {
                    countQty = Double.parseDouble(countstring);
                }
                // The zero-total rule is skipped for sheets introduced from a voucher unless the
                // add-extra setting is on, so those lines may be saved with a zero total.
                if (master == null || master.voucher_no == null || TextUtils.isEmpty(master.voucher_no.trim()) || SystemSettingUtils.getIsSheetIntroduceAddExraTrue()) {
                    if (boxQty <= 0d && qty <= 0d&&countQty <= 0) {
                        handler.post(() -> toastMessage("总数量不能小于或等于0"));
                        return;
                    }
                    // The second test catches mixed signs, e.g. a spec of 12, 1 box and -20 units
                    // pass the first test but total -8.
                    if (info.purchase_spec * boxQty + qty + countQty <= 0) {
                        handler.post(() -> toastMessage("总数量不能小于或等于0"));
                        return;
                    }
                }
            } catch (NumberFormatException e) {
                toastMessage("总个数格式有误");
                return;
            }
            //商品的批次、生产、过期日期
            if (!TextUtils.isEmpty(info.item_stock_type) && info.item_stock_type.equals("1")) {
                if (TextUtils.isEmpty(et_batch_number.getText().toString())) {
                    handler.post(() -> toastMessage("请输入批次号"));
                    return;
                }
                if (TextUtils.isEmpty(mTvManufactureDate.getText().toString())) {
                    handler.post(() -> toastMessage("请输入生产日期"));
                    return;
                }
                if (TextUtils.isEmpty(mTv_expire_date.getText().toString())) {
                    handler.post(() -> toastMessage("请输入有效日期"));
                    return;
                }
            }
            String effectiveDate = mTvManufactureDate.getText().toString();
            String expireDate = mTv_expire_date.getText().toString();
            // The dates compare as strings, which orders them correctly only while both share one
            // fixed-width picker format; the check runs only when the expire row is shown and both
            // dates are filled.
            if (ll_expire_date.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(expireDate.trim()) && !TextUtils.isEmpty(effectiveDate.trim())) {
                if (expireDate.compareToIgnoreCase(effectiveDate) < 0) {
                    handler.post(() -> new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("有效日期不能早于生产日期")
                            .setContentText("请重新设置").setConfirmText("确定").show()
                    );
                    return;
                }
            }
            // Whole quantities are required when item_pricetype is 2. Each amount times 100,
            // truncated to int, must be a multiple of 100, so 3 passes while 2.5 gives 250 and is
            // refused; the box part is tested after multiplying by the spec.
            if (info.item_pricetype == 2) {
                int digit = 100;
                if (((int) (qty * digit)) % digit != 0 || ((int) (countQty * digit)) % digit != 0 || ((int) (info.purchase_spec * boxQty * digit)) % digit != 0) {
                    handler.post(() -> toastMessage("计数商品,请输入整数"));
                    return;
                }
            }
            info.valid_date = mTvManufactureDate.getText().toString();
            info.expire_date = mTv_expire_date.getText().toString();
            // Total units are spec times boxes, plus units, plus the prefilled count, rounded to 4
            // places. E.g. a spec of 12, 2 boxes, 3 units and a count of 0 give 27, and large_qty
            // then becomes 27/12 = 2.25.
            double totalQty = ExtFunc.decimalRound(info.purchase_spec * boxQty + qty+countQty, 4);
            // For introduced type-2 sheets with trans_in_by_send set to Y, the new total must
            // equal the stored real_qty exactly.
            if (totalQty != info.real_qty && isMIIntroduce() && DbDao.getSysParms("trans_in_by_send", "N").equalsIgnoreCase("Y")) {//直调收货的数量不能修改！
                handler.post(() -> alertShow("直调收货引单必须按数量收货！"));

                return;
            }
            info.real_qty = totalQty;
            // This limit check runs on the assigned total, after the box and unit limits already
            // passed.
            if (info.real_qty > maxQty) {
                if (ExtFunc.getSheetQtyLimitNotice(0)) {
                    handler.post(() -> toastMessage("总数量不能大于" + maxQty));
                }
                if (ExtFunc.getSheetQtyLimitNotice(2)) {
                    return;
                }
            }
            info.large_qty = ExtFunc.decimalRound(info.real_qty / info.purchase_spec, 4);
            // The line amount is price times total units, rounded to 4 places, e.g. 17 × 27 = 459;
            // with di_quote_do_price set to Y, an introduced type-2 line must keep its stored
            // sub_amt.
            double mEtSupAmt = ExtFunc.decimalRound(info.valid_price * info.real_qty, 4);
            if (mEtSupAmt != info.sub_amt && isMIIntroduce() && DbDao.getSysParms("di_quote_do_price", "N").equalsIgnoreCase("Y")) {//直调付款的价格不能修改！
                handler.post(() -> alertShow("直调收货引单必须按价格收货！"));
                return;
            }
            info.sub_amt = mEtSupAmt;
            // The progress dialog is posted before the blocking database call and dismissed in the
            // same post that reports the result.
            handler.post(() -> ProgressFragmentUtils.show(getActivity(), "批量修改中，清稍后"));
            boolean isSuccess = DbDao.updatePmSheetDetail_emptry(getActivity(), info,info.real_qty,transNo);
            handler.post(() -> {
                ProgressFragmentUtils.dismiss();
                if (isSuccess) {
                    alertShow("批量修改成功");
                    if (mOnSheetGoodsModifyListener != null) {
                        mOnSheetGoodsModifyListener.OnSheetGoodsModifed();
                    }
                } else {
                    alertShow("批量修改失败");
                }
            });
        });
    }

    /**
     * Back hides the keyboard and removes this fragment, and delete and confirm reuse that exit
     * after their work; the date fields open the shared picker, and the batch and shelf controls
     * open their own lookups.
     */
    @Override
    public synchronized void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                ExtFunc.hideKeyboard(mEtQty);
                mBaseFragmentListener.remove(this);
            break;
            case R.id.btn_delete:
                // For introduced type-2 sheets, any of the three system parameters set to Y blocks
                // deletion, each with its own alert.
                if (isMIIntroduce() && DbDao.getSysParms("sheet_im_pos_must_order", "N").equalsIgnoreCase("Y")) {//直调收货的数量不能修改！
                    alertShow("直调收货引单必须按单收货！");
                    return;
                }
                if (isMIIntroduce() && DbDao.getSysParms("trans_in_by_send", "N").equalsIgnoreCase("Y")) {//直调收货的数量不能修改！
                    alertShow("直调收货引单必须按数量收货！");
                    return;
                }
                if (isMIIntroduce() && DbDao.getSysParms("di_quote_do_price", "N").equalsIgnoreCase("Y")) {//直调付款的价格不能修改！
                    alertShow("直调收货引单必须按价格收货！");
                    return;
                }
                // On success the delete listener is told first, and then the back button is
                // clicked in code, so the exit runs through the same path as a manual back.
                boolean isSuccess = DbDao.deletePmSheetDetail(info, transNo);
                Log.e("删除商品结果，",isSuccess+"  transNo = "+transNo);
                if (isSuccess) {
                    if (mOnSheetGoodsModifyListener != null) {
                        mOnSheetGoodsModifyListener.OnSheetGoodsDelete();
                    }
                    mIbBack.performClick();
                } else {
                    toastMessage("删除异常，请重试");
                }
                break;

            case R.id.btn_confirm:
                // This branch repeats the upAllNum checks on the main thread, then also stores the
                // gift quantity, memo and batch changes before closing.
                if (info.purchase_spec <= 0) {
                    toastMessage("商品采购规格不能小于等于0");
                    return;
                }
                double maxSheetPrice = ExtFunc.getSheetPrice();
                String salePrice = mEtSheetPrice.getText().toString();
                if (!TextUtils.isEmpty(salePrice)) {
                    double dSalePrice;
                    try {
                        dSalePrice = Double.parseDouble(salePrice);
                        // Over the price limit, notice flag 0 decides whether a toast shows and
                        // notice flag 2 decides whether the save stops; with flag 2 off, the price
                        // is kept even above the limit.
                        if (dSalePrice > maxSheetPrice) {
                            if (ExtFunc.getSheetPriceLimitNotice(0)) {
                                toastMessage("价格不能大于" + maxSheetPrice);
                            }
                            if (ExtFunc.getSheetPriceLimitNotice(2)) {
                                return;
                            }
                        }
                        if (transNo.equalsIgnoreCase("IO")) {
                            if (checkPriceIo) {
                                info.valid_price = dSalePrice;
                            }
                        } else {
                            info.valid_price = dSalePrice;
                        }
                    } catch (NumberFormatException e) {
                        mEtSheetPrice.selectAll();
                        mEtSheetPrice.requestFocus();
                        toastMessage("价格输入有误");
                        return;
                    }
                }
                if(sheetType==11){
                    String ratePrice = mEtRatePrice.getText().toString();
                    String rate = mEtRate.getText().toString();
                    if (!TextUtils.isEmpty(rate)){
                        try {
                            info.valid_price = Double.parseDouble(ratePrice);
                            info.num2 = Double.parseDouble(rate);
                        } catch (NumberFormatException e) {
                            toastMessage("折扣输入有误");
                            return;
                        }
                    }
                }
                // The same maximum bounds boxes, units and, further down, the computed total.
                double maxQty = ExtFunc.getSheetQty();
                double boxQty = 0;
                String quantityBox = mEtBoxQty.getText().toString();
                if (!TextUtils.isEmpty(quantityBox)) {
                    try {
                        boxQty = Double.parseDouble(quantityBox);
                        if (boxQty > maxQty) {
                            if (ExtFunc.getSheetQtyLimitNotice(0)) {
                                toastMessage("箱数不能大于" + maxQty);
                            }
                            if (ExtFunc.getSheetQtyLimitNotice(2)) {
                                return;
                            }
                        }
                    } catch (NumberFormatException e) {
                        mEtBoxQty.selectAll();
                        mEtBoxQty.requestFocus();
                        toastMessage("箱数输入有误");
                        return;
                    }
                }
                double qty = 0;
                String quantityUnit = mEtQty.getText().toString();
                if (!TextUtils.isEmpty(quantityUnit)) {
                    try {
                        qty = Double.parseDouble(quantityUnit);
                        if (qty > maxQty) {
                            if (ExtFunc.getSheetQtyLimitNotice(0)) {
                                toastMessage("个数不能大于" + maxQty);
                            }
                            if (ExtFunc.getSheetQtyLimitNotice(2)) {
                                return;
                            }
                        }
                    } catch (NumberFormatException e) {
                        mEtQty.selectAll();
                        mEtQty.requestFocus();
                        toastMessage("个数输入有误");
                        return;
                    }
                }
                double countQty = 0;
                String countstring = mEtCountQty.getText().toString();
                try {
                    if (!TextUtils.isEmpty(countstring)) {
                        countQty = Double.parseDouble(countstring);
                    }
                    // The zero-total checks apply only outside introduced sheets or when the
                    // add-extra setting is on, matching upAllNum.
                    if (master == null || master.voucher_no == null || TextUtils.isEmpty(master.voucher_no.trim()) || SystemSettingUtils.getIsSheetIntroduceAddExraTrue()) {
                        if (boxQty <= 0d && qty <= 0d&&countQty <= 0) {
                            toastMessage("总数量不能小于或等于0");
                            return;
                        }
                        if (info.purchase_spec * boxQty + qty + countQty <= 0) {
                            toastMessage("总数量不能小于或等于0");
                            return;
                        }
                    }
                } catch (NumberFormatException e) {
                    toastMessage("总个数格式有误");
                    return;
                }
                //商品的批次、生产、过期日期
                if (!TextUtils.isEmpty(info.item_stock_type) && info.item_stock_type.equals("1")) {
                    if (TextUtils.isEmpty(et_batch_number.getText().toString())) {
                        toastMessage("请输入批次号");
                        return;
                    }

                    if (TextUtils.isEmpty(mTvManufactureDate.getText().toString())) {
                        toastMessage("请输入生产日期");
                        return;
                    }

                    if (TextUtils.isEmpty(mTv_expire_date.getText().toString())) {
                        toastMessage("请输入有效日期");
                        return;
                    }
                }
                String effectiveDate = mTvManufactureDate.getText().toString();
                String expireDate = mTv_expire_date.getText().toString();
                if (ll_expire_date.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(expireDate.trim()) && !TextUtils.isEmpty(effectiveDate.trim())) {
                    if (expireDate.compareToIgnoreCase(effectiveDate) < 0) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("有效日期不能早于生产日期")
                                .setContentText("请重新设置").setConfirmText("确定").show();
                        return;
                    }
                }
                // This is the same whole-number test as in upAllNum, applied to units, count and
                // spec times boxes.
                if (info.item_pricetype == 2) {
                    int digit = 100;
                    if (((int) (qty * digit)) % digit != 0 || ((int) (countQty * digit)) % digit != 0|| ((int) (info.purchase_spec * boxQty * digit)) % digit != 0) {
                        toastMessage("计数商品,请输入整数");
                        return;
                    }
                }
                info.valid_date = mTvManufactureDate.getText().toString();
                info.expire_date = mTv_expire_date.getText().toString();
                // This uses the same total formula as upAllNum; because the count field is
                // prefilled, an untouched form saves the original real_qty.
                double totalQty = ExtFunc.decimalRound(info.purchase_spec * boxQty + qty+countQty, 4);
                if (totalQty != info.real_qty && isMIIntroduce() && DbDao.getSysParms("trans_in_by_send", "N").equalsIgnoreCase("Y")) {//直调收货的数量不能修改！
                    alertShow("直调收货引单必须按数量收货！");
                    return;
                }
                info.real_qty = totalQty;
                if (info.real_qty > maxQty) {
                    if (ExtFunc.getSheetQtyLimitNotice(0)) {
                        toastMessage("总数量不能大于" + maxQty);
                    }
                    if (ExtFunc.getSheetQtyLimitNotice(2)) {
                        return;
                    }
                }
                info.large_qty = ExtFunc.decimalRound(info.real_qty / info.purchase_spec, 4);
                double mEtSupAmt = ExtFunc.decimalRound(info.valid_price * info.real_qty, 4);
                if (mEtSupAmt != info.sub_amt && isMIIntroduce() && DbDao.getSysParms("di_quote_do_price", "N").equalsIgnoreCase("Y")) {//直调付款的价格不能修改！
                    alertShow("直调收货引单必须按价格收货！");
                    return;
                }
                info.sub_amt = mEtSupAmt;


                // Uses the typed text first, then the hint holding the stored gift quantity, then
                // "0".
                String gift_qty = (TextUtils.isEmpty(et_gift_qty.getText().toString()) ? (TextUtils.isEmpty(et_gift_qty.getHint().toString()) ? "0" : et_gift_qty.getHint().toString()) : et_gift_qty.getText().toString().trim());
                info.gift_qty = ExtFunc.parseDouble4(gift_qty);

                // An empty memo field stores an empty string; other text is trimmed.
                info.memo = TextUtils.isEmpty(et_meno.getText().toString()) ? "" : et_meno.getText().toString().trim();
                // This path runs when the line already has a batch number or the item is not
                // batch-managed. A batch-managed line without a stored batch number instead takes
                // the typed batch and is saved through updatePmSheetDetail_emptry.
                if ((info.batch_number != null && !TextUtils.isEmpty(info.batch_number.trim())) || TextUtils.isEmpty(info.item_stock_type) || !info.item_stock_type.equals("1")) {//批次号不为空或者不是批次商品
                    // sheet_accumulation_mode defaults to "1", which sets isFormerly; the flag is
                    // passed to updatePmSheetDetail on both update paths.
                    boolean isFormerly = DbDao.getSysParms("sheet_accumulation_mode", "1").equals("1");

                    if (!TextUtils.isEmpty(info.batch_number) && !info.batch_number.trim().equals(et_batch_number.getText().toString().trim())) {//把原来的商品放到另外的批次号里去了
                        // Only item_no and batch_number are set on these probe records, and they
                        // are what is passed to queryPmSheetDetail and deletePmSheetDetail.
                        t_pm_sheet_detail old_detail = new t_pm_sheet_detail();
                        old_detail.batch_number = info.batch_number;
                        old_detail.item_no = info.item_no;
                        t_pm_sheet_detail new_detail = new t_pm_sheet_detail();
                        new_detail.batch_number = et_batch_number.getText().toString();
                        new_detail.item_no = info.item_no;
                        t_pm_sheet_detail need_update = DbDao.queryPmSheetDetail(new_detail, info.trans_no);// 检查更改后商品是否存在
                        if (need_update == null) {//不存在则更新
                            info.batch_number = et_batch_number.getText().toString();
                            DbDao.updatePmSheetDetail_batch_num(info, transNo, old_detail.batch_number);
                        } else {
                            DbDao.deletePmSheetDetail(old_detail, info.trans_no);// 存在则合并数量、删除原先的
                            info.batch_number = et_batch_number.getText().toString();
                            // Merging adds the quantity already on the target batch, e.g. 5 there
                            // and 27 here save 32 under the new batch.
                            info.real_qty = need_update.real_qty + info.real_qty;
                            DbDao.updatePmSheetDetail(info, info.trans_no, isFormerly);//检查1=可累计,检查0=不可累计
                        }
                    } else {
                        // An unchanged or empty stored batch number takes the plain update path.
                        DbDao.updatePmSheetDetail(info, info.trans_no, isFormerly);
                    }

                } else {
                    info.batch_number = et_batch_number.getText().toString();
                    DbDao.updatePmSheetDetail_emptry(info,transNo);
                }
                // The caller is notified before the keyboard is hidden and the fragment removes
                // itself.
                if (mOnSheetGoodsModifyListener != null) {
                    mOnSheetGoodsModifyListener.OnSheetGoodsModifed();
                }
                ExtFunc.hideKeyboard(mEtQty);
                mBaseFragmentListener.remove(this);
            break;
            // Both date fields route through setTime, which points the shared picker at the tapped
            // field.
            case R.id.tv_manufacture_date:
                setTime(mTvManufactureDate);
            break;
            case R.id.tv_expire_date:
                setTime(mTv_expire_date);
                break;

            case R.id.btn_batch_select:
                // The picker is keyed by item_no and transNo. The chosen stock row fills the batch
                // number from item_barcode, the manufacture date from produce_date and the expire
                // date from valid_date, and it copies stock_qty onto info.
                SheetCommonsModel.shareInstance().showBatchCodeFrag(info.item_no, transNo, mBaseFragmentListener, new SheetCommonsModel.ActionBlock_Barth() {
                    @Override
                    public void onSelectedbarcode_stock(t_im_barcode_stock stock) {
                        if (info == null || stock == null) {
                            return;
                        }
                        et_batch_number.setText(stock.item_barcode);
                        mTvManufactureDate.setText(stock.produce_date);
                        mTv_expire_date.setText(stock.valid_date);
                        info.stock_qty = stock.stock_qty;
                    }

                    // Parcelable members required by the callback type; writeToParcel writes
                    // nothing, so the callback carries no parcelled state.
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                });

                break;
            case R.id.cb_shelf_location:
                // A tap also fires the checked-change listener set in initShelfLocation; the
                // request itself is skipped once locations were loaded.
                if(info != null && !TextUtils.isEmpty(info.item_no)){
                    getPlaceListInfo(info.item_no);
                }
                break;
        }
    }

    /**
     * True only for sheet type 2 whose header has a non-blank voucher_no; it gates the
     * direct-transfer rules in delete, confirm and upAllNum.
     */
    private boolean isMIIntroduce() {
        return sheetType == 2 && master != null && master.voucher_no != null && !TextUtils.isEmpty(master.voucher_no.trim());
    }

    private boolean checkPriceVisableGrant(int sheetType) {
        boolean hasPriceGrant = true;
        switch (sheetType) {
            case 1:
                hasPriceGrant = Utils.hasMenuGrant("E001", 11);
                break;
            case 2:
                hasPriceGrant = Utils.hasMenuGrant("E002", 11);
                break;
            case 3:
                hasPriceGrant = Utils.hasMenuGrant("E003", 11);
                break;
        }
        return hasPriceGrant;
    }

    /**
     * Must be set before the user saves or deletes for the caller to hear about changes.
     */
    public void setOnSheetGoodsModifyListener(OnWmSheetGoodsModifyListener onSheetGoodsModifyListener) {
        this.mOnSheetGoodsModifyListener = onSheetGoodsModifyListener;
    }

    /**
     * Each call replaces the picker's listener, so a picked time goes only to the field passed
     * last.
     */
    private void setTime(final TextView tv) {
        mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
            @Override
            public void onDateTimeChanged(String time) {
                if (tv != null) {
                    tv.setText(time);
                }
            }
        });

        mDateTimePickerDlg.show();
    }

    /**
     * Sets up the read-only location list and the checkbox that shows it; the data arrives later
     * from getPlaceListInfo.
     */
    private void initShelfLocation() {
        if(sheetType != 3 || !ProductFunction.isShowSheetGoodsLocationInfo()){
            return;
        }

        isCheckPlaceInfo = false;
        ll_shelf_location.setVisibility(View.VISIBLE);
        cb_shelf_location.setOnCheckedChangeListener((buttonView, isChecked) -> {
            rv_shelf_location.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // The empty-list tag shows only while the box is checked and no locations are loaded.
            tag_no_location.setVisibility(isChecked && mShelfLocalInfos.size() == 0 ? View.VISIBLE : View.GONE);

        });

        rv_shelf_location.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        // Rows hide the edit and delete icons, and each shows place_name followed by place_no in
        // brackets, e.g. A1 and 07 give "A1[07]".
        sub_place_infoCommonRecyclerAdapter = new CommonRecyclerAdapter<Sub_place_info>(getActivity(),R.layout.lv_shelf_locatuin_show_item) {
            @Override
            public void convert(ViewHolder holder, Sub_place_info sub_place_info, int i) {
                holder.getView(R.id.iv_edit).setVisibility(View.GONE);
                holder.getView(R.id.theDelete).setVisibility(View.GONE);

                TextView textView = (TextView)holder.getView(R.id.tv_place_name);
                String place_name = "";
                String place_no = TextUtils.isEmpty(sub_place_info.place_no) ? "" : "[" + sub_place_info.place_no.trim() + "]";
                place_name += (TextUtils.isEmpty(sub_place_info.place_name) ? "" : sub_place_info.place_name.trim()) + place_no;
                textView.setText(place_name);
            }

        };
        // The adapter starts from mShelfLocalInfos, which is empty until the first request
        // completes.
        sub_place_infoCommonRecyclerAdapter.addData(mShelfLocalInfos);
        rv_shelf_location.setAdapter(sub_place_infoCommonRecyclerAdapter);

    }

    /**
     * Posts the item number under the key Temp to the location endpoint with encryption; it
     * returns at once once a response was already parsed.
     */
    private void getPlaceListInfo(String item_no){
        if(isCheckPlaceInfo){
            return;
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("Temp", item_no);
        JSONObject paramJsonObject = new JSONObject(paramMap);
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        String path = ApplicationContext.getLongWebApi("call/ItemManage/GetItemPalceInfo/DefaultRequest");
        // mHandler is passed for the callback, and the progress dialog is dismissed first on both
        // outcomes; a failure code shows the service message as an alert.
        URLSession.shareInstance().startPostTaskWithEncrypt(path, paramJsonObject, getContext(), mHandler, false, (resultCode, jsonResult, message) -> {
            ProgressFragmentUtils.dismiss();
            if (resultCode != URLSessionResultCode.SUCCESS) {
                alertShow( message );
            } else {
                try {
                    // A null Data field and an empty array both show the no-location tag; a
                    // non-empty array replaces the whole list.
                    if(jsonResult.isNull("Data")){
                        tag_no_location.setVisibility(View.VISIBLE);
                    }else{
                        JSONArray jsonArray = jsonResult.getJSONArray("Data");
                        if (jsonArray.length() > 0) {
                            // Gson is built with NullStringToEmptyAdapterFactory registered before
                            // it parses the array into Sub_place_info objects.
                            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                            ArrayList<Sub_place_info> shelfInfos = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<Sub_place_info>>() {}.getType());
                            mShelfLocalInfos.clear();
                            mShelfLocalInfos.addAll(shelfInfos);
                            sub_place_infoCommonRecyclerAdapter.notifyDataSetChanged();
                            tag_no_location.setVisibility(View.GONE);
                        } else {
                            tag_no_location.setVisibility(View.VISIBLE);
                            mShelfLocalInfos.clear();
                            sub_place_infoCommonRecyclerAdapter.notifyDataSetChanged();
                        }
                    }
                    // Set only after a successful parse; a JSON error is shown as an alert and
                    // leaves the flag false, so the next tap retries.
                    isCheckPlaceInfo = true;
                }catch (Exception e){
                    e.printStackTrace();
                    alertShow(e.getMessage());
                }
            }

        });
    }
}
