/*
 * Lets the user edit one sheet line, a t_pm_sheet_detail passed in the fragment arguments: price,
 * discount rate, box, piece and total quantities, batch number and dates, gift quantity, memo and
 * serials. initData fills the views and decides which rows show from transNo, product switches and
 * menu grants, and it attaches text watchers that keep price, rate and line total in step. On
 * confirm, onClick validates the input, writes it back into info and hands info to DbDao, then
 * notifies the listener and removes the fragment. upAllNum runs the same checks on a worker thread
 * and posts all view work back through handler.
 */
package com.taltetro.sheet.WM;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.t_im_barcode_stock;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.interfaces.OnWmSheetGoodsModifyListener;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.taltetro.util.GrantCheckUtil;
import com.taltetro.util.Loger;
import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.DateTimePickerDlg;

public class WmSheetGoodsDetailFrag extends BaseFragment implements View.OnClickListener, View.OnKeyListener {
    private String TAG = "WmSheetGoodsDetailFrag";
    private ImageButton mIbBack;


    private TextView mTvItemName;
    private TextView mTvItemNo;
    private TextView mTvUnit;
    private TextView mTvPurchaseSpec;
    private EditText mEtSheetPrice;
    private EditText mEtBoxQty;
    private EditText mEtQty;
    private EditText mEtStock;
    private TextView mEtInputPrice;
    private EditText mEtCountQty;
    private TextView mTv_order_qty;
    private TextView mTv_expire_date;
    private Button btn_batch_select;
    private EditText et_batch_number;
    private LinearLayout mLayoutManufactureDate;
    private TextView mTvManufactureDate;

    private EditText et_gift_qty;
    private EditText et_meno;

    private Button mBtn_delete;

    /**
     * The line being edited, read from the INTENT_DATA_KEY argument. Confirm, batch update and
     * batch selection change this object in place before it is passed to DbDao.
     */
    private t_pm_sheet_detail info;

    /**
     * Result of checkPriceVisableGrant for transNo. When false, the price fields show "***"
     * instead of numbers and the price field is disabled.
     */
    private boolean isPriceVisable;
    /**
     * Sheet header queried by transNo in initData. A non-blank voucher_no, while the
     * introduce-add-extra setting is off, hides the delete button and removes the rule that the
     * total quantity must be above 0.
     */
    private t_pm_sheet_master master;
    private TextView mEtSalePrice;
    private LinearLayout ll_meno;
    private LinearLayout ll_gift_qty;
    /**
     * Sheet type code from TRAN_NO_KEY, compared against "SO", "SS" and "RI". If the key is absent
     * it stays empty, so every grant switch below takes its default branch.
     */
    private String transNo = "";
    private LinearLayout mLlStock;
    private LinearLayout mLlSalePrice;
    private LinearLayout mLlInPrice;
    private LinearLayout ll_kuwei_name;
    private EditText et_kuwei_name;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the fragment. upAllNum uses it to reach views and show toasts from its worker thread.
     */
    private Handler handler = new Handler();
    private LinearLayout ll_expire_date;
    /**
     * One picker serves both date fields. setTime rebinds its listener before each show, so the
     * chosen value goes to whichever field was clicked last.
     */
    private DateTimePickerDlg mDateTimePickerDlg;
    private LinearLayout ll_serials;
    private EditText et_serials;
    private RelativeLayout ll_batch_number;
    private View ll_largeqty;
    private LinearLayout mLlRate;
    private EditText mEtRate;
    private Button btnAllUpdate;
    private LinearLayout mLlLastPrice;
    private TextView mTvLastPrice;
    private View ll_price;
    private LinearLayout allPriceLl;
    private EditText etSheetAllPrice;
    private LinearLayout llBasePrice;
    private TextView etBasePrice;

