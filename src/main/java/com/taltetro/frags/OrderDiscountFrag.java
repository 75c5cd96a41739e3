/*
 * Puts the discount and bargaining input tabs in a pager. It checks each value a tab reports, then
 * passes a price or amount plus a rate to the caller's InputCompleteListener. The factory methods
 * store an action key and either a SaleFlow or an order total in the arguments. onCreateView reads
 * these in initData before initialize builds the tabs, so that order matters. Every tab reports
 * through the shared onInputComplete, which checks limits, converts between amount and rate,
 * forwards the result and closes this screen through the back button's click handler.
 */
package com.taltetro.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taltetro.adapter.DiscountViewPagerAdapter;
import com.taltetro.dao.DbDao;
import com.taltetro.data.SaleFlow;
import com.taltetro.interfaces.BaseFragmentListener;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.view.AttrViewPager;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Action key BARGAINING carries a SaleFlow and edits one item's price; ORDER_DISCOUNT carries an
 * order total. Both keys choose the tabs, the title and the validation rules.
 */
public class OrderDiscountFrag extends BaseFragment implements View.OnClickListener {

    /**
     * Pre-discount order amount, set only for ORDER_DISCOUNT; amounts and percentages are measured
     * against it.
     */
    private double totalAmount;
    /**
     * Stays 0 when the arguments lack ACTION_KEY, and then neither the data branch nor the title
     * branch matches.
     */
    private int currentActionKey;
    public ImageButton mIbBack;
    /**
     * Discount tab title first, then bargaining; initialize replaces this with only the bargaining
     * title when just that tab is shown.
     */
    private String[] titles = {"折扣", "议价"};
    private List<Fragment> frags = new ArrayList<>();

    /**
     * Receives the checked result; it must be set through setCompleteListener before any tab
     * reports, as onInputComplete calls it directly.
     */
    private InputCompleteListener onCompleteListener;

