/*
 * A detail editor that shows one line of a price-adjustment sheet and lets the user set nine new
 * base price levels (base_price and base_price1 through base_price8). newInstance packs the detail
 * model, the sheet master and a completion callback into the arguments, and init unpacks them once
 * ButterKnife has bound the views. Grant checks decide whether each figure is shown or masked as
 * "***" and whether the new-price fields can be clicked at all. Each click on a new-price field
 * opens a NumberInputFragment, and its result goes into a buffer field rather than the model. Save
 * copies the buffers into the model and hands it to the callback, delete calls the callback with a
 * null model, and cancel or back just remove the fragment.
 */
package com.taltetro.sheet.BasePriceAdjustment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.commom.Utils;
import com.taltetro.frags.NumberInputFragment;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.sheet.bean.PriceAdjustmentDetailModel;
import com.taltetro.sheet.bean.PriceAdjustmentMasterModel;
import com.taltetro.util.ExtFunc;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.ScrollableLayout;

public class BasePriceAdjustmentItemEditFragment extends BaseFragment {

    /**
     * Detail line being edited; it is left untouched until save copies the buffered prices into
     * it.
     */
    private PriceAdjustmentDetailModel mModel;
    /**
     * Sheet header; only its chgtype string is read, to block changes to single price levels.
     */
    private PriceAdjustmentMasterModel mMaster;
    /**
     * Grant that, together with checkGrant, enables clicking the new-price fields.
     */
    private boolean checkUpdateGrant;
    /**
     * Grant that decides whether old and new base prices are shown or replaced by "***"; the
     * fields are also disabled without it.
     */
    private boolean checkGrant;
    /**
     * Callback that receives the result: the updated model on save, null on delete. It may be
     * null, and every call site checks for that.
     */
    private AsyncCompleteBlockWithParcelable<PriceAdjustmentDetailModel> mCompleteBlock;
    Unbinder unbinder;
    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.theTitleTextView)
    TextView theTitleTextView;
    @BindView(R.id.theCancelButton)
    Button theCancelButton;
    @BindView(R.id.theDeleteButton)
    Button theDeleteButton;
    @BindView(R.id.theSaveButton)
    Button theSaveButton;
    @BindView(R.id.theNavigationBar)
    RelativeLayout theNavigationBar;
    @BindView(R.id.theItemNameTextView)
    TextView theItemNameTextView;
    @BindView(R.id.theItemUnitTextView)
    TextView theItemUnitTextView;
    @BindView(R.id.theItemStockQtyEditText)
    TextView theItemStockQtyEditText;
    @BindView(R.id.LayoutBase)
    LinearLayout LayoutBase;
    @BindView(R.id.theStockLayout)
    LinearLayout theStockLayout;
    @BindView(R.id.theOldSalePriceTextView)
    TextView theOldSalePriceTextView;
    @BindView(R.id.theOldIncomePriceTextView)
    TextView theOldIncomePriceTextView;

    @BindView(R.id.theOldDistributionPriceTextView)
    TextView theOldDistributionPriceTextView;
    @BindView(R.id.theOldVipPriceTextView)
    TextView theOldVipPriceTextView;
    @BindView(R.id.theOldBasePriceTextView)
    TextView theOldBasePriceTextView;
    @BindView(R.id.theOldBasePrice1TextView)
    TextView theOldBasePrice1TextView;
    @BindView(R.id.theOldBasePrice2TextView)
    TextView theOldBasePrice2TextView;
    @BindView(R.id.theOldBasePrice3TextView)
    TextView theOldBasePrice3TextView;
    @BindView(R.id.theOldBasePrice4TextView)
    TextView theOldBasePrice4TextView;
    @BindView(R.id.theOldBasePrice5TextView)
    TextView theOldBasePrice5TextView;
    @BindView(R.id.theOldBasePrice6TextView)
    TextView theOldBasePrice6TextView;
    @BindView(R.id.theOldBasePrice7TextView)
    TextView theOldBasePrice7TextView;
    @BindView(R.id.theOldBasePrice8TextView)
    TextView theOldBasePrice8TextView;
    /**
     * New-price fields whose text is rewritten from the number dialog's result. Each field's view
     * id, not an index, picks which buffer the result is stored in.
     */
    @BindView(R.id.theNewBasePriceTextView)
    EditText theNewBasePriceTextView;
    @BindView(R.id.theNewBasePrice1TextView)
    EditText theNewBasePrice1TextView;
    @BindView(R.id.theNewBasePrice2TextView)
    EditText theNewBasePrice2TextView;
    @BindView(R.id.theNewBasePrice3TextView)
    EditText theNewBasePrice3TextView;
    @BindView(R.id.theNewBasePrice4TextView)
    EditText theNewBasePrice4TextView;
    @BindView(R.id.theNewBasePrice5TextView)
    EditText theNewBasePrice5TextView;
    @BindView(R.id.theNewBasePrice6TextView)
    EditText theNewBasePrice6TextView;
    @BindView(R.id.theNewBasePrice7TextView)
    EditText theNewBasePrice7TextView;
    @BindView(R.id.theNewBasePrice8TextView)
    EditText theNewBasePrice8TextView;

    /**
     * Buffered new base prices, one per level. They are seeded from the model's new_base_price
     * fields in init and changed by the number dialog, so cancel and back drop any edits by simply
     * never copying them back.
     */
    private double m_base_price, m_base_price1, m_base_price2, m_base_price3, m_base_price4, m_base_price5, m_base_price6, m_base_price7, m_base_price8;
    @BindView(R.id.LayoutBase1)
    LinearLayout LayoutBase1;
    @BindView(R.id.LayoutBase2)
    LinearLayout LayoutBase2;
    @BindView(R.id.LayoutBase3)
    LinearLayout LayoutBase3;
    @BindView(R.id.LayoutBase6)
    LinearLayout LayoutBase6;
    @BindView(R.id.LayoutBase7)
    LinearLayout LayoutBase7;
    @BindView(R.id.LayoutBase8)
    LinearLayout LayoutBase8;
    @BindView(R.id.LayoutBase4)
    LinearLayout LayoutBase4;
    @BindView(R.id.LayoutBase5)
    LinearLayout LayoutBase5;
    @BindView(R.id.theVipPriceLayout)
    LinearLayout theVipPriceLayout;
    @BindView(R.id.theSalePriceLayout)
    LinearLayout theSalePriceLayout;
    @BindView(R.id.theBottomBar)
    LinearLayout theBottomBar;
    @BindView(R.id.theContentScrollLayout)
    ScrollableLayout theContentScrollLayout;

    public BasePriceAdjustmentItemEditFragment() {
        // Required empty public constructor
    }

    /**
     * Stores all three objects as Parcelables in the argument bundle rather than fields, so init
     * can read them back from getArguments after the fragment is recreated.
     */
    public static BasePriceAdjustmentItemEditFragment newInstance(PriceAdjustmentDetailModel model, PriceAdjustmentMasterModel master, AsyncCompleteBlockWithParcelable<PriceAdjustmentDetailModel> completeBlock) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", model);
        bundle.putParcelable("completeBlock", completeBlock);
        bundle.putParcelable("master", master);
        BasePriceAdjustmentItemEditFragment
                fragment = new BasePriceAdjustmentItemEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_base_price_adjustment_item_edit, container, false);
        // Binding must come before init, because init writes straight into the bound views.
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    /**
     * If the arguments or the model are missing, nothing is filled in and the buffers stay at 0.0.
     */
    private void init() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mModel = bundle.getParcelable("model");
            mCompleteBlock = bundle.getParcelable("completeBlock");
            mMaster = bundle.getParcelable("master");

            // Both grants are read here, before the model check, so they are set whenever
            // arguments exist.
            checkGrant = Utils.hasMenuGrant("G004", 9);
            checkUpdateGrant = Utils.hasMenuGrant("G004", 6);
            if (mModel != null) {
                // A system setting picks whether the name is prefixed with item_no or item_subno.
                // For example, subno "A01" and name "Tea " render as "[A01]Tea".
                if (SystemSettingUtils.getIsSheetShowItemNoTrue()) {
                    theItemNameTextView.setText(String.format("[%s]%s", mModel.item_no.trim(), mModel.item_name.trim()));
                } else {
                    theItemNameTextView.setText(String.format("[%s]%s", mModel.item_subno.trim(), mModel.item_name.trim()));
                }
                theItemUnitTextView.setText(mModel.unit_no);
                // Stock and the old sale, income, distribution and VIP prices each depend on their
                // own grant and show "***" when it is lacking, independently of checkGrant.
                theItemStockQtyEditText.setText(Utils.hasMenuGrant("G004", 14) ? ExtFunc.formatDoubleValueEx(mModel.stock_qty) : "***");
                theOldSalePriceTextView.setText(Utils.hasMenuGrant("G004", 8) ? ExtFunc.formatDoubleValueEx(mModel.old_price) : "***");
                theOldIncomePriceTextView.setText(Utils.hasMenuGrant("G004", 7) ? ExtFunc.formatDoubleValueEx(mModel.old_income_price) : "***");

                theOldDistributionPriceTextView.setText(Utils.hasMenuGrant("G004", 11) ? ExtFunc.formatDoubleValueEx(mModel.old_distribution_price) : "***");
                theOldVipPriceTextView.setText(Utils.hasMenuGrant("G004", 10) ? ExtFunc.formatDoubleValueEx(mModel.old_vip_price) : "***");
                theOldBasePriceTextView.setText(checkGrant ? ExtFunc.formatDoubleValueEx(mModel.base_price) : "***");
                theOldBasePrice1TextView.setText(checkGrant ? ExtFunc.formatDoubleValueEx(mModel.base_price1) : "***");
                theOldBasePrice2TextView.setText(checkGrant ? ExtFunc.formatDoubleValueEx(mModel.base_price2) : "***");
                theOldBasePrice3TextView.setText(checkGrant ? ExtFunc.formatDoubleValueEx(mModel.base_price3) : "***");
                theOldBasePrice4TextView.setText(checkGrant ? ExtFunc.formatDoubleValueEx(mModel.base_price4) : "***");
                theOldBasePrice5TextView.setText(checkGrant ? ExtFunc.formatDoubleValueEx(mModel.base_price5) : "***");
                theOldBasePrice6TextView.setText(checkGrant ? ExtFunc.formatDoubleValueEx(mModel.base_price6) : "***");
                theOldBasePrice7TextView.setText(checkGrant ? ExtFunc.formatDoubleValueEx(mModel.base_price7) : "***");
                theOldBasePrice8TextView.setText(checkGrant ? ExtFunc.formatDoubleValueEx(mModel.base_price8) : "***");

                // Without checkGrant the new-price fields show "***", but the buffers below still
                // take the model's real values, so a save writes the original prices back
                // unchanged.
                theNewBasePriceTextView.setText(checkGrant ? ExtFunc.formatDoubleValueEx(mModel.new_base_price) : "***");
                theNewBasePrice1TextView.setText(checkGrant ? ExtFunc.formatDoubleValueEx(mModel.new_base_price1) : "***");
                theNewBasePrice2TextView.setText(checkGrant ? ExtFunc.formatDoubleValueEx(mModel.new_base_price2) : "***");
                theNewBasePrice3TextView.setText(checkGrant ? ExtFunc.formatDoubleValueEx(mModel.new_base_price3) : "***");
                theNewBasePrice4TextView.setText(checkGrant ? ExtFunc.formatDoubleValueEx(mModel.new_base_price4) : "***");
                theNewBasePrice5TextView.setText(checkGrant ? ExtFunc.formatDoubleValueEx(mModel.new_base_price5) : "***");
                theNewBasePrice6TextView.setText(checkGrant ? ExtFunc.formatDoubleValueEx(mModel.new_base_price6) : "***");
                theNewBasePrice7TextView.setText(checkGrant ? ExtFunc.formatDoubleValueEx(mModel.new_base_price7) : "***");
                theNewBasePrice8TextView.setText(checkGrant ? ExtFunc.formatDoubleValueEx(mModel.new_base_price8) : "***");

                // Both grants are needed. A disabled view gets no clicks, so without them
                // changeBasePrice is never reached for these fields.
                theNewBasePriceTextView.setEnabled(checkGrant && checkUpdateGrant ? true : false);
                theNewBasePrice1TextView.setEnabled(checkGrant && checkUpdateGrant ? true : false);
                theNewBasePrice2TextView.setEnabled(checkGrant && checkUpdateGrant ? true : false);
                theNewBasePrice3TextView.setEnabled(checkGrant && checkUpdateGrant ? true : false);
                theNewBasePrice4TextView.setEnabled(checkGrant && checkUpdateGrant ? true : false);
                theNewBasePrice5TextView.setEnabled(checkGrant && checkUpdateGrant ? true : false);
                theNewBasePrice6TextView.setEnabled(checkGrant && checkUpdateGrant ? true : false);
                theNewBasePrice7TextView.setEnabled(checkGrant && checkUpdateGrant ? true : false);
                theNewBasePrice8TextView.setEnabled(checkGrant && checkUpdateGrant ? true : false);

                m_base_price = mModel.new_base_price;
                m_base_price1 = mModel.new_base_price1;
                m_base_price2 = mModel.new_base_price2;
                m_base_price3 = mModel.new_base_price3;
                m_base_price4 = mModel.new_base_price4;
                m_base_price5 = mModel.new_base_price5;
                m_base_price6 = mModel.new_base_price6;
                m_base_price7 = mModel.new_base_price7;
                m_base_price8 = mModel.new_base_price8;

            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings made in onCreateView; the views must not be touched after
        // this.
        unbinder.unbind();
    }

    @OnClick(R.id.theBackImageButton)
    public void onTheBackImageButtonClicked() {
        mBaseFragmentListener.remove(this);
    }

    /**
     * The nine new-price fields map to indexes 0 to 8 in changeBasePrice, with the unnumbered
     * field as 0. That index selects the chgtype character and the hint suffix.
     */
    @OnClick({R.id.theCancelButton, R.id.theDeleteButton, R.id.theSaveButton, R.id.theNewBasePriceTextView, R.id.theNewBasePrice1TextView, R.id.theNewBasePrice2TextView, R.id.theNewBasePrice3TextView, R.id.theNewBasePrice4TextView, R.id.theNewBasePrice5TextView, R.id.theNewBasePrice6TextView, R.id.theNewBasePrice7TextView, R.id.theNewBasePrice8TextView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.theCancelButton:
                mBaseFragmentListener.remove(this);
                break;
            case R.id.theDeleteButton:
                if (mCompleteBlock != null) {
                    // Unlike save, the model argument here is null, which is the only thing that
                    // tells the receiver this was a delete.
                    mCompleteBlock.onComplete(true, null, null);
                }
                mBaseFragmentListener.remove(this);
                break;
            case R.id.theSaveButton:
                saveButtonClicked();
                break;
            case R.id.theNewBasePriceTextView:
                changeBasePrice(0, view);
                break;
            case R.id.theNewBasePrice1TextView:
                changeBasePrice(1, view);
                break;
            case R.id.theNewBasePrice2TextView:
                changeBasePrice(2, view);
                break;
            case R.id.theNewBasePrice3TextView:
                changeBasePrice(3, view);
                break;
            case R.id.theNewBasePrice4TextView:
                changeBasePrice(4, view);
                break;
            case R.id.theNewBasePrice5TextView:
                changeBasePrice(5, view);
                break;
            case R.id.theNewBasePrice6TextView:
                changeBasePrice(6, view);
                break;
            case R.id.theNewBasePrice7TextView:
                changeBasePrice(7, view);
                break;
            case R.id.theNewBasePrice8TextView:
                changeBasePrice(8, view);
                break;


        }
    }

    /**
     * For index i this reads chgtype character 5 + i. For example, index 3 reads character 8. The
     * largest index, 8, reads character 13, and the length check of more than 14 keeps that read
     * in range. A null or shorter chgtype applies no restriction, so every level stays editable.
     */
    private void changeBasePrice(int index, View view) {
        // A "0" at position 5 + index of chgtype means this price level may not be changed
        if (mMaster != null && mMaster.chgtype != null && mMaster.chgtype.length() > 14)
            if (mMaster.chgtype.substring(5 + index, 6 + index).equalsIgnoreCase("0")) {
                return;
            }
        NumberInputFragment numberInputFragment = new NumberInputFragment();
        // Input is limited to 8 characters in the number dialog.
        numberInputFragment.maxInputLen = 8;
        // The level number is appended only for levels 1 to 8. Index 0 gets the bare hint, and
        // index 3 gets the hint followed by "3".
        numberInputFragment.hint = "请输入批发价" + (index > 0 ? String.valueOf(index) : "");
        // Runs when the dialog returns a value. It updates the matching buffer, then reformats the
        // tapped field with the same formatter init uses, so the shown text and the buffer agree.
        numberInputFragment.setActionBlock(price -> {
            switch (view.getId()) {
                case R.id.theNewBasePriceTextView:
                    m_base_price = price;
                    break;
                case R.id.theNewBasePrice1TextView:
                    m_base_price1 = price;
                    break;
                case R.id.theNewBasePrice2TextView:
                    m_base_price2 = price;
                    break;
                case R.id.theNewBasePrice3TextView:
                    m_base_price3 = price;
                    break;
                case R.id.theNewBasePrice4TextView:
                    m_base_price4 = price;
                    break;
                case R.id.theNewBasePrice5TextView:
                    m_base_price5 = price;
                    break;
                case R.id.theNewBasePrice6TextView:
                    m_base_price6 = price;
                    break;
                case R.id.theNewBasePrice7TextView:
                    m_base_price7 = price;
                    break;
                case R.id.theNewBasePrice8TextView:
                    m_base_price8 = price;
                    break;
            }
            ((EditText) view).setText(ExtFunc.formatDoubleValueEx(price));
        });
        // Shown with a null tag through the fragment manager. The lambda keeps a reference to the
        // tapped view until the dialog returns.
        numberInputFragment.show(getFragmentManager(), null);
    }

    /**
     * Copies all nine buffers into the model at once, so only confirmed dialog results, or the
     * values from init, reach the model. The callback then gets the same model instance, and the
     * fragment removes itself.
     */
    public void saveButtonClicked() {

        mModel.new_base_price = m_base_price;
        mModel.new_base_price1 = m_base_price1;
        mModel.new_base_price2 = m_base_price2;
        mModel.new_base_price3 = m_base_price3;
        mModel.new_base_price4 = m_base_price4;
        mModel.new_base_price5 = m_base_price5;
        mModel.new_base_price6 = m_base_price6;
        mModel.new_base_price7 = m_base_price7;
        mModel.new_base_price8 = m_base_price8;
        if (mCompleteBlock != null) {
            // The callback is invoked before removal, so the receiver sees the updated model while
            // this fragment is still attached.
            mCompleteBlock.onComplete(true, mModel, null);
        }
        mBaseFragmentListener.remove(this);
    }
}
