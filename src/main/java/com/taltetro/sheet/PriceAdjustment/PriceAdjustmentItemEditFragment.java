/*
 * Edits the pending new prices of one price-adjustment line item and hands the result back through
 * a parcelable callback. newInstance packs the item, its sheet master and the callback into the
 * arguments, and onCreateView binds the views before init reads the arguments back. init fills the
 * old and new price fields, showing "***" wherever the matching menu grant is missing, and seeds
 * the mNew_* working copies. Each tap on a new-price field may open a NumberInputFragment,
 * depending on a flag in the master's chgtype and a grant, and the value entered goes into its
 * working copy. Save writes the working copies into the model and reports it, delete reports null,
 * and back or cancel only remove the fragment.
 */
package com.taltetro.sheet.PriceAdjustment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.frags.NumberInputFragment;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.sheet.bean.PriceAdjustmentDetailModel;
import com.taltetro.sheet.bean.PriceAdjustmentMasterModel;
import com.taltetro.util.ExtFunc;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.ScrollableLayout;

public class PriceAdjustmentItemEditFragment extends BaseFragment {

    @BindView(R.id.theContentScrollLayout)
    ScrollableLayout theContentScrollLayout;
    @BindView(R.id.theItemNameTextView)
    TextView theItemNameTextView;
    @BindView(R.id.theItemUnitTextView)
    TextView theItemUnitTextView;
    @BindView(R.id.theItemStockQtyEditText)
    TextView theItemStockQtyEditText;
    @BindView(R.id.theStockLayout)
    LinearLayout theStockLayout;
    @BindView(R.id.theSalePriceLayout)
    LinearLayout theSalePriceLayout;
    @BindView(R.id.theOldSalePriceTextView)
    TextView theOldSalePriceTextView;
    @BindView(R.id.theNewSalePriceEditText)
    EditText theNewSalePriceEditText;
    @BindView(R.id.theSalePriceDiffTextView)
    TextView theSalePriceDiffTextView;
    @BindView(R.id.theVipPriceLayout)
    LinearLayout theVipPriceLayout;
    @BindView(R.id.theOldVipPriceTextView)
    TextView theOldVipPriceTextView;
    @BindView(R.id.theNewVipPriceEditText)
    EditText theNewVipPriceEditText;
    @BindView(R.id.theVipPriceLayout2)
    LinearLayout theVipPriceLayout2;
    @BindView(R.id.theOldVipPriceTextView2)
    TextView theOldVipPriceTextView2;
    @BindView(R.id.theNewVipPriceEditText2)
    EditText theNewVipPriceEditText2;
    @BindView(R.id.theIncomePriceLayout)
    LinearLayout theIncomePriceLayout;
    @BindView(R.id.theOldIncomePriceTextView)
    TextView theOldIncomePriceTextView;
    @BindView(R.id.theNewIncomePriceEditText)
    EditText theNewIncomePriceEditText;
    @BindView(R.id.theIncomePriceDiffTextView)
    TextView theIncomePriceDiffTextView;
    @BindView(R.id.theGrossProfitRatioTextView)
    TextView theGrossProfitRatioTextView;
    @BindView(R.id.theDistributionPriceLayout)
    LinearLayout theDistributionPriceLayout;
    @BindView(R.id.theOldDistributionPriceTextView)
    TextView theOldDistributionPriceTextView;
    @BindView(R.id.theNewDistributionPriceEditText)
    EditText theNewDistributionPriceEditText;
    @BindView(R.id.theHoleSalePriceTextView)
    TextView theHoleSalePriceTextView;
    @BindView(R.id.theCancelButton)
    Button theCancelButton;
    @BindView(R.id.theSaveButton)
    Button theSaveButton;
    @BindView(R.id.theDeleteButton)
    Button theDeleteButton;
    @BindView(R.id.theOldVipPriceTv)
    TextView theOldVipPriceTv;
    @BindView(R.id.theNewVipPriceTv)
    TextView theNewVipPriceTv;
    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so it is only valid
     * while the view exists.
     */
    Unbinder unbinder;

    /**
     * Line item read from the arguments; it is only written back to in onTheSaveButtonClicked.
     */
    private PriceAdjustmentDetailModel mModel;
    /**
     * Sheet header whose chgtype string decides, one character per price, whether each new price
     * may be edited.
     */
    private PriceAdjustmentMasterModel mMaster;
    private AsyncCompleteBlockWithParcelable<PriceAdjustmentDetailModel> mCompleteBlock;
    /**
     * Working copies of the new prices. They start from the model in init, change with each dialog
     * entry, and reach mModel only on save, so back and cancel discard them.
     */
    private double mNew_price;
    private double mNew_income_price;
    private double mNew_distribution_price;
    private double mNew_vip_price;
    private double mNew_vip_price2;

