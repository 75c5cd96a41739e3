/*
 * Shows one counted line of a stock-check sheet, lets the user edit its price and three counts,
 * and either saves the line, deletes it, or leaves without changes. onCreateView runs three steps
 * in order: it binds the views, fills them from the serialized row passed in the arguments, and
 * then wires the handlers. The shared int type records which count field the on-screen scanner
 * keyboard is editing (0 for c_qty, 1 for f_qty, 2 for m_qty). Save and delete go through DbDao
 * with the "AP" tag, notify the listener, and then trigger the back button, which tells the
 * listener and removes the fragment.
 */
package com.taltetro.sheet.PD;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.t_im_check_detail;
import com.taltetro.interfaces.OnSheetGoodsModifyListener;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GrantCheckUtil;
import com.taltetro.view.ApScannerKeyboard;
import com.taltetro.view.BaseFragment;

public class ApSheetGoodsDetailFrag extends BaseFragment {

    private LinearLayout mLlStockQty;
    private TextView mEtStockQty;
    private ImageButton mIbBack;
    private TextView mTvItemNo;
    private TextView mTvPurchaseSpec;
    private TextView mTvUnitNo;
    private EditText mEtSheetPrice;
    private TextView mEtBoxQty;
    private TextView mEtQty;
    private TextView mEtStock;
    private Button mBtnDelete;
    private Button mBtnConfirm;
    private t_im_check_detail info;
    private OnSheetGoodsModifyListener mOnSheetGoodsModifyListener;

    private TextView mTvItemName;
    private ApScannerKeyboard scannerKeyboard;
    private LinearLayout ll_stock;
    /**
     * The decor view and layout listener are kept so that onDestroyView can detach the same
     * listener it registered in addOnSoftKeyBoardVisibleListener.
     */
    private View mDecorView;
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;

    public void setOnSheetGoodsModifyListener(OnSheetGoodsModifyListener listener) {
        mOnSheetGoodsModifyListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialize must run first because the later steps dereference its views. initData runs
        // before initEvent, so its setText calls fire no text watchers, and the type it reads is
        // ready for the automatic click at the end of initEvent.
        View parentView = inflater.inflate(R.layout.frag_ap_sheet_goods_detail, container, false);
        //加载控件的ID
        initialize(parentView);
        //设置控件数据
        initData();
        //加载控件的事件
        initEvent();
        return parentView;
    }

