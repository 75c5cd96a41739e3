/*
 * Shows one sheet line, a t_pm_sheet_detail, lets the user change its quantity in boxes or single
 * units and, for some sheet types, pick a branch and a supplier, then hands the line back through
 * a callback. setRootView sets the layout and a back action; initialize binds the views; initData
 * reads "type" and "detail" from the arguments, fills the views in setDetail, then adapts rows and
 * pickers in setType, and wires the save button. Picked branch and supplier are kept in fields and
 * written into detail only on save. Both back and save report to asyncCompleteBlock and remove the
 * fragment.
 */
package com.taltetro.sheet.cd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetro.commom.AsyncCompleteBlock;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.SupcustInfo;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.frags.query.QuerySupcustFrag;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GrantCheckUtil;
import com.taltetro.view.BaseToolBarFragment;

public class CdSheetDetailFrag extends BaseToolBarFragment  {
    @BindView(R.id.item_no)
    TextView itemNo;
    @BindView(R.id.item_name)
    TextView itemName;
    @BindView(R.id.item_size)
    TextView itemSize;
    @BindView(R.id.item_unit)
    TextView itemUnit;
    @BindView(R.id.item_purchase_spec)
    TextView itemPurchaseSpec;
    @BindView(R.id.item_price)
    TextView itemPrice;
    @BindView(R.id.item_box)
    TextView itemBox;


    @BindView(R.id.item_add_box)
    TextView itemAddBox;
    @BindView(R.id.item_sub_box)
    TextView itemSubBox;
    @BindView(R.id.item_qty)
    TextView itemQty;

    @BindView(R.id.item_add_qtr)
    TextView itemAddQtr;
    @BindView(R.id.item_sub_qty)
    TextView itemSubQty;


    @BindView(R.id.item_stock_qty)
    TextView itemStockQty;
    @BindView(R.id.item_prev_4week_saleqty)
    TextView itemPrev4weekSaleqty;
    @BindView(R.id.item_prev_week_saleqty)
    TextView itemPrevWeekSaleqty;
    @BindView(R.id.cur_week_saleqty)
    TextView curWeekSaleqty;
    @BindView(R.id.goods_st)
    TextView goodsSt;

    @BindView(R.id.supcust_st)
    TextView supcustSt;
    @BindView(R.id.supcust_name)
    TextView supcustName;


    @BindView(R.id.tv_save)
    TextView tvSave;

    @BindView(R.id.item_branch)
    TextView itemBranch;

    @BindView(R.id.item_branch_view)
    View itemBranchView;

    /**
     * Receives onComplete(false, null, "") when the user goes back and onComplete(true, detail,
     * "") on save; if it stays null, both actions just close the fragment.
     */
    private AsyncCompleteBlock asyncCompleteBlock;

    /**
     * Sheet kind from the "type" argument: 3 and 4 allow branch and supplier picking, 5 and 6 hide
     * stock, sales and branch rows, other values leave the layout as inflated.
     */
    private int type;
    private t_pm_sheet_detail detail;
    /**
     * Passed to both pickers; copied from ApplicationContext.isOfflineLogin in initData.
     */
    private boolean isUseOfflinedataKey;

    @BindView(R.id.tv_item_no)
    TextView tvItemNo;
    @BindView(R.id.item_no_view)
    View itemNoView;
    @BindView(R.id.tv_item_name)
    TextView tvItemName;
    @BindView(R.id.item_name_view)
    View itemNameView;
    @BindView(R.id.tv_item_size)
    TextView tvItemSize;
    @BindView(R.id.item_size_view)
    View itemSizeView;
    @BindView(R.id.tv_item_unit)
    TextView tvItemUnit;
    @BindView(R.id.item_unit_view)
    View itemUnitView;
    @BindView(R.id.tv_item_purchase_spec)
    TextView tvItemPurchaseSpec;
    @BindView(R.id.item_purchase_spec_view)
    View itemPurchaseSpecView;
    @BindView(R.id.tv_item_price)
    TextView tvItemPrice;
    @BindView(R.id.item_price_view)
    View itemPriceView;
    @BindView(R.id.tv_item_box)
    TextView tvItemBox;
    @BindView(R.id.item_box_view)
    View itemBoxView;
    @BindView(R.id.tv_item_qty)
    TextView tvItemQty;
    @BindView(R.id.item_qty_view)
    View itemQtyView;