    /**
     * The argument keys "model", "completeBlock" and "master" must match the keys init reads, or
     * init gets null for them.
     */
    public static PriceAdjustmentItemEditFragment newInstance(PriceAdjustmentDetailModel model, PriceAdjustmentMasterModel mMaster, AsyncCompleteBlockWithParcelable<PriceAdjustmentDetailModel> completeBlock) {
        Bundle args = new Bundle();
        args.putParcelable("model", model);
        args.putParcelable("completeBlock", completeBlock);
        args.putParcelable("master", mMaster);
        PriceAdjustmentItemEditFragment fragment = new PriceAdjustmentItemEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_price_adjustment_item_edit, container, false);
        // Binding must happen before init, because init writes into the bound views.
        unbinder = ButterKnife.bind(this, view);

        // Renames the first member-price labels when the first member product setting is on;
        // otherwise the layout's own labels stay.
        if (ProductFunction.isShowVipProduct1()) {
            theOldVipPriceTv.setText("原会员价1:");
            theNewVipPriceTv.setText("现会员价1:");
        }

        init();
        return view;
    }

    /**
     * Does nothing when there are no arguments or no model, which leaves the text fields unset and
     * the working copies at 0.
     */
    private void init() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mModel = bundle.getParcelable("model");
            mCompleteBlock = bundle.getParcelable("completeBlock");
            mMaster = bundle.getParcelable("master");

            // Hides or shows the second member-price row as a whole; its click handler below
            // applies its own test.
            int viewVisibility = ProductFunction.isShowVip2() ? View.VISIBLE : View.GONE;
            theVipPriceLayout2.setVisibility(viewVisibility);

            if (mModel != null) {
                // Chooses item_no or item_subno as the bracketed prefix, trimming both parts and
                // using "" for empty ones, so " 123 " and "Milk" become "[123]Milk".
                if (SystemSettingUtils.getIsSheetShowItemNoTrue()) {
                    theItemNameTextView.setText(String.format("[%s]%s", TextUtils.isEmpty(mModel.item_no) ? "" : mModel.item_no.trim(), TextUtils.isEmpty(mModel.item_name) ? "" : mModel.item_name.trim()));
                } else {
                    theItemNameTextView.setText(String.format("[%s]%s", TextUtils.isEmpty(mModel.item_subno) ? "" : mModel.item_subno.trim(), TextUtils.isEmpty(mModel.item_name) ? "" : mModel.item_name.trim()));
                }
                theItemUnitTextView.setText(mModel.unit_no);

                // Each value is shown only when its grant number under "A001" is held, else "***";
                // the click handlers check the same numbers, so a masked field never opens an
                // editor.
                theItemStockQtyEditText.setText(Utils.hasMenuGrant("A001", 14) ? ExtFunc.formatDoubleValueEx(mModel.stock_qty) : "***");
                theOldSalePriceTextView.setText(Utils.hasMenuGrant("A001", 8) ? ExtFunc.formatDoubleValueEx(mModel.old_price) : "***");
                theNewSalePriceEditText.setText(Utils.hasMenuGrant("A001", 8) ? ExtFunc.formatDoubleValueEx(mModel.new_price) : "***");

                //进价
                theOldIncomePriceTextView.setText(Utils.hasMenuGrant("A001", 7) ? ExtFunc.formatDoubleValueEx(mModel.old_income_price) : "***");
                theNewIncomePriceEditText.setText(Utils.hasMenuGrant("A001", 7) ? ExtFunc.formatDoubleValueEx(mModel.new_income_price) : "***");

                //配送价
                theOldDistributionPriceTextView.setText(Utils.hasMenuGrant("A001", 11) ? ExtFunc.formatDoubleValueEx(mModel.old_distribution_price) : "***");
                theNewDistributionPriceEditText.setText(Utils.hasMenuGrant("A001", 11) ? ExtFunc.formatDoubleValueEx(mModel.new_distribution_price) : "***");

                //会员价
                theOldVipPriceTextView.setText(Utils.hasMenuGrant("A001", 10) ? ExtFunc.formatDoubleValueEx(mModel.old_vip_price) : "***");
                theOldVipPriceTextView2.setText(Utils.hasMenuGrant("A001", 10) ? ExtFunc.formatDoubleValueEx(mModel.old_vip_price2) : "***");
                theNewVipPriceEditText.setText(Utils.hasMenuGrant("A001", 10) ? ExtFunc.formatDoubleValueEx(mModel.new_vip_price) : "***");
                theNewVipPriceEditText2.setText(Utils.hasMenuGrant("A001", 10) ? ExtFunc.formatDoubleValueEx(mModel.new_vip_price2) : "***");
                //批发价
                theHoleSalePriceTextView.setText(Utils.hasMenuGrant("A001", 9) ? ExtFunc.formatDoubleValueEx(mModel.base_price) : "***");

                // The working copies come from the model whatever the grants, so saving without
                // edits writes the same values back.
                mNew_price = mModel.new_price;
                mNew_income_price = mModel.new_income_price;
                mNew_distribution_price = mModel.new_distribution_price;
                mNew_vip_price = mModel.new_vip_price;
                mNew_vip_price2 = mModel.new_vip_price2;
                // Must run after mModel is assigned, since the differences read its old prices and
                // stock quantity.
                showDiffValue();

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Leaves without calling the callback, so no edit is reported.
     */
    @OnClick(R.id.theBackImageButton)
    public void onTheBackImageButtonClicked() {
        mBaseFragmentListener.remove(this);
    }


    @OnClick(R.id.theNewSalePriceEditText)
    public void onTheNewSalePriceEditTextClicked() {
        if (mMaster != null) {
            // A "0" at index 2 of chgtype blocks editing, but this is only checked when chgtype is
            // longer than 3 characters; a null master or null chgtype allows it.
            if (mMaster.chgtype != null && mMaster.chgtype.length() > 3 && mMaster.chgtype.substring(2, 3).equalsIgnoreCase("0")) {
                return;
            }
        }
        if (!Utils.hasMenuGrant("A001", 8)) {
            return;
        }
        NumberInputFragment fragment = new NumberInputFragment();
        fragment.maxInputLen = 8;
        fragment.hint = "请输入售价";
        // The sale price feeds both the sale difference and the gross margin, so the totals are
        // refreshed after each entry.
        fragment.setActionBlock(data -> {
            mNew_price = data;
            theNewSalePriceEditText.setText(ExtFunc.formatDoubleValueEx(data));
            showDiffValue();
        });
        fragment.show(getFragmentManager(),null);
    }

    @OnClick(R.id.theNewIncomePriceEditText)
    public void onTheNewIncomePriceEditTextClicked() {
        if (mMaster != null) {
            // Index 0 of chgtype controls the income price; any chgtype of two or more characters
            // is checked.
            if (mMaster.chgtype != null && mMaster.chgtype.length()>1 && mMaster.chgtype.substring(0, 1).equalsIgnoreCase("0")) {
                return;
            }
        }
        if (!Utils.hasMenuGrant("A001", 7)) {
            return;
        }
        NumberInputFragment fragment = new NumberInputFragment();
        fragment.maxInputLen = 8;
        fragment.hint = "请输入进价";
        fragment.setActionBlock(data -> {
            mNew_income_price = data;
            theNewIncomePriceEditText.setText(ExtFunc.formatDoubleValueEx(data));
            showDiffValue();
        });
        fragment.show(getFragmentManager(),null);
    }

    @OnClick(R.id.theNewDistributionPriceEditText)
    public void onTheNewDistributionPriceEditTextClicked() {
        if (mMaster != null) {
            // Index 4 of chgtype controls the distribution price, checked when chgtype has more
            // than 5 characters.
            if (mMaster.chgtype != null && mMaster.chgtype.length() > 5 && mMaster.chgtype.substring(4, 5).equalsIgnoreCase("0")) {
                return;
            }
        }

        if (!Utils.hasMenuGrant("A001", 11)) {
            return;
        }
        NumberInputFragment fragment = new NumberInputFragment();
        fragment.maxInputLen = 8;
        fragment.hint = "请输入配送价";
        // The distribution price feeds no shown total, so showDiffValue is not called here.
        fragment.setActionBlock(data -> {
            mNew_distribution_price = data;
            theNewDistributionPriceEditText.setText(ExtFunc.formatDoubleValueEx(data));
        });
        fragment.show(getFragmentManager(),null);
    }

    @OnClick(R.id.theNewVipPriceEditText)
    public void onTheNewVipPriceEditTextClicked() {
        if (mMaster != null) {
            // Index 3 of chgtype controls the first member price, checked when chgtype has more
            // than 4 characters.
            if (mMaster.chgtype != null && mMaster.chgtype.length() > 4 && mMaster.chgtype.substring(3, 4).equalsIgnoreCase("0")) {
                return;
            }
        }

        if (!Utils.hasMenuGrant("A001", 10)) {
            return;
        }
        NumberInputFragment fragment = new NumberInputFragment();
        fragment.maxInputLen = 8;
        fragment.hint = "请输入会员价";
        fragment.setActionBlock(data -> {
            mNew_vip_price = data;
            theNewVipPriceEditText.setText(ExtFunc.formatDoubleValueEx(data));
        });
        fragment.show(getFragmentManager(),null);
    }

    @OnClick(R.id.theNewVipPriceEditText2)
    public void onTheNewVipPriceEditTextClicked2() {

        if (mMaster != null) {
            // Index 15 of chgtype controls the second member price, checked when chgtype has at
            // least 16 characters.
            if (mMaster.chgtype != null && mMaster.chgtype.length() > 15 && mMaster.chgtype.substring(15, 16).equalsIgnoreCase("0")) {
                return;
            }
        }

        // Unlike the other editors, this opens when either grant 10 is held or isShowVip2 returns
        // false.
        if (Utils.hasMenuGrant("A001", 10) || !ProductFunction.isShowVip2()) {
            NumberInputFragment fragment = new NumberInputFragment();
            fragment.maxInputLen = 8;
            fragment.hint = "请输入会员价2";
            fragment.setActionBlock(data -> {
                mNew_vip_price2 = data;
                theNewVipPriceEditText2.setText(ExtFunc.formatDoubleValueEx(data));
            });
            fragment.show(getFragmentManager(), null);
        }
    }

    /**
     * Same as back: the working copies are dropped and the callback is not called.
     */
    @OnClick(R.id.theCancelButton)
    public void onTheCancelButtonClicked() {
        mBaseFragmentListener.remove(this);
    }

    @OnClick(R.id.theSaveButton)
    public void onTheSaveButtonClicked() {
        // With the price limit setting on, a higher income price is refused only when the old one
        // is positive. Old 5.00 and new 5.50 shows the toast and changes nothing, and old 0 never
        // blocks.
        if (ExtFunc.isLimitPrice1()) {
            if (mModel.old_income_price > 0 && mNew_income_price > mModel.old_income_price) {
                toastMessage("当前进价高于商品档案进价");
                return;
            }
        }

        // All five prices are written together, including ones the user could not edit, which
        // still hold their starting values.
        mModel.new_price = mNew_price;
        mModel.new_income_price = mNew_income_price;
        mModel.new_distribution_price = mNew_distribution_price;
        mModel.new_vip_price = mNew_vip_price;
        mModel.new_vip_price2 = mNew_vip_price2;
        // The callback gets the edited model; the caller's copy changes only through this call.
        if (mCompleteBlock != null)
            mCompleteBlock.onComplete(true, mModel, null);
        mBaseFragmentListener.remove(this);
    }

    /**
     * Reports success with a null model in place of the item and closes; what null means is left
     * to the callback.
     */
    @OnClick(R.id.theDeleteButton)
    public void onTheDeleteButtonClicked() {
        if (mCompleteBlock != null)
            mCompleteBlock.onComplete(true, null, null);
        mBaseFragmentListener.remove(this);
    }

    /**
     * Recomputes the three derived totals from the working copies and mModel's old prices and
     * stock, and is called from init and from the sale and income price callbacks.
     */
    private void showDiffValue() {
        //进价差异额（现进价-原进价）*库存数量
        theIncomePriceDiffTextView.setText(Utils.hasMenuGrant("A001", 7) && Utils.hasMenuGrant("A001", 14) ? ExtFunc.formatDoubleValueEx((mNew_income_price - mModel.old_income_price) * mModel.stock_qty) : "***");
        //售价差异额（现售价-原售价）*库存数量
        theSalePriceDiffTextView.setText(Utils.hasMenuGrant("A001", 8) && Utils.hasMenuGrant("A001", 14) ? ExtFunc.formatDoubleValueEx((mNew_price - mModel.old_price) * mModel.stock_qty) : "***");
        //毛利率
        theGrossProfitRatioTextView.setText(Utils.hasMenuGrant("A001", 7) && Utils.hasMenuGrant("A001", 8) ? String.format("%.2f%%", mNew_price != 0 ? 100 * ((mNew_price - mNew_income_price) / mNew_price) : 0) : "***");
    }
}
