/*
 * Shows and edits one line of a purchase-type sheet held as a t_pm_sheet_detail, then writes it
 * back through DbDao. initData reads the line, the transaction code, the branch and the sheet type
 * from the fragment arguments, fills the form, and shows or hides rows according to sheet type,
 * grants and product settings. Edits flow through text watchers that keep the unit price and the
 * line total in step. Confirm checks price, quantities, batch and dates, then runs an asynchronous
 * shelf-life check before onSureClick saves the line. upAllNum repeats most of these checks on a
 * worker thread and applies the result in bulk through onSureClick1. Every outcome is reported
 * through the listener, and the fragment then removes itself.
 */
package com.taltetro.sheet.PM;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.commom.AsyncCompleteBlock;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.TPurchase;
import com.taltetro.data.TSales;
import com.taltetro.data.t_im_barcode_stock;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.interfaces.OnSheetGoodsModifyListener;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.GrantCheckUtil;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.Loger;
import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.DateTimePickerDlg;

import java.util.List;

/**
 * Fragment that edits the fields of one sheet line. It answers its own button clicks and the memo
 * field's key events, and it receives scanner input through scannerResult. Callers must supply the
 * arguments read in initData before the view is created.
 */
public class PmSheetGoodsDetailFrag extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

    private ImageButton mIbBack;
    private Button mBtn_delete;
    private Button mBtnConfirm;
    private TextView mTvItemName;
    private TextView mTvItemNo;
    private TextView mTvUnit;
    private TextView mTvPurchaseSpec;
    private View ll_price;
    private EditText etSheetAllPrice;
    private EditText mEtSheetPrice;
    private EditText mEtBoxQty;
    private EditText mEtQty;
    private EditText mEtCountQty;
    private TextView mTv_order_qty;
    private TextView tv_sub_no;
    private TextView mTv_expire_date;
    private LinearLayout mLayoutManufactureDate;
    private LinearLayout ll_sub_no;
    private LinearLayout ll_d_stock;
    private TextView mTvManufactureDate;
    private View ll_largeqty;
    private EditText et_gift_qty;
    private TextView tv_supplier;
    private EditText et_meno;
    private LinearLayout ll_meno;
    private LinearLayout ll_gift_qty;
    private LinearLayout ll_expire_date;
    private RelativeLayout ll_batch_number;
    private LinearLayout ll_sum_qty;
    private LinearLayout ll_supplier;
    private EditText et_batch_number;
    private LinearLayout allPriceLl;

    private LinearLayout ll_one_week;
    private TextView tv_one_week;
    private LinearLayout ll_four_week;
    private TextView tv_four_week;

    private CheckBox mCgDetail;
    private TextView mTime;
    private TextView mPrice;
    private TextView mQty;
    private TextView mMinPrice;
    private TextView mMaxPrice;
    /**
     * Result of the price-visibility grant check for the current sheet type. It decides whether
     * price rows, the purchase history and the promotional price may be shown, and it changes how
     * the watchers fill the unit price field.
     */
    private boolean priceVisableGrant;
    private LinearLayout mCgDetailLl;

    private LinearLayout ll_stock;
    private EditText et_stock;
    private LinearLayout ll_child_stock;
    private EditText et_child_stock;
    private LinearLayout ll_spec_price;
    private TextView tv_spec_price;

    private LinearLayout ll_kuwei_name;
    private EditText et_kuwei_name;

    private EditText et_d_stock;

    private LinearLayout mSaleNumLl;
    private CheckBox mCbSaleQk;
    private LinearLayout mSaleQkLl;
    private TextView mYesterdayNum;
    private TextView mMothNum;
    private TextView mBeforeWeekNum;
    private TextView mZqTs;

    private Button btnAllUpdate;
    private Button btn_batch_select;
    private Button btn_query_spec;

    /**
     * Sheet header loaded by transNo in initData. A non-empty voucher_no means the sheet was made
     * from another document, and that turns on the stricter quantity rules and can hide the delete
     * button.
     */
    private t_pm_sheet_master master;
    /**
     * The sheet line being edited, deserialized from the arguments. Confirm writes the validated
     * values back into this object before saving it.
     */
    private t_pm_sheet_detail info;
    /**
     * Sales figures kept after the first successful query, so later checks of the sales box reuse
     * them and make no second request.
     */
    private TSales tSales;

    private String TAG = "PmSheetGoodsDetailFrag";

    /**
     * Transaction code from the arguments. It is passed to the grant checks and DbDao, and
     * compared with "PI" and "PO" to pick the price limits that apply.
     */
    private String transNo = "";
    private int sheetType;
    /**
     * Last unit price that was computed or accepted. Confirm uses it in place of the price field
     * whenever that field is masked with "***".
     */
    private double unit_price = 0.0;
    /**
     * Set from the arguments. When true the sales query is skipped and the promotional price row
     * stays hidden.
     */
    private boolean isUseOfflinedataKey = false;
    /**
     * True when the line is managed by batch, that is when item_stock_type is "1" or a batch
     * number already exists. It keeps the expiry row visible for sheet types 8 and 13.
     */
    private boolean isBatchGoods = false;

    private TextView mTv_week_sum_qty;
    private TextView tv_month_sum_qty;


    private String branchNo = "";
    /**
     * One picker instance serves both date fields; setTime replaces its listener before each show.
     */
    private DateTimePickerDlg mDateTimePickerDlg;

    /**
     * Total base-unit quantity worked out by the confirm checks. onSureClick and onSureClick1 read
     * it afterwards, so it must be set before either runs.
     */
    private double real_qty = 0.0;
    /**
     * Handler created on the thread that builds the fragment. upAllNum uses it to post toasts and
     * focus changes from its worker thread.
     */
    private Handler handler = new Handler();

    private double mCount_money, mCount_qty;

    /**
     * Inflates the layout and binds the views first, because initData writes into those views at
     * once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sheet_goods_detail, container, false);
        initialize(view);
        initData();
        return view;
    }

    /**
     * Looks up every view and wires the click listeners. It also creates the date picker, which
     * needs the hosting activity.
     */
    private void initialize(View view) {
        mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
        mBtn_delete = (Button) view.findViewById(R.id.btn_delete);
        mTvItemName = (TextView) view.findViewById(R.id.tv_item_name);
        mTvItemNo = (TextView) view.findViewById(R.id.tv_item_no);
        mTvUnit = (TextView) view.findViewById(R.id.tv_unit_no);
        mTvPurchaseSpec = (TextView) view.findViewById(R.id.tv_purchase_spec);
        ll_price = view.findViewById(R.id.ll_price);
        mEtSheetPrice = (EditText) view.findViewById(R.id.et_sheet_price);
        mEtBoxQty = (EditText) view.findViewById(R.id.et_box_qty);
        mEtQty = (EditText) view.findViewById(R.id.et_qty);
        mEtCountQty = (EditText) view.findViewById(R.id.et_count_qty);
        mTv_order_qty = (TextView) view.findViewById(R.id.tv_order_qty);
        mLayoutManufactureDate = (LinearLayout) view.findViewById(R.id.ll_manufacture_date);
        mTvManufactureDate = (TextView) view.findViewById(R.id.tv_manufacture_date);
        btnAllUpdate = (Button) view.findViewById(R.id.btn_all_update);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mTv_expire_date = (TextView) view.findViewById(R.id.tv_expire_date);
        ll_largeqty = view.findViewById(R.id.ll_largeqty);
        et_gift_qty = (EditText) view.findViewById(R.id.et_gift_qty);
        et_meno = (EditText) view.findViewById(R.id.et_meno);
        ll_gift_qty = (LinearLayout) view.findViewById(R.id.ll_gift_qty);
        ll_meno = (LinearLayout) view.findViewById(R.id.ll_meno);
        ll_expire_date = (LinearLayout) view.findViewById(R.id.ll_expire_date);
        ll_batch_number = (RelativeLayout) view.findViewById(R.id.ll_batch_number);
        et_batch_number = (EditText) view.findViewById(R.id.et_batch_number);
        btn_batch_select = (Button) view.findViewById(R.id.btn_batch_select);
        ll_sub_no = (LinearLayout) view.findViewById(R.id.ll_sub_no);
        tv_sub_no = (TextView) view.findViewById(R.id.tv_sub_no);
        allPriceLl = (LinearLayout) view.findViewById(R.id.all_price_ll);
        etSheetAllPrice = (EditText) view.findViewById(R.id.et_sheet_all_price);
        ll_sum_qty = (LinearLayout) view.findViewById(R.id.ll_sum_qty);

        mTv_week_sum_qty = (TextView) view.findViewById(R.id.tv_week_sum_qty);
        tv_month_sum_qty = (TextView) view.findViewById(R.id.tv_month_sum_qty);

        ll_one_week = (LinearLayout) view.findViewById(R.id.ll_out_qty_one_week);
        tv_one_week = (TextView) view.findViewById(R.id.tv_out_qty_one_week);
        ll_four_week = (LinearLayout) view.findViewById(R.id.ll_out_qty_four_week);
        tv_four_week = (TextView) view.findViewById(R.id.tv_out_qty_four_week);
        mCgDetail = (CheckBox) view.findViewById(R.id.cg_detail);
        mCgDetailLl = (LinearLayout) view.findViewById(R.id.cg_detail_ll);
        mTime = (TextView) view.findViewById(R.id.time);
        mPrice = (TextView) view.findViewById(R.id.price);
        mQty = (TextView) view.findViewById(R.id.qty);
        mMinPrice = (TextView) view.findViewById(R.id.min_price);
        mMaxPrice = (TextView) view.findViewById(R.id.max_price);
        ll_stock = (LinearLayout) view.findViewById(R.id.ll_stock);
        et_stock = (EditText) view.findViewById(R.id.et_stock);
        ll_child_stock = (LinearLayout) view.findViewById(R.id.ll__child_stock);
        et_child_stock = (EditText) view.findViewById(R.id.et_child_stock);
        ll_kuwei_name = (LinearLayout) view.findViewById(R.id.ll__kuwei_name);
        et_kuwei_name = (EditText) view.findViewById(R.id.et_kuwei_name);
        ll_d_stock = (LinearLayout) view.findViewById(R.id.ll_d_stock);
        et_d_stock = (EditText) view.findViewById(R.id.et_d_stock);
        ll_spec_price = (LinearLayout) view.findViewById(R.id.ll_spec_price);
        tv_spec_price = (TextView) view.findViewById(R.id.tv_spec_price);
        btn_query_spec = (Button) view.findViewById(R.id.btn_query_spec);
        btn_query_spec.setOnClickListener(this);
        ll_supplier = (LinearLayout) view.findViewById(R.id.ll_supplier);
        tv_supplier = (TextView) view.findViewById(R.id.tv_supplier);

        mSaleNumLl = view.findViewById(R.id.sale_num_ll);
        mCbSaleQk = view.findViewById(R.id.cb_sale_qk);
        mSaleQkLl = view.findViewById(R.id.sale_qk_ll);
        mYesterdayNum = view.findViewById(R.id.yesterday_num);
        mMothNum = view.findViewById(R.id.moth_num);
        mBeforeWeekNum = view.findViewById(R.id.before_week_num);
        mZqTs = view.findViewById(R.id.zq_ts);

        // The key listener only logs the key code and returns false, so typing in the memo field
        // behaves as usual.
        et_meno.setOnKeyListener(this);

        mIbBack.setOnClickListener(this);
        mBtn_delete.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mTvManufactureDate.setOnClickListener(this);
        mTv_expire_date.setOnClickListener(this);
        btn_batch_select.setOnClickListener(this);
        mCgDetail.setOnClickListener(this);
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf2);

        // Opening the purchase detail panel also needs the price-visibility grant. Without it the
        // panel stays hidden and a toast appears, even though the box itself toggles.
        mCgDetail.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (priceVisableGrant) {
                mCgDetailLl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            } else {
                mCgDetailLl.setVisibility(View.GONE);
                Toast.makeText(getContext(), "无采购进价权限", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Loads yesterday, last-week and four-week sales for the item. It stops when there is no line,
     * no item number, or when the sheet runs on offline data.
     */
    private void querySales() {
        if (info == null) {
            return;
        }

        if (TextUtils.isEmpty(info.item_no)) {
            return;
        }

        if (isUseOfflinedataKey) {
            return;
        }

        // A cached result is shown at once; only the first check of the sales box reaches the
        // server.
        if (tSales != null) {
            displayTsales(tSales);
        } else {
            // Runs asynchronously, with the callback delivered through a new Handler. On failure
            // it clears the figures and shows the error text returned as the result.
            GeneralQuery.GetSales(getContext(), new Handler(), info.item_no, branchNo, (success, result) -> {
                if (success) {
                    List<TSales> temp = (List<TSales>) result;
                    if (temp != null) {
                        // Only the first record in the returned list is used and cached.
                        tSales = temp.get(0);
                        displayTsales(tSales);
                    }
                } else {
                    displayTsales(null);
                    toastMessage((String) result);
                }
            });
        }
    }

    /**
     * Fills the three sales fields, or empties them when given null. The purchase-cycle field is
     * filled from info in both cases.
     */
    private void displayTsales(TSales sales1) {
        if (sales1 == null) {
            mYesterdayNum.setText("");
            mMothNum.setText("");
            mBeforeWeekNum.setText("");
        } else {
            mYesterdayNum.setText(ExtFunc.formatDoubleValueEx(sales1.yesterday_saleqty));
            mMothNum.setText(ExtFunc.formatDoubleValueEx(sales1.prev_4week_saleqty));
            mBeforeWeekNum.setText(ExtFunc.formatDoubleValueEx(sales1.prev_week_saleqty));
        }
        mZqTs.setText(info.po_cycle + "");
    }

    /**
     * Builds a watcher that keeps the line total and the unit price consistent. With isNum true it
     * is attached to the three quantity fields and recomputes the total from the current price.
     * With isNum false it is attached to the total field and recomputes the unit price from the
     * total.
     */
    private TextWatcher getListener(final boolean isNum) {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // All three inputs are read each time, so editing any one of them recomputes
                    // from the full set. Empty fields count as zero.
                    double boxQty = 0.0, qty = 0.0, countQty = 0.0;
                    if (!TextUtils.isEmpty(mEtBoxQty.getText())) {
                        // The box count is turned into base units by the purchase spec; for
                        // example, 2 boxes with spec 12 give 24.
                        boxQty = ExtFunc.parseDouble4(mEtBoxQty.getText().toString()) * info.purchase_spec;
                    }
                    if (!TextUtils.isEmpty(mEtQty.getText())) {
                        qty = ExtFunc.parseDouble4(mEtQty.getText().toString());
                    }
                    if (!TextUtils.isEmpty(mEtCountQty.getText())) {
                        countQty = ExtFunc.parseDouble4(mEtCountQty.getText().toString());
                    }
                    // This local total shadows the field real_qty and is rounded to 4 places. For
                    // example, 2 boxes at spec 12 plus 3 singles plus 0 gives 27.
                    double real_qty = ExtFunc.decimalRound(boxQty + qty + countQty, 4);
                    if (isNum) {
                        // The new total is the current price times the quantity, for example 2.5 ×
                        // 27 = 67.5. Setting it fires the total-field watcher, if one is attached,
                        // which works the unit price back out from this total.
                        etSheetAllPrice.setText(ExtFunc.decimalRound(info.valid_price * real_qty, 4) + "");
                        if (priceVisableGrant) {
                            mEtSheetPrice.setEnabled(false);
                            mEtSheetPrice.setHint("***");
                        } else {
                            mEtSheetPrice.setText("");
                        }
                    } else {
                        // An empty or zero total gives no price to derive, so the price field is
                        // only cleared or masked.
                        if (TextUtils.isEmpty(etSheetAllPrice.getText()) || Double.valueOf(etSheetAllPrice.getText().toString()) == 0.0d) {
                            if (priceVisableGrant) {
                                mEtSheetPrice.setEnabled(false);
                                mEtSheetPrice.setHint("***");
                            } else {
                                mEtSheetPrice.setText("");
                            }

                        } else {
                            // With zero quantity the division is skipped to avoid dividing by
                            // zero.
                            if (real_qty == 0) {
                                if (priceVisableGrant) {
                                    mEtSheetPrice.setEnabled(false);
                                    mEtSheetPrice.setHint("***");
                                } else {
                                    mEtSheetPrice.setText("");
                                }
                            } else {
                                // Unit price = total / quantity rounded to 4 places; for example,
                                // 67.5 / 27 = 2.5.
                                double unitPrice = ExtFunc.parseDouble2(etSheetAllPrice.getText().toString()) / real_qty;
                                unitPrice = ExtFunc.decimalRound(unitPrice, 4);
                                // The value is stored even when the field is masked, so confirm
                                // can still use it.
                                unit_price = unitPrice;
                                if (priceVisableGrant) {
                                    mEtSheetPrice.setEnabled(false);
                                    mEtSheetPrice.setHint("***");
                                } else {
                                    mEtSheetPrice.setText(unitPrice + "");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Bad number input is only logged, and the fields keep their previous values.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Reads the fragment arguments and prepares the form. The order matters: info must be loaded
     * before the sheet-type block, and the watchers are added only after the initial texts are
     * set, so that filling the form does not trigger a recalculation.
     */
    private void initData() {
        Bundle bundle = getArguments();

        // Clears values and hints first, so fields the arguments do not fill start blank.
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

        tv_spec_price.setText("");
        tv_supplier.setText("");

        // With no arguments the form stays blank and sheetType keeps its default of 0.
        if (bundle != null) {
            if (bundle.containsKey("TRAN_NO_KEY")) {
                transNo = bundle.getString("TRAN_NO_KEY", "");
            }

            if (bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
                isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
            }

            if (bundle.containsKey("SHEET_BRANCH_NO_KEY")) {
                branchNo = bundle.getString("SHEET_BRANCH_NO_KEY");
            }
            if (bundle.containsKey("INTENT_DATA_KEY")) {
                // Most of the later setup reads info without a null check, so this key is expected
                // whenever SHEET_TYPE_KEY is present.
                info = (t_pm_sheet_detail) bundle.getSerializable("INTENT_DATA_KEY");
                if (info != null) {
                    // The name is built from item name, colour and size, with the item size added
                    // in brackets when it is present. Missing parts become empty strings.
                    if (TextUtils.isEmpty(info.item_size)) {
                        mTvItemName.setText(String.format("%s %s %s", TextUtils.isEmpty(info.item_name) ? "" : info.item_name.trim(), TextUtils.isEmpty(info.color_name) ? "" : info.color_name, TextUtils.isEmpty(info.size_name) ? "" : info.size_name));
                    } else {
                        mTvItemName.setText(String.format("%s %s %s(%s)", TextUtils.isEmpty(info.item_name) ? "" : info.item_name.trim(), TextUtils.isEmpty(info.color_name) ? "" : info.color_name, TextUtils.isEmpty(info.size_name) ? "" : info.size_name, info.item_size.trim()));
                    }

                    // The code row prefers the barcode. If there is none, it falls back to the
                    // item number or the sub-number, depending on the setting.
                    if (SystemSettingUtils.getIsSheetShowItemNoTrue()) {
                        mTvItemNo.setText(TextUtils.isEmpty(info.item_barcode) ? TextUtils.isEmpty(info.item_no) ? "" : info.item_no.trim() : info.item_barcode.trim());
                    } else {
                        mTvItemNo.setText(TextUtils.isEmpty(info.item_barcode) ? TextUtils.isEmpty(info.item_subno) ? "" : info.item_subno.trim() : info.item_barcode.trim());
                    }

                    mTvPurchaseSpec.setText(ExtFunc.formatDoubleValueEx(info.purchase_spec));
                    mTvUnit.setText(info.unit_no);
                    // An ordered quantity is shown only when positive, as a "/qty" suffix next to
                    // the entered amount.
                    if (info.order_qty > 0) {
                        mTv_order_qty.setText("/" + ExtFunc.formatDoubleValue4(info.order_qty));
                        mTv_order_qty.setVisibility(View.VISIBLE);
                    }
                    // The saved total is placed in the count field while the box and single fields
                    // start empty, so the total the watchers compute starts at the saved amount.
                    mEtCountQty.setText(ExtFunc.formatDoubleValue4(info.real_qty));
                    // A line with a batch number is treated as batch-managed even if its stock
                    // type was not "1". The type is forced to "1" so the batch and date checks on
                    // confirm apply to it.
                    if (!TextUtils.isEmpty(info.item_stock_type) && info.item_stock_type.equals("1") || !TextUtils.isEmpty(info.batch_number)) {
                        info.item_stock_type = "1";
                        ll_batch_number.setVisibility(View.VISIBLE);
                        ll_expire_date.setVisibility(View.VISIBLE);
                        isBatchGoods = true;
                    }
                    mTv_expire_date.setText(info.expire_date);
                    // With a purchase spec of 1 a box equals a single, so box entry is disabled
                    // and its row hidden, and focus goes to the single quantity.
                    if (info.purchase_spec != 1) {
                        if (SystemSettingUtils.getIsSheetCumulationUnitBox()) {
                            ExtFunc.showKeyboard(mEtBoxQty);
                        } else {
                            ExtFunc.showKeyboard(mEtQty);
                        }
                    } else {
                        mEtBoxQty.setEnabled(false);
                        mEtBoxQty.setHint("0");
                        ll_largeqty.setVisibility(View.GONE);
                        ExtFunc.showKeyboard(mEtQty);
                    }
                    // The current gift quantity goes in as a hint, not as text. onSureClick falls
                    // back to the hint, so leaving the field empty keeps the saved gift quantity.
                    et_gift_qty.setHint(ExtFunc.formatDoubleValue4(info.gift_qty));
                    et_meno.setText(info.memo);
                    tv_sub_no.setText(info.item_subno);
                    tv_month_sum_qty.setHint(ExtFunc.formatDoubleValue(info.month_sum_qty));
                    mTv_week_sum_qty.setHint(ExtFunc.formatDoubleValue(info.week_sum_qty));

                    tv_one_week.setText(Double.toString(info.out_qty_one_week));
                    tv_four_week.setText(Double.toString(info.out_qty_four_week));
                }
            }
            if (bundle.containsKey("SHEET_TYPE_KEY")) {
                sheetType = bundle.getInt("SHEET_TYPE_KEY");
                // The grant is computed here and used by everything after it, including the
                // watchers created further down.
                priceVisableGrant = GrantCheckUtil.checkPriceVisableGrant(sheetType);

                if (info != null) {
                    String supcustKOH = TextUtils.isEmpty(info.main_supcust) ? "" : "[" + info.main_supcust.trim() + "]";
                    String supcustName = TextUtils.isEmpty(info.supcust_name) ? "" : info.supcust_name.trim();
                    // The supplier row shows the name followed by the code in brackets, or "***"
                    // when the supplier-info grant is missing.
                    tv_supplier.setText(GrantCheckUtil.checkSupplierInfoVisableGrant(sheetType) ? supcustName + supcustKOH : "***");
                }

                // The manufacture date row is shown only for sheet types 8 and 13. The batch rule
                // further down can show it again.
                if (sheetType == 8 || sheetType == 13) {
                    mLayoutManufactureDate.setVisibility(View.VISIBLE);
                } else {
                    mLayoutManufactureDate.setVisibility(View.GONE);
                }

                // The stock row appears for sheet types 1, 7 and 8. It shows the stock quantity, a
                // non-managed notice, or "***" without the stock grant.
                if (sheetType == 1 || sheetType == 7 || sheetType == 8) {
                    ll_stock.setVisibility(View.VISIBLE);
                    if (GrantCheckUtil.checkStockQtyGrant(sheetType)) {
                        if (info.item_stock) {
                            et_stock.setText(ExtFunc.formatDoubleValue(info.stock_qty));
                        } else {
                            et_stock.setText("不管理库存");
                        }

                    } else {
                        et_stock.setText("***");
                    }
                }
                // The child-stock row appears only for sheet type 1 and only under product checks
                // "27" or "33".
                if (ProductFunction.isProduct("27") || ProductFunction.isProduct("33")) {
                    if (sheetType == 1) {
                        ll_child_stock.setVisibility(View.VISIBLE);
                        et_child_stock.setText("" + info.d_stock_qty);
                    }
                }

                if (ProductFunction.isShowHwHj()) {
                    ll_kuwei_name.setVisibility(View.VISIBLE);
                    // The place name is normalised by ExtFunc and written back into info before it
                    // is displayed with the place number in brackets.
                    info.place_name = ExtFunc.getPlaceName(info.place_name);
                    et_kuwei_name.setText(info.place_name + (TextUtils.isEmpty(info.place_no) ? "" : "[" + info.place_no + "]"));
                }

                // Editing the unit price needs both the price grant for this transaction and price
                // visibility.
                mEtSheetPrice.setEnabled(GrantCheckUtil.checkPriceGrant(transNo) && priceVisableGrant);

                // Whole-line-total mode: the user may type the total and let the unit price be
                // derived from it.
                if (IsGetPriceForAll()) {
                    allPriceLl.setVisibility(priceVisableGrant ? View.VISIBLE : View.GONE);
                    if (!GrantCheckUtil.checkPriceGrant(transNo)) {
                        etSheetAllPrice.setEnabled(false);
                    } else {
                        // A stored positive total wins. Otherwise the total is quantity × price;
                        // for example, 27 × 2.5 gives 67.5.
                        if (info.sub_amt > 0) {
                            etSheetAllPrice.setText(ExtFunc.formatDoubleValue4(info.sub_amt));
                        } else {
                            etSheetAllPrice.setText(ExtFunc.formatDoubleValue4(info.real_qty * info.valid_price));
                        }
                        // The initial unit price is derived from the total just shown, for example
                        // 67.5 / 27 = 2.5, and it also seeds unit_price.
                        double unitPrice = ExtFunc.parseDouble2(etSheetAllPrice.getText().toString()) / info.real_qty;
                        unitPrice = ExtFunc.decimalRound(unitPrice, 4);
                        unit_price = unitPrice;
                        mEtSheetPrice.setText(priceVisableGrant ? ExtFunc.formatDoubleValue4(unitPrice) : "***");
                        // The total watcher is added only when the price grant allows editing;
                        // without the grant the total field is disabled.
                        etSheetAllPrice.addTextChangedListener(getListener(false));
                    }
                    // The quantity watchers are added in total mode whether or not the price grant
                    // is held.
                    mEtBoxQty.addTextChangedListener(getListener(true));
                    mEtQty.addTextChangedListener(getListener(true));
                    mEtCountQty.addTextChangedListener(getListener(true));
                } else {
                    // Outside total mode the stored price is shown directly, masked without price
                    // visibility.
                    mEtSheetPrice.setText(priceVisableGrant ? ExtFunc.formatDoubleValue4(info.valid_price) : "***");
                    // Under product check "13" combined with menu grant "D005" at level 7, the
                    // price text is masked regardless of the visibility grant.
                    if (ProductFunction.isProduct("13") && Utils.hasMenuGrant("D005", 7)) {
                        mEtSheetPrice.setText("***");
                    }
                    // unit_price always starts equal to the stored price, so a masked field still
                    // confirms with that value.
                    unit_price = info.valid_price;
                }
                // For batch lines the batch number field is filled from info, and the manufacture
                // date row is shown even for sheet types other than 8 and 13.
                if (!TextUtils.isEmpty(info.item_stock_type) && info.item_stock_type.equals("1") || !TextUtils.isEmpty(info.batch_number)) {
                    mLayoutManufactureDate.setVisibility(View.VISIBLE);
                    et_batch_number.setText(!TextUtils.isEmpty(info.batch_number) ? info.batch_number.trim() : "");
                }
                // The manufacture date field is filled from info's valid_date; confirm writes the
                // field back to that same property.
                mTvManufactureDate.setText(info.valid_date);

                if (sheetType == 8) {
                    ll_sub_no.setVisibility(View.VISIBLE);
                }
            } else {
                mLayoutManufactureDate.setVisibility(View.GONE);
            }

            // Sheet types 7 and 13 share the purchase-detail, memo, gift, promotional price and
            // supplier rows. Type 13 also decides whether the expiry row shows.
            if ((sheetType == 7 || sheetType == 13)) {
                if (sheetType == 13) {
                    if (isBatchGoods || ProductFunction.displayROExpire_date()) {
                        ll_expire_date.setVisibility(View.VISIBLE);
                    } else {
                        ll_expire_date.setVisibility(View.GONE);
                    }
                }

                mCgDetail.setVisibility(ProductFunction.displayPmCgDetail() ? View.VISIBLE : View.GONE);
                ll_meno.setVisibility(ProductFunction.displayGiftQtyAndMeno() ? View.VISIBLE : View.GONE);
                ll_gift_qty.setVisibility(ProductFunction.displayGiftQtyAndMeno() ? View.VISIBLE : View.GONE);
                // The promotional price row is hidden offline, when the sheet-spec option is off,
                // or without price visibility.
                ll_spec_price.setVisibility(isUseOfflinedataKey || !ProductFunction.displaySheetSpec() || !priceVisableGrant ? View.GONE : View.VISIBLE);
                ll_supplier.setVisibility(View.VISIBLE);
            } else if (sheetType == 8) {

                if (isBatchGoods || ProductFunction.displayPiExpire_date()) {
                    ll_expire_date.setVisibility(View.VISIBLE);
                } else {
                    ll_expire_date.setVisibility(View.GONE);
                }

                mCgDetail.setVisibility(ProductFunction.displayPmCgDetail() ? View.VISIBLE : View.GONE);
                ll_meno.setVisibility(ProductFunction.displayGiftQtyAndMeno() ? View.VISIBLE : View.GONE);
                ll_gift_qty.setVisibility(ProductFunction.displayGiftQtyAndMeno() ? View.VISIBLE : View.GONE);
                ll_spec_price.setVisibility(isUseOfflinedataKey || !ProductFunction.displaySheetSpec() || !priceVisableGrant ? View.GONE : View.VISIBLE);
                ll_supplier.setVisibility(View.VISIBLE);
            } else if (sheetType == 1) {
                // Sheet type 1 shows the sum rows and the memo only under its product options, and
                // it never shows the gift quantity.
                ll_sum_qty.setVisibility(ProductFunction.isYHGoodsShowSumQty() ? View.VISIBLE : View.GONE);
                ll_meno.setVisibility(ProductFunction.isYHSuccessionProduct() ? View.VISIBLE : View.GONE);
                ll_gift_qty.setVisibility(View.GONE);
            } else if (sheetType == 17) {
                ll_meno.setVisibility(View.GONE);
                ll_gift_qty.setVisibility(View.GONE);
                ll_one_week.setVisibility(View.VISIBLE);
                ll_four_week.setVisibility(View.VISIBLE);

            } else {
                ll_meno.setVisibility(View.GONE);
                ll_gift_qty.setVisibility(View.GONE);
                ll_one_week.setVisibility(View.GONE);
                ll_four_week.setVisibility(View.GONE);
            }

            // The header is read from local storage by transaction code.
            master = DbDao.queryPmSheetMaster(getActivity(), transNo);
            // Delete is allowed when the sheet has no source voucher, or when the setting permits
            // extra lines on sheets made from a voucher.
            if (master == null || master.voucher_no == null || TextUtils.isEmpty(master.voucher_no.trim()) || SystemSettingUtils.getIsSheetIntroduceAddExraTrue()) {
                mBtn_delete.setVisibility(View.VISIBLE);
            } else {
                mBtn_delete.setVisibility(View.GONE);
            }

            // The bulk-update button exists only for sheet type 8 with the sub-code module
            // enabled.
            if (sheetType == 8 && ProductFunction.isSubCodeModule()) {
                btnAllUpdate.setVisibility(View.VISIBLE);

                btnAllUpdate.setOnClickListener(v -> {
                    upAllNum();
                });
            }
        }
        // The sales panel is offered for sheet types 1, 7 and 8. Checking the box shows the panel
        // and starts querySales.
        if (ProductFunction.isGetSalesSheet()) {
            if (sheetType == 1 || sheetType == 7 || sheetType == 8) {
                mSaleNumLl.setVisibility(View.VISIBLE);
                mCbSaleQk.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    mSaleQkLl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    if (isChecked) {
                        querySales();
                    }
                });
            }
        }
        // This row reads info without a null check, so it assumes the line was supplied whenever
        // sheet type 1 is set.
        if (ProductFunction.isShow_D_Stock_Qty() && sheetType == 1) {
            ll_d_stock.setVisibility(View.VISIBLE);
            et_d_stock.setText(ExtFunc.formatDoubleValue(info.d_stock_qty));
        }
    }

    /**
     * Handles every button and date field. It is synchronized so two clicks are not processed at
     * the same moment.
     */
    @Override
    public synchronized void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // Back hides the keyboard, tells the listener, and removes this fragment through
                // the base fragment listener.
                ExtFunc.hideKeyboard(mEtQty);
                if (mOnSheetGoodsModifyListener != null) {
                    mOnSheetGoodsModifyListener.OnSheetGoodsBack();
                }
                mBaseFragmentListener.remove(this);
                break;
            case R.id.btn_delete:
                // The line is deleted at once and the listener told. Then back is clicked
                // programmatically, so the listener also receives the back event.
                DbDao.deletePmSheetDetail(info, transNo);
                if (mOnSheetGoodsModifyListener != null) {
                    mOnSheetGoodsModifyListener.OnSheetGoodsModifed();
                }
                mIbBack.performClick();
                break;
            case R.id.btn_confirm:
                // A purchase spec of zero or less would break the box conversion and the large_qty
                // division later, so confirm stops here.
                if (info.purchase_spec <= 0) {
                    toastMessage("商品采购规格不能小于等于0");
                    return;
                }
                String price;
                // Without the price grant the stored price is kept. Otherwise the typed price is
                // used, or unit_price when the field shows or hints "***".
                if (!GrantCheckUtil.checkPriceGrant(transNo)) {
                    price = "" + info.valid_price;
                } else {

                    if (mEtSheetPrice.getHint() == "***" || mEtSheetPrice.getText().toString().equals("***")) {
                        price = String.valueOf(unit_price);
                    } else {
                        price = mEtSheetPrice.getText().toString();
                    }
                }

                // Upper bound for a unit price, taken from ExtFunc.
                double sheet_price = ExtFunc.getSheetPrice();

                if (!TextUtils.isEmpty(price)) {
                    try {
                        // is_changed moves from 0 to 1 the first time the price differs from the
                        // stored price. It is never set back to 0 here.
                        if (info.is_changed == 0) {
                            if (info.valid_price - Double.parseDouble(price) != 0) {
                                info.is_changed = 1;
                            }
                        }
                        final double tempprice = Double.parseDouble(price);
                        // The notice setting checked with 0 decides whether a too-high price is
                        // announced, and the one checked with 2 decides whether it blocks saving.
                        if (tempprice > sheet_price) {
                            if (ExtFunc.getSheetPriceLimitNotice(0)) {
                                toastMessage("价格不能大于" + sheet_price);
                            }
                            if (ExtFunc.getSheetPriceLimitNotice(2)) {
                                return;
                            }
                        }
                        // The price is written into info before the remaining checks, so a later
                        // rejection still leaves the new price in memory.
                        info.valid_price = tempprice;
                    } catch (NumberFormatException ex) {
                        mEtSheetPrice.selectAll();
                        mEtSheetPrice.requestFocus();
                        toastMessage("价格输入有误");
                        return;
                    }
                }

                // For sheets made from a "PO" voucher with the original-price limit on, the price
                // may not exceed the positive original order price.
                if (master != null && !TextUtils.isEmpty(master.voucher_no) && master.voucher_no.startsWith("PO") && ExtFunc.isLimitOrgiPrice() && info.orgi_price > 0 && info.valid_price > info.orgi_price) {
                    toastMessage("采购配置中已设置不允许改高原订单价");
                    return;
                }

                // For PI and PO, the system parameter set to "0" forbids a price above the
                // positive catalogue price. One parameter covers items whose price type is not 0
                // and another covers price type 0.
                if (transNo.equalsIgnoreCase("PI") || transNo.equalsIgnoreCase("PO")) {
                    if (info.item_pricetype != 0 && DbDao.getSysParms("PI_FreshAllowThanPrice", "").equalsIgnoreCase("0") && info.price > 0 && info.valid_price > info.price) {
                        toastMessage("当前计重或计数商品进价高于商品档案进价，请重新输入");
                        return;
                    }
                }

                if (transNo.equalsIgnoreCase("PI") || transNo.equalsIgnoreCase("PO")) {
                    if (info.item_pricetype == 0 && DbDao.getSysParms("PI_NOTFreshAllowThanPrice", "").equalsIgnoreCase("0") && info.price > 0 && info.valid_price > info.price) {
                        toastMessage("当前非生鲜商品进价高于商品档案进价，请重新输入");
                        return;
                    }
                }

                // Two ExtFunc limit switches also compare the price with the catalogue price. The
                // first applies to PI only, the second to PI and PO.
                if (transNo.equalsIgnoreCase("PI") && ExtFunc.isLimitPrice() && info.price > 0 && info.valid_price > info.price) {
                    toastMessage("当前采购进价高于商品档案进价");
                    return;
                }
                if ((transNo.equalsIgnoreCase("PI") || transNo.equalsIgnoreCase("PO")) && ExtFunc.isLimitPrice1() && info.price > 0 && info.valid_price > info.price) {
                    toastMessage("当前采购进价高于商品档案进价");
                    return;
                }

                // These two parameters only show a warning about the catalogue or cost price;
                // saving continues.
                if (transNo.equalsIgnoreCase("PI") && DbDao.getSysParms("pi_sheetprice_limit_pirce", "").equalsIgnoreCase("Y") && info.price > 0 && info.valid_price > info.price) {
                    toastMessage("当前采购进价高于商品档案进价");
                }

                if (transNo.equalsIgnoreCase("PI") && DbDao.getSysParms("pi_sheetprice_limit_cost_pirce", "").equalsIgnoreCase("Y") && info.cost_price > 0 && info.valid_price > info.cost_price) {
                    toastMessage("当前采购进价高于商品成本价");
                }

                // Upper bound for each quantity field and for the combined total.
                double sheet_qty = ExtFunc.getSheetQty();

                double boxQty = 0.0;
                String tempboxQty = mEtBoxQty.getText().toString();
                if (!TextUtils.isEmpty(tempboxQty)) {
                    try {
                        boxQty = Double.parseDouble(tempboxQty);
                        // Box and single quantities are checked on their own against the limit,
                        // with the same notice-and-block settings as the price. Unparsable text
                        // selects the field and stops.
                        if (boxQty > sheet_qty) {
                            if (ExtFunc.getSheetQtyLimitNotice(0)) {
                                toastMessage("箱数不能大于" + sheet_qty);
                            }
                            if (ExtFunc.getSheetQtyLimitNotice(2)) {
                                return;
                            }
                        }
                    } catch (NumberFormatException ex) {
                        mEtBoxQty.selectAll();
                        mEtBoxQty.requestFocus();
                        toastMessage("箱数输入有误");
                        return;
                    }
                }

                double qty = 0.0;
                String tempqty = mEtQty.getText().toString();
                if (!TextUtils.isEmpty(tempqty)) {
                    try {
                        qty = Double.parseDouble(tempqty);
                        if (qty > sheet_qty) {
                            if (ExtFunc.getSheetQtyLimitNotice(0)) {
                                toastMessage("个数不能大于" + sheet_qty);
                            }
                            if (ExtFunc.getSheetQtyLimitNotice(2)) {
                                return;
                            }
                        }
                    } catch (NumberFormatException ex) {
                        mEtQty.selectAll();
                        mEtQty.requestFocus();
                        toastMessage("个数输入有误");
                        return;
                    }
                }

                double countQty = 0.0;
                try {
                    String tempcountqty = mEtCountQty.getText().toString();
                    if (!TextUtils.isEmpty(tempcountqty)) {
                        countQty = Double.parseDouble(tempcountqty);
                    }

                    if (master == null || master.voucher_no == null || TextUtils.isEmpty(master.voucher_no.trim()) || SystemSettingUtils.getIsSheetIntroduceAddExraTrue()) {
                        // On sheets where free entry is allowed, a positive total is required
                        // unless gift-only entry is on. For example, 0 boxes, 0 singles and 0
                        // count is refused.
                        if (!SheetActions.isAddGiftNumTrue(transNo) && (boxQty <= 0 && qty <= 0 && countQty <= 0 || info.purchase_spec * boxQty + qty + countQty <= 0)) {
                            toastMessage("总数量不能小于或等于0");
                            return;
                        }
                    } else {
                        // On voucher-based sheets with gift-only entry on, any single or count
                        // quantity is refused. A box quantity is refused only when the item is not
                        // in the source voucher's stored detail.
                        if (SheetActions.isAddGiftNumTrue(transNo)) {
                            if (master != null && master.voucher_no != null && !TextUtils.isEmpty(master.voucher_no.trim())) {
                                SheetGoodItemInfo itemInfo = new SheetGoodItemInfo();
                                itemInfo.item_no = info.item_no;
                                itemInfo.item_barcode = info.item_barcode;
                                if ((DbDao.queryPmSheetDetail_Bak(itemInfo, master.voucher_no) == null && boxQty > 0) || qty > 0 || countQty > 0) {
                                    toastMessage("已开启禁止录入引单之外的商品,不允许录入单据数量，只能录赠送数量");
                                    return;
                                }
                            }
                        }
                    }
                } catch (NumberFormatException ex) {
                    toastMessage("总个数格式有误");
                    return;
                }

                // Batch-managed lines need a batch number, a manufacture date and an expiry date
                // before saving.
                if (!TextUtils.isEmpty(info.item_stock_type) && info.item_stock_type.equals("1")) {
                    if (TextUtils.isEmpty(et_batch_number.getText().toString().trim())) {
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

                // For sheet type 8 the manufacture date can also be made compulsory by a setting,
                // for non-batch lines too.
                if (8 == sheetType) {
                    if (SystemSettingUtils.isCheckPIManuFactureData() && TextUtils.isEmpty(mTvManufactureDate.getText().toString())) {
                        toastMessage("请输入生产日期");
                        return;
                    }
                }

                String temp = mTvManufactureDate.getText().toString();
                String tmep1 = mTv_expire_date.getText().toString();
                // The check runs only when the expiry row is visible and both dates are filled.
                if (ll_expire_date.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(tmep1.trim()) && !TextUtils.isEmpty(temp.trim())) {
                    // Dates are compared as text, which orders correctly only for fixed-width,
                    // most-significant-first date strings. An earlier expiry opens a dialog and
                    // stops the save.
                    if (tmep1.compareToIgnoreCase(temp) < 0) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("有效日期不能早于生产日期").setContentText("请重新设置").setConfirmText("确定").show();
                        return;
                    }
                }

                // Items with price type 2 must have whole quantities. Each value times 100,
                // truncated to int, must end in 00; 3.5 gives 350 and is refused, 3 gives 300 and
                // passes.
                if (info.item_pricetype == 2) {
                    if ((int) (qty * 100) % 100 != 0 || (int) (countQty * 100) % 100 != 0 || (int) (info.purchase_spec * boxQty * 100) % 100 != 0) {
                        toastMessage("计数商品,请输入整数");
                        return;
                    }
                }

                // The dates are copied into info here even if a later check stops the save.
                info.valid_date = mTvManufactureDate.getText().toString();
                info.expire_date = mTv_expire_date.getText().toString();
                // The same total as the watchers, stored in the field for onSureClick: 2 boxes ×
                // 12 + 3 + 0 = 27.
                real_qty = ExtFunc.decimalRound(boxQty * info.purchase_spec + qty + countQty, 4);
                if (real_qty > sheet_qty) {
                    if (ExtFunc.getSheetQtyLimitNotice(0)) {
                        toastMessage("总数量不能大于" + sheet_qty);
                    }
                    if (ExtFunc.getSheetQtyLimitNotice(2)) {
                        return;
                    }
                }

                // ProductFunction checks the total against yh_qty_max for this sheet type; a true
                // result stops the save.
                if (ProductFunction.isYhNumCheck(getActivity(), sheetType, real_qty, info.yh_qty_max)) {
                    return;
                }

                if (master != null && master.voucher_no != null && !TextUtils.isEmpty(master.voucher_no.trim())) {
                    // With the order-quantity parameter on, a sheet type 8 line from a voucher may
                    // not exceed its ordered quantity, unless the voucher number starts with "YX".
                    if (sheetType == 8 && DbDao.getSysParms("pos_pi_qtylimit_byorder", "").equalsIgnoreCase("Y")) {
                        if (real_qty > info.order_qty && !master.voucher_no.startsWith("YX")) {
                            toastMessage("数量不能大于原单数量");
                            return;
                        }
                    }
                }

                // For sheet type 13 with an order quantity, returning more than ordered minus
                // already returned is logged and shown as a warning; saving goes on.
                if (sheetType == 13 && info.order_qty != 0) {
                    if (real_qty > (info.order_qty - info.ret_qty)) {
                        Loger.e(TAG, "real_qty:" + real_qty + ";info.order_qty:" + info.order_qty + ";info.ret_qty:" + info.ret_qty);
                        toastMessage("退货数量已大于原单数量");
                    }
                }

                // The final shelf-life check is asynchronous. The line is saved only when its
                // callback reports success.
                ExtFunc.isLimitProduceDate2_3(getActivity(), transNo, info.expire_date, info.valid_days, info.item_no, new AsyncCompleteBlock() {
                    @Override
                    public void onComplete(boolean success, Object object, String message) {
                        if (success) {
                            onSureClick();
                        }
                    }
                });
                break;
            case R.id.tv_manufacture_date:
                setTime(mTvManufactureDate, true);
                break;
            case R.id.tv_expire_date:
                setTime(mTv_expire_date, false);
                break;
            case R.id.btn_batch_select:
                // Opens batch selection for the item. A chosen batch fills the batch number from
                // the selection's barcode, fills both dates, and copies its stock quantity into
                // info.
                SheetCommonsModel.shareInstance().showBatchCodeFrag(info.item_no, transNo, mBaseFragmentListener, new SheetCommonsModel.ActionBlock_Barth() {
                    @Override
                    public void onSelectedbarcode_stock(t_im_barcode_stock selInfo) {
                        if (info != null && selInfo != null) {
                            et_batch_number.setText(selInfo.item_barcode);
                            mTvManufactureDate.setText(selInfo.produce_date);
                            mTv_expire_date.setText(selInfo.valid_date);
                            info.stock_qty = selInfo.stock_qty;
                        }
                    }

                    // The callback type also needs parcel methods; this instance writes nothing
                    // into a parcel.
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                    }
                });
                break;
            case R.id.cg_detail:
                queryPurchase();
                break;
            // Only this click loads the purchase history; the checkbox listener merely shows or
            // hides the panel.
            case R.id.btn_query_spec:
                querySpecPrice();
                break;
            default:
                break;
        }
    }

    /**
     * Commits the validated values into info and writes them through DbDao, then tells the
     * listener and closes. It depends on real_qty set by the confirm checks.
     */
    private void onSureClick() {
        info.real_qty = real_qty;
        // large_qty is the total in boxes; for example, 27 / 12 gives 2.25.
        info.large_qty = ExtFunc.decimalRound(info.real_qty / info.purchase_spec, 4);
        if (IsGetPriceForAll()) {
            // In total mode the typed total is kept as the amount and is_changed_sum is set.
            // Otherwise the amount is price × quantity, for example 2.5 × 27 = 67.5.
            info.sub_amt = ExtFunc.parseDouble4(etSheetAllPrice.getText().toString());
            info.is_changed_sum = 1;
        } else {
            info.sub_amt = ExtFunc.round(info.valid_price * info.real_qty, 4);
        }
        // The gift quantity comes from the typed text, or else the hint holding the old value, or
        // else 0.
        info.gift_qty = ExtFunc.parseDouble4(TextUtils.isEmpty(et_gift_qty.getText().toString()) ? (TextUtils.isEmpty(et_gift_qty.getHint().toString()) ? "0" : et_gift_qty.getHint().toString()) : et_gift_qty.getText().toString().trim());
        info.memo = TextUtils.isEmpty(et_meno.getText().toString()) ? "" : et_meno.getText().toString().trim();
        // The normal save path covers lines that already have a batch number and lines that are
        // not batch-managed. A batch-managed line without a stored batch takes the other path.
        if (info.batch_number != null && !TextUtils.isEmpty(info.batch_number.trim()) || TextUtils.isEmpty(info.item_stock_type) || !info.item_stock_type.equals("1")) {
            // The accumulation-mode parameter, which defaults to "1", turns into the flag passed
            // to updatePmSheetDetail.
            boolean flag = DbDao.getSysParms("sheet_accumulation_mode", "1").equals("1");
            // This applies only when a stored batch exists and the typed batch differs from it.
            if (!TextUtils.isEmpty(info.batch_number) && !info.batch_number.trim().equals(et_batch_number.getText().toString().trim())) {
                // batch number changed: merge into an existing line with the new batch, or rename this one
                t_pm_sheet_detail deleteOld = new t_pm_sheet_detail();
                deleteOld.batch_number = info.batch_number;
                deleteOld.item_no = info.item_no;
                t_pm_sheet_detail temp = new t_pm_sheet_detail();
                temp.batch_number = et_batch_number.getText().toString();
                temp.item_no = info.item_no;
                // Looks for a line of the same item under the new batch number in the same sheet.
                temp = DbDao.queryPmSheetDetail(temp, info.trans_no);
                // With no such line, this line is renamed. The old batch number is passed so the
                // stored row can be found.
                if (temp == null) {
                    info.batch_number = et_batch_number.getText().toString();
                    DbDao.updatePmSheetDetail_batch_num(info, transNo, deleteOld.batch_number);
                } else {
                    // When a line with the new batch already exists, the old row is deleted and
                    // its quantity is added to the existing line's quantity in the saved update.
                    DbDao.deletePmSheetDetail(deleteOld, info.trans_no);
                    info.batch_number = et_batch_number.getText().toString();
                    info.real_qty = info.real_qty + temp.real_qty;
                    DbDao.updatePmSheetDetail(info, info.trans_no, flag);
                }
            } else {
                // Batch unchanged or line not batch-managed: a plain update of this line.
                DbDao.updatePmSheetDetail(info, info.trans_no, flag);
            }
        } else {
            // A batch-managed line that had no batch takes the typed number and is saved by
            // updatePmSheetDetail_emptry.
            info.batch_number = et_batch_number.getText().toString();
            DbDao.updatePmSheetDetail_emptry(info, transNo);
        }
        // The listener is told before the fragment removes itself.
        if (mOnSheetGoodsModifyListener != null) {
            mOnSheetGoodsModifyListener.OnSheetGoodsModifed();
        }
        ExtFunc.hideKeyboard(mEtQty);
        mBaseFragmentListener.remove(this);
    }

    /**
     * Total mode needs sheet type 8, 13 or 5 and the "IsGetPriceForAll" parameter set to "Y". The
     * parameter is read again on every call.
     */
    private boolean IsGetPriceForAll() {
        return (sheetType == 8 || sheetType == 13 || sheetType == 5) && DbDao.getSysParms("IsGetPriceForAll").equalsIgnoreCase("Y");
    }

    /**
     * Receives back and modified events; every call is guarded, so it may be left unset.
     */
    private OnSheetGoodsModifyListener mOnSheetGoodsModifyListener;

    public void setOnSheetGoodsModifyListener(OnSheetGoodsModifyListener onSheetGoodsModifyListener) {
        this.mOnSheetGoodsModifyListener = onSheetGoodsModifyListener;
    }

    /**
     * Opens the shared picker for one date field. For sheet types 8 and 13, choosing one date sets
     * the other from valid_days.
     */
    private void setTime(final TextView view, final boolean isManufactureDate) {
        // The listener is replaced before each show, so a selection always updates the field that
        // opened the picker.
        mDateTimePickerDlg.setOnDateTimeChangeListener(selectedDate -> {
            if (view != null) {
                view.setText(selectedDate);
                // For example, with valid_days 180, a manufacture date gives an expiry 180 days
                // later, and an expiry gives a manufacture date 180 days earlier, as computed by
                // ExtFunc.getDateStr.
                if (sheetType == 8 || sheetType == 13) {
                    if (isManufactureDate) {
                        mTv_expire_date.setText(ExtFunc.getDateStr(selectedDate, (int) info.valid_days));
                    } else {
                        mTvManufactureDate.setText(ExtFunc.getDateStr(selectedDate, -(int) info.valid_days));
                    }
                }
            }
        });
        mDateTimePickerDlg.show();
    }

    /**
     * Asks the server for the item's promotional price and shows it, or a no-promotion text when
     * the result is null.
     */
    private void querySpecPrice() {

        if (info == null) {
            return;
        }
        // Clicks within 500 ms of the previous one are ignored, so no duplicate requests are sent.
        if (LimitClickUtils.isFastClick(500L)) {
            return;
        }

        GeneralQuery.GetSpecPrice(getContext(), new Handler(), info.item_no, (success, result) -> {
            if (success) {
                GoodItemInfo temp = (GoodItemInfo) result;
                if (temp != null) {
                    tv_spec_price.setText("￥" + ExtFunc.formatDoubleValueEx(temp.spec_price));
                } else {
                    tv_spec_price.setText("无促销价");
                }
            } else {
                tv_spec_price.setText("");
                toastMessage((String) result);
            }
        });
    }

    /**
     * Loads last purchase date, price, quantity and the lowest and highest price. It needs the
     * price-visibility grant and uses the first record returned.
     */
    private void queryPurchase() {
        if (info == null) {
            return;
        }
        // This check repeats the one in the checkbox listener because the click triggers the query
        // on its own.
        if (!priceVisableGrant) {
            toastMessage("无采购进价权限");
            return;
        }
        GeneralQuery.GetPurchase(getContext(), new Handler(), info.item_no, (success, result) -> {
            if (success) {
                List<TPurchase> temp = (List<TPurchase>) result;
                if (temp != null) {
                    TPurchase purchase = temp.get(0);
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
                toastMessage((String) result);
            }
        });
    }

    /**
     * Logs every key on the memo field and returns false, so the normal key handling still runs.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Loger.e(TAG, "keyCode = " + keyCode);
        return false;
    }

    /**
     * Scanner text goes only into the memo field, and only while that field has focus.
     */
    @Override
    public void scannerResult(String result) {
        if (result != null) {
            if (et_meno != null) {
                if (et_meno.isFocused()) {
                    et_meno.setText(result);
                    // The cursor moves to the end of the inserted text.
                    et_meno.setSelection(result.length());
                }

            }
        }

    }

    /**
     * Bulk update used for sheet type 8 with the sub-code module. It runs the confirm checks off
     * the main thread, leaving out the batch, date and maximum-quantity checks, then applies the
     * result through onSureClick1.
     */
    public void upAllNum() {
        ExtFunc.hideKeyboard(mEtQty);
        if (info.purchase_spec <= 0) {
            toastMessage("商品采购规格不能小于等于0");
            return;
        }
        // All checks run on a worker from GCD, and user messages are posted back through handler.
        GCD.dispatch_async_in_thread(() -> {
            String price;
            if (!GrantCheckUtil.checkPriceGrant(transNo)) {
                price = "" + info.valid_price;
            } else {

                // The price source follows the same rule as confirm: stored price without the
                // grant, unit_price when masked, typed text otherwise.
                if (mEtSheetPrice.getHint() == "***" || mEtSheetPrice.getText().toString().equals("***")) {
                    price = String.valueOf(unit_price);
                } else {
                    price = mEtSheetPrice.getText().toString();
                }
            }

            double sheet_price = ExtFunc.getSheetPrice();

            if (!TextUtils.isEmpty(price)) {
                try {
                    if (info.is_changed == 0) {
                        if (info.valid_price - Double.parseDouble(price) != 0) {
                            info.is_changed = 1;
                        }
                    }
                    final double tempprice = Double.parseDouble(price);
                    if (tempprice > sheet_price) {
                        if (ExtFunc.getSheetPriceLimitNotice(0)) {
                            handler.post(() -> toastMessage("价格不能大于" + sheet_price));
                        }
                        if (ExtFunc.getSheetPriceLimitNotice(2)) {
                            // Returning from the lambda ends the worker task; nothing is saved.
                            return;
                        }
                    }
                    info.valid_price = tempprice;
                } catch (NumberFormatException ex) {
                    handler.post(() -> {
                        mEtSheetPrice.selectAll();
                        mEtSheetPrice.requestFocus();
                        toastMessage("价格输入有误");
                    });
                    return;
                }
            }

            if (master != null && !TextUtils.isEmpty(master.voucher_no) && master.voucher_no.startsWith("PO") && ExtFunc.isLimitOrgiPrice() && info.orgi_price > 0 && info.valid_price > info.orgi_price) {
                handler.post(() -> toastMessage("采购配置中已设置不允许改高原订单价"));
                return;
            }

            if (transNo.equalsIgnoreCase("PI") || transNo.equalsIgnoreCase("PO")) {
                if (info.item_pricetype != 0 && DbDao.getSysParms("PI_FreshAllowThanPrice", "").equalsIgnoreCase("0") && info.price > 0 && info.valid_price > info.price) {
                    handler.post(() -> toastMessage("当前计重或计数商品进价高于商品档案进价，请重新输入"));
                    return;
                }
            }

            if (transNo.equalsIgnoreCase("PI") || transNo.equalsIgnoreCase("PO")) {
                if (info.item_pricetype == 0 && DbDao.getSysParms("PI_NOTFreshAllowThanPrice", "").equalsIgnoreCase("0") && info.price > 0 && info.valid_price > info.price) {
                    handler.post(() -> toastMessage("当前非生鲜商品进价高于商品档案进价，请重新输入"));
                    return;
                }
            }

            if (transNo.equalsIgnoreCase("PI") && ExtFunc.isLimitPrice() && info.price > 0 && info.valid_price > info.price) {
                handler.post(() -> toastMessage("当前采购进价高于商品档案进价"));
                return;
            }

            if (transNo.equalsIgnoreCase("PI") && DbDao.getSysParms("pi_sheetprice_limit_pirce", "").equalsIgnoreCase("Y") && info.price > 0 && info.valid_price > info.price) {
                handler.post(() -> toastMessage("当前采购进价高于商品档案进价"));
            }

            if (transNo.equalsIgnoreCase("PI") && DbDao.getSysParms("pi_sheetprice_limit_cost_pirce", "").equalsIgnoreCase("Y") && info.cost_price > 0 && info.valid_price > info.cost_price) {
                handler.post(() -> toastMessage("当前采购进价高于商品成本价"));
            }

            // The quantity checks repeat those of confirm in the same order, with the same limit
            // settings.
            double sheet_qty = ExtFunc.getSheetQty();

            double boxQty = 0.0;
            String tempboxQty = mEtBoxQty.getText().toString();
            if (!TextUtils.isEmpty(tempboxQty)) {
                try {
                    boxQty = Double.parseDouble(tempboxQty);
                    if (boxQty > sheet_qty) {
                        if (ExtFunc.getSheetQtyLimitNotice(0)) {
                            handler.post(() -> toastMessage("箱数不能大于" + sheet_qty));
                        }
                        if (ExtFunc.getSheetQtyLimitNotice(2)) {
                            return;
                        }
                    }
                } catch (NumberFormatException ex) {
                    handler.post(() -> {
                        mEtBoxQty.selectAll();
                        mEtBoxQty.requestFocus();
                        toastMessage("箱数输入有误");
                    });
                    return;
                }
            }

            double qty = 0.0;
            String tempqty = mEtQty.getText().toString();
            if (!TextUtils.isEmpty(tempqty)) {
                try {
                    qty = Double.parseDouble(tempqty);
                    if (qty > sheet_qty) {
                        if (ExtFunc.getSheetQtyLimitNotice(0)) {
                            handler.post(() -> toastMessage("个数不能大于" + sheet_qty));
                        }
                        if (ExtFunc.getSheetQtyLimitNotice(2)) {
                            return;
                        }
                    }
                } catch (NumberFormatException ex) {
                    handler.post(() -> {
                        mEtQty.selectAll();
                        mEtQty.requestFocus();
                        toastMessage("个数输入有误");
                    });
                    return;
                }
            }

            double countQty = 0.0;
            try {
                String tempcountqty = mEtCountQty.getText().toString();
                if (!TextUtils.isEmpty(tempcountqty)) {
                    countQty = Double.parseDouble(tempcountqty);
                }

                if (master == null || master.voucher_no == null || TextUtils.isEmpty(master.voucher_no.trim()) || SystemSettingUtils.getIsSheetIntroduceAddExraTrue()) {
                    // Same total rule as confirm: unless gift-only entry is on, a sheet without a
                    // source voucher needs a positive total.
                    if (!SheetActions.isAddGiftNumTrue(transNo) && (boxQty <= 0 && qty <= 0 && countQty <= 0 || info.purchase_spec * boxQty + qty + countQty <= 0)) {
                        handler.post(() -> toastMessage("总数量不能小于或等于0"));
                        return;
                    }
                } else {
                    if (SheetActions.isAddGiftNumTrue(transNo)) {
                        if (master != null && master.voucher_no != null && !TextUtils.isEmpty(master.voucher_no.trim())) {
                            SheetGoodItemInfo itemInfo = new SheetGoodItemInfo();
                            itemInfo.item_no = info.item_no;
                            itemInfo.item_barcode = info.item_barcode;
                            if ((DbDao.queryPmSheetDetail_Bak(itemInfo, master.voucher_no) == null && boxQty > 0) || qty > 0 || countQty > 0) {
                                handler.post(() -> toastMessage("已开启禁止录入引单之外的商品,不允许录入单据数量，只能录赠送数量"));
                                return;
                            }
                        }
                    }
                }
            } catch (NumberFormatException ex) {
                handler.post(() -> toastMessage("总个数格式有误"));
                return;
            }

            // Whole-number rule for price type 2, the same as confirm: 3.5 gives 350, whose
            // remainder of 50 is refused.
            if (info.item_pricetype == 2) {
                if ((int) (qty * 100) % 100 != 0 || (int) (countQty * 100) % 100 != 0 || (int) (info.purchase_spec * boxQty * 100) % 100 != 0) {
                    handler.post(() -> toastMessage("计数商品,请输入整数"));
                    return;
                }
            }
            // The total is stored in the field for onSureClick1, for example 2 × 12 + 3 + 0 = 27.
            real_qty = ExtFunc.decimalRound(boxQty * info.purchase_spec + qty + countQty, 4);
            if (real_qty > sheet_qty) {
                if (ExtFunc.getSheetQtyLimitNotice(0)) {
                    handler.post(() -> toastMessage("总数量不能大于" + sheet_qty));
                }
                if (ExtFunc.getSheetQtyLimitNotice(2)) {
                    return;
                }
            }

            if (master != null && master.voucher_no != null && !TextUtils.isEmpty(master.voucher_no.trim())) {
                if (sheetType == 8 && DbDao.getSysParms("pos_pi_qtylimit_byorder", "").equalsIgnoreCase("Y")) {
                    if (real_qty > info.order_qty && !master.voucher_no.startsWith("YX")) {
                        handler.post(() -> toastMessage("数量不能大于原单数量"));
                        return;
                    }
                }
            }

            // As in confirm, exceeding the returnable quantity on sheet type 13 is only logged and
            // announced.
            if (sheetType == 13 && info.order_qty != 0) {
                if (real_qty > (info.order_qty - info.ret_qty)) {
                    Loger.e(TAG, "real_qty:" + real_qty + ";info.order_qty:" + info.order_qty + ";info.ret_qty:" + info.ret_qty);
                    handler.post(() -> toastMessage("退货数量已大于原单数量"));
                }
            }

            // The shelf-life check uses the expiry date already stored in info, because this path
            // does not copy the date fields.
            ExtFunc.isLimitProduceDate2_3(getActivity(), transNo, info.expire_date, info.valid_days, info.item_no, new AsyncCompleteBlock() {
                @Override
                public void onComplete(boolean success, Object object, String message) {

                    if (success) {
                        onSureClick1();
                    }

                }
            });

        });


    }

    /**
     * Works out quantity, boxes and amount as onSureClick does, then writes them with the bulk
     * variant of updatePmSheetDetail_emptry, which receives real_qty and transNo.
     */
    final void onSureClick1() {
        info.real_qty = real_qty;
        info.large_qty = ExtFunc.decimalRound(info.real_qty / info.purchase_spec, 4);
        if (IsGetPriceForAll()) {
            info.sub_amt = ExtFunc.parseDouble4(etSheetAllPrice.getText().toString());
            info.is_changed_sum = 1;
        } else {
            info.sub_amt = ExtFunc.round(info.valid_price * info.real_qty, 4);
        }

        // The progress dialog is posted to the handler's thread because the caller's thread is not
        // fixed here.
        handler.post(() -> ProgressFragmentUtils.show(getActivity(), "批量修改中，清稍后"));

        // The write runs on the calling thread, and its boolean result picks the alert shown
        // afterwards.
        final boolean isSuccess = DbDao.updatePmSheetDetail_emptry(getActivity(), info, real_qty, transNo);

        // Closes the progress dialog and shows success or failure. Only on success does it tell
        // the listener that the sheet changed; the fragment stays open in both cases.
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
                }
        );
    }
}
