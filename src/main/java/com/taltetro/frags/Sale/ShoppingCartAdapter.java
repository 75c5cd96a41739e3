/*
 * Shows the lines of a shopping cart, one SaleFlow per list row, and passes the plus, minus and
 * quantity taps of each row to an outside OrderListener. getView reuses recycled row views through
 * a ViewHolder kept in the view's tag. It fills the holder's widgets with the item title, unit
 * info, unit price, line total and a struck-through original price. The adapter never changes
 * quantities itself, so the listener must update the data and trigger a redraw.
 */
package com.taltetro.frags.Sale;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetro.data.SaleFlow;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.ArrayList;

public class ShoppingCartAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is stored as passed, without a copy, so changes made to it show up the next time
     * getView runs.
     */
    private ArrayList<SaleFlow> saleFlows;

    public ShoppingCartAdapter(Context context, ArrayList<SaleFlow> saleFlows) {
        this.context = context;
        this.saleFlows = saleFlows;
    }

    @Override
    public int getCount() {
        return saleFlows.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the SaleFlow at it, so callers must index saleFlows
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every callback receives the SaleFlow captured for the tapped row when that row was last
     * bound.
     */
    public interface OrderListener {
        void addSaleFlowQty(SaleFlow saleFlow);

        void decSaleFlowQty(SaleFlow saleFlow);

        void setSaleFlowQty(SaleFlow saleFlow);
    }

    /**
     * Stays null until setOrderListener is called; until then button taps do nothing.
     */
    private ShoppingCartAdapter.OrderListener orderListener;

    public void setOrderListener(ShoppingCartAdapter.OrderListener orderListener) {
        this.orderListener = orderListener;
    }

    static class ViewHolder {
        @BindView(R.id.theItemNameTextView)
        TextView theItemNameTextView;
        @BindView(R.id.theItemMultTextView)
        TextView theItemMultTextView;
        @BindView(R.id.theItemPriceTextView)
        TextView theItemPriceTextView;
        @BindView(R.id.theAllPriceTextView)
        TextView theAllPriceTextView;
        @BindView(R.id.theItemSourcePriceTextView)
        TextView theItemSourcePriceTextView;
        @BindView(R.id.theDecButton)
        Button theDecButton;
        @BindView(R.id.theQtyButton)
        Button theQtyButton;
        @BindView(R.id.theAddButton)
        Button theAddButton;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ShoppingCartAdapter.ViewHolder holder;
        // A null view means a new row must be inflated and its holder stored in the tag. A
        // recycled row already carries its holder, which skips inflating and finding views again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.cell_sale_flow, parent, false);
            holder = new ShoppingCartAdapter.ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ShoppingCartAdapter.ViewHolder) view.getTag();
        }
        final SaleFlow saleFlow = saleFlows.get(position);

        // For example, item_name "Shirt ", color_name "Red" and an empty size_name give "Shirt Red
        // " with a trailing space. An empty name uses the fixed placeholder text.
        String itemTitleString = TextUtils.isEmpty(saleFlow.item_name) ? "未命名商品" : saleFlow.item_name.trim();
        itemTitleString += TextUtils.isEmpty(saleFlow.color_name) ? " " : " " + saleFlow.color_name.trim();
        itemTitleString += TextUtils.isEmpty(saleFlow.size_name) ? " " : " " + saleFlow.size_name.trim();
        holder.theItemNameTextView.setText(itemTitleString);

        // The unit line appears only when multiunit_no is non-empty; otherwise GONE removes its
        // space from the row.
        if (!TextUtils.isEmpty(saleFlow.multiunit_no)) {
            holder.theItemMultTextView.setVisibility(View.VISIBLE);
            holder.theItemMultTextView.setText("(" + saleFlow.multiunit_name + "：" + saleFlow.multiunit_no + ")");
        } else {
            holder.theItemMultTextView.setVisibility(View.GONE);
        }

        // When sell_way equals "C", ignoring case, both the unit price and the line total show as
        // 0 whatever sale_price holds.
        String aItemPrice = saleFlow.sell_way.equalsIgnoreCase("C") ? "0" : ExtFunc.formatDoubleValue4(saleFlow.sale_price);
        SpannableString aItemSpannableString = new SpannableString("￥" + aItemPrice);
        // The 0.6 size span covers only index 0, the currency sign, so "￥12" draws a smaller sign
        // before full-size digits. The color span covers the whole string.
        aItemSpannableString.setSpan(new RelativeSizeSpan(0.6F), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        aItemSpannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)),
                0, aItemSpannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.theItemPriceTextView.setText(aItemSpannableString);

        String allPriceString = saleFlow.sell_way.equalsIgnoreCase("C") ? "0" : ExtFunc.formatDoubleValue4(saleFlow.sale_money);
        SpannableString allItemSpannableString2 = new SpannableString("￥" + allPriceString);
        allItemSpannableString2.setSpan(new RelativeSizeSpan(0.6F), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        allItemSpannableString2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)),
                0, allItemSpannableString2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.theAllPriceTextView.setText(allItemSpannableString2);

        // For example, sale_price 8 and source_price 10 show a struck-through "￥10". ORing the
        // flag keeps the view's other paint flags.
        if (saleFlow.sale_price < saleFlow.source_price) {
            holder.theItemSourcePriceTextView.setVisibility(View.VISIBLE);
            holder.theItemSourcePriceTextView.setPaintFlags(holder.theItemSourcePriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.theItemSourcePriceTextView.setText("￥" + ExtFunc.formatDoubleValue4(saleFlow.source_price));
        } else {
            holder.theItemSourcePriceTextView.setVisibility(View.GONE);
        }

        holder.theQtyButton.setText(ExtFunc.formatDoubleValue4(saleFlow.sale_qnty));

        //-----------------------------
        //  加号
        //-----------------------------
        holder.theAddButton.setOnClickListener(v -> {
            // The lambdas are set again on every bind, so a recycled row reports its current
            // SaleFlow. orderListener is read at tap time, so a listener set later still takes
            // effect.
            if (orderListener != null) {
                orderListener.addSaleFlowQty(saleFlow);
            }
        });

        //-----------------------------
        //  减号
        //-----------------------------
        holder.theDecButton.setOnClickListener(v -> {
            if (orderListener != null) {
                orderListener.decSaleFlowQty(saleFlow);
            }
        });

        //-----------------------------
        //  数据
        //-----------------------------
        holder.theQtyButton.setOnClickListener(view12 -> {
            if (orderListener != null) {
                orderListener.setSaleFlowQty(saleFlow);
            }
        });


        return view;
    }
}