    @BindView(R.id.tv_item_stock_qty)
    TextView tvItemStockQty;
    @BindView(R.id.item_stock_qty_view)
    View itemStockQtyView;
    @BindView(R.id.tv_prev_4week_saleqty)
    TextView tvPrev4weekSaleqty;
    @BindView(R.id.prev_4week_saleqty_view)
    View prev4weekSaleqtyView;
    @BindView(R.id.tv_prev_week_saleqty)
    TextView tvPrevWeekSaleqty;
    @BindView(R.id.item_prev_week_saleqty_view)
    View itemPrevWeekSaleqtyView;
    @BindView(R.id.tv_cur_week_saleqty)
    TextView tvCurWeekSaleqty;
    @BindView(R.id.cur_week_saleqty_view)
    View curWeekSaleqtyView;

    @BindView(R.id.tv_goods_st)
    TextView tvGoodsSt;
    @BindView(R.id.goods_st_view)
    View goodsStView;

    @BindView(R.id.tv_supcust_st)
    TextView tvSupcustSt;
    @BindView(R.id.supcust_st_view)
    View supcustStView;
    @BindView(R.id.tv_supcust_name)
    TextView tvSupcustName;
    @BindView(R.id.supcust_name_view)
    View supcustNameView;

    @BindView(R.id.cl_sup_info)
    ConstraintLayout clSupInfo;

    @BindView(R.id.cl_sale_info)
    ConstraintLayout clSaleInfo;
    @BindView(R.id.item_branch_name)
    TextView itemBranchName;
    @BindView(R.id.item_branch_name_view)
    View itemBranchNameView;
    @BindView(R.id.tv_item_branch_name)
    TextView tvItemBranchName;
    @BindView(R.id.tv_item_branch)
    TextView tvItemBranch;

    @BindView(R.id.yh_num)
    TextView yhNum;

    @BindView(R.id.yh_num_cl)
    ConstraintLayout yhNumCl;


    /**
     * Grant code for price and stock visibility and for the supplier query: 6 when type is 5,
     * otherwise 7, set both in initData and again in setType.
     */
    private int sheetType;
    /**
     * Null until the user picks one; save copies only non-null picks into detail.
     */
    private SupcustInfo supcustInfo;
    private BranchInfo branchInfo;
    /** 单据类型代码,用于门店选择 */
    private String transNo;

