/*
 * Fills the product list of a sale from a list of GoodItemInfo, reading the current sale from the
 * SaleViewModel singleton on every bind. Each row shows the name, an optional item number and the
 * price. Only when the item already has a sale line does the row show the minus, quantity and plus
 * buttons, wired to that SaleFlow. After a quantity change reported through OrderListener, the
 * owner must call notifyDataSetChanged so the rows re-read the sale. Multi-unit items are told
 * apart by a non-empty multiunit_no.
 */
package com.taltetro.frags.Sale;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.SaleFlow;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.ArrayList;

/**
 * 开单销售的商品列表。A row whose item (and multi-unit) is already on the sale shows the
 * minus / quantity / plus buttons of that sale line; the adapter only reports the taps to the
 * OrderListener. isShowItemNo adds the item number under the name (the class browser, where
 * the user has not typed the code).
 */
public class SaleItemAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<GoodItemInfo> mGoodItems;
    private boolean mIsShowItemNo;
    /**
     * May stay null; button taps are then ignored.
     */
    private OrderListener orderListener;

    /**
     * The list is held by reference; changes need notifyDataSetChanged.
     */
    public SaleItemAdapter(Activity context, ArrayList<GoodItemInfo> goodItems, boolean isShowItemNo) {
        this.mContext = context;
        this.mGoodItems = goodItems;
        this.mIsShowItemNo = isShowItemNo;
    }

    public void setOrderListener(OrderListener orderListener) {
        this.orderListener = orderListener;
    }

    @Override
    public int getCount() {
        return mGoodItems == null ? 0 : mGoodItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws if the list is null; the ListView does not ask then, because getCount reports
        // zero rows.
        return mGoodItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Inflating only when no recycled row is passed, and keeping the child views in the tag,
        // avoids repeated findViewById calls while scrolling.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.cell_sale_item, parent, false);
            holder = new ViewHolder();
            holder.theItemNameTextView = view.findViewById(R.id.theItemNameTextView);
            holder.theItemNoTextView = view.findViewById(R.id.theItemNoTextView);
            holder.theItemPriceTextView = view.findViewById(R.id.theItemPriceTextView);
            holder.theDecButton = view.findViewById(R.id.theDecButton);
            holder.theQtyButton = view.findViewById(R.id.theQtyButton);
            holder.theAddButton = view.findViewById(R.id.theAddButton);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        GoodItemInfo info = mGoodItems.get(position);
        boolean isMultiUnit = !TextUtils.isEmpty(info.multiunit_no);

        // Example: item_name " Cola " with multiunit_name "box" and multiunit_no "C1" gives
        // "Cola(box：C1)"; an empty name falls back to 未命名商品.
        String title = TextUtils.isEmpty(info.item_name) ? "未命名商品" : info.item_name.trim();
        if (isMultiUnit) {
            title += "(" + info.multiunit_name + "：" + info.multiunit_no + ")";
        }
        holder.theItemNameTextView.setText(title);

        if (mIsShowItemNo) {
            holder.theItemNoTextView.setVisibility(View.VISIBLE);
            holder.theItemNoTextView.setText(info.item_no);
        } else {
            holder.theItemNoTextView.setVisibility(View.GONE);
        }

        double price = isMultiUnit ? info.multiunit_saleprice : info.sale_price;
        String unit = TextUtils.isEmpty(info.unit_no) ? "" : "/" + info.unit_no.trim();
        // A multi-unit row shows the multi-unit price with no unit suffix; a plain row appends the
        // trimmed unit_no, for example "/kg".
        holder.theItemPriceTextView.setText("￥" + ExtFunc.formatDoubleValue4(price) + (isMultiUnit ? "" : unit));

        // The sale line of this item, matched like the pages' row click does.
        final SaleFlow saleFlow = SaleViewModel.shareInstance().findSaleFlowWithItemNoMultNo(info.item_no,
                isMultiUnit ? info.multiunit_no : "");
        if (saleFlow == null) {
            // Rows are recycled, so the buttons must be hidden explicitly for an item that is not
            // on the sale.
            holder.theDecButton.setVisibility(View.GONE);
            holder.theQtyButton.setVisibility(View.GONE);
            holder.theAddButton.setVisibility(View.GONE);
        } else {
            holder.theDecButton.setVisibility(View.VISIBLE);
            holder.theQtyButton.setVisibility(View.VISIBLE);
            holder.theAddButton.setVisibility(View.VISIBLE);
            // Multi-unit lines count in units of the multi-unit spec.
            double qty = isMultiUnit && saleFlow.multunit_spec != 0 ? saleFlow.sale_qnty / saleFlow.multunit_spec : saleFlow.sale_qnty;
            holder.theQtyButton.setText(ExtFunc.formatDoubleValue4(qty));
            // Listeners are set on every bind, so a recycled row reports the SaleFlow of its
            // current item and not the one it showed before.
            holder.theAddButton.setOnClickListener(v -> {
                if (orderListener != null) {
                    orderListener.addSaleFlowQty(saleFlow);
                }
            });
            holder.theDecButton.setOnClickListener(v -> {
                if (orderListener != null) {
                    orderListener.decSaleFlowQty(saleFlow);
                }
            });
            holder.theQtyButton.setOnClickListener(v -> {
                if (orderListener != null) {
                    orderListener.setSaleFlowQty(saleFlow);
                }
            });
        }
        return view;
    }

    static class ViewHolder {
        TextView theItemNameTextView;
        TextView theItemNoTextView;
        TextView theItemPriceTextView;
        Button theDecButton;
        Button theQtyButton;
        Button theAddButton;
    }

    /**
     * The adapter never changes quantities itself. It only reports which row's add, minus or
     * quantity button was tapped.
     */
    public interface OrderListener {
        /**
         * Receives the exact SaleFlow instance found for the row at bind time.
         */
        void addSaleFlowQty(SaleFlow saleFlow);

        void decSaleFlowQty(SaleFlow saleFlow);

        void setSaleFlowQty(SaleFlow saleFlow);
    }
}