    /**
     * Optional callback set through setOnSheetGoodsModifyListener. Every call is null-checked, so
     * confirm, delete and batch update still work when no listener is set.
     */
    private OnWmSheetGoodsModifyListener onWmSheetGoodsModifyListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_sheet_goods_detail, container, false);
        // initialize must run before initData, because initData writes into the views that
        // initialize looks up.
        initialize(rootView);
        initData();

        return rootView;
    }

    /**
     * Looks up every view and registers this fragment as the click listener for back, delete,
     * confirm, batch select and both date fields. Rows that depend on the sheet type stay as the
     * layout defines them until initData sets their visibility.
     */
    private void initialize(View rootView) {

        mIbBack = rootView.findViewById(R.id.ib_back);
        mBtn_delete = rootView.findViewById(R.id.btn_delete);

        mTvItemName = rootView.findViewById(R.id.tv_item_name);
        mTvItemNo = rootView.findViewById(R.id.tv_item_no);
        mTvUnit = rootView.findViewById(R.id.tv_unit_no);
        mTvPurchaseSpec = rootView.findViewById(R.id.tv_purchase_spec);
        mEtSheetPrice = rootView.findViewById(R.id.et_sheet_price);
        mEtBoxQty = rootView.findViewById(R.id.et_box_qty);
        mEtQty = rootView.findViewById(R.id.et_qty);
        mEtCountQty = rootView.findViewById(R.id.et_count_qty);
        mTv_order_qty = rootView.findViewById(R.id.tv_order_qty);
        ll_largeqty = rootView.findViewById(R.id.ll_largeqty);
        ll_price = rootView.findViewById(R.id.ll_price);
        ll_expire_date = rootView.findViewById(R.id.ll_expire_date);
        ll_batch_number = rootView.findViewById(R.id.ll_batch_number);
        mTv_expire_date = rootView.findViewById(R.id.tv_expire_date);
        et_batch_number = rootView.findViewById(R.id.et_batch_number);
        btn_batch_select = rootView.findViewById(R.id.btn_batch_select);
        mLayoutManufactureDate = rootView.findViewById(R.id.ll_manufacture_date);
        mTvManufactureDate = rootView.findViewById(R.id.tv_manufacture_date);
        // Kept as a local because it only needs a click listener; onClick tells it apart by its
        // id.
        Button btn_confirm = rootView.findViewById(R.id.btn_confirm);
        et_gift_qty = rootView.findViewById(R.id.et_gift_qty);
        et_meno = rootView.findViewById(R.id.et_meno);
        ll_gift_qty = rootView.findViewById(R.id.ll_gift_qty);
        ll_meno = rootView.findViewById(R.id.ll_meno);
        mEtSalePrice = rootView.findViewById(R.id.et_sale_price);
        mEtInputPrice = rootView.findViewById(R.id.et_input_price);
        mLlStock = rootView.findViewById(R.id.ll_stock);
        mEtStock = rootView.findViewById(R.id.et_stock);
        mLlSalePrice = rootView.findViewById(R.id.ll_sale_price);
        mLlInPrice = rootView.findViewById(R.id.ll_in_price);
        et_meno.setOnKeyListener(this);
        ll_serials = rootView.findViewById(R.id.ll_serials);
        et_serials = rootView.findViewById(R.id.et_serials);
        mLlRate = rootView.findViewById(R.id.ll_rate1);
        mEtRate = rootView.findViewById(R.id.et_rate1);

        mLlLastPrice = rootView.findViewById(R.id.ll_last_price);
        mTvLastPrice = rootView.findViewById(R.id.tv_last_price);

        mIbBack.setOnClickListener(this);
        mBtn_delete.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        mTv_expire_date.setOnClickListener(this);
        btn_batch_select.setOnClickListener(this);
        mTvManufactureDate.setOnClickListener(this);

        // Date strings from this picker are later compared as plain text in the confirm batch
        // check, so both date fields need the same format.
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf2);

        // The memo cap is 50 characters when isEshopSuccessionProduct holds, otherwise 250 when
        // isEshopMemoLength holds, otherwise 20. scannerResult applies the same three limits to
        // scanned text and shows a message instead of inserting an over-long scan.
        if (ProductFunction.isEshopSuccessionProduct()) {
            et_meno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        } else if (ProductFunction.isEshopMemoLength()) {
            et_meno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
        } else {
            et_meno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
        ll_kuwei_name = rootView.findViewById(R.id.ll__kuwei_name);
        et_kuwei_name = rootView.findViewById(R.id.et_kuwei_name);

        btnAllUpdate = rootView.findViewById(R.id.btn_all_update);

        allPriceLl = rootView.findViewById(R.id.all_price_ll);
        etSheetAllPrice = rootView.findViewById(R.id.et_sheet_all_price);

        llBasePrice = rootView.findViewById(R.id.ll_base_price);
        etBasePrice = rootView.findViewById(R.id.et_base_price);

    }

    /**
     * Batch variant of confirm, reached only from btnAllUpdate on SO sheets with the sub-code
     * module. It repeats the confirm checks (price limit, minimum sale price, discount, quantity
     * limits, total above 0, whole numbers), then computes real_qty, large_qty and sub_amt and
     * passes info with its total to DbDao.updatePmSheetDetail_emptry. Batch fields, gift quantity
     * and memo are not read here.
     */
    private void upAllNum(){
        ExtFunc.hideKeyboard(mEtQty);
        // Checked on the calling thread before dispatch. purchase_spec is the divisor for
        // large_qty, so 0 would turn large_qty into infinity or NaN.
        if (info.purchase_spec <= 0) {
            toastMessage("商品采购规格不能小于等于0");
            return;
        }
        GCD.dispatch_async_in_thread(() -> {
            //校验限价
            double sheetPrice = ExtFunc.getSheetPrice();
            String priceStr = mEtSheetPrice.getText().toString();
            if (!TextUtils.isEmpty(priceStr)) {

                try {
                    double price = Double.parseDouble(priceStr);

                    if (price > sheetPrice) {

                        if (ExtFunc.getSheetPriceLimitNotice(0))
                            handler.post(() -> toastMessage("价格不能大于" + sheetPrice));
                        if (ExtFunc.getSheetPriceLimitNotice(2))
                            return;
                    }
                    // Only a price that parsed and passed the limit replaces valid_price. An empty
                    // field keeps the existing valid_price, which initData shows as the hint.
                    info.valid_price = price;
                } catch (NumberFormatException e) {
                    handler.post(() -> {

                        mEtSheetPrice.selectAll();
                        mEtSheetPrice.requestFocus();
                        toastMessage("价格输入有误");
                    });

                    return;
                }


            }

            //批发单检查批发价是否小于最低售价
            if (transNo.equalsIgnoreCase("SO")) {
                String sheetPriceLimitMinitPirce = DbDao.getSysParms("so_sheetprice_limit_minit_pirce", "");
                if (sheetPriceLimitMinitPirce.equalsIgnoreCase("Y")) {
                    if (info.valid_price < info.sale_min_price) {
                        handler.post(() -> toastMessage("批发价不能低于商品最低售价"));
                        return;
                    }
                }
            }
            //检查是否有折扣列
            if (ProductFunction.isSheetDiscount(transNo)) {
                String et_rate_str = mEtRate.getText().toString();
                if (TextUtils.isEmpty(et_rate_str)) {
                    handler.post(() -> {
                        mEtRate.selectAll();
                        mEtRate.requestFocus();
                        toastMessage("折扣输入有误");
                    });

                    return;
                }
                try {
                    double discount = Double.parseDouble(et_rate_str);

                    if (discount <= 0) {
                        handler.post(() -> {
                            mEtRate.selectAll();
                            mEtRate.requestFocus();
                            toastMessage("最低折扣为1");
                        });
                        return;
                    }
                    info.num3 = (discount);
                } catch (NumberFormatException e) {

                    handler.post(() -> {
                        mEtRate.selectAll();
                        mEtRate.requestFocus();
                        toastMessage("折扣输入有误");
                    });
                    return;
                }
            }
            // Each quantity stays 0 when its field is empty. sheetQty is one ceiling, applied with
            // the same notice flags to the box count, the piece count and the final total.
            double box_qty = 0;
            double qty_qty = 0;
            double counterQty = 0;
            double sheetQty = ExtFunc.getSheetQty();
            String box_qty_str = mEtBoxQty.getText().toString();
            //箱数校验限量
            if (!TextUtils.isEmpty(box_qty_str)) {
                try {
                    box_qty = Double.parseDouble(box_qty_str);
                    if (box_qty > sheetQty) {
                        if (ExtFunc.getSheetQtyLimitNotice(0))
                            handler.post(() -> toastMessage("箱数不能大于"));
                        if (ExtFunc.getSheetQtyLimitNotice(2))
                            return;
                    }
                } catch (NumberFormatException e) {

                    handler.post(() -> {
                        mEtBoxQty.selectAll();
                        mEtBoxQty.requestFocus();
                        toastMessage("箱数输入有误");
                    });
                }
            }

            String qty_str = mEtQty.getText().toString();
            //个数校验限量
            if (!TextUtils.isEmpty(qty_str)) {
                try {
                    qty_qty = Double.parseDouble(qty_str);
                    if (qty_qty > sheetQty) {
                        if (ExtFunc.getSheetQtyLimitNotice(0))
                            handler.post(() -> toastMessage("个数不能大于"));
                        if (ExtFunc.getSheetQtyLimitNotice(2))
                            return;
                    }
                } catch (NumberFormatException e) {

                    handler.post(() -> {
                        mEtQty.selectAll();
                        mEtQty.requestFocus();
                        toastMessage("个数输入有误");
                    });
                }
            }

            String counterQty_str = mEtCountQty.getText().toString();
            //总个数 不能小于或者等于0
            try {
                if (!TextUtils.isEmpty(counterQty_str)) {
                    counterQty = Double.parseDouble(counterQty_str);
                }
                // The above-zero rule is skipped for a header with a non-blank voucher_no while
                // the introduce-add-extra setting is off, or when isAddGiftNumWmTrue(transNo)
                // holds. Otherwise, for example, spec 6, box 0, piece -2 and count 1 give a total
                // of -1 and are rejected.
                if ((master != null && master.voucher_no != null && !TextUtils.isEmpty((master.voucher_no).trim()) && !SystemSettingUtils.getIsSheetIntroduceAddExraTrue()) ||
                        SheetActions.isAddGiftNumWmTrue(transNo)) {

                } else {
                    if (box_qty <= 0 && qty_qty <= 0 && counterQty <= 0 || info.purchase_spec * box_qty + qty_qty + counterQty <= 0) {
                        handler.post(() -> toastMessage("总数量不能小于或等于0"));
                        return;
                    }
                }


            } catch (NumberFormatException e) {
                handler.post(() -> toastMessage("总个数格式有误"));
                return;
            }

            // Items with item_pricetype 2 need whole numbers, tested on hundredths: piece 2.5
            // gives (int)250 % 100 = 50 and is rejected, while 3 gives 300 % 100 = 0 and passes.
            // Boxes are tested after multiplying by spec, so spec 12 with box 0.5 gives 6 pieces
            // and passes.
            if (info.item_pricetype == 2) {
                if ((int) (qty_qty * 100) % 100 != 0 || (int) (counterQty * 100) % 100 != 0 || (int) (info.purchase_spec * box_qty * 100) % 100 != 0) {
                    handler.post(() -> toastMessage("计数商品,请输入整数"));
                    return;
                }
            }

            // Total in pieces, rounded to 4 places. For example, spec 12, box 2, piece 3 and count
            // 0 give 27; large_qty then becomes 27 / 12 = 2.25.
            info.real_qty = ExtFunc.decimalRound(info.purchase_spec * box_qty + qty_qty + counterQty, 4);
            if (info.real_qty > sheetQty) {
                if (ExtFunc.getSheetQtyLimitNotice(0))
                    handler.post(() -> toastMessage("总数量不能大于"));
                if (ExtFunc.getSheetQtyLimitNotice(2))
                    return;
            }
            info.large_qty = ExtFunc.decimalRound(info.real_qty / info.purchase_spec, 4);
            //保存总额
            info.sub_amt = ExtFunc.decimalRound(info.valid_price * info.real_qty, 4);
            handler.post(() -> {
                ProgressFragmentUtils.show(getActivity(),"批量修改中，清稍后");
            } );
            // Runs on the worker thread between the two posts. Posts on one handler run in order,
            // so the progress dialog is shown before it is dismissed, and the listener is told
            // only when the update returns true.
            boolean updated = DbDao.updatePmSheetDetail_emptry(getActivity(),  info,info.real_qty,transNo);
            handler.post(() -> {
                ProgressFragmentUtils.dismiss();
                if (updated) {
                    alertShow("批量修改成功");
                    if (onWmSheetGoodsModifyListener != null) {
                        onWmSheetGoodsModifyListener.OnSheetGoodsModifed();
                    }
                }else {
                    alertShow("批量修改失败");
                }
            });


        });
    }

    /**
     * Clears the header views, reads the sheet type and the line from the arguments, fills the
     * views, sets row visibility from transNo, product switches and grants, and attaches the
     * price, rate and total watchers. Most of what follows dereferences info, so it expects
     * INTENT_DATA_KEY to be present.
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
        if (bundle != null) {
            if (bundle.containsKey("TRAN_NO_KEY")) {
                transNo = bundle.getString("TRAN_NO_KEY", "");

                // Price visibility is computed only when the key is present; otherwise
                // isPriceVisable keeps its default of false.
                isPriceVisable = checkPriceVisableGrant(transNo);
            }
            if (bundle.containsKey("INTENT_DATA_KEY")) {
                info = (t_pm_sheet_detail) bundle.getSerializable("INTENT_DATA_KEY");
                // The name line is the trimmed item_name, color_name and size_name separated by
                // spaces, with item_size appended in parentheses when it is not empty.
                if (TextUtils.isEmpty(info.item_size)) {
                    mTvItemName.setText(String.format("%s %s %s", TextUtils.isEmpty(info.item_name) ? "" : info.item_name.trim(), TextUtils.isEmpty(info.color_name) ? "" : info.color_name, TextUtils.isEmpty(info.size_name) ? "" : info.size_name));
                } else {

                    mTvItemName.setText(String.format("%s %s %s(%s)", TextUtils.isEmpty(info.item_name) ? "" : info.item_name.trim(), TextUtils.isEmpty(info.color_name) ? "" : info.color_name, TextUtils.isEmpty(info.size_name) ? "" : info.size_name, info.item_size.trim()));
                }
                // The barcode is shown when present. Otherwise the display setting chooses between
                // item_no and item_subno.
                if (SystemSettingUtils.getIsSheetShowItemNoTrue()) {
                    mTvItemNo.setText(TextUtils.isEmpty(info.item_barcode) ? TextUtils.isEmpty(info.item_no) ? "" : info.item_no.trim() : info.item_barcode.trim());
                } else {
                    mTvItemNo.setText(TextUtils.isEmpty(info.item_barcode) ? TextUtils.isEmpty(info.item_subno) ? "" : info.item_subno.trim() : info.item_barcode.trim());
                }

                if (ProductFunction.isShowHwHj()) {
                    ll_kuwei_name.setVisibility(View.VISIBLE);
                    // The place name is normalised through ExtFunc.getPlaceName and written back
                    // into info; place_no, when present, is appended in brackets.
                    info.place_name = ExtFunc.getPlaceName(info.place_name);
                    et_kuwei_name.setText(info.place_name + (TextUtils.isEmpty(info.place_no) ? "" : ("[" + info.place_no + "]")));
                }

                mTvPurchaseSpec.setText(ExtFunc.formatDoubleValueEx(info.purchase_spec));
                mTvUnit.setText(info.unit_no);
                // The current price goes only into the hint and the field text stays empty, so
                // confirm keeps valid_price unless the user types a price. The product "27" SO
                // branch below is the exception: it fills the text.
                mEtSheetPrice.setHint(isPriceVisable ? ExtFunc.formatDoubleValue4(info.valid_price) : "***");
                // The field is editable only when both the price grant and the visibility grant
                // hold.
                mEtSheetPrice.setEnabled(GrantCheckUtil.checkPriceGrant(transNo) && isPriceVisable);
                // The current total goes into the count field while the box and piece fields stay
                // empty. Because confirm computes spec × box + piece + count, new box or piece
                // input is added on top: a current 10 plus a typed piece count of 2 saves 12.
                mEtCountQty.setText(ExtFunc.formatDoubleValue4(info.real_qty));
                // An order quantity above 0 is shown as "/n" beside the count field.
                if (info.order_qty > 0) {
                    mTv_order_qty.setText("/" + ExtFunc.formatDoubleValueEx(info.order_qty));
                    mTv_order_qty.setVisibility(View.VISIBLE);
                }

                // With spec 1 a box and a piece are the same, so the box field is disabled, the
                // large-quantity row is hidden and the keyboard goes to the piece field. For other
                // specs, the cumulation-unit-box setting decides which field gets the keyboard.
                if (info.purchase_spec == 1.0) {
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
                // The gift quantity is shown as a hint. Confirm falls back to the hint when the
                // field is left empty, so an untouched field keeps the old value.
                et_gift_qty.setHint(ExtFunc.formatDoubleValue4(info.gift_qty));

                et_meno.setText(info.memo);
            }

            // A line counts as batch-managed when item_stock_type is "1" or it already has a batch
            // number. Forcing item_stock_type to "1" makes confirm require a batch number and both
            // dates. info.valid_date is paired with the manufacture-date field here and again on
            // confirm.
            if ((!TextUtils.isEmpty(info.item_stock_type) && info.item_stock_type.equals("1")) || !TextUtils.isEmpty(info.batch_number)) {
                info.item_stock_type = "1";
                ll_batch_number.setVisibility(View.VISIBLE);
                ll_expire_date.setVisibility(View.VISIBLE);
                mLayoutManufactureDate.setVisibility(View.VISIBLE);
                mTvManufactureDate.setText(info.valid_date);
                mTv_expire_date.setText(info.expire_date);
                et_batch_number.setText(!TextUtils.isEmpty(info.batch_number) ? info.batch_number.trim() : "");
            } else {
                mLayoutManufactureDate.setVisibility(View.GONE);
            }

            master = DbDao.queryPmSheetMaster(getActivity(), transNo);
            // Delete is offered only when the header has no voucher number or the
            // introduce-add-extra setting is on, the same condition under which confirm enforces a
            // total above 0.
            if (master == null || master.voucher_no == null || TextUtils.isEmpty((master.voucher_no).trim()) || SystemSettingUtils.getIsSheetIntroduceAddExraTrue()) {
                mBtn_delete.setVisibility(View.VISIBLE);
            } else {
                mBtn_delete.setVisibility(View.GONE);
            }
            // The serials row appears only for SO sheets when serials are allowed both globally
            // and on this item (serials_allow_flag 1).
            if ("SO".equals(transNo) && ProductFunction.isSerialsAllow() && info.serials_allow_flag == 1) {
                ll_serials.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(info.serials_no)) {
                    et_serials.setText(info.serials_no);
                }
            }

            if ("SO".equals(transNo)) {
                if (ProductFunction.isSubCodeModule()) {
                    // The batch-update button is wired only for SO sheets with the sub-code
                    // module, which makes this the only path into upAllNum.
                    btnAllUpdate.setVisibility(View.VISIBLE);
                    btnAllUpdate.setOnClickListener(v -> {
                        upAllNum();
                    });
                }
            }


            // The last price is shown on SO sheets only when it is above 0.
            if ("SO".equals(transNo) && info.last_price > 0) {
                mLlLastPrice.setVisibility(View.VISIBLE);
                mTvLastPrice.setText(ExtFunc.formatDoubleValue4(info.last_price));
            }

        }
        // The memo and gift rows are shown or hidden together by a single product switch.
        ll_meno.setVisibility(ProductFunction.displayGiftQtyAndMeno() ? View.VISIBLE : View.GONE);
        ll_gift_qty.setVisibility(ProductFunction.displayGiftQtyAndMeno() ? View.VISIBLE : View.GONE);

        // These rows follow the three per-sheet-type grant checks below, which also apply when
        // info is null.
        mLlStock.setVisibility(checkStockQtyVisibleGrant(transNo) ? View.VISIBLE : View.GONE);
        mLlSalePrice.setVisibility(checkSalePriceVisibleGrant(transNo) ? View.VISIBLE : View.GONE);
        mLlInPrice.setVisibility(checkInPriceVisibleGrant(transNo) ? View.VISIBLE : View.GONE);

        if (info != null) {
            mEtInputPrice.setText(ExtFunc.formatDoubleValueEx(info.price));
            mEtSalePrice.setText(ExtFunc.formatDoubleValueEx(info.sale_price));
            mEtStock.setText(ExtFunc.formatDoubleValueEx(info.stock_qty));
        }

        // The rate and price watchers feed each other. Each acts only while its own field has
        // focus, so text one sets in the other field does not trigger a recalculation back.
        if (ProductFunction.isSheetDiscount(transNo)) {
            mEtRate.setText(ExtFunc.formatDoubleValue(info.num3));
            mLlRate.setVisibility(View.VISIBLE);
            mEtRate.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mEtRate.isFocused()) {
                        if (TextUtils.isEmpty(mEtRate.getText())) {
                            return;
                        }
                        // The rate is clamped to 1..100 and the price is rate / 100 × orgi_price.
                        // For example, 85 with orgi_price 20 gives 17. When the total row is
                        // visible, the total becomes (box × spec + piece + count) × new price.
                        double newRate = Double.valueOf(mEtRate.getText().toString());
                        if (newRate > 100) {
                            newRate = 100;
                            mEtRate.setText("100");
                            mEtRate.setSelection(mEtRate.getText().length());
                        }
                        if (newRate <= 0) {
                            newRate = 1;
                            mEtRate.setText("1");
                            mEtRate.setSelection(mEtRate.getText().length());
                        }

                        double newPrice = newRate / 100 * info.orgi_price;
                        mEtSheetPrice.setText(isPriceVisable ? ExtFunc.formatDoubleValue4(newPrice) : "***");
                        if (allPriceLl.getVisibility() == View.VISIBLE) {

                            double qty = ExtFunc.decimalRound((TextUtils.isEmpty(mEtBoxQty.getText()) ? 0 : ExtFunc.parseDouble4(mEtBoxQty.getText().toString()) * info.purchase_spec) + (
                                    TextUtils.isEmpty(mEtQty.getText()) ? 0 : ExtFunc.parseDouble4(mEtQty.getText().toString())) + (TextUtils.isEmpty(mEtCountQty.getText()) ? 0 :
                                    ExtFunc.parseDouble4(mEtCountQty.getText().toString())), 4);
                            etSheetAllPrice.setText(ExtFunc.formatDoubleValue4(qty * newPrice));
                        }
                    }
                }
            });

            mEtSheetPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        if (mEtSheetPrice.isFocused()) {
                            if (TextUtils.isEmpty(mEtSheetPrice.getText())) {
                                return;
                            }
                            // The reverse direction: a negative price is reset to 0, and the rate
                            // becomes price / orgi_price × 100, capped at 100. For example, 15 /
                            // 20 gives 75. Any parse failure is caught and shown as a price error
                            // toast.
                            double newValue = Double.valueOf(mEtSheetPrice.getText().toString());

                            if (newValue < 0) {
                                newValue = 0;
                                mEtSheetPrice.setText("0");
                                mEtSheetPrice.setSelection(mEtRate.getText().length());
                            }

                            double newRate = newValue / info.orgi_price;
                            if (newRate > 1.0) {
                                mEtRate.setText("100");
                            } else if (newRate < 0.0) {
                                mEtRate.setText("1");
                            } else {
                                mEtRate.setText(ExtFunc.formatDoubleValue(newRate * 100));
                            }

                            if (allPriceLl.getVisibility() == View.VISIBLE) {

                                double qty = ExtFunc.decimalRound((TextUtils.isEmpty(mEtBoxQty.getText()) ? 0 : ExtFunc.parseDouble4(mEtBoxQty.getText().toString()) * info.purchase_spec) + (
                                        TextUtils.isEmpty(mEtQty.getText()) ? 0 : ExtFunc.parseDouble4(mEtQty.getText().toString())) + (TextUtils.isEmpty(mEtCountQty.getText()) ? 0 :
                                        ExtFunc.parseDouble4(mEtCountQty.getText().toString())), 4);

                                etSheetAllPrice.setText(ExtFunc.formatDoubleValue4(qty * newValue));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        toastMessage("价格输入有误！");
                    }
                }
            });
        }


        // For SO sheets with product "27", the total row shows when prices are visible. With the
        // price grant, the total starts from sub_amt, or from real_qty × valid_price when sub_amt
        // is not above 0, and the unit price is derived back from it. For example, a sub_amt of
        // 100 over 8 pieces gives 12.5. Confirm then saves the typed total as sub_amt.
        if (TextUtils.equals(transNo, "SO") && ProductFunction.isProduct("27")) {
            allPriceLl.setVisibility(isPriceVisable ? View.VISIBLE : View.GONE);
            if (!GrantCheckUtil.checkPriceGrant(transNo)) {
                etSheetAllPrice.setEnabled(false);
            } else {
                if (info.sub_amt > 0) {
                    etSheetAllPrice.setText(ExtFunc.formatDoubleValue4(info.sub_amt));
                } else {
                    etSheetAllPrice.setText(ExtFunc.formatDoubleValue4(info.real_qty * info.valid_price));
                }
                double newPrice = ExtFunc.decimalRound(ExtFunc.parseDouble2(etSheetAllPrice.getText().toString()) / info.real_qty, 4);
                mEtSheetPrice.setText(isPriceVisable ? ExtFunc.formatDoubleValue4(newPrice) : "***");
                // The total watcher, which drives the price, is attached only with the price
                // grant. The three quantity watchers, which drive the total, are attached either
                // way.
                etSheetAllPrice.addTextChangedListener(getListener(false));
            }
            mEtBoxQty.addTextChangedListener(getListener(true));
            mEtQty.addTextChangedListener(getListener(true));
            mEtCountQty.addTextChangedListener(getListener(true));
        }

        // The base price row appears only for product "30" on SO sheets, masked as "***" without
        // price visibility.
        if (ProductFunction.isProduct("30") && "SO".equals(transNo)) {
            llBasePrice.setVisibility(View.VISIBLE);
            etBasePrice.setText(isPriceVisable ? ExtFunc.formatDoubleValue4(info.base_price) : "***");
        }
    }

    /**
     * Builds a watcher for the product "27" total row. With isNum true (quantity fields), the
     * total becomes price × (box × spec + piece + count). With isNum false (total field, while
     * focused), the price becomes total / quantity rounded to 4 places, for example 60 / 4 = 15,
     * and the rate follows when its row is visible. An empty or zero total, or a zero quantity,
     * clears the price. Any exception is only printed.
     */
    private TextWatcher getListener(boolean isNum) {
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
                    double qty = ExtFunc.decimalRound((TextUtils.isEmpty(mEtBoxQty.getText()) ? 0 : ExtFunc.parseDouble4(mEtBoxQty.getText().toString()) * info.purchase_spec) + (
                            TextUtils.isEmpty(mEtQty.getText()) ? 0 : ExtFunc.parseDouble4(mEtQty.getText().toString())) + (TextUtils.isEmpty(mEtCountQty.getText()) ? 0 :
                            ExtFunc.parseDouble4(mEtCountQty.getText().toString())), 4);
                    if (isNum) {
                        double newValue = Double.valueOf(mEtSheetPrice.getText().toString());
                        if (newValue < 0) {
                            newValue = 0;
                            mEtSheetPrice.setText("0");

                        }

                        etSheetAllPrice.setText("" + ExtFunc.decimalRound(newValue * qty, 4));
                    } else {
                        if (etSheetAllPrice.isFocused()) {
                            if (!TextUtils.isEmpty(etSheetAllPrice.getText())&&Double.valueOf(etSheetAllPrice.getText().toString())!=0) {
                                if (qty == 0) {
                                    mEtSheetPrice.setText("");
                                } else {
                                    double newPrice = ExtFunc.decimalRound(ExtFunc.parseDouble2(etSheetAllPrice.getText().toString()) / (qty), 4);
                                    mEtSheetPrice.setText(isPriceVisable ? newPrice + "" : "***");
                                    if (mLlRate.getVisibility() == View.VISIBLE) {
                                        double newRate = newPrice / info.orgi_price;
                                        if (newRate > 1.0) {
                                            mEtRate.setText("100");
                                        } else if (newRate < 0.0) {
                                            mEtRate.setText("1");
                                        } else {
                                            mEtRate.setText(ExtFunc.formatDoubleValue(newRate * 100));
                                        }
                                    }
                                }
                            }else {
                                mEtSheetPrice.setText("");
                            }

                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    @Override
    public synchronized void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                ExtFunc.hideKeyboard(mEtQty);
                mBaseFragmentListener.remove(this);
                break;
            case R.id.btn_delete:
                // After deleting and notifying, it reuses the back button's click path, so the
                // keyboard is hidden and the fragment is removed exactly as on back.
                DbDao.deletePmSheetDetail(info, transNo);
                if (onWmSheetGoodsModifyListener != null) {
                    onWmSheetGoodsModifyListener.OnSheetGoodsDelete();
                }
                mIbBack.performClick();
                break;
            case R.id.tv_expire_date:
                setTime(mTv_expire_date);
                break;

            case R.id.tv_manufacture_date:
                setTime(mTvManufactureDate);
                break;
            case R.id.btn_batch_select:

                // Opens the batch list for this item. The chosen entry's item_barcode becomes the
                // batch number, produce_date the manufacture date and valid_date the expire date,
                // and its stock_qty is copied into info. The callback type requires writeToParcel
                // and describeContents; here they write nothing and return 0.
                SheetCommonsModel.shareInstance().showBatchCodeFrag(info.item_no, transNo, mBaseFragmentListener, new SheetCommonsModel.ActionBlock_Barth() {
                    @Override
                    public void onSelectedbarcode_stock(final t_im_barcode_stock s) {
                        if (info != null && s != null) {
                            et_batch_number.setText(s.item_barcode);
                            mTvManufactureDate.setText(s.produce_date);
                            mTv_expire_date.setText(s.valid_date);
                            info.stock_qty = (s.stock_qty);
                        }
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }
                });

                break;
            // Confirm runs its checks in order and returns at the first failure after a toast.
            // Price and rate accepted by earlier checks have already been written into info
            // (valid_price, num3) when a later check stops the save.
            case R.id.btn_confirm:
                if (info.purchase_spec <= 0) {
                    Toast.makeText(getActivity(), "商品采购规格不能小于等于0", Toast.LENGTH_SHORT).show();
                    return;
                }
                //校验限价
                double sheetPrice = ExtFunc.getSheetPrice();
                String priceStr = mEtSheetPrice.getText().toString();
                if (!TextUtils.isEmpty(priceStr)) {

                    try {
                        double price = Double.parseDouble(priceStr);

                        if (price > sheetPrice) {

                            if (ExtFunc.getSheetPriceLimitNotice(0))
                                Toast.makeText(getActivity(), "价格不能大于" + sheetPrice, Toast.LENGTH_SHORT).show();
                            if (ExtFunc.getSheetPriceLimitNotice(2))
                                return;
                        }
                        info.valid_price = price;
                    } catch (NumberFormatException e) {
                        mEtSheetPrice.selectAll();
                        mEtSheetPrice.requestFocus();
                        Toast.makeText(getActivity(), "价格输入有误", Toast.LENGTH_SHORT).show();
                        return;
                    }


                }

                //批发单检查批发价是否小于最低售价
                if (transNo.equalsIgnoreCase("SO")) {
                    String sheetPriceLimitMinitPirce = DbDao.getSysParms("so_sheetprice_limit_minit_pirce", "");
                    if (sheetPriceLimitMinitPirce.equalsIgnoreCase("Y")) {
                        if (info.valid_price < info.sale_min_price) {
                            Toast.makeText(getActivity(), "批发价不能低于商品最低售价", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                //检查是否有折扣列
                if (ProductFunction.isSheetDiscount(transNo)) {
                    String et_rate_str = mEtRate.getText().toString();
                    if (TextUtils.isEmpty(et_rate_str)) {
                        mEtRate.selectAll();
                        mEtRate.requestFocus();
                        Toast.makeText(getActivity(), "折扣输入有误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        double discount = Double.parseDouble(et_rate_str);

                        if (discount <= 0) {
                            mEtRate.selectAll();
                            mEtRate.requestFocus();
                            Toast.makeText(getActivity(), "最低折扣为1", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        info.num3 = (discount);
                    } catch (NumberFormatException e) {
                        mEtRate.selectAll();
                        mEtRate.requestFocus();
                        Toast.makeText(getActivity(), "折扣输入有误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                double box_qty = 0;
                double qty_qty = 0;
                double counterQty = 0;
                double sheetQty = ExtFunc.getSheetQty();
                String box_qty_str = mEtBoxQty.getText().toString();
                //箱数校验限量
                if (!TextUtils.isEmpty(box_qty_str)) {
                    try {
                        box_qty = Double.parseDouble(box_qty_str);
                        if (box_qty > sheetQty) {
                            if (ExtFunc.getSheetQtyLimitNotice(0))
                                Toast.makeText(getActivity(), "箱数不能大于" + sheetQty, Toast.LENGTH_SHORT).show();
                            if (ExtFunc.getSheetQtyLimitNotice(2))
                                return;
                        }
                    } catch (NumberFormatException e) {

                        mEtBoxQty.selectAll();
                        mEtBoxQty.requestFocus();
                        Toast.makeText(getActivity(), "箱数输入有误", Toast.LENGTH_SHORT).show();
                    }
                }

                String qty_str = mEtQty.getText().toString();
                //个数校验限量
                if (!TextUtils.isEmpty(qty_str)) {
                    try {
                        qty_qty = Double.parseDouble(qty_str);
                        if (qty_qty > sheetQty) {
                            if (ExtFunc.getSheetQtyLimitNotice(0))
                                Toast.makeText(getActivity(), "个数不能大于" + sheetQty, Toast.LENGTH_SHORT).show();
                            if (ExtFunc.getSheetQtyLimitNotice(2))
                                return;
                        }
                    } catch (NumberFormatException e) {

                        mEtQty.selectAll();
                        mEtQty.requestFocus();
                        Toast.makeText(getActivity(), "个数输入有误", Toast.LENGTH_SHORT).show();
                    }
                }

                String counterQty_str = mEtCountQty.getText().toString();
                //总个数 不能小于或者等于0
                try {
                    if (!TextUtils.isEmpty(counterQty_str)) {
                        counterQty = Double.parseDouble(counterQty_str);
                    }
                    if ((master != null && master.voucher_no != null && !TextUtils.isEmpty((master.voucher_no).trim()) && !SystemSettingUtils.getIsSheetIntroduceAddExraTrue()) ||
                            SheetActions.isAddGiftNumWmTrue(transNo)) {

                    } else {
                        if (box_qty <= 0 && qty_qty <= 0 && counterQty <= 0 || info.purchase_spec * box_qty + qty_qty + counterQty <= 0) {
                            Toast.makeText(getActivity(), "总数量不能小于或等于0", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }


                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "总个数格式有误", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Batch-managed lines need a batch number and both dates. The dates are compared
                // as text, so the expire date must not sort before the manufacture date; this
                // holds only while both use the picker's fixed format.
                if (!TextUtils.isEmpty(info.item_stock_type) && info.item_stock_type.equals("1")) {
                    if (TextUtils.isEmpty(et_batch_number.getText().toString())) {
                        Toast.makeText(getActivity(), "请输入批次号", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (TextUtils.isEmpty(mTvManufactureDate.getText().toString())) {
                        Toast.makeText(getActivity(), "请输入生产日期", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (TextUtils.isEmpty(mTv_expire_date.getText().toString())) {
                        Toast.makeText(getActivity(), "请输入有效日期", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String startDate = mTvManufactureDate.getText().toString();
                    String endDate = mTv_expire_date.getText().toString();
                    if (endDate.compareToIgnoreCase(startDate) < 0) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("日期范围不合法").setContentText("请重新设置").setConfirmText("确定").show();
                        return;
                    }

                }

                if (info.item_pricetype == 2) {
                    if ((int) (qty_qty * 100) % 100 != 0 || (int) (counterQty * 100) % 100 != 0 || (int) (info.purchase_spec * box_qty * 100) % 100 != 0) {
                        Toast.makeText(getActivity(), "计数商品,请输入整数", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Both date texts are copied for every line; for lines that are not batch-managed
                // they are whatever the hidden fields hold, normally empty.
                info.valid_date = mTvManufactureDate.getText().toString();
                info.expire_date = mTv_expire_date.getText().toString();
                info.real_qty = ExtFunc.decimalRound(info.purchase_spec * box_qty + qty_qty + counterQty, 4);
                if (info.real_qty > sheetQty) {
                    if (ExtFunc.getSheetQtyLimitNotice(0))
                        Toast.makeText(getActivity(), "总数量不能大于" + sheetQty, Toast.LENGTH_SHORT).show();
                    if (ExtFunc.getSheetQtyLimitNotice(2))
                        return;
                }
                info.large_qty = ExtFunc.decimalRound(info.real_qty / info.purchase_spec, 4);
                //保存总额
                if (TextUtils.equals(transNo, "SO") && ProductFunction.isProduct("27")) {
                    info.sub_amt = ExtFunc.parseDouble4(etSheetAllPrice.getText().toString());
                    info.is_changed_sum = 1;     // 总额手动修改
                } else {
                    info.sub_amt = ExtFunc.decimalRound(info.valid_price * info.real_qty, 4);
                }

                // Gift quantity comes from the field text, then from the hint, then "0", so an
                // empty field keeps the value shown at start.
                info.gift_qty = ExtFunc.parseDouble4(TextUtils.isEmpty(et_gift_qty.getText().toString()) ? (TextUtils.isEmpty(et_gift_qty.getHint().toString()) ? "0" :
                        et_gift_qty.getHint().toString()) : et_gift_qty.getText().toString().trim());
                info.memo = (TextUtils.isEmpty(et_meno.getText().toString()) ? "" : et_meno.getText().toString().trim());
                info.serials_no = (TextUtils.isEmpty(et_serials.getText().toString()) ? "" : et_serials.getText().toString().trim());
                // Lines that already have a batch number, or that are not batch-managed, take the
                // update path with accumulation mode from sheet_accumulation_mode (default "1",
                // meaning accumulate). A batch-managed line without a batch number instead
                // receives the typed number and goes through updatePmSheetDetail_emptry.
                if ((info.batch_number != null && !TextUtils.isEmpty((info.batch_number).trim()))
                        || TextUtils.isEmpty(info.item_stock_type) || !info.item_stock_type.equals("1")) {
                    String sheetAccumulationMode = DbDao.getSysParms("sheet_accumulation_mode", "1");
                    boolean isAccumulate = sheetAccumulationMode.equals("1");
                    // When the batch number was changed, it looks for a line with the new number
                    // and the same item_no. If none exists, the line is renamed, with tempInfo
                    // carrying the old number. If one exists, the old line is deleted and the
                    // found quantity is added: 5 on the old batch plus 3 already on the new batch
                    // saves 8.
                    if (!TextUtils.isEmpty(info.batch_number) && !info.batch_number.trim().equals(et_batch_number.getText().toString().trim())) {
                        //判断新批次号是否存在
                        t_pm_sheet_detail tempInfo = new t_pm_sheet_detail();
                        tempInfo.batch_number = info.batch_number;
                        tempInfo.item_no = info.item_no;
                        t_pm_sheet_detail temp = new t_pm_sheet_detail();
                        temp.batch_number = et_batch_number.getText().toString();
                        temp.item_no = info.item_no;
                        temp = DbDao.queryPmSheetDetail(temp, info.trans_no);
                        if (temp == null) {
                            info.batch_number = et_batch_number.getText().toString();
                            DbDao.updatePmSheetDetail_batch_num(info, transNo, tempInfo.batch_number);
                        } else {
                            // 删除原来的detail
                            DbDao.deletePmSheetDetail(tempInfo, info.trans_no);

                            //合并 有新批次的数量
                            info.batch_number = et_batch_number.getText().toString();
                            info.real_qty += temp.real_qty;
                            DbDao.updatePmSheetDetail(info, info.trans_no, isAccumulate);

                        }
                    } else {
                        DbDao.updatePmSheetDetail(info, info.trans_no, isAccumulate);
                    }


                } else {
                    info.batch_number = (et_batch_number.getText().toString());
                    DbDao.updatePmSheetDetail_emptry(info, transNo);
                }
                // The listener is notified only after the DbDao calls have returned; then the
                // keyboard is hidden and the fragment removed.
                if (onWmSheetGoodsModifyListener != null) {
                    onWmSheetGoodsModifyListener.OnSheetGoodsModifed();
                }
                ExtFunc.hideKeyboard(mEtQty);
                mBaseFragmentListener.remove(this);

                break;
        }
    }


    /**
     * SO sheets show stock by menu grant "G002" with index 14, SS and RI never show it, and every
     * other type always does.
     */
    private boolean checkStockQtyVisibleGrant(String tranNo) {
        boolean isVisible;
        switch (tranNo) {
            case "SO":
                isVisible = Utils.hasMenuGrant("G002", 14);
                break;
            case "SS":
            case "RI":
                isVisible = false;
                break;
            default:
                isVisible = true;
        }
        return isVisible;
    }

    /**
     * Same pattern for the sale price row: the SO grant index is 8, SS and RI are hidden, and
     * other types are shown.
     */
    private boolean checkSalePriceVisibleGrant(String tranNo) {
        boolean isVisible;
        switch (tranNo) {
            case "SO":
                isVisible = Utils.hasMenuGrant("G002", 8);
                break;
            case "SS":
            case "RI":
                isVisible = false;
                break;
            default:
                isVisible = true;
        }
        return isVisible;
    }

    /**
     * Same pattern for the purchase price row, with SO grant index 7.
     */
    private boolean checkInPriceVisibleGrant(String tranNo) {
        boolean isVisible;
        switch (tranNo) {
            case "SO":
                isVisible = Utils.hasMenuGrant("G002", 7);
                break;
            case "SS":
            case "RI":
                isVisible = false;
                break;
            default:
                isVisible = true;
        }
        return isVisible;
    }

    /**
     * Each of SS, RI and SO checks its own grant group with index 9; any other type, including an
     * empty transNo, sees prices.
     */
    private boolean checkPriceVisableGrant(String tranNo) {
        boolean isVisable;
        switch (tranNo) {
            case "SS":

                isVisable = Utils.hasMenuGrant("G001", 9);
                break;
            case "RI":
                isVisable = Utils.hasMenuGrant("G003", 9);
                break;
            case "SO":
                isVisable = Utils.hasMenuGrant("G002", 9);
                break;
            default:
                isVisable = true;
                break;
        }
        return isVisable;
    }

    /**
     * Set this before the user acts: the callback fires on confirm, on delete and after a
     * successful batch update.
     */
    public void setOnSheetGoodsModifyListener(OnWmSheetGoodsModifyListener onWmSheetGoodsModifyListener) {
        this.onWmSheetGoodsModifyListener = onWmSheetGoodsModifyListener;
    }

    /**
     * Rebinds the shared picker's listener to the given field before showing it, so a later call
     * redirects the result.
     */
    private void setTime(TextView tv) {
        mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
            @Override
            public void onDateTimeChanged(String dateTime) {
                if (tv != null)
                    tv.setText(dateTime);
            }
        });
        mDateTimePickerDlg.show();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Loger.e(TAG, "keyCode = " + keyCode);

        return false;
    }

    @Override
    public void scannerResult(String code) {
        if (code != null) {
            if (et_meno != null && et_meno.isFocused()) {
                if (ProductFunction.isEshopSuccessionProduct()) {
                    if (code.length() > 50) {
                        Toast.makeText(getActivity(), "备注长度不能超过50", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (ProductFunction.isEshopMemoLength()) {
                    if (code.length() > 250) {
                        Toast.makeText(getActivity(), "备注长度不能超过250", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (code.length() > 20) {
                    Toast.makeText(getActivity(), "备注长度不能超过20", Toast.LENGTH_LONG).show();
                    return;
                }
                et_meno.setText(code);
                et_meno.setSelection(et_meno.getText().length() - 1);

            }
        }
    }

}