    private void initEvent() {
        // The price box is the only field edited with the soft keyboard. Clicking it makes it
        // focusable again, because the count fields' click handlers turn that off, and clears the
        // highlight on the three count fields.
        mEtSheetPrice.setOnClickListener((v) -> {
            mEtSheetPrice.setFocusableInTouchMode(true);
            mEtSheetPrice.requestFocus();
            mEtBoxQty.setSelected(false);
            mEtQty.setSelected(false);
            mEtStock.setSelected(false);
        });
        mEtBoxQty.setOnClickListener((v) -> {
            // Turning off the price box's focusability pulls focus away from it, so typing goes to
            // the scanner keyboard instead. The same pattern is used for the other two count
            // fields.
            mEtSheetPrice.setFocusable(false);
            mEtBoxQty.setSelected(true);
            mEtQty.setSelected(false);
            mEtStock.setSelected(false);
            // type is set before showKeyborard, so the keyboard's starting value comes from this
            // field.
            type = 1;
            showKeyborard();
        });
        mEtQty.setOnClickListener((v) -> {
            mEtSheetPrice.setFocusable(false);
            mEtQty.setSelected(true);
            mEtBoxQty.setSelected(false);
            mEtStock.setSelected(false);
            type = 2;
            showKeyborard();
        });
        mEtStock.setOnClickListener((v) -> {
            mEtSheetPrice.setFocusable(false);
            mEtStock.setSelected(true);
            mEtQty.setSelected(false);
            mEtBoxQty.setSelected(false);
            type = 0;
            showKeyborard();
        });
        mIbBack.setOnClickListener(view -> {
            // Save and delete both end by calling performClick here, so this path runs after every
            // save and every delete. It hides the soft keyboard, sends OnSheetGoodsBack, and
            // removes the fragment through the base listener.
            ExtFunc.hideKeyboard(mEtQty);
            if (mOnSheetGoodsModifyListener != null) {
                mOnSheetGoodsModifyListener.OnSheetGoodsBack();
            }
            mBaseFragmentListener.remove(this);
        });
        mBtnDelete.setOnClickListener(view -> {
            // The row is deleted by its _id. OnSheetGoodsModifed is then sent before the back path
            // sends OnSheetGoodsBack, so the listener gets both callbacks.
            DbDao.deletePdDetail(info._id, "AP");
            if (mOnSheetGoodsModifyListener != null) {
                mOnSheetGoodsModifyListener.OnSheetGoodsModifed();
            }
            mIbBack.performClick();
        });
        mBtnConfirm.setOnClickListener(view -> {
            // The limits come from ExtFunc, and each of the four fields is checked in turn: price,
            // then c_qty, f_qty and m_qty. An empty field keeps the row's current value. Text that
            // does not parse aborts the save. A value above the limit shows a toast when the
            // notice flag for 0 is set, and it blocks the save only when the flag for 2 is set.
            // Otherwise the value is saved anyway.
            double sheetQty = ExtFunc.getSheetQty();
            double sheetPrice = ExtFunc.getSheetPrice();

            String inputPriceStr = mEtSheetPrice.getText().toString();
            // The price box shows the current price only as a hint and is never filled in
            // initData. Leaving it blank therefore keeps info.sale_price unchanged.
            double inputPrice = info.sale_price;
            if (!TextUtils.isEmpty(inputPriceStr)) {
                try {
                    inputPrice = Double.parseDouble(inputPriceStr);
                    if (inputPrice > sheetPrice) {
                        if (ExtFunc.getSheetPriceLimitNotice(0)) {
                            Toast.makeText(getActivity(), "价格不能大于" + sheetPrice, Toast.LENGTH_SHORT).show();
                        }
                        if (ExtFunc.getSheetPriceLimitNotice(2)) {
                            return;
                        }
                    }
                } catch (NumberFormatException e) {
                    mEtSheetPrice.setText("");
                    mEtSheetPrice.requestFocus();
                    Toast.makeText(getActivity(), "价格输入有误", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            String tvStockStr = mEtStock.getText().toString();
            double tvStock = info.c_qty;
            if (!TextUtils.isEmpty(tvStockStr)) {
                try {
                    tvStock = Double.parseDouble(tvStockStr);
                    if (tvStock > sheetQty) {
                        if (ExtFunc.getSheetQtyLimitNotice(0)) {
                            Toast.makeText(getActivity(), "初盘数不能大于" + sheetQty, Toast.LENGTH_SHORT).show();
                        }
                        if (ExtFunc.getSheetQtyLimitNotice(2)) {
                            return;
                        }
                    }
                    // A negative count is always rejected, whatever the limit flags say. The same
                    // rule applies to f_qty and m_qty below.
                    if (tvStock < 0) {
                        Toast.makeText(getActivity(), "初盘数不能小于0", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (NumberFormatException e) {
                    showKeyborard();
                    type = 0;
                    Toast.makeText(getActivity(), "初盘数输入有误", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            String tvBoxQtyStr = mEtBoxQty.getText().toString();
            double tvBoxQty = info.f_qty;
            if (!TextUtils.isEmpty(tvBoxQtyStr)) {
                try {
                    tvBoxQty = Double.parseDouble(tvBoxQtyStr);
                    if (tvBoxQty > sheetQty) {
                        if (ExtFunc.getSheetQtyLimitNotice(0)) {
                            Toast.makeText(getActivity(), "复盘数不能大于" + sheetQty, Toast.LENGTH_SHORT).show();
                        }
                        if (ExtFunc.getSheetQtyLimitNotice(2)) {
                            return;
                        }
                    }
                    if (tvBoxQty < 0) {
                        Toast.makeText(getActivity(), "复盘数不能小于0", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (NumberFormatException e) {
                    showKeyborard();
                    type = 1;
                    Toast.makeText(getActivity(), "复盘数输入有误", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            String tvQtyStr = mEtQty.getText().toString();
            double tvQty = info.m_qty;
            if (!TextUtils.isEmpty(tvQtyStr)) {
                try {
                    tvQty = Double.parseDouble(tvQtyStr);
                    if (tvQty > sheetQty) {
                        if (ExtFunc.getSheetQtyLimitNotice(0)) {
                            Toast.makeText(getActivity(), "抽盘数不能大于" + sheetQty, Toast.LENGTH_SHORT).show();
                        }
                        if (ExtFunc.getSheetQtyLimitNotice(2)) {
                            return;
                        }
                    }
                    if (tvQty < 0) {
                        Toast.makeText(getActivity(), "抽盘数不能小于0", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (NumberFormatException e) {
                    showKeyborard();
                    type = 2;
                    Toast.makeText(getActivity(), "抽盘数输入有误", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The row is changed only after all four fields pass validation. Any early return
            // leaves info and the database as they were.
            info.c_qty = tvStock;
            info.f_qty = tvBoxQty;
            info.m_qty = tvQty;
            info.sale_price = inputPrice;
            DbDao.updatePdDetail(info, "AP");
            if (mOnSheetGoodsModifyListener != null) {
                mOnSheetGoodsModifyListener.OnSheetGoodsModifed();
            }
            mIbBack.performClick();
        });
        // Edits cascade downward. A new stock (c_qty) value is copied into the box and quantity
        // fields. Copying it into the box field then fires the box watcher, which writes the same
        // text into the quantity field once more. For example, entering 5 for the stock count
        // shows the same formatted 5 in all three fields.
        mEtStock.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mEtBoxQty.setText(s);
                mEtQty.setText(s);
            }
        });
        mEtBoxQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A box (f_qty) edit overwrites only the quantity (m_qty) field and leaves the
                // stock field unchanged.
                mEtQty.setText(s);
            }
        });
        scannerKeyboard.setOnScannerAddSubListener(new ApScannerKeyboard.OnScannerAddSubListener() {
            @Override
            public void enterComplete(double value, boolean isAppend) {
                // 键盘确认输入数量。
                // 关闭键盘。
                scannerKeyboard.setVisibility(View.GONE);
                if (type == 2) {

                    String str = mEtQty.getText().toString();
                    double formerQty = 0.0;
                    if (!TextUtils.isEmpty(str)) {
                        formerQty = Double.parseDouble(str);
                    }

                    if (isAppend) {
                        // 在原来数量上追加。
                        value += formerQty;
                    }

                    mEtQty.setText(ExtFunc.formatDoubleValue4(value));

                } else if (type == 1) {
                    String str = mEtBoxQty.getText().toString();
                    double formerQty = 0.0;
                    if (!TextUtils.isEmpty(str)) {
                        formerQty = Double.parseDouble(str);
                    }

                    if (isAppend) {
                        // 在原来数量上追加。
                        value += formerQty;
                    }
                    mEtBoxQty.setText(ExtFunc.formatDoubleValue4(value));

                } else {

                    String str = mEtStock.getText().toString();
                    double formerQty = 0.0;
                    if (!TextUtils.isEmpty(str)) {
                        formerQty = Double.parseDouble(str);
                    }

                    if (isAppend) {
                        // 在原来数量上追加。
                        value += formerQty;
                    }
                    // Setting the stock field here fires its text watcher, so this value also
                    // replaces the box and quantity fields.
                    mEtStock.setText(ExtFunc.formatDoubleValue4(value));
                }
            }
        });
        // The keyboard visibility listener is attached here and is removed in onDestroyView.
        addOnSoftKeyBoardVisibleListener(getActivity());

        // Clicking the field for the starting type opens the scanner keyboard on that field as
        // soon as the screen appears. If type is not 0, 1 or 2, no field is clicked.
        if (type==0) {
            mEtStock.performClick();
        }
        else if (type==1) {
            mEtBoxQty.performClick();
        }
        else if (type==2) {
            mEtQty.performClick();
        }
    }

    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            // 商品item
            info = (t_im_check_detail) args.getSerializable("INTENT_DATA_KEY");
            // The stock-quantity row appears only when the product setting allows it. It shows a
            // fixed label for items without stock management, and otherwise shows the stock figure
            // or a masked "***" depending on the grant check.
            if (ProductFunction.isShowApStockQty()) {
                mLlStockQty.setVisibility(View.VISIBLE);
                if (!info.item_stock) {
                    mEtStockQty.setText("不管理库存");
                } else {
                    mEtStockQty.setText(GrantCheckUtil.checkStockQtyGrant(14) ? ExtFunc.formatDoubleValueEx(info.stock_qty) : "***");
                }
            }
            // The title is built as item name, colour and size separated by spaces, with item_size
            // added in parentheses when it is present. A missing part becomes an empty string, so
            // extra spaces can remain.
            if (TextUtils.isEmpty(info.item_size)) {
                mTvItemName.setText(String.format("%s %s %s", TextUtils.isEmpty(info.item_name) ? "" : info.item_name.trim(), TextUtils.isEmpty(info.color_name) ? "" : info.color_name, TextUtils.isEmpty(info.size_name) ? "" : info.size_name));
            } else {
                mTvItemName.setText(String.format("%s %s %s(%s)", TextUtils.isEmpty(info.item_name) ? "" : info.item_name.trim(), TextUtils.isEmpty(info.color_name) ? "" : info.color_name, TextUtils.isEmpty(info.size_name) ? "" : info.size_name, info.item_size.trim()));
            }
            // The barcode is shown whenever it is present. Otherwise the setting chooses between
            // item_no and item_subno.
            if (SystemSettingUtils.getIsSheetShowItemNoTrue()) {
                //显示款号
                mTvItemNo.setText(TextUtils.isEmpty(info.item_barcode) ? (TextUtils.isEmpty(info.item_no) ? "" : info.item_no.trim()) : info.item_barcode.trim());
            } else {
                //显示货号
                mTvItemNo.setText(TextUtils.isEmpty(info.item_barcode) ? (TextUtils.isEmpty(info.item_subno) ? "" : info.item_subno.trim()) : info.item_barcode.trim());
            }

            mTvPurchaseSpec.setText(ExtFunc.formatDoubleValueEx(info.purchase_spec));
            mTvUnitNo.setText(info.unit_no);
            mEtSheetPrice.setHint(ExtFunc.formatDoubleValue4(info.sale_price));
            // These setText calls run before initEvent adds the watchers, so each count field
            // keeps its own stored value instead of being overwritten by the cascade.
            mEtStock.setText(ExtFunc.formatDoubleValue4(info.c_qty));
            mEtBoxQty.setText(ExtFunc.formatDoubleValue4(info.f_qty));
            mEtQty.setText(ExtFunc.formatDoubleValue4(info.m_qty));
            // When the arguments carry no "type", the stock field (0) becomes the starting field.
            type = args.getInt("type",0);

        }
    }

    private LinearLayout ll_largeqty;
    private LinearLayout ll_qty;

    private void initialize(View parentView) {
        mLlStockQty = parentView.findViewById(R.id.ll_stock_qty);
        mEtStockQty = parentView.findViewById(R.id.et_stock_qty);
        mIbBack = parentView.findViewById(R.id.ib_back);
        mBtnDelete = parentView.findViewById(R.id.btn_delete);
        mBtnConfirm = parentView.findViewById(R.id.btn_confirm);
        mTvItemName = parentView.findViewById(R.id.tv_item_name);
        mTvItemNo = parentView.findViewById(R.id.tv_item_no);
        mTvUnitNo = parentView.findViewById(R.id.tv_unit_no);
        mTvPurchaseSpec = parentView.findViewById(R.id.tv_purchase_spec);
        mEtSheetPrice = parentView.findViewById(R.id.et_sheet_price);
        mEtBoxQty = parentView.findViewById(R.id.et_box_qty);
        mEtQty = parentView.findViewById(R.id.et_qty);
        mEtStock = parentView.findViewById(R.id.et_stock);
        ll_stock = parentView.findViewById(R.id.ll_stock);
        ll_largeqty = parentView.findViewById(R.id.ll_largeqty);
        ll_qty = parentView.findViewById(R.id.ll_qty);
        // Only for the operator kind checked by isCfcOper, each of the three count rows is hidden
        // on its own when its menu grant is missing. A hidden row still takes part in validation
        // and the text cascade.
        if (ProductFunction.isCfcOper()) {
            if (!Utils.hasMenuGrant("D002", 11)) {
                ll_stock.setVisibility(View.GONE);
            }
            if (!Utils.hasMenuGrant("D002", 12)) {
                ll_largeqty.setVisibility(View.GONE);
            }
            if (!Utils.hasMenuGrant("D002", 13)) {
                ll_qty.setVisibility(View.GONE);
            }
        }

        scannerKeyboard = parentView.findViewById(R.id.scannerKeyboard);

    }

    private void showKeyborard() {
        if (scannerKeyboard != null) {
            // The keyboard opens with the number currently in the field selected by type. If that
            // text is empty or does not parse, the exception is ignored and the keyboard starts at
            // 0.
            double count = 0;

            try {
                if (info != null) {
                    count = (type == 2 ? Double.parseDouble(mEtQty.getText().toString()) : (type == 1 ? Double.parseDouble(mEtBoxQty.getText().toString()) : Double.parseDouble(mEtStock.getText().toString())));
                }
            } catch (Exception ignored) {

            }

            // The item's price type is given to the keyboard before the starting quantity is set.
            // The soft keyboard is then hidden so the two do not show at the same time.
            scannerKeyboard.setItemPriceType(info.item_pricetype);
            scannerKeyboard.setVisibility(View.VISIBLE);
            scannerKeyboard.setItemQnty(count);

            ExtFunc.hideKeyboard(mEtQty);
        }
    }

    public void addOnSoftKeyBoardVisibleListener(Activity act) {
        final View decorView = act.getWindow().getDecorView();
        mDecorView = decorView;
        // The listener runs on every global layout pass of the window and compares the visible
        // display height with the full decor height. It never shows the scanner keyboard; it only
        // hides it.
        mKeyboardLayoutListener = () -> {
            //判断窗口可见区域大小
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            //可见区域高度小于窗口高度的80%时，视为软键盘显示中，隐藏扫码键盘
            boolean shown = ((double) (rect.bottom - rect.top) / (double) decorView.getHeight() < 0.8) ? true : false;
            if (shown == true) {
                scannerKeyboard.setVisibility(View.GONE);
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardLayoutListener);
    }

    @Override
    public void onDestroyView() {
        // The listener is registered on the activity's decor view, which outlives this fragment's
        // views. Removing it here stops it from running against scannerKeyboard after the view is
        // destroyed.
        if (mDecorView != null && mKeyboardLayoutListener != null) {
            mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardLayoutListener);
        }
        mKeyboardLayoutListener = null;
        mDecorView = null;
        super.onDestroyView();
    }

    /**
     * The field that the scanner keyboard reads from and writes to. It is set from the arguments,
     * by the count field click handlers, and in the confirm error paths.
     */
    int type = 0;

}