    /**
     * The callback is read only when back or save is clicked, so it must be set before the user
     * can press either.
     */
    public void setAsyncCompleteBlock(AsyncCompleteBlock<t_pm_sheet_detail> asyncCompleteBlock)
    {
        this.asyncCompleteBlock = asyncCompleteBlock;
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_cd_sheet_detail);
        setTitle("商品详情");
        // Back reports a cancel with no detail, then removes this fragment through the host
        // listener.
        setIvBack(v -> {
            if (asyncCompleteBlock != null) {
                asyncCompleteBlock.onComplete(false, null, "");
            }
            mBaseFragmentListener.remove(this);
        });
    }

    @Override
    public void initialize() {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            detail = (t_pm_sheet_detail) bundle.getSerializable("detail");
            // Computed here because setDetail runs before setType and needs sheetType for its
            // grant checks; type 5 gives 6, type 3 gives 7, the same values setType later assigns.
            sheetType = type == 5 ? 6 : 7;

            // Order matters: setDetail fills values first, and setType may then overwrite some of
            // them, such as itemQty for type 6.
            setDetail();
            setType();
        }
        // Set after setDetail and setType but read only when a picker opens, so the pickers see
        // it.
        this.isUseOfflinedataKey = ApplicationContext.isOfflineLogin;
        tvSave.setOnClickListener(v -> {
            // itemQty text is parsed back into real_qty, so it must hold a plain number; an
            // unparsable value throws here.
            detail.real_qty = Double.valueOf(itemQty.getText().toString());

            // A branch or supplier is copied only if picked on this screen; otherwise detail keeps
            // its original values.
            if (branchInfo != null) {
                detail.d_branch_no = branchInfo.branch_no;
            }

            if (supcustInfo != null) {
                detail.main_supcust = supcustInfo.supcust_no;
                detail.supcust_name = supcustInfo.sup_name;
            }

            if (asyncCompleteBlock != null) {
                asyncCompleteBlock.onComplete(true, detail, "");
            }
            mBaseFragmentListener.remove(this);
        });
    }


    /**
     * Does nothing without a detail; item_no and item_name must be non-null because they are
     * trimmed.
     */
    private void setDetail() {
        if (detail == null) return;
        itemNo.setText(detail.item_no.trim());
        itemName.setText(detail.item_name.trim());

        // This test runs before setType, so it sees the visibility set by the layout, not the GONE
        // applied later for types 5 and 6.
        if (itemBranch.getVisibility() == View.VISIBLE) {
            itemBranch.setText(detail.d_branch_no);
        }

        itemSize.setText(TextUtils.isEmpty(detail.item_size) ? "" : detail.item_size);
        itemUnit.setText(TextUtils.isEmpty(detail.item_unit) ? "" : detail.item_unit);
        itemPurchaseSpec.setText(detail.purchase_spec + "");

        // Without price grant for sheetType the price is masked as ***; stock quantity below
        // follows the same rule.
        if (!GrantCheckUtil.checkPriceVisableGrant(sheetType)) {
            itemPrice.setText("***");
        }else{
            itemPrice.setText(ExtFunc.formatDoubleValue4(detail.valid_price));
        }

        // Boxes are derived as units divided by purchase_spec, e.g. real_qty 24 with purchase_spec
        // 12 shows 2; a zero or negative spec hides the whole box row and its buttons instead.
        if (detail.purchase_spec > 0) {
            itemBox.setText(ExtFunc.formatDoubleValue4(detail.real_qty / detail.purchase_spec));
        } else {
            tvItemBox.setVisibility(View.GONE);
            itemBox.setVisibility(View.GONE);
            itemAddBox.setVisibility(View.GONE);
            itemSubBox.setVisibility(View.GONE);

            itemBoxView.setVisibility(View.GONE);
        }
        itemQty.setText(ExtFunc.formatDoubleValue4(detail.real_qty));

        itemStockQty.setText(GrantCheckUtil.checkStockQtyGrant(sheetType)?
                ExtFunc.formatDoubleValue(detail.stock_qty):"***");

        // Sales figures go into hints, which a TextView shows only while its text is empty.
        itemPrev4weekSaleqty.setHint(ExtFunc.formatDoubleValue(detail.avg4week_sale_qty));
        itemPrevWeekSaleqty.setHint(ExtFunc.formatDoubleValue(detail.preweek_sale_qty));
        curWeekSaleqty.setHint(ExtFunc.formatDoubleValue(detail.curweek_sale_qty));

        goodsSt.setText(detail.main_supcust);
        // Falls back to the supplier code when no supplier name is present.
        supcustName.setText(TextUtils.isEmpty(detail.supcust_name)?detail.main_supcust:detail.supcust_name);
        supcustSt.setText(detail.main_supcust);

        // Box minus: values of 1 or less reset both boxes and units to 0; otherwise one box is
        // removed and units recomputed, e.g. 3 boxes with spec 12 become 2 boxes and 24 units. A
        // parse failure is printed and leaves both views unchanged.
        itemSubBox.setOnClickListener(v -> {
            try {
                double resultVal = TextUtils.isEmpty(itemBox.getText()) ? 0 : Double.valueOf(itemBox.getText().toString());
                if (resultVal <= 1) {
                    itemBox.setText("0");
                    itemQty.setText("0");
                } else {
                    resultVal = resultVal - 1;
                    itemBox.setText(ExtFunc.formatDoubleValue4(resultVal));

                    double resultVal1 = resultVal * detail.purchase_spec;
                    itemQty.setText(ExtFunc.formatDoubleValue4(resultVal1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Box plus adds one box and recomputes units, e.g. 2 boxes with spec 12 become 3 boxes and
        // 36 units.
        itemAddBox.setOnClickListener(v -> {
            try {
                double resultVal = TextUtils.isEmpty(itemBox.getText()) ? 0 : Double.valueOf(itemBox.getText().toString());
                resultVal = resultVal + 1;
                itemBox.setText(ExtFunc.formatDoubleValue4(resultVal));

                double resultVal1 = resultVal * detail.purchase_spec;
                itemQty.setText(ExtFunc.formatDoubleValue4(resultVal1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Unit minus mirrors box minus at unit level: 25 units with spec 12 become 24 units and 2
        // boxes, and 1 or less resets both to 0.
        itemSubQty.setOnClickListener(v -> {
            try {
                double resultVal = TextUtils.isEmpty(itemQty.getText()) ? 0 : Double.valueOf(itemQty.getText().toString());
                if (resultVal <= 1) {
                    itemQty.setText("0");
                    itemBox.setText("0");
                } else {
                    resultVal = resultVal - 1;

                    itemQty.setText(ExtFunc.formatDoubleValue4(resultVal));

                    double resultVal1 = resultVal / detail.purchase_spec;
                    itemBox.setText(ExtFunc.formatDoubleValue4(resultVal1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Unit plus adds one unit and recomputes boxes by division, e.g. 11 units with spec 12
        // become 12 units and 1 box; this button stays visible when purchase_spec is 0 or less,
        // where the double division does not throw and its result lands in the hidden box view.
        itemAddQtr.setOnClickListener(v -> {
            try {
                double resultVal = TextUtils.isEmpty(itemQty.getText()) ? 0 : Double.valueOf(itemQty.getText().toString());
                resultVal = resultVal + 1;

                itemQty.setText(ExtFunc.formatDoubleValue4(resultVal));

                double resultVal1 = resultVal / detail.purchase_spec;
                itemBox.setText(ExtFunc.formatDoubleValue4(resultVal1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Resets transNo and sheetType to their defaults, then adapts them and the layout by type;
     * only types 3, 4 and 5 make the supplier selectable, and only 3 and 4 the branch.
     */
    private void setType() {
        transNo = "PO";
        sheetType = 7;

        if (type == 3 || type == 4) {
            setDrawables(itemBranch, R.mipmap.icon_right, 5);
            itemBranch.setOnClickListener(v -> selectBranch());

            setDrawables(supcustName, R.mipmap.icon_right, 5);
            supcustName.setOnClickListener(v -> selectSupplier());
        } else if (type == 5) {
            // transNo goes to the branch picker, sheetType to grant checks and the supplier query.
            transNo = "RI";
            sheetType = 6;
            setVisibility();

            setDrawables(supcustName, R.mipmap.icon_right, 5);
            supcustName.setOnClickListener(v -> selectSupplier());
        } else if (type == 6) {
            setVisibility();
            yhNumCl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called only from the type 5 and 6 branches of setType, so the type check below currently
     * always passes; it hides branch, stock, sales and supplier-code rows.
     */
    private void setVisibility() {
        if (type == 5 || type == 6) {
            tvItemBranch.setVisibility(View.GONE);
            itemBranch.setVisibility(View.GONE);
            itemBranchView.setVisibility(View.GONE);

            tvItemBranchName.setVisibility(View.GONE);
            itemBranchName.setVisibility(View.GONE);
            itemBranchNameView.setVisibility(View.GONE);
        }

        tvItemStockQty.setVisibility(View.GONE);
        itemStockQty.setVisibility(View.GONE);
        itemStockQtyView.setVisibility(View.GONE);

        clSaleInfo.setVisibility(View.GONE);

        tvGoodsSt.setVisibility(View.GONE);
        goodsSt.setVisibility(View.GONE);
        goodsStView.setVisibility(View.GONE);

        tvSupcustSt.setVisibility(View.GONE);
        supcustSt.setVisibility(View.GONE);
        supcustStView.setVisibility(View.GONE);

        // Type 6 relabels rows and reuses them: the quantity row now shows valid_price, replacing
        // the quantity setDetail wrote, and the price row is hidden.
        if (type == 6) {
            //设置名称
            tvItemSize.setText("建议采购");
            itemSize.setText("20.0");
            tvItemBox.setText("采购数量");
            tvItemQty.setText("进\t\t价");
            itemQty.setText(ExtFunc.formatDoubleValue4(detail.valid_price));
            tvItemUnit.setText("要货店总库存");
            tvItemPrice.setVisibility(View.GONE);
            itemPrice.setVisibility(View.GONE);
            itemPriceView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the supplier query with the offline flag and sheetType; the choice is stored and shown
     * as "[code]name" with the code trimmed, and reaches detail only on save.
     */
    private void selectSupplier() {
        QuerySupcustFrag frag = new QuerySupcustFrag();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
        bundle.putInt("INTENT_DATA_KEY", sheetType);
        frag.setArguments(bundle);
        frag.setOnSupcustSelectListener(supcustInfo -> {
            this.supcustInfo = supcustInfo;
            String name = "[" + this.supcustInfo.supcust_no.trim() + "]" + this.supcustInfo.sup_name;
            supcustName.setText(name);
        });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    /**
     * Opens the branch picker filtered by transNo and branch type "Y"; the pick is stored and its
     * trimmed number and name shown, reaching detail only on save.
     */
    private void selectBranch() {
        BranchSelectFrag frag = new BranchSelectFrag();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
        bundle.putString("TRAN_NO_KEY", transNo);
        bundle.putString("BRANCH_TYPE_KEY", "Y");
        frag.setArguments(bundle);
        frag.setOnBranchSelectLitener(branchInfo -> {
            this.branchInfo = branchInfo;
            itemBranch.setText(branchInfo.branch_no.trim());

            itemBranchName.setText(branchInfo.branch_name.trim());
        });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }
}