    /**
     * Builds an item-bargaining screen, with the SaleFlow passed as a Parcelable in the arguments.
     */
    public static OrderDiscountFrag newInstance(BaseFragmentListener listener, SaleFlow flow) {
        OrderDiscountFrag frag = new OrderDiscountFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("ACTION_KEY", Constant.Action.BARGAINING);
        bundle.putParcelable("INTENT_DATA_KEY", flow);
        frag.setArguments(bundle);
        frag.setBaseFragmentListener(listener);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Builds a whole-order discount screen for the given pre-discount total.
     */
    public static OrderDiscountFrag newInstance(BaseFragmentListener listener, double totalAmount) {
        OrderDiscountFrag frag = new OrderDiscountFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("ACTION_KEY", Constant.Action.ORDER_DISCOUNT);
        bundle.putDouble("INTENT_DATA_KEY", totalAmount);
        frag.setArguments(bundle);
        frag.setBaseFragmentListener(listener);
        frag.setArguments(bundle);
        return frag;
    }

    private SaleFlow saleFlow;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_order_discount, container, false);
        initData();
        initialize(view);
        return view;
    }

    /**
     * INTENT_DATA_KEY is read as either a SaleFlow or a double depending on the action key, so
     * ACTION_KEY has to be read first.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("ACTION_KEY")) {
                currentActionKey = bundle.getInt("ACTION_KEY");
            }

            if (bundle.containsKey("INTENT_DATA_KEY")) {
                if (currentActionKey == Constant.Action.BARGAINING) {
                    saleFlow = bundle.getParcelable("INTENT_DATA_KEY");
                } else if (currentActionKey == Constant.Action.ORDER_DISCOUNT) {
                    totalAmount = bundle.getDouble("INTENT_DATA_KEY");
                }
            }
        }
    }

    private void initialize(View view) {
        TextView theTitleTextView = (TextView) view.findViewById(R.id.tv_title);
        mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
        AttrViewPager pager = (AttrViewPager) view.findViewById(R.id.pager);
        PagerSlidingTabStrip tabS = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // frags is a field that outlives the view, so clearing it first keeps tabs from piling up
        // when the view is rebuilt.
        frags.clear();

        // For ORDER_DISCOUNT the || short-circuits, so saleFlow, which is unset in that mode, is
        // never read. An item whose source_price is 0 or less gets only the bargaining tab.
        if (currentActionKey == Constant.Action.ORDER_DISCOUNT || saleFlow.source_price > 0) {
            DiscountFrag discountFrag = new DiscountFrag();
            discountFrag.setInputListener(onInputComplete);
            frags.add(discountFrag);

            BargainingFrag bargainingFrag = new BargainingFrag();
            bargainingFrag.setInputListener(onInputComplete);
            frags.add(bargainingFrag);

        } else {
            BargainingFrag bargainingFrag = new BargainingFrag();
            bargainingFrag.setInputListener(onInputComplete);
            frags.add(bargainingFrag);

            titles = new String[]{"议价"};
        }

        // Using the child fragment manager ties the tab fragments' lifecycle to this fragment.
        DiscountViewPagerAdapter adapter = new DiscountViewPagerAdapter(getChildFragmentManager());
        adapter.setTitles(titles);
        adapter.setFrags(frags);
        pager.setAdapter(adapter);
        tabS.setViewPager(pager);

        mIbBack.setOnClickListener(this);

        if (currentActionKey == Constant.Action.BARGAINING) {
            theTitleTextView.setText("商品议价");
        } else if (currentActionKey == Constant.Action.ORDER_DISCOUNT) {
            theTitleTextView.setText("整单折扣");
        }
    }

    public void setCompleteListener(InputCompleteListener listener) {
        onCompleteListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // Accepted input also reaches this line through performClick, so both going back
                // and accepting remove this fragment through the base listener.
                mBaseFragmentListener.remove(OrderDiscountFrag.this);
                break;
        }
    }

    public interface InputCompleteListener {
        /**
         * An inputType of 1 means num holds a price or amount and the incoming rate is ignored.
         * Any other value means rate holds a percentage and num is computed from it. The return
         * value says whether the input was accepted.
         */
        boolean onComplete(int inputType, double num, double rate);
    }

    private InputCompleteListener onInputComplete = new InputCompleteListener() {
        @Override
        public boolean onComplete(int inputType, double num, double rate) {
            // The value is read on each report, and only "B", matched ignoring case, turns on the
            // upper-bound checks.
            String cfgCol = DbDao.getSysParms("SALE_WAY_KEY");
            if (currentActionKey == Constant.Action.BARGAINING) {
                if (inputType == 1) {
                    // The checks run in this order, so with a sale_min_price of 10 an entry of 0
                    // shows the minimum-price toast, not the zero toast.
                    if (num < saleFlow.sale_min_price) {
                        Toast.makeText(getActivity(), "优惠价格不允许小于最低售价！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    if (num == 0) {
                        Toast.makeText(getActivity(), "优惠价格不能为0，如需要请使用赠送！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    if (cfgCol.equalsIgnoreCase("B") && num > saleFlow.source_price) {
                        Toast.makeText(getActivity(), "退货价格不允许大于商品原价！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // A price below the original gives rate = price / original, so 40 on 50 gives
                    // 0.8 before ExtFunc.round(…, 2). A price at or above the original, or a
                    // non-positive original, gives 1.0.
                    if (saleFlow.source_price > 0 && num < saleFlow.source_price) {
                        rate = ExtFunc.round(num / saleFlow.source_price, 2);
                    } else {
                        rate = 1.0;
                    }
                } else {
                    // Percentage path: a rate of 85 on a source price of 50 gives 50 * 85 * 0.01 =
                    // 42.5 as the price and 0.85 as the rate, each passed through ExtFunc.round(…,
                    // 2). Only the minimum price is checked afterwards.
                    num = ExtFunc.round(saleFlow.source_price * rate * 0.01, 2);
                    rate = ExtFunc.round(rate * 0.01, 2);
                    if (num < saleFlow.sale_min_price) {
                        Toast.makeText(getActivity(), "优惠价格不允许小于最低售价！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                onCompleteListener.onComplete(inputType, num, rate);
                // Closes this screen through onClick after the caller already has the result.
                mIbBack.performClick();
                return true;
            } else {
                if (inputType == 1) {
                    if (num == 0) {
                        Toast.makeText(getActivity(), "优惠金额不能为0！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    if (cfgCol.equalsIgnoreCase("B") && num > totalAmount) {
                        Toast.makeText(getActivity(), "退货金额不允许大于折前金额！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // A non-positive total gives a rate of 1 instead of a division, while an
                    // amount of 30 on a total of 200 gives 30 / 200 = 0.15.
                    if (totalAmount > 0) {
                        rate = ExtFunc.round(num / totalAmount, 2);
                    } else {
                        rate = 1d;
                    }
                } else {
                    // Percentage path for the order, with no further check: a rate of 90 on a
                    // total of 200 gives 180 and 0.9.
                    num = ExtFunc.round(totalAmount * rate * 0.01, 2);
                    rate = ExtFunc.round(rate * 0.01, 2);
                }
                onCompleteListener.onComplete(inputType, num, rate);
                mIbBack.performClick();
                return true;
            }
        }
    };
}
