/*
 * Shows one line of a special-price plan and lets the user edit it in place. The line is held as a
 * t_pub_plan_detail passed in the fragment arguments together with a type code. initData reads the
 * arguments, shows the extra rows that the type and the product checks call for, and fills the
 * fields. The confirm button then parses each visible field, falls back to the current value on
 * info when a field is empty, writes the results onto that same object and notifies the listener.
 * Both buttons depend on initData having set info and type first.
 */
package com.taltetro.sheet.special;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetro.commom.ProductFunction;
import com.taltetro.interfaces.OnSheetGoodsModifyListener;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.view.BaseToolBarFragment;

public class SpecialGoodsDetailFrag extends BaseToolBarFragment {

    /**
     * True when either product check in initData passes; together with type "PS" it decides
     * whether the limit and rate rows are shown and whether confirm reads them.
     */
    private boolean isShowListQty;
    @BindView(R.id.btn_delete)
    Button btnDelete;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.ll_btn)
    LinearLayout llBtn;
    @BindView(R.id.tv_item_name)
    TextView tvItemName;
    @BindView(R.id.tv_item_no)
    TextView tvItemNo;
    @BindView(R.id.tv_unit_no)
    TextView tvUnitNo;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.sale_price)
    TextView salePrice;
    @BindView(R.id.et_zh)
    EditText etZh;
    @BindView(R.id.ll_zh)
    LinearLayout llZh;
    @BindView(R.id.et_qty)
    EditText etQty;
    @BindView(R.id.tv_qty)
    TextView tv_qty;
    @BindView(R.id.ll_qty)
    LinearLayout llQty;
    @BindView(R.id.et_vip_price)
    EditText etVipPrice;
    @BindView(R.id.ll_vip_price)
    LinearLayout llVipPrice;
    @BindView(R.id.et_limit_qty)
    EditText etLimitQty;
    @BindView(R.id.ll_limit_qty)
    LinearLayout llLimitQty;
    @BindView(R.id.et_sup_ly_rate)
    EditText etSupLyRate;
    @BindView(R.id.ll_sup_ly_rate)
    LinearLayout llSupLyRate;
    /**
     * Optional; every callback site checks it for null, so the screen still closes without one.
     */
    private OnSheetGoodsModifyListener mOnSheetGoodsModifyListener;
    /**
     * Confirm writes edited values straight onto this object instead of producing a new one.
     */
    private t_pub_plan_detail info;
    /**
     * Type code from the arguments; "PS", "PQ" and "PG" each enable extra fields, and any other
     * value enables none of them.
     */
    private String type;

    public void setOnSheetGoodsModifyListener(OnSheetGoodsModifyListener mOnSheetGoodsModifyListener) {
        this.mOnSheetGoodsModifyListener = mOnSheetGoodsModifyListener;
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_sp_goods_detail);
        setTitle("商品详情");
        setIvBack(v -> onBack());
    }

    @Override
    public void initialize() {
        // Binds the annotated view fields; the listeners below and everything in initData use
        // them, so this must run first.
        unbinder = ButterKnife.bind(this, view);
        // Delete does not touch info; it only tells the listener and closes the screen.
        btnDelete.setOnClickListener(v -> {
            if (mOnSheetGoodsModifyListener != null) {
                mOnSheetGoodsModifyListener.OnSheetGoodsBack();
            }
            onBack();
        });
        // Validation runs field by field in a fixed order and stops at the first bad input, so
        // later fields are neither checked nor written in that attempt.
        btnConfirm.setOnClickListener(v -> {
            double price;
            String ip = etVipPrice.getText().toString();
            // An empty price keeps the current spec_price; unparseable text clears the field and
            // refocuses it so the user can retype.
            if (!TextUtils.isEmpty(ip)) {
                try {
                    price = Double.parseDouble(ip);
                } catch (NumberFormatException e) {
                    etVipPrice.setText("");
                    etVipPrice.requestFocus();
                    toastMessage("价格输入有误");
                    return;
                }
            } else {
                price = info.spec_price;
            }

            // Same condition that showed these rows in initData, so hidden fields are never read.
            if (isShowListQty && TextUtils.equals(type, "PS")) {
                double limitQty;
                String lityQty = etLimitQty.getText().toString();
                if (!TextUtils.isEmpty(lityQty)) {
                    try {
                        limitQty = Double.valueOf(lityQty);
                    } catch (NumberFormatException e) {
                        etLimitQty.setText("");
                        etLimitQty.requestFocus();
                        toastMessage("限量/次数输入有误");
                        return;
                    }
                } else {
                    limitQty = info.limit_qty;
                }
                // Written back before the price check below, so this value stays on info even if
                // the user later answers no in the dialog.
                info.limit_qty = limitQty;

                double supLyRateQty;
                String supLyRate = etSupLyRate.getText().toString();
                if (!TextUtils.isEmpty(supLyRate)) {
                    try {
                        supLyRateQty = Double.valueOf(supLyRate);
                        // The range is inclusive: 0 and 1 pass, while 1.5 or -0.1 are rejected,
                        // and unlike a parse error the text is left in place for editing.
                        if (supLyRateQty > 1 || supLyRateQty < 0) {
                            toastMessage("联营扣率取值应该在0~1之间");
                            return;
                        }
                    } catch (NumberFormatException e) {
                        etSupLyRate.setText("");
                        etSupLyRate.requestFocus();
                        toastMessage("联营扣率输入有误");
                        return;
                    }
                } else {
                    supLyRateQty = info.sup_ly_rate;
                }
                info.sup_ly_rate = supLyRateQty;
            }

            // PQ and PG both carry a quantity; PG additionally has a group number.
            if (TextUtils.equals(type, "PQ") || TextUtils.equals(type, "PG")) {
                double qty;
                String quentity = etQty.getText().toString();
                if (!TextUtils.isEmpty(quentity)) {
                    try {
                        qty = Double.valueOf(quentity);
                    } catch (NumberFormatException e) {
                        etQty.setText("");
                        etQty.requestFocus();
                        toastMessage("数量输入有误");
                        return;
                    }
                } else {
                    qty = info.full_qty;
                }
                info.full_qty = qty;
                if (TextUtils.equals(type, "PG")) {
                    String with = etZh.getText().toString();
                    if (!TextUtils.isEmpty(with)) {
                        try {
                            // Parsed only to check that the text is a whole number; the original
                            // string is what gets stored, so "3" passes and "3.5" or "a" is
                            // rejected.
                            Integer.valueOf(with);
                        } catch (NumberFormatException e) {
                            etZh.setText("");
                            etZh.requestFocus();
                            toastMessage("组号输入有误");
                            return;
                        }
                    } else {
                        with = info.group_no;
                    }
                    info.group_no = with;
                }
            }

            // Copied into a final local so the dialog lambda can capture it.
            final double finalPrice = price;
            // A special price above the sale price needs explicit confirmation, while an equal or
            // lower one is saved at once. For example, with sale_price 10 an input of 12 opens the
            // dialog and an input of 10 does not. Answering no leaves spec_price unchanged and
            // keeps the screen open.
            if (finalPrice > info.sale_price) {
                AlertDialogUtils.show(getActivity(), "温馨提示", "特价金额大于零售价金额！\n是否进行修改？",
                        "是", (dialog, which) -> {
                            info.spec_price = finalPrice;
                            if (mOnSheetGoodsModifyListener != null) {
                                mOnSheetGoodsModifyListener.OnSheetGoodsModifed();
                            }
                            onBack();
                        }, "否", null);
            } else {
                info.spec_price = finalPrice;
                if (mOnSheetGoodsModifyListener != null) {
                    mOnSheetGoodsModifyListener.OnSheetGoodsModifed();
                }
                onBack();
            }
        });

    }

    @Override
    public void initData() {
        // Without arguments nothing is filled and info stays null.
        Bundle args = getArguments();
        if (args != null) {
            info = (t_pub_plan_detail) args.getSerializable("INTENT_DATA_KEY");
            type = args.getString("type");
            // The product checks are evaluated once here and reused by confirm.
            isShowListQty = (ProductFunction.isProduct("27") || ProductFunction.isProduct("33"))
                    ;

            if (isShowListQty && TextUtils.equals(type, "PS")) {
                llLimitQty.setVisibility(View.VISIBLE);
                llSupLyRate.setVisibility(View.VISIBLE);

                etLimitQty.setText(ExtFunc.formatDoubleValue4(info.limit_qty));
                etSupLyRate.setText(ExtFunc.formatDoubleValue4(info.sup_ly_rate));
            }

            if (TextUtils.equals(type, "PQ") || TextUtils.equals(type, "PG")) {
                llQty.setVisibility(View.VISIBLE);
                // PQ shows its own quantity label; PG then overwrites that label and also shows
                // the group number row.
                tv_qty.setText("买满数量");
                if (TextUtils.equals(type, "PG")) {
                    llZh.setVisibility(View.VISIBLE);
                    tv_qty.setText("数量");
                }
            }

            // Name and size are trimmed: name " Cola " with size "500ml" shows "Cola (500ml)", and
            // with no size it shows "Cola " with a trailing space.
            if (TextUtils.isEmpty(info.item_size)) {
                tvItemName.setText(String.format("%s ", TextUtils.isEmpty(info.item_name) ? "" : info.item_name.trim()));
            } else {
                tvItemName.setText(String.format("%s (%s)", TextUtils.isEmpty(info.item_name) ? "" : info.item_name.trim(),
                        info.item_size.trim()));
            }

            // A system setting picks which code to show: item_no when it is on, otherwise
            // item_subno.
            if (SystemSettingUtils.getIsSheetShowItemNoTrue()) {
                tvItemNo.setText(TextUtils.isEmpty(info.item_no) ? "" : info.item_no.trim());
            } else {
                tvItemNo.setText(TextUtils.isEmpty(info.item_subno) ? "" : info.item_subno.trim());
            }
            // The editable price and quantity use formatDoubleValueEx, while the read-only sale
            // and list prices use formatDoubleValue4.
            etVipPrice.setText(ExtFunc.formatDoubleValueEx(info.spec_price));
            etQty.setText(ExtFunc.formatDoubleValueEx(info.full_qty));

            tvUnitNo.setText(info.unit_no);
            salePrice.setText(ExtFunc.formatDoubleValue4(info.sale_price));
            price.setText(ExtFunc.formatDoubleValue4(info.price));
            // The group number is filled for every type, though only PG shows its row and reads it
            // back.
            etZh.setText(info.group_no);
            // 获取到焦点并且全选
            etVipPrice.requestFocus();
            // Selecting all lets typing replace the old price directly.
            etVipPrice.selectAll();
        }
    }
}
